/*
 * Sequential bit cursor over a VideoCache.CacheBuffer, placed on a whole byte by reset and moved
 * by each read, skip or rewind. Most fixed-width reads look only at the byte or two that hold the
 * current position and use the shift the caller passes. The caller must therefore keep that shift
 * in step with bitPos, and a field must not cross a byte boundary.
 */
package app.media.sample;

import video.cache.VideoCache;

public class BitReader {
    private VideoCache.CacheBuffer buffer;
    private int bitPos = 0;
    int pendingSkip = 0;
    /**
     * Returns bit pos of the current byte (0 = least significant) and advances one bit.
     */
    int readBit(int pos) {
        return (buffer.getByte(bitPos++ / 8) >> pos) & 1;
    }

    public VideoCache.CacheBuffer getBuffer() {
        return buffer;
    }

    public void reset(VideoCache.CacheBuffer buffer, int pos, int sublen) {
        this.buffer = buffer;
        bitPos = pos * 8;
        pendingSkip = 0;
    }

    public int getBytePosition() {
        return bitPos / 8;
    }

    int readTwoBits(int pos) {
        int d1 = buffer.getByte(bitPos / 8);
        bitPos += 2;
        return (d1 >> pos) & 0x3;
    }

    /**
     * Assumes bitPos sits at bit 4 of a byte: it takes the low nibble and all of the next byte;
     * e.g. 0x4A then 0xBC give 0xABC.
     */
    int readTwelveBits() {
        int d1 = buffer.getByte(bitPos / 8);
        int d2 = buffer.getByte(bitPos / 8 + 1);
        bitPos += 12;
        return (d1 & 0xf) << 8 | d2;
    }

    int readThreeBits(int pos) {
        int d1 = buffer.getByte(bitPos / 8);
        bitPos += 3;
        return  (d1 >> pos) & 0x7;
    }

    /**
     * Assumes three bits of the current byte are already used: it takes the low 5 bits and all of
     * the next byte.
     */
    int readThirteenBits() {
        int d1 = buffer.getByte(bitPos / 8);
        int d2 = buffer.getByte(bitPos / 8 + 1);
        bitPos += 13;
        return (d1 & 0x1f) << 8 | d2;
    }

    int readFourBits(int pos) {
        int d1 = buffer.getByte(bitPos / 8);
        bitPos += 4;
        return (d1 >> pos) & 0xf;
    }

    /**
     * Byte-aligned read of all 8 bits of the first byte followed by the top 7 bits of the next.
     */
    long readFifteenBits() {
        int d1 = buffer.getByte(bitPos / 8);
        int d2 = buffer.getByte(bitPos / 8 + 1);
        bitPos += 15;
        return (d1 << 7) | ((d2 >> 1) & 0x7f);
    }

    void skipBits(int pos) {
        bitPos += pos;
    }

    int readByte() {
        int data = buffer.getByte(bitPos / 8);
        bitPos += 8;
        return data;
    }

    void rewindBits(int pos) {
        bitPos -= pos;
    }

    int readSixteenBits() {
        int d1 = buffer.getByte(bitPos / 8);
        int d2 = buffer.getByte(bitPos / 8 + 1);
        bitPos += 16;
        return (d1 << 8) | d2;
    }
}
