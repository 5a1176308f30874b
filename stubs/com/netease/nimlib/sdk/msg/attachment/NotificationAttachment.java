// Stands in for the NetEase NIM client's NotificationAttachment: the attachment of a team notification.
package com.netease.nimlib.sdk.msg.attachment;

import com.netease.nimlib.sdk.msg.constant.NotificationType;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Serializes the type's enum name as JSON; subclasses add keys via fields().
 */
public class NotificationAttachment implements MsgAttachment {
    private final NotificationType type;

    public NotificationAttachment(NotificationType type) {
        this.type = type;
    }

    public NotificationType getType() {
        return type;
    }

    @Override
    public String toJson(boolean send) {
        return new JSONObject(fields()).toString();
    }

    protected Map<String, Object> fields() {
        Map<String, Object> fields = new HashMap<>();
        fields.put("type", type.name());
        return fields;
    }
}
