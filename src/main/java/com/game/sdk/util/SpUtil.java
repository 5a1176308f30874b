/*
 * Wraps SharedPreferences access. Most keys live in the "zero_config" file. The yiYuan channel
 * fields are kept in two places: static fields on SDKAppService and that prefs file.
 * saveYiYuanInfo writes them only when the statics are still empty, then reloads the statics from
 * prefs. clearSpYiYuanInfo blanks the stored copies. The generic save/get helpers return "" or 0
 * for missing keys, and the JSON helpers store arrays as their string form.
 */
package com.game.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.game.sdk.SDKAppService;

import org.json.JSONArray;
import org.json.JSONException;

public class SpUtil {
    private static final String TAG = "-----SpUtil-----";
    public static final String SP_KEY_TEAM_NOTICE = "KeyTeamNotice";
    public static final String SP_GIO_REPORT_BACKUP = "gio_report_backup";
    public static final String SP_KEY_YI_YUAN_CHANNEL = "yiYuanChannel";
    public static final String SP_KEY_YI_YUAN_GUEST_ID = "yiYuanGuestId";
    public static final String SP_KEY_YI_YUAN_SPREAD_CHANNEL = "yiYuanSpreadChannel";
    public static final String SP_KEY_YI_YUAN_FILE_INFO = "yiYuanFileInfo";
    public static final String SP_KEY_SUB_ACCOUNT_TIPS = "subAccountTips";
    public static final String SP_GUEST_ID_OBTAIN_TYPE = "obtain_guest_id_type";
    private static final String SP_KEY_OAID = "oaid";

    /**
     * Package-private, so only classes in this package read or write the stored oaid.
     */
    static void saveOaid(Context context, String oaid) {
        save(context, "zero_config", SP_KEY_OAID, oaid);
    }

    static String getOaid(Context context) {
        return getString(context, "zero_config", SP_KEY_OAID);
    }

    public static void saveYiYuanInfo(Context context, String yiYuanChannel, String yiYuanGuestId, String yiYuanSpreadChannel, String yiYuanFileInfo) {
        // Values are written only if all three statics are null or "". A value already loaded in
        // memory is never overwritten here.
        if (TextUtils.isEmpty(SDKAppService.yiYuanChannel)
                && TextUtils.isEmpty(SDKAppService.yiYuanGuestId)
                && TextUtils.isEmpty(SDKAppService.yiYuanSpreadChannel)) {
            LogUtil.getInstance(TAG).business(String.format("写入本地yiYuanChannel = %s, yiYuanGuestId = %s, yiYuanSpreadChannel = %s, yiYuanFileInfo = %s", yiYuanChannel, yiYuanGuestId, yiYuanSpreadChannel, yiYuanFileInfo));
            save(context, "zero_config", SP_KEY_YI_YUAN_CHANNEL, yiYuanChannel);
            save(context, "zero_config", SP_KEY_YI_YUAN_GUEST_ID, yiYuanGuestId);
            save(context, "zero_config", SP_KEY_YI_YUAN_SPREAD_CHANNEL, yiYuanSpreadChannel);
            save(context, "zero_config", SP_KEY_YI_YUAN_FILE_INFO, yiYuanFileInfo);
            SharedPreferences sp = context.getSharedPreferences("zero_config", Context.MODE_PRIVATE);
            // Reloading through readYiYuanInfoFromSp keeps the statics equal to what was just
            // written.
            readYiYuanInfoFromSp(sp);
        } else {
            LogUtil.getInstance(TAG).business(String.format("本地已存在yiYuanChannel = %s, yiYuanGuestId = %s, yiYuanSpreadChannel = %s, yiYuanFileInfo = %s", yiYuanChannel, yiYuanGuestId, yiYuanSpreadChannel, yiYuanFileInfo));
        }

    }

