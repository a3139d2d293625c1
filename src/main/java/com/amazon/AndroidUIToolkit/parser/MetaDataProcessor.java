/*
 * Routes each entry of a metadata block into the request's LocalMetaDataReceiver. An object value
 * that holds "dataSource" subscribes the entry's id to that source on the DataReceiver. Other
 * objects and scalars are delivered at once under the entry name. "$exception" and "$code" are
 * control entries: the first makes onComplete raise READING_BLOCK after the base completion, and
 * the second is stored as errorCode.
 */
package com.amazon.AndroidUIToolkit.parser;

import com.amazon.AndroidUIToolkitContracts.logging.ErrorCode;
import com.amazon.AndroidUIToolkitContracts.logging.ErrorSink;
import com.amazon.AndroidUIToolkitContracts.serialization.MapValue;
import com.amazon.AndroidUIToolkitContracts.serialization.ReaderElement;
import com.amazon.AndroidUIToolkitContracts.serialization.ValueType;

import java.io.IOException;

class MetaDataProcessor extends BlockProcessor {
    private final ErrorSink errorSink;
    private final DataReceiver dataReceiver;
    private final LocalMetaDataReceiver metaDataReceiver;
    private Integer errorCode;
    private boolean exception;

    public MetaDataProcessor(DefaultParseRequest parseRequest) {
        metaDataReceiver = parseRequest.getMetaDataReceiver();
        dataReceiver = parseRequest.getDataReceiver();
        errorSink = parseRequest.getErrorSink();
    }

    @Override
    public void add(String name, ValueType valueType, ReaderElement element) throws IOException{
        if (name.equals("$exception")) {
            exception = true;
        } else if (name.equals("$code")) {
            errorCode = element.getInt();
        } else if (valueType == ValueType.Object) {
            // Extract the data source (if present, from the map)
            MapValue map = element.getMap();
            // For {"price": {"dataSource": "p1"}}, data later received for "p1" is mapped back to
            // "price" and passed to the "price" listeners.
            if (map.contains("dataSource")) {
                metaDataReceiver.listenTo(name, map.getString("dataSource"), dataReceiver);
            } else {
                // The whole map is delivered and cast to the class registered for this id, so a
                // listener registered for another type makes the cast throw ClassCastException.
                metaDataReceiver.receivedDataForId(name, map);
            }
        } else {
            metaDataReceiver.receivedDataForId(name, element.getValue());
        }
    }

    @Override
    public void onComplete() throws IOException {
        // The base completion runs first, and the exception is raised only after it.
        super.onComplete();
        if (exception) {
            errorSink.raise(getClass(), ErrorCode.READING_BLOCK);
        }
    }
}
