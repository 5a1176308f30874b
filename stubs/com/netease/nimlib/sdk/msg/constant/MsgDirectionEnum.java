// Stands in for the NetEase NIM client's MsgDirectionEnum: sent by this account (Out) or by another (In).
package com.netease.nimlib.sdk.msg.constant;

public enum MsgDirectionEnum {
    Out, In
}
