/*
 * Holds one cursor into the chunk list: segment and chunk indexes, a key and offset copied from a
 * chunk, and a running total split into accumulated (chunks passed) and innerOffset (progress in
 * the current chunk).
 */
package com.norvabex.hcdntv.hls.tsStream;

public class SeekPointer {
    public String key = "";
    public int offset = 0;
    public int segmentIndex = 0;
    public int chunkIndex = 0;
    int innerOffset = 0;
    int accumulated = 0;

    public void reset() {
        key = "";
        offset = 0;
        segmentIndex = 0;
        chunkIndex = 0;
        innerOffset = 0;
        accumulated = 0;
    }

    public int getTotalOffset() {
        return accumulated + innerOffset;
    }

    SeekPointer(SeekPointer p) {
        this.key = p.key;
        this.offset = p.offset;
        this.segmentIndex = p.segmentIndex;
        this.chunkIndex = p.chunkIndex;
        this.innerOffset = p.innerOffset;
        this.accumulated = p.accumulated;
    }

    /**
     * Totals start at zero, so subtracting the totals of pointers built at one seek measures
     * progress since that seek.
     */
    SeekPointer(StreamChunk chunk) {
        this.key = chunk.streamUrl;
        this.offset = chunk.width;
        this.segmentIndex = chunk.endPos;
        this.chunkIndex = chunk.segmentSize;
        this.innerOffset = 0;
        this.accumulated = 0;
    }
}
