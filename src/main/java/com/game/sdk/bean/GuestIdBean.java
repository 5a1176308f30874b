package com.game.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备初始化，返回游客 id：{code, message, data:{guestid}}
 */
public class GuestIdBean extends BaseBean {
    private String guestid;

    public GuestIdBean(int code, String message) {
        super(code, message);
    }

    /**
     * Code 0 requires a data object.
     */
    public static GuestIdBean parse(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        int code = jsonObject.optInt("code", 1);
        String message = jsonObject.optString("message");
        GuestIdBean bean = new GuestIdBean(code, message);
        if (code == 0) {
            bean.guestid = jsonObject.getJSONObject("data").optString("guestid");
        }
        return bean;
    }

    public String getGuestid() {
        return guestid;
    }
}
