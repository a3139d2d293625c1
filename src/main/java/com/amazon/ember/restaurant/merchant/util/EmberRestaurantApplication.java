package com.amazon.ember.restaurant.merchant.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.multidex.MultiDexApplication;

import com.amazon.ember.restaurant.merchant.R;
import com.amazon.ember.restaurant.merchant.appupdate.bundle.BundleDownloader;
import com.amazon.ember.restaurant.merchant.metrics.MetricService;
import com.amazon.ember.restaurant.merchant.scheduler.WorkService;
import com.amazon.ember.restaurant.merchant.ui.modules.RestaurantReactPackage;
import com.amazon.uitoolkit.config.UIToolkitConfig;
import com.amazon.uitoolkit.offline.UIToolkitOfflineModeImpl;
import com.amazon.uitoolkit.reactnative.UIToolkitPackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.lwansbrough.RCTCamera.RCTCameraPackage;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import java.util.ArrayList;
import java.util.List;

/**
 * Application entry point. Holds process-wide state in static fields, the React Native host and
 * the shared event bus.
 */
public class EmberRestaurantApplication extends MultiDexApplication implements ReactApplication {
    private static final String AMAZON_DEVICE_MANUFACTURER = "Amazon";

    public static EmberRestaurantApplication instance;

    /**
     * ThreadEnforcer.ANY lets the bus be used from any thread rather than only the main thread.
     */
    private static final Bus BUS = new Bus(ThreadEnforcer.ANY);
    private static boolean sAppInitialized = false;
    private static boolean newOrdersWaiting = false;
    private static boolean appBackground = false;
    private static Bundle mDashboardData = null;

    public static boolean isDebug = false;

    private static String sForegroundFeatureId = null;

    public static boolean isNewOrdersWaiting() {
        return newOrdersWaiting;
    }

    public static void setNewOrdersWaiting(boolean value) {
        newOrdersWaiting = value;
    }

    public static Bundle getDashboardData() {
        return mDashboardData;
    }

    public static void setDashboardData(Bundle value) {
        mDashboardData = value;
    }

    public static boolean isAppBackground() {
        return appBackground;
    }

    public static void setAppBackground(boolean value) {
        appBackground = value;
    }

    /**
     * The host loads a downloaded JavaScript bundle when there is one and otherwise falls back to
     * the packaged asset "index.bundle".
     */
    private final ReactNativeHost mReactNativeHost =
            new ReactNativeHost(this) {
                @Override
                public boolean getUseDeveloperSupport() {
                    return false;
                }

                @Override
                protected List<ReactPackage> getPackages() {
                    UIToolkitConfig config = new UIToolkitConfig();
                    config.setDebug(false);

                    ArrayList<ReactPackage> packages = new ArrayList<>();
                    packages.add(new MainReactPackage());
                    packages.add(new UIToolkitPackage(config));
                    packages.add(new RestaurantReactPackage());
                    packages.add(new RCTCameraPackage());
                    return packages;
                }

                @Override
                @Nullable
                protected String getJSBundleFile() {
                    Context appContext = EmberRestaurantApplication.this.getApplicationContext();
                    String bundleFilename = BundleDownloader.getBundleFilename(appContext);
                    // Returning null tells React Native to use the asset named by
                    // getBundleAssetName.
                    if (bundleFilename == null) {
                        //no downloaded bundle, using default asset bundle
                        return null;
                    } else {
                        String bundlePath = appContext.getFilesDir().getAbsolutePath() + '/' + bundleFilename;
                        ALog.debug(String.format("Using downloaded bundle path: %s", bundlePath));
                        return bundlePath;
                    }
                }

                @Override
                @Nullable
                protected String getBundleAssetName() {
                    return "index.bundle";
                }

                @Override
                @Nullable
                protected String getJSMainModuleName() {
                    return "index";
                }
            };

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so code run by the steps below can reach the instance through getInstance.
        instance = this;

        sAppInitialized = false;

