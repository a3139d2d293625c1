// Stand-in for React Native's ReactActivityDelegate (React Native runs JS through native code that the JVM cannot load).
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

public class ReactActivityDelegate {
    private final String mainComponentName;

    public ReactActivityDelegate(Activity activity, String mainComponentName) {
        this.mainComponentName = mainComponentName;
    }

    protected Bundle getLaunchOptions() {
        return null;
    }

    String getMainComponentName() {
        return mainComponentName;
    }
}
