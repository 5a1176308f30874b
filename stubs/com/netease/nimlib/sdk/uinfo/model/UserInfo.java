// Stands in for the NetEase NIM client's UserInfo: a user's account, name and avatar.
package com.netease.nimlib.sdk.uinfo.model;

public interface UserInfo {
    String getAccount();

    String getName();

    String getAvatar();
}
