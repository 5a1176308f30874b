// Stand-in for ByteDance Hume (readapk), which no registry serves. The real reader takes the
// channel from its vendor's entry in the APK; the APKs this project builds carry none, so there is
// no channel to read.
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {

    public static String getChannel(Context context) {
        return null;
    }
}
