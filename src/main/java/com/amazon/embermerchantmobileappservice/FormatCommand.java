/*
 * Defines the fixed set of format command names as string constants, each holding exactly its own
 * name, and exposes all of them through values(). The class only holds constants: the private
 * constructor stops it from being instantiated. Code that checks whether a command string is
 * allowed can scan the array that values() returns.
 */
package com.amazon.embermerchantmobileappservice;

/**
 * String constants for the allowed format command values.
 */
public class FormatCommand {
  public static final String ALIGN_LEFT = "ALIGN_LEFT";

  public static final String ALIGN_CENTER = "ALIGN_CENTER";

  public static final String ALIGN_RIGHT = "ALIGN_RIGHT";

  public static final String CHAR_SIZE_1X = "CHAR_SIZE_1X";

  public static final String CHAR_SIZE_2X = "CHAR_SIZE_2X";

  public static final String CHAR_SIZE_3X = "CHAR_SIZE_3X";

  public static final String CHAR_HEIGHT_1X = "CHAR_HEIGHT_1X";

  public static final String CHAR_HEIGHT_2X = "CHAR_HEIGHT_2X";

  public static final String CHAR_HEIGHT_3X = "CHAR_HEIGHT_3X";

  public static final String CHAR_WIDTH_1X = "CHAR_WIDTH_1X";

  public static final String CHAR_WIDTH_2X = "CHAR_WIDTH_2X";

  public static final String CHAR_WIDTH_3X = "CHAR_WIDTH_3X";

  public static final String EMPHASIZED_ON = "EMPHASIZED_ON";

  public static final String EMPHASIZED_OFF = "EMPHASIZED_OFF";

  public static final String SLASH_ZERO_ON = "SLASH_ZERO_ON";

  public static final String SLASH_ZERO_OFF = "SLASH_ZERO_OFF";

  public static final String INVERT_COLOR_ON = "INVERT_COLOR_ON";

  public static final String INVERT_COLOR_OFF = "INVERT_COLOR_OFF";

  public static final String UNDERLINE_ON = "UNDERLINE_ON";

  public static final String UNDERLINE_OFF = "UNDERLINE_OFF";

  public static final String UPPERLINE_ON = "UPPERLINE_ON";

  public static final String UPPERLINE_OFF = "UPPERLINE_OFF";

  public static final String PAPER_CUT_FULL = "PAPER_CUT_FULL";

  public static final String PAPER_CUT_PARTIAL = "PAPER_CUT_PARTIAL";

  public static final String PAPER_CUT_FULL_FEED = "PAPER_CUT_FULL_FEED";

  public static final String PAPER_CUT_PARTIAL_FEED = "PAPER_CUT_PARTIAL_FEED";

  /**
   * Lists each of the 26 declared constants exactly once. The order is grouped by feature and does
   * not follow the declaration order, so code must not rely on an index here matching the field
   * order above.
   */
  private static final String[] values = {ALIGN_LEFT, ALIGN_RIGHT, ALIGN_CENTER, PAPER_CUT_FULL,
      PAPER_CUT_FULL_FEED, PAPER_CUT_PARTIAL, PAPER_CUT_PARTIAL_FEED, UPPERLINE_ON, UPPERLINE_OFF,
      UNDERLINE_ON, UNDERLINE_OFF, INVERT_COLOR_ON, INVERT_COLOR_OFF, EMPHASIZED_ON, EMPHASIZED_OFF,
      CHAR_WIDTH_1X, CHAR_HEIGHT_1X, CHAR_WIDTH_2X, CHAR_HEIGHT_2X, CHAR_WIDTH_3X, CHAR_HEIGHT_3X,
      CHAR_SIZE_1X, CHAR_SIZE_2X, CHAR_SIZE_3X, SLASH_ZERO_ON, SLASH_ZERO_OFF};

  /**
   * Throws even when reached through reflection, so no instance can ever be built.
   */
  private FormatCommand() {
    throw new UnsupportedOperationException();
  }

  /**
   * Returns the shared static array itself, not a copy, so a write by one caller is seen by every
   * later caller.
   */
  public static String[] values() {
    return values;
  }
}
