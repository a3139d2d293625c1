// Stand-in for the Android support library's v4 ActivityCompat (not served by Maven Central).
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {
    public static void finishAffinity(Activity activity) {
        activity.finishAffinity();
    }
}
