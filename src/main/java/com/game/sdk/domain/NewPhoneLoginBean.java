package com.game.sdk.domain;

/**
 * 手机登录接口返回, 与账号登录相同
 */
public class NewPhoneLoginBean extends NewLoginBean {

    public static NewPhoneLoginBean parseJson(String json) {
        return parseJson(json, new NewPhoneLoginBean());
    }
}
