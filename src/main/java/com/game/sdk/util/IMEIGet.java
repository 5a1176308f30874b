/*
 * Reads the device identifier from TelephonyManager. It returns an empty string, never null, when
 * the context is missing, READ_PHONE_STATE is not granted, the lookup throws, or the result is
 * null. getIMEI wraps getIMEI_ and logs both the call and the value it returns.
 */
package com.game.sdk.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

public class IMEIGet {

    /**
     * 获取设备IMEI
     *
     * @param context 应用上下文
     * @return 设备IMEI
     */
    public static String getIMEI(Context context) {
        LogUtil.getInstance("").business("获取imei...");
        String mic = getIMEI_(context);
        Log.e("DEJAVU getIMEI", "IEMI-> " + mic);
        return mic;
    }

    /**
     * 获取Android手机IMEI
     *
     * @param context 上下文
     * @return 手机IMEI
     */
    @SuppressLint("MissingPermission")
    public static String getIMEI_(Context context) {

        if (context == null) {
            return "";
        }

        // A result of 0 is PackageManager.PERMISSION_GRANTED and any other value means denied, so
        // getDeviceId is only reached once the permission is held.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != 0) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = "";
        try {
            deviceId = tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (deviceId == null) {
            return "";
        }
        return deviceId;
    }
}
