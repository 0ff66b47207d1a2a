package com.dorrolia.nexus;

import app.messages.Envelope;

import java.util.concurrent.TimeUnit;

/** A request waiting for the one answer that its filter accepts. */
public class PendingRequest {
    private final PacketCollector collector;

    PendingRequest(PacketCollector collector) {
        this.collector = collector;
    }

    /** The answer, or null when none came in time. */
    public Envelope awaitResponse(long timeout, TimeUnit unit) {
        return collector.nextResult(timeout, unit);
    }

    public void close() {
        collector.cancel();
    }
}
