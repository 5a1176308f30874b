// Stand-in for Meituan Walle's ChannelReader (no registry serves Walle): reads the channel JSON kept under ID 0x71777777 in the APK signing block.
package com.meituan.android.walle;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ChannelReader {

    private ChannelReader() {
    }

    /** The channel entry of the APK, or null when it has none or can't be read. */
    public static ChannelInfo get(File apkFile) {
        try {
            byte[] value = ApkSigningBlock.readPair(apkFile, ApkSigningBlock.CHANNEL_ID);
            if (value == null) {
                return null;
            }
            JSONObject json = new JSONObject(new String(value, StandardCharsets.UTF_8));
            Map<String, String> extraInfo = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                extraInfo.put(key, json.getString(key));
            }
            extraInfo.remove(ChannelWriter.CHANNEL_KEY);
            return new ChannelInfo(extraInfo);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
