// Stands in for the NetEase NIM client's RecentContact: a session's unread count and last message.
package com.netease.nimlib.sdk.msg.model;

public interface RecentContact {
    int getUnreadCount();

    String getContent();
}
