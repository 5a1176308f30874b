/*
 * Keeps the SDK's remembered logins in SpUtil storage, under the store name SP_LOGIN_AUTO. There
 * are three kinds of saved data: display lists keyed by phone or username plus a single app-login
 * entry, a sub-account list keyed by account, and the last login type. saveLoginInfo is the usual
 * entry point and writes all three. The clean, remove and set methods each read the stored JSON,
 * change one entry and write the whole array back. Every list update follows the same pattern:
 * removeItemJsonArray drops matching entries, then the new entry is appended, so the most recently
 * saved entry is always last.
 */
package com.game.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TokenKit {

    private static final String PREFIX = "zero_sdk_";
    /**
     * Store name passed to every SpUtil call, so all the login data lives in one place.
     */
    private static final String SP_LOGIN_AUTO = PREFIX + "login_auto";
    private static final String KEY_LAST_TYPE = "last_type";
    /**
     * KEY_PHONE and KEY_USERNAME serve both as the storage key of a display list and as the
     * matching field inside each entry of that list.
     */
    private static final String KEY_PHONE = "phone";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_SUB_ACCOUNT = "sub_account";

    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_APP = "app";

    public static final String FIELD_PHONE = KEY_PHONE;
    public static final String FIELD_USERNAME = KEY_USERNAME;
    public static final String FIELD_ACCOUNT = KEY_ACCOUNT;
    public static final String FIELD_TOKEN = "token";
    public static final String FIELD_LAST_USER = "last_used";
    public static final String FIELD_DEFAULT_ACCOUNT_ID = "default_account_id";
    public static final String FIELD_TIME = "time";

    //region 类型
    public static final int TYPE_PHONE = 0;
    public static final int TYPE_USERNAME = 1;
    public static final int TYPE_REGISTER = 2;
    public static final int TYPE_APP = 3;
    public static final int TYPE_PHONE_AUTH = 4;
    /**
     * Returned by getLastType when no type has been stored; it is deliberately left out of the
     * Type annotation below.
     */
    public static final int TYPE_NONE = -1;

    @IntDef({TYPE_PHONE, TYPE_USERNAME, TYPE_REGISTER, TYPE_APP, TYPE_PHONE_AUTH})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }


    /**
     * The username doubles as the sub-account key. The parameter order differs from saveShowInfo,
     * which takes phone before username, so the two are passed swapped on purpose.
     */
    public static void saveLoginInfo(@NonNull Context context,
                                     @TokenKit.Type int loginType,
                                     @Nullable String username,
                                     @Nullable String phone,
                                     @Nullable int lastUse,
                                     @Nullable int defaultAccountId,
                                     @Nullable String token
    ) {
        saveShowInfo(context, loginType, phone, username, token);//存储显示信息
        saveSubAccount(context, username, token, lastUse, defaultAccountId);//存储子账号信息
        saveLastType(context, loginType);
    }

    /**
     * Rewrites the account's entry with default id -1 and keeps its token and last-used value. If
     * the account is not stored, the empty object from getSubAccount gives token "" and last-used
     * 0.
     */
    public static void cleanSubAccountDefault(Context context, String account) {
        JSONObject data = getSubAccount(context, account);
        saveSubAccount(context, account, data.optString(FIELD_TOKEN), data.optInt(FIELD_LAST_USER), -1);
    }

    /**
     * Returns the first entry whose account field equals the argument, or a new empty object.
     * Changes to the returned object are not persisted unless it is passed back through
     * saveSubAccount.
     */
    public static JSONObject getSubAccount(Context context, String account) {
        JSONArray subAccounts = SpUtil.getJsonArray(context, SP_LOGIN_AUTO, KEY_SUB_ACCOUNT);
        for (int i = 0; i < subAccounts.length(); i++) {
            JSONObject jsonObject = subAccounts.optJSONObject(i);
            if (jsonObject.optString(KEY_ACCOUNT).equals(account))
                return jsonObject;

        }
        return new JSONObject();
    }

    /**
     * 存储子账号列表
     */
    private static void saveSubAccount(
            Context context,
            @NonNull String account,
            @NonNull String token,
            @NonNull int lastUsed,
            @NonNull int defaultAccountId) {
        JSONArray array = SpUtil.getJsonArray(context, SP_LOGIN_AUTO, KEY_SUB_ACCOUNT);
        // Removing before appending keeps one entry per account and moves the updated entry to the
        // end.
        array = removeItemJsonArray(array, FIELD_ACCOUNT, account);
        array.put(generateSubAccount(account, token, lastUsed, defaultAccountId));
        SpUtil.saveJsonArray(context, array, SP_LOGIN_AUTO, KEY_SUB_ACCOUNT);
    }

    /**
     * 构建一个子账号
     */
    private static JSONObject generateSubAccount(
            @NonNull String account,
            @NonNull String token,
            @NonNull int lastUsed,
            @NonNull int defaultAccountId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(FIELD_ACCOUNT, account);
            jsonObject.put(FIELD_DEFAULT_ACCOUNT_ID, defaultAccountId);
            jsonObject.put(FIELD_TOKEN, token);
            jsonObject.put(FIELD_LAST_USER, lastUsed);
        } catch (JSONException e) {
            // On failure the partly filled object is still returned and stored.
            e.printStackTrace();
        }
        return jsonObject;
    }

    private static JSONObject buildShowJsonInfo(@TokenKit.Type int loginType, @Nullable String username, @Nullable String phone, @Nullable String token) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // Only phone logins record the phone; other types store just the username, the token and
        // the time.
        if (loginType == TYPE_PHONE)
            jsonObject.put(KEY_PHONE, phone);
        jsonObject.put(KEY_USERNAME, username);
        jsonObject.put(FIELD_TOKEN, token);
        // The time field is refreshed on every save, including the token clears done by
        // cleanShowInfo.
        jsonObject.put(FIELD_TIME, System.currentTimeMillis());
        return jsonObject;
    }

    /**
     * 存储显示数据
     */
    private static void saveShowInfo(@NonNull Context context, @TokenKit.Type int loginType, @Nullable String phone, @Nullable String username, @Nullable String token) {
        String showKey = "";
        String compare = "";
        switch (loginType) {
            case TYPE_PHONE://电话登陆
                showKey = KEY_PHONE;
                compare = phone;
                break;
            // An app login keeps only one entry, stored as a plain string that overwrites the
            // previous one, rather than a list.
            case TYPE_APP://App登陆
                try {
                    SpUtil.save(context, SP_LOGIN_AUTO, KEY_APP, buildShowJsonInfo(loginType, username, phone, token).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return;
            case TYPE_USERNAME://用户名登陆
                showKey = KEY_USERNAME;
                compare = username;
                break;
        }

        // Types without a case above, such as register or phone-auth, reach this point with the
        // initial empty key and compare values.
        JSONArray array = SpUtil.getJsonArray(context, SP_LOGIN_AUTO, showKey);
        array = removeItemJsonArray(array, showKey, compare);
        try {
            array.put(buildShowJsonInfo(loginType, username, phone, token));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SpUtil.saveJsonArray(context, array, SP_LOGIN_AUTO, showKey);
    }

    /**
     * 清除一个登陆信息
     */
    public static void cleanShowInfo(@NonNull Context context, @TokenKit.Type int loginType, @Nullable String phone, @Nullable String username) {
        // Any type other than phone is matched by username.
        String key = loginType == TYPE_PHONE ? KEY_PHONE : KEY_USERNAME;
        String value = loginType == TYPE_PHONE ? phone : username;
        JSONArray array = getShowInfo(context, loginType);
        for (int i = 0; i < array.length(); i++) {
            JSONObject info = array.optJSONObject(i);
            if (info.optString(key).equals(value)) {
                // Re-saves the entry with an empty token. It stays listed but can no longer log in
                // automatically. saveShowInfo removes all matches and appends one, so duplicates
                // collapse into a single entry.
                saveShowInfo(context, loginType, phone, username, "");
            }
        }
    }

    /**
     * 删除一个登陆信息
     */
    public static void removeShowInfo(@NonNull Context context, @TokenKit.Type int loginType, @Nullable String phone, @Nullable String username) {
        String key = loginType == TYPE_PHONE ? KEY_PHONE : KEY_USERNAME;
        // Unlike cleanShowInfo, this drops the matching entries entirely, and it writes the
        // filtered array under the phone or username key.
        JSONArray array = removeItemJsonArray(getShowInfo(context, loginType), key, loginType == TYPE_PHONE ? phone : username);
        SpUtil.saveJsonArray(context, array, SP_LOGIN_AUTO, key);
    }

    /**
     * Same as cleanSubAccountDefault, except the default account id is set to the given value.
     */
    public static void setSubAccountDefault(Context context, String account, int id) {
        JSONObject subAcc = getSubAccount(context, account);
        saveSubAccount(context, account, subAcc.optString(FIELD_TOKEN), subAcc.optInt(FIELD_LAST_USER), id);
    }

    /**
     * 获取显示信息
     */
    public static JSONArray getShowInfo(Context context, @TokenKit.Type int type) {
        String key = "";
        switch (type) {
            case TYPE_PHONE:
                key = KEY_PHONE;
                break;
            case TYPE_USERNAME:
                key = KEY_USERNAME;
                break;
            case TYPE_APP:
                try {
                    String json = SpUtil.getString(context, SP_LOGIN_AUTO, KEY_APP);
                    // The stored app entry is wrapped as a one-element array so callers can treat
                    // every type as a list. On a parse error, control falls through to the list
                    // read below.
                    if (TextUtils.isEmpty(json)) return new JSONArray();
                    JSONArray array = new JSONArray();
                    array.put(new JSONObject(json));
                    return array;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        return SpUtil.getJsonArray(context, SP_LOGIN_AUTO, key);
    }

    /**
     * 获取上一次保存的登录类型
     */
    public static
    @TokenKit.Type
    int getLastType(Context context) {
        String lackTypeStr = SpUtil.getString(context, SP_LOGIN_AUTO, KEY_LAST_TYPE);
        // Integer.parseInt throws NumberFormatException if the stored string is not numeric.
        return TextUtils.isEmpty(lackTypeStr) ? -1 : Integer.parseInt(lackTypeStr);
    }

    /**
     * 保存本次登录类型
     */
    private static void saveLastType(Context context, @TokenKit.Type int type) {
        SpUtil.save(context, SP_LOGIN_AUTO, KEY_LAST_TYPE, String.valueOf(type));
    }

    /**
     * 移除含有 field = value 条目的 JsonArray
     */
    private static JSONArray removeItemJsonArray(JSONArray jsonArray, String field, String value) {
        // A new array is built rather than the input being changed. For example, removing account
        // "a" from [{account:a},{account:b},{account:a}] gives [{account:b}], because every match
        // is dropped, not just the first.
        JSONArray array = new JSONArray();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            if (!jsonObject.optString(field).equals(value)) {
                array.put(jsonObject);
            }
        }
        return array;
    }
}
