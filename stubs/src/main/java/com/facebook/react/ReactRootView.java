// Stand-in for React Native's ReactRootView (React Native runs JS through native code that the JVM cannot load).
// No JS renders here: the view shows the main component's name and launch options as one line.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ReactRootView extends FrameLayout {
    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, Bundle launchOptions) {
        reactInstanceManager.createReactContextInBackground();
        StringBuilder text = new StringBuilder("React Native: ").append(moduleName);
        if (launchOptions != null) {
            for (String key : launchOptions.keySet()) {
                text.append(' ').append(key).append('=').append(launchOptions.get(key));
            }
        }
        TextView textView = new TextView(getContext());
        textView.setText(text);
        addView(textView);
    }
}
