package com.game.sdk.domain;

/**
 * 登录失效回调
 */
public interface OnOfflineCallBack {
    void Finish();
}
