/*
 * Shows toasts with a custom layout on the SDK's current activity.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.GameSDKApi;

public class ToastCenter {

    public static void showToastShort(String contents) {
        showToast(contents, Toast.LENGTH_SHORT);
    }

    public static void showToast(String contents) {
        // The single-argument form uses the long duration.
        showToast(contents, Toast.LENGTH_LONG);
    }

    public static void showToast(String contents, int format) {
        Activity acontext = GameSDKApi.getAcontext();
        // With no current activity, or with empty text, nothing is shown and nothing is reported.
        if(acontext == null) {
            return;
        }
        if(StringUtil.isEmpty(contents)) {
            return;
        }
        try {
            LayoutInflater inflater = LayoutInflater.from(acontext);
            // The "a_sdk_toast" layout and its "text" id are looked up by name. If either is
            // missing, the resulting exception is caught below.
            View textToast = inflater.inflate(MResource.getLayoutID(acontext, "a_sdk_toast"), null);
            TextView txt = (TextView) textToast.findViewById(MResource.getIdentifier(acontext, "id", "text"));
            txt.setText(contents);
            Toast toast = new Toast(acontext);
            // Offsets the toast above the bottom edge by a tenth of the height DimensionUtil
            // reports; for example, 1920 gives 192.
            int height = DimensionUtil.getHeight(acontext)/10;
            toast.setGravity(Gravity.BOTTOM, 0, height);
            toast.setDuration(format);
            toast.setView(textToast);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