    public static void readYiYuanInfoFromSp(SharedPreferences sp) {
        // Unlike getString, missing keys come back as null here. After clearSpYiYuanInfo they come
        // back as "", which TextUtils.isEmpty still treats as empty.
        SDKAppService.yiYuanChannel = sp.getString(SP_KEY_YI_YUAN_CHANNEL, null);
        SDKAppService.yiYuanGuestId = sp.getString(SP_KEY_YI_YUAN_GUEST_ID, null);
        SDKAppService.yiYuanSpreadChannel = sp.getString(SP_KEY_YI_YUAN_SPREAD_CHANNEL, null);
        SDKAppService.yiYuanFileInfo = sp.getString(SP_KEY_YI_YUAN_FILE_INFO, null);
        LogUtil.getInstance(TAG).business(String.format("读取包体yiYuanChannel = %s, yiYuanGuestId = %s, yiYuanSpreadChannel = %s, yiYuanFileInfo = %s", SDKAppService.yiYuanChannel, SDKAppService.yiYuanGuestId, SDKAppService.yiYuanSpreadChannel, SDKAppService.yiYuanFileInfo));
    }

    public static void clearSpYiYuanInfo(Context context) {
        SharedPreferences.Editor ed = context.getSharedPreferences("zero_config", Context.MODE_PRIVATE).edit();
        // Keys are set to "" rather than removed. A later readYiYuanInfoFromSp therefore loads "",
        // which lets saveYiYuanInfo write again.
        ed.putString(SP_KEY_YI_YUAN_CHANNEL, "").apply();
        ed.putString(SP_KEY_YI_YUAN_GUEST_ID, "").apply();
        ed.putString(SP_KEY_YI_YUAN_SPREAD_CHANNEL, "").apply();
        ed.putString(SP_KEY_YI_YUAN_FILE_INFO, "").apply();
        // Also blanks the plain "channel" key in the same file.
        ed.putString("channel", "").apply();
        LogUtil.getInstance(TAG).e("清空渠道信息缓存");
    }

    public static void save(Context context, String sp_name, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(sp_name, Context.MODE_PRIVATE);
        sp.edit().putString(key, value).apply();
    }

    public static void save(Context context, String sp_name, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences(sp_name, Context.MODE_PRIVATE);
        sp.edit().putInt(key, value).apply();
    }

    public static String getString(Context context, String sp_name, String key) {
        SharedPreferences sp = context.getSharedPreferences(sp_name, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    public static int getInt(Context context, String sp_name, String key) {
        SharedPreferences sp = context.getSharedPreferences(sp_name, Context.MODE_PRIVATE);
        return sp.getInt(key, 0);
    }

    /**
     * 保存json数组
     */
    public static void saveJsonArray(Context context, JSONArray jsonArray, String sp_name, String key) {
        SharedPreferences sp = context.getSharedPreferences(sp_name, Context.MODE_PRIVATE);
        String str = jsonArray.toString();
        sp.edit().putString(key, str).apply();
    }

    /**
     * 获取json数组
     */
    public static JSONArray getJsonArray(Context context, String sp_name, String key) {
        SharedPreferences sp = context.getSharedPreferences(sp_name, Context.MODE_PRIVATE);
        String str = sp.getString(key, "");
        JSONArray jsonArray = new JSONArray();
        // A missing or empty value gives a new empty array.
        if (TextUtils.isEmpty(str)) return jsonArray;
        try {
            jsonArray = new JSONArray(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    public static void modifyTipState(Context context, boolean canShow, String gamerId) {
        // Stored per gamer under "subAccountTips_<gamerId>" as the text "true" or "false".
        save(context, "zero_config", SP_KEY_SUB_ACCOUNT_TIPS + "_" + gamerId, String.valueOf(canShow));
    }

    public static boolean getTipState(Context context, String gamerId) {
        // A missing entry reads as "", which parseBoolean turns into false, so tips default to
        // hidden.
        return Boolean.parseBoolean(getString(context, "zero_config", SP_KEY_SUB_ACCOUNT_TIPS + "_" + gamerId));
    }

    public static void putGuestIdType(Context context, int obtainFrom) {
        save(context, "zero_config", SP_GUEST_ID_OBTAIN_TYPE, obtainFrom);
    }

    public static int getGuestIdType(Context context) {
        // Returns 0 if no type has been stored.
        return getInt(context, "zero_config", SP_GUEST_ID_OBTAIN_TYPE);
    }
}
