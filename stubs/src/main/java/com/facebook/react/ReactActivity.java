// Stand-in for React Native's ReactActivity (React Native runs JS through native code that the JVM cannot load).
// It asks the application's host for its instance manager, creates the context and shows a
// ReactRootView with the main component and launch options.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

public class ReactActivity extends Activity {
    private ReactInstanceManager reactInstanceManager;

    protected String getMainComponentName() {
        return null;
    }

    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReactActivityDelegate delegate = createReactActivityDelegate();
        reactInstanceManager = ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager();
        reactInstanceManager.createReactContextInBackground();
        ReactRootView rootView = new ReactRootView(this);
        rootView.startReactApplication(reactInstanceManager, delegate.getMainComponentName(), delegate.getLaunchOptions());
        setContentView(rootView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This stub never pauses the host; React Native's ReactActivity also calls onHostPause
        // from onPause.
        reactInstanceManager.onHostResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        reactInstanceManager.onHostDestroy();
    }

    protected final ReactInstanceManager getReactInstanceManager() {
        return reactInstanceManager;
    }
}
