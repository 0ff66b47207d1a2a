/*
 * Error carrying a message id and a group id, taken from JSON text under the keys "messageid" and
 * "gid". parse returns it typed as BaseError, so callers must cast to reach the group fields.
 * toString shows these two fields, not errorInfo.
 */
package com.dorrolia.hcim.entity;

import com.dorrolia.hcim.utils.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class NoGroupError extends BaseError {
    private String messageId;
    private String groupId;

    /**
     * A missing key gives "" through optString. Malformed JSON is logged, and the error comes back
     * with both fields null.
     */
    public static BaseError parse(String json) {
        NoGroupError error = new NoGroupError();
        try {
            JSONObject jsonObject = new JSONObject(json);
            error.setMessageId(jsonObject.optString("messageid"))
                    .setGroupId(jsonObject.optString("gid"));
        } catch (JSONException e) {
            Logger2.error("NoGroupError parse", e);
        }
        return error;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getMessageId() {
        return messageId;
    }

    public NoGroupError setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public NoGroupError setMessageId(String messageId) {
        this.messageId = messageId;
        return this;
    }

    @Override
    public String toString() {
        return "NoGroupError{" +
                "messageId='" + messageId + '\'' +
                ", gid='" + groupId + '\'' +
                '}';
    }
}
