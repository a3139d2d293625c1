package com.amazon.AndroidUIToolkitContracts.measurements;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.amazon.AndroidUIToolkitContracts.logging.LogTag;
import com.amazon.AndroidUIToolkitContracts.logging.Logs;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Values are read lazily and cached on this instance; none is refreshed after first use.
 */
public class DeviceInfo {
    protected static final String deviceIdKey = "deviceId";

    protected String deviceType = null;
    protected String packageName = null;
    protected int versionCode = 0;
    protected String versionName = null;

    protected String deviceId = null;

    protected Context context = null;

    protected JSONObject deviceInfo = null;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    /**
     * Gets a unique device id, creating and storing a new one if none is stored yet.
     *
     * Access only happens when this is called.
     *
     * @return the device id
     */
    public String getDeviceId() {
        if (this.deviceId != null) {
            return this.deviceId;
        } else {

            SharedPreferences sp = context.getSharedPreferences(MetricCollator.METRICS_PREFS_KEY, Context.MODE_PRIVATE);

            // The stored id lives in the same preferences file MetricCollator uses for persisted
            // records; MetricCollator keeps it when it clears that file.
            if (sp.contains(deviceIdKey)) {
                this.deviceId = sp.getString(deviceIdKey, "");
                Logs.d(getClass(), "Retrieved deviceId " + this.deviceId);
            } else {
                UUID uuid = UUID.randomUUID();
                this.deviceId = uuid.toString();

                SharedPreferences.Editor spe = sp.edit();
                spe.putString(deviceIdKey, this.deviceId);
                // Written synchronously so the id is on disk before it is returned and logged.
                spe.commit();

                Logs.d(getClass(), "Set new deviceId " + this.deviceId);
            }

            return this.deviceId;
        }
    }

    public String getDeviceType() {
        if (this.deviceType != null) {
            return this.deviceType;
        } else {
            this.deviceType = Build.DEVICE;
            return this.deviceType;
        }
    }

    public short getApiLevel() {
        return (short)Build.VERSION.SDK_INT;
    }

    public String getPackageName() {
        if (this.packageName != null) {
            return this.packageName;
        } else {
            if (context != null) {
                this.packageName = context.getPackageName();
                return this.packageName;
            } else {
                // Not cached, so a later call still returns "" while the context stays null.
                return "";
            }
        }
    }

    /**
     * Replaces any instances of periods '.' in the package name with underscores '_',
     * suitable for use in URLs.
     * @return the processed package name
     */
    public String getPackageNameReplaced() {
        // For example "com.foo.app" becomes "com_foo_app".
        return getPackageName().replace(".", "_");
    }

    protected void getVersionInfo() {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionCode = pInfo.versionCode;
                versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(LogTag.DEFAULT, "DeviceInfo exception", e);
        }
    }

    /**
     * The object is built once and returned by reference; callers that put fields on it change the
     * shared cached object.
     */
    public JSONObject getDeviceInfo() throws JSONException {
        if (this.deviceInfo != null) {
            return this.deviceInfo;
        }
        else {
            this.deviceInfo = new JSONObject();

            this.deviceInfo.put("cid", getDeviceId());
            this.deviceInfo.put("dt", getDeviceType());
            this.deviceInfo.put("p", getPackageName());
            this.deviceInfo.put("a", getApiLevel());

            // 0 means version info has not been loaded; a failed lookup leaves it 0, so it is
            // retried only while deviceInfo is still unbuilt.
            if (versionCode == 0) {
                getVersionInfo();
            }

            this.deviceInfo.put("vc", versionCode);
            this.deviceInfo.put("vn", versionName);

            return this.deviceInfo;
        }
    }
}
