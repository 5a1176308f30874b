// Stands in for the NetEase NIM client's TeamMember: one account's membership of a team.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.team.constant.TeamMemberType;

public interface TeamMember {
    String getAccount();

    TeamMemberType getType();

    boolean isInTeam();

    boolean isMute();
}
