package com.amazon.AndroidUIToolkitContracts.navigation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.AndroidUIToolkit.parser.SharedParseState;
import com.amazon.AndroidUIToolkit.system.Toolkit;
import com.amazon.AndroidUIToolkitContracts.logging.ErrorCode;
import com.amazon.AndroidUIToolkitContracts.logging.ErrorModel;
import com.amazon.AndroidUIToolkitContracts.logging.ErrorSink;
import com.amazon.AndroidUIToolkitContracts.logging.Logs;
import com.amazon.AndroidUIToolkitContracts.navigation.structures.NavAction;
import com.amazon.AndroidUIToolkitContracts.navigation.structures.RenderMode;
import com.amazon.AndroidUIToolkitContracts.navigation.structures.Route;
import com.amazon.AndroidUIToolkitContracts.timing.RecordTime;
import com.amazon.AndroidUIToolkitContracts.timing.Subtype;
import com.amazon.AndroidUIToolkitContracts.util.StringRelated;
import com.google.common.base.Optional;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maintains an in-memory cache of rules outlining how request should be routed.  A request (url),
 * is matched against routing rules and an action plan (NavAction) is returned.  This routing is
 * designed to support scenarios where the navigation destination must be determined from a given
 * request URL, as is the case when opening pages in a hybrid app where some pages are native
 * (rendered by the OS)and some are web pages (rendered by the WebKit).
 * <p/>
 * This class should be initalized in the base application before access is needed, e.g. in the
 * main activity's onCreate.  Thereafter, it will be a static singleton and can be obtained via
 * getInstance anywhere.  Each time initialize is called, this class will check the local stored
 * routes for a newer etag and will load the routes again in case there are new routes to be
 * adopted.
 * <p/>
 */
public final class RouteCache {
    /**
     * Intent and bundle keys below are shared between writers (getIntentForUri,
     * getBundleFromNavAction) and readers (getActionFromIntent, getActionFromArgs), so they must
     * stay identical on both sides.
     */
    public static final String TAG = RouteCache.class.getName();
    public static final String ACTION_EXTRA = "action";

    public static final String URI_EXTRA = "Uri";

    public static final String FROM_URI = "fromUri";

    public static final String NO_CACHE_EXTRA = "NO_CACHE";

    /* JSON Keys */
    public final static String PAGES_KEY = "pages";

    public static final String ETAG_KEY = "etag";

    private static final String RENDER_KEY = "render";

    private static final String ACTIVITY_KEY = "activity";

    public static final String RESOURCE_LOCATION = "routes.json";

    public static final String TIME_TAG_EXTRA = "navigateTimeTag";

    /**
     * Single shared instance, created lazily by getInstance(Context). Creation is not
     * synchronized.
     */
    private static RouteCache instance = null;

    protected Context context;

    public RecordTime recordTime = null;
    protected boolean lockedMode = false;
    protected String[] allowedDomains = null;
    protected String[] customAllowedSchemes = null;
    protected boolean noRouteImpliesWeb = true;

    /**
     * Synchronized list, because the loader thread in initialize() fills it while callers read it.
     * Iteration must still hold the list's lock, as getRoute does.
     */
    protected List<Route> routes;
    /**
     * Maps the "activity" value from the routes JSON to a class. Entries must be registered before
     * routes load, or those routes keep no custom activity.
     */
    protected HashMap<String, Class> registeredActivities = new HashMap<>();
    protected boolean initialized = false;

    private Uri baseUri;
    private NavigationManager navigationManager;
    /**
     * Requests that arrived before a base Uri existed. setBaseUri answers and clears them.
     */
    private Collection<GetNavigableUriRequestHolder> getNavigableUriRequests;
    private Collection<GetIntentForUriRequestHolder> getIntentForUriRequests;

    /**
     * Empty until the first load. A file whose etag equals the current one is not reparsed.
     */
    protected String etag = "";

    /**
     * Default matching is a plain prefix test, so for a request path, route "h/a" also matches
     * "h/ab". Route order therefore decides which of several prefixes wins.
     */
    private RouteMatcher routeMatcher = new RouteMatcher() {
        @Override
        public boolean isMatch(String requestUri, String matchPath) {
            if (requestUri != null && matchPath != null) {
                return requestUri.startsWith(matchPath);
            }

            return false;
        }
    };

    private RouteCache(Context context) {
        getNavigableUriRequests = Collections
                .synchronizedCollection(new ArrayList<GetNavigableUriRequestHolder>());
        getIntentForUriRequests = Collections
                .synchronizedCollection(new ArrayList<GetIntentForUriRequestHolder>());
        routes = Collections.synchronizedList(new ArrayList<Route>(10));
        this.context = context;
        recordTime = new RecordTime(context);
    }

