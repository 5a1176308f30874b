package com.game.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取验证码 (type 1 登录, 8 找回密码)：只读返回的 code 和 message
 */
public class CodeBean extends BaseBean {
    public CodeBean(int code, String message) {
        super(code, message);
    }

    public static CodeBean parse(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        int code = jsonObject.optInt("code", 1);
        String message = jsonObject.optString("message");
        return new CodeBean(code, message);
    }
}
