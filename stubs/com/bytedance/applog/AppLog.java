// Stand-in for ByteDance AppLog (Rangers), which no registry serves: keeps what it is started with
// and logs it instead of sending anything to the ad platform.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public class AppLog {

    private static final String TAG = "AppLog";

    private static String userUniqueId;
    private static boolean encryptAndCompress;

    public static void setUserUniqueID(String id) {
        userUniqueId = id;
    }

    public static void setEncryptAndCompress(boolean enable) {
        encryptAndCompress = enable;
    }

    public static void init(Context context, InitConfig config) {
        Log.d(TAG, "init aid=" + config.aid + " channel=" + config.channel + " userUniqueId=" + userUniqueId
                + " encryptAndCompress=" + encryptAndCompress + " autoTrack=" + config.autoTrackEnabled);
    }
}
