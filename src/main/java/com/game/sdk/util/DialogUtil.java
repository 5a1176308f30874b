package com.game.sdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.game.sdk.ui.dialog.MessageDialog;

/**
 * The SDK's one message dialog ({@link MessageDialog}: a message, with or without the loading spinner) and its
 * toasts ({@link ToastUtils}).
 */
public class DialogUtil {

    /** Set by the requests of GetDataImpl: true when the last one got no answer from the server. */
    public static boolean flag = false;

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void toast(Context context, String msg) {
        ToastUtils.showToast(context, msg);
    }

    public static void showDialog(Context context, String msg) {
        showDialog(context, true, msg);
    }

    /** Replaces the dialog that is showing, if any. */
    public static void showDialog(Context context, boolean loading, String msg) {
        if (loading) {
            MessageDialog.Companion.showLoading(context, msg);
        } else {
            MessageDialog.Companion.showMessage(context, msg);
        }
    }

    public static void dismissDialog() {
        MessageDialog.Companion.dismiss();
    }

    public static void delayDismiss(long delayMillis) {
        handler.postDelayed(DialogUtil::dismissDialog, delayMillis);
    }
}
