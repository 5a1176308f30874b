package com.game.sdk.domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号登录接口返回 (code 0 为成功)
 */
public class NewLoginBean {
    public int code;
    public String message;

    /**
     * 无返回或返回不是 JSON 时为 null
     */
    public static NewLoginBean parseJson(String json) {
        return parseJson(json, new NewLoginBean());
    }

    static <T extends NewLoginBean> T parseJson(String json, T bean) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            bean.code = jsonObject.optInt("code", 1);
            bean.message = jsonObject.optString("message");
            return bean;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
