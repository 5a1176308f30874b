// Stands in for the NetEase NIM client's MsgStatusEnum: where a message's sending stands.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgStatusEnum {
    sending, success, fail
}
