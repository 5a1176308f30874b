package com.game.sdk.domain;

/**
 * 语音验证码弹窗的回调
 */
public interface SendVerifyListener {
    void clickVoice();

    void clickSms();

    void taskVoice();

    void yesVoice();
}
