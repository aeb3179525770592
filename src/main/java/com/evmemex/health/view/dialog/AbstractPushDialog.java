package com.evmemex.health.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;

import com.evmemex.health.R;

/**
 * Base of the small popups (pushes, delete confirmation). Subclasses build their content in
 * onCreate; this class only gives the window the common dialog width when it starts.
 */
public abstract class AbstractPushDialog extends Dialog {

    public AbstractPushDialog(Context context) {
        super(context);
    }

    @Override
    protected void onStart() {
        super.onStart();
        getWindow().setLayout((int) getContext().getResources().getDimension(R.dimen.width_for_all_dialogs),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
