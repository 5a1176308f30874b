package com.game.sdk.bean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUserBean extends BaseBean {
    private String token;
    private String username;
    /**
     * Null unless the reply succeeded.
     */
    public List<SubAccountBean> gameUserList;


    public LoginUserBean(int code, String message) {
        super(code, message);
    }

    /**
     * Code 0 requires a data object. gameUserData is passed on as text, and an absent key arrives
     * as an empty string.
     */
    public static LoginUserBean parse(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        int code = jsonObject.optInt("code", 1);
        String message = jsonObject.optString("message");
        LoginUserBean bean = new LoginUserBean(code, message);
        if (code == 0) {
            JSONObject object = jsonObject.optJSONObject("data");
            bean.token = object.optString("token");
            bean.username = object.optString("username");
            bean.gameUserList = SubAccountBean.parseArray(object.optString("gameUserData"));
        }
        return bean;
    }

    /**
     * Unlike parse, this also accepts code 1005 and normalises it to 0, but only when data is
     * present. Code 0 without data returns a bean with code 0 and a null token.
     */
    public static LoginUserBean parseFromPhoneAuth(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        int code = jsonObject.optInt("code", 1);
        String message = jsonObject.optString("message");
        JSONObject object = jsonObject.optJSONObject("data");
        if ((code == 0 || code == 1005) && object != null) {
            LoginUserBean bean = new LoginUserBean(0, message);
            bean.token = object.optString("token");
            bean.username = object.optString("username");
            bean.gameUserList = SubAccountBean.parseArray(object.optString("gameUserData"));
            return bean;
        } else {
            return new LoginUserBean(code, message);
        }
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

}
