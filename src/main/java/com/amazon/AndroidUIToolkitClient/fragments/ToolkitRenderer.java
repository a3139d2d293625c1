/*
 * Renders one toolkit page into a container supplied by the caller. renderViewHierarchy stores the
 * container and builds a ParseRequest. Its callbacks place the root view, record the root
 * component, handle retry, cancel and navigation, and then watch for the next global layout to
 * report that loading stopped. One ToolkitRenderingEventListener hears each stage. The request,
 * restarter, root component and ready flag are shared across calls and gate save, pause, resume
 * and reload, which register or unregister the fragment and activity on the request's event bus
 * and visit the components.
 */
package com.amazon.AndroidUIToolkitClient.fragments;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.amazon.AndroidUIToolkit.events.eventbus.EventBusListener;
import com.amazon.AndroidUIToolkit.events.eventbus.EventBusManager;
import com.amazon.AndroidUIToolkit.fragments.IToolkitFragment;
import com.amazon.AndroidUIToolkit.parser.ComponentViewReady;
import com.amazon.AndroidUIToolkit.parser.ComponentViewRestarter;
import com.amazon.AndroidUIToolkit.request.GenericRequestParams;
import com.amazon.AndroidUIToolkit.system.Toolkit;
import com.amazon.AndroidUIToolkit.views.UIScrollView;
import com.amazon.AndroidUIToolkitClient.R;
import com.amazon.AndroidUIToolkitClient.helpers.ParseRequestHelper;
import com.amazon.AndroidUIToolkitContracts.components.Component;
import com.amazon.AndroidUIToolkitContracts.components.ComponentVisitor;
import com.amazon.AndroidUIToolkitContracts.components.Resumable;
import com.amazon.AndroidUIToolkitContracts.components.VisitorContext;
import com.amazon.AndroidUIToolkitContracts.logging.ErrorCode;
import com.amazon.AndroidUIToolkitContracts.logging.ErrorModel;
import com.amazon.AndroidUIToolkitContracts.logging.Logs;
import com.amazon.AndroidUIToolkitContracts.parser.DataPriority;
import com.amazon.AndroidUIToolkitContracts.parser.ParseRequest;
import com.amazon.AndroidUIToolkitContracts.parser.ParserLogging;
import com.amazon.AndroidUIToolkitContracts.parser.TypedRunnable;
import com.amazon.AndroidUIToolkitContracts.util.CompatibilityUtils;

import java.util.concurrent.CountDownLatch;

/**
 *Class holding all the logic for rendering the view hierarchy for a AUIT view.
 */
public class ToolkitRenderer {
    /**
     * Set in setupBeforeRendering to the container's observer; the field keeps it after the
     * one-shot listener removes itself.
     */
    protected ViewTreeObserver observer = null;
    /**
     * When true, onStartPageLoading replaces the container's contents with a progress bar until
     * the root view takes its place.
     */
    boolean shouldShowProgressAnimation = false;
    protected int counter = 0;
    /**
     * Replaced on every bootstrap, retries included, and null before the first one; pause and
     * resume check it before they touch the event bus.
     */
    protected ParseRequest parseRequest;
    View progressAnimation;
    private ToolkitRenderingEventListener renderingEventListener;
    /**
     * Taken from the view-ready callback; reload does nothing until it is set.
     */
    private ComponentViewRestarter restarter;
    /**
     * Set by the layout-ready callback, apart from view attachment, so save, pause and resume need
     * both it and the ready flag.
     */
    private Component rootComponent;
    /**
     * True once the root view is in the container; reload clears it while the view is swapped.
     */
    private boolean isViewTreeReadyAndAttached;
    protected ViewGroup viewContainer;
    private Activity mActivity;
    private IToolkitFragment mFragment;

    public ToolkitRenderer(Activity activity, IToolkitFragment fragment) {
        // Defaults to no progress animation.
        this(activity, fragment, false);

    }

    public interface ToolkitRenderingEventListener {
        public void onEventBusReady(EventBusManager eventBusManager);

        public void onViewReady(com.amazon.AndroidUIToolkitContracts.components.Component component);

        public void onViewReplaced(View oldView, View newView);

        public void onLayoutReady(Component component);

        public void onLayoutProcessingComplete();

        public void onStartPageLoading();

        public void onStopPageLoading();
    }

    public void addRenderingEventListener(ToolkitRenderingEventListener listener) {
        // Only one listener is kept; a second call replaces the first.
        renderingEventListener = listener;
    }

    public ToolkitRenderer(Activity activity, IToolkitFragment fragment, boolean showProgressAnimation) {
        mActivity = activity;
        mFragment = fragment;
        isViewTreeReadyAndAttached = false;
        shouldShowProgressAnimation = showProgressAnimation;

    }

    public void renderViewHierarchy(ViewGroup viewContainer, GenericRequestParams params,
                                    Bundle savedInstanceState) {
        this.viewContainer = viewContainer;
        // delayLoadMs applies only to this first begin, because retries restart with zero delay.
        bootstrapViewHierarchy(params.uri, savedInstanceState, params.delayLoadMs, params.suppressAnalytics, params.noCache, params.fromUri);
    }

