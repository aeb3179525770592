/*
 * Enumerates four action kinds: push messages, side-menu messages, side-menu tasks and tasks.
 */
package com.evmemex.health.utils;

public enum ActionType {
	PUSH_MESS,  SIDE_MENU_MESSAGE, SIDE_MENU_TASK, TASK
}
