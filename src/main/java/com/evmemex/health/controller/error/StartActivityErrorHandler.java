/*
 * Replaces only the dialog that the inherited showDialog builds, using the login_alert_popup
 * layout instead of an AlertDialog. Load dialogs, hiding and error routing stay as in
 * MainActivityErrorHandler.
 */
package com.evmemex.health.controller.error;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmemex.health.R;

/**
 * Error handler of the splash and login screens. Same behaviour as the main handler, but messages
 * use the login-style popup.
 */
public class StartActivityErrorHandler extends MainActivityErrorHandler {

    public StartActivityErrorHandler(Activity activity) {
        super(activity);
    }

    @Override
    protected Dialog createDialog(String title, String message, final DialogInterface.OnClickListener onClickListener, boolean resolvable) {
        // A plain Dialog with the error popup style; the title and body are set on the inflated
        // layout's own text views.
        final Dialog alertDialog = new Dialog(activity, R.style.alert_login_dialog_error);
        // Inflated with no parent, so the root's layout size attributes are ignored and the window
        // width is set further down.
        View content = LayoutInflater.from(activity).inflate(R.layout.login_alert_popup, null);
        ((TextView) content.findViewById(R.id.title)).setText(title);
        ((TextView) content.findViewById(R.id.txt_body)).setText(message);
        content.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, and then the listener gets BUTTON_POSITIVE, the
                // same value an AlertDialog's OK button would pass.
                alertDialog.dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(alertDialog, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
        alertDialog.setContentView(content);
        // With resolvable false, Back and outside taps do nothing, so the OK button is the only
        // way to close the popup.
        alertDialog.setCancelable(resolvable);
        alertDialog.setCanceledOnTouchOutside(resolvable);
        // Set after the content, which installs the decor and its default size.
        alertDialog.getWindow().setLayout((int) activity.getResources().getDimension(R.dimen.width_for_all_dialogs),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        return alertDialog;
    }
}
