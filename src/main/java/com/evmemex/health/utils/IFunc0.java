/*
 * Declares a one-argument callback that consumes a value of type P and returns nothing.
 */
package com.evmemex.health.utils;

public interface IFunc0<P> {
    public void apply(P p);
}
