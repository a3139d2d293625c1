package com.amazon.AndroidUIToolkit.parser;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.amazon.AndroidUIToolkit.counter.Countable;
import com.amazon.AndroidUIToolkit.events.eventbus.EventBusManager;
import com.amazon.AndroidUIToolkit.fragments.IToolkitFragment;
import com.amazon.AndroidUIToolkit.request.WebRequestParams;
import com.amazon.AndroidUIToolkit.system.Toolkit;
import com.amazon.AndroidUIToolkit.workers.LayoutProcessorThread;
import com.amazon.AndroidUIToolkit.workers.RequestProcessorThread;
import com.amazon.AndroidUIToolkitContracts.analytics.AnalyticsLogger;
import com.amazon.AndroidUIToolkitContracts.components.Component;
import com.amazon.AndroidUIToolkitContracts.components.ComponentException;
import com.amazon.AndroidUIToolkitContracts.components.ComponentInit;
import com.amazon.AndroidUIToolkitContracts.components.ComponentVisitor;
import com.amazon.AndroidUIToolkitContracts.components.ContainerRegistry;
import com.amazon.AndroidUIToolkitContracts.components.Reloader;
import com.amazon.AndroidUIToolkitContracts.components.ViewContext;
import com.amazon.AndroidUIToolkitContracts.components.VisitorContext;
import com.amazon.AndroidUIToolkitContracts.logging.ErrorCode;
import com.amazon.AndroidUIToolkitContracts.logging.ErrorSink;
import com.amazon.AndroidUIToolkitContracts.logging.Logs;
import com.amazon.AndroidUIToolkitContracts.parser.DataPriority;
import com.amazon.AndroidUIToolkitContracts.parser.ParseRequest;
import com.amazon.AndroidUIToolkitContracts.parser.ParseState;
import com.amazon.AndroidUIToolkitContracts.parser.ParserLogging;
import com.amazon.AndroidUIToolkitContracts.parser.TypedReceiver;
import com.amazon.AndroidUIToolkitContracts.parser.TypedRunnable;
import com.amazon.AndroidUIToolkitContracts.parser.http.HttpConnectionWrapper;
import com.amazon.AndroidUIToolkitContracts.serialization.ArrayValue;
import com.google.common.base.Optional;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * Parse request that owns one ErrorSink, parse state, data receiver and event bus, and hands
 * per-component ViewContexts to created components. Callbacks set through the fluent setters are
 * read back by the parser through the public getters.
 */
class DefaultParseRequest implements ParseRequest, Countable, EventBusManager {
  private final LocalMetaDataReceiver metaDataReceiver = new LocalMetaDataReceiver();
  private final ErrorSink errorSink;
  private final ProcessParseState parseState = new ProcessParseState();
  private final DataReceiver dataReceiver;
  private RequestInfo requestInfo;
  private Activity activity;
  private IToolkitFragment fragment;
  private DataPriority viewDataPriority = DataPriority.HIGH;
  private Context viewContext;
  private URL url;
  private Runnable runnable;
  private Runnable streamReady;
  private TypedRunnable<Component> layoutReady;
  private TypedRunnable<ComponentViewReady> componentViewReady;
  private TypedRunnable<Uri> onNavigate;
  private TypedRunnable<CountDownLatch> complete;
  private Bundle globalSavedInstanceState;
  private final boolean isNoCache;
  private Bus eventBus;
  /**
   * Incremented once per data listener added, through either this request or any
   * InlineViewContext; resetCounter() sets it back to zero. Not synchronized, so concurrent
   * additions can lose counts.
   */
  protected int counter = 0;

  //Needed by created components
  private class InlineViewContext implements ViewContext {
    private static final int BASE_ID = 1000;
    private ConcurrentHashMap<String, Integer> viewIds = new ConcurrentHashMap<String, Integer>(100);
    /**
     * Captured when the context is created, so a later withSharedEventBus() call does not reach
     * contexts that already exist.
     */
    private Bus bus = eventBus;
    private Optional<AnalyticsLogger> analyticsLoggerOptional;

    public InlineViewContext(@Nullable AnalyticsLogger analyticsLogger) {
      this.analyticsLoggerOptional = Optional.fromNullable(analyticsLogger);
    }

    @Override
    public ErrorSink getErrorSink() {
      return errorSink;
    }

    @Override
    public Activity getActivity() {
      return activity;
    }

