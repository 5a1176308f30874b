package com.game.sdk.domain;

/**
 * 登录用户信息；也用作登录页已保存账号列表的条目 (date 为登录时间)
 */
public class YxfUserInfo {
    public String username;
    public String mobile;
    public Long date;
    private String token;
    private String userid;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
