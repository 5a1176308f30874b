package com.game.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Carries only the reply's code and message, and any payload is ignored. A missing code becomes 1.
 */
public class LaunchSubjectBean extends BaseBean {
    public LaunchSubjectBean(int code, String message) {
        super(code, message);
    }

    public static LaunchSubjectBean parse(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        int code = jsonObject.optInt("code", 1);
        String message = jsonObject.optString("message");

        return new LaunchSubjectBean(code, message);
    }
}