    @Override
    public IToolkitFragment getFragment() {
      return fragment;
    }

    @Override
    public int convertNameToViewId(String name) {
      // Fast path reads without locking; the lock is taken only when the name is new.
      Integer id = viewIds.get(name);
      if (id == null) {
        // Ids are derived from the map size, so two new names must not read the same size at once;
        // the lock serializes allocation. Example: with 3 names stored, the next new name gets
        // 1003.
        synchronized (viewIds) {
          Integer i = viewIds.size() + BASE_ID;
          // putIfAbsent keeps the first id if another caller stored the name between the unlocked
          // read and here; only when it returns null was our id stored.
          id = viewIds.putIfAbsent(name, i);
          if (id == null) {
            id = i;
          }
        }
      }
      return id;
    }

    /**
     * Adds a DataListener of the specified type for the given ID.  This allows a client class
     * to create a type-safe callback that can then be called when incoming data matches
     * the given type, with either a single object or an array of objects of the given type.
     *
     * @param id The ID of the data that should be delivered to this DataListener
     * @param clazz The Class object corresponding to the expected data
     * @param receiver The object that will be called asynchronously when data is received
     * @param <T> The type of data that this DataListener expects
     */
    @Override
    public <T> void addDataListener(String id, Class<T> clazz, TypedReceiver<T> receiver) {
      dataReceiver.addListener(id, clazz, receiver);
      // Counts listeners on the enclosing request, not on this context.
      counter++;
    }

    @Override
    public void addEventSubscriber(Object subscriber) {
      try {
        // Registration failures are reported to the error sink instead of propagating to the
        // component.
        bus.register(subscriber);
      } catch (Exception ex) {
        getErrorSink().raise(getClass(), ex, ErrorCode.OTTO_BUS_REG_DEREG_ERROR);
      }
    }

    @Override
    public void postEvent(Object event) {
      bus.post(event);
    }

    @Override
    public void unregisterSubscriber(Object subscriber) {
      try {
        bus.unregister(subscriber);
      } catch (Exception ex) {
        getErrorSink().raise(getClass(), ex, ErrorCode.OTTO_BUS_REG_DEREG_ERROR);
      }

    }

    @Override
    public Iterable<Component> parseDeferredLayout(ArrayValue array, ContainerRegistry parent) throws IOException, ComponentException {
      List<Component> components = new ArrayList<Component>(array.size());
      int count = 0;
      // Components come back in array order; count gives each its index so ensureId can derive an
      // id from the parent and position.
      for (Component component : DeferredLayoutFactory.processArray(array, errorSink)) {
        ComponentInit init = component.getInitializer();
        init.ensureId(parent, count++);
        // Views are created with the request's saved state so deferred components can restore
        // themselves after a view recreation.
        init.createView(this, globalSavedInstanceState, null);
        components.add(component);
      }
      return components;
    }

    @Override
    public void navigateTo(Uri uri) {
      if (onNavigate != null) {
        onNavigate.run(uri);
      } else {
        // With no navigate handler the request cannot navigate, so the failure is reported with
        // the target uri; uri must be non-null here.
        errorSink.raise(getClass(), ErrorCode.UNABLE_TO_NAVIGATE, uri.toString());
      }
    }

    @Override
    public void execute(Runnable runnable) {
      Logs.v(getClass(), "DefaultParseRequest received runnable");
      LayoutProcessorThread.get().process(runnable);
    }

    @Override
    public void executeUI(Runnable runnable) {
      // Requires a non-null activity.
      getActivity().runOnUiThread(runnable);
    }

    @Override
    public Reloader createReloader() {
      // Requests built from a stream or reader have no url, so there is nothing to reload and a
      // no-op reloader is returned.
      return (url == null ? NullReloader.INSTANCE : new InlineReloader());
    }

    @Override
    public RequestInfo getRequestInfo() {
      return requestInfo;
    }

    @Override
    public Optional<AnalyticsLogger> getAnalyticsLogger() {
      return analyticsLoggerOptional;
    }
  }

  /**
   * Default cancel handler installed by the constructor; finishes the activity that created the
   * request.
   */
  private class CancelRunnable implements Runnable {
    @Override
    public void run() {
      activity.finish();
    }
  }

  private class InlineReloader implements Reloader {
    @Override
    public void reload(URL baseURL, String defaultDataSource, Class dataClass, String target) {
      reload(baseURL, defaultDataSource, dataClass, target, null);
    }

