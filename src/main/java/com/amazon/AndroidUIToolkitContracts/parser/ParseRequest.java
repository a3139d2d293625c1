package com.amazon.AndroidUIToolkitContracts.parser;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.amazon.AndroidUIToolkit.events.eventbus.EventBusManager;
import com.amazon.AndroidUIToolkit.parser.ComponentViewReady;
import com.amazon.AndroidUIToolkit.parser.RequestInfo;
import com.amazon.AndroidUIToolkitContracts.components.Component;
import com.amazon.AndroidUIToolkitContracts.logging.ErrorSink;
import com.amazon.AndroidUIToolkitContracts.parser.http.HttpConnectionWrapper;
import com.squareup.otto.Bus;

import java.util.concurrent.CountDownLatch;

public interface ParseRequest {
    /**
     * These booleans share names with the ParserLogging values; the begin overloads take the enum.
     */
    boolean NO_LOGGING = false;
    boolean WITH_LOGGING = true;

    /**
     * The builder methods return the request so calls can be chained before begin().
     */
    ParseRequest withSharedEventBus(Bus eventBus);

    ParseRequest whenStreamReady(Runnable runnable);

    ParseRequest whenLayoutReady(TypedRunnable<Component> runnable);

  /**
   * The ability to get notified when there is a component view ready based on the parser datapriority,
   * useful to show a progressbar while the parser finishes configuring.
   * The logic will wait until that status has been hit, using the event eventbus of the context
   * of the parse request
   * @param context The android context (activity preferably) use its event bus
   * @param eventBusListener the listener that receives the component view ready event
   */
  ParseRequest whenComponentViewReady(Context context,
                                      TypedRunnable<ComponentViewReady> eventBusListener);

  /**
   * The ability to specify a priority and get notified when there is a
   * component view ready, useful to show a progressbar while the parser finishes
   * configuring.  The logic will wait until that status has been hit, using the event eventbus
   * of the context of the parse request
   *
   * @param context The android context (activity preferably) use its event bus
   * @param priority The priority levels
   * @param eventBusListener the data priority listener
   */
  ParseRequest whenComponentViewReady(Context context, DataPriority priority,
                                      TypedRunnable<ComponentViewReady> eventBusListener);

  /**
   * This will allow you to stop the parser; any in-progress UI runnables should be completed before
   * the parsing stops, prior to the async runnables
   * @param runnable runnable to cancel parsing
   */
  ParseRequest onCancel(Runnable runnable);

  /**
   * Provides a code path when the parse needs to be retried; any in-progress UI runnables should be completed before
   * the parsing stops, prior to the async runnables
   * @param runnable to retry parsing
   */
  ParseRequest onRetry(Runnable runnable);

  /**
   * This listens for the complete message which pass through the count down latch
   * @param runnable runnable to listen to the complete message
   */
  ParseRequest whenComplete(TypedRunnable<CountDownLatch>runnable);

  <T> ParseRequest addMetaDataListener(String module, Class<T> clazz, TypedReceiver<T> receiver);
  <T> ParseRequest addDataListener(String module, Class<T> clazz, TypedReceiver<T> receiver);

  /**
   * The ability to get notified of navigation
   */
  ParseRequest onNavigate(TypedRunnable<Uri> runnable);

  /**
   * Starts parsing with the optional bundle data, a timeout in milliseconds and a logging mode;
   * the returned state can cancel it.
   */
  ParseState begin(Bundle withData, final long timeoutInMs, ParserLogging parserLogging);

  ParseState begin(Bundle withData, ParserLogging parserLogging);

  ParseState begin(Bundle withData, final long timeoutInMs);

  ParseState begin(Bundle withData);

  /**
   * This executes a runnable on the UI thread
   * @param runnable
   */
  void executeUI(Runnable runnable);

  /**
   * Details of the request being parsed.
   */
  RequestInfo getRequestInfo();

  EventBusManager getEventBusManager();

  ErrorSink getErrorSink();

  /**
   * Allows configuring the http connection for advanced scenarios
   * @param connection the http configuration for each server request.
   */
  void configure(HttpConnectionWrapper connection);

}
