package com.norvabex.qtp.tparser;

import com.norvabex.base.StreamBuffer;

/**
 * A growing byte store backed by a pooled buffer; length is both the byte count and the next write
 * offset.
 */
public class PidBuffer {
    private StreamBuffer.SBuffer buffer;
    int length;
    int markIndex;

    void appendData(byte[] frameInfo, int offset, int minNum) {
        if (buffer == null) {
            buffer = StreamBuffer.getInstance().obtainBuffer("REMUXER");
        }
        buffer.writeData(frameInfo, offset, length, minNum);
        length += minNum;
    }

    void ensureBuffer() {
        if (buffer == null) {
            buffer = StreamBuffer.getInstance().obtainBuffer("REMUXER");
        }
    }

    public StreamBuffer.SBuffer getBuffer() {
        return buffer;
    }

    /**
     * The third argument is the number of bytes copied, and length grows by that amount.
     */
    void appendBuffer(StreamBuffer.SBuffer srcBuffer, int offset, int useAdts) {
        if (buffer == null) {
            buffer = StreamBuffer.getInstance().obtainBuffer("REMUXER");
        }
        buffer.writeSBufferData(srcBuffer, offset, length, useAdts);
        length += useAdts;
    }

    /**
     * The buffer goes back to the pool and is obtained again on the next append.
     */
    void clear() {
        length = 0;
        markIndex = -1;

        if (buffer != null) {
            StreamBuffer.getInstance().recycle(buffer);
            buffer = null;
        }
    }
}