    @Override
    public void reload(URL baseURL, String defaultDataSource, Class dataClass, String target, Map<String, String> arguments) {
      // A null baseURL falls back to the request's own url, which is non-null whenever an
      // InlineReloader exists.
      URL startUrl = (baseURL != null ? baseURL : url);

      Uri.Builder builder = Uri.parse(startUrl.toString()).buildUpon();
      // The target parameter is added unless the caller's arguments already supply one, so it
      // never appears twice.
      if (arguments == null || !arguments.containsKey("target")) {
        builder.appendQueryParameter("target", target);
      }
      if (arguments != null) {
        for (Map.Entry<String, String> e : arguments.entrySet()) {
          builder.appendQueryParameter(e.getKey(), e.getValue());
        }
      }

      URL requestURL;
      try {
        // Rebuilding through Uri may yield a string URL rejects; that is reported and the reload
        // is dropped.
        requestURL = new URL(builder.build().toString());
      } catch (MalformedURLException e) {
        errorSink.raise(getClass(), e, ErrorCode.UNEXPECTED_NONUSER_EXCEPTION);
        return;
      }

      Runnable loader = ParseProcessor.createUriDataRunnable(DefaultParseRequest.this, requestURL, defaultDataSource, dataClass, startUrl);
      // The reload is queued on the request thread like the first load; startUrl is passed along
      // with the built request URL.
      RequestProcessorThread.get().process(loader);
    }
  }

  /**
   * Reloader used when there is no url; both reload calls are no-ops.
   */
  private static class NullReloader implements Reloader {
    public static final Reloader INSTANCE = new NullReloader();

    @Override
    public void reload(URL baseURL, String defaultDataSource, Class dataClass, String target) {
    }

    @Override
    public void reload(URL baseURL, String defaultDataSource, Class dataClass, String target, Map<String, String> arguments) {
    }
  }

  private class InlineComponentViewRestarter implements ComponentViewRestarter {
    private final Component root;

    public InlineComponentViewRestarter(Component root) {
      this.root = root;
    }

    @Override
    public View recreateView() {
      // State is reset and listeners cleared before rebuilding, because the new layout pass
      // registers its listeners again.
      parseState.reset();
      dataReceiver.clearListeners();
      View currentView = root.getView();
      // A fresh bundle captures the current component state so the rebuilt views can restore it
      // through getGlobalSavedInstanceState().
      globalSavedInstanceState = new Bundle();
      root.onSaveInstanceState(globalSavedInstanceState);
      root.visit(new VisitorContext(new ComponentVisitor() {
        @Override
        public void visiting(Component component) {
          // Each component is marked as not current so createView builds a new view instead of
          // reusing the old one.
          component.markViewNotCurrent();
        }
      }));

      // The parent is found before conversion, because the old view has to be detached from it
      // afterwards.
      ViewGroup viewGroup = null;
      if (currentView != null) {
        ViewParent parent = currentView.getParent();
        if (parent instanceof ViewGroup) {
          viewGroup = (ViewGroup) parent;
        }
      }

      // A null callback means no componentViewReady notification is sent; the conversion runs
      // synchronously on the calling thread.
      LayoutConverter layoutConverter = new LayoutConverter(root, viewContext, null, DefaultParseRequest.this);
      layoutConverter.run();

      if (viewGroup != null) {
        // The old view is removed only after the new one exists. The caller must attach the
        // returned view itself.
        viewGroup.removeView(currentView);
      }

      return root.getView();
    }
  }


  private class InlineComponentViewReady implements ComponentViewReady {
    private final Component root;
    private final InlineComponentViewRestarter restarter;

    public InlineComponentViewReady(Component root) {
      this.root = root;
      restarter = new InlineComponentViewRestarter(root);
    }

    @Override
    public Component getRoot() {
      return root;
    }

    @Override
    public ComponentViewRestarter getRestarter() {
      return restarter;
    }
  }


  /**
   * Shared setup for all public constructors. Metadata listeners defer to the shared state, the
   * bus is private unless replaced, and cancel finishes the activity by default.
   */
  private DefaultParseRequest(Activity activity, IToolkitFragment fragment, SharedParseState sharedParseState, boolean isNoCache) {
    this.errorSink = new ErrorSink(activity, parseState);
    metaDataReceiver.deferTo(sharedParseState.getMetaDataListeners());
    this.activity = activity;
    this.fragment = fragment;
    dataReceiver = new DataReceiver(errorSink);
    eventBus = new Bus(ThreadEnforcer.ANY);
    requestInfo = new RequestInfo();
    this.isNoCache = isNoCache;
    onCancel(new CancelRunnable());
  }

