// Stand-in for Tencent VasDolly's ChannelReaderUtil, which no registry serves. The real reader takes the
// channel from its vendor's entry in the APK; the APKs this project builds carry none, so there is
// no channel to read.
package com.tencent.vasdolly.helper;

import android.content.Context;

public class ChannelReaderUtil {

    public static String getChannel(Context context) {
        return null;
    }
}
