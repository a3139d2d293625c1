// Stand-in for Firebase's FirebaseInstanceId (Google Play services cannot run on the JVM).
// The token is made once per install and kept in the stand-in's own preferences file.
package com.google.firebase.iid;

import android.app.Application;
import android.content.SharedPreferences;

import java.lang.reflect.Method;
import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        SharedPreferences prefs = currentApplication().getSharedPreferences("firebase_iid_standin", 0);
        String token = prefs.getString("token", null);
        // Firebase's getToken may return null while a token is fetched; this never does.
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).commit();
        }
        return token;
    }

    /**
     * The real library finds the application through its own content provider; this one asks the
     * platform for the current application.
     */
    private static Application currentApplication() {
        try {
            Method method = Class.forName("android.app.ActivityThread").getMethod("currentApplication");
            return (Application) method.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
