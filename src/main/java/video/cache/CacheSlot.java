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

    public byte[] buffer;

    public int headIndex = -1;
    public int tailIndex = -1;
    public int nextIndex = -1;

    public String tag = "";
    public String name = "";

    /**
     * buffer is allocated once per slot and kept across reset, for example 33088 bytes per slot.
     */
    public CacheSlot() {
        version = 1;
        buffer = new byte[BUFFER_SIZE];
        readBuffer = null;
        writeBuffer = null;

        reset();
    }

    /**
     * Returns the slot to an empty state and gives its write and read buffers back to the shared
     * cache; it is safe to call more than once because the fields are set to null.
     */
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
        releaseBuffer();

        if (readBuffer != null) {
            VideoCache.getInstance().recycle(readBuffer);
            readBuffer = null;
        }
    }

    public void releaseBuffer() {
        if (writeBuffer != null) {
            VideoCache.getInstance().recycle(writeBuffer);
            writeBuffer = null;
        }
    }

}
