package com.dorrolia.hcim.connector;

/**
 * Kinds of events the stream parser distinguishes while reading the incoming byte stream.
 */
public enum StreamParser$Event {
    VOID_BYTE,
    BUSINESS,
    HEADER,
    BODY_START,
    BODY_REMAIN
}
