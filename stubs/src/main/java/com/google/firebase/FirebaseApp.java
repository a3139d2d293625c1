// Stand-in for Firebase's FirebaseApp (Google Play services cannot run on the JVM).
package com.google.firebase;

import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

public class FirebaseApp {
    /** The default app of each application (one per process on a device). */
    private static final Map<Context, FirebaseApp> DEFAULT_APPS = new WeakHashMap<>();
    private final FirebaseOptions options;

    private FirebaseApp(FirebaseOptions options) {
        this.options = options;
    }

    /**
     * Creates the default app; a second call in the same application throws, as the real one does.
     */
    public static synchronized FirebaseApp initializeApp(Context context, FirebaseOptions options) {
        Context application = context.getApplicationContext();
        // Keyed by application; the real registry keys apps by name.
        if (DEFAULT_APPS.containsKey(application)) {
            throw new IllegalStateException("FirebaseApp name [DEFAULT] already exists!");
        }
        FirebaseApp app = new FirebaseApp(options);
        DEFAULT_APPS.put(application, app);
        return app;
    }
}
