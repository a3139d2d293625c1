package com.amazon.uitoolkit.logging;

/**
 * Constant values for standardizing logging methods and codes.
 */
public final class LogTags {

  public static final String UITOOLKIT_RCT = "UIToolkitReact";

  /**
   * Every tag starts with the same prefix, so one log filter on "UIToolkitReact" catches all of
   * them.
   */
  public static final String DEFAULT = UITOOLKIT_RCT;
  public static final String OFFLINE_MODE = UITOOLKIT_RCT + "Offline";
  public static final String UPDATER = UITOOLKIT_RCT + "Updater";

  protected LogTags() {
    // defeat instantiation
  }
}
