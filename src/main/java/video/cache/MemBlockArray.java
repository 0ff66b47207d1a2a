/*
 * Sparse, growable array of MemBlock2 references indexed by block number, stored as 64-entry
 * chunks in a SparseArray keyed by index / 64. put grows max in steps of 64 until the index fits,
 * creating empty chunks along the way. get returns null outside [min, max) and for unset entries.
 * size is one past the highest index written, and clear drops every chunk and resets the bounds
 * without touching the blocks themselves.
 */
package video.cache;

import android.util.SparseArray;

import app.log.Logger2;

public class MemBlockArray {

    private int min = 0;
    private int max = 0;
    private int size = 0;

    private static final int CHUCK_SIZE = 64;

    private final SparseArray<MemBlockChunk> chunks = new SparseArray<>();

    MemBlockArray() {
    }

    /**
     * For example, index 130 lies in chunk 2 at slot 2.
     */
    public synchronized MemBlock2 get(int localIndex) {
        if (localIndex < min || localIndex >= max) {
            return null;
        }

        int chuckIndex = localIndex / CHUCK_SIZE;
        MemBlockChunk memBlockChunk = chunks.get(chuckIndex);

        if (memBlockChunk != null) {
            return memBlockChunk.get(localIndex % CHUCK_SIZE);
        } else {
            new Exception("this is a log").printStackTrace();
            Logger2.warn("GET BlockArray is null [ " + localIndex + ", " + chuckIndex + " ]");
            Logger2.warn("  min [ " + min + " ]");
            Logger2.warn("  max [ " + max + " ]");
            return null;
        }
    }

    public synchronized void put(int globalIndex, MemBlock2 data) {
        if (globalIndex < min) {
            Logger2.warn("out of range < min " + globalIndex + " [ " + min + ", " + max + " ]");
            return;
        }

        // Each pass adds one chunk, so putting index 130 into an empty array runs three times and
        // leaves max at 192.
        while (globalIndex >= max) {
            synchronized (this) {
                chunks.put(max / CHUCK_SIZE, new MemBlockChunk(max / CHUCK_SIZE));
                max += CHUCK_SIZE;
            }
        }

        // The index is used whole, and the chunk and slot come from division and remainder by 64.
        int localIndex = globalIndex;
        int chunkIndex = globalIndex / CHUCK_SIZE;

        MemBlockChunk chunk = this.chunks.get(chunkIndex);
        if (chunk != null) {
            chunk.set(localIndex % CHUCK_SIZE, data);
            if (globalIndex >= size) {
                size = globalIndex + 1;
            }
        } else {
            new Exception("this is a log").printStackTrace();
            Logger2.warn("SET BlockArray is null [ " + globalIndex + ", " + chunkIndex + " ]");
            Logger2.warn("  min [ " + min + " ]");
            Logger2.warn("  max [ " + max + " ]");
        }
    }

    public int getSize() {
        return size;
    }

    /**
     * Blocks held by the chunks are only dropped here, not returned to any pool.
     * VideoCache.CacheBuffer.reset releases them to the pool before it calls this.
     */
    public synchronized void clear() {
        min = 0;
        size = 0;

        for (int i = 0; i < max; i += CHUCK_SIZE) {

            MemBlockChunk chunk = chunks.get(i / CHUCK_SIZE);

            if (chunk != null) {
                chunks.remove(chunk.index);
                chunk.clear();
            }
        }

        chunks.clear();

        max = 0;
    }

    /**
     * A fixed 64-slot page. Its index is the key in the SparseArray, which clear uses to remove
     * it.
     */
    static class MemBlockChunk {
        MemBlock2[] blocks = new MemBlock2[CHUCK_SIZE];
        int index;
        MemBlockChunk(int index) {

            this.index = index;
            for (int i = 0; i < CHUCK_SIZE; i++) {
                blocks[i] = null;
            }
        }

        void clear() {
            for (int i = 0; i < CHUCK_SIZE; i++) {
                if (blocks[i] != null) {

                    blocks[i] = null;
                }

            }
        }

        MemBlock2 get(int localIndex) {
            return blocks[localIndex];
        }

        void set(int localIndex, MemBlock2 memBlock) {
            blocks[localIndex] = memBlock;
        }
    }

}
