/*
 * Callback set for a camera dialog, with one method per choice, each receiving an int id.
 */
package com.evmemex.health.view.dialog;

public interface IOnCameraDialogListener {
    public void camera(int id);
    public void gallary(int id);
    public void cancel(int id);
    public void delete(int id);
    public void showFullImg(int id);
}
