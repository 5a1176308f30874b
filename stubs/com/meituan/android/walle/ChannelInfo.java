// Stand-in for Meituan Walle's ChannelInfo (no registry serves Walle): the extra info read from an APK's channel entry.
package com.meituan.android.walle;

import java.util.Map;

public class ChannelInfo {
    private final Map<String, String> extraInfo;

    ChannelInfo(Map<String, String> extraInfo) {
        this.extraInfo = extraInfo;
    }

    /** The entry's key-value pairs other than "channel". */
    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }
}
