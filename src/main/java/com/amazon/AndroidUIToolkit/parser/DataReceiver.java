package com.amazon.AndroidUIToolkit.parser;

import com.amazon.AndroidUIToolkit.tasks.Func;
import com.amazon.AndroidUIToolkit.tasks.MulticastCallback;
import com.amazon.AndroidUIToolkitContracts.logging.ErrorCode;
import com.amazon.AndroidUIToolkitContracts.logging.ErrorSink;
import com.amazon.AndroidUIToolkitContracts.parser.TypedReceiver;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stores received data values and passes them to the typed listeners registered for each data source id.
 */
class DataReceiver {

    private final Map<String, Object> values = new HashMap<String, Object>();

    private final MulticastCallback<String, TypedReceiver> listeners = new MulticastCallback<String, TypedReceiver>();

    private final Map<String, Class> types = new HashMap<String, Class>();

    private final Map<TypedReceiver, String> pending = new ConcurrentHashMap<TypedReceiver, String>();

    protected int pendingListeners = 0;

    private final ErrorSink errorSink;

    public DataReceiver(ErrorSink errorSink) {
        this.errorSink = errorSink;
    }

    public void clearListeners() {
        listeners.clear();
        types.clear();
        pending.clear();
        pendingListeners = 0;
    }

    /**
     * Synchronized with receivedData: a listener added on the layout thread while a value arrives
     * on the parse thread gets that value once, not from both methods.
     */
    public synchronized <T> void addListener(String id, Class<T> clazz, TypedReceiver<T> receiver){
        listeners.addListener(id, receiver);

        Class previousType = types.put(id, clazz);

        // A late listener gets the stored value at once; a failing cast or callback is reported,
        // not thrown.
        if(values.containsKey(id)){
            try{
                receiver.receivedData(id, clazz.cast(values.get(id)));
            }catch(Exception e){
                errorSink.raise(DataReceiver.class, e, ErrorCode.UNEXPECTED_NONUSER_EXCEPTION);
            }
        } else {
            // Compares with the class an earlier listener stored for this id.
            if(previousType != null && previousType != clazz){
                throw new IllegalArgumentException(id + " already assigned to another type");
            }
            // The receiver stays pending until receivedData delivers a value to it.
            pending.put(receiver, id);
            pendingListeners++;
        }
    }

    public synchronized void receivedData(final String dataSource, final Object object, final DefaultParseRequest parseRequest){
        // The value is kept so listeners added later still receive it.
        values.put(dataSource, object);
        listeners.invoke(dataSource, new Func<TypedReceiver, Void>(){
            @Override
            public Void run(TypedReceiver listener) {

                Class type = types.get(dataSource);

                // With no registered type the listener is not called and the error is raised once
                // per listener.
                if(type == null){
                    errorSink.raise(DataReceiver.class, ErrorCode.MISSING_DATASOURCE_TYPE, dataSource);
                } else {
                    try{
                        listener.receivedData(dataSource, type.cast(object));

                        // pendingListeners drops only for a listener that was still pending.
                        if (pending.remove(listener) != null) {
                            pendingListeners--;
                        }
                    } catch(Throwable t){
                        // A failing cast or listener is reported and does not stop delivery to the
                        // other listeners.
                        errorSink.raise(getClass(), t, ErrorCode.READING_DATA);
                    }
                }

                return null;
            }
        });
    }
}
