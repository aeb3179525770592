/*
 * Base class for task-editing dialog fragments. It holds the task and a change listener passed to
 * the constructor, and hides the soft keyboard when the view is created. Subclasses report edits
 * through fireChanged, which does nothing without a listener.
 */
package com.evmemex.health.view.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;

import com.evmemex.health.model.CHUserTask;

/**
 * Define abstract Dialog to edit task.
 *
 */
abstract public class AbstractEditTaskDialog extends DialogFragment {

    protected CHUserTask userTask;
    protected IOnChangeListener onChangeListener;

    /**
     * The no-argument constructor leaves userTask and onChangeListener null.
     */
    protected AbstractEditTaskDialog() {
    }

    protected AbstractEditTaskDialog(final CHUserTask userTask, final IOnChangeListener onChangeListener) {
        this.userTask = userTask;
        this.onChangeListener = onChangeListener;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Asks the window to keep the soft keyboard hidden whenever it receives focus.
        getDialog().getWindow().setSoftInputMode(
                LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected void fireChanged() {
        if (onChangeListener != null) {
            onChangeListener.onChanged();
        }
    }
}
