/*
 * Error holding a message id and a group id read from the JSON keys "messageid" and "gid". parse
 * returns the concrete type, so the getters work without a cast. toString prints these two fields
 * instead of errorInfo, which parse leaves unset.
 */
package com.dorrolia.hcim.entity;

import com.dorrolia.hcim.utils.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class NotInGroupError extends BaseError {
    private String messageId;
    private String groupId;

    /**
     * optString gives "" for a missing key. JSON that fails to parse is logged and leaves both
     * fields null, so the result is never null itself.
     */
    public static NotInGroupError parse(String json) {
        NotInGroupError error = new NotInGroupError();
        try {
            JSONObject jsonObject = new JSONObject(json);
            error.setMessageId(jsonObject.optString("messageid"))
                    .setGroupId(jsonObject.optString("gid"));
        } catch (JSONException e) {
            Logger2.error("NotInGroupError parse", e);
        }
        return error;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getMessageId() {
        return messageId;
    }

    public NotInGroupError setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public NotInGroupError setMessageId(String messageId) {
        this.messageId = messageId;
        return this;
    }

    @Override
    public String toString() {
        return "NotInGroupError{" +
                "messageId='" + messageId + '\'' +
                ", gid='" + groupId + '\'' +
                '}';
    }
}
