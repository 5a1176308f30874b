package com.game.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加小号：只读返回的 code 和 message
 */
public class AddSubAccountBean extends BaseBean {
    public AddSubAccountBean(int code, String message) {
        super(code, message);
    }

    public static AddSubAccountBean parse(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        int code = jsonObject.optInt("code", 1);
        String message = jsonObject.optString("message");
        return new AddSubAccountBean(code, message);
    }
}
