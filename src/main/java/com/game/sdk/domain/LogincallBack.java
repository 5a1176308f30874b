package com.game.sdk.domain;

/**
 * 登录成功返回给游戏的信息
 */
public class LogincallBack {
    /**
     * 游戏服务端校验用的 token
     */
    public String cpToken;
    /**
     * 小号 id (gmUserId)
     */
    public String userId;
}
