/*
 * Contract for the component that shows loading and error dialogs and turns server errors and
 * failures into UI. ErrorCode constants call showDialog on it, and listeners receive progress
 * dialog changes.
 */
package com.evmemex.health.controller.error;

import android.content.DialogInterface;

import com.evmemex.health.remote.model.CHError;
import com.evmemex.health.remote.model.CHFail;

/**
 * ErrorHandler
 */
public interface ErrorHandler {
    void addListener(ErrorHandlerListener progressDialogListener);

    void removeListener(Object progressDialogListener);

    void manageLoadDialog(boolean show);

    void manageLoadDialog(boolean show, String text);

    void showDialog(String title, String message);

    /**
     * ERROR_INVALID_USER_SEGMENTS uses this form, passing a button listener that moves to segment
     * selection and false for resolvable.
     */
    void showDialog(String title, String message, DialogInterface.OnClickListener onClickListener, boolean resolvable);

    void hideDialog();

    void handleError(CHError error);

    void handleFail(CHFail fail);
}
