package com.ixvedor.ls.lserver;

import java.util.ArrayList;
import java.util.List;

/**
 * The local server's slices: a free pool that CacheController fills from, and the active list in
 * playlist order that DecoderProxy serves. A slice goes back to the pool once the player has asked
 * for a later one.
 */
class SliceQueue {
    private final List<PacketSink> free = new ArrayList<PacketSink>();
    private final List<PacketSink> active = new ArrayList<PacketSink>();

    SliceQueue(PacketSink[] slices) {
        resetSlices(slices);
    }

    /** A free slice to fill; when none is free, the oldest active slice is dropped and reused. */
    synchronized PacketSink takePending() {
        PacketSink slice;
        if (!free.isEmpty()) {
            slice = free.remove(0);
        } else {
            slice = active.remove(0);
            slice.reset();
        }
        return slice;
    }

    /** Publishes a slice to the playlist; its bytes may still be arriving (written below sent). */
    synchronized void markSlice(PacketSink slice) {
        if (!active.contains(slice)) {
            active.add(slice);
        }
    }

    /** Publishes the last, partly filled slice of a stream with the bytes it has. */
    synchronized void requeueSlice(PacketSink slice) {
        slice.sent = slice.written;
        markSlice(slice);
    }

    synchronized void resetSlices(PacketSink[] slices) {
        active.clear();
        free.clear();
        for (PacketSink slice : slices) {
            free.add(slice);
        }
    }

    synchronized void clear() {
        free.addAll(active);
        active.clear();
    }

    synchronized boolean hasAtLeast(int count) {
        return active.size() >= count;
    }

    /** True while a sample can still take a slice and split into a second one. */
    synchronized boolean canFetchMore() {
        return free.size() >= 2;
    }

    synchronized boolean hasActiveSlices() {
        return !active.isEmpty();
    }

    synchronized int getActiveCount() {
        return active.size();
    }

    synchronized PacketSink findLastWithData() {
        for (int i = active.size() - 1; i >= 0; i--) {
            PacketSink slice = active.get(i);
            if (slice.getBuffer() != null && slice.written > 0) {
                return slice;
            }
        }
        return null;
    }

    /** The published slices, oldest first. */
    synchronized List<PacketSink> getWindow() {
        return new ArrayList<PacketSink>(active);
    }

    /** The published slice with this sequence number, or null. */
    synchronized PacketSink findByIndex(int index) {
        for (PacketSink slice : active) {
            if (slice.attempts == index) {
                return slice;
            }
        }
        return null;
    }

    /** True when a slice later than index is published, so index will not come any more. */
    synchronized boolean hasAfter(int index) {
        for (PacketSink slice : active) {
            if (slice.attempts > index) {
                return true;
            }
        }
        return false;
    }

    /** Gives the slices before index back to the pool. */
    synchronized void releaseBefore(int index) {
        for (int i = active.size() - 1; i >= 0; i--) {
            PacketSink slice = active.get(i);
            if (slice.attempts < index) {
                active.remove(i);
                slice.reset();
                free.add(slice);
            }
        }
    }
}
