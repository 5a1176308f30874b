package com.game.sdk.domain;

/**
 * 角色上报结果，交给调试页 GetInfoActivity 显示
 */
public class RoleResult {
    private int code;
    private String msg;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
