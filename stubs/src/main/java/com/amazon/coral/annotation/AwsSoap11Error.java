// Stand-in for the service framework's model annotation of the same name (not served by any registry).
// The model beans only carry it; nothing reads it at runtime.
package com.amazon.coral.annotation;

public @interface AwsSoap11Error {
    String code();

    AwsErrorType type();

    int httpCode();
}
