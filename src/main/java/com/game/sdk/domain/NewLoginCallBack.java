package com.game.sdk.domain;

public interface NewLoginCallBack {
    void call(NewLoginBean bean);
}
