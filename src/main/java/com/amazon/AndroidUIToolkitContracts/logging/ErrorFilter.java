/*
 * Predicate deciding whether a registered error handler applies to a given error model.
 */
package com.amazon.AndroidUIToolkitContracts.logging;

public interface ErrorFilter {
    boolean matches(ErrorModel errorModel);
}
