package com.amazon.AndroidUIToolkitClient.fragments;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.amazon.AndroidUIToolkit.components.SelfScrollingComponent;
import com.amazon.AndroidUIToolkit.events.UIPresenterDelegate;
import com.amazon.AndroidUIToolkit.events.eventbus.EventBusManager;
import com.amazon.AndroidUIToolkit.fragments.IToolkitFragment;
import com.amazon.AndroidUIToolkit.network.NetworkDetector;
import com.amazon.AndroidUIToolkit.parser.SharedParseState;
import com.amazon.AndroidUIToolkit.request.GenericRequestParams;
import com.amazon.AndroidUIToolkit.views.UIScrollView;
import com.amazon.AndroidUIToolkitClient.R;
import com.amazon.AndroidUIToolkitClient.contracts.MeasureFirstRender;
import com.amazon.AndroidUIToolkitClient.contracts.UITContainer;
import com.amazon.AndroidUIToolkitClient.helpers.UIToolkitWebViewClient;
import com.amazon.AndroidUIToolkitContracts.components.Component;
import com.amazon.AndroidUIToolkitContracts.components.ComponentVisitor;
import com.amazon.AndroidUIToolkitContracts.components.VisitorContext;
import com.amazon.AndroidUIToolkitContracts.logging.ErrorCode;
import com.amazon.AndroidUIToolkitContracts.logging.ErrorSink;
import com.amazon.AndroidUIToolkitContracts.logging.Logs;
import com.amazon.AndroidUIToolkitContracts.navigation.RouteCache;
import com.amazon.AndroidUIToolkitContracts.navigation.structures.NavAction;
import com.amazon.AndroidUIToolkitContracts.timing.RecordTime;
import com.amazon.AndroidUIToolkitContracts.timing.Subtype;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UIToolkitFragment extends Fragment implements IToolkitFragment {

    /**
     * View of UIToolkitFragment.
     */
    protected View fragmentView;

    /**
     * Declare a new RecordTime instance
     */
    protected RecordTime recordTime = new RecordTime();

    protected ToolkitRenderer toolkitRenderer;

    /**
     * This is **IMPORTANT**: set to 'true' if the component tree
     * or inner component contains an inner component that
     * implements SelfScrollingComponent and has full-page-like layouts
     * and returns 'true' for canManageScrolling().
     *
     * When this is false, will set up the UIT Render view with a
     * default scroll view to enable scrolling of the full page
     *
     * Defaults to false (we assume the root-most component doesn't have full-page-like layouts)
     */
    protected boolean containsPageLengthSelfScrollingComponents = false;

    /**
     * This is the container in which the main UI Toolkit rendered components are
     * supposed to be placed
     */
    protected ViewGroup uitRenderedViewContainer = null;

    /**
     * This is the container in which the position fixed components are placed
     * (inflated by ToolkitRenderer, only used for proper Z ordering)
     */
    protected ViewGroup positionFixedContainer = null;

    protected NavAction.Action currentAction = NavAction.Action.ACTIVITY;

    public WebView webview = null;

    protected UITContainer uitContainerActivity = null;

    /**
     * ErrorSink, inherited from the Fragment's UITContainer.
     */
    protected ErrorSink errorSink = null;

    protected String renderTag = null;

    /**
     * An opportunity for sub-classes to modify the Fragment's Layout
     * e.g. with ads, header etc.
     *
     * Note: the UITRenderedViewContainer and positionFixedComponentContainer should still be
     * assigned to return from getUITRenderedViewContainer() and getPositionFixedComponentContainer()
     */
    @Override
    public View initializeFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (currentAction == NavAction.Action.LOADURI || currentAction == NavAction.Action.WEBACTIVITY) {
            this.fragmentView = inflater.inflate(R.layout.web_container, container, false);
        } else {
            this.fragmentView = inflater.inflate(R.layout.uit_maincontainer, container, false);

            this.uitRenderedViewContainer = (ViewGroup) fragmentView.findViewById(R.id.mainContainer);
            this.positionFixedContainer = (ViewGroup) fragmentView.findViewById(R.id.positionFixedContainer);
        }

        return fragmentView;
    }

    /**
     * Return a reference to the UITRendered Component's View container
     * This has to be a ViewGroup to allow for addView support
     *
     * @return a reference to a ViewGroup
     */
    @Override
    public ViewGroup getUITRenderedViewContainer() {
        return this.uitRenderedViewContainer;
    }

    /**
     * Return a reference to the container that will hold the position fixed components
     * @return a reference to the ViewGroup for position fixed components
     */
    @Override
    public ViewGroup getPositionFixedComponentContainer() {
        return this.positionFixedContainer;
    }

    @Override
    final public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recordTime.setContext(getActivity());
        Uri uri = getUri();
        boolean isNoCache = false;
        if (getArguments() != null) {
            isNoCache = getArguments().getBoolean("NO_CACHE");
        }

        // getUri parses getArguments() without a null check, so this fragment requires arguments
        // with a "Uri" entry even though the code around it tests getArguments() for null.
        this.renderTag = recordTime.start(getClass().getSimpleName(), Subtype.Render, uri.toString());

        if (getArguments() != null) {
            // A null "action" argument makes valueOf throw a NullPointerException, and an unknown
            // name throws IllegalArgumentException; with no arguments the field keeps its ACTIVITY
            // default.
            this.currentAction = NavAction.Action.valueOf(getArguments().getString("action"));
        }

        if (!(getActivity() instanceof UITContainer)) {
            throw new RuntimeException("UIToolkitFragment is not inside an activity implementing UITContainer.  No navigation can occur");
        }

        // Must run after currentAction is read, because initializeFragmentView picks the layout
        // from it; the web layout leaves uitRenderedViewContainer and positionFixedContainer null.
        this.fragmentView = this.initializeFragmentView(inflater, container, savedInstanceState);
        // A view made again, e.g. back from the back stack, gets its own web view set up.
        this.webview = null;

        uitContainerActivity = (UITContainer) getActivity();
        errorSink = uitContainerActivity.getErrorSink();

        GenericRequestParams params = new GenericRequestParams();
        params.uri = uri;
        params.fromUri = getFromUri();
        params.noCache = isNoCache;

        // Only these four actions render anything; any other action returns the inflated layout
        // with nothing rendered into it and toolkitRenderer left null.
        if (currentAction == NavAction.Action.ACTIVITY || currentAction == NavAction.Action.LOADINFRAGMENT) {
            // The renderer is created only for native actions, so pause, resume, stop, save and
            // reload all guard against it being null.
            this.toolkitRenderer = new ToolkitRenderer(getActivity(), this);
            renderNative(params, savedInstanceState);
        } else if (currentAction == NavAction.Action.LOADURI || currentAction == NavAction.Action.WEBACTIVITY) {
            renderWeb(savedInstanceState);
        }

        return fragmentView;
    }

    /**
     * Get the URI passed in the fragment arguments
     *
     * @return URI of the page to show
     */
    @Override
    public Uri getUri() {
        Uri uri = Uri.parse(getArguments().getString("Uri"));
        return uri;
    }


    /**
     * Get the FromURI that we navigated from
     *
     * @return The {@link android.net.Uri} of the page from which we navigated to this page
     */
    @Override
    public Uri getFromUri() {
        Bundle b = getArguments();
        Uri fromUri = null;
        if (b != null && b.containsKey("fromUri")) {
            fromUri = Uri.parse(b.getString("fromUri"));
        }
        return fromUri;
    }

    /**
     * Check whether URL is in allowed URL's list,
     * if true then return true otherwise false
     *
     * @param uri URI
     * @return boolean
     */
    private boolean isValidUri(Uri uri) {
        if (!RouteCache.getInstance(getActivity()).validateUrl(uri)) {
            Logs.d(this.getClass(), "Not allowed to load Uri " + uri.toString());
            return false;
        } else {
            return true;
        }
    }

    /**
     * reload Toolkit Renderer
     */
    @Override
    public void reload() {
        if (this.toolkitRenderer != null) {
            this.toolkitRenderer.reloadViewHierarchy(true);
        }
    }

    /**
     * Request and setup the native rendering of the view
     *
     * @param savedInstanceState Optional saved instance state
     */
    protected void renderNative(GenericRequestParams params, final Bundle savedInstanceState) {
        if (this.toolkitRenderer == null) {
            Logs.d(this.getClass(), "Toolkit Renderer not initialized");
        } else {
            ViewGroup viewContainer = this.getUITRenderedViewContainer();

            this.toolkitRenderer.addRenderingEventListener(new ToolkitRenderer.ToolkitRenderingEventListener() {

                @Override
                public void onEventBusReady(EventBusManager eventBusManager) {
                    if (UIToolkitFragment.this.getActivity() != null && !UIToolkitFragment.this.getActivity().isFinishing() && (UIToolkitFragment.this.getActivity() instanceof ToolkitCallbacksListener)) {
                        ToolkitCallbacksListener callbacksListener = (ToolkitCallbacksListener) UIToolkitFragment.this.getActivity();
                        callbacksListener.eventBusReady(eventBusManager);
                    }
                }

                @Override
                public void onViewReady(Component component) {
                    Logs.v(this.getClass(), "onViewReady Callback from ToolkitRenderer");
                }

                @Override
                public void onViewReplaced(View oldView, View newView) {
                    Logs.v(this.getClass(), "onViewReplaced Callback from ToolkitRenderer");
                }

                /**
                 * This method is called after the component graph has been parsed and constructed
                 * before the renderer begins processing the layout graph and constructing the view hierarchy
                 *
                 * This will allow the client app to do any pre-processing on the layout graph before
                 * the renderer kicks off and creates the views
                 *
                 * @param rootComponent The root of the component graph that was parsed to construct the view hierarchy
                 */
                @Override
                public void onLayoutReady(Component rootComponent) {
                    Logs.v(this.getClass(), "onLayoutReady called, layout graph is ready to be processed");

                    ComponentVisitor visitor = new ComponentVisitor() {
                        @Override
                        public void visiting(Component component) {
                            if (component instanceof SelfScrollingComponent) {
                                SelfScrollingComponent scrollableComponent = (SelfScrollingComponent) component;
                                if (scrollableComponent.canManageScrolling()) {
                                    // The flag is only ever set to true here, never cleared, so
                                    // once any self-scrolling component is found the fragment
                                    // keeps skipping the default scroll view on later layouts.
                                    UIToolkitFragment.this.containsPageLengthSelfScrollingComponents = true;
                                }
                            }
                        }
                    };
                    VisitorContext visitorContext = new VisitorContext(visitor);
                    // The whole tree is visited before deciding on the default scroll view, so one
                    // deep full-page self-scroller is enough to suppress it.
                    rootComponent.visit(visitorContext);

                    // If there isn't any full-page-like inner component that supports scroll management,
                    // then add a scrollable view as the entire container and attach it to the rootComponent's
                    // container
                    if (UIToolkitFragment.this.getActivity() != null) {
                        // add the default scroll view if there isn't any full-scroll-like inner component
                        if (!UIToolkitFragment.this.containsPageLengthSelfScrollingComponents) {
                            // force the overscroll on the UIS
                            LayoutInflater inflater = (LayoutInflater) UIToolkitFragment.this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            // Inflated with a null parent, so its own layout params are dropped;
                            // the MATCH_PARENT params are supplied when it is added below.
                            final ViewGroup scrollView = (ViewGroup) inflater.inflate(R.layout.uit_scroll_view, null);

                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                scrollView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
                            }

                            // This cast assumes the root component implements UIPresenterDelegate;
                            // if it does not, a ClassCastException is thrown here.
                            if (scrollView instanceof UIScrollView) {
                                ((UIScrollView) scrollView).setPresenterDelegate((UIPresenterDelegate) rootComponent);
                            }

                            // The view swap is posted to the UI thread, but updateViewContainer
                            // below runs at once on the calling thread, so the renderer may target
                            // the scroll view before it is attached.
                            UIToolkitFragment.this.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ((ViewGroup) UIToolkitFragment.this.fragmentView).removeAllViews();
                                    ((ViewGroup) UIToolkitFragment.this.fragmentView).addView(
                                            scrollView,
                                            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                                    );
                                }
                            });

                            // update the view container for the renderer
                            UIToolkitFragment.this.toolkitRenderer.updateViewContainer(scrollView);
                        }



                        // componentGraphReady is only delivered while the fragment is attached to
                        // an activity, and after the scroll view decision has been made.
                        if (UIToolkitFragment.this.getActivity() instanceof ToolkitCallbacksListener) {
                            ToolkitCallbacksListener callbacksListener = (ToolkitCallbacksListener) UIToolkitFragment.this.getActivity();
                            callbacksListener.componentGraphReady(rootComponent);
                        }
                    }
                }

                /**
                 * This is called when the layout graph has been processed completely by the ToolkitRenderer
                 * the renderer will send this after the view-hierarchy has been fully constructed
                 */
                @Override
                public void onLayoutProcessingComplete() {
                    Logs.v(this.getClass(), "onLayoutProcessingComplete Callback from ToolkitRenderer, Layout graph processing is complete");
                }

                @Override
                public void onStartPageLoading() {
                    Logs.v(this.getClass(), "onStartPageLoading");

                    if (UIToolkitFragment.this.getActivity() instanceof ToolkitCallbacksListener) {
                        ToolkitCallbacksListener progressClient = (ToolkitCallbacksListener) UIToolkitFragment.this.getActivity();
                        progressClient.startPageLoading();
                    }
                }

                @Override
                public void onStopPageLoading() {
                    if (UIToolkitFragment.this.getActivity() instanceof ToolkitCallbacksListener) {
                        ToolkitCallbacksListener progressClient = (ToolkitCallbacksListener) UIToolkitFragment.this.getActivity();
                        progressClient.stopPageLoading();
                    }

                    if (UIToolkitFragment.this.getActivity() != null) {
                        Application thisApplication = UIToolkitFragment.this.getActivity().getApplication();
                        if (thisApplication instanceof MeasureFirstRender) {
                            ((MeasureFirstRender) thisApplication).renderComplete();
                        }
                    }

                    // Record the end of rendering when the page is loaded
                    UIToolkitFragment.this.recordTime.stop(UIToolkitFragment.this.renderTag, true);

                    if (UIToolkitFragment.this.getArguments() != null && UIToolkitFragment.this.getArguments().containsKey("navigateTimeTag")) {
                        // This tag is put on the intent by navigateTo when it starts a new
                        // activity, so the navigation timer started in the previous screen ends
                        // when this page finishes loading.
                        RouteCache.getInstance().recordTime.stop(UIToolkitFragment.this.getArguments().getString("navigateTimeTag"));
                    }
                }
            });

            this.toolkitRenderer.renderViewHierarchy(viewContainer, params, savedInstanceState);
        }
    }

    /**
     * Request and setup the WebView rendering
     * as a fallback method
     */
    @SuppressLint({"NewApi", "AddJavascriptInterface"})
    protected void renderWeb(Bundle savedInstanceState) {

        // webView setup
        if (webview == null) {

            // The web layout is expected to contain R.id.webView; on the native layout this lookup
            // returns null and the next line throws.
            webview = (WebView) fragmentView.findViewById(R.id.webView);
            webview.setWebViewClient(new UIToolkitWebViewClient(this));

            WebSettings webSettings = webview.getSettings();
            webSettings.setUserAgentString(SharedParseState.getInstance().getUserAgent());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // attempt to let through mixed-content on lollipop+ as this
                // is what browsers do.
                webSettings.setMixedContentMode( WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }


            /*
                Javascript communication between client and native code
                [Android 4.2+(v17+)] Added method addJavascriptInterface with name to make it accessible in WebView client.
                Before that only single JavaScriptInterface were allowed.
             */
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Interfaces are registered under their map keys as JavaScript names, and only on
                // API 17 and up; older devices get no bridge and an error is raised instead.
                Map<String, Object> javascriptInterfaces = SharedParseState.getInstance().getJavascriptInterfaces();

                for (Map.Entry<String, Object> entry : javascriptInterfaces.entrySet()) {
                    webview.addJavascriptInterface(entry.getValue(), entry.getKey());
                }

            } else {
                errorSink.raise(this.getClass(), ErrorCode.JAVASCRIPT_BRIDGE_NOT_SET, Build.VERSION.SDK_INT);

                //The webview does not have the interface to talk with the android in case the
                // interface is not set
            }
            // Disable file access in the web view
            webview.getSettings().setAllowFileAccess(false);
            initWebView();
        }

        // html loading
        Uri uri = null;

        // A saved "Uri" takes precedence over the argument URI when the view is recreated.
        if (savedInstanceState != null && savedInstanceState.containsKey("Uri")) {
            uri = Uri.parse(savedInstanceState.getString("Uri"));
        } else if (getUri() != null) {
            uri = getUri();
        }

        // pass cookies added using ParseState's tag
        Map<String, String> cookies = SharedParseState.getInstance().getCookies();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        try {
            // A URI that java.net.URI rejects raises an error and returns before the page is
            // restored or loaded, leaving the web view blank.
            URI thisURI = URI.create(uri.toString());
            String useURI = thisURI.getScheme() + "://" + thisURI.getAuthority();
            for (Map.Entry<String, String> entry : cookies.entrySet()) {
                String cookieStringRep = entry.getKey() + "=" + entry.getValue() + "; ";
                cookieManager.setCookie(useURI, cookieStringRep);
            }
        } catch (IllegalArgumentException e) {
            errorSink.raise(this.getClass(), e, ErrorCode.UNEXPECTED_NONUSER_EXCEPTION);
            return;
        }

        // With saved state the web view restores its own history instead of navigating, so the
        // cookie setup above still runs but no new request is made.
        if (savedInstanceState != null) {
            webview.restoreState(savedInstanceState);
        } else {
            navigateTo(uri);
        }
    }

    /**
     * Saves the state of the rendered components and of the web view, if any,
     * so that it can be restored when the view is recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Renderer state and web view state are written into the same bundle, so their keys must
        // not collide.
        super.onSaveInstanceState(outState);

        // Save the components' current state
        if (this.toolkitRenderer != null) {
            this.toolkitRenderer.saveComponentsState(outState);
        }

        if (webview != null) {
            webview.saveState(outState);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logs.d(this.getClass(), "UIToolkitFragment onPause");
        if (this.toolkitRenderer != null) {
            this.toolkitRenderer.pauseComponents();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logs.d(this.getClass(), "UIToolkitFragment onResume");

        if (this.toolkitRenderer != null) {
            this.toolkitRenderer.resumeComponents();
        }

        NavAction navigationAction = new NavAction();
        navigationAction.uri = this.getUri();

        ((UITContainer) this.getActivity()).setLastNavAction(navigationAction);
    }

    @Override
    public void onStop() {
        super.onStop();

        if (this.toolkitRenderer != null) {
            this.toolkitRenderer.stopComponents();
        }
    }

    @Override
    public void navigateTo(Uri uri) {
        // The timer starts before the path check, so a URI with a null path leaves this navigate
        // timer open.
        final String navigateTimeTag = RouteCache.getInstance().recordTime.start(getClass().getSimpleName(), Subtype.Navigate, uri.toString());

        final String path = uri.getPath();
        if (path == null) {
            errorSink.raise(this.getClass(), ErrorCode.UNABLE_TO_NAVIGATE, uri.toString());
        } else {

            // The boolean tells the route cache whether a web view exists here, which decides
            // whether web routes can load in place.
            RouteCache.getInstance().getIntentForUri(getActivity(), uri, getFromUri(), webview == null ? false : true, new RouteCache.GetIntentForUriCallback() {
                @Override
                public void intentForUriAvailable(NavAction navAction) {
                    if (UIToolkitFragment.this.getActivity() != null && UIToolkitFragment.this.getActivity() instanceof ToolkitNavigationListener) {
                        ToolkitNavigationListener toolkitNavigationListener = (ToolkitNavigationListener) UIToolkitFragment.this.getActivity();
                        // The listener is told before the action runs, so it sees every result,
                        // including ones that end up doing nothing.
                        toolkitNavigationListener.onNavigation(UIToolkitFragment.this, navAction);
                    }

                    // Execute the result of the user's customizations if any to the route
                    if (navAction.action == NavAction.Action.RELOAD) {
                        UIToolkitFragment.this.reload();
                    } else if (navAction.action == NavAction.Action.ACTIVITY) {
                        // Assumes the route cache always supplies an intent for ACTIVITY results;
                        // an empty holder would fail here.
                        Intent intent = navAction.intent.get();
                        // Passes the navigate timer tag to the next screen, which stops it in
                        // onStopPageLoading once that page has loaded.
                        intent.putExtra("navigateTimeTag", navigateTimeTag);

                        UIToolkitFragment.this.uitContainerActivity.startActivityFromIntent(intent);
                    } else if (navAction.action == NavAction.Action.LOADURI || navAction.action == NavAction.Action.WEBACTIVITY) {
                        if (UIToolkitFragment.this.webview != null) {

                            ArrayList<Pair<String, String>> customHeaders = SharedParseState.getInstance().getHeaders();
                            Map<String, String> additionalHttpHeaders = new HashMap<String, String>();
                            for (Pair<String, String> customHeader : customHeaders) {
                                // Null header entries are skipped; duplicate names keep the last
                                // value seen.
                                if(customHeader != null)
                                {
                                    additionalHttpHeaders.put(customHeader.first, customHeader.second);
                                }
                            }

                            // With no network the request is dropped silently apart from a debug
                            // log, and the web view keeps its current page.
                            if ( !NetworkDetector.isNetworkUp(getActivity(), errorSink) ) {
                                Logs.d(getClass(), "No network. Skipping the web page request.");
                            } else {
                                UIToolkitFragment.this.webview.loadUrl(navAction.uri.toString(), additionalHttpHeaders);
                            }
                        } else {
                            // Without a web view in this fragment a web route is opened as a new
                            // activity instead.
                            UIToolkitFragment.this.uitContainerActivity.startActivityFromIntent(navAction.intent.get());
                        }

                    } else if (navAction.action == NavAction.Action.DIALOG) {
                        UIToolkitFragment.this.uitContainerActivity.startDialogFragment(navAction.uri);
                    } else {
                        // Do nothing otherwise
                        Logs.d(this.getClass(), "Doing nothing for navAction result " + navAction.action + " for URI " + navAction.uri);
                    }
                }
            });
        }
    }

    /**
     * Let the container activity configure the web view
     */
    protected void initWebView() {
        // Called once for each new web view, when it is set up, after file access has been
        // disabled, so the container can override these settings.
        uitContainerActivity.initWebView(webview);
    }

    public RecordTime getRecordTime() {
        return this.recordTime;
    }

    /**
     * Interface that the UITContainerActivity may implement
     * in order to listen to lifecycle events of the UIToolkitFragment
     */
    public interface ToolkitCallbacksListener {
        /**
         * Called on the Activity cast to enable it to lookup components in the view
         * hierarchy and hook up event listeners for lifecycle management of the fragment
         *
         * @param eventBusManager An eventBusManager with the lifecycle of this fragment
         */
        void eventBusReady(EventBusManager eventBusManager);

        void componentGraphReady(Component component);

        void startPageLoading();

        void stopPageLoading();
    }

    /**
     * An interface that may be implemented by an Activity containing this fragment
     * to receive navigation events from the fragment to such as to adjust the UI
     * on succesful navigation as it deems appropriate.
     */
    public interface ToolkitNavigationListener {

        /**
         * Called on succesful navigation before new views are loaded with the navigation
         * action.
         *
         * @param toolkitFragment The fragment that called this method
         * @param navAction       The NavAction describing the successful navigation
         */
        void onNavigation(UIToolkitFragment toolkitFragment, NavAction navAction);
    }
}