    public void updateViewContainer(ViewGroup newViewContainer) {
        // Only changes where later views are added and removed; the view already shown is not
        // moved.
        this.viewContainer = newViewContainer;
    }

    public void reloadViewHierarchy(boolean attachToPreviousViewContainer) {
        // Needs the restarter from an earlier view-ready callback, and it reads the old view from
        // rootComponent, so layout-ready must also have run. With false the old view is removed
        // and the new one is left for the caller to attach, and the ready flag is set in either
        // case.
        if(restarter != null) {
            isViewTreeReadyAndAttached = false;
            final View oldView = rootComponent.getView();
            final View newView = restarter.recreateView();
            onBaseViewReplaced(oldView, newView, attachToPreviousViewContainer);
        }
    }

    /**
     * Save state of parent Fragment if rootComponent is visible
     *
     * @param saveInstanceState
     */
    public void saveComponentsState(final Bundle saveInstanceState) {
        // Skipped until the view is attached, so a close during loading saves no component state.
        if (rootComponent != null && isViewTreeReadyAndAttached) {
            rootComponent.onSaveInstanceState(saveInstanceState);
        }
    }

    /**
     * Pause all the resumable components.
     */
    public void pauseComponents() {
        Logs.d(this.getClass(), "ToolkitRenderer OnPause");

        if (parseRequest != null) {
            EventBusManager busManager = parseRequest.getEventBusManager();
            // Each of the fragment and the activity is unregistered only if it implements
            // EventBusListener; the dialog fragment does.
            if (mFragment instanceof EventBusListener) {
                busManager.unregisterEventBusSubscriber(mFragment);
            }

            if (mActivity instanceof EventBusListener) {
                busManager.unregisterEventBusSubscriber(mActivity);
            }
        }

        if (rootComponent != null && isViewTreeReadyAndAttached) {
            // Each visited component that implements Resumable is paused; the visit is narrowed
            // with onlyIfViewCurrent.
            rootComponent.visit(new VisitorContext(new ComponentVisitor() {
                @Override
                public void visiting(Component component) {
                    if (component instanceof Resumable) {
                        Resumable resumable = (Resumable) component;
                        resumable.onPause();
                    }
                }
            }).onlyIfViewCurrent());
        }
    }

    /**
     * Resume all the resumable components.
     */
    public void resumeComponents() {
        Logs.d(this.getClass(), "ToolkitRenderer OnResume");
        // The mirror of pauseComponents. It is also called from the view-ready and view-replaced
        // callbacks, so bus registration happens on first attach without waiting for a lifecycle
        // resume.
        if (parseRequest != null) {
            EventBusManager busManager = parseRequest.getEventBusManager();
            if (mFragment instanceof EventBusListener) {
                busManager.registerEventBusSubscriber(mFragment);
            }

            if (mActivity instanceof EventBusListener) {
                busManager.registerEventBusSubscriber(mActivity);
            }
        }

        if (rootComponent != null && isViewTreeReadyAndAttached) {
            rootComponent.visit(new VisitorContext(new ComponentVisitor() {
                @Override
                public void visiting(Component component) {
                    if (component instanceof Resumable) {
                        Resumable resumable = (Resumable) component;
                        resumable.onResume();
                    }
                }
            }).onlyIfViewCurrent());
        }
    }

    public void stopComponents() {
        //Empty does nothing.
    }

    /**
     * Bootstraps the necessary callback methods
     *
     * @param uri
     * @param savedInstanceState
     * @param delayInMilliseconds
     */
    private void bootstrapViewHierarchy(final Uri uri, final Bundle savedInstanceState, final long delayInMilliseconds,
                                        final boolean suppressAnalytics, final boolean isNoCache, final Uri fromUri) {
        try {
            // A fresh request is built on each call; onEventBusReady lets the listener reach the
            // bus before parsing begins.
            GenericRequestParams params = new GenericRequestParams();
            params.uri = uri;
            params.fromUri = fromUri;
            params.suppressAnalytics = suppressAnalytics;
            params.noCache = isNoCache;
            parseRequest = ParseRequestHelper.getParseRequest(mActivity, mFragment, params);

            if (parseRequest != null && renderingEventListener != null) {
                renderingEventListener.onEventBusReady(parseRequest.getEventBusManager());
            }
            // Runs before begin so the progress bar, if enabled, shows while parsing.
            onStartPageLoading();
            parseRequest.onRetry(new Runnable() {
                @Override
                public void run() {
                    // A retry rebuilds the whole request with the same arguments and saved state
                    // but with zero delay.
                    bootstrapViewHierarchy(uri, savedInstanceState, 0, suppressAnalytics, isNoCache, fromUri);
                }
            }).onCancel(new Runnable() {
                @Override
                public void run() {
                    // Cancelling finishes the host activity, not only the dialog.
                    mActivity.finish();
                }
            }).whenComponentViewReady(mActivity, DataPriority.LOW, new TypedRunnable<ComponentViewReady>() {
                @Override
                public void run(ComponentViewReady value) {
                    onBaseViewReady(value);
                }
            }).whenLayoutReady(new TypedRunnable<Component>() {
                @Override
                public void run(Component value) {
                    onBaseLayoutReady(value);
                }
            }).whenComplete(new TypedRunnable<CountDownLatch>() {
                @Override
                public void run(CountDownLatch allDone) {
                    onBaseComplete();
                }
            }).onNavigate(new TypedRunnable<Uri>() {
                @Override
                public void run(Uri uri) {
                    onBaseNavigate(uri);
                }
            })
                    .begin(savedInstanceState, delayInMilliseconds, ParserLogging.WITH_LOGGING);

        } catch (final Exception ex) {
            // Any exception while building or starting the request is only logged here; nothing is
            // shown and no retry is scheduled.
            Toolkit.logOfLastResort(new ErrorModel(this.getClass(), ex, ErrorCode.UNEXPECTED_NONUSER_EXCEPTION));
        }
    }

