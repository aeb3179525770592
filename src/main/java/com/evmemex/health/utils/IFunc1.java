/*
 * Declares a one-argument function that maps a value of type P to a result of type R.
 */
package com.evmemex.health.utils;

public interface IFunc1<P, R> {

	public R apply(P p);

}
