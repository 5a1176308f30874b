package com.game.sdk.domain;

/**
 * 登录回调，由游戏实现，登录成功后回调
 */
public interface OnLoginListener {
    void loginSuccess(LogincallBack logincallBack);
}
