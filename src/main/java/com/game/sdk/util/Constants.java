/*
 * Builds every backend and web-page address from one base. init reads the host app's server
 * meta-data and hands it to setServer, which trims a trailing slash and derives the h5 page prefix
 * and three fixed page links into static fields. The getters below store nothing: each joins a
 * fixed path onto requestNetPutMain or WEBVIEWURL when called, so they follow the latest setServer
 * call. Until a server is set both bases are empty, and every getter returns a bare path such as
 * /sdkapi/init. The fields are public and mutable, so any caller can change them between calls.
 */
package com.game.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Addresses of the SDK's backend and of its web pages. The server address is one setting: the host app's
 * {@code <meta-data android:name="YXF_SERVER" android:value="http://host:port"/>}, read when the SDK starts.
 */
public class Constants {

    /**
     * Meta-data name looked up in the app's manifest. init reads it with Bundle.getString, so a
     * value the manifest stores as a number reads as null and is ignored.
     */
    public static final String SERVER_META_KEY = "YXF_SERVER";

    /** Whether the SDK talks to a test environment (debug logs, web-page debugging, a warning toast). */
    public static boolean isTest = false;

    /** The companion app; replaced by the first installed one of the server's package list. */
    public static String YI_YUAN_PACKAGE_NAME = "com.dalsalor.zero";

    /** The server's address, every endpoint's prefix. */
    public static String requestNetPutMain = "";
    /** The SDK's web pages (member centre, anti-addiction, clicker settings...). */
    public static String WEBVIEWURL = "";
    /**
     * Set only by setServer, to WEBVIEWURL plus /customer; it is empty until then.
     */
    public static String CUSTOMER_LINK = "";
    /**
     * Set only by setServer, to WEBVIEWURL plus /workorder.
     */
    public static String GONG_DANG_URL = "";
    /** Customer-service page; the caller appends its query ("platformId=..."). */
    public static String GD = "";

