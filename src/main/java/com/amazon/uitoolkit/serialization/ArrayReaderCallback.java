package com.amazon.uitoolkit.serialization;

import java.io.IOException;

/**
 * Implemented by callers of ReaderElement.readArray; each element arrives with its ValueType.
 */
public interface ArrayReaderCallback {

    /**
     * This is the callback used when reading a Json array.
     * The onRead method is invoked for each subsequent element
     * so long as there are no failures.
     *
     * @param type    The type found when reading this element.
     * @param element The element that has been read.
     * @throws IOException
     */
    void onRead(ValueType type, ReaderElement element) throws IOException;

}
