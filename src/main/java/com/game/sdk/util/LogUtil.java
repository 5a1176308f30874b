package com.game.sdk.util;

import android.util.Log;

/**
 * Tagged logger of the SDK: {@code LogUtil.getInstance(TAG).d(...)}. Debug output (request dumps and the like) is
 * wanted only while the SDK talks to the test environment.
 */
public class LogUtil {

    private final String tag;

    private LogUtil(String tag) {
        this.tag = tag;
    }

    public static LogUtil getInstance(String tag) {
        return new LogUtil(tag);
    }

    public boolean isDebug() {
        return Constants.isTest;
    }

    public void d(String msg) {
        if (!isDebug()) {
            return;
        }
        Log.d(tag, String.valueOf(msg));
    }

    public void e(String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /** Steps of a job (init, login, pay...) worth reading in a field log. */
    public void business(String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
