package com.evmemex.health.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import com.evmemex.health.model.CHUserTask;

import java.util.Calendar;

/**
 * Picks the task's start date, kept by the task in epoch seconds. Only the day changes; the time
 * of day stays as it was, so picking today does not move the date into the past.
 */
public class DatePickerPopupDialog extends AbstractEditTaskDialog implements android.app.DatePickerDialog.OnDateSetListener {

    public DatePickerPopupDialog() {
    }

    public DatePickerPopupDialog(CHUserTask userTask, IOnChangeListener listener) {
        super(userTask, listener);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Opens on the stored date, or today when none is set.
        Calendar c = getStartCalendar();
        return new android.app.DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR),
                c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        Calendar c = getStartCalendar();
        c.set(year, month, day);
        userTask.setStartDate(c.getTimeInMillis() / 1000L);
        fireChanged();
    }

    private Calendar getStartCalendar() {
        Calendar c = Calendar.getInstance();
        if (userTask != null && userTask.getStartDate() != 0) {
            c.setTimeInMillis(userTask.getStartDate() * 1000L);
        }
        return c;
    }

    @Override
    public void onPause() {
        dismiss();
        super.onPause();
    }
}
