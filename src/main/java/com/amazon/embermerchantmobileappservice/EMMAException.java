/*
 * Serves as the abstract unchecked base for service errors. Its annotations map it to HTTP 400 and
 * a Sender fault, with the SOAP 1.1 mapping using code 500. Besides the usual message and cause
 * constructors, it carries an optional context string through a getter and setter. getMessage
 * returns only the parent's message and never includes that context.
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
@BsfError(BsfErrorType.BadArgs)
@HttpError(httpCode = 400)
@AwsQueryError(code = "EMMAException", type = AwsQueryErrorType.Sender, httpCode = 400)
@AwsSoap11Error(code = "EMMAException", type = AwsErrorType.Sender, httpCode = 500)
@AwsSoap12Error(code = "EMMAException", type = AwsErrorType.Sender, httpCode = 400)
@XmlNamespace("http://internal.amazon.com/coral/com.amazon.embermerchantmobileappservice/")
@XmlName("EMMAException")
public abstract class EMMAException extends RuntimeException {
    
    private static final long serialVersionUID = -1L;
    
    public EMMAException() {
    }
    
    // Only the cause is set, through initCause after the implicit no-argument super call, so the
    // message stays null.
    public EMMAException(final Throwable cause) {
        initCause(cause);
    }
    
    public EMMAException(final String message) {
        super(message);
    }
    
    public EMMAException(final String message, final Throwable cause) {
        super(message);
        initCause(cause);
    }
    
    // This detail is kept apart from the message and stays null until setContext is called.
    private String context;
    
    public String getContext() {
        return this.context;
    }
    
    public void setContext(final String value) {
        this.context = value;
    }
    
    @Override
    public String getMessage() {
        return super.getMessage();
    }

}
