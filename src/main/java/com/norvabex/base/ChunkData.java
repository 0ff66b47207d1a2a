package com.norvabex.base;

/**
 * Reusable holder of a data chunk and its stream buffers.
 */

public final class ChunkData {

    public static final int STATE_IDLE = 0;

    public static final int STATE_READY = 1;

    public static final int STATE_DONE = 2;

    /**
     * The size of the data array.
     */
    public static final int BUFFER_SIZE = 33088;
    public static final int NO_VALUE = -1;
    public static final int FLAG_NONE = 0;
    public static final int FLAG_SET = 1;
    public int index = NO_VALUE;
    public int offset = 0;
    public byte[] data = new byte[BUFFER_SIZE];
    public int sequence = NO_VALUE;
    public int trackId = NO_VALUE;
    public int pts = NO_VALUE;
    public int flags = FLAG_NONE;
    public String name = "";
    public StreamBuffer.SBuffer readBuffer = null;
    public StreamBuffer.SBuffer writeBuffer = null;
    public String mode;
    public Object payload;
    public int payloadType;
    public int version;
    public String url;
    public String codec;
    public String container;
    public String title;
    public String label;
    public String tag;
    public int width;
    public int height;
    public boolean keyFrame;
    public int channel;
    public boolean closed;
    public Object extra;
    public Object source;

    public ChunkData() {
        reset();
    }

    /**
     * Resets the buffer. Clears all its state, so it can be reused later.
     * If another buffer called readBuffer is set, translate into StreamBuffer's pool.
     */
    public void reset() {
        index = NO_VALUE;
        name = "";
        mode = "";
        offset = 0;
        payload = null;
        payloadType = 0;
        version = 1;
        url = null;
        codec = null;
        container = null;
        title = null;
        label = null;
        tag = "";
        width = 0;
        height = 0;
        keyFrame = false;
        channel = 0;
        closed = false;
        extra = null;
        flags = FLAG_NONE;
        releaseBuffer();
        if (readBuffer != null) {
            StreamBuffer.getInstance().recycle(readBuffer);
            readBuffer = null;
        }
    }

    /**
     * Get the data size from writeBuffer.
     *
     * @return the data size.
     */
    public int getBufferSize() {
        return writeBuffer == null ? 0 : writeBuffer.getSize();
    }

    /**
     * Release writeBuffer into StreamBuffer's pool.
     */
    public void releaseBuffer() {
        if (writeBuffer != null) {
            StreamBuffer.getInstance().recycle(writeBuffer);
            writeBuffer = null;
        }
    }

    /**
     * Write the data to writeBuffer, obtaining one from StreamBuffer's pool first if needed.
     */
    public void writeData(byte[] source, int length, int offset, int timestamp) {
        if (writeBuffer == null) {
            writeBuffer = StreamBuffer.getInstance().obtainBuffer("REMUXER");
        }
        writeBuffer.writeData(source, length, offset, timestamp);
    }
}