  public DefaultParseRequest(Activity activity, IToolkitFragment fragment, WebRequestParams params, SharedParseState sharedParseState) {
    this(activity, fragment, sharedParseState, params.noCache);
    this.url = params.url;
    // The url must be set before createReloader() is called, so URL requests can reload.
    this.runnable = ParseProcessor.createUriRunnable(this, params);
  }

  public DefaultParseRequest(Activity activity, IToolkitFragment fragment, InputStream inputStream, SharedParseState sharedParseState) {
    this(activity, fragment, sharedParseState, false);
    this.runnable = ParseProcessor.createJsonStreamRunnable(this, inputStream);
  }

  public DefaultParseRequest(Activity activity, IToolkitFragment fragment, Reader reader, SharedParseState sharedParseState) {
    this(activity, fragment, sharedParseState, false);
    this.runnable = ParseProcessor.createJsonReaderRunnable(this, reader);
  }

  @Override
  public void configure(HttpConnectionWrapper connection) {
    // Only requests built from WebRequestParams can set isNoCache; stream and reader requests
    // never do.
    if (isNoCache) {
      connection.noCache();
    }
  }

  /**
   * Provides access to the ErrorSink that was created for this parse request.
   */
  @Override
  public ErrorSink getErrorSink() {
    return errorSink;
  }

  /**
   * @return Information about the most recent request parsed by this ParseRequest
   */
  @Override
  public RequestInfo getRequestInfo() {
    return requestInfo;
  }

  /**
   * Begins processing with the parsing process provided by the creator
   *
   * You must call at least one of whenLayoutReady() or whenComponentViewReady() prior to calling begin()
   *
   * @param savedInstanceState Bundle previously provided to an Activity in onSaveInstanceState(); can be null
   * @return ParseState object that provides information about the state of the parser
   */
  @Override
  public ParseState begin(Bundle savedInstanceState) {
    return begin(savedInstanceState, ParserLogging.NO_LOGGING);
  }

  /**
   * Begins processing with the parsing process provided by the creator, with the given minimum delay before parsing begins
   *
   * You must call at least one of whenLayoutReady() or whenComponentViewReady() prior to calling begin()
   *
   * @param savedInstanceState Bundle previously provided to an Activity in onSaveInstanceState(); can be null
   * @param delayInMiliiseconds delay in milliseconds before parsing begins
   * @return ParseState object that provides information about the state of the parser
   */
  @Override
  public ParseState begin(Bundle savedInstanceState, long delayInMiliiseconds) {
    return begin(savedInstanceState, delayInMiliiseconds, ParserLogging.NO_LOGGING);
  }

  /**
   * Begins processing with the parsing process provided by the creator
   *
   * You must call at least one of whenLayoutReady() or whenComponentViewReady() prior to calling begin()
   *
   * @param savedInstanceState Bundle previously provided to an Activity in onSaveInstanceState(); can be null
   * @param parserLogging WITH_LOGGING enables extra parser logging; provide NO_LOGGING to disable it
   * @return ParseState object that provides information about the state of the parser
   */
  @Override
  public ParseState begin(Bundle savedInstanceState, ParserLogging parserLogging) {
    return begin(savedInstanceState, 0, parserLogging);
  }

  /**
   * Begins processing with the parsing process provided by the creator, with the given minimum delay before parsing begins.
   * <p>
   * You must call at least one of whenLayoutReady() or whenComponentViewReady() prior to calling begin()
   *
   * @param savedInstanceState   Bundle previously provided to an Activity in onSaveInstanceState(); can be null
   * @param delayInMilliseconds  delay in milliseconds before parsing begins
   * @param parserLogging WITH_LOGGING enables extra parser logging; provide NO_LOGGING to disable it
   * @return ParseState object that provides information about the state of the parser
   */
  @Override
  public ParseState begin(Bundle savedInstanceState, long delayInMilliseconds, ParserLogging parserLogging) {
    //Ensure that layoutReady or componentViewReady was called.
    if (layoutReady == null && componentViewReady == null) {
      // Without either callback the parse result would never reach the caller, so it is refused
      // before any work is queued.
      throw new IllegalArgumentException("whenLayoutReady() or whenComponentViewReady() must be provided");
    }

    // Stored before processing starts, because the first createView reads it.
    globalSavedInstanceState = savedInstanceState;
    parseState.enableLogging(parserLogging == ParserLogging.WITH_LOGGING);
    parseState.start();
    // The parse runs on the request processor thread after at least the given delay; begin()
    // returns at once.
    RequestProcessorThread.get().process(runnable, delayInMilliseconds);
    return parseState;
  }

