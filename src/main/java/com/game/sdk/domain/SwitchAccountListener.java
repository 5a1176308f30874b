package com.game.sdk.domain;

/**
 * 切换账号回调，由游戏设置 (GameSDKApi.setSwitchCallback)
 */
public interface SwitchAccountListener {
}
