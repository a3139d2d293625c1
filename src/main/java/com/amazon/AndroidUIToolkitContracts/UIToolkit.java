/*
 * Contract for an object that supplies a LayoutParser through one getter.
 */
package com.amazon.AndroidUIToolkitContracts;

import com.amazon.AndroidUIToolkitContracts.parser.LayoutParser;

public interface UIToolkit {
    LayoutParser getLayoutParser();
}
