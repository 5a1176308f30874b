// Stand-in for Kwai TurboHelper (ad payload), which no registry serves. The real reader takes the
// channel from its vendor's entry in the APK; the APKs this project builds carry none, so there is
// no channel to read.
package com.kwai.monitor.payload;

import android.content.Context;

public class TurboHelper {

    public static String getChannel(Context context) {
        return null;
    }
}