    /**
     * Called before bootstrapping the view hierarchy while request is being added.
     */
    private void onStartPageLoading() {

        if (shouldShowProgressAnimation) {
            if (viewContainer != null) {
                LayoutInflater inflater = mActivity.getLayoutInflater();
                // Inflated without attaching, then added after the container is cleared, so the
                // progress bar is its only child.
                progressAnimation = inflater.inflate(R.layout.uit_progress_bar, viewContainer, false);
                viewContainer.removeAllViews();
                viewContainer.addView(progressAnimation);
            }
        }
        if (renderingEventListener != null) {
            renderingEventListener.onStartPageLoading();
        }
    }

    /**
     * Called when view component root is available.
     *
     * @param value
     */
    private void onBaseViewReady(final ComponentViewReady value) {
        // The restarter is kept for later reloads. Clearing the container removes the progress bar
        // or earlier content, and the root then gets full width and wraps its own height.
        restarter = value.getRestarter();
        viewContainer.removeAllViews();
        viewContainer.addView(value.getRoot().getView(), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        isViewTreeReadyAndAttached = true;

        // A UIScrollView container also receives bus events; it is registered here, while pause
        // and resume register only the fragment and activity.
        if (viewContainer instanceof UIScrollView) {
            parseRequest.getEventBusManager().registerEventBusSubscriber(viewContainer);
        }

        if (renderingEventListener != null) {
            renderingEventListener.onViewReady(value.getRoot());
        }
        // Register the parent Fragment & Activity on the event bus and resume the components
        resumeComponents();
    }

    /**
     * Called when layout is available.
     *
     * @param component
     */
    private void onBaseLayoutReady(Component component) {
        // Stores the root that save, pause, resume and reload act on.
        rootComponent = component;
        if (renderingEventListener != null) {
            renderingEventListener.onLayoutReady(component);
        }
    }

    /**
     * Called when view is replaced, resumes the components afterwards.
     *
     * @param oldView
     * @param newView
     */
    private void onBaseViewReplaced(View oldView, View newView, boolean attachToPreviousViewContainer) {
        viewContainer.removeView(oldView);
        if (attachToPreviousViewContainer) {
            // The new view gets the same layout params as on first attach: full width, wrapped
            // height.
            viewContainer.addView(newView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        isViewTreeReadyAndAttached = true;

        if (renderingEventListener != null) {
            renderingEventListener.onViewReplaced(oldView, newView);
        }
        resumeComponents();
    }
    /**
     * Called when a navigation is specified in the screen.
     *
     * @param uri
     */
    private void onBaseNavigate(Uri uri) {
        // Page navigation goes to the fragment, which for the dialog fragment passes it on to a
        // UITContainer activity.
        mFragment.navigateTo(uri);
    }

    /**
     * Called when the view hierarchy is complete.
     */
    private void onBaseComplete() {
        // The observer is added only after parsing completes, so the first global layout after
        // that marks the render finished.
        setupBeforeRendering();
        if (renderingEventListener != null) {
            renderingEventListener.onLayoutProcessingComplete();
        }
    }

    /**
     * Called when page finished loading.
     */
    private void onStopPageLoading() {
        if (renderingEventListener != null) {
            renderingEventListener.onStopPageLoading();
        }
    }

    /**
     * Adds a layout observer to detect when rendering has finished.
     */
    private void setupBeforeRendering() {
        Logs.d(this.getClass(), "Setting up Rendering Measurement, Adding ViewTree Observer");
        // With no container no observer is added, so stop-loading never fires and the dialog's
        // render timing is never stopped.
        if (viewContainer != null) {
            // Register a view tree observer to determine when the page has completed rendering.  When rendering is
            // complete, the listener is notified that page loading has stopped
            observer = viewContainer.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed on its first call, so stop-loading is reported once for each
                    // completed parse.
                    CompatibilityUtils.removeOnGlobalLayoutListener(viewContainer, this);
                    onStopPageLoading();
                }
            });
        }
    }

    public int getCounter() {
        return counter;
    }

    public void resetCounter() {
        // Only zeroes the counter that getCounter returns.
        counter = 0;
    }
}
