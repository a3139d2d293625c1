/*
 * Creates a fresh LayoutReaderCallback for each layout object that is read.
 */
package com.amazon.AndroidUIToolkit.parser;

import com.amazon.AndroidUIToolkitContracts.components.LayoutReaderCallback;

interface LayoutReaderCallbackFactory {
    LayoutReaderCallback createLayoutReader();
}
