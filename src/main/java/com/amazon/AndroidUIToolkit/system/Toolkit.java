package com.amazon.AndroidUIToolkit.system;

import android.util.Log;

import com.amazon.AndroidUIToolkit.parser.ComponentFactories;
import com.amazon.AndroidUIToolkit.parser.DefaultLayoutParser;
import com.amazon.AndroidUIToolkit.parser.SharedParseState;
import com.amazon.AndroidUIToolkit.threading.SingletonSimplePool;
import com.amazon.AndroidUIToolkit.workers.LayoutProcessorThread;
import com.amazon.AndroidUIToolkit.workers.RequestProcessorThread;
import com.amazon.AndroidUIToolkitContracts.analytics.AnalyticsLogger;
import com.amazon.AndroidUIToolkitContracts.components.Component;
import com.amazon.AndroidUIToolkitContracts.logging.ErrorCode;
import com.amazon.AndroidUIToolkitContracts.logging.ErrorDispatcher;
import com.amazon.AndroidUIToolkitContracts.logging.ErrorFilter;
import com.amazon.AndroidUIToolkitContracts.logging.ErrorHandler;
import com.amazon.AndroidUIToolkitContracts.logging.ErrorMessageResolver;
import com.amazon.AndroidUIToolkitContracts.logging.ErrorModel;
import com.amazon.AndroidUIToolkitContracts.navigation.RoutesReceiver;
import com.amazon.AndroidUIToolkitContracts.parser.LayoutParser;
import com.amazon.AndroidUIToolkitContracts.parser.Resolver;
import com.amazon.AndroidUIToolkitContracts.parser.TypedReceiver;
import com.amazon.AndroidUIToolkitContracts.parser.TypedRunnable;
import com.amazon.AndroidUIToolkitContracts.request.CookieCollector;
import com.amazon.AndroidUIToolkitContracts.serialization.MapValue;
import com.amazon.AndroidUIToolkitContracts.theming.ThemeReceiver;

import java.util.concurrent.CountDownLatch;

/**
 * UIToolkit brings up the core UIToolkit systems, and a few libraries such as componenets and parsers.
 * Entry-point for interacting with UIToolkit.
 */
@SuppressWarnings("unchecked")
public final class Toolkit {
    /**
     * Lazily set by getInstance() with no locking, so only one thread should make the first call.
     */
    private static Toolkit instance = null;
    /**
     * Non-null means start-up failed; getLayoutParser() and logOfLastResort() check it to refuse
     * work and to avoid dispatching through a half-started system.
     */
    private Exception initializationException;
    private boolean sendMetrics = false;
    private boolean outputMetrics = true;
    private boolean useV2Namespaces = true;

    private AnalyticsLogger analyticsLogger;

    /**
     * Ensure that required UIToolkit libraries and systems are available and initialized.
     */
    private Toolkit() {
        try {
            // The count of 2 matches the two worker threads started below; each must count down
            // once or await() blocks forever.
            CountDownLatch threadStartSignal = new CountDownLatch(2);

            //Start the two main threads that UIToolkit relies upon
            RequestProcessorThread.get().startThread(threadStartSignal);
            // Both threads are started before waiting, so they come up in parallel instead of one
            // after the other.
            LayoutProcessorThread.get().startThread(threadStartSignal);

            //Create the shared thread pool
            SingletonSimplePool.getInstance();


            //Wait for both threads to signal that they have started
            threadStartSignal.await();
        } catch (Exception ex) {
            // The failure is kept rather than thrown, so construction still completes and later
            // callers get a logged error and null parser instead of an exception.
            this.initializationException = new RuntimeException("UIToolkit failed to initialize", ex);
            // getInstance() in logOfLastResort, on this thread, gets this instance instead of
            // starting a second construction.
            Toolkit.instance = this;
            Toolkit.logOfLastResort(new ErrorModel(Toolkit.class, ex, ErrorCode.FAILED_TO_START_UITOOLKIT));
        }

        //Register global handlers that parsers will trigger
        this.addSharedMetaDataListener("routes", MapValue.class, new RoutesReceiver());
        // These listeners are registered even when start-up failed, because they sit outside the
        // try block.
        this.addSharedMetaDataListener("theme", String.class, new ThemeReceiver());
    }

    /**
     * Retrieve the shared instance of Toolkit, creating it on first use
     * @return The initialized instance of Toolkit
     */
    public static synchronized Toolkit getInstance() {
        // Synchronized: a second construction racing the first would wait forever for worker
        // threads that are already started.
        if (Toolkit.instance == null) {
            Toolkit.instance = new Toolkit();
        }

        return Toolkit.instance;
    }

