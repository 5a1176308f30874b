package com.game.sdk.domain;

/**
 * 退出确认框回调，true 为确认退出
 */
public interface OnExitCallBack {
    void exit(boolean exit);
}
