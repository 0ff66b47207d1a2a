/*
 * Wraps a byte array with a base offset that every access adds to its own index. Single-byte reads
 * and writes check for a null array and for bounds, returning -1 or doing nothing when outside.
 * The bulk copies rely on System.arraycopy, which throws instead.
 */
package com.norvabex.base;

public class ByteBuffer2 {
    public int bufferSize = 33088;
    public int offset = 0;
    public static final int HEADER_SIZE = 16;
    public byte[] data = null;

    public int getOffset() {
        return offset;
    }

    public void clear() {
        data = null;
    }

    public int readUnsignedByte(int off) {
        int index = off + offset;
        if (data == null || index < 0 || index >= data.length) {
            return -1;
        }
        return data[index] & 0xff;
    }

    public void writeByte(int off, int value) {
        int index = off + offset;
        if (data == null || index < 0 || index >= data.length) {
            return;
        }
        data[index] = (byte) value;
    }

    public void writeBytes(byte[] src, int offset, int dstOff, int len) {
        System.arraycopy(src, offset, data, this.offset + dstOff, len);
    }

    public void readBytes(int offset, byte[] dst, int dstOff, int len) {
        System.arraycopy(data, this.offset + offset, dst, dstOff, len);
    }
}
