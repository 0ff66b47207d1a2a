/*
 * A receipt message that acknowledges another message. It holds the receipt type, message id,
 * store id and group id of the acknowledged message, plus the total, sent and read counts. The
 * body is not stored: getBody rebuilds it from the receipt fields through toJson on every call.
 * The three counts have setters but are not part of the JSON.
 */
package com.dorrolia.hcim.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回执消息实体类
 */
public class ReceiptMessage extends BaseMessage {
    /**
     * Set only through setReceiptGroupId; stays null otherwise.
     */
    private String receiptGroupId;
    private String receiptMessageId;
    private long receiptStoreId;

    /**
     * These counts are kept here for callers; toJson does not write them.
     */
    private long total;         //总人数
    private long sendTotal;     //已发送人数
    private long readTotal;     //已读人数

    public ReceiptMessage(long receiptType, String receiptMessageId, long receiptStoreId) {
        // The cast selects the BaseMessage constructor that takes a String when passing null.
        super((String) null);
        this.type = Type.RECEIPT;
        // receiptType is a field inherited from BaseMessage; toJson writes it under
        // "messageStatus".
        this.receiptType = receiptType;
        this.receiptMessageId = receiptMessageId;
        this.receiptStoreId = receiptStoreId;
    }

    @Override
    public String getBody() {
        // Built fresh on each call, so a later setReceiptGroupId shows in the next body.
        return toJson();
    }

    @Override
    public ReceiptMessage setBody(String body) {
        // Ignores the body, since getBody builds it from the receipt fields.
        return this;
    }

    public long getReadTotal() {
        return readTotal;
    }

    public String getReceiptGroupId() {
        return receiptGroupId;
    }

    public String getReceiptMessageId() {
        return receiptMessageId;
    }

    public long getReceiptStoreId() {
        return receiptStoreId;
    }

    public long getSendTotal() {
        return sendTotal;
    }

    public long getTotal() {
        return total;
    }

    public ReceiptMessage setReadTotal(long readTotal) {
        this.readTotal = readTotal;
        return this;
    }

    public ReceiptMessage setReceiptGroupId(String receiptGroupId) {
        this.receiptGroupId = receiptGroupId;
        return this;
    }

    public ReceiptMessage setSendTotal(long sendTotal) {
        this.sendTotal = sendTotal;
        return this;
    }

    public ReceiptMessage setTotal(long total) {
        this.total = total;
        return this;
    }

    public String toJson() {
        JSONObject object = new JSONObject();
        try {
            // put with a null value removes the key, so a null message id or group id leaves that
            // key out of the JSON instead of writing null.
            object.put("messageId", this.receiptMessageId);
            object.put("storeId", this.receiptStoreId);
            object.put("messageStatus", this.receiptType);
            // 群回执发送群Id
            object.put("gid", this.receiptGroupId);

        } catch (JSONException e) {
            // On an error, whatever was already put is still returned as a string.
            e.printStackTrace();
        }
        return object.toString();
    }
}
