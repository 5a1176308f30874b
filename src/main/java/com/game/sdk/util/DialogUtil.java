package com.game.sdk.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * The SDK's one wait dialog (a spinner with a message: "正在注册中...", a login error...) and its toasts.
 */
public class DialogUtil {

    /** Set by the requests of GetDataImpl: true when the last one got no answer from the server. */
    public static boolean flag = false;

    private static ProgressDialog dialog;

    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showDialog(Context context, String msg) {
        showDialog(context, true, msg);
    }

    /** Replaces the dialog that is showing, if any. */
    public static void showDialog(Context context, boolean cancelable, String msg) {
        dismissDialog();
        dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /** Closes the dialog showing now after the delay; one shown in between stays. */
    public static void delayDismiss(long delayMillis) {
        final ProgressDialog shown = dialog;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (shown != null && shown == dialog) {
                    dismissDialog();
                }
            }
        }, delayMillis);
    }
}
