/*
 * Callback that receives a flag telling whether the progress dialog is being shown.
 */
package com.evmemex.health.controller.error;

public interface ErrorHandlerListener {
    void progressDialogShow(boolean show);
}
