/*
 * Adds decoration around the message, logs it, and shows it through ToastCenter.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.game.sdk.GameSDKApi;

/**
 * 实现自定义Toast
 */
public class ToastUtils {
    private static String TAG = "-----ToastUtil-----";

    public static void showToast(String message) {
        // Uses the SDK's current activity; if there is none, it returns without logging.
        Activity acontext = GameSDKApi.getAcontext();
        if(acontext == null) {
            return;
        }
        showToast(acontext,message);
    }

    public static void showToast(Context context, String message) {

        // Logs before any check, so a null message is logged as "null".
        Log.e(TAG, ""+message);
        if(context == null) {
            return;
        }
        if(message == null) {
            return;
        }
        if(StringUtil.isEmpty(message)) {
            return;
        }
        // The message is wrapped as "-[  message  ]-". ToastCenter takes its own activity from
        // GameSDKApi, so the passed context only decides whether a toast is shown.
        ToastCenter.showToast("-[  "+message+"  ]-");

    }
}