        // Must run before initialization, so a bundle left by an older app version is removed
        // before anything can load it.
        handleAppUpgrade();
        initializeApp();
        initializeAppAttributes();
        // From API 26 on, a service started from the background has to be started as a foreground
        // service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(getApplicationContext(), WorkService.class));
        } else {
            startService(new Intent(getApplicationContext(), WorkService.class));
        }

        // Resumes offline downloads with 10 as the maximum download size.
        UIToolkitOfflineModeImpl.getInstance(getApplicationContext())
                .setMaxDownloadSize(10)
                .resumeOfflineDownloads();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // close the metrics factory
        MetricService.closeMetricsFactory();
    }

    /**
     * Handle application upgrade from the last run
     */
    private void handleAppUpgrade() {
        Context appContext = this.getApplicationContext();
        // Defaults to 0 on first run, so a fresh install always counts as changed and is then
        // recorded.
        long lastRunVersionCode = SharedPreferenceManager.getLongPreference(appContext, "last-run-app-version-code", 0L);
        int currentAppVersionCode = ApplicationInfoHelper.getApplicationVersionCode(appContext);
        // Any change counts, including a downgrade or a lookup failure that gives -1.
        if (lastRunVersionCode != currentAppVersionCode) {
            // Version changed, remove downloaded bundle
            BundleDownloader.removeDownloadedBundle(appContext);
            SharedPreferenceManager.setLongPreference(appContext, "last-run-app-version-code", currentAppVersionCode);
        }
    }

    private void initializeApp() {
        // The flag is reset in onCreate just before this runs, so the check only matters if
        // initializeApp is called again.
        if (sAppInitialized) {
            ALog.info("App already initialized");
        } else {
            AppInitializer.initializeApp(getApplicationContext());
            sAppInitialized = true;
        }
    }

    private void initializeAppAttributes() {
        // True only when the manifest marks the build as debuggable.
        isDebug = (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    /**
     * Checks if the merchant app is running on fire OS.
     *
     * @return true if running on fire OS, false otherwise
     */
    public static boolean isFireOs() {
        // Exact, case-sensitive match on the device manufacturer.
        return AMAZON_DEVICE_MANUFACTURER.equals(Build.MANUFACTURER);
    }

    /**
     * Throws IllegalArgumentException for a null context and IllegalStateException when it has no
     * resources.
     */
    private static void contextSanityTest(Context context) {
        if (context == null) {
            throw new IllegalArgumentException();
        }

        if (context.getResources() == null) {
            throw new IllegalStateException();
        }
    }

    public static boolean isTabletLarge(Context context) {
        contextSanityTest(context);

        // The value comes from resources, so it depends on the device's screen configuration.
        return context.getResources().getBoolean(R.bool.isTabletLarge);
    }

    public static boolean isTabletSmall(Context context) {
        contextSanityTest(context);

        return context.getResources().getBoolean(R.bool.isTabletSmall);
    }

    /**
     * Sets the currently active feature ID of the app.
     *
     * @param featureId feature ID describing current active state of the application
     */
    public static void setForegroundFeatureId(String featureId) {
        sForegroundFeatureId = featureId;
    }

    /**
     * Returns the currently active feature ID of the app.
     *
     * @return the current foreground feature ID
     */
    public static String getForegroundFeatureId() {
        return sForegroundFeatureId;
    }

    /**
     * Wrapper around Otto's post method that handles exceptions. Messages should be posted using
     * this method instead of {@link Bus#post(Object)} directly.
     * <p/>
     * Background:
     * Otto will try to post messages asynchronously on the main thread if it is called from
     * another thread. In some circumstances, this means that posting a message may happen after
     * Activity#onDestroy or Activity#onPause, resulting in an IllegalStateException. The
     * method {@link Bus#post(Object)} has an explicit warning that it throws no exceptions so
     * this wrapper is needed to compensate.
     *
     * @param postObject the object to post through the bus.
     */
    public static void safePost(Object postObject) {
        try {
            BUS.post(postObject);
        } catch (Exception e) {
            ALog.warn("Could not post to Otto", e);
        }
    }

    /**
     * Wrapper around Otto's register method that handles exceptions. Classes that are
     * registering objects should call this method instead of {@link Bus#register(Object)}
     * directly.
     * <p/>
     * Background:
     * Otto will raise an IllegalArgumentException when attempting to register an object more
     * than once. The method {@link Bus#register(Object)} has an explicit warning that it throws
     * no exceptions, so this wrapper is needed to compensate.
     *
     * @param registerObject the object to register with the bus
     */
    public static void safeRegister(Object registerObject) {
        try {
            BUS.register(registerObject);
        } catch (Exception e) {
            ALog.warn("Could not register to Otto", e);
        }
    }

    /**
     * Wrapper around Otto's unregister method that handles exceptions. Classes that are
     * unregistering objects should call this method instead of {@link Bus#unregister(Object)}
     * directly.
     * <p/>
     * Background:
     * Otto will raise an IllegalArgumentException when attempting to unregister an object that
     * was not previously registered. The method {@link Bus#unregister(Object)} has an explicit
     * warning that it throws no exceptions, so this wrapper is needed to compensate.
     *
     * @param unregisterObject the object to unregister with the bus
     */
    public static void safeUnregister(Object unregisterObject) {
        try {
            BUS.unregister(unregisterObject);
        } catch (Exception e) {
            ALog.warn("Could not unregister to Otto", e);
        }
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    public static EmberRestaurantApplication getInstance() {
        return instance;
    }
}
