// Stands in for the NetEase NIM client's Team: a team as the logged-in account sees it.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;

public interface Team {
    String getId();

    /** The logged-in account is a member. */
    boolean isMyTeam();

    /** The logged-in account's notification setting for this team. */
    TeamMessageNotifyTypeEnum getMessageNotifyType();

    String getExtServer();
}
