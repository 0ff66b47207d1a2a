/*
 * Gathers received envelopes that pass a filter into a bounded queue, from which a caller takes
 * results with a timeout. createCollector registers it, the reader feeds it through processResult,
 * and cancel removes it from the connection.
 */
package com.dorrolia.nexus;

import app.messages.Envelope;

import com.dorrolia.nexus.filter.MessageFilter;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public class PacketCollector {

    private AbstractNexusConnection connection;
    private MessageFilter filter;
    private ArrayBlockingQueue<Envelope> queue;
    private boolean cancelled = false;

    public void cancel() {
        if (!cancelled) {
            cancelled = true;
            connection.removeCollector(this);
        }
    }

    /**
     * Waits up to the timeout and returns null if no result arrived; an interrupt is rethrown
     * wrapped in a RuntimeException.
     */
    public Envelope nextResult(long timeout, TimeUnit unit) {
        try {
            return queue.poll(timeout, unit);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public void processResult(Envelope envelope) {
        if (envelope == null)
            return;

        // A null filter accepts every envelope.
        if (filter == null || filter.matches(envelope)) {
            // drop the oldest results while the queue is full
            while (!queue.offer(envelope)) {
                queue.poll();
            }
        }
    }

    protected PacketCollector(AbstractNexusConnection conn, MessageFilter packetFilter) {
        // The capacity comes from NexusConfiguration.getCollectorCapacity.
        this(conn, packetFilter, NexusConfiguration.getCollectorCapacity());
    }

    protected PacketCollector(AbstractNexusConnection conn, MessageFilter packetFilter, int maxSize) {
        connection = conn;
        filter = packetFilter;
        queue = new ArrayBlockingQueue<>(maxSize);
    }
}
