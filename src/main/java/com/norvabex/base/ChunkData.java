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
    public StreamBuffer.SBuffer tsBuffer = null;
    public StreamBuffer.SBuffer remuxedBuffer = null;
    public int mode = 1;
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

    // the stream record it describes (DData, StreamInfo2, StreamState)
    public int id = NO_VALUE;
    public int size = 0;
    public int start = NO_VALUE;
    public int level = NO_VALUE;
    public int count = NO_VALUE;
    public boolean enabled = false;
    public java.util.List<String> tags = new java.util.ArrayList<String>();
    public int state = NO_VALUE;
    public String streamId = "";
    public String mediaType = "";
    public boolean sliceEnd;
    // where the chunk comes from and goes to (loaders, Remuxer)
    public int chunkIndex = NO_VALUE;
    public int chunkSize = NO_VALUE;
    public int chunkDuration = NO_VALUE;
    public int chunkOffset;
    public boolean chunkDown;
    public int segmentIndex = NO_VALUE;
    public String mediaId = "";
    public String streamKey = "";
    public int streamVersion;
    public String trackName = "";
    public int streamKind = NO_VALUE;
    public int containerType;
    public int startTime = NO_VALUE;
    public int dataLength;
    public int type;
    public int sourceType;
    public String adId = "";
    public boolean isLast;
    public boolean isKeyFrameEnd;
    public int keyFrameIndex;
    public long keyFrameSize;
    public String vid = "";
    public String key = "";
    public int seq;
    public String audioId = "";
    public int result;
    public Object mp4Parser;
    public Object trackInfo;
    public int mp4Position;
    public StreamBuffer.SBuffer trackData;
    // what a loader read for it
    public String path = "";
    public String dispatchUrl = "";
    public String hostUrl = "";
    public String host = "";
    public String token = "";
    public String sourceId = "";
    public int sizeCount;
    public int status;
    public int loadedCount;
    public int sampleCount;
    public com.norvabex.hcdntv.video.model.StreamPosition nextPosition;

    public ChunkData() {
        reset();
    }

    /**
     * Resets the buffer. Clears all its state, so it can be reused later.
     * If another buffer called tsBuffer is set, translate into StreamBuffer's pool.
     */
    public void reset() {
        index = NO_VALUE;
        name = "";
        mode = 1;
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
        if (tsBuffer != null) {
            StreamBuffer.getInstance().recycle(tsBuffer);
            tsBuffer = null;
        }
    }

    /**
     * Get the data size from remuxedBuffer.
     *
     * @return the data size.
     */
    public int getBufferSize() {
        return remuxedBuffer == null ? 0 : remuxedBuffer.getSize();
    }

    /**
     * Release remuxedBuffer into StreamBuffer's pool.
     */
    public void releaseBuffer() {
        if (remuxedBuffer != null) {
            StreamBuffer.getInstance().recycle(remuxedBuffer);
            remuxedBuffer = null;
        }
    }

    /**
     * Write the data to remuxedBuffer, obtaining one from StreamBuffer's pool first if needed.
     */
    public void writeData(byte[] source, int length, int offset, int timestamp) {
        if (remuxedBuffer == null) {
            remuxedBuffer = StreamBuffer.getInstance().obtainBuffer("REMUXER");
        }
        remuxedBuffer.writeData(source, length, offset, timestamp);
    }

    /**
     * Makes the chunk ready to be filled again.
     */
    public void prepare() {
        reset();
        dataLength = 0;
    }

    /**
     * Bytes held in the remuxed buffer.
     */
    public int available() {
        return remuxedBuffer == null ? 0 : remuxedBuffer.getSize();
    }

    public int remaining() {
        return available();
    }

    public void clear() {
        reset();
    }

    /**
     * Bytes of the track sample data it carries.
     */
    public int getTrackDataSize() {
        return trackData == null ? 0 : trackData.getSize();
    }

    /**
     * Copies length bytes of src from srcOffset into data at dstOffset.
     */
    public void write(byte[] src, int srcOffset, int dstOffset, int len) {
        System.arraycopy(src, srcOffset, data, dstOffset, len);
        dataLength = Math.max(dataLength, dstOffset + len);
    }

    /**
     * Nothing is buffered for a chunk filled without a loader: it stays empty.
     */
    public static void fillFromBuffer(ChunkData chunk) {
        chunk.size = 0;
        chunk.dataLength = 0;
    }
}
