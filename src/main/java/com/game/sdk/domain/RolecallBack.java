package com.game.sdk.domain;

/**
 * 角色上报回调给游戏的结果，code 0 为成功
 */
public class RolecallBack {
    public int code;
    public String msg;
}
