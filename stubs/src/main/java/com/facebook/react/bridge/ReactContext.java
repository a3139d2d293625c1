// Stand-in for React Native's ReactContext (React Native runs JS through native code that the JVM cannot load).
// JS modules are emitters that log every call and keep it in EMITTED_EVENTS, where tests and the
// runner read what JS would have received.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReactContext extends ContextWrapper {
    /**
     * Every event sent to JS in this process, oldest first.
     */
    public static final List<Event> EMITTED_EVENTS = Collections.synchronizedList(new ArrayList<Event>());

    private volatile Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    /**
     * Each call's String argument is the event name and its last argument the payload.
     */
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        return jsInterface.cast(Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    String name = null;
                    for (Object arg : args) {
                        if (arg instanceof String) {
                            name = (String) arg;
                            break;
                        }
                    }
                    Event event = new Event(name, args[args.length - 1]);
                    Log.i("ReactNativeJS", "event to JS: " + event);
                    EMITTED_EVENTS.add(event);
                    return null;
                }));
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void onHostResume(Activity activity) {
        currentActivity = activity;
    }

    public void onHostDestroy() {
        currentActivity = null;
    }

    public static class Event {
        public final String name;
        public final Object data;

        Event(String name, Object data) {
            this.name = name;
            this.data = data;
        }

        @Override
        public String toString() {
            return name + " " + data;
        }
    }
}
