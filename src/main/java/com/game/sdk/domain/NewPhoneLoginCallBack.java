package com.game.sdk.domain;

public interface NewPhoneLoginCallBack {
    void call(NewPhoneLoginBean bean);
}
