package com.norvabex.hcdntv.ad.loader;

/**
 * Class indicates object data raw of ad.
 *
 */
public class DataChunk {
    /**
     * Not set by copyTo or by AdLoader.
     */
    public int index;

    /** Url. */
    public String url = "";

    /** Ad source id. */
    public String label = "";

    /** Bit rate. */
    public int sequence = -1;

    /** Ad level. */
    public int length = -1;

    /** Switch count. */
    public int offset = -1;

    public int flags = -1;

    /** AD stream buffer data. */
    public byte[] payload = new byte[33088];

    /** AD stream data size. */
    public int payloadSize = -1;

    public int chunkType = -1;

    public boolean keyFrame = false;

    /** flag indicates current stream valid */
    public boolean valid = true;

    /** flag indicates current stream pending */
    public boolean pending = false;

    void copyTo(DataChunk dest) {
        dest.url = url;
        dest.label = label;
        dest.sequence = sequence;
        dest.length = length;
        dest.offset = offset;
        dest.flags = flags;
        // Copies the whole capacity, not just payloadSize, so dest.payload must be at least 33088
        // bytes.
        System.arraycopy(payload, 0, dest.payload, 0, 33088);
        dest.payloadSize = payloadSize;
        dest.chunkType = chunkType;
        dest.keyFrame = keyFrame;
        dest.valid = valid;
    }

    /**
     * After clear the payload is null, so pushing into or copying from this chunk will fail.
     */
    public void clear() {
        payload = null;
        url = null;
        label = null;
    }
}
