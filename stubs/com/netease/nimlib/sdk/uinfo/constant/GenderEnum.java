// Stands in for the NetEase NIM client's GenderEnum: a user's gender.
package com.netease.nimlib.sdk.uinfo.constant;

public enum GenderEnum {
    MALE, FEMALE
}
