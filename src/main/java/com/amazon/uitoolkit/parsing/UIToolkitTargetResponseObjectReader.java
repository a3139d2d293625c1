/*
 * Reads a target response object whose keys are target ids, each mapping to an inner object. The
 * "contents" value of every inner object is converted and sent through receivedTargetData with the
 * outer key. Other inner keys are ignored.
 */
package com.amazon.uitoolkit.parsing;

import com.amazon.uitoolkit.reactnative.marshalling.ReaderElementMarshallingUtils;
import com.amazon.uitoolkit.serialization.ObjectReaderCallback;
import com.amazon.uitoolkit.serialization.ReaderElement;
import com.amazon.uitoolkit.serialization.ValueType;

import java.io.IOException;

public class UIToolkitTargetResponseObjectReader implements ObjectReaderCallback{

    private ParseEvents parseEvents;

    public UIToolkitTargetResponseObjectReader(ParseEvents parseEvents) {
        this.parseEvents = parseEvents;
    }

    @Override
    public void onRead(final String key, ValueType valueType, ReaderElement element) throws IOException {
        element.readObject(new ObjectReaderCallback() { // Open Object to read
            @Override
            public void onRead(String name, ValueType valueType, ReaderElement element) throws IOException {
                switch(name){
                    case ParseConstants.CONTENTS_KEY:
                        // key is the outer target id, captured from the enclosing onRead, so each
                        // contents value is reported under its own target.
                        parseEvents.receivedTargetData(key,
                                ReaderElementMarshallingUtils.toReactNativeObject(valueType, element));
                        break;
                    default:
                        break;
                }
            }
            @Override
            public void onComplete() throws IOException {
            }
        });

    }

    @Override
    public void onComplete() throws IOException {
    }
}
