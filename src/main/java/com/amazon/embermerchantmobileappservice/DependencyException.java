/*
 * Signals a failure in a downstream dependency as a recoverable service error. Its annotations map
 * it to HTTP 500 and to a Receiver fault in the query and SOAP protocols. The four constructors
 * cover the cases with no arguments, a cause only, a message only, and a message with a cause.
 */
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

@Wrapper({
    WrapperType.INPUT,
    WrapperType.OUTPUT })
@Shape
@BsfError(BsfErrorType.ServiceFailure)
@HttpError(httpCode = 500)
@AwsQueryError(code = "DependencyException", type = AwsQueryErrorType.Receiver, httpCode = 500)
@AwsSoap11Error(code = "DependencyException", type = AwsErrorType.Receiver, httpCode = 500)
@AwsSoap12Error(code = "DependencyException", type = AwsErrorType.Receiver, httpCode = 500)
@XmlNamespace("http://internal.amazon.com/coral/com.amazon.embermerchantmobileappservice/")
@XmlName("DependencyException")
public class DependencyException extends RecoverableException {
    
    private static final long serialVersionUID = -1L;
    
    public DependencyException() {
    }
    
    // Only the cause is set, through initCause after the implicit no-argument super call, so the
    // message stays the parent's default.
    public DependencyException(final Throwable cause) {
        initCause(cause);
    }
    
    public DependencyException(final String message) {
        super(message);
    }
    
    // The message goes to the parent constructor, and the cause is attached afterwards with
    // initCause.
    public DependencyException(final String message, final Throwable cause) {
        super(message);
        initCause(cause);
    }

}
