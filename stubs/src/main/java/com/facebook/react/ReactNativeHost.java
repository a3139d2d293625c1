// Stand-in for React Native's ReactNativeHost (React Native runs JS through native code that the JVM cannot load).
// It builds one ReactInstanceManager from the app's packages and bundle choice.
package com.facebook.react;

import android.app.Application;

import com.facebook.react.common.LifecycleState;

import java.util.List;

public abstract class ReactNativeHost {
    private final Application application;
    private ReactInstanceManager reactInstanceManager;

    protected ReactNativeHost(Application application) {
        this.application = application;
    }

    public synchronized ReactInstanceManager getReactInstanceManager() {
        if (reactInstanceManager == null) {
            ReactInstanceManager.Builder builder = ReactInstanceManager.builder()
                    .setApplication(application)
                    .setJSMainModuleName(getJSMainModuleName())
                    .setUseDeveloperSupport(getUseDeveloperSupport())
                    .setInitialLifecycleState(LifecycleState.BEFORE_CREATE);
            String bundleFile = getJSBundleFile();
            if (bundleFile != null) {
                builder.setJSBundleFile(bundleFile);
            } else {
                builder.setBundleAssetName(getBundleAssetName());
            }
            for (ReactPackage reactPackage : getPackages()) {
                builder.addPackage(reactPackage);
            }
            reactInstanceManager = builder.build();
        }
        return reactInstanceManager;
    }

    /**
     * Drops the instance manager, so the next request builds a new one (with the bundle chosen
     * then).
     */
    public synchronized void clear() {
        if (reactInstanceManager != null) {
            // Only drops the current activity here; React Native's clear destroys the instance
            // manager and its context.
            reactInstanceManager.onHostDestroy();
            reactInstanceManager = null;
        }
    }

    public abstract boolean getUseDeveloperSupport();

    protected abstract List<ReactPackage> getPackages();

    protected String getJSBundleFile() {
        return null;
    }

    protected String getBundleAssetName() {
        return "index.android.bundle";
    }

    protected String getJSMainModuleName() {
        return "index.android";
    }
}