    private boolean isRunningOnUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Retrieve the current and in-progress list of routes, intended for testing
     *
     * @return List of routes (possibly currently being loaded)
     */
    public List<Route> getRoutes() {
        return routes;
    }

    /**
     * An optional interface to be implemented by the containing application in order to include any
     * navigation logic in the application, e.g. a user click handler, an NFC scan tag handler, etc.
     *
     * @param nm - The implementation of the NavigationManager interface
     */
    public void setNavigationManager(NavigationManager nm) {
        navigationManager = nm;
    }

    /**
     * Accessor for the installed NavigationManager instance, if any
     *
     * @return The instance of the NavigationManager installed, if any
     * @see NavigationManager
     */
    public NavigationManager getNavigationManager() {
        return navigationManager;
    }

    private static void raiseError(Exception e) {
        Toolkit.logOfLastResort(new ErrorModel(RouteCache.class, e, ErrorCode.UNEXPECTED_NONUSER_EXCEPTION));
    }

    public File getStoredLocation() {
        // Downloaded routes are expected here. If no file exists, initialize() falls back to the
        // packaged asset of the same name.
        File routesFile = new File(context.getExternalCacheDir() + "/" + RESOURCE_LOCATION);
        return routesFile;
    }

    /**
     * Access to the route matcher being used by the route cache instance.
     * @return RouteMatcher being used (by default prefix matching is used).
     */
    public RouteMatcher getRouteMatcher() {
        return routeMatcher;
    }

    /**
     * Set the route matcher to use for path matching. The route matcher can not be null.
     * @param routeMatcher - The route matcher to use for route matching.
     */
    public void setRouteMatcher(@NonNull RouteMatcher routeMatcher) {
        this.routeMatcher = routeMatcher;
    }

