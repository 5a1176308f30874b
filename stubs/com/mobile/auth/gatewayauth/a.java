// Stand-in for Aliyun number-auth SDK's internal error reporter (com.mobile.auth.gatewayauth.a), called from com.mobile.auth.c.e.
package com.mobile.auth.gatewayauth;

import android.util.Log;

public class a {

    private static final String TAG = "gatewayauth";

    public static void a(Throwable th) {
        Log.e(TAG, "number-auth error", th);
    }
}
