/*
 * Declares a single callback, successfully, taking one boolean flag.
 */
package com.evmemex.health.view.fragment.profile;

public interface ISuccessProfileCreate {

    public void successfully(boolean active);
}
