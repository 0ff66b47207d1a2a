/*
 * Holds one page of stream data in a pooled StreamBuffer.SBuffer, together with its byte count,
 * timing values and stream parameters. appendPacket copies windowSize, cacheTime and expireTime
 * from the PlayResult's params, updates the timing fields, and then appends bytes through
 * writeData, which takes a pool buffer on first use. reset and setBuffer give a held buffer back
 * to the pool with recycle.
 */
package com.norvabex.localserver.lserver;

import com.norvabex.base.StreamBuffer;
import com.norvabex.base.utils.Logger2;
import com.norvabex.params.StreamParams;
import com.norvabex.qtp.tparser.PlayResult;

public final class StreamPage {

    /**
     * writeData raises this by each appended size and reset sets it to 0; being volatile, a new
     * value is visible to other threads.
     */
    public volatile int writtenSize; // total written bytes

    public int frameCount = 0;
    public int index = -1;
    public int offset = 0;
    private long firstTimestamp = -1;
    long timestamp = -1;
    int frameDuration = 0;
    int timeOffset = 0; // offset from the first timestamp
    public long expireTime = 3600; // default 3600
    public long cacheTime = 2087; // default 2087
    public int windowSize = 15; // default 15
    public StreamBuffer.SBuffer buffer;

    boolean ready;
    boolean completed;

    public StreamBuffer.SBuffer getBuffer() {
        return buffer;
    }

    void releaseBuffer() {
        if (buffer != null) {
            StreamBuffer.getInstance().recycle(buffer);
        }
    }

    public void reset() {
        frameCount = 0;
        writtenSize = 0;
        firstTimestamp = -1;
        index = -1;
        frameDuration = 0;
        timeOffset = 0;
        offset = 0;
        ready = false;
        expireTime = 3600;
        cacheTime = 2087; // default 2087
        windowSize = 15; // default 15
        completed = false;
        timestamp = -1;
        if (buffer != null) {
            StreamBuffer.getInstance().recycle(buffer);
            buffer = null;
        }
    }

    /**
     * The replaced buffer is handed back to the pool before the new one is stored.
     */
    public void setBuffer(StreamBuffer.SBuffer src) {
        // recycle existing buffer
        if (buffer != null) {
            Logger2.debug("not free");
            StreamBuffer.getInstance().recycle(buffer);
        }
        // assign new buffer
        buffer = src;
    }

    /**
     * Copies the counters, timing values and the buffer reference, so dst and this page then refer
     * to the same SBuffer; timestamp and completed on dst are left as they were.
     */
    public void copyTo(StreamPage dst) {
        dst.frameCount = frameCount;
        dst.index = index;
        dst.offset = offset;
        dst.firstTimestamp = firstTimestamp;

        dst.frameDuration = frameDuration;
        dst.timeOffset = timeOffset;
        dst.writtenSize = writtenSize;
        dst.ready = ready;

        dst.expireTime = expireTime;
        dst.cacheTime = cacheTime;
        dst.windowSize = windowSize;

        dst.buffer = buffer;
    }

    void appendPacket(StreamBuffer.SBuffer src, int srcOffset, int size, long pts,
                      PlayResult playResult, long timestamp) {
        StreamParams streamParams = playResult.params;
        windowSize = streamParams.windowSize;
        cacheTime = streamParams.cacheTime;
        expireTime = streamParams.expireTime;
        // The first call fixes firstTimestamp; if that pts is -1 the field stays -1 and the next
        // call sets it. Example: a first pts of 90000 and a later pts of 93600 give timeOffset
        // 3600.
        if (firstTimestamp == -1) {
            firstTimestamp = pts;
        } else if (pts != -1 && frameCount >= 2) {
            frameDuration  = (int) (pts - firstTimestamp);
        }
        if (pts != -1) {
            timeOffset = (int) (pts - firstTimestamp);
        }
        this.timestamp = timestamp;
        writeData(src, srcOffset, size);
    }

    public void writeData(StreamBuffer.SBuffer src, int srcOffset, int size) {
        if (buffer == null) {
            // The pool buffer is obtained lazily, so a new or reset page takes one only when data
            // first arrives; bytes go at the buffer's current write position, after earlier data.
            buffer = StreamBuffer.getInstance().obtainBuffer("LOCAL_SERVER");
        }
        buffer.writeSBufferData(src, srcOffset, buffer.getWritePos(), size);
        writtenSize += size;
    }
}
