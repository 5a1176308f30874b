// Stands in for the NetEase NIM client's StatusCode: the client's login status.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN("not logged in"),
    LOGINED("logged in"),
    PWD_ERROR("wrong account or token"),
    KICKOUT("kicked out");

    private final String desc;

    StatusCode(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    /** The client won't log in again by itself from this status. */
    public boolean wontAutoLogin() {
        return this == PWD_ERROR || this == KICKOUT;
    }
}
