/*
 * Enumerates push channels, each carrying a fixed numeric value plus a mutable key, id, secret and
 * message handler. Because enum constants are singletons, those settings are shared by every user
 * of a constant, and valueOfJson writes into the very constant it looks up. toString and
 * valueOfJson use the same JSON keys, so a constant's settings round-trip through a string.
 */
package com.dorrolia.pushservice;

import org.json.JSONException;
import org.json.JSONObject;

public enum PushType {
    ERROR_PUSH_TYPE(0),

    MI_PUSH(1),
    HW_PUSH(2),
    /**
     * TIGASE_PUSH and PEC override isEarthChannel to return true whatever mEarthChannel holds.
     */
    TIGASE_PUSH(3) {
        @Override
        public boolean isEarthChannel() {
            return true;
        }
    },
    FLYME_PUSH(4),
    FXC_PUSH(5),
    OP_PUSH(6),
    @Deprecated
    PEC(7) {
        @Override
        public boolean isEarthChannel() {
            return true;
        }
    },
    VIVO_PUSH(8),
    DEVICE_SIGNAL_PUSH(9);

    private int mValue;
    private String key;
    private String id;
    private String secret;
    private PushMessageHandler messageHandler;
    private boolean mEarthChannel = false;

    PushType(int value) {
        mValue = value;
    }

    public int value() {
        return mValue;
    }

    public String getKey() {
        return this.key;
    }

    public String getId() {
        return this.id;
    }

    public String getSecret() {
        return this.secret;
    }

    public boolean isEarthChannel() {
        return mEarthChannel;
    }

    public PushMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setMessageHandler(PushMessageHandler handler) {
        messageHandler = handler;
    }

    /**
     * Finds the constant by array position, which matches value() because the values 0 to 9 follow
     * declaration order, e.g. {"value":2} yields HW_PUSH. A missing key, id or secret becomes an
     * empty string through optString. If "value" is absent or not a number, the JSONException is
     * printed and ERROR_PUSH_TYPE is returned.
     */
    public static PushType valueOfJson(JSONObject obj) {
        PushType retType = PushType.ERROR_PUSH_TYPE;
        try {
            int result = obj.getInt("value");
            retType = PushType.values()[result];
            retType.mEarthChannel = obj.optBoolean("isEarthChannel");

            retType.key = obj.optString("key");
            retType.id = obj.optString("id");
            retType.secret = obj.optString("secret");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retType;
    }

    @Override
    public String toString() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("key", key);
            obj.put("id", id);
            obj.put("secret", secret);
            obj.put("isEarthChannel", isEarthChannel());
            obj.put("value", mValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }
}
