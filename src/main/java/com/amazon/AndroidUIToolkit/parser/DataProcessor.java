/*
 * Reads the block's array of data entries and hands each object entry, by id, to a shared thread
 * pool whose task passes it on to the DataReceiver along with the layout's parse request. Entries
 * carrying "$exception" raise an error and are sent with null contents. Entries with contents are
 * counted as controls and data items. After the first call that reads the array, the layout
 * processor is told once that data arrived, with the block's "data-priority" or HIGH.
 */
package com.amazon.AndroidUIToolkit.parser;

import com.amazon.AndroidUIToolkit.counter.Countable;
import com.amazon.AndroidUIToolkit.threading.SimplePool;
import com.amazon.AndroidUIToolkit.threading.SingletonSimplePool;
import com.amazon.AndroidUIToolkitContracts.logging.ErrorCode;
import com.amazon.AndroidUIToolkitContracts.logging.Logs;
import com.amazon.AndroidUIToolkitContracts.parser.DataPriority;
import com.amazon.AndroidUIToolkitContracts.serialization.ArrayReaderCallback;
import com.amazon.AndroidUIToolkitContracts.serialization.ArrayValue;
import com.amazon.AndroidUIToolkitContracts.serialization.MapValue;
import com.amazon.AndroidUIToolkitContracts.serialization.ReaderElement;
import com.amazon.AndroidUIToolkitContracts.serialization.ValueType;

import java.io.IOException;

/**
 * Receives data from the JSON and sends it to the data receiver thread pool.
 */
class DataProcessor extends BlockProcessor implements Countable {

    private final DataReceiver dataReceiver;

    private final LayoutProcessor layoutProcessor;

    private final DefaultParseRequest parseRequest;

    /**
     * Cleared after the first notification so later calls to process do not call dataReceived
     * again.
     */
    private boolean notifyLayout = true;

    /**
     * Counts entries sent with contents, not exception entries; read and cleared through
     * getCounter and resetCounter.
     */
    protected int numControls = 0;

    /**
     * An ArrayValue adds its size and any other contents adds one, so arrays of 3 and 2 plus one
     * string give 6; resetCounter leaves this alone.
     */
    protected int numDataItems = 0;

    /**
     * Set in the constructor to the singleton pool, so every processor queues work on the same
     * pool.
     */
    protected SimplePool threadPool = null;

    public DataProcessor(DataReceiver dataReceiver,
                         LayoutProcessor layoutProcessor) {
        this.dataReceiver = dataReceiver;
        this.layoutProcessor = layoutProcessor;
        // Kept so process can check cancellation and raise errors on this request's error sink.
        this.parseRequest = layoutProcessor.getParseRequest();
        threadPool = SingletonSimplePool.getInstance();
    }

    /**
     * Reads the data entries and hands each one to the thread pool. The first time data has been read this
     * calls LayoutProcessor.dataReceived.
     * @param contents data element in the JSON, should be an array
     * @throws IOException if reading the array fails
     */
    @Override
    public void process(ReaderElement contents) throws IOException {
        // if there is no data element skip this
        if(contents == null || parseRequest.getParseState().isCancelled()){
            // Returning here skips the layout notification too, so notifyLayout stays true for a
            // later call.
            return;
        }

        String dataPriority = (String) getValue("data-priority");
        final DataPriority priority = dataPriority != null ?
                DataPriority.parse(dataPriority) :
                DataPriority.HIGH;

        contents.readArray(new ArrayReaderCallback(){
            @Override
            public void onRead(ValueType valueType, ReaderElement elem) throws IOException {
                // Strings, numbers and nested arrays are skipped without being counted.
                if(valueType != ValueType.Object){
                    return;
                }

                MapValue current = elem.getMap();

                String id = current.getString("id");

                String exception = current.getString("$exception");

                if(exception != null){
                    parseRequest.getErrorSink().raise(getClass(),
                            ErrorCode.DATA_SERVER_EXCEPTION,
                            id);
                    // Sent anyway, so DataReceiver stores null for this id and calls its
                    // listeners.
                    threadPool.process(new ReceivedDataRunnable(id, null));
                } else {
                    Object obj = current.getValue("contents");

                    threadPool.process(new ReceivedDataRunnable(id, obj));

                    numControls++;

                    if(obj instanceof ArrayValue){
                        numDataItems += ((ArrayValue) obj).size();
                        Logs.d(DataProcessor.class, "Number of data items " +((ArrayValue) obj).size());
                    } else {
                        numDataItems++;
                    }
                }
            }
        });

        // Reached only after the whole array is read, so every entry is queued before the layout
        // is notified.
        if(notifyLayout){
            notifyLayout = false;
            layoutProcessor.dataReceived(priority);
        }
    }

    @Override
    public int getCounter() {
        return numControls;
    }

    @Override
    public void resetCounter() {
        numControls = 0;
    }

    /**
     * Holds one entry's id and contents until the pool runs it, then calls
     * DataReceiver.receivedData, which stores the value and calls the listeners for that id.
     */
    private class ReceivedDataRunnable implements Runnable {

        private final String id;
        private final Object obj;

        public ReceivedDataRunnable(String id, Object obj) {
            this.id = id;
            this.obj = obj;
        }

        @Override
        public void run() {
            dataReceiver.receivedData(id, obj, parseRequest);
        }
    }
}
