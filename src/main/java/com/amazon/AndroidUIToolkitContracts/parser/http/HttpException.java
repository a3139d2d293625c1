/*
 * Exception that carries an HTTP status code, with its message prefixed by "HTTP ".
 */
package com.amazon.AndroidUIToolkitContracts.parser.http;

public class HttpException extends Exception {
  private final int statusCode;

  public HttpException(String message, int responseCode) {
    super("HTTP " + message);
    statusCode = responseCode;
  }

  public int getStatusCode() {
    return statusCode;
  }
}
