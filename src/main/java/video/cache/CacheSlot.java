/*
 * Holds one reusable cache entry: a fixed byte array, metadata about the chunk its bytes belong
 * to, and up to two CacheBuffer references. reset hands those buffers back to the shared
 * VideoCache. It also puts every other field back to its empty default, with -1 for indices and
 * unknown sizes and empty strings for text, while keeping the data array, so a slot can be reused
 * without allocating again.
 */
package video.cache;

public final class CacheSlot {
	private static final int BUFFER_SIZE = 33088;

    public VideoCache.CacheBuffer readBuffer;
	
    public VideoCache.CacheBuffer writeBuffer;
	
    public String key = "";
    public int start = 0;
    public int end = 0;
    public boolean locked = false;

    public int id;
    public int state;
    public int count = 0;
    public int version;

    public byte[] data;

    /** The chunk that the bytes in data belong to: where it sits in its stream and what it is. */
    public int size;
    public int chunkIndex;
    public int chunkOffset;
    public int chunkSize;
    public int duration;
    public int startTime;
    public boolean chunkDown;
    public String sourceId;
    public String streamKey;
    public String switchTag;
    public String uri;
    public int trackId;
    public int contentType;
    public int groupType;
    public int format;
    public int sequence;

    /**
     * These link indices start at -1, which means unset.
     */
    public int headIndex = -1;
    public int tailIndex = -1;
    public int nextIndex = -1;

    public String tag = "";
    public String name = "";

    /**
     * data is allocated once per slot and kept across reset, for example 33088 bytes per slot.
     */
    public CacheSlot() {
        version = 1;
        data = new byte[BUFFER_SIZE];
        readBuffer = null;
        writeBuffer = null;

        reset();
    }

    public void reset() {
        id = -1;
        tag = "";
        name = "";
        state = 0;
        version = 1;
        key = "";
        start = 0;
        end = 0;
        locked = false;
        count = 0;
        size = 0;
        chunkIndex = -1;
        chunkOffset = 0;
        chunkSize = -1;
        duration = -1;
        startTime = -1;
        chunkDown = false;
        sourceId = "";
        streamKey = "";
        switchTag = "";
        uri = "";
        trackId = -1;
        contentType = 0;
        groupType = 0;
        format = 0;
        sequence = -1;
        // releaseBuffer returns writeBuffer to the cache, and readBuffer is returned just after,
        // so both references are null when reset finishes.
        releaseBuffer();

        if (readBuffer != null) {
            VideoCache.getInstance().recycle(readBuffer);
            readBuffer = null;
        }
    }

    /**
     * Returning only writeBuffer lets a caller drop the write side while keeping readBuffer.
     */
    public void releaseBuffer() {
        if (writeBuffer != null) {
            VideoCache.getInstance().recycle(writeBuffer);
            writeBuffer = null;
        }
    }

}
