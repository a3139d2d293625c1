/*
 * Lists printer type names as string constants; values() returns the one-entry array holding Star.
 */
package com.amazon.embermerchantmobileappservice;

public class PrinterType {
  public static final String Star = "Star";

  private static final String[] values = {
      Star
  };

  private PrinterType() {
    throw new UnsupportedOperationException();
  }

  public static String[] values() {
    return values;
  }
}
