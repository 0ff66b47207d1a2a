package com.dorrolia.commom.consts;

/**
 * Two kinds of message: pass-through (delivered as data) and notification.
 */
public enum DataConst$MessageType {
    MESSAGE_TYPE_PASS_THROUGH,
    MESSAGE_TYPE_NOTIFICATION
}
