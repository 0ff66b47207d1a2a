/*
 * Hands out fixed-size blocks of 33088 bytes, each a ByteBuffer2 pointing at its own offset inside
 * a byte array shared by 16 blocks, and takes them back for reuse. acquire pops a block from
 * freeBlocks, or allocates a new 16-block array when none is free, and moves it to usedBlocks;
 * release moves it back. Alongside, it counts blocks per memory type: VIDEO_CACHE against
 * videoCacheLimit, and REMUXER plus LOCAL_SERVER together against limitTotal. These limits are
 * soft, since an acquire past a limit still succeeds. A failed array allocation is reported to the
 * listener with ALLOC_FAIL_CODE.
 */
package com.norvabex.base;

import com.norvabex.base.utils.Logger2;
import java.util.HashSet;
import java.util.LinkedList;

public final class BlockPool {
    /**
     * Blocks ready to hand out, taken from the front and returned at the back.
     */
    private LinkedList<ByteBuffer2> freeBlocks;
    /**
     * Blocks currently handed out; its size plus the size of freeBlocks, times 33088, is the
     * memory held by the pool.
     */
    private HashSet<ByteBuffer2> usedBlocks;
    /**
     * Shared cap, in blocks, on remuxerCount + localServerCount; this default applies until
     * setLimits is called.
     */
    private int limitTotal = 256;
    private int remuxerCount = 0;
    private int localServerCount = 0;
    private int videoCacheLimit = 256;
    private int videoCacheCount = 0;
    /**
     * Time of the last status dump in acquire, which logs at most once every 8000 ms.
     */
    private long lastLogTime = 0;
    private StreamBuffer.StateListener listener;


    /**
     * Both limits are counted in blocks, not bytes. The listener receives allocation failures from
     * allocChunk and acquire.
     */
    public void setLimits(int totalLimit, int videoLimit, StreamBuffer.StateListener l) {
        limitTotal = totalLimit;
        videoCacheLimit = videoLimit;
        listener = l;
    }

    public BlockPool() {
        freeBlocks = new LinkedList<>();
        usedBlocks = new HashSet<>();
    }

    /**
     * Room left under the shared limit, in blocks. Video blocks are not counted, and the result
     * goes negative once acquires pass limitTotal while free blocks remain.
     */
    synchronized int freeCount() {
        return limitTotal - (remuxerCount + localServerCount);
    }

    /**
     * Pre-allocates one 16-block array only when the pool holds no block at all, free or used;
     * otherwise it does nothing.
     */
    void allocChunk() {
        if (freeBlocks.size() == 0 && usedBlocks.size() == 0) {
            byte[] data;
            try {
                data = new byte[16 * 33088];
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                if (listener != null) {
                    int size = (usedBlocks.size() + freeBlocks.size()) * 33088;
                    listener.stateChange(StreamBuffer.ALLOC_FAIL_CODE, size);
                }
                return;
            }
            // One array is shared by 16 blocks at different offsets
            for (int i = 0; i < 16; ++i) {
                ByteBuffer2 b = new ByteBuffer2();
                b.data = data;
                b.offset = i * 33088;
                freeBlocks.addLast(b);
            }
        }
    }

    /**
     * Clears every block and drops both collections, so no acquire or release may follow. Counters
     * return to 0, but the limits keep their values.
     */
    void destroy() {
        for (int i = freeBlocks.size(); i > 0; --i) {
            ByteBuffer2 d = freeBlocks.pollFirst();
            if (d != null) {
                d.clear();
            }
        }
        freeBlocks.clear();
        freeBlocks = null;

        for (ByteBuffer2 bk : usedBlocks) {
            if (bk != null) {
                bk.clear();
            }
        }
        usedBlocks.clear();
        usedBlocks = null;
        remuxerCount = 0;
        localServerCount = 0;
        videoCacheCount = 0;
    }

    synchronized int getFreeVideoSlots() {
        return videoCacheLimit - videoCacheCount;
    }

