/*
 * Shows the frequency choices as a single-choice list, writes the tapped entry back into the task,
 * and tells the listener through fireChanged. The index and freqId conversions between list
 * position and the task's value are the only mapping done here.
 */
package com.evmemex.health.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.evmemex.health.R;
import com.evmemex.health.model.CHUserTask;

/**
 * Picks the task's frequency from frequency_array. The task's freqId is 1-based (entry 0 is
 * freqId 1) and -1 means not set.
 */
public class FrequencyEditTaskDialog extends AbstractEditTaskDialog {

    public FrequencyEditTaskDialog() {
    }

    public FrequencyEditTaskDialog(CHUserTask userTask, IOnChangeListener listener) {
        super(userTask, listener);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Example: freqId 3 preselects entry 2, while -1 or a missing task leaves nothing checked.
        int checked = userTask != null && userTask.getFreqId() != -1 ? userTask.getFreqId() - 1 : -1;
        return new AlertDialog.Builder(getActivity())
                .setSingleChoiceItems(getResources().getStringArray(R.array.frequency_array), checked,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Tapping entry 0 stores freqId 1; the listener is told before the
                                // dialog closes.
                                userTask.setFreqId(which + 1);
                                fireChanged();
                                dialog.dismiss();
                            }
                        })
                .create();
    }

    @Override
    public void onPause() {
        // Closing on pause means the list is not shown again when the screen comes back.
        dismiss();
        super.onPause();
    }
}
