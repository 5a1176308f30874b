// Stands in for the NetEase NIM client's UpdateTeamAttachment: team fields that changed, with their new values.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds "fields", mapping each field's enum name to its value as a string, e.g. AllMute to
 * "MuteNormal".
 */
public class UpdateTeamAttachment extends NotificationAttachment {
    private final Map<TeamFieldEnum, Object> updatedFields;

    public UpdateTeamAttachment(Map<TeamFieldEnum, Object> updatedFields) {
        super(NotificationType.UpdateTeam);
        this.updatedFields = updatedFields;
    }

    public Map<TeamFieldEnum, Object> getUpdatedFields() {
        return updatedFields;
    }

    @Override
    protected Map<String, Object> fields() {
        Map<String, Object> values = new HashMap<>();
        for (Map.Entry<TeamFieldEnum, Object> field : updatedFields.entrySet()) {
            values.put(field.getKey().name(), String.valueOf(field.getValue()));
        }
        Map<String, Object> fields = super.fields();
        fields.put("fields", new JSONObject(values));
        return fields;
    }
}
