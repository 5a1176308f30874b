// Stand-in for Meituan Walle's ChannelWriter (no registry serves Walle): writes the channel JSON under ID 0x71777777 into the APK signing block.
package com.meituan.android.walle;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class ChannelWriter {

    static final String CHANNEL_KEY = "channel";

    private ChannelWriter() {
    }

    /**
     * Replaces the APK's channel entry with the extra info, plus the channel when it isn't null. The APK must
     * carry a signing block, else IOException.
     */
    public static void put(File apkFile, String channel, Map<String, String> extraInfo) throws IOException {
        Map<String, String> entry = new HashMap<>();
        if (extraInfo != null) {
            entry.putAll(extraInfo);
        }
        if (channel != null) {
            entry.put(CHANNEL_KEY, channel);
        }
        byte[] value = new JSONObject(entry).toString().getBytes(StandardCharsets.UTF_8);
        ApkSigningBlock.writePair(apkFile, ApkSigningBlock.CHANNEL_ID, value);
    }
}
