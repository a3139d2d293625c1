/*
 * Implements ParseEvents by sending each parse event to React Native as a device event, named by
 * the constructor's prefix plus a fixed suffix. Key and value pairs travel as a two-element array,
 * and errors go through a callback instead of an event.
 */
package com.amazon.uitoolkit.parsing;

import com.amazon.uitoolkit.logging.ErrorModel;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * This class helps to emit the parse events over the React Native Bridge.
 */
public class UIToolkitReactEventsEmitter implements ParseEvents {
    private final Callback failureCallback;
    private final DeviceEventManagerModule.RCTDeviceEventEmitter emitter;
    private final String blockMetadataKey;
    private final String blockDataKey;
    private final String blockDataEnd;
    private final String blockLayout;
    private final String blockEnd;
    private final String blockTargetData;
    /**
     * Set by the first onError, after which later errors are dropped; a React Native Callback may
     * be invoked only once.
     */
    private boolean hadError;

    public UIToolkitReactEventsEmitter(Callback errorCallback, DeviceEventManagerModule.RCTDeviceEventEmitter emitter, String prefix) {
        this.failureCallback = errorCallback;
        this.emitter = emitter;

        // For example, the prefix "uit." gives event names such as "uit.block.metadata.key" and
        // "uit.block.end".
        this.blockMetadataKey = prefix + "block.metadata.key";
        this.blockDataKey = prefix + "block.data.key";
        this.blockDataEnd = prefix + "block.data.end";
        this.blockLayout = prefix + "block.layout";
        this.blockEnd = prefix + "block.end";
        this.blockTargetData = prefix + "block.targetData.key";
    }

    @Override
    public void onError(ErrorModel errorModel) {
        if (!hadError) { // Only send out one error
            hadError = true;
            WritableMap error = errorModel.toWritableMap();
            failureCallback.invoke(error);
        }
    }

    @Override
    public void receivedMetadata(String key, Object value) {
        // Null values are not emitted at all, for metadata here and for data below.
        if(value != null) {
            WritableArray data = Arguments.fromJavaArgs(new Object[]{key, value});
            emitter.emit(blockMetadataKey, data);
        }
    }

    @Override
    public void receivedData(String key, Object value) {
        if(value != null) {
            WritableArray data = Arguments.fromJavaArgs(new Object[]{key, value});
            emitter.emit(blockDataKey, data);
        }
    }

    @Override
    public void dataBlockComplete(String priority) {
        // The priority string itself is the event payload.
        emitter.emit(blockDataEnd, priority);
    }

    @Override
    public void receivedLayout(WritableMap data) {
        emitter.emit(blockLayout, data);
    }

    @Override
    public void completed() {
        // The end event has no payload.
        emitter.emit(blockEnd, null);
    }

    @Override
    public void receivedTargetData(String key, Object value){
        // Unlike metadata and data, a null value is still emitted here.
        WritableArray data = Arguments.fromJavaArgs(new Object[]{key, value});
        emitter.emit(blockTargetData, data);
    }
}
