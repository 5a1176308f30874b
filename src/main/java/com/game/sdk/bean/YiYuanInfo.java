/*
 * Holds channel, guest id, spread channel, package name and file info parsed from JSON text, and
 * lets non-empty static values in SDKAppService override the parsed ones. The getters return the
 * SDKAppService value when it is non-empty and fall back to the parsed field. getOriginText and
 * getExpandJson rebuild JSON with the same overrides written in by injectPersistField.
 * getFileInfoFromApkPack prefers a fileInfo read from the channel text that FileUtils finds in the
 * package.
 */
package com.game.sdk.bean;

import android.content.Context;
import android.text.TextUtils;

import com.game.sdk.SDKAppService;
import com.game.sdk.util.FileUtils;
import com.game.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 亿元数据，必须持久保存
 */
public class YiYuanInfo {
    private static final String KEY_CHANNEL = "channel";
    private static final String KEY_GUEST_ID = "guestId";
    private static final String KEY_SPREAD_CHANNEL = "spreadChannel";
    private static final String KEY_PACKAGE_NAME = "packageName";
    public static final String KEY_FILE_INFO = "fileInfo";

    private String originText;
    private String channel;
    private String guestId;
    private String spreadChannel;
    private String fileInfo;

    /**
     * Public and read directly; unlike the other fields it has no SDKAppService override and no
     * getter.
     */
    public String packageName;

    /**
     * Missing keys become empty strings. The raw text is kept so that getOriginText can send back
     * every original key, including keys that map to no field.
     */
    public static YiYuanInfo parse(String originText) throws JSONException {
        YiYuanInfo yiYuanInfo = new YiYuanInfo();
        JSONObject jsonObject = new JSONObject(originText);
        yiYuanInfo.channel = jsonObject.optString(KEY_CHANNEL);
        yiYuanInfo.guestId = jsonObject.optString(KEY_GUEST_ID);
        yiYuanInfo.packageName = jsonObject.optString(KEY_PACKAGE_NAME);
        yiYuanInfo.spreadChannel = jsonObject.optString(KEY_SPREAD_CHANNEL);
        yiYuanInfo.fileInfo = jsonObject.optString(KEY_FILE_INFO);
        yiYuanInfo.originText = originText;
        return yiYuanInfo;
    }

    public static String getExpandJson() {
        // When Util reports stored info, its text with overrides applied is returned. Otherwise a
        // JSON object holding only the non-empty overrides is built, which is {} if none are set.
        if (Util.hasYiYuanInfo()) {
            return SDKAppService.yiYuanInfo.getOriginText();
        } else {
            JSONObject jsonObject = new JSONObject();
            injectPersistField(jsonObject);
            return jsonObject.toString();
        }
    }

    public String getOriginText() {
        try {
            // Re-parses the stored text on each call, so the result reflects the SDKAppService
            // values as they are now; if the text is not valid JSON, it prints the trace and
            // returns null.
            JSONObject jsonObject = new JSONObject(originText);
            injectPersistField(jsonObject);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 注入持久字段
     */
    public static void injectPersistField(JSONObject jsonObject) {
        try {
            // Each override is written only when non-empty, so an empty static value leaves any
            // existing key untouched; put replaces a value already under that key.
            if (!TextUtils.isEmpty(SDKAppService.yiYuanChannel)) {
                jsonObject.put(KEY_CHANNEL, SDKAppService.yiYuanChannel);
            }
            if (!TextUtils.isEmpty(SDKAppService.yiYuanGuestId)) {
                jsonObject.put(KEY_GUEST_ID, SDKAppService.yiYuanGuestId);
            }
            if (!TextUtils.isEmpty(SDKAppService.yiYuanSpreadChannel)) {
                jsonObject.put(KEY_SPREAD_CHANNEL, SDKAppService.yiYuanSpreadChannel);
            }

            if (!TextUtils.isEmpty(SDKAppService.yiYuanSpreadChannel)) {
                jsonObject.put(KEY_SPREAD_CHANNEL, SDKAppService.yiYuanSpreadChannel);
            }
            // 合并fileInfo
            if (!TextUtils.isEmpty(SDKAppService.yiYuanFileInfo)) {
                jsonObject.put(KEY_FILE_INFO, SDKAppService.yiYuanFileInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /** getter **/
    public String getChannel() {
        // Example: with a parsed channel of a and SDKAppService.yiYuanChannel empty, this returns
        // a; once the static field is set to b, it returns b.
        if (!TextUtils.isEmpty(SDKAppService.yiYuanChannel)) {
            return SDKAppService.yiYuanChannel;
        }
        return channel;
    }

    public String getGuestId() {
        if (!TextUtils.isEmpty(SDKAppService.yiYuanGuestId)) {
            return SDKAppService.yiYuanGuestId;
        }
        return guestId;
    }

    public String getSpreadChannel() {
        if (!TextUtils.isEmpty(SDKAppService.yiYuanSpreadChannel)) {
            return SDKAppService.yiYuanSpreadChannel;
        }
        return spreadChannel;
    }

    public String getFileInfo() {
        if (!TextUtils.isEmpty(SDKAppService.yiYuanFileInfo)) {
            return SDKAppService.yiYuanFileInfo;
        }
        return fileInfo;
    }

    public String getFileInfoFromApkPack(Context context) {
        // When the channel text parses as JSON, its fileInfo is returned, and that is an empty
        // string if the key is absent. Only an empty channel text or a parse failure falls back to
        // getFileInfo.
        String channelStr = FileUtils.getChannelFromApkPack(context);
        if (!TextUtils.isEmpty(channelStr)) {
            try {
                JSONObject jsonObject = new JSONObject(channelStr);
                return jsonObject.optString(KEY_FILE_INFO);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return getFileInfo();
    }
}
