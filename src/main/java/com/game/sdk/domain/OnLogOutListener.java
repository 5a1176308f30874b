package com.game.sdk.domain;

/**
 * 注销回调，由游戏实现
 */
public interface OnLogOutListener {
    void onSuccess();
}
