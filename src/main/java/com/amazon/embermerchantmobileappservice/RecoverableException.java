/*
 * Defines an error shape that the annotations map to a sender-side fault. It uses status 400 for
 * plain HTTP, query and SOAP 1.2 responses, 500 for SOAP 1.1, and BadArgs for Bsf.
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

@AwsQueryError(code = "RecoverableException", type = AwsQueryErrorType.Sender, httpCode = 400)
@AwsSoap11Error(code = "RecoverableException", type = AwsErrorType.Sender, httpCode = 500)
@AwsSoap12Error(code = "RecoverableException", type = AwsErrorType.Sender, httpCode = 400)
@BsfError(BsfErrorType.BadArgs)
@HttpError(httpCode = 400)
@Shape
@Wrapper({WrapperType.INPUT, WrapperType.OUTPUT})
@XmlName("RecoverableException")
@XmlNamespace("http://internal.amazon.com/coral/com.amazon.embermerchantmobileappservice/")
public class RecoverableException extends EMMAException {
  // A fixed serialVersionUID keeps Java serialization from deriving one from the class shape.
  private static final long serialVersionUID = -1L;

  public RecoverableException() {
    super();
  }

  // The superclass constructors called here take no cause, so initCause attaches ex afterwards. A
  // null ex is accepted and leaves getCause returning null.
  public RecoverableException(Throwable ex) {
    super();
    this.initCause(ex);
  }

  public RecoverableException(String message) {
    super(message);
  }

  public RecoverableException(String message, Throwable ex) {
    super(message);
    this.initCause(ex);
  }
}
