package com.amazon.AndroidUIToolkit.parser;

import com.amazon.AndroidUIToolkit.tasks.Func;
import com.amazon.AndroidUIToolkit.tasks.MulticastCallback;
import com.amazon.AndroidUIToolkitContracts.logging.Logs;
import com.amazon.AndroidUIToolkitContracts.parser.TypedReceiver;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides the dispatching of data sources to the listeners for meta data that is already
 * parsed.
 *
 * When callbacks are registered and data is received, the data is then distributed to any listeners
 *
 * Allows multiple LocalMetaDataReceivers to be chained, by calling deferTo(...). Data received
 * for an id is passed to this receiver's listeners first, and then to the next receiver.
 */
class LocalMetaDataReceiver implements TypedReceiver<Object> {
    /**
     * Several listeners may share an id; each id is bound to one expected class.
     */
    private MulticastCallback<String, TypedReceiver> listeners = new MulticastCallback<>();
    private Map<String, Class> types = new HashMap<>();
    private Map<String, String> sources = new HashMap<>();
    private LocalMetaDataReceiver next;

    public <T> void addListener(String id, Class<T> expectedClass, TypedReceiver<T> callback) {
        // A second listener under an id must ask for the same class, since one cast serves all of
        // them.
        if(types.containsKey(id) && types.get(id) != expectedClass) {
            throw new IllegalArgumentException(id + " already assigned to another type");
        }
        listeners.addListener(id, callback);
        types.put(id, expectedClass);
    }

    public void listenTo(String id, String dataSourceId, DataReceiver dataReceiver) {
        Class target = types.get(id);
        if(target == null) {
            // Listeners added later under this id do not change the class already requested from
            // the data receiver.
            target = Object.class;
        }
        // Maps the source back to the local id; a source reused for another id points only to the
        // latest.
        sources.put(dataSourceId, id);
        dataReceiver.addListener(dataSourceId, target, this);
    }

    public void deferTo(LocalMetaDataReceiver next) {
        Logs.v(getClass(), "LocalMetaDataReceiver " + hashCode() + " deferTo " + next.hashCode());
        this.next = next;
    }

    @Override
    public void receivedData(String dataSourceId, final Object data) {
        // An unregistered source gives a null id, which is still dispatched.
        final String id = sources.get(dataSourceId);
        receivedDataForId(id, data);
    }

    public void receivedDataForId(final String id, Object data) {
        Class target = types.get(id);
        if(target == null) {
            target = Object.class;
        }
        // Throws ClassCastException before any listener runs when data does not match the
        // registered class.
        final Object value = target.cast(data);
        listeners.invoke(id, new Func<TypedReceiver, Void>() {
            @Override
            public Void run(TypedReceiver receiver) {
                receiver.receivedData(id, value);
                return null;
            }
        });
        if(next != null) {
            // The raw data is passed on, so the next receiver casts it by its own registered type.
            next.receivedDataForId(id, data);
        }
    }
}