  /**
   * Executes the given runnable on the UI thread
   *
   * @param runnable Runnable with code you want executed on the UI thread
   */
  @Override
  public void executeUI(Runnable runnable) {
    activity.runOnUiThread(runnable);
  }

  /**
   * Adds a DataListener of the specified type for the given ID.  This allows a client class
   * to create a type-safe callback that can then be called when incoming data matches
   * the given type, with either a single object or an array of objects of the given type.
   *
   * @param id The ID of the data that should be delivered to this DataListener
   * @param clazz The Class object corresponding to the expected data
   * @param receiver The object that will be called asynchronously when data is received
   * @param <T> The type of data that this DataListener expects
   *
   * @return This ParseRequest, for ease of fluent style
   */
  @Override
  public <T> ParseRequest addDataListener(String id, Class<T> clazz, TypedReceiver<T> receiver) {
    dataReceiver.addListener(id, clazz, receiver);
    counter++;
    return this;
  }

  /**
   * Adds a MetaDataListener of the specified type for the given ID.  This allows a client class
   * to create a type-safe callback that can then be called when incoming metadata matches
   * the given type, with either a single object or an array of objects of the given type.
   *
   * @param id The ID of the meta data that should be delivered to this DataListener
   * @param clazz The Class object corresponding to the expected meta data
   * @param receiver The object that will be called asynchronously when meta data is received
   * @param <T> The type of data that this MetaDataListener expects
   *
   * @return This ParseRequest, for ease of fluent style
   */
  @Override
  public <T> ParseRequest addMetaDataListener(String id, Class<T> clazz, TypedReceiver<T> receiver) {
    metaDataReceiver.addListener(id, clazz, receiver);
    return this;
  }

  /**
   * Provides a bus to the client for event delivery, instead of the parser creating a private bus.
   */
  @Override
  public ParseRequest withSharedEventBus(Bus eventBus) {
    // Must be called before createViewContext(), because each ViewContext copies the bus when it
    // is made.
    this.eventBus = eventBus;
    return this;
  }

  /**
   * Sets the retry handler which will be called when the user has asked to retry
   * to recover from an error.
   *
   * @param retryHandler Runnable that will be executed when the user asks to retry their operation
   *
   * @return This ParseRequest, for ease of fluent coding style
   */
  @Override
  public ParseRequest onRetry(Runnable retryHandler) {
    errorSink.setRetryHandler(retryHandler);
    return this;
  }

  /**
   * Sets the cancel handler for this parse request.  By default one is assigned that will
   * close the activity that was used to initialize the ParseRequest.  Assign your own to
   * replace that cancel handler.
   *
   * @param cancelHandler Runnable that will be executed when the user asks to cancel their operation
   *
   * @return This ParseRequest, for ease of fluent coding style
   */
  @Override
  public ParseRequest onCancel(Runnable cancelHandler) {
    errorSink.setCancelHandler(cancelHandler);
    return this;
  }

  /**
   * Provides access to this ParseRequest's EventBusManager, which is used for event subscription
   * and posting.
   */
  @Override
  public EventBusManager getEventBusManager() {
    return this;
  }

  @Override
  public void registerEventBusSubscriber(Object subscriber) {
    try {
      eventBus.register(subscriber);
    } catch (Exception ex) {
      errorSink.raise(getClass(), ex, ErrorCode.OTTO_BUS_REG_DEREG_ERROR);
    }
  }

  @Override
  public void unregisterEventBusSubscriber(Object subscriber) {
    try {
      eventBus.unregister(subscriber);
    } catch (Exception ex) {
      errorSink.raise(getClass(), ex, ErrorCode.OTTO_BUS_REG_DEREG_ERROR);
    }

  }

  @Override
  public void postEvent(Object event) {
    eventBus.post(event);
  }

