// Stands in for the NetEase NIM client's MemberChangeAttachment: a team notification about the target members.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Map;

/**
 * Adds the target accounts, as a JSON array, to the parent's type field.
 */
public class MemberChangeAttachment extends NotificationAttachment {
    private final ArrayList<String> targets;

    public MemberChangeAttachment(NotificationType type, ArrayList<String> targets) {
        super(type);
        this.targets = targets;
    }

    public ArrayList<String> getTargets() {
        return targets;
    }

    @Override
    protected Map<String, Object> fields() {
        Map<String, Object> fields = super.fields();
        fields.put("targets", new JSONArray(targets));
        return fields;
    }
}
