package com.norvabex.hcdntv.l.task;

/**
 * One block of a live stream in the cache queue: where it starts and ends in the queue, how much
 * of it is read, and its stream flags.
 */
public class ChunkInfo {
    public int blockId;
    public int start;
    public int end;
    public int length;
    public int startOffset;
    public int readOffset;
    public int totalLength;
    public int flag;
    public boolean continuous;
    public long timestamp;

    @Override
    public String toString() {
        return "{" + blockId + ", [" + start + ", " + end + "], " + length + ", read " + readOffset + "/" + totalLength + "}";
    }
}
