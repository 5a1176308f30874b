// Stands in for the NetEase NIM client's SessionTypeEnum: the kind of session (team chats only here).
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    None, Team
}
