// Stand-in for the Android support library's MultiDexApplication (not served by Maven Central).
// On the JVM there is no dex limit, so it is a plain Application.
package android.support.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
