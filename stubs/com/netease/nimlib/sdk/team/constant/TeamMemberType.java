// Stands in for the NetEase NIM client's TeamMemberType: a member's role.
package com.netease.nimlib.sdk.team.constant;

public enum TeamMemberType {
    Normal, Owner, Manager
}
