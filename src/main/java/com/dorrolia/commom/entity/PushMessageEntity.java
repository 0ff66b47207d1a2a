/*
 * Parses a JSON push payload once, in the constructor, into a message id ("id"), a sender ("fc"),
 * a time ("t") and a type ("g"). Missing keys leave the defaults "", 0 and -1. A null, empty or
 * malformed payload is logged and leaves every field at its default instead of throwing.
 */
package com.dorrolia.commom.entity;

import android.text.TextUtils;

import com.dorrolia.commom.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageEntity {
    private String messageId = "";
    private String fromClient = "";
    private long time = 0L;
    private int pushType = -1;

    public PushMessageEntity(String message) {
        parse(message);
    }

    private void parse(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(message);
            parseJsonObject(jsonObject);
        } catch (JSONException e) {
            Logger2.debug("PushMessageEntity", "parsePushMessage e = " + e);
            e.printStackTrace();
        } catch (Exception e2) {
            Logger2.debug("PushMessageEntity", "parsePushMessage e = " + e2);
            e2.printStackTrace();
        }
    }

    private void parseJsonObject(JSONObject body) {
        if (body == null) {
            return;
        }

        try {
            // The opt getters return the given default when a key is absent or can't be converted,
            // so one bad value doesn't stop the other fields from being read.
            this.messageId = body.optString("id", "");
            this.fromClient = body.optString("fc", "");
            this.time = body.optLong("t", 0);
            this.pushType = body.optInt("g", -1);
            Logger2.debug("PushMessageEntity", "parsePushMessage result = " + this);
        } catch (Exception e) {
            Logger2.debug("PushMessageEntity", "parsePushMessage e = " + e);
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return " id = "
                + messageId + " fc = "
                + fromClient + " g = "
                + pushType + " t = "
                + time;
    }
}
