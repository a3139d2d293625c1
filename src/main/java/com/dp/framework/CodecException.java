/*
 * Checked exception for codec failures, optionally wrapping an underlying exception as its cause.
 */
package com.dp.framework;

public class CodecException extends Exception {

    /**
     * Fixed serialization version for this Serializable subclass.
     */
    private static final long serialVersionUID = 1L;

    public CodecException(Exception exception) {
        super(exception);
    }

    public CodecException(String message, Exception exception) {
        super(message, exception);
    }

    public CodecException(String message) {
        super(message);
    }

}
