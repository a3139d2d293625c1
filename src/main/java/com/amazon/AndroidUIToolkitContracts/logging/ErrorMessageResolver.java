/*
 * Maps an error code, alone or with an HTTP status, to message text.
 */
package com.amazon.AndroidUIToolkitContracts.logging;

public interface ErrorMessageResolver {
    String getMessage(ErrorCode errorCode);

    String getMessageWithHttpStatus(ErrorCode errorCode, int httpStatus);
}
