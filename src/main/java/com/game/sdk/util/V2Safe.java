package com.game.sdk.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.game.sdk.GameSDKApi;
import com.game.sdk.ui.dialog.SafeDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every server reply passes through here. A reply with code 3 is a security guide (安全强引导): its
 * popupWindow/popupWindowType are shown in a SafeDialog over the current activity.
 */
public class V2Safe {
    private static final String TAG = "-----V2Safe-----";
    private static final int CODE_SAFE_GUIDE = 3;

    public static void handle(final String response) {
        try {
            if (new JSONObject(response).optInt("code") != CODE_SAFE_GUIDE) {
                return;
            }
        } catch (JSONException e) {
            return;
        }
        LogUtil.getInstance(TAG).business("安全强引导: " + response);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Activity activity = GameSDKApi.getAcontext();
                if (activity != null && !activity.isFinishing()) {
                    SafeDialog.show(activity, response);
                }
            }
        });
    }
}
