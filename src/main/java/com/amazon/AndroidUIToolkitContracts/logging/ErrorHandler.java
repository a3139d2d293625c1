/*
 * Callback ErrorDispatcher invokes for each error model its filter admits.
 */
package com.amazon.AndroidUIToolkitContracts.logging;

public interface ErrorHandler {
    void handler(ErrorModel errorModel, ErrorContext errorContext);
}
