/*
 * Chooses whether a parse begins with or without logging.
 */
package com.amazon.AndroidUIToolkitContracts.parser;

public enum ParserLogging {
  NO_LOGGING,
  WITH_LOGGING
}
