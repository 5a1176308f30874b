// Stands in for the NetEase NIM client's TeamMessageNotifyTypeEnum: notify of all team messages, or of none.
package com.netease.nimlib.sdk.team.constant;

public enum TeamMessageNotifyTypeEnum {
    All, Mute
}
