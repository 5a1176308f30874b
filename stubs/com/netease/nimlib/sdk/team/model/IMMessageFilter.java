// Stands in for the NetEase NIM client's IMMessageFilter: incoming messages it ignores are neither stored nor delivered.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface IMMessageFilter {
    boolean shouldIgnore(IMMessage message);
}
