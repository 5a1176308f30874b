// Stands in for the NetEase NIM client's MuteMemberAttachment: the target members were muted or unmuted.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.msg.constant.NotificationType;

import java.util.ArrayList;
import java.util.Map;

public class MuteMemberAttachment extends MemberChangeAttachment {
    private final boolean mute;

    public MuteMemberAttachment(ArrayList<String> targets, boolean mute) {
        super(NotificationType.MuteTeamMember, targets);
        this.mute = mute;
    }

    public boolean isMute() {
        return mute;
    }

    @Override
    protected Map<String, Object> fields() {
        Map<String, Object> fields = super.fields();
        fields.put("mute", mute);
        return fields;
    }
}
