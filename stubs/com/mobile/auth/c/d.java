// Stand-in for Aliyun number-auth SDK's report sender (com.mobile.auth.c.d); the vendor's server is not reached, records go to the log.
package com.mobile.auth.c;

import android.content.Context;
import android.util.Log;

import java.util.List;

public class d {

    private static final String TAG = "gatewayauth";

    public static void a(Context context, List<String> records) {
        for (String record : records) {
            a(context, record);
        }
    }

    public static void a(Context context, String record) {
        Log.i(TAG, "report " + record);
    }
}
