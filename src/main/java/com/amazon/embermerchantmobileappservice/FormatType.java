package com.amazon.embermerchantmobileappservice;

/**
 * String constants for the allowed format type values.
 */
public class FormatType {
  public static final String TEXT = "TEXT";

  public static final String COMMAND = "COMMAND";

  /**
   * The two allowed format types; values() hands back this same array each time.
   */
  private static final String[] values = {TEXT, COMMAND};

  private FormatType() {
    throw new UnsupportedOperationException();
  }

  public static String[] values() {
    return values;
  }
}