  /**
   * Sets the runnable that will be executed when the stream is ready.
   *
   * @param streamReady Runnable without parameters
   *
   * @return This ParseRequest, for ease of fluent coding style
   */
  @Override
  public ParseRequest whenStreamReady(Runnable streamReady) {
    this.streamReady = streamReady;
    return this;
  }

  /**
   * Sets the runnable that will be executed when the layout's root Component is ready.
   *
   * @param layoutReady Runnable that takes the root Component as its parameter
   *
   * @return This ParseRequest, for ease of fluent coding style
   */
  @Override
  public ParseRequest whenLayoutReady(TypedRunnable<Component> layoutReady) {
    this.layoutReady = layoutReady;
    return this;
  }

  /**
   * Sets the one-shot runnable that will be executed on the UI thread when the
   * UI has been created for the provided root Component.
   * No data is required before it is executed.
   *
   * @param context The Context a method such as Component.createView() requires
   * @param componentViewReady Callback that will have access to the Component's root view.
   * @return This ParseRequest, for ease of fluent coding style
   */
  @Override
  public ParseRequest whenComponentViewReady(Context context, TypedRunnable<ComponentViewReady> componentViewReady) {
    return whenComponentViewReady(context, DataPriority.NONE, componentViewReady);
  }

  /**
   * Sets the one-shot runnable that will be executed on the UI thread when the
   * UI has been created for the provided root Component and data of at least
   * the required priority has been received.
   *
   * @param context The Context a method such as Component.createView() requires
   * @param requiredDataPriority The DataPriority level of data that must be received before executing the callback
   * @param componentViewReady Callback that will have access to the Component's root view.
   * @return This ParseRequest, for ease of fluent coding style
   */
  @Override
  public ParseRequest whenComponentViewReady(Context context, DataPriority requiredDataPriority, TypedRunnable<ComponentViewReady> componentViewReady) {
    this.viewContext = context;
    // Sets the data cutoff that LayoutConverter waits for; it defaults to HIGH until this is
    // called.
    this.viewDataPriority = requiredDataPriority;
    this.componentViewReady = componentViewReady;
    return this;
  }

  /**
   * Specifies the runnable to execute when the serialization data requests a navigation action
   *
   * @param onNavigate Runnable that takes a Uri parameter; call it when the system has a Uri it wants to trigger navigation to.
   *
   * @return This ParseRequest, for ease of fluent coding style
   */
  @Override
  public ParseRequest onNavigate(TypedRunnable<Uri> onNavigate) {
    this.onNavigate = onNavigate;
    return this;
  }

  /**
   * Assigns a handler to the ParseRequest that will be called when parsing is complete.
   *
   * @param complete Runnable that takes a CountDownLatch parameter
   * @return This ParseRequest, for ease of fluent coding style
   */
  @Override
  public ParseRequest whenComplete(TypedRunnable<CountDownLatch> complete) {
    this.complete = complete;
    return this;
  }

  public DataPriority getViewPriority() {
    return viewDataPriority;
  }

  public ProcessParseState getParseState() {
    return parseState;
  }

  public DataReceiver getDataReceiver() {
    return dataReceiver;
  }

  public Bundle getGlobalSavedInstanceState() {
    return globalSavedInstanceState;
  }

  public Runnable getStreamReady() {
    return streamReady;
  }

  public TypedRunnable<Component> getLayoutReady() {
    return layoutReady;
  }

  public TypedRunnable<ComponentViewReady> getComponentViewReady() {
    return componentViewReady;
  }

  public TypedRunnable<CountDownLatch> getComplete() {
    return complete;
  }

  public LocalMetaDataReceiver getMetaDataReceiver() {
    return metaDataReceiver;
  }

  public Context getViewContext() {
    return viewContext;
  }

  public Activity getActivity() {
    return activity;
  }

  /**
   * Each call makes a new context with its own view-id map, so view ids are unique only within one
   * context.
   */
  public ViewContext createViewContext() {
    Toolkit toolkit = Toolkit.getInstance();
    return new InlineViewContext(toolkit.getAnalyticsLogger());
  }

  public ComponentViewReady createViewReady(Component root) {
    return new InlineComponentViewReady(root);
  }

  @Override
  public int getCounter() {
    return counter;
  }

  @Override
  public void resetCounter() {
    counter = 0;
  }
}
