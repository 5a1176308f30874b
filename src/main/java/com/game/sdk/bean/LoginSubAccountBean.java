package com.game.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小号登录：{code, message, data:{username, token, userid, popupStatus, closeStatus, cpToken, gmUserId}}
 */
public class LoginSubAccountBean extends BaseBean {
    private String username;
    private String token;
    private String userid;
    /**
     * 1 时登录后打开实名认证页
     */
    private int popupStatus;
    /**
     * 1 时实名认证页可点外部关闭
     */
    private int closeStatus;
    private String cpToken;
    private String gmUserId;

    public LoginSubAccountBean(int code, String message) {
        super(code, message);
    }

    /**
     * Code 0 requires a data object.
     */
    public static LoginSubAccountBean parse(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        int code = jsonObject.optInt("code", 1);
        String message = jsonObject.optString("message");
        LoginSubAccountBean bean = new LoginSubAccountBean(code, message);
        if (code == 0) {
            JSONObject object = jsonObject.getJSONObject("data");
            bean.username = object.optString("username");
            bean.token = object.optString("token");
            bean.userid = object.optString("userid");
            bean.popupStatus = object.optInt("popupStatus");
            bean.closeStatus = object.optInt("closeStatus");
            bean.cpToken = object.optString("cpToken");
            bean.gmUserId = object.optString("gmUserId");
        }
        return bean;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public String getUserid() {
        return userid;
    }

    public int getPopupStatus() {
        return popupStatus;
    }

    public int getCloseStatus() {
        return closeStatus;
    }

    public String getCpToken() {
        return cpToken;
    }

    public String getGmUserId() {
        return gmUserId;
    }
}