    /**
     * Delegate for SharedParseState.addSharedMetaDataListener()
     * Recieve metadata from a document as it is processed.
     *
     * @param id       the name of the shared object
     * @param clazz    the type the shared object is expected to send
     * @param callback the receiver of the shared object
     * @param <T>      the type of object the sender can send
     * @return this instance of Toolkit, to support fluent chaining
     */
    public <T> Toolkit addSharedMetaDataListener(String id, Class<T> clazz, TypedReceiver<T> callback) {
        // All listener registration lives in the SharedParseState singleton, so every Toolkit call
        // adds to one process-wide set.
        SharedParseState.getInstance().addSharedMetaDataListener(id, clazz, callback);
        return this;
    }

    /**
     * Delegate for SharedParseState.addSharedErrorHandler()
     * Add an error handler
     *
     * @param filter       runs against the error to check whether the handler should be called at all
     * @param errorHandler handles the error
     * @return the instance of Toolkit, to support fluent chaining
     */
    public Toolkit addSharedErrorHandler(ErrorFilter filter, ErrorHandler errorHandler) {
        SharedParseState.getInstance().addSharedErrorHandler(filter, errorHandler);
        return this;
    }


    /**
     * Delegate for SharedParseState.addSharedErrorHandler()
     * Add an error handler
     * @param errorHandler handles the error
     * @return the instance of Toolkit, to support fluent chaining
     */
    public Toolkit addSharedErrorHandler(ErrorHandler errorHandler) {
        SharedParseState.getInstance().addSharedErrorHandler(errorHandler);
        return this;
    }

    /**
     * Set the error message resolver used by ErrorModel
     * @param errorMessageResolver resolves the message to an appropriate end-user message
     * @return the instance of Toolkit, to support fluent chaining
     */
    public Toolkit addSharedErrorMessageResolver(ErrorMessageResolver errorMessageResolver) {
        // Sets a static resolver on ErrorModel, so it replaces any resolver set earlier for every
        // caller.
        ErrorModel.setErrorMessageResolver(errorMessageResolver);
        return this;
    }

    /**
     * Registers a package of components with a resolver created for the package's namespace
     *
     * @param component    a {@link Package} of components
     * @return the instance of Toolkit, to support fluent chaining
     */
    public Toolkit addComponentsPackage(com.amazon.AndroidUIToolkitContracts.parser.Package<Component> component) {
        // Checked before any resolver is created, so a null package leaves no partly registered
        // namespace.
        if(component == null) {
            throw new IllegalArgumentException("Package cannot be null");
        }

        // The resolver is scoped to the package's own namespace; the package then registers its
        // components into it.
        component.registerWithResolver(ComponentFactories.COMPONENTS.createResolver(component.getNamespace()));
        return this;
    }

    /**
     * Creates a resolver for the given convention and passes it to the delegate
     *
     * @param convention the applicable convention
     * @param delegate   the behavior invoked with the resolver created for the convention
     * @return the instance of Toolkit, to support fluent chaining
     * @deprecated use {@link #addComponentsPackage(com.amazon.AndroidUIToolkitContracts.parser.Package)} instead
     */
    @Deprecated
    public Toolkit addResolver(String convention, TypedRunnable<Resolver<Component>> delegate) {
        // Only the delegate is checked; a null convention is passed on to createResolver
        // unchanged.
        if (delegate == null) {
            throw new IllegalArgumentException("resolver cannot be null");
        }

        delegate.run(ComponentFactories.COMPONENTS.createResolver(convention));
        return this;
    }

    /**
     * Delegate for SharedParseState.addHeader()
     * add a header to a web request
     * @param name the header name
     * @param value the header value
     * @return Toolkit instance for chaining configuration
     */
    public Toolkit setHeader(String name, String value) {
        SharedParseState.getInstance().addHeader(name, value);
        return this;
    }

    /**
     * Delegate for SharedParseState.setUserAgent()
     * Set the user-agent string
     * @param userAgent the user-agent string
     * @return Toolkit instance for chaining configuration
     */
    public Toolkit setUserAgent(String userAgent) {
        SharedParseState.getInstance().setUserAgent(userAgent);
        return this;
    }

    /**
     * Delegate for SharedParseState.addCookie()
     * Add a cookie to a web request
     * @param name the cookie name
     * @param value the cookie value
     * @return the instance of Toolkit, to support fluent chaining
     */
    public Toolkit addCookie(String name, String value) {
        SharedParseState.getInstance().addCookie(name, value);
        return this;
    }

