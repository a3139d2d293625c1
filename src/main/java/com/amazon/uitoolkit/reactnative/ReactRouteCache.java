/*
 * Exposes the shared route cache to JavaScript under the module name "Routes" and lets scripts
 * wait for the next route update. Callbacks registered through onUpdatedRoutes collect in a list
 * until routeCacheWasUpdated runs. That method invokes each callback once and then drops the list,
 * so a script must register again to hear about later updates. getRoutes turns each cached route
 * into a map and resolves the promise with the resulting array.
 */
package com.amazon.uitoolkit.reactnative;

import android.support.annotation.NonNull;

import com.amazon.AndroidUIToolkitContracts.navigation.RouteCache;
import com.amazon.AndroidUIToolkitContracts.navigation.structures.Route;
import com.amazon.uitoolkit.reactnative.marshalling.BridgeMarshallingUtils;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"unused", "WeakerAccess"})
public class ReactRouteCache extends ReactContextBaseJavaModule {

  public static final String ROUTING_RULE_KEY = "routingRule";
  public static final String RENDER_MODE_KEY = "renderMode";
  public static final String ADDITIONAL_PROPERTIES_KEY = "additionalProperties";
  private final RouteCache routeCache;
  // Stays null until the first registration and is reset to null after each notification; both
  // methods that touch it are synchronized so registering and firing cannot interleave.
  private List<Callback> onUpdatedRoutes;

  public ReactRouteCache(
      @NonNull ReactApplicationContext reactContext, @NonNull RouteCache routeCache) {
    super(reactContext);
    this.routeCache = routeCache;
  }

  @Override
  public String getName() {
    return "Routes";
  }

  public synchronized void routeCacheWasUpdated() {
    if (onUpdatedRoutes != null) {
      for (Callback cb : onUpdatedRoutes) {
        cb.invoke();
      }
      // A React Native callback may be invoked only once, so clearing the list keeps a later
      // update from invoking these again.
      onUpdatedRoutes = null;
    }
  }

  @ReactMethod
  public synchronized void onUpdatedRoutes(Callback routesUpdatedCallback) {
    if (onUpdatedRoutes == null) {
      onUpdatedRoutes = new LinkedList<>();
    }
    onUpdatedRoutes.add(routesUpdatedCallback);
  }

  @ReactMethod
  public void getRoutes(Promise routesPromise) {
    List<Route> routes = routeCache.getRoutes();
    WritableNativeArray routeArray = new WritableNativeArray();

    if (routes != null) {
      for (Route route : routes) {
        WritableNativeMap routeMap = new WritableNativeMap();
        // The routing rule comes from the route's page field.
        routeMap.putString(ROUTING_RULE_KEY, route.page);

        // When renderMode is null the key is left out, so JavaScript sees it as absent.
        if (route.renderMode != null) {
          routeMap.putString(
              RENDER_MODE_KEY, route.renderMode.toString());
        }

        if (route.additionalProperties != null) {
          routeMap.putMap(
              ADDITIONAL_PROPERTIES_KEY,
              BridgeMarshallingUtils.toWritableMap((Map) route.additionalProperties));
        }

        routeArray.pushMap(routeMap);
      }
      routesPromise.resolve(routeArray);
    } else {
      // Resolving with null lets JavaScript tell a cache with no route list apart from one holding
      // an empty list.
      routesPromise.resolve(null);
    }
  }
}
