// Stands in for the NetEase NIM client's NimUserInfo: a user's info with gender and the app's extension JSON.
package com.netease.nimlib.sdk.uinfo.model;

import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;

public interface NimUserInfo extends UserInfo {
    GenderEnum getGenderEnum();

    String getExtension();
}
