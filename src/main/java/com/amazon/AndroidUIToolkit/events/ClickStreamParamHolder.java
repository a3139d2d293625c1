package com.amazon.AndroidUIToolkit.events;

/**
 * Deprecated.  This class provides a holding area for clickstream values.
 */
@Deprecated
public class ClickStreamParamHolder {
  /**
   * All fields are public and unset until a caller assigns them; each holds its value as a string,
   * flags included.
   */
  public String pageType;
  public String productGlid;
  public String pageTypeId;
  public String isGlanceView;
  public String pageAction;
  public String refTag;
  public String refSuffix;
  public String hitType;
  public String subPageType;
  public String isDetailPage;
}