    /**
     * Reads the manifest meta-data of the app's own package. When the app has no meta-data or the
     * key is missing, nothing changes, and the addresses stay empty or keep a value set earlier by
     * setServer. A NameNotFoundException is only printed, with the same effect.
     */
    public static void init(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.getString(SERVER_META_KEY) != null) {
                setServer(metaData.getString(SERVER_META_KEY));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void setServer(String url) {
        requestNetPutMain = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        WEBVIEWURL = requestNetPutMain + "/h5";
        CUSTOMER_LINK = WEBVIEWURL + "/customer";
        GONG_DANG_URL = WEBVIEWURL + "/workorder";
        GD = WEBVIEWURL + "/kefu?";
    }

    public static String getOrderPay() {
        return WEBVIEWURL + "/pay";
    }

    public static String getAuthentication() {
        return WEBVIEWURL + "/anti/addiction";
    }

    public static String getTimeout() {
        return WEBVIEWURL + "/timeout";
    }

    public static String GET_PACKAGES() {
        return requestNetPutMain + "/sdkapi/app/packages";
    }

    public static String APP_DEVICE_INIT() {
        return requestNetPutMain + "/sdkapi/app/device/init";
    }

    public static String GET_PHONE_AUTH_KEY() {
        return requestNetPutMain + "/sdkapi/phone/auth/key";
    }

    public static String INIT() {
        return requestNetPutMain + "/sdkapi/init";
    }

    public static String LATEST_VERSION() {
        return requestNetPutMain + "/sdkapi/version/latest";
    }

    public static String GET_RISK_SOFT_LIST() {
        return requestNetPutMain + "/sdkapi/risk/software/list";
    }

    public static String CHECK_ENABLE_LOGIN_BY_SIMULATOR() {
        return requestNetPutMain + "/sdkapi/simulator/check";
    }

    public static String GET_CODE() {
        return requestNetPutMain + "/sdkapi/code/send";
    }

    public static String SEND_VOICE_VERIFY() {
        return requestNetPutMain + "/sdkapi/code/voice";
    }

    public static String CHECK_TRADE_RECORD() {
        return requestNetPutMain + "/sdkapi/phone/trade/check";
    }

    public static String LOGIN_PHONE_CODE() {
        return requestNetPutMain + "/sdkapi/login/phone";
    }

    public static String LOGIN_USER_TOKEN() {
        return requestNetPutMain + "/sdkapi/login/token";
    }

    public static String LOGIN_USER_NAME() {
        return requestNetPutMain + "/sdkapi/login/username";
    }

    public static String PHONE_AUTH_LOGIN() {
        return requestNetPutMain + "/sdkapi/login/phone/auth";
    }

    public static String GET_USER_NAME() {
        return requestNetPutMain + "/sdkapi/user/name";
    }

    public static String USER_REGISTER() {
        return requestNetPutMain + "/sdkapi/user/register";
    }

    public static String LOGIN_SUB_ACCOUNT() {
        return requestNetPutMain + "/sdkapi/login/sub";
    }

    public static String ADD_SUB_ACCOUNT() {
        return requestNetPutMain + "/sdkapi/sub/add";
    }

    public static String ONLINE() {
        return requestNetPutMain + "/sdkapi/online";
    }

    public static String MemberInfo() {
        return requestNetPutMain + "/sdkapi/member/info";
    }

    public static String REDPOINT() {
        return requestNetPutMain + "/sdkapi/redpoint";
    }

    public static String LOGIN_SUCCESS_POPUP() {
        return requestNetPutMain + "/sdkapi/popup/login";
    }

    public static String POPUP_CLICK() {
        return requestNetPutMain + "/sdkapi/popup/click";
    }

    public static String LOGOUT_POPUP() {
        return requestNetPutMain + "/sdkapi/popup/logout";
    }

    public static String GET_APP_DOWNLOAD_URL() {
        return requestNetPutMain + "/sdkapi/app/download/url";
    }

    public static String SAVE_DOWNLOAD_RECORD() {
        return requestNetPutMain + "/sdkapi/app/download/record";
    }

    public static String getVipPrivilege() {
        return requestNetPutMain + "/sdkapi/vip/privilege";
    }

    public static String GET_TOP_MENU() {
        return requestNetPutMain + "/sdkapi/menu/top";
    }

    public static String GET_LEFT_MENU() {
        return requestNetPutMain + "/sdkapi/menu/left";
    }

    public static String GET_MENU_RED_POINT() {
        return requestNetPutMain + "/sdkapi/menu/redpoint";
    }

    public static String GAME_INFO() {
        return requestNetPutMain + "/sdkapi/role/report";
    }

    public static String GET_JUMP_MAPPING() {
        return requestNetPutMain + "/sdkapi/jump/mapping";
    }

    public static String GET_LAST_RELEASE_TIME() {
        return requestNetPutMain + "/sdkapi/release/last";
    }

    public static String NEW_IMG_CODE() {
        return requestNetPutMain + "/sdkapi/pwd/captcha";
    }

    public static String PWD_CHECK_ACC() {
        return requestNetPutMain + "/sdkapi/pwd/check";
    }

    public static String PWD_BY_PHONE() {
        return requestNetPutMain + "/sdkapi/pwd/reset";
    }

    public static String ENTER_ROOM() {
        return requestNetPutMain + "/sdkapi/chat/room/enter";
    }

    public static String GET_ROOT_DETAIL() {
        return requestNetPutMain + "/sdkapi/chat/room/detail";
    }

    public static String GET_SHORTCUT_BAR_LIST() {
        return requestNetPutMain + "/sdkapi/chat/shortcut";
    }

    public static String LAUNCH_SUBJECT() {
        return requestNetPutMain + "/sdkapi/chat/subject/launch";
    }

    public static String GET_TEAM_NOTICE() {
        return requestNetPutMain + "/sdkapi/chat/notice";
    }

    public static String SUBMIT_TEAM_REPORT() {
        return requestNetPutMain + "/sdkapi/chat/report";
    }

    public static String SAVE_CLICKER_PLAN() {
        return requestNetPutMain + "/sdkapi/clicker/plan/save";
    }

    public static String GET_GAME_TOOLS() {
        return requestNetPutMain + "/sdkapi/tool/list";
    }

    public static String GAME_TOOL_GMT_INIT() {
        return requestNetPutMain + "/sdkapi/tool/gmt/init";
    }

    public static String GAME_TOOL_FEEDBACK() {
        return requestNetPutMain + "/sdkapi/tool/feedback";
    }

    public static String TOKEN_CODE() {
        return requestNetPutMain + "/sdkapi/kefu/token";
    }

    public static String QYUSER_INFO() {
        return requestNetPutMain + "/sdkapi/kefu/user";
    }

    /**
     * The three collect endpoints share the /sdkapi/collect prefix, but no constant holds it, so
     * changing that prefix means editing each method.
     */
    public static String COLLECT_BURIED_POINT() {
        return requestNetPutMain + "/sdkapi/collect/point";
    }

    public static String COLLECT_GIO_POINT_NO_TOKEN() {
        return requestNetPutMain + "/sdkapi/collect/gio";
    }

    public static String EXCEPTION_COLLECTION() {
        return requestNetPutMain + "/sdkapi/collect/exception";
    }

    /**
     * A new endpoint follows the same pattern: a static method returning requestNetPutMain plus
     * its path, so it picks up the base from setServer like the rest.
     */
    public static String ADD_READ_RECORD() {
        return requestNetPutMain + "/sdkapi/read/record";
    }
}
