/*
 * Declares a listener that NotifyManager hands data to when that listener's key is notified.
 */
package com.evmemex.health.utils;

public interface INotify<T> {
	public void notifyData(T data);
}
