// Stand-in for React Native's ViewManager (React Native runs JS through native code that the JVM cannot load).
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReactContext;

public abstract class ViewManager<T extends View> {
    public abstract String getName();

    /**
     * Makes a view as the host does when JS renders the component.
     */
    public T createView(ReactContext reactContext) {
        // Skips addEventEmitters, unlike React Native's.
        return createViewInstance(reactContext);
    }

    protected abstract T createViewInstance(ReactContext reactContext);
}
