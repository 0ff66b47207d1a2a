/*
 * Turns one synced JSON object into a MessageItem. For type "qim", the "content" string is decoded
 * with the key through MessageDecoder and kept as the message; for any other type the raw text
 * goes to setContent. The remaining keys, including the receipt counts, are read only when present
 * and not JSON null, and each is passed to its setter. parseList maps a whole array through parse,
 * keeping the order.
 */
package com.dorrolia.hcim.entity;

import com.dorrolia.hcim.connector.MessageDecoder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 同步消息条目实体类
 */
public class MessageItem {
    /**
     * Holds the decoded message; stays null for non-"qim" types or when "content" is missing or
     * JSON null.
     */
    private BaseMessage message;

    public static MessageItem parse(JSONObject data, String type, String key) {
        MessageItem entity = new MessageItem();
        if (!data.isNull("content")) {
            String content = data.optString("content");
            if ("qim".equals(type)) {
                // Unlike CommandItem.parse, the decoded result is kept whatever its subclass.
                BaseMessage message = MessageDecoder.decodeMessage(content, key);
                entity.setMessage(message);
            } else {
                entity.setContent(content);
            }
        }

        if (!data.isNull("uid")) {
            // optLong also accepts numeric strings, so "uid": "42" gives 42, while a value that
            // cannot be read as a number gives 0.
            entity.setUid(data.optLong("uid"));
        }
        if (!data.isNull("type")) {
            entity.setType(data.optString("type"));
        }
        if (!data.isNull("date")) {
            entity.setDate(data.optLong("date"));
        }
        if (!data.isNull("storeId")) {
            entity.setStoreId(data.optLong("storeId"));
        }

        // 回执消息处理
        if (!data.isNull("status")) {
            entity.setStatus(data.optLong("status"));
        }
        if (!data.isNull("messageId")) {
            entity.setMessageId(data.optString("messageId"));
        }
        if (!data.isNull("total")) {
            entity.setTotal(data.optLong("total"));
        }
        if (!data.isNull("sendTotal")) {
            entity.setSendTotal(data.optLong("sendTotal"));
        }
        if (!data.isNull("readTotal")) {
            entity.setReadTotal(data.optLong("readTotal"));
        }
        return entity;
    }

    public static List<MessageItem> parseList(JSONArray array, String type, String key) {
        // Null gives null, but an empty array gives an empty list, so callers must handle both
        // results.
        if (array == null) {
            return null;
        }
        List<MessageItem> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject data = array.optJSONObject(i);
            MessageItem entity = parse(data, type, key);
            list.add(entity);
        }
        return list;
    }

    public BaseMessage getMessage() {
        return message;
    }

    public void setMessage(BaseMessage message) {
        this.message = message;
    }

    public MessageItem setContent(String content) {
        return this;
    }

    public MessageItem setDate(long date) {
        return this;
    }

    public MessageItem setMessageId(String messageId) {
        return this;
    }

    public MessageItem setReadTotal(long readTotal) {
        return this;
    }

    public MessageItem setSendTotal(long sendTotal) {
        return this;
    }

    public MessageItem setStatus(long status) {
        return this;
    }

    public MessageItem setStoreId(long storeId) {
        return this;
    }

    public MessageItem setTotal(long total) {
        return this;
    }

    public MessageItem setType(String type) {
        return this;
    }

    public MessageItem setUid(long uid) {
        return this;
    }
}
