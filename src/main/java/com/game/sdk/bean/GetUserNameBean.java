package com.game.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页随机账号：{code, message, data:{username}}
 */
public class GetUserNameBean extends BaseBean {
    private String username;

    public GetUserNameBean(int code, String message) {
        super(code, message);
    }

    /**
     * Code 0 requires a data object.
     */
    public static GetUserNameBean parse(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        int code = jsonObject.optInt("code", 1);
        String message = jsonObject.optString("message");
        GetUserNameBean bean = new GetUserNameBean(code, message);
        if (code == 0) {
            bean.username = jsonObject.getJSONObject("data").optString("username");
        }
        return bean;
    }

    public String getUsername() {
        return username;
    }
}
