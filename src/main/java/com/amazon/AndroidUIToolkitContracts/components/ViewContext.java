/*
 * Contract between a component and the page that hosts it. It covers registering typed data
 * listeners and event subscribers, posting events, and running runnables, with a separate entry
 * for the UI thread. It also gives access to the activity, fragment, request info, error sink and
 * an optional analytics logger, and supports navigating to a URI, creating a reloader and building
 * components from a deferred layout array.
 */
package com.amazon.AndroidUIToolkitContracts.components;

import android.app.Activity;
import android.net.Uri;

import com.amazon.AndroidUIToolkit.fragments.IToolkitFragment;
import com.amazon.AndroidUIToolkit.parser.RequestInfo;
import com.amazon.AndroidUIToolkitContracts.analytics.AnalyticsLogger;
import com.amazon.AndroidUIToolkitContracts.logging.ErrorSink;
import com.amazon.AndroidUIToolkitContracts.parser.TypedReceiver;
import com.amazon.AndroidUIToolkitContracts.serialization.ArrayValue;
import com.google.common.base.Optional;

import java.io.IOException;

public interface ViewContext {
    <T> void addDataListener(String dataSourceName, Class<T> dt, TypedReceiver<T> rl);

    void addEventSubscriber(Object subscriber);

    int convertNameToViewId(String name);

    void execute(Runnable runnable);

    void executeUI(Runnable runnable);

    Activity getActivity();

    Optional<AnalyticsLogger> getAnalyticsLogger();

    ErrorSink getErrorSink();

    IToolkitFragment getFragment();

    RequestInfo getRequestInfo();

    void navigateTo(Uri uri);

    void postEvent(Object obj);

    /**
     * Reading the array can fail with an IOException and building a component with a
     * ComponentException; both are declared, so callers must handle them.
     */
    Iterable<Component> parseDeferredLayout(ArrayValue arrayValue, ContainerRegistry containerRegistry) throws IOException, ComponentException;

    void unregisterSubscriber(Object obj);

    Reloader createReloader();
}
