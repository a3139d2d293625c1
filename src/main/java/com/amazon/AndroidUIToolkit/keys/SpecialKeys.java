/*
 * Constant key strings for parsing; EXCEPTION and ERRORCODE begin with a dollar sign.
 */
package com.amazon.AndroidUIToolkit.keys;

/**
 * Contains keys for special parsing tasks.
 *
 */
public class SpecialKeys {
  public static final String MODE = "mode";
  public static final String COMPONENT = "component";
  public static final String EXCEPTION = "$exception";
  public static final String ERRORCODE = "$code";
  /**
   * Same text as the literal that BlockReader compares against, so changing this value alone does
   * not change what BlockReader matches.
   */
  public static final String BLOCK = "block";
  /**
   * Same text as the literal tested by BlockProcessor.isContentKey.
   */
  public static final String CONTENTS = "contents";
  public static final String DATA = "data";
  public static final String POSITION = "position";
  public static final String POSITION_FIXED_VALUE = "fixed";
  public static final String THEME = "theme";
  public static final String DATA_PRIORITY = "data-priority";
  public static final String TITLE = "title";
  public static final String ROUTES = "routes";
  public static final String ROLE = "role";
  public static final String DATASOURCE = "dataSource";
  public static final String ETAG = "etag";
  public static final String ID = "id";
}