    /**
     * Returns a block charged to memoryType, or null when a new array cannot be allocated. In that
     * case the counter raised below is rolled back and the listener is notified.
     */
    public synchronized ByteBuffer2 acquire(String memoryType) {
        if (System.currentTimeMillis() - lastLogTime >= 8000) {
            Logger2.info("[ " + videoCacheCount + ", " + videoCacheLimit + " ]");
            Logger2.info("[ " + remuxerCount + ", " + localServerCount + ", " + limitTotal + " ]");
            Logger2.info("< " + usedBlocks.size() + ", " + freeBlocks.size() + " >");
            Logger2.info("[ totalMemory : " + Math.floor(Runtime.getRuntime().totalMemory() / 1024f / 1024f) +
                    "M, maxMemory : " + Math.floor(Runtime.getRuntime().maxMemory() / 1024f / 1024f) +
                    "M, freeMemory : " + Math.floor(Runtime.getRuntime().freeMemory() / 1024f / 1024f) + "M ]");
            lastLogTime = System.currentTimeMillis();
        }
        // require records which limit this acquire goes past: 0 for video, 1 for remuxer, 2 for
        // server, -1 for none. An unknown memoryType changes no counter.
        int require = -1;
        switch (memoryType) {
            case StreamBuffer.MEM_VIDEO:
                if (videoCacheCount >= videoCacheLimit) {
                    require = 0;
                }
                videoCacheCount++;
                break;
            case StreamBuffer.MEM_REMUX:
                if (remuxerCount + localServerCount >= limitTotal) {
                    require = 1;
                }
                remuxerCount++;
                break;
            case StreamBuffer.MEM_SERVER:
                if (remuxerCount + localServerCount >= limitTotal) {
                    require = 2;
                }
                localServerCount++;
                break;
            default:
                break;
        }
        ByteBuffer2 bk;
        if (freeBlocks.size() > 0) {
            bk = freeBlocks.pollFirst();
            usedBlocks.add(bk);
        } else {
            Logger2.info("Alloc byte[" + (16 * 33088) + "] : "
                    + "[ totalMemory : " + Math.floor(Runtime.getRuntime().totalMemory() / 1024f / 1024f)
                    + "M, maxMemory : " + Math.floor(Runtime.getRuntime().maxMemory() / 1024f / 1024f)
                    + "M, freeMemory : " + Math.floor(Runtime.getRuntime().freeMemory() / 1024f / 1024f) + "M ]");
            // Limits are raised only on this path, where a new array is allocated. Example: with
            // limitTotal 96, 60 remuxer and 36 server blocks, a REMUXER acquire sets require to 1;
            // with freeBlocks empty, limitTotal becomes 112, but with a free block it stays 96. A
            // limit raised here stays raised even if the allocation below fails.
            switch (require) {
                case 0:
                    Logger2.info("Alloc Extra Mem for VIDEO_CACHE video_cache_sizeLimit : " + videoCacheLimit + " -> " + (videoCacheLimit + 16));
                    // A VIDEO_CACHE overrun raises videoCacheLimit, not limitTotal, the shared
                    // remuxer and server limit.
                    videoCacheLimit += 16;
                    break;
                case 1:
                    Logger2.info("Alloc Extra Mem for REMUXER decoder_sizeLimit : " + limitTotal + " -> " + (limitTotal + 16));
                    limitTotal += 16;
                    break;
                case 2:
                    Logger2.info("Alloc Extra Mem for LOCAL_SERVER decoder_sizeLimit : " + limitTotal + " -> " + (limitTotal + 16));
                    limitTotal += 16;
                    break;
                default:
                    break;
            }
            long startTime = System.currentTimeMillis();
            bk = new ByteBuffer2();
            byte[] data;
            try {
                data = new byte[16 * 33088];
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                switch (memoryType) {
                    case StreamBuffer.MEM_VIDEO:
                        videoCacheCount--;
                        break;
                    case StreamBuffer.MEM_REMUX:
                        remuxerCount--;
                        break;
                    case StreamBuffer.MEM_SERVER:
                        localServerCount--;
                        break;
                    default:
                        break;
                }
                if (listener != null) {
                    int size = (usedBlocks.size() + freeBlocks.size()) * 33088;
                    listener.stateChange(StreamBuffer.ALLOC_FAIL_CODE, size);
                }
                return null;
            }
            // The first block of the new array is handed out at offset 0, and the other 15 go to
            // freeBlocks.
            bk.data = data;
            bk.offset = 0;
            usedBlocks.add(bk);
            long loopStartTime = System.currentTimeMillis();
            for (int i = 1; i < 16; ++i) {
                ByteBuffer2 t = new ByteBuffer2();
                t.data = bk.data;
                t.offset = i * 33088;
                freeBlocks.addLast(t);
            }
            long endTime = System.currentTimeMillis();
            // Warns when allocating and carving the array took over 200 ms.
            if (endTime - startTime > 200) {
                Logger2.warn("memory allocation time all elapse  : " + (endTime - startTime)
                        + ", loop elapse : " + (endTime - loopStartTime)
                        + ", used size : " + ((freeBlocks.size() + usedBlocks.size()) * 33088));
            }
        }
        return bk;
    }

    /**
     * memoryType must match the one given to acquire, or the per-type counters drift. A null m
     * changes nothing.
     */
    public synchronized void release(ByteBuffer2 m, String memoryType) {
        if (m != null) {
            switch (memoryType) {
                case StreamBuffer.MEM_VIDEO:
                    videoCacheCount--;
                    break;
                case StreamBuffer.MEM_REMUX:
                    remuxerCount--;
                    break;
                case StreamBuffer.MEM_SERVER:
                    localServerCount--;
                    break;
                default:
                    break;
            }

            freeBlocks.addLast(m);
            usedBlocks.remove(m);
        }
    }
}
