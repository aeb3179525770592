package com.evmemex.health.controller.error;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.evmemex.health.R;
import com.evmemex.health.remote.model.CHError;
import com.evmemex.health.remote.model.CHFail;

import java.util.ArrayList;
import java.util.List;

/**
 * Error handler of the main screens: a progress dialog for loading and an alert with one OK
 * button for messages. Server errors go to the matching ErrorCode.
 */
public class MainActivityErrorHandler implements ErrorHandler {

    protected Activity activity;
    private List<ErrorHandlerListener> listeners = new ArrayList<ErrorHandlerListener>();
    private ProgressDialog progressDialog;
    private Dialog dialog;

    public MainActivityErrorHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void addListener(ErrorHandlerListener progressDialogListener) {
        if (progressDialogListener != null && !listeners.contains(progressDialogListener)) {
            listeners.add(progressDialogListener);
        }
    }

    @Override
    public void removeListener(Object progressDialogListener) {
        listeners.remove(progressDialogListener);
    }

    @Override
    public void manageLoadDialog(boolean show) {
        manageLoadDialog(show, null);
    }

    /**
     * true shows the progress dialog (with text when given), false hides it. Showing does nothing
     * once the activity is finishing; hiding is safe at any time.
     */
    @Override
    public void manageLoadDialog(boolean show, String text) {
        if (show) {
            if (activity.isFinishing()) {
                return;
            }
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
            }
            progressDialog.setMessage(text != null ? text : "Loading...");
            if (!progressDialog.isShowing()) {
                progressDialog.show();
                fireProgressDialogShow(true);
            }
        } else if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            fireProgressDialogShow(false);
        }
    }

    @Override
    public void showDialog(String title, String message) {
        showDialog(title, message, null, true);
    }

    /**
     * resolvable false makes the dialog ignore Back and outside taps, so only OK closes it and the
     * listener always runs.
     */
    @Override
    public void showDialog(String title, String message, DialogInterface.OnClickListener onClickListener, boolean resolvable) {
        hideDialog();
        if (activity.isFinishing()) {
            return;
        }
        dialog = createDialog(title, message, onClickListener, resolvable);
        dialog.show();
    }

    protected Dialog createDialog(String title, String message, DialogInterface.OnClickListener onClickListener, boolean resolvable) {
        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, onClickListener)
                .create();
        alertDialog.setCancelable(resolvable);
        alertDialog.setCanceledOnTouchOutside(resolvable);
        return alertDialog;
    }

    @Override
    public void hideDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * The first ErrorCode matching the error's code responds; some codes respond with nothing.
     * An unknown code gets the general server error message.
     */
    @Override
    public void handleError(CHError error) {
        for (ErrorCode errorCode : ErrorCode.values()) {
            if (errorCode.is(error)) {
                errorCode.response(this, activity);
                return;
            }
        }
        showDialog(activity.getString(R.string.title_error_dialog),
                activity.getString(R.string.body_server_error_dialog));
    }

    @Override
    public void handleFail(CHFail fail) {
        showDialog(activity.getString(R.string.title_error_dialog),
                activity.getString(R.string.no_internet_connection));
    }

    private void fireProgressDialogShow(boolean show) {
        for (ErrorHandlerListener listener : new ArrayList<ErrorHandlerListener>(listeners)) {
            listener.progressDialogShow(show);
        }
    }
}
