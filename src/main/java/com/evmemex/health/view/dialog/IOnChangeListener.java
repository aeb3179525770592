/*
 * Single callback that a dialog fires when it reports a change.
 */
package com.evmemex.health.view.dialog;

public interface IOnChangeListener {
    void onChanged();
}
