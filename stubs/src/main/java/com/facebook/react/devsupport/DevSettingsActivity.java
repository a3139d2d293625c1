// Stand-in for React Native's developer settings screen (React Native runs JS through native code that the JVM cannot load).
// An empty screen: there is no JS packager to configure.
package com.facebook.react.devsupport;

import android.app.Activity;

/**
 * Extends Activity and loads no preferences, unlike React Native's PreferenceActivity.
 */
public class DevSettingsActivity extends Activity {
}
