package com.dorrolia.hcim.constants;

/**
 * xmpp connection status
 */

public enum  XmppStatus {
    UNKNOWN,
    OK,
    HTTP_OK,
    OTHER_ERROR,
    TIMEOUT;        // time-out
}
