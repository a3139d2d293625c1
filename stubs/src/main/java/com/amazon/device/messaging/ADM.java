// Stand-in for the Amazon Device Messaging client's ADM (the client is not served by any registry and needs the Fire OS messaging service).
// The registration id is made once per install and kept in the stand-in's own preferences file;
// startRegister delivers it to the app as the service would, by the REGISTRATION broadcast.
package com.amazon.device.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class ADM {
    public static final String ACTION_REGISTRATION = "com.amazon.device.messaging.intent.REGISTRATION";
    public static final String EXTRA_REGISTRATION_ID = "registration_id";
    private final Context context;

    public ADM(Context context) {
        this.context = context.getApplicationContext();
    }

    public String getRegistrationId() {
        return prefs().getString(EXTRA_REGISTRATION_ID, null);
    }

    public void startRegister() {
        String id = getRegistrationId();
        if (id == null) {
            id = "amzn1.adm-registration.v3." + UUID.randomUUID();
            prefs().edit().putString(EXTRA_REGISTRATION_ID, id).commit();
        }
        Intent intent = new Intent(ACTION_REGISTRATION)
                .setPackage(context.getPackageName())
                .addCategory(context.getPackageName())
                .putExtra(EXTRA_REGISTRATION_ID, id);
        context.sendBroadcast(intent);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("adm_standin", Context.MODE_PRIVATE);
    }
}
