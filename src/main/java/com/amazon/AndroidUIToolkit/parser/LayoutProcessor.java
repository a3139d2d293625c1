/*
 * Turns one parsed layout element into a root Component and hands it to the request's callbacks.
 * process reads the node through a LayoutReader that this class creates, and this class also
 * serves as the factory for nested readers. It then runs the layout-ready callback with the root
 * and, if a view-ready callback is registered, queues a LayoutConverter on LayoutProcessorThread.
 * The request's parse state is checked for cancellation between steps. dataReceived forwards
 * priorities to the converter once one exists.
 */
package com.amazon.AndroidUIToolkit.parser;

import android.content.Context;

import com.amazon.AndroidUIToolkit.workers.LayoutProcessorThread;
import com.amazon.AndroidUIToolkitContracts.components.Component;
import com.amazon.AndroidUIToolkitContracts.components.LayoutReaderCallback;
import com.amazon.AndroidUIToolkitContracts.logging.ErrorCode;
import com.amazon.AndroidUIToolkitContracts.parser.DataPriority;
import com.amazon.AndroidUIToolkitContracts.parser.TypedRunnable;
import com.amazon.AndroidUIToolkitContracts.serialization.ReaderElement;
import com.amazon.AndroidUIToolkitContracts.timing.RecordTime;

import java.io.IOException;

class LayoutProcessor extends BlockProcessor implements LayoutReaderCallbackFactory {
    public static final String TAG = "AndroidUIToolkit.LP";

    private final DefaultParseRequest parseRequest;
    private final Context context;
    /**
     * Stays null when process is given a null node, and null is then what the callbacks and the
     * converter receive.
     */
    private Component rootComponent;
    private LayoutConverter layoutConverter;
    private RecordTime rt = new RecordTime();


    public LayoutProcessor(DefaultParseRequest parseRequest) {
        this.parseRequest = parseRequest;
        this.context = parseRequest.getViewContext();
    }

    public DefaultParseRequest getParseRequest() {
        return parseRequest;
    }

    /**
     * Priorities that arrive before process creates the converter, or when no view-ready callback
     * was registered, are dropped.
     */
    public void dataReceived(DataPriority priority) {
        if(layoutConverter != null) {
            layoutConverter.dataReceived(priority);
        }
    }

    @Override
    public void process(ReaderElement layoutNode) {
        try {
            ProcessParseState parseState = parseRequest.getParseState();
            if (parseState.isCancelled()) return;
            if (layoutNode != null) {
                // Now parse the node into a data structure that direct maps to components
                rootComponent = processNode(layoutNode);
            }
            // Checked again because reading the node can take long enough for the request to be
            // cancelled meanwhile.
            if(parseState.isCancelled()) return;
            // Get the callbacks -- they might have been unregistered
            TypedRunnable<Component> layoutReady = parseRequest.getLayoutReady();
            TypedRunnable<ComponentViewReady> componentViewReady = parseRequest.getComponentViewReady();
            if(layoutReady != null) {
                layoutReady.run(rootComponent);
                // and now convert to a view
                if(parseState.isCancelled()) return;
            }
            if(componentViewReady != null) {
                // Converts the components into real views on the layout processor thread
                layoutConverter = new LayoutConverter(rootComponent, context, componentViewReady, parseRequest);
                // The field is assigned before the converter is queued, so dataReceived can reach
                // it as soon as it starts running.
                LayoutProcessorThread.get().process(layoutConverter);
            }
        } catch (Throwable ex) {
            // Any Throwable, including one thrown by a callback, is reported as CREATING_LAYOUT
            // instead of propagating to the caller.
            parseRequest.getErrorSink().raise(getClass(), ex, ErrorCode.CREATING_LAYOUT);
        }
    }

    @Override
    public LayoutReaderCallback createLayoutReader() {
        return new LayoutReader(this, parseRequest.getErrorSink());
    }

    private Component processNode(ReaderElement layoutNode) throws IOException, InstantiationException, IllegalAccessException {
        LayoutReaderCallback layoutReader = createLayoutReader();
        // readObject drives this reader's onRead and onComplete; the component is resolved lazily,
        // so getComponent afterwards completes it.
        layoutNode.readObject(layoutReader);
        return layoutReader.getComponent();
    }

}
