/*
 * Accumulates the bytes of one frame in a pooled StreamBuffer buffer, with pos as the running
 * write offset and pid holding the TS stream id. Each pushPacket appends at pos and advances it by
 * size. reset clears both fields and returns the buffer to the pool, so the next push takes a
 * fresh one.
 */
package com.tortevik.decoder.qtp.tparser;

import com.tortevik.common.StreamBuffer;

public class TSFrame {
    private StreamBuffer.SBuffer sBuffer;
    int pos;
    int pid;//for TS

    public StreamBuffer.SBuffer getSBuffer() {
        return sBuffer;
    }

    void newSBuffer() {
        // Takes a pooled buffer only if none is held, so repeated calls keep the same buffer.
        if (sBuffer == null) {
            sBuffer = StreamBuffer.getInstance().getBuffer("REMUXER");
        }
    }

    void pushPacket(byte[] packet, int pos, int size) {
        if (sBuffer == null) {
            sBuffer = StreamBuffer.getInstance().getBuffer("REMUXER");
        }
        sBuffer.writeData(packet, pos, this.pos, size);
        this.pos += size;
    }

    void pushPacket(StreamBuffer.SBuffer packet, int pos, int size) {
        if (sBuffer == null) {
            sBuffer = StreamBuffer.getInstance().getBuffer("REMUXER");
        }
        sBuffer.writeSBufferData(packet, pos, this.pos, size);
        this.pos += size;
    }

    void reset() {
        pos = 0;
        pid = -1;
        if (sBuffer != null) {
            StreamBuffer.getInstance().recycleBuffer(sBuffer);
            sBuffer = null;
        }
    }
}
