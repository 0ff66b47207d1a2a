package com.dorrolia.commom.consts;

/** Constants of the push messages. */
public class DataConst {
    /**
     * Two kinds of message: pass-through (delivered as data) and notification.
     */
    public enum MessageType {
        MESSAGE_TYPE_PASS_THROUGH,
        MESSAGE_TYPE_NOTIFICATION
    }
}
