// Stand-in for React Native's ReactInstanceManager (React Native runs JS through native code that the JVM cannot load).
// No JS runs: creating the context builds one ReactApplicationContext and asks every package for
// its native modules and view managers, which tests and the runner can then call as JS would.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike React Native, where the context is built on a background thread,
 * createReactContextInBackground here does all of its work on the calling thread before it
 * returns.
 */
public class ReactInstanceManager {
    private final Application application;
    private final String jsBundle;
    private final List<ReactPackage> packages;
    private final List<NativeModule> nativeModules = new ArrayList<>();
    private final List<ViewManager> viewManagers = new ArrayList<>();
    private volatile ReactApplicationContext currentReactContext;

    private ReactInstanceManager(Builder builder) {
        application = builder.application;
        jsBundle = builder.jsBundleFile != null ? builder.jsBundleFile : "assets://" + builder.bundleAssetName;
        packages = builder.packages;
    }

    public static Builder builder() {
        return new Builder();
    }

    public synchronized void createReactContextInBackground() {
        // A second call returns here and does nothing, whereas React Native asserts that the
        // initial context is created only once.
        if (currentReactContext != null) {
            return;
        }
        ReactApplicationContext context = new ReactApplicationContext(application);
        for (ReactPackage reactPackage : packages) {
            nativeModules.addAll(reactPackage.createNativeModules(context));
            viewManagers.addAll(reactPackage.createViewManagers(context));
        }
        Log.i("ReactNative", "Context for " + jsBundle + " with modules " + getNames(nativeModules)
                + " and view managers " + getNames(viewManagers));
        currentReactContext = context;
    }

    public ReactContext getCurrentReactContext() {
        return currentReactContext;
    }

    public void onHostResume(Activity activity) {
        if (currentReactContext != null) {
            currentReactContext.onHostResume(activity);
        }
    }

    public void onHostDestroy() {
        if (currentReactContext != null) {
            currentReactContext.onHostDestroy();
        }
    }

    public String getJSBundle() {
        return jsBundle;
    }

    public List<NativeModule> getNativeModules() {
        return nativeModules;
    }

    public List<ViewManager> getViewManagers() {
        return viewManagers;
    }

    private static List<String> getNames(List<?> items) {
        List<String> names = new ArrayList<>();
        for (Object item : items) {
            names.add(item instanceof NativeModule ? ((NativeModule) item).getName() : ((ViewManager) item).getName());
        }
        return names;
    }

    public static class Builder {
        private final List<ReactPackage> packages = new ArrayList<>();
        private Application application;
        private String jsBundleFile;
        private String bundleAssetName;

        public Builder setApplication(Application application) {
            this.application = application;
            return this;
        }

        public Builder setJSBundleFile(String jsBundleFile) {
            this.jsBundleFile = jsBundleFile;
            return this;
        }

        public Builder setBundleAssetName(String bundleAssetName) {
            this.bundleAssetName = bundleAssetName;
            return this;
        }

        /**
         * This builder ignores the main module name, the developer-support flag and the lifecycle
         * state, while React Native's builder keeps them.
         */
        public Builder setJSMainModuleName(String jsMainModuleName) {
            return this;
        }

        public Builder addPackage(ReactPackage reactPackage) {
            packages.add(reactPackage);
            return this;
        }

        public Builder setUseDeveloperSupport(boolean useDeveloperSupport) {
            return this;
        }

        public Builder setInitialLifecycleState(LifecycleState state) {
            return this;
        }

        public ReactInstanceManager build() {
            return new ReactInstanceManager(this);
        }
    }
}
