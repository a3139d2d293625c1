/*
 * Keeps listener sets keyed by K, and invoke runs a supplied function on each listener registered
 * for a key. Lookup first tries the map's own equality, then scans keys with the comparer. Only on
 * that miss path does it hand the key on to an optional chained instance set by deferTo. One lock
 * on the source map guards registering, lookup and copying, while the callbacks themselves run
 * outside it.
 */
package com.amazon.AndroidUIToolkit.tasks;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MulticastCallback<K,T> {
    private final KeyComparer<K> comparer;
    /**
     * Insertion-ordered, so the comparer scan stops at the earliest-added matching key.
     */
    private final Map<K,Set<T>> sources;
    private MulticastCallback<K,T> next;

    public MulticastCallback(KeyComparer<K> comparer) {
        this.sources = new LinkedHashMap<K, Set<T>>();
        this.comparer = comparer;
    }

    public MulticastCallback() {
        this(new KeyComparer<K>());
    }

    /**
     * Synchronized on sources, like the other accessors.
     */
    public void clear() {
        synchronized (sources) {
            sources.clear();
        }
    }

    public void addListener(K key, T callback) {
        synchronized (sources) {

            Set<T> callbacks = this.sources.get(key);
            if (callbacks == null) {
                // A set, so adding the same callback twice under one key keeps one copy, and that
                // copy runs once per invoke.
                callbacks = new HashSet<>();
                this.sources.put(key, callbacks);
            }
            callbacks.add(callback);
        }
    }

    public void invoke(K key, Func<T,Void> callback) {
        Set<T> callbacks;

        synchronized (sources) {
            callbacks = this.sources.get(key);
        }

        // Only an exact miss reaches next: with "a" registered both here and in next, invoke("a")
        // runs only the listeners here, while a key present only in next falls through the scan
        // and then runs next's listeners.
        if (callbacks == null) {
            List<Map.Entry<K,Set<T>>> sourceCopy;
            synchronized (sources) {
                sourceCopy = new ArrayList<>(sources.entrySet());
            }

            for (Map.Entry<K,Set<T>> source : sourceCopy) {
                if (comparer.match(source.getKey(), key)) {
                    invoke(source.getValue(), callback);
                    break;
                }
            }

            if (next != null) {
                next.invoke(key, callback);
            }
        } else {
            invoke(callbacks,callback);
        }
    }

    public void deferTo(MulticastCallback<K,T> next) {
        this.next = next;
    }

    private void invoke(Set<T> callbacks, Func<T,Void> callback) {
        if (callbacks != null) {
            List<T> callbackCopy;
            // Callbacks run from a copy, taken under the lock that addListener holds, so a
            // listener added during invoke is picked up only on the next invoke.
            synchronized (sources) {
                callbackCopy = new ArrayList<T>(callbacks);
            }

            for (T attached : callbackCopy) {
                callback.run(attached);
            }
        }
    }
}
