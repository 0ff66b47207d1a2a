/*
 * Parses one chat-sync JSON object. Scalar values such as counts, store ids, group and user ids
 * are read only when present and not JSON null, and each is passed to its setter. A "message"
 * array goes through MessageItem.parseList with the caller's type and key; a "command" array goes
 * through CommandItem.parseList. parseList maps a whole array of payloads, keeping the order.
 */
package com.dorrolia.hcim.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 聊天消息同步载荷实体类
 */
public class SyncPayload {

    public static SyncPayload parse(JSONObject data, String type, String key) {
        SyncPayload entity = new SyncPayload();
        if (!data.isNull("num")) {
            entity.setNum(data.optLong("num"));
        }
        if (!data.isNull("max_store_id")) {
            entity.setMaxStoreId(data.optLong("max_store_id"));
        }
        if (!data.isNull("viewedId")) {
            entity.setViewedId(data.optLong("viewedId"));
        }

        // Read as a long with optLong, so a non-numeric "gid" value becomes 0.
        if (!data.isNull("gid")) {
            entity.setGroupId(data.optLong("gid"));
        }
        if (!data.isNull("uid")) {
            entity.setUid(data.optLong("uid"));
        }
        if (!data.isNull("businessType")) {
            entity.setBusinessType(data.optString("businessType"));
        }
        if (!data.isNull("message")) {
            // optJSONArray returns null when "message" is not an array, and MessageItem.parseList
            // then returns null.
            List<MessageItem> messages = MessageItem.parseList(data.optJSONArray("message"), type, key);
            entity.setMessages(messages);
        }
        if (!data.isNull("command")) {
            // Commands are always parsed as "qim", whatever type is passed in, so their content is
            // always decoded with the key. Messages, by contrast, follow the caller's type.
            List<CommandItem> commands = CommandItem.parseList(data.optJSONArray("command"), "qim", key);
            entity.setCommands(commands);
        }
        return entity;
    }

    public static List<SyncPayload> parseList(JSONArray array, String type, String key) {
        // Both a null and an empty array give null, unlike MessageItem.parseList, which returns an
        // empty list for an empty array.
        if (array == null || array.length() == 0) {
            return null;
        }
        List<SyncPayload> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject data = array.optJSONObject(i);
            SyncPayload entity = parse(data, type, key);
            list.add(entity);
        }
        return list;
    }

    public SyncPayload setBusinessType(String businessType) {
        return this;
    }

    public SyncPayload setGroupId(long groupId) {
        return this;
    }

    public SyncPayload setCommands(List<CommandItem> commands) {
        return this;
    }

    public SyncPayload setMessages(List<MessageItem> messages) {
        return this;
    }

    public SyncPayload setMaxStoreId(long maxStoreId) {
        return this;
    }

    public SyncPayload setNum(long num) {
        return this;
    }

    public SyncPayload setUid(long uid) {
        return this;
    }

    public SyncPayload setViewedId(long viewedId) {
        return this;
    }
}
