package com.dorrolia.hcim.connector;

/** Holds the events of the incoming stream parser. */
public class StreamParser {
    /**
     * Kinds of events the stream parser distinguishes while reading the incoming byte stream.
     */
    public enum Event {
        VOID_BYTE,
        BUSINESS,
        HEADER,
        BODY_START,
        BODY_REMAIN
    }
}
