package com.game.sdk.domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机登录接口返回 (code 0 为成功)
 */
public class NewPhoneLoginBean {
    public int code;
    public String message;

    /**
     * 无返回或返回不是 JSON 时为 null
     */
    public static NewPhoneLoginBean parseJson(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            NewPhoneLoginBean bean = new NewPhoneLoginBean();
            bean.code = jsonObject.optInt("code", 1);
            bean.message = jsonObject.optString("message");
            return bean;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