    /**
     * Initialize (or update) stored routes data
     */
    public void initialize() {
        // Loading runs on a new thread each call, so callers return before routes exist. getRoute
        // may see an empty or partly refilled list meanwhile.
        final RecordTime rt = new RecordTime(context);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // Set at the start of loading, not when routes are ready.
                RouteCache.this.initialized = true;
                String innerTag = rt.start("RouteCache", Subtype.Initialize);

                InputStream initFile = null;
                File f = getStoredLocation();
                try {
                    if (f.exists()) {
                        Logs.d(RouteCache.class, "Found routes as saved file");
                        initFile = new FileInputStream(f);
                    } else {
                        Logs.d(RouteCache.class, "Loading routes from asset");

                        // if there is no file, then load from the asset packaged with the APK
                        initFile = RouteCache.this.context.getResources().getAssets().open(RESOURCE_LOCATION);
                    }
                } catch (IOException e) {
                    Toolkit.logOfLastResort(new ErrorModel(getClass(), e, ErrorCode.CANNOT_FETCH_ROUTECACHE, RESOURCE_LOCATION));
                }
                if (initFile == null) {
                    // Runs both when open failed and when no stream was produced. init still runs
                    // and only logs for a null stream.
                    Toolkit.logOfLastResort(new ErrorModel(getClass(), ErrorCode.CANNOT_FETCH_ROUTECACHE, RESOURCE_LOCATION));
                }
                // Goes through the static instance, so getInstance(Context) must have run before
                // initialize().
                RouteCache.instance.init(initFile);
                if (initFile != null) {
                    try {
                        initFile.close();
                    } catch (IOException e) {
                        raiseError(e);
                    }
                }
                rt.stop(innerTag);
            }
        });
        t.start();
    }

    /**
     * Accessor to get the routecache singleton, which must have been initialized previously
     *
     * @param context - Android context
     * @return The static RouteCache singleton
     */
    public static RouteCache getInstance(Context context) {
        // Only the first context given is kept; later contexts are ignored.
        if (instance == null) {
            // create, but initialize from asset or file
            instance = new RouteCache(context);
        }
        return instance;
    }

    /**
     * Accessor to get the routecache singleton, which must have been initialized previously. This method
     * may only be called after calling getInstance with a Context has already been called. This method
     * does not initialize the RouteCache with routes, but is meant to allow access to instance data
     * previously loaded after initialization.
     *
     * @return The static RouteCache singleton
     * @throws IllegalAccessError if getInstance with a Context has not been called previously
     */
    public static RouteCache getInstance() {
        if (instance == null) {
            // Thrown only when no instance exists at all. It does not check whether routes have
            // loaded.
            throw new IllegalAccessError("getInstance w/ no context may only be called once RouteCache has been initialized");
        }
        return instance;
    }

    /**
     * Replaces routes only when the etag differs. Any JSON error leaves whatever was cleared or
     * added so far, possibly an empty list.
     */
    protected void init(InputStream initFile) {
        if (initFile == null) {
            Logs.d(getClass(), "No init file for routes; no routes have been loaded");
        } else {
            try {
                JSONObject routesContainer = StringRelated.getJSONObject(initFile);

                String etag = routesContainer.getString("etag");
                // The etag must be present. A missing key throws JSONException and nothing is
                // reloaded.
                if (etag.equals(this.etag)) {
                    Logs.d(getClass(), "RouteCache init not reloading; etag is the same: " + etag);
                    return;
                } else {
                    Logs.d(getClass(), "Clearing RouteCache for new routes data with etag " + etag);
                    // The list is cleared before parsing, so readers see no routes until the
                    // sorted list is added back below.
                    routes.clear();
                    this.etag = etag;
                }
                JSONObject routesObject = routesContainer.getJSONObject(PAGES_KEY);

                Iterator<String> iterator = routesObject.keys();
                // Built apart from the shared list so that sorting happens before readers can see
                // the new routes.
                List<Route> routeList = new ArrayList<>(20);

                // i can get from 1 to n pages, keyed by page name. Each page has a routing with some other stuff.
                while (iterator.hasNext()) {
                    Route route;

                    String page = iterator.next();

                    JSONObject routeObj = routesObject.getJSONObject(page);

                    String renderString = routeObj.getString(RENDER_KEY);
                    route = new Route(); // new page definition
                    route.page = page;
                    // contains and indexOf rely on Route equality; routes was cleared above, so
                    // this lookup only finds entries already present in the shared list.
                    if (RouteCache.this.routes.contains(route)) {
                        route = RouteCache.this.routes.get(RouteCache.this.routes.indexOf(route));
                        // reset the additionalProperties - there may be some properties that are no longer in it
                        route.additionalProperties = null;
                    }
                    try {
                        // Render names are matched case-insensitively via the US locale; "web"
                        // becomes WEB regardless of the device locale.
                        route.renderMode = RenderMode.valueOf(renderString.toUpperCase(Locale.US));
                    } catch (IllegalArgumentException ill) {
                        // unrecognized render mode. Skip, and log this error.
                        Log.w("AndroidUIToolkit", "Received unknown render mode " + renderString + " for " + page + ". Skipping entry.", ill);
                        raiseError(ill);
                        // An unknown render mode drops only this page; other pages still load.
                        continue;
                    }

                    if (routeObj.has(ACTIVITY_KEY)) {
                        String activityClassString = routeObj.getString(ACTIVITY_KEY);
                        // Unregistered activity names are ignored, so such a route falls back to
                        // the default activity when navigated.
                        if (registeredActivities.containsKey(activityClassString)) {
                            Logs.d(getClass(), "Recognized custom activity " + activityClassString + " and registered it for " + route.page);
                            route.activityClass = registeredActivities.get(activityClassString);
                        } else {
                            Logs.d(getClass(), "Did not recognize custom activity " + activityClassString);
                        }
                    }

                    Iterator<String> routeObjKeys = routeObj.keys();
                    /* All other keys are considered custom data to be passed back in the intent */
                    while (routeObjKeys.hasNext()) {
                        String otherKey = routeObjKeys.next();
                        // Strings in switch use equals, so exactly "activity" and "render" are
                        // excluded from additional properties.
                        switch (otherKey) {
                            case ACTIVITY_KEY:
                            case RENDER_KEY:
                                // ignore is already handled
                                break;
                            default:
                                Object val = routeObj.get(otherKey);
                                // Only scalar values are kept as extras. Nested objects and arrays
                                // are skipped per key, not per page.
                                if (val instanceof JSONObject || val instanceof JSONArray) {
                                    Log.w(getClass().toString(), "Received an object or array in the route object for '" + page + "'.. skipping.");
                                    continue;
                                }
                                if (route.additionalProperties == null) {
                                    route.additionalProperties = new HashMap<>();
                                }
                                route.additionalProperties.put(otherKey, routeObj.get(otherKey));
                        }
                    }
                    routeList.add(route);
                }
                // sort the routes by path
                Collections.sort(routeList);
                for (Route sortedRoute : routeList) {
                    this.routes.add(sortedRoute);
                }

                // record the etag in the parse state
                SharedParseState.getInstance().replaceHeader("x-cache-keys", "routes:" + this.etag);
                Logs.d(RouteCache.class, "Loaded " + this.routes.size() + " routes and set etag for cache-keys: " + this.etag);
            } catch (IOException e) {
                raiseError(e);
                // ignore it
            } catch (JSONException j) {
                // ignore it and let it just be empty... we'll force some action if this is not working
                raiseError(j);
            } finally {
                try {
                    initFile.close();
                } catch (IOException e) {
                    raiseError(e);
                }
            }
        }
    }

    /**
     * Set the behavior for when a route is needed and none is available (typically due to routes
     * being expired and/or not being retrieved by an application before the first request).  By default,
     * missing routes means a load to the WebView.
     * <p/>
     * Note: If this is set to false, while an activity will be launched, it will not process messaging
     * which means a call to CallBackHandler.validateRequest() is required.
     *
     * @param loadInWebView - True means "yes show in WebView" false means "show in native activity"
     */
    public void setNoRouteImpliesWeb(boolean loadInWebView){
        noRouteImpliesWeb = loadInWebView;
    }

    /**
     * Check if there is a route available for the given path.
     *
     * @param path - The path to check, typically of the form "h/some/path"
     * @return True if a route is found for the given path, false means "not found"
     */
    public boolean hasRoute(String path) {
        // An empty list is only reported; the lookup still runs and returns false.
        if (routes.size() == 0) {
            Toolkit.logOfLastResort(new ErrorModel(getClass(), ErrorCode.ROUTECACHE_NOT_INITIALIZED));
        }

        return getRoute(path) != null;
    }

    /**
     * Get a route based on a current path match.  Note the uniqueness of the path is not enforced, so
     * the first match in priority order is returned.  See the documentation for the routes string
     * spec to learn how to assign priority.
     *
     * @param path - the path to check, typically of the form "h/some/path" but with parameters stripped out
     * @return The first matching Route object, or null if one is not found.
     */
    @Nullable
    public Route getRoute(String path) {
        // Returns the first match in list order; with prefix matching a shorter page listed
        // earlier hides longer ones.
        Route r;
        // The lock is required; a synchronized list's iterator is not guarded on its own while the
        // loader thread adds routes.
        synchronized (routes) {
            for (Iterator<Route> iter = routes.iterator(); iter.hasNext(); ) {
                r = iter.next();
                if (routeMatcher.isMatch(path, r.page)) {
                    return r;
                }
            }
        }
        return null;
    }

    /**
     * Since one needs an activity class to be registered in the Manifest,  default activity is initialized
     * to be null.  If this base class is not overridden in the application, routes which are referenced
     * but do not specify an override will fail.  Applications which wish to use the base functionality,
     * e.g. in which they override the display of offline pages, should have a default Activity available.
     *
     * @param a The default activity class to return if none are specified in a route
     */
    public void setDefaultActivity(Class a) {
        defaultActivity = a;
    }

    /**
     * Null unless set. Routes without their own activity and unrouted paths use it, so it should
     * be set before navigation.
     */
    protected Class defaultActivity = null;

    public Class getDefaultActivity() {
        return defaultActivity;
    }

    protected Class defaultWebActivity = null;

    /**
     * Once called, lockedMode stays on; nothing here turns it off. allowedDomains must be non-null
     * or the log loop throws.
     */
    public void setLockedMode(String[] allowedDomains, String[] customAllowedSchemes) {
        lockedMode = true;
        this.allowedDomains = allowedDomains;
        this.customAllowedSchemes = customAllowedSchemes;

        StringBuilder sb = new StringBuilder();
        sb.append("Locked mode is on, http access is disallowed, URIs will be validated and must end in one of the following: ");
        for (String pattern : allowedDomains) {
            sb.append(pattern + " ");
        }
        Logs.d(getClass(), sb.toString());

    }

    /**
     * Validates the given url to make sure that it is allowed to be navigated. This is only
     * validated if RouteCache is put into lockedMode using the {@link #setLockedMode(String[], String[])} method.
     * If lockedMode is not in use, then all urls are valid.
     *
     * @param url - The url to be validated
     * @return - true if the url is valid and can be navigated, false otherwise.
     */
    public boolean validateUrl(Uri url) {
        // Null and relative uris are always rejected, even with locked mode off.
        if (url == null) {
            return false;
        }

        if (!url.isAbsolute()) {
            Logs.d(getClass(), "Partial Uri " + url.toString() + " is not valid");
            return false;
        }

        if (lockedMode) {
            // Checked first so the scheme, authority and host calls below never see null.
            if(url.getScheme() == null || url.getAuthority() == null || url.getHost() == null) {
                Logs.a(getClass(), "Uri is not complete and can't be validated " + url.toString());
                return false;
            }

            //Disallow http urls
            if(url.getScheme().equals("http")){
                Logs.d(getClass(), "Uri " + url.toString() + " is not valid");
                return false;
            }

            //asset:// urls allowed.
            if(url.getScheme().equals("asset")) {
                Logs.d(getClass(), "Uri " + url.toString() + " is allowed as an asset");
                return true;
            }

            String tempAuth = url.getAuthority();

            //HTTPS specific checks.
            if(tempAuth.contains("@")) {
                // http basic auth through the URL is disallowed
                Logs.d(getClass(), "Authority is invalid and may indicate trickery " + tempAuth + " (basic authentication through URL is not supported)");
                return false;
            }

            //allowed prefix does not start with '.'; it matches the host itself or any subdomain of it
            for(String pattern : allowedDomains) {
                if (isHostInDomain(url.getHost(), pattern)) {
                    Logs.d(getClass(), "Uri " + url.toString() + " is valid");
                    return true;
                }
            }

            // Reached only when no domain matched. customAllowedSchemes must be non-null here or
            // this loop throws.
            for (String pattern : customAllowedSchemes) {
                if (url.getScheme().equals(pattern)) {
                    Logs.d(getClass(), "Uri " + url.toString() + " is valid");
                    return true;
                }
            }

            return false;
        }

        Logs.d(getClass(), "Uri " + url + " is valid, locked mode off");
        return true;
    }

    /**
     * With "example.com": "example.com" and "a.example.com" match, "badexample.com" does not. With
     * ".example.com" only subdomains match.
     */
    private static boolean isHostInDomain(String host, String domain) {
        if (host == null || domain == null || domain.isEmpty()) {
            return false;
        }
        if (domain.startsWith(".")) {
            return host.endsWith(domain);
        }
        return host.equals(domain) || host.endsWith("." + domain);
    }

    /**
     * Sets the base Uri for the application.  Callers may use the {@link #getNavigableUri(Uri, RouteCache.GetNavigableUriCallback)}
     * method to have RouteCache extract the relative Uri and prefix it with this base Uri so it is
     * navigable.
     * For example, if a given Uri is http://www.someotherwebsite.example/d/#/one/two/three, setting
     * the BaseUri.
     *
     * @param baseUri The base Uri to use for the application.  Generally, this will be in the format
     *                of https://www.yourdomain.example/d/#/.  Only absolute Uris are allowed.
     */
    public void setBaseUri(Uri baseUri) {
        // The pending-request collections are drained here, so callers are held to the main
        // thread.
        if (!isRunningOnUiThread()) {
            throw new RuntimeException("setBaseUri should be called on main thread.");
        }

        // Only run these steps if it is a new BaseUri
        if (this.baseUri == null || baseUri == null || !this.baseUri.equals(baseUri)) {
            if(!validateUrl(baseUri)) {
                Logs.a(getClass(), "Uri failed validation: " + baseUri);
            } else {
                this.baseUri = baseUri;
                // Queued callbacks run synchronously here on the main thread, in arrival order,
                // then the queue is emptied.
                for (GetNavigableUriRequestHolder request : getNavigableUriRequests) {
                    request.callback.navigableUriAvailable(getNavigableUri(request.relativeUri));
                }
                getNavigableUriRequests.clear();

                for (GetIntentForUriRequestHolder request : getIntentForUriRequests) {
                    NavAction navAction = getIntentForUri(context, request.targetUri, request.fromUri, request.webMode);
                    request.callback.intentForUriAvailable(navAction);
                }
                getIntentForUriRequests.clear();
            }
        }
    }

    /**
     * Get the base Uri that was set with setBaseUri.  Note that this may be null if RouteCache
     * is not configured to use a base Uri for the application.  If that is the case, callers should
     * not use this.
     *
     * @return The baseUri that was previously set.
     */
    public Uri getBaseUri() {
        return baseUri;
    }

    /**
     * An interface that should be implemented by callers to {@link #getNavigableUri(Uri, GetNavigableUriCallback)}
     * in order to get the result. This is a workaround for accepting out parameters in Java.
     */
    public interface GetNavigableUriCallback {
        /**
         * Callers should implement this to indicate how to handle the URI result after RouteCache
         * has validated and computed the correct URI to be used for navigation.
         *
         * @param navigableUri The Uri that can be used for navigation.  This will be the same URI
         *                     that was passed in if no changes are necessary.  Otherwise, it will
         *                     be the URI with the base Uri appended, if one was previously set.
         */
        void navigableUriAvailable(Uri navigableUri);
    }

    private class GetNavigableUriRequestHolder {
        public Uri relativeUri;
        public GetNavigableUriCallback callback;

        public GetNavigableUriRequestHolder(Uri relativeUri, GetNavigableUriCallback callback) {
            this.relativeUri = relativeUri;
            this.callback = callback;
        }
    }

    /**
     * If you are checking a URI for hybrid routing the following algorithm is reccomended.
     * 1) If you have no baseUri set, then you must assume that the passed in Uri is correct and should
     * be opened as the actual document to be opened. That Uri is made the baseUri and if it is
     * absolute, it work.
     * <p/>
     * 2) Once there is your basUri, you can use the getNavigableUri method and that will concatenate
     * the passed in relative Uri and your basUri together and it all works as expected.
     * <p/>
     * 3) It is reccomended that any of the above methods are called on the UI thread. Especially
     * setBaseUri.
     *
     * @param relativeUri           The URI for which RouteCache should return an accurate Uri for
     *                              navigation.  The passed in Uri must be an absolute or relative
     *                              Uri.  If it is an absolute Uri, this method will always return
     *                              callback.navigableUriAvailable synchronously with the same URI.
     *                              If it is a relative Uri, the result of getNavigableUri will
     *                              depend on whether a baseUri was specified via {@link #setBaseUri(Uri)}.
     *                              If a baseUri has been previously set, this returned Uri will be
     *                              the same as the relativeUri with the base Uri appended. If a base
     *                              Uri has not been set, the getNavigableUri method will return asynchronously
     *                              the first URI that is passed in.
     * @param getNavigableUriResult The callback to use for the result.  Callers should expect this
     *                              to be called * asynchronously in the case where the relativeUri
     *                              is relative AND a base Uri has not been set.  If a base Uri has
     *                              been set, or if an absolute Uri was used, the results will be
     *                              available synchronously.
     */
    public void getNavigableUri(Uri relativeUri, GetNavigableUriCallback getNavigableUriResult) {
        if (getNavigableUriResult == null) {
            throw new IllegalArgumentException("callback cannot be null");
        }

        // Answers at once for null, absolute, or when a base exists. Only a relative uri with no
        // base is queued until setBaseUri.
        if (relativeUri == null || relativeUri.isAbsolute() || baseUri != null) {
            getNavigableUriResult.navigableUriAvailable(getNavigableUri(relativeUri));
        } else {
            GetNavigableUriRequestHolder getNavigableUriRequest = new GetNavigableUriRequestHolder(relativeUri, getNavigableUriResult);
            getNavigableUriRequests.add(getNavigableUriRequest);
        }
    }

    /**
     * Callers should pass in a relativeUri or an absolute Uri.
     * RouteCache will prepend a baseUri to the Uri if one exists.  If the URI is already absolute
     * or a base Uri does not exists, this method will return the same Uri that was passed in.
     * <p/>
     * See the {@link #getNavigableUri(Uri, GetNavigableUriCallback)} method for more details.
     *
     * @param relativeUri The URI for which RouteCache should return an accurate Uri for
     *                    navigation.
     * @return The Uri to be used for navigation which may be different based on whether a baseUri
     * has been previously provided via {@link #setBaseUri(Uri)}
     */
    public Uri getNavigableUri(Uri relativeUri) {
        if (relativeUri != null && !relativeUri.isAbsolute() && baseUri != null) {
            String newUriString = relativeUri.toString().replaceFirst(baseUri.getPath(), "");
            relativeUri = Uri.parse(baseUri.toString() + newUriString);
        }
        return relativeUri;
    }

    /**
     * A relative or absolute URI can be used here.
     *
     * @param uri         Can be relative or an absolute Uri. If relative, you must Call setBaseUri before
     *                    this method.
     * @param fromUri     Incase someone wants to provide a referral uri. Optional.
     * @param webMode     When webMode is true, navigateTo uses loadUri instead of launching a new
     *                    activity.  This is intend for features like history navigation and it is
     *                    up to the application to understand when this path should be used and when
     *                    it should not.
     * @param intentResult Callback to get the NavAction returned from RouteCache.
     */
    public void getIntentForUri(Context context, Uri uri, Uri fromUri, boolean webMode, GetIntentForUriCallback intentResult) {
        if (intentResult == null) {
            throw new IllegalArgumentException("callback cannot be null");
        }
        // Relative uris with no base are queued and answered later from setBaseUri. A null context
        // drops the request and the callback is never called.
        if(uri.isAbsolute() || baseUri != null || intentResult == null) {
            if (context == null) {
                Log.e(TAG, "Context was null when trying to getIntentForUri");
                return;
            }

            final NavAction navAction = getIntentForUri(context, uri, fromUri, webMode);
            intentResult.intentForUriAvailable(navAction);
        } else {
            getIntentForUriRequests.add(new GetIntentForUriRequestHolder(uri, fromUri, webMode, intentResult));
        }
    }

    public NavAction getIntentForUri(Context context, Uri targetUri, Uri fromUri, boolean webMode) {
        Intent i;

        NavAction navAction = new NavAction();
        // With no base Uri the target stays relative and then fails validation, giving NO_OP.
        if (!targetUri.isAbsolute()) {
            targetUri = getNavigableUri(targetUri);
        }
        navAction.uri = targetUri;
        if (!validateUrl(targetUri)) {
            Logs.a(getClass(), "Uri failed validation: " + targetUri);
            navAction.action = NavAction.Action.NO_OP;
        } else {
            String path;
            //Follow js pragma here just extract and use entire URL, including querystrings.
            //path will be null for *://host.com:port where no path, in that case perhaps we should use
            //'host' as the page marker and then we get our example route matching.
            if(TextUtils.isEmpty(targetUri.getPath()) && targetUri.getHost() != null) {
                path = targetUri.getHost();
            } else {
                path = targetUri.getPath();
                String query = targetUri.getEncodedQuery();
                if(query != null) {
                    path += "?" + query;
                }
            }

            if (hasRoute(path)) {
                Route route = getRoute(path);
                // Same target and source means a reload, checked before render mode, so no intent
                // is built.
                if (fromUri != null && targetUri.equals(fromUri)) {
                    // reloading same page
                    navAction.action = NavAction.Action.RELOAD;
                }
                else if (route.renderMode == RenderMode.NATIVE) {
                    i = new Intent();
                    if (fromUri != null) {
                        i.putExtra(FROM_URI, fromUri.toString());
                    }
                    Class c;
                    if (route.activityClass != null) {
                        c = route.activityClass;
                    } else {
                        // Falls back to the default activity; if that is null too, setClass gets a
                        // null class.
                        c = getDefaultActivity();
                    }
                    i.setClass(context, c);
                    Logs.v(getClass(), "Returning native activity for " + route.page + " (uri " + targetUri.toString() + ") using activity class " + c);
                    i.putExtra(URI_EXTRA, targetUri.toString());
                    navAction.action = NavAction.Action.ACTIVITY;

                    navAction.intent = Optional.of(i);

                } else if (route.renderMode == RenderMode.DIALOG) {

                    //fire a "DIALOG" navaction and let the caller decide how to
                    // react.
                    navAction.action = NavAction.Action.DIALOG;

                } else if (route.renderMode == RenderMode.WEB) {
                    // In web mode the existing web view loads the url, so no intent is built.
                    if (webMode) {
                        // if we are in web mode, do not launch new intent.
                        navAction.action = NavAction.Action.LOADURI;
                        Logs.d(getClass(), "navigateTo not launching new activity for web mode page " + route.page + " (" + targetUri.toString() + ")");

                    } else {
                        navAction.action = NavAction.Action.WEBACTIVITY;
                        i = new Intent();
                        if (fromUri != null) {
                            i.putExtra(FROM_URI, fromUri.toString());
                        }
                        Class c;
                        if (route.activityClass != null) {
                            c = route.activityClass;
                        } else {
                            c = getDefaultActivity();
                        }
                        i.setClass(context, c);
                        i.putExtra(URI_EXTRA, targetUri.toString());
                        navAction.intent = Optional.of(i);
                    }
                }
            } else {
                // no matching route found or no route at all, means fall back to the default activity

                Logs.d(getClass(), "Did not find route for " + path);
                //Check if containing app did anything with the navigation Uri before continuing
                if (getNavigationManager() != null && getNavigationManager().navigationHandled(targetUri, fromUri, context)) {
                    Logs.d(getClass(), "Containing Application handled the Navigation no need to do anything");
                    navAction.action = NavAction.Action.NO_OP;
                } else if (webMode) {
                    Logs.d(getClass(), "navigateTo in web mode not launching new activity for page with no route match " + targetUri.toString());
                    navAction.action = NavAction.Action.LOADURI;
                } else {
                    // Only the action type differs; both branches launch the default activity with
                    // the uri extra.
                    if(noRouteImpliesWeb) {
                        navAction.action = NavAction.Action.WEBACTIVITY;
                    } else {
                        navAction.action = NavAction.Action.ACTIVITY;
                    }

                    i = new Intent();
                    if (fromUri != null) {
                        i.putExtra(FROM_URI, fromUri.toString());
                    }
                    i.setClass(context, getDefaultActivity());
                    i.putExtra(URI_EXTRA, targetUri.toString());
                    navAction.intent = Optional.of(i);

                }
            }
        }
        return navAction;
    }

    /**
     *  Registers a custom class to do page rendering for rendering mode native.
     * @param routeName The name that is used to register (i.e., "logout"
     * @param c The class associated (i.e., "com.amazon.device.framework.registration.LogoutActivity.class")
     */
    public void registerActivity(String routeName, Class c) {
        // Must run before routes load, since names are resolved during init.
        registeredActivities.put(routeName, c);
    }

    /**
     * Accessor for the e-tag (or name) applied to the current routes
     *
     * @return The e-tag (or name) applied to the current routes
     */
    public String getEtag() {
        return etag;
    }

    /**
     * Given the title bar click, get a fully formed NavAction that can be used to launch the correct
     * intent.
     *
     * @param intent        - The intent. Data should have either a valid http uri or bundled
     *                      Uri parameter
     * @param startUri      - Optional parameter if the intent passed in is from the object generated by getIntentForUriResult
     *                      previously. This can also be null and getActionFromIntent will attempt to recover an original uri from
     *                      {@link android.content.Intent#getDataString()} method
     * @param sink          - Way to send up the error
     * @param callback      - Receives the resulting NavAction
     */
    public void getActionFromIntent(Intent intent, Uri startUri, final ErrorSink sink, final GetIntentForUriCallback callback) {
        String uri = null;
        // Source precedence: the uri extra, then the intent's data string, then startUri.
        if (intent != null && intent.hasExtra(URI_EXTRA)) {
            //check if this is captured during launch.
            uri = intent.getStringExtra(URI_EXTRA);
        } else if (intent != null && intent.getDataString() != null) {
            //or check if intent passed in has a data string
            uri = intent.getDataString();
        } else if (startUri != null) {
            //or maybe caller passed in a start URI.
            uri = startUri.toString();
        }

        // Null or empty ends with an error on sink and the callback is never invoked.
        if (TextUtils.isEmpty(uri)) {
            sink.raise(getClass(), ErrorCode.UNABLE_TO_NAVIGATE_MISSING_URL);
        } else {
            Uri toUri = Uri.parse(uri);
            Uri fromUri = getFromUri(intent != null ? intent.getExtras() : null);
            // Always non-web mode. The result may arrive later if the uri is relative and no base
            // Uri is set yet.
            getIntentForUri(context, toUri, fromUri, false, new RouteCache.GetIntentForUriCallback() {
                @Override
                public void intentForUriAvailable(NavAction navAction) {
                    callback.intentForUriAvailable(navAction);
                }
            });
        }
    }

    /**
     * Given the title bar click, get a fully formed NavAction that can be used to launch the correct
     * intent.
     *
     * @param b   - The bundle Not an optional. Bundle should have either a valid Http uri or Bundled
     *            Uri parameter
     * @param sink - Way to send up the error
     * @return NavAction - The returned Action
     */
    @Nullable
    public NavAction getActionFromArgs(Bundle b, final ErrorSink sink) {
        NavAction navigateUri = null;

        // A missing bundle or key gives null and a sink error, so callers must handle null.
        if (b != null && b.containsKey(URI_EXTRA)) {
            String uri = b.getString(URI_EXTRA);
            Uri toUri = Uri.parse(uri);

            Uri fromUri = getFromUri(b);
            navigateUri =  getIntentForUri(context, toUri, fromUri, false);

        } else {
            sink.raise(getClass(), ErrorCode.UNABLE_TO_NAVIGATE_MISSING_URL);
        }
        return navigateUri;
    }

    /**
     * Creates a new bundle and puts the nav action info into the bundle.
     *
     * @return Bundle with various navigeUri information set
     *  Fields bundled will match info provided by getIntentForUri, using the bundle URI extra key and 'NO_CACHE' key
     */
    public Bundle getBundleFromNavAction( NavAction navAction) {
        Bundle b = new Bundle();

        // uri and action must be non-null, or toString throws.
        b.putString(URI_EXTRA, navAction.uri.toString());
        b.putBoolean(NO_CACHE_EXTRA, navAction.isNoCache);
        b.putString(ACTION_EXTRA, navAction.action.toString());
        if(navAction.fromUri != null) {
            b.putString(FROM_URI, navAction.fromUri.toString());
        }
        return b;
    }


    /*
    Gets Uri which represents from location. Used to avoid loops.
     */
    @Nullable
    private Uri getFromUri(@Nullable Bundle b) {

        Uri fromUri = null;
        // Reads the key written by getIntentForUri and getBundleFromNavAction.
        if (b != null && b.containsKey(FROM_URI)) {
            String fu = b.getString(FROM_URI);
            fromUri = Uri.parse(fu);
        }
        return fromUri;
    }

    /**
     * An interface that should be implemented by callers to {@link #getIntentForUri(Context, Uri, Uri, boolean, GetIntentForUriCallback)}
     * in order to get the result. This is a workaround for accepting out parameters in Java.
     */
    public interface GetIntentForUriCallback {
        /**
         * Callers should implement this to get the intentForUri object back in Async.
         * @param navAction The NavAction to use
         */
        void intentForUriAvailable(NavAction navAction);
    }

    /**
     * An interface to be implemented by the containing application in order to include any
     * navigation logic in the application, e.g. a user click handler.
     */
    public interface NavigationManager {
        /**
         * Allows containing applications to store information in the application based on the
         * navigation, e.g. register a Service Worker or other.
         *
         * @param uri      The recommended Uri for the navigation put forth by RouteCache.
         * @param fromUri  The original Uri from which the call to navigateTo was called.
         * @param activity Android activity context.
         * @return True if navigation handled, False otherwise
         */
        boolean navigationHandled(Uri uri, Uri fromUri, Context activity);
    }

    /**
     * Stores the arguments of a deferred getIntentForUri until setBaseUri answers it.
     */
    private class GetIntentForUriRequestHolder {
        public Uri targetUri;
        public Uri fromUri;
        public boolean webMode;
        public GetIntentForUriCallback callback;

        public GetIntentForUriRequestHolder(Uri targetUri, Uri fromUri, boolean webMode, GetIntentForUriCallback callback) {
            this.targetUri = targetUri;
            this.fromUri = fromUri;
            this.webMode = webMode;
            this.callback = callback;
        }
    }

    public Context getContext() {
        return context;
    }
}
