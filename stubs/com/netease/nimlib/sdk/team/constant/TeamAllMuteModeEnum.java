// Stands in for the NetEase NIM client's TeamAllMuteModeEnum: no all-mute, or normal members muted.
package com.netease.nimlib.sdk.team.constant;

public enum TeamAllMuteModeEnum {
    Cancel, MuteNormal
}
