// Stand-in for Aliyun number-auth SDK's PhoneNumberAuthHelper (one-tap login by the SIM's number); answers as on a device without a usable carrier network.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Without a SIM the environment check fails and a token request fails with code 700001 (auth page
 * not brought up). A test makes the carrier network usable with {@link #setTestToken}: then a token
 * request answers 600001 (auth page shown) and, as if the user confirmed at once, 600000 with that
 * token. Answers come as TokenRet JSON through the listener set at delivery time, posted on the main
 * looper.
 */
public class PhoneNumberAuthHelper {

    private static PhoneNumberAuthHelper instance;
    /** The token the carrier network hands out; null while there is no usable carrier network. */
    private static String testToken;
    /** How long the carrier network takes to answer a token request. */
    private static long testAnswerDelayMillis;

    private TokenResultListener listener;
    /** Counts token requests and page quits; an answer of an earlier request is dropped. */
    private int request;

    /** Test hook: a usable carrier network that hands out this token; null restores "no SIM". */
    public static void setTestToken(String token) {
        testToken = token;
    }

    /** Test hook: the carrier network answers a token request only after this delay. */
    public static void setTestAnswerDelay(long millis) {
        testAnswerDelayMillis = millis;
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.listener = listener;
        return instance;
    }

    /** The key is checked by the vendor's server, which the stand-in does not reach. */
    public void setAuthSDKInfo(String key) {
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public boolean checkEnvAvailable() {
        return testToken != null;
    }

    /** Nothing is registered on the page by any caller, so there is nothing to remove. */
    public void removeAuthRegisterXmlConfig() {
    }

    public void removeAuthRegisterViewConfig() {
    }

    /** No auth page and no loading view are shown by the stand-in. */
    public void hideLoginLoading() {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    /** No SIM, so no carrier. */
    public String getCurrentCarrierName() {
        return "";
    }

    public void getLoginToken(Context context, int timeout) {
        final int current = ++request;
        final String token = testToken;
        if (token == null) {
            answer(current, false, ret("700001", "no usable carrier network", null));
            return;
        }
        answer(current, true, ret("600001", "auth page shown", null));
        answer(current, true, ret("600000", "token obtained", token));
    }

    public void quitLoginPage() {
        request++;
    }

    private void answer(final int forRequest, final boolean success, final String ret) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (forRequest != request || listener == null) {
                    return;
                }
                if (success) {
                    listener.onTokenSuccess(ret);
                } else {
                    listener.onTokenFailed(ret);
                }
            }
        }, testAnswerDelayMillis);
    }

    private static String ret(String code, String msg, String token) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        if (token != null) {
            map.put("token", token);
        }
        return new JSONObject(map).toString();
    }
}
