// Stands in for the NetEase NIM client's QueryDirectionEnum: history queries go to older messages.
package com.netease.nimlib.sdk.msg.model;

public enum QueryDirectionEnum {
    QUERY_OLD
}
