/*
 * Lets the user set the task of a CHUserTask either by picking from a list supplied by an adapter
 * or by typing a custom name. Tapping a list item copies that group task and its 12-hour time into
 * userTask and notifies at once. The Done button sets only the title from the text field. Both
 * paths report through fireChanged from the parent class, and the dialog closes itself whenever
 * the host pauses.
 */
package com.evmemex.health.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.evmemex.health.R;
import com.evmemex.health.model.CHUserTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SelectTaskDialog extends AbstractEditTaskDialog{
    private SelectTaskDialogAdapter adapter;
    private EditText editText;

    /**
     * Leaves adapter unset; the list and its item click handler both read adapter.
     */
    public SelectTaskDialog(){}

    public SelectTaskDialog(CHUserTask userTask, IOnChangeListener listener, SelectTaskDialogAdapter adapter) {
        super(userTask, listener);
        this.adapter = adapter;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.edit_task_select_type_dialog, null);
        editText = (EditText)view.findViewById(R.id.costume_task_name);
        builder.setView(view).setTitle(R.string.pick_task)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                               @Override
                            public void onClick(DialogInterface dialog, int which) {
                                     userTask.setFromGroupTask(adapter.getItem(which));
                                    // The picked item's 12-hour time is also copied into userTask
                                    // before listeners are told of the change.
                                    userTask.setTime12h(adapter.getItem(which).getTime12h());
                                    fireChanged();
                               }
                           });
        builder.setPositiveButton(getString(R.string.btn_done),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the title changes here; the field is read as typed, so an empty
                        // field gives an empty title.
                        if (editText.getText() != null) {
                            userTask.setTitle(editText.getText().toString());
                            fireChanged();
                        }
                    }
                });
        return builder.create();
    }

    private String parseDate(String time) {
        SimpleDateFormat displayFormat;
        String inputPattern = "HH:mm";
        String outputPattern = "HH:mm";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        try {
            Date date = inputFormat.parse(time);
            displayFormat = new SimpleDateFormat(outputPattern);
            time = displayFormat.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    @Override
    public void onPause() {
        // Dismissing before the superclass pause closes the dialog whenever the host leaves the
        // foreground.
        dismiss();
        super.onPause();
    }
}
