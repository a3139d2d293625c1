// Stand-in for the Amazon Device Messaging client's ADMManifest check (the client is not served by any registry and needs the Fire OS messaging service).
package com.amazon.device.messaging.development;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

public class ADMManifest {
    /**
     * Throws unless the package has a receiver for RECEIVE and declares its own
     * RECEIVE_ADM_MESSAGE permission.
     */
    public static void checkManifestAuthoredProperly(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent receive = new Intent("com.amazon.device.messaging.intent.RECEIVE").setPackage(context.getPackageName());
        if (pm.queryBroadcastReceivers(receive, 0).isEmpty()) {
            throw new IllegalStateException("No receiver for com.amazon.device.messaging.intent.RECEIVE");
        }
        String permission = context.getPackageName() + ".permission.RECEIVE_ADM_MESSAGE";
        try {
            PermissionInfo info = pm.getPermissionInfo(permission, 0);
            if (!context.getPackageName().equals(info.packageName)) {
                throw new IllegalStateException(permission + " is not declared by the package");
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(permission + " is not declared", e);
        }
    }
}
