/*
 * Shows the platform time picker for a CHUserTask and writes the chosen time back as a 12-hour
 * string. onCreateDialog seeds the picker from the task's existing time12h, or from the current
 * time when none is set or it fails to parse. onTimeSet formats the picked time and calls
 * fireChanged.
 */
package com.evmemex.health.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.TimePicker;

import com.evmemex.health.model.CHUserTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimePickerDialog extends AbstractEditTaskDialog implements android.app.TimePickerDialog.OnTimeSetListener{

    /**
     * Locale.US fixes the AM/PM markers the parser expects, matching the " AM" and " PM" suffixes
     * onTimeSet writes. Parsing with hh also accepts the single-digit hours it produces, such as
     * "2:05 PM".
     */
    private SimpleDateFormat timeFormat12 = new SimpleDateFormat("hh:mm a", Locale.US);
    private SimpleDateFormat timeForamat24 = new SimpleDateFormat("HH:mm");

    public TimePickerDialog(){}

    public TimePickerDialog(CHUserTask userTask, IOnChangeListener listener) {
        super(userTask, listener);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Defaults to now; this value is kept if the task has no time or parsing throws.
        Date date = new Date();
        try {
             if (userTask != null && userTask.getTime12h() != null) {
                date = timeFormat12.parse(userTask.getTime12h());
            }
        } catch (ParseException e) {
            Log.e("parse error", "parse time error", e);
        } finally {
            date.getHours();
            date.getMinutes();
        }
        return new android.app.TimePickerDialog(getActivity(), this, date.getHours(), date.getMinutes(), false);
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        String minuteZero = "";
        // Pads minutes below 10 with a zero; hours are not padded.
        if (minute <= 9) {
            minuteZero = "0";
        }
        // Converts 24-hour picker values: 14:05 becomes "2:05 PM", 12:30 becomes "12:30 PM", 0:07
        // becomes "12:07 AM" and 9:45 becomes "9:45 AM".
        if (hour > 12) {
            userTask.setTime12h( (hour - 12) + ":" + minuteZero + minute + " PM");
        } else if (hour == 12) {
            userTask.setTime12h("12:" + minuteZero + minute + " PM");
        } else {
            userTask.setTime12h((hour == 0 ? 12 : hour) + ":" + minuteZero + minute + " AM");
        }

        fireChanged();
    }

    @Override
    public void onPause() {
        dismiss();
        super.onPause();
    }
}
