package com.amazon.embermerchantmobileappservice;

import com.amazon.coral.annotation.AwsErrorType;
import com.amazon.coral.annotation.AwsQueryError;
import com.amazon.coral.annotation.AwsQueryErrorType;
import com.amazon.coral.annotation.AwsSoap11Error;
import com.amazon.coral.annotation.AwsSoap12Error;
import com.amazon.coral.annotation.BsfError;
import com.amazon.coral.annotation.BsfErrorType;
import com.amazon.coral.annotation.HttpError;
import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.WrapperType;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

/**
 * <p>
 * Thrown when a requested item is not found.
 * </p>
 */
@AwsQueryError(code = "ItemNotFoundException", httpCode = 400, type = AwsQueryErrorType.Sender)
@AwsSoap11Error(code = "ItemNotFoundException", httpCode = 500, type = AwsErrorType.Sender)
@AwsSoap12Error(code = "ItemNotFoundException", httpCode = 400, type = AwsErrorType.Sender)
@BsfError(BsfErrorType.BadArgs)
@HttpError(httpCode = 404)
@Shape
@Wrapper({ WrapperType.INPUT, WrapperType.OUTPUT })
@XmlName("ItemNotFoundException")
@XmlNamespace("http://internal.amazon.com/coral/com.amazon.embermerchantmobileappservice/")
public class ItemNotFoundException extends UnrecoverableException {

    // This identifier is fixed, so serialized forms stay compatible only while the class shape
    // does.
    private static final long serialVersionUID = -1L;

    /**
     * Constructs a new {@code ItemNotFoundException}.
     */
    public ItemNotFoundException() {
        super();
    }

    /**
     * Constructs a new {@code ItemNotFoundException} with the specified cause.
     *
     * @param cause
     *            Throwable for what caused this exception to be thrown.
     */
    public ItemNotFoundException(Throwable cause) {
        // No message is set, so getMessage returns null. The cause is attached afterward.
        super();
        // initCause may be called only once. A second call on this exception throws
        // IllegalStateException.
        initCause(cause);
    }

    /**
     * Constructs a new {@code ItemNotFoundException} with the specified error message.
     *
     * @param message
     *            A detailed message indicating the reason for the exception.
     */
    public ItemNotFoundException(String message) {
        // The message is stored as given, and null is allowed.
        super(message);
    }

    /**
     * Constructs a new {@code ItemNotFoundException} with the specified error message and cause.
     *
     * @param message
     *            A detailed message indicating the reason for the exception.
     * @param cause
     *            Throwable for what caused this exception to be thrown.
     */
    public ItemNotFoundException(String message, Throwable cause) {
        // The cause cannot be passed to the parent constructor here, so it is attached on the next
        // line.
        super(message);
        initCause(cause);
    }

}
