// Stand-in for the GMT box SDK (com.ssy185), which no registry serves. It keeps the box's state in
// memory: init accepts any non-empty access key and secret, the panels open (and are logged) once
// init succeeded, and the accelerator runs at the max speed it was given.
package com.ssy185.app.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ssy185.sdk.common.base.inerface.GmtFeature;
import com.ssy185.sdk.common.base.inerface.GmtInitListener;

import java.util.Arrays;

public class GMTBOX {

    private static final String TAG = "GMTBOX";

    /** onFail status when the access key or secret is missing. */
    private static final int STATUS_NO_KEY = -1;

    private static boolean inited = false;
    private static boolean accelerating = false;
    private static int maxSpeed = 1;

    public static void init(Context context, String code, String secret, GmtInitListener listener) {
        inited = !TextUtils.isEmpty(code) && !TextUtils.isEmpty(secret);
        if (inited) {
            listener.onSuccess();
        } else {
            listener.onFail(STATUS_NO_KEY);
        }
    }

    public static boolean isAccelerating() {
        return accelerating;
    }

    public static void startGmAccelerator() {
        accelerating = inited;
    }

    public static void stopGmAccelerator() {
        accelerating = false;
    }

    public static float getAccelerationSpeed() {
        return accelerating ? maxSpeed : 1f;
    }

    public static void setMaxAccelerationSpeed(int speed) {
        maxSpeed = speed;
    }

    public static boolean openSimulateClickPanel() {
        return open("simulate click");
    }

    public static boolean openCloudSimulateClickPlansPanel(Activity activity) {
        return open("cloud simulate click plans");
    }

    public static boolean openSpeedPanel() {
        return open("speed");
    }

    public static boolean openScreenRecordPanel() {
        return open("screen record");
    }

    public static boolean openPipPanel() {
        return open("pip");
    }

    public static boolean openBox(GmtFeature[] features) {
        return open(Arrays.toString(features));
    }

    private static boolean open(String panel) {
        Log.d(TAG, "open " + panel + " panel: " + (inited ? "shown" : "not initialised"));
        return inited;
    }
}
