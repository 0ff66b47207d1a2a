/*
 * Holds one chunk's source url and ip, position and bitrate fields, a fixed 0x8140-byte data
 * buffer and status flags; copyTo overwrites another instance field by field, and release drops
 * the buffer and strings.
 */
package com.norvabex.hcdntv.video.loader;

public class ChunkSnapshot {
    public String url = "";
    public String ip = "";
    public int index = -1;
    public int offset = -1;
    public int length = -1;
    public int bitrate = -1;
    public byte[] data = new byte[0x8140];
    public int startIndex = -1;
    public int endIndex = -1;
    public boolean finished = false;
    public boolean valid = true;

    boolean readable = false;

    ChunkSnapshot() {}

    void copyTo(ChunkSnapshot dst) {
        dst.url = this.url;
        dst.ip = this.ip;
        dst.index = this.index;
        dst.offset = this.offset;
        dst.length = this.length;
        dst.bitrate = this.bitrate;

        // Copies into dst's own array instead of sharing it; both arrays must be non-null, so
        // neither side may have been released.
        System.arraycopy(this.data, 0, dst.data, 0, 0x8140);

        dst.startIndex = this.startIndex;
        dst.endIndex  = this.endIndex;
        dst.finished = finished;
        dst.valid = valid;
    }

    void release() {
        this.data = null;
        this.url = null;
        this.ip = null;
    }
}
