/*
 * Reads a top-level JSON array of blocks. Each object element gets a new
 * UIToolkitBlockObjectReader, which holds the block's keys until the object ends. At that point it
 * passes routes and offline-mode maps to their receivers, then dispatches the other entries to
 * ParseEvents according to the block's "block" value. Elements that are not objects are skipped.
 */
package com.amazon.uitoolkit.parsing;

import android.support.annotation.NonNull;
import android.util.Pair;

import com.amazon.AndroidUIToolkitContracts.parser.TypedReceiver;
import com.amazon.AndroidUIToolkitContracts.serialization.MapValue;
import com.amazon.uitoolkit.reactnative.marshalling.ReaderElementMarshallingUtils;
import com.amazon.uitoolkit.serialization.ArrayReaderCallback;
import com.amazon.uitoolkit.serialization.ObjectReaderCallback;
import com.amazon.uitoolkit.serialization.ReaderElement;
import com.amazon.uitoolkit.serialization.ValueType;
import com.facebook.react.bridge.WritableMap;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class UIToolkitResponseArrayReader implements ArrayReaderCallback {

    private final ParseEvents parseEvents;
    private final TypedReceiver<MapValue> routesReceiver;
    private final TypedReceiver<MapValue> offlineModeReceiver;

    public UIToolkitResponseArrayReader(@NonNull ParseEvents parseEvents, @NonNull TypedReceiver<MapValue> routesReceiver, TypedReceiver<MapValue> offlineModeReceiver) {
        this.parseEvents = parseEvents;
        this.routesReceiver = routesReceiver;
        this.offlineModeReceiver = offlineModeReceiver;
    }

    @Override
    public void onRead(ValueType valueType, ReaderElement element) throws IOException {
        // All top level elements should be objects
        if (valueType == ValueType.Object) {
            // A new reader for each block, so no buffered entries carry over from one block to the
            // next.
            element.readObject(new UIToolkitBlockObjectReader(parseEvents, routesReceiver, offlineModeReceiver));
        }
    }

    /**
     * All of the top level keys are meta data and then `contents`. We build a map for the `contents`
     * so we can handle it on `onComplete` after all of the metadata is captured and set.
     */
    private static class UIToolkitBlockObjectReader implements ObjectReaderCallback {
        private final ParseEvents parseEvents;
        private final TypedReceiver<MapValue> routesReceiver;
        private final TypedReceiver<MapValue> offlineModeReceiver;
        /**
         * Read from the "block" key. Dispatch waits for onComplete, so this key may appear
         * anywhere in the object.
         */
        private String blockType;
        /**
         * Kept only when "data-priority" is a string; with any other type, no dataBlockComplete is
         * sent for the block.
         */
        private String dataPriority;
        /**
         * Each key maps to its value type and its converted value. contents array entries are
         * stored here under their own id.
         */
        private Map<String, Pair<ValueType, Object>> attributeMap = new HashMap<>();
        /**
         * Holds routes and offline-mode objects, kept apart so they reach their receivers before
         * any ParseEvents call.
         */
        private Map<String, MapValue> metadataMap = new HashMap<>();

        public UIToolkitBlockObjectReader(@NonNull ParseEvents parseEvents, @NonNull TypedReceiver<MapValue> routesReceiver, @NonNull TypedReceiver<MapValue> offlineModeReceiver) {
            this.parseEvents = parseEvents;
            this.routesReceiver = routesReceiver;
            this.offlineModeReceiver = offlineModeReceiver;
        }

        @Override
        public void onRead(String name, ValueType valueType, ReaderElement element) throws IOException {
            switch (name) {
                case ParseConstants.BLOCK_KEY:
                    blockType = element.getString();
                    break;
                case ParseConstants.DATA_PRIORITY_KEY:
                    if (valueType == ValueType.String) {
                        dataPriority = element.getString();
                    }
                    break;
                case ParseConstants.CONTENTS_KEY:
                    // An array of contents is split into one entry per id; an object of contents
                    // is kept whole under "contents" for layout blocks. Any other type of contents
                    // is dropped.
                    if (valueType == ValueType.Array) { // This is data
                        parseData(element);
                    } else if (valueType == ValueType.Object) {
                        attributeMap.put(name, Pair.create(valueType, ReaderElementMarshallingUtils.toReactNativeObject(valueType, element)));
                    }
                    break;
                case ParseConstants.ROUTES_KEY:
                case ParseConstants.OFFLINE_MODE_KEY:
                    // A routes or offline-mode value that is not an object is dropped, not stored
                    // as an attribute.
                    if (valueType == ValueType.Object) { // This is routes or offline mode metadata
                        final MapValue value = ReaderElementMarshallingUtils.toMapValue(element);
                        metadataMap.put(name, value);
                    }
                    break;
                default:
                    // Every other key is stored. In a metadata block each one becomes a
                    // receivedMetadata call, while in a data block only array-typed values are
                    // used.
                    attributeMap.put(name, Pair.create(valueType, ReaderElementMarshallingUtils.toReactNativeObject(valueType, element)));
                    break;
            }
        }

        /**
         * Called once the whole block object has been read.
         */
        @Override
        public void onComplete() throws IOException {
            // Receivers get routes and offline mode first, whatever their place in the JSON.
            // HashMap iteration means neither these nor the attributes below follow document
            // order.
            for(Map.Entry<String, MapValue> entry : metadataMap.entrySet()) { // Process any metadata
                final String name = entry.getKey();
                final MapValue value = entry.getValue();
                if (ParseConstants.ROUTES_KEY.equals(name)) { // Handle routes
                    routesReceiver.receivedData(name, value);
                }
                else if (ParseConstants.OFFLINE_MODE_KEY.equals(name)) { // Handle offline mode
                    offlineModeReceiver.receivedData(name, value);
                }
            }

            for (Map.Entry<String, Pair<ValueType, Object>> entry : attributeMap.entrySet()) { // Process any attribute metadata or data
                final ValueType valueType = entry.getValue().first;
                final Object value = entry.getValue().second;
                final String name = entry.getKey();
                switch (blockType) {
                    case ParseConstants.METADATA_BLOCK:
                        parseEvents.receivedMetadata(name, value);
                        break;
                    case ParseConstants.LAYOUT_BLOCK:
                        // A layout block only sends the whole contents object. Its other keys are
                        // read but not used.
                        if (valueType == ValueType.Object && name.equals(ParseConstants.CONTENTS_KEY)) {
                            parseEvents.receivedLayout(((WritableMap) value));
                        }
                        break;
                    case ParseConstants.DATA_BLOCK:
                        // This passes the entries made by parseData, which are tagged Array, and
                        // also any top-level key whose value is an array.
                        if (valueType == ValueType.Array) {
                            parseEvents.receivedData(name, value);
                        }
                        break;
                    default:
                }
            }
            // A data block with a priority completes once, after all its entries.
            if (ParseConstants.DATA_BLOCK.equals(blockType) && dataPriority != null) {
                parseEvents.dataBlockComplete(dataPriority);
            }
            // clear out any state here for the next block
            blockType = null;
            dataPriority = null;
            metadataMap.clear();
            attributeMap.clear();
        }

        /**
         * Parses the `contents` array.
         */
        private void parseData(ReaderElement element) throws IOException {
            // Reads each contents entry as an object with "id" and "contents". Each entry is added
            // to attributeMap when that object ends.
            element.readArray(new ArrayReaderCallback() {
                // The id and content of the entry being read, in either order; both are reset after
                // each entry.
                private String id;
                private Object content;

                @Override
                public void onRead(ValueType valueType, ReaderElement element) throws IOException {
                    if (valueType == ValueType.Object) {
                        // Array entries that are not objects are skipped.
                        element.readObject(new ObjectReaderCallback() {
                            @Override
                            public void onRead(String name, ValueType valueType, ReaderElement element) throws IOException {
                                switch (name) {
                                    case ParseConstants.ID_KEY:
                                        id = element.getString();
                                        break;
                                    case ParseConstants.CONTENTS_KEY:
                                        // Converted using its actual JSON type, but stored tagged
                                        // as Array, so a data block always passes it on.
                                        content = ReaderElementMarshallingUtils.toReactNativeObject(valueType, element);
                                        break;
                                    default:
                                        // Don't care about other info.
                                }
                            }

                            @Override
                            public void onComplete() throws IOException {
                                // An entry without "id" is stored under a null key. Duplicate ids
                                // overwrite earlier entries.
                                UIToolkitBlockObjectReader.this.attributeMap.put(id, Pair.create(ValueType.Array, content));
                                // Cleared so the next entry does not inherit this entry's id or
                                // content.
                                id = null;
                                content = null;
                            }
                        });
                    }
                }
            });
        }
    }
}
