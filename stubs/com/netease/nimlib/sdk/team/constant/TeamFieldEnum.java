// Stands in for the NetEase NIM client's TeamFieldEnum: team fields an UpdateTeam notification names.
package com.netease.nimlib.sdk.team.constant;

public enum TeamFieldEnum {
    AllMute
}
