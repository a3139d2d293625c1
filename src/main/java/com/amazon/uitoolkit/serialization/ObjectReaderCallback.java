/*
 * Receives each key, type and element read from a JSON object, then onComplete.
 */
package com.amazon.uitoolkit.serialization;

import java.io.IOException;

public interface ObjectReaderCallback {

    void onRead(String key, ValueType type, ReaderElement element) throws IOException;

    void onComplete() throws IOException;

}
