/*
 * Collects bytes for one stream in a pooled buffer that is taken from the shared StreamBuffer pool
 * on first use. The length field is the next write position: each append writes there and then
 * advances it. reset returns the buffer to the pool, so the next append or prepareWrite obtains a
 * fresh one.
 */
package com.norvabex.qtp.tparser;

import com.norvabex.base.StreamBuffer;

public class PidBuffer {
    private StreamBuffer.SBuffer buffer;
    int length;
    int pid = -1;
    int markIndex;

    /**
     * Writes minNum bytes from frameInfo, starting at offset, to position length. For example,
     * length 188 with minNum 184 leaves length at 372.
     */
    public void append(byte[] frameInfo, int offset, int minNum) {
        if (buffer == null) {
            buffer = StreamBuffer.getInstance().obtainBuffer("REMUXER");
        }
        buffer.writeData(frameInfo, offset, length, minNum);
        length += minNum;
    }

    public void prepareWrite() {
        if (buffer == null) {
            buffer = StreamBuffer.getInstance().obtainBuffer("REMUXER");
        }
    }

    public StreamBuffer.SBuffer getBuffer() {
        return buffer;
    }

    public void append(StreamBuffer.SBuffer srcBuffer, int offset, int useAdts) {
        if (buffer == null) {
            buffer = StreamBuffer.getInstance().obtainBuffer("REMUXER");
        }
        buffer.writeSBufferData(srcBuffer, offset, length, useAdts);
        length += useAdts;
    }

    /**
     * Clears markIndex to -1 and leaves pid unchanged.
     */
    public void reset() {
        length = 0;
        markIndex = -1;

        if (buffer != null) {
            StreamBuffer.getInstance().recycle(buffer);
            buffer = null;
        }
    }
}
