/*
 * Holds one decoded sync response: a protocol tag, a date tag, a receiver and a list of message
 * items. fromJson fills it key by key from a JSON object. The protocol and receiver it reads first
 * are handed to every list parser, so each parsed item can carry them. Setters return the bundle
 * itself, so calls can be chained.
 */
package com.dorrolia.hcim.entity;

import java.util.List;

import org.json.JSONObject;

public class MessageBundle {

    private String protocol;
    private String dateTag;
    private String receiver;

    private List<MessageItem> messages;

    /**
     * Each key is read only when it is present and not JSON null, since isNull is true in both
     * cases. A missing key leaves its field null, so getMessages returns null when the response
     * has no messages array.
     */
    public static MessageBundle fromJson(JSONObject json) {
        MessageBundle result = new MessageBundle();
        // Protocol and receiver must be set before any list is parsed, because the list parsers
        // take them as arguments; moving these blocks below the lists would pass null to those
        // parsers.
        if (!json.isNull("protocol")) {
            result.setProtocol(json.optString("protocol"));
        }
        if (!json.isNull("dateTag")) {
            result.setDateTag(json.optString("dateTag"));
        }
        if (!json.isNull("receiver")) {
            result.setReceiver(json.optString("receiver"));
        }
        if (!json.isNull("groupMessages")) {
            result.setGroupMessages(SyncPayload.parseList(json.optJSONArray("groupMessages"),
                    result.getProtocol(), result.getReceiver()));
        }
        if (!json.isNull("privateMessages")) {
            result.setPrivateMessages(SyncPayload.parseList(json.optJSONArray("privateMessages"),
                    result.getProtocol(), result.getReceiver()));
        }
        if (!json.isNull("groupCommands")) {
            result.setGroupCommands(SyncPayload.parseList(json.optJSONArray("groupCommands"),
                    result.getProtocol(), result.getReceiver()));
        }
        if (!json.isNull("privateCommands")) {
            result.setPrivateCommands(SyncPayload.parseList(json.optJSONArray("privateCommands"),
                    result.getProtocol(), result.getReceiver()));
        }
        // Items here are built by MessageItem.parseList, unlike the four lists above, which go
        // through SyncPayload.parseList.
        if (!json.isNull("messages")) {
            result.setMessages(MessageItem.parseList(json.optJSONArray("messages"),
                    result.getProtocol(), result.getReceiver()));
        }
        return result;
    }

    public MessageBundle setGroupMessages(List<SyncPayload> list) {
        return this;
    }

    public MessageBundle setPrivateMessages(List<SyncPayload> list) {
        return this;
    }

    public MessageBundle setGroupCommands(List<SyncPayload> list) {
        return this;
    }

    public MessageBundle setPrivateCommands(List<SyncPayload> list) {
        return this;
    }

    public String getDateTag() {
        return dateTag;
    }

    public List<MessageItem> getMessages() {
        return messages;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getReceiver() {
        return receiver;
    }

    public MessageBundle setDateTag(String dateTag) {
        this.dateTag = dateTag;
        return this;
    }

    public MessageBundle setMessages(List<MessageItem> messages) {
        this.messages = messages;
        return this;
    }

    public MessageBundle setProtocol(String protocol) {
        this.protocol = protocol;
        return this;
    }

    public MessageBundle setReceiver(String receiver) {
        this.receiver = receiver;
        return this;
    }
}
