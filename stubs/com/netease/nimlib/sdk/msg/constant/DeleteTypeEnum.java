// Stands in for the NetEase NIM client's DeleteTypeEnum: deletion from the local store.
package com.netease.nimlib.sdk.msg.constant;

public enum DeleteTypeEnum {
    LOCAL
}
