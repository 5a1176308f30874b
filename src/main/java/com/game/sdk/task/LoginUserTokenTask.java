/*
 * Logs in with a saved token: the constructor chosen fixes loginType, and getParams puts it with
 * username, mobile, token and yyToken into one JSON body, adds the NetStatusUtils fields, and the
 * reply is parsed into a LoginUserBean.
 */
package com.game.sdk.task;

import com.game.sdk.bean.LoginUserBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.util.Constants;
import com.game.sdk.util.helper.NetStatusUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUserTokenTask extends BaseNetTask<Object, Object, LoginUserBean> {
    /**
     * Values for loginType: the four-argument constructor sets TYPE_SDK, the five-argument one
     * that also takes yyToken sets TYPE_APP.
     */
    public static final int TYPE_SDK = 1 ;// SDK 登陆
    public static final int TYPE_APP = 2 ;// APP 登陆
    /**
     * Marker annotation kept only in source, declared beside the login type constants.
     */
    @Retention (RetentionPolicy.SOURCE)
    public @interface Type {}

    private String username;
    private String mobile;
    private String token;
    private int loginType;
    /**
     * Stays null when the TYPE_SDK constructor is used.
     */
    private String yyToken;

    public LoginUserTokenTask(IBaseCallBack<LoginUserBean> listener, String username, String mobile, String token) {
        super(listener);
        this.username = username;
        this.mobile = mobile;
        this.token = token;
        this.loginType = TYPE_SDK;
    }
    public LoginUserTokenTask(IBaseCallBack<LoginUserBean> listener, String username, String mobile, String token, String yyToken) {
        super(listener);
        this.username = username;
        this.mobile = mobile;
        this.token = token;
        this.yyToken = yyToken;
        this.loginType = TYPE_APP;
    }

    @Override
    public String getParams() {
        JSONObject object = new JSONObject();
        try {
            object.put("username", username);
            object.put("mobile", mobile);
            object.put("token", token);
            object.put("loginType", loginType);
            // With yyToken null, org.json's put removes the key instead of storing null, so SDK
            // logins send no yyToken field at all.
            object.put("yyToken", yyToken);
            NetStatusUtils.appendNetParams(object);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getUrl() {
        return Constants.LOGIN_USER_TOKEN();
    }

    @Override
    public LoginUserBean parse(String result) throws JSONException {
        return LoginUserBean.parse(result);
    }
}
