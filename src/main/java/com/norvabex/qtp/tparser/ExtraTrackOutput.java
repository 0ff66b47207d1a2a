/*
 * Keeps a growable ring of preallocated 188-byte packet slots, each tagged with an original PTS, a
 * replacement PTS and a first-packet flag. prepareWriteBuffer returns the data array of the slot
 * at writeCount, and push then tags that same slot and advances writeCount, while pop and the peek
 * methods read at readCount. Counters map to slots modulo capacity, and their difference is the
 * pending count.
 */
package com.norvabex.qtp.tparser;

import com.norvabex.base.utils.Logger2;

/**
 * Track common output.
 */

public class ExtraTrackOutput {

    private volatile int capacity = 2000;
    private ExtraTrackFrame[] frames;

    private long writeCount = 0;
    private long readCount = 0;

    /**
     * Tags of the frame most recently popped; zeroed by reset.
     */
    int lastOriPTS = 0;
    int lastRepPTS = 0;

    ExtraTrackOutput() {
        frames = new ExtraTrackFrame[capacity];
        for (int i = 0; i < capacity; i++) {
            frames[i] = new ExtraTrackFrame();
        }
    }

    void push(int oriPTS, int repPTS, int writePos, boolean first_packet) {
        int idx = (int) (writeCount % capacity);
        frames[idx].oriPTS = oriPTS;
        frames[idx].repPTS = repPTS;
        frames[idx].first_packet = first_packet;
        writeCount++;
    }

    /**
     * Returns the pooled slot itself, so its contents change once a later write reuses that slot.
     */
    ExtraTrackFrame pop() {
        if (readCount >= writeCount) {
            Logger2.debug("readerror: " + writeCount + ", " + readCount);
        }
        int idx = (int) (readCount % capacity);
        readCount++;
        lastOriPTS = frames[idx].oriPTS;
        lastRepPTS = frames[idx].repPTS;
        return frames[idx];
    }

    /**
     * Slot contents are left in place; later writes overwrite them.
     */
    void reset() {
        writeCount = 0;
        readCount = 0;
        lastOriPTS = 0;
        lastRepPTS = 0;
    }

    int size() {
        return (int) (writeCount - readCount);
    }

    int peekOriPTS() {
        int idx = (int) (readCount % capacity);
        return frames[idx].oriPTS;
    }

    int peekRepPTS() {
        int idx = (int) (readCount % capacity);
        return frames[idx].repPTS;
    }

    int getLastOriPTS() {
        int idx = (int) ((writeCount - 1) % capacity);
        return frames[idx].oriPTS;
    }

    boolean hasFrames() {
        return (writeCount - readCount > 0);
    }

    boolean isFirstPacketAtFront() {
        return frames[(int) (readCount % capacity)].first_packet;
    }

    /**
     * Growth example: capacity 2000, readCount 2500 and writeCount 4500 give cacheSize 2000,
     * copied from slot 500 onward and wrapping past 1999 to 0, into slots 0 to 1999 of a 2500-slot
     * array; the counters become 0 and 2000, and slot 2000 is returned.
     */
    byte[] prepareWriteBuffer() {
        // write buffer need grow
        if (writeCount - readCount >= capacity) {
            int cacheSize = (int) (writeCount - readCount);
            int tmpIdx = (int) (readCount % capacity);
            int newCapacity = capacity + 500;
            ExtraTrackFrame[] tmpFrames = new ExtraTrackFrame[newCapacity];
            for (int i = 0; i < newCapacity; i++) {
                tmpFrames[i] = new ExtraTrackFrame();
            }
            for (int i = 0; i < cacheSize; i++) {
                tmpFrames[i].first_packet = frames[tmpIdx].first_packet;
                tmpFrames[i].oriPTS = frames[tmpIdx].oriPTS;
                tmpFrames[i].repPTS = frames[tmpIdx].repPTS;
                System.arraycopy(frames[tmpIdx].data, 0, tmpFrames[i].data, 0, 188);
                tmpIdx++;
                tmpIdx = tmpIdx % capacity;
            }
            frames = tmpFrames;
            readCount = 0;
            writeCount = cacheSize;
            capacity = newCapacity;
            Logger2.debug("new buff size: " + capacity + ", cache size: " + writeCount);
        }

        return frames[(int) (writeCount % capacity)].data;
    }

    class ExtraTrackFrame {
        int oriPTS;
        int repPTS;
        boolean first_packet;
        byte[] data = new byte[188];
    }
}
