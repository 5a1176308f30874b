package com.game.sdk.domain;

/**
 * 支付状态回调，由游戏实现
 */
public interface OnPayStatusChanged {
    void onPayStatusChanged(PayResult result);
}
