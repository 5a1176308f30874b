/*
 * Parses a registration response. Only on code 0 does it read token, username and user id from the
 * nested data object, and it reads the gameUserData array into SubAccountBean items only when that
 * key is present.
 */
package com.game.sdk.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 */
public class UserRegisterBean extends BaseBean {
    private String token;
    private String userName;
    private String userId;
    /**
     * Starts as an empty list, so it is non-null even on failure or when gameUserData is absent.
     */
    public List<SubAccountBean> gameUserList = new ArrayList<>();

    public UserRegisterBean(int code, String msg) {
        super(code, msg);
    }

    public static UserRegisterBean parse(String jsonStr) throws JSONException {

        JSONObject jsonObj = new JSONObject(jsonStr);
        int code = jsonObj.optInt("code", 1);
        String msg = jsonObj.optString("message");
        UserRegisterBean resultBean = new UserRegisterBean(code, msg);
        if (code == 0) {
            // These fields sit under data, whereas UserBean reads its fields from the top level of
            // the response.
            JSONObject dataJsonObj = jsonObj.optJSONObject("data");
            resultBean.token = dataJsonObj.optString("token");
            resultBean.userName = dataJsonObj.optString("username");
            resultBean.userId = dataJsonObj.optString("userid");
            if (dataJsonObj.has("gameUserData")) {
                // optString gives the array as JSON text, which SubAccountBean.parseArray parses
                // again; a malformed entry there throws out of this method.
                resultBean.gameUserList = SubAccountBean.parseArray(dataJsonObj.optString("gameUserData"));
            }
        }
        return resultBean;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }
}
