/*
 * Reports a dialog's outcome for an item: onOK when accepted, onCancel otherwise.
 */
package com.evmemex.health.view.dialog;

public interface IDialogListener<T> {

    public void onOK(T item);
    public void onCancel(T item);

}
