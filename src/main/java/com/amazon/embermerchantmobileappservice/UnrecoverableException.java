/*
 * Defines an error shape mapped like RecoverableException, except that plain HTTP responses carry
 * status 424 instead of 400. Query and SOAP 1.2 still use 400, SOAP 1.1 uses 500, and Bsf reports
 * BadArgs.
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

@AwsQueryError(code = "UnrecoverableException", type = AwsQueryErrorType.Sender, httpCode = 400)
@AwsSoap11Error(code = "UnrecoverableException", type = AwsErrorType.Sender, httpCode = 500)
@AwsSoap12Error(code = "UnrecoverableException", type = AwsErrorType.Sender, httpCode = 400)
@BsfError(BsfErrorType.BadArgs)
@HttpError(httpCode = 424)
@Shape
@Wrapper({WrapperType.INPUT, WrapperType.OUTPUT})
@XmlName("UnrecoverableException")
@XmlNamespace("http://internal.amazon.com/coral/com.amazon.embermerchantmobileappservice/")
public class UnrecoverableException extends EMMAException {
  // A fixed serialVersionUID keeps Java serialization from deriving one from the class shape.
  private static final long serialVersionUID = -1L;

  public UnrecoverableException() {
    super();
  }

  public UnrecoverableException(Throwable ex) {
    super();
    this.initCause(ex);
  }

  public UnrecoverableException(String message) {
    super(message);
  }

  // The message goes to the superclass and ex is attached through initCause. Because initCause
  // runs here, any later initCause call on this object throws IllegalStateException.
  public UnrecoverableException(String message, Throwable ex) {
    super(message);
    this.initCause(ex);
  }
}
