/*
 * Command to withdraw a sent message, identified by its message id, or by its store id through the
 * deprecated constructor. fill reads the nested "revoke" object and takes the sender, the target
 * and the group from it. It maps the privacy number onto BaseMessage.PrivacyType by position. The
 * Parcel code writes the base state, then the store id, then the message id, and reads them back
 * in that same order.
 */
package com.dorrolia.hcim.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 撤回命令实体类
 */
public class RevokeCommand extends BaseCommand implements Parcelable {

    /**
     * Set only by the deprecated constructor or setRevokeStoreId; fill leaves it at 0.
     */
    private long revokeStoreId;
    private String revokeMessageId;     //撤回的消息ID

    @Deprecated
    public RevokeCommand(long revokeStoreId) {
        super("");
        this.revokeStoreId = revokeStoreId;
    }

    public RevokeCommand(String revokeMessageId) {
        super("");
        this.revokeMessageId = revokeMessageId;
    }

    /**
     * Maps by position in declaration order: 0 gives the first constant, and any value equal to or
     * above the number of constants gives null.
     */
    private static BaseMessage.PrivacyType convert(int privacyInt) {
        BaseMessage.PrivacyType[] types = BaseMessage.PrivacyType.values();
        if (privacyInt >= types.length) {
            return null;
        }

        return types[privacyInt];
    }

    public static RevokeCommand fill(JSONObject data) {
        RevokeCommand command = null;
        try {
            // If "revoke" is missing, this is null and the next line throws a
            // NullPointerException; the catch below handles it and fill returns null.
            JSONObject revoke = data.optJSONObject("revoke");
            // A missing "privacy" gives 0, which maps to the first PrivacyType constant.
            int privacyInt = revoke.optInt("privacy");
            String from = revoke.optString("from");
            String revokeMessageId = revoke.optString("messageId");
            // A missing or empty messageId ends parsing with null before any command is built.
            if (TextUtils.isEmpty(revokeMessageId)) return null;

            String to = "";
            String groupId = "";
            // A group id takes precedence over a user id. For example, {"groupId":7,"userId":3}
            // gives to "7" and groupId "7", while userId 3 alone gives to "3" and groupId "". With
            // neither key, both stay "".
            if (!revoke.isNull("groupId")) {
                to = String.valueOf(revoke.optLong("groupId"));
                groupId = to;
            } else if (!revoke.isNull("userId")) {
                to = String.valueOf(revoke.optLong("userId"));
            }

            command = new RevokeCommand(revokeMessageId);
            command.setFrom(from)
                    .setTo(to)
                    .setGroupId(groupId)
                    .setPrivacyType(convert(privacyInt));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return command;
    }

    public static final Creator<RevokeCommand> CREATOR = new Creator<RevokeCommand>() {
        @Override
        public RevokeCommand createFromParcel(Parcel in) {
            return new RevokeCommand(in);
        }

        @Override
        public RevokeCommand[] newArray(int size) {
            return new RevokeCommand[size];
        }
    };

    public String getRevokeMessageId() {
        return revokeMessageId;
    }

    public long getRevokeStoreId() {
        return revokeStoreId;
    }

    public RevokeCommand setRevokeMessageId(String revokeMessageId) {
        this.revokeMessageId = revokeMessageId;
        return this;
    }

    public RevokeCommand setRevokeStoreId(long revokeStoreId) {
        this.revokeStoreId = revokeStoreId;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(revokeStoreId);
        dest.writeString(revokeMessageId);
    }

    protected RevokeCommand(Parcel in) {
        super(in);
        revokeStoreId = in.readLong();
        revokeMessageId = in.readString();
    }
}
