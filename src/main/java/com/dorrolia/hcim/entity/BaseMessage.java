/*
 * Mutable message model that commands and notices extend: plain fields with chained setters,
 * status and receipt constants, and nested enums for content, session, encryption and privacy
 * kinds. A message can cross components through Parcel, where writeToParcel and the Parcel
 * constructor must list fields in the same order, or through Java serialization. A message counts
 * as a command when its sender id matches a fixed value, and as a group message when it has a
 * non-empty group id.
 */
package com.dorrolia.hcim.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BaseMessage implements Serializable, Parcelable {
    public static final Creator<BaseMessage> CREATOR = new Creator<BaseMessage>() {
        @Override
        public BaseMessage createFromParcel(Parcel in) {
            return new BaseMessage(in);
        }

        @Override
        public BaseMessage[] newArray(int size) {
            return new BaseMessage[size];
        }
    };
    /**
     * Values for sendStatus, running from 100 to 105; the field defaults to 0, which is none of
     * them, until a caller sets it.
     */
    public static final int STATUS_UNKNOW = 100;
    public static final int STATUS_SENDING = 101;
    public static final int STATUS_SENT = 102;
    public static final int STATUS_TIMEOUT = 103;
    public static final int STATUS_FAILED = 104;
    public static final int STATUS_HTTP_SENT = 105;
    public static final String PUSH_SWITCH_ON = "on";
    public static final String PUSH_SWITCH_OFF = "off";
    /**
     * storeStatus defaults to 0, which is STORE_STATUS_NORMAL, so a new message is in the normal
     * store state.
     */
    public static final int STORE_STATUS_NORMAL = 0;  // 普通状态
    public static final int STORE_STATUS_REVOKED = 1;   // 撤销消息
    public static final int STORE_STATUS_DELETED = 2;   // 删除
    /**
     * 回执(已送达, 已阅读)
     **/
    public static final long RECEIPT_TYPE_SEND = 1L;
    /**
     * isRequestReadReceipt compares requestType against this value.
     */
    public static final long RECEIPT_TYPE_READ = 2L;
    /**
     * isCommand compares the sender id against this exact string.
     */
    public static final String UID_COMMANDER = "1296604560";
    /**
     * Stays null until getAtList or addAtUid creates it; a null list survives a parcel round trip
     * as null.
     */
    protected List<String> atList;
    protected long date;
    protected String body;
    protected String hint;
    protected String from;
    protected String to;
    protected String messageId;
    protected String groupId;
    protected Type type;
    protected SessionType sessionType;
    protected PrivacyType privacyType;
    protected String pushSwitch;
    protected long queueDate;
    protected long storeId;
    protected int storeStatus;
    protected int sendStatus;
    /**
     * Kept as an int; EncryptType.newInstance maps 1 to 3 to a constant and any other value to
     * NO_ENCRYPT.
     */
    protected int encryptType;
    protected boolean isFromCloudStore;
    protected long receiptType;
    protected long requestType;
    protected String business;
    protected int category;

    /**
     * Only the body is set and pushSwitch starts as "on"; all other fields keep Java defaults
     * (null, 0, false).
     */
    public BaseMessage(String body) {
        this.body = body;
        pushSwitch = PUSH_SWITCH_ON;
    }

    /**
     * Goes through getAtList, so the first call creates the list; a uid already present is added a
     * second time, not merged.
     */
    public BaseMessage addAtUid(String uid) {
        getAtList().add(uid);
        return this;
    }

    /**
     * Creates an empty ArrayList on first use so callers can add to the result; after
     * setAtList(null) the next call creates a fresh one.
     */
    public List<String> getAtList() {
        if (atList == null) {
            atList = new ArrayList<>();
        }
        return atList;
    }

    public String getBody() {
        return body;
    }

    public String getBusiness() {
        return business;
    }

    public int getCategory() {
        return category;
    }

    public long getDate() {
        return date;
    }

    public int getEncryptType() {
        return encryptType;
    }

    public String getFrom() {
        return from;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getHint() {
        return hint;
    }

    public String getMessageId() {
        return messageId;
    }

    public PrivacyType getPrivacyType() {
        return privacyType;
    }

    public String getPushSwitch() {
        return pushSwitch;
    }

    public long getQueueDate() {
        return queueDate;
    }

    public long getReceiptType() {
        return receiptType;
    }

    public long getRequestType() {
        return requestType;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public SessionType getSessionType() {
        return sessionType;
    }

    public long getStoreId() {
        return storeId;
    }

    public int getStoreStatus() {
        return storeStatus;
    }

    public String getTo() {
        return to;
    }

    public Type getType() {
        return type;
    }

    /**
     * TextUtils.equals handles null, so a message with no sender is simply not a command.
     */
    public boolean isCommand() {
        return TextUtils.equals(UID_COMMANDER, getFrom());
    }

    public boolean isFromCloudStore() {
        return isFromCloudStore;
    }

    /**
     * A group id that is null or "" marks a one-to-one message.
     */
    public boolean isFromGroup() {
        return !TextUtils.isEmpty(groupId);
    }

    /**
     * Only requestType 2 gives true; 1 or the default 0 gives false.
     */
    public boolean isRequestReadReceipt() {
        return requestType == RECEIPT_TYPE_READ;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up in this message.
     */
    public BaseMessage setAtList(List<String> atList) {
        this.atList = atList;
        return this;
    }

    public BaseMessage setBody(String body) {
        this.body = body;
        return this;
    }

    public BaseMessage setBusiness(String business) {
        this.business = business;
        return this;
    }

    public BaseMessage setCategory(int category) {
        this.category = category;
        return this;
    }

    public BaseMessage setDate(long date) {
        this.date = date;
        return this;
    }

    public BaseMessage setEncryptType(int encryptType) {
        this.encryptType = encryptType;
        return this;
    }

    public BaseMessage setFrom(String from) {
        this.from = from;
        return this;
    }

    public BaseMessage setFromCloudStore(boolean fromCloudStore) {
        isFromCloudStore = fromCloudStore;
        return this;
    }

    public BaseMessage setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public BaseMessage setHint(String hint) {
        this.hint = hint;
        return this;
    }

    public BaseMessage setMessageId(String messageId) {
        this.messageId = messageId;
        return this;
    }

    public BaseMessage setPrivacyType(PrivacyType privacyType) {
        this.privacyType = privacyType;
        return this;
    }

    public BaseMessage setPushSwitch(String pushSwitch) {
        this.pushSwitch = pushSwitch;
        return this;
    }

    public BaseMessage setQueueDate(long queueDate) {
        this.queueDate = queueDate;
        return this;
    }

    public BaseMessage setReceiptType(long receiptType) {
        this.receiptType = receiptType;
        return this;
    }

    public BaseMessage setRequestType(long requestType) {
        this.requestType = requestType;
        return this;
    }

    public BaseMessage setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
        return this;
    }

    public BaseMessage setSessionType(SessionType sessionType) {
        this.sessionType = sessionType;
        return this;
    }

    public BaseMessage setStoreId(long storeId) {
        this.storeId = storeId;
        return this;
    }

    public BaseMessage setStoreStatus(int storeStatus) {
        this.storeStatus = storeStatus;
        return this;
    }

    public BaseMessage setTo(String to) {
        this.to = to;
        return this;
    }

    public BaseMessage setType(Type type) {
        this.type = type;
        return this;
    }

    /**
     * Lists most fields for logging and reads the body through getBody(); privacyType, requestType
     * and business are not printed.
     */
    @Override
    public String toString() {
        return "BaseMessage{" +
                "atList=" + atList +
                ", date=" + date +
                ", body='" + getBody() + '\'' +
                ", hint='" + hint + '\'' +
                ", from='" + from + '\'' +
                ", to='" + to + '\'' +
                ", messageId='" + messageId + '\'' +
                ", groupId='" + groupId + '\'' +
                ", type='" + type + '\'' +
                ", sessionType='" + sessionType + '\'' +
                ", pushSwitch='" + pushSwitch + '\'' +
                ", queueDate=" + queueDate +
                ", storeId=" + storeId +
                ", storeStatus=" + storeStatus +
                ", sendStatus=" + sendStatus +
                ", encryptType=" + encryptType +
                ", isFromCloudStore=" + isFromCloudStore +
                ", receiptType=" + receiptType +
                ", category=" + category +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of these writes is the parcel layout. The Parcel constructor reads in exactly this
     * order, and a subclass appends its own fields after calling super. Enums travel as ordinals,
     * with -1 for null, so reordering their constants changes how a parcel is decoded.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.date);
        dest.writeString(this.body);
        dest.writeString(this.hint);
        dest.writeString(this.from);
        dest.writeString(this.to);
        dest.writeString(this.messageId);
        dest.writeString(this.groupId);
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeInt(this.sessionType == null ? -1 : this.sessionType.ordinal());
        dest.writeInt(this.privacyType == null ? -1 : this.privacyType.ordinal());
        dest.writeString(this.pushSwitch);
        dest.writeLong(this.queueDate);
        dest.writeLong(this.storeId);
        dest.writeInt(this.storeStatus);
        // writeStringList writes a null list as a marker that createStringArrayList turns back
        // into null.
        dest.writeStringList(this.atList);
        dest.writeInt(this.sendStatus);
        dest.writeInt(this.encryptType);
        // The boolean travels as a byte: 1 for true, 0 for false.
        dest.writeByte(this.isFromCloudStore ? (byte) 1 : (byte) 0);
        dest.writeLong(this.receiptType);
        dest.writeLong(this.requestType);
        dest.writeString(this.business);
        dest.writeInt(this.category);
    }

    protected BaseMessage(Parcel in) {
        this.date = in.readLong();
        this.body = in.readString();
        this.hint = in.readString();
        this.from = in.readString();
        this.to = in.readString();
        this.messageId = in.readString();
        this.groupId = in.readString();
        // -1 restores null; any other value indexes values(), e.g. 3 gives IMAGE.
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : Type.values()[tmpType];
        int tmpSessionType = in.readInt();
        this.sessionType = tmpSessionType == -1 ? null : SessionType.values()[tmpSessionType];
        int tmpPrivacyType = in.readInt();
        this.privacyType = tmpPrivacyType == -1 ? null : PrivacyType.values()[tmpPrivacyType];
        this.pushSwitch = in.readString();
        this.queueDate = in.readLong();
        this.storeId = in.readLong();
        this.storeStatus = in.readInt();
        this.atList = in.createStringArrayList();
        this.sendStatus = in.readInt();
        this.encryptType = in.readInt();
        this.isFromCloudStore = in.readByte() != 0;
        this.receiptType = in.readLong();
        this.requestType = in.readLong();
        this.business = in.readString();
        this.category = in.readInt();
    }

    /**
     * Content kinds. Each one's string form from getCustomType is either the text given to the
     * constructor or the lower-case constant name.
     */
    public enum Type {
        UNKNOWN, CUSTOM, TEXT("txt"), IMAGE("img"), AUDIO, SIGHT, VIDEO, GIF, ALERT, VCARD, FILE, WEBCAM, MIX, RECEIPT, REDBAG;
        private String customType;

        Type() {
        }

        Type(String type) {
            customType = type;
        }

        /**
         * Matches constant names exactly and with case: "TEXT" gives TEXT, but "txt" or "text"
         * prints a stack trace and gives CUSTOM, since valueOf ignores customType; only
         * IllegalArgumentException is caught.
         */
        public static Type value(String typeString) {
            try {
                return valueOf(typeString);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return CUSTOM;
            }
        }

        public String getCustomType() {
            // Locale.ROOT keeps the result the same in every device language, e.g. AUDIO gives
            // "audio" and GIF gives "gif"; a non-empty customType wins over the name.
            return TextUtils.isEmpty(customType) ? name().toLowerCase(Locale.ROOT) : customType;
        }

        /**
         * The constant is one shared instance, so this changes getCustomType for every message of
         * that type, not only the current one.
         */
        public Type setCustomType(String customType) {
            this.customType = customType;
            return this;
        }
    }

    /**
     * The lower-case constant names are what name() returns and what valueOf accepts.
     */
    public enum SessionType {
        chat, groupchat, sync
    }

    public enum EncryptType {
        NO_ENCRYPT(0),
        AES256(1),
        @Deprecated
        AES128(2),
        QIM_ENCRYPT(3);
        private int encryptValue;

        EncryptType(int type) {
            encryptValue = type;
        }

        /**
         * Maps 1, 2 and 3 to their constants and every other int, 0 and negatives included, to
         * NO_ENCRYPT, so newInstance(c.getValue()) returns c for each constant.
         */
        public static EncryptType newInstance(int type) {
            switch (type) {
                case 1:
                    return AES256;
                case 2:
                    return AES128;
                case 3:
                    return QIM_ENCRYPT;
                default:
                    return NO_ENCRYPT;
            }
        }

        public int getValue() {
            return encryptValue;
        }
    }

    public enum PrivacyType {
        PUBLIC, PRIVATE
    }
}
