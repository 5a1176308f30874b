package com.game.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化：{code, message, data:{onlineTime}}，onlineTime 为心跳间隔 (秒)
 */
public class InitBean extends BaseBean {
    private int onlineTime;

    public InitBean(int code, String message) {
        super(code, message);
    }

    /**
     * Code 0 requires a data object.
     */
    public static InitBean parse(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        int code = jsonObject.optInt("code", 1);
        String message = jsonObject.optString("message");
        InitBean bean = new InitBean(code, message);
        if (code == 0) {
            bean.onlineTime = jsonObject.getJSONObject("data").optInt("onlineTime");
        }
        return bean;
    }

    public int getOnlineTime() {
        return onlineTime;
    }
}
