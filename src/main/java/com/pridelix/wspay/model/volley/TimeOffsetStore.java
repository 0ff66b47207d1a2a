package com.pridelix.wspay.model.volley;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Per host, the offset in seconds between the server's clock and the local one, learnt from a
 * server's "request expired" answer and added to the time of later signed requests.
 */
class TimeOffsetStore {
    private static final TimeOffsetStore INSTANCE = new TimeOffsetStore();
    private final ConcurrentHashMap<String, Long> mOffsets = new ConcurrentHashMap<String, Long>();

    static TimeOffsetStore getInstance() {
        return INSTANCE;
    }

    Long getOffset(String host) {
        return mOffsets.get(host);
    }

    void setOffset(String host, long offset) {
        mOffsets.put(host, offset);
    }
}
