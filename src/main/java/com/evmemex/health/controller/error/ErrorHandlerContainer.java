/*
 * Lets a component hand out the ErrorHandler it uses for dialogs and error handling.
 */
package com.evmemex.health.controller.error;

/**
 * ErrorHandlerContainer
 */
public interface ErrorHandlerContainer {
    ErrorHandler getErrorHandler();
}
