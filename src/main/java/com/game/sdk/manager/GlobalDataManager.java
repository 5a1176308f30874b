/*
 * Lazily creates one process-wide holder of device identifiers, taking its context from GameSDKApi
 * the first time it is requested. The Android ID is read once at construction. The OAID is
 * restored from preferences and written back whenever setOaid is called. The IMEI is fetched on
 * demand through IMEIGet and kept in memory only after storage permission is granted. GameSDKApi
 * must already hold a context before the first getInstance call.
 */
package com.game.sdk.manager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import com.game.sdk.GameSDKApi;
import com.game.sdk.util.IMEIGet;
import com.game.sdk.util.PreferencesUtils;

public class GlobalDataManager {

    private static final String GET_OAID = "oaid";

    private Context context;
    private String androidID;
    private String oaid;
    private String imei;

    @SuppressLint("StaticFieldLeak")
    private volatile static GlobalDataManager INSTANCE;

    @SuppressLint("HardwareIds")
    private GlobalDataManager() {
        context = GameSDKApi.getAcontext();
        androidID = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Settings can return null here, and an empty string keeps getAndroidID from returning
        // null.
        if (androidID == null) {
            androidID = "";
        }
        oaid = PreferencesUtils.getString(context, GET_OAID);
    }

    public static GlobalDataManager getInstance() {
        if (INSTANCE == null) {
            synchronized (GlobalDataManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new GlobalDataManager();
                }
            }
        }
        return INSTANCE;
    }

    public String getAndroidID() {
        return androidID;
    }

    public String getOaid() {
        return oaid;
    }

    public String getImei() {
        // A cached non-empty value is returned at once; otherwise each call queries IMEIGet again
        // until the value has been cached.
        if (imei != null && imei.length() > 0) {
            return imei;
        }
        String imei = IMEIGet.getIMEI(context);
        // only cache the value once storage permission has been granted
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            this.imei = imei;
        }
        return imei;
    }

    public GlobalDataManager setOaid(String oaid) {
        // Null is stored as an empty string, both in memory and in preferences; the method returns
        // this so calls can be chained.
        if (oaid == null) {
            oaid = "";
        }
        this.oaid = oaid;
        PreferencesUtils.putString(context, GET_OAID, oaid);
        return this;
    }
}
