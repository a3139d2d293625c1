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
 * Thrown if the parameters are invalid.
 * </p>
 */
@AwsQueryError(code = "InvalidParameterException", httpCode = 400, type = AwsQueryErrorType.Sender)
@AwsSoap11Error(code = "InvalidParameterException", httpCode = 500, type = AwsErrorType.Sender)
@AwsSoap12Error(code = "InvalidParameterException", httpCode = 400, type = AwsErrorType.Sender)
@BsfError(BsfErrorType.BadArgs)
@HttpError(httpCode = 400)
@Shape
@Wrapper({ WrapperType.INPUT, WrapperType.OUTPUT })
@XmlName("InvalidParameterException")
@XmlNamespace("http://internal.amazon.com/coral/com.amazon.embermerchantmobileappservice/")
public class InvalidParameterException extends UnrecoverableException {

    // This identifier is fixed, so serialized forms stay compatible only while the class shape
    // does.
    private static final long serialVersionUID = -1L;

    /**
     * Constructs a new {@code InvalidParameterException}.
     */
    public InvalidParameterException() {
        super();
    }

    /**
     * Constructs a new {@code InvalidParameterException} with the specified cause.
     *
     * @param cause
     *            Throwable for what caused this exception to be thrown.
     */
    public InvalidParameterException(Throwable cause) {
        // The parent is built without a message, so getMessage returns null. The cause is attached
        // afterward.
        super();
        // initCause may be called only once per throwable. Calling it again on this exception
        // throws IllegalStateException.
        initCause(cause);
    }

    /**
     * Constructs a new {@code InvalidParameterException} with the specified error message.
     *
     * @param message
     *            A detailed message indicating the reason for the exception.
     */
    public InvalidParameterException(String message) {
        // The message is passed to the parent as given, and null is allowed.
        super(message);
    }

    /**
     * Constructs a new {@code InvalidParameterException} with the specified error message and cause.
     *
     * @param message
     *            A detailed message indicating the reason for the exception.
     * @param cause
     *            Throwable for what caused this exception to be thrown.
     */
    public InvalidParameterException(String message, Throwable cause) {
        // The parent takes only the message here, so the cause has to be attached in a separate
        // step.
        super(message);
        initCause(cause);
    }

}