    /**
     * Delegate for SharedParseState.addCookieCollector()
     * Register logic to be run before a request to add cookies
     * @param collector callback to generate cookies
     * @return the instance of Toolkit, to support fluent chaining
     */
    public Toolkit addCookieCollector(TypedRunnable<CookieCollector> collector) {
        SharedParseState.getInstance().addCookieCollector(collector);
        return this;
    }

    /**
     * Delegate for SharedParseState.addJavascriptInterface()
     * Register a class as a javascript interface.
     * @param clazz The class of the interface. Should have public methods
     * @param handle The name the interface is exposed under
     * @return the instance of Toolkit, to support fluent chaining
     */
    public Toolkit addJavascriptInterface(Class clazz, String handle) {
        SharedParseState.getInstance().addJavascriptInterface(clazz, handle);
        return this;
    }

    /**
     * Delegate for SharedParseState.addJavascriptInterface()
     * Register an object as a javascript interface.
     * @param obj The object with public methods
     * @param handle The name the interface is exposed under
     * @return the instance of Toolkit, to support fluent chaining
     */

    public Toolkit addJavascriptInterface(Object obj, String handle) {
        SharedParseState.getInstance().addJavascriptInterface(obj, handle);
        return this;
    }

    /**
     * returns the DefaultLayoutParser instance to use.
     *
     * @return the DefaultLayoutParser instance, or null if UIToolkit failed to initialize
     */
    public LayoutParser getLayoutParser() {
        // Callers must handle a null parser when start-up failed; the failure is logged on every
        // call, not only the first.
        if (initializationException != null) {
            logOfLastResort(new ErrorModel(this.getClass(), ErrorCode.USING_UITOOLKIT_AFTER_FAILED_START, initializationException.getMessage()));
            return null;
        } else {
            return DefaultLayoutParser.getInstance();
        }
    }

    /**
     * Dispatches the error normally if Toolkit initialized successfully; otherwise logs it,
     * falling back to the Android log.
     * @param errorModel The error model
     */
    public static void logOfLastResort(ErrorModel errorModel) {
        // Dispatch through handlers happens only after a successful start; otherwise it falls back
        // to ErrorDispatcher.log and then to the Android log.
        if(getInstance() != null && getInstance().initializationException == null) {
            ErrorDispatcher.dispatch(errorModel, null);
        } else {
            // Android logging is used only when ErrorDispatcher.log reports that nothing handled
            // the error.
            if(!ErrorDispatcher.log(errorModel)) {
                if(errorModel.getThrowable() != null) {
                    Log.e("AndroidUIToolkit", errorModel.getEndUserMessage(), errorModel.getThrowable());
                } else {
                    Log.e("AndroidUIToolkit", errorModel.getEndUserMessage());
                }
            }
        }
    }

    /**
     * Enable or disable sending of metrics
     * @param sendMetrics send metrics
     * @return this with sending of metrics enabled or disabled
     */
    public Toolkit setSendMetrics(boolean sendMetrics) {
        this.sendMetrics = sendMetrics;
        return this;
    }

    /**
     * enable or disable logging of metrics
     * @param outputMetrics write metrics to the log console
     * @return this with logging of metrics enabled or disabled
     */
    public Toolkit setOutputMetrics(boolean outputMetrics) {
        this.outputMetrics = outputMetrics;
        return this;
    }

    /**
     * Enable/disable support for v2 versions of components
     * @param useV2Namespaces use v2 version of components
     * @return this with the flag turned on or off
     */
    public Toolkit setUseV2Namespaces(boolean useV2Namespaces) {
        this.useV2Namespaces = useV2Namespaces;
        return this;
    }

    /**
     * Get whether or not UIToolkit should use v2 version of components
     * @return useV2Namespaces flag
     */
    public boolean getUseV2Namespaces() {
        return useV2Namespaces;
    }

    /**
     * get a value indicating whether sending of metrics is enabled or disabled
     * @return sendMetrics flag
     */
    public boolean getSendMetrics() {
        return sendMetrics;
    }

    /**
     * get a value indicating whether logging of metrics is enabled or disabled
     * @return outputMetrics flag
     */
    public boolean getOutputMetrics() {
        return outputMetrics;
    }
    /**
     * get the analytis logger.
     * @return the AnalyticsLogger
     */
    public AnalyticsLogger getAnalyticsLogger() {
        return analyticsLogger;
    }

    /**
     * Set the analytics logger.
     * @param analyticsLogger the analytics logger
     */
    public void setAnalyticsLogger (AnalyticsLogger analyticsLogger) { this.analyticsLogger = analyticsLogger; }
}
