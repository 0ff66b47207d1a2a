/*
 * Lends out fixed-size slices of large byte arrays to three tagged kinds of user and takes them
 * back for reuse. getMemBlock first reuses an idle slice, and only when none is left does it
 * allocate one array of BLOCK_IN_MEM slices, lend the first and queue the rest as idle. A counter
 * per tag is checked against two limits: one for VIDEO_CACHE, and one shared by REMUXER and
 * LOCAL_SERVER. recycleMemBlock must get the same tag that was passed to getMemBlock, or the
 * counters drift. init sets the limits and the out-of-memory callback; checkInit fills an empty
 * pool once.
 */
package com.tortevik.common;

import com.tortevik.common.utils.LoggerUtil;

import java.util.HashSet;
import java.util.LinkedList;

public final class BlockPool
{
    /**
     * Every slice, idle or lent, loses its array reference, and both collections are set to null,
     * so no other pool method can run afterwards. Several slices share one array, so the memory is
     * freed only once all of them are destroyed.
     */
    void destroyInstance()
    {
        while (idleMemBlockList.size() > 0)
        {
            MemBlock p = idleMemBlockList.pollFirst();

            if (null != p)
            {
                p.destroy();
            }
        }

        idleMemBlockList.clear();
        idleMemBlockList = null;

        for (MemBlock p : usedMemBlockSet)
        {
            if (null != p)
            {
                p.destroy();
            }
        }

        usedMemBlockSet.clear();
        usedMemBlockSet = null;

        localServerCnt = 0;
        remuxerCnt = 0;
        videoCnt = 0;
    }

    public synchronized MemBlock getMemBlock(String tag)
    {
        // Logs counters and heap sizes at most once per 8000 ms; since time starts at 0, the first
        // call always logs.
        if (System.currentTimeMillis() - time >= 8000)
        {
            LoggerUtil.d("[ " + videoCnt + ", " + video_cache_sizeLimit + " ]");
            LoggerUtil.d("[ " + remuxerCnt + ", " + localServerCnt + ", " + decoder_sizeLimit + " ]");
            LoggerUtil.d("< " + usedMemBlockSet.size() + ", " + idleMemBlockList.size() + " >");
            LoggerUtil.d("[ totalMemory : " + Math.floor(Runtime.getRuntime().totalMemory() / 1024f / 1024f) +
                    "M, maxMemory : " + Math.floor(Runtime.getRuntime().maxMemory() / 1024f / 1024f) +
                    "M, freeMemory : " + Math.floor(Runtime.getRuntime().freeMemory() / 1024f / 1024f) + "M ]");
            time = System.currentTimeMillis();
        }

        // Records which limit was already reached, so that a fresh allocation raises
        // that limit by one batch; the counter is still incremented even when over the
        // limit.
        int insure = -1;

        MemBlock retPtr;

        // A tag matching no case changes no counter and raises no limit, but a block is still
        // returned; a null tag makes the switch throw NullPointerException.
        switch (tag)
        {
            case "VIDEO_CACHE":
            {
                if (videoCnt >= video_cache_sizeLimit)
                {
                    insure = 0;
                }

                videoCnt++;
            }
            break;
            case "REMUXER":
            {
                // Both decoder tags share one limit: with decoder_sizeLimit 256, 200 remuxer and
                // 56 local-server blocks give 256 >= 256, so insure becomes 1.
                if (remuxerCnt + localServerCnt >= decoder_sizeLimit)
                {
                    insure = 1;
                }

                remuxerCnt++;
            }
            break;
            case "LOCAL_SERVER":
            {
                if (remuxerCnt + localServerCnt >= decoder_sizeLimit)
                {
                    insure = 2;
                }

                localServerCnt++;
            }
            break;
        }

        // A reused slice never raises a limit, even when insure was set; only a fresh array does.
        if (idleMemBlockList.size() > 0)
        {
            retPtr = idleMemBlockList.pollFirst();

            usedMemBlockSet.add(retPtr);
        }
        else
        {
            byte[] data;

            LoggerUtil.d("Alloc byte[" + (MemBlock.BLOCK_IN_MEM * TSInput.BLOCK_POOL_DATA_SIZE) + "] : [ totalMemory : " + Math.floor(Runtime.getRuntime().totalMemory() / 1024f / 1024f) +
                    "M, maxMemory : " + Math.floor(Runtime.getRuntime().maxMemory() / 1024f / 1024f) +
                    "M, freeMemory : " + Math.floor(Runtime.getRuntime().freeMemory() / 1024f / 1024f) + "M ]");

            // A VIDEO_CACHE overrun raises video_cache_sizeLimit; the others raise decoder_sizeLimit.
            if (insure == 0)
            {
                LoggerUtil.d("Alloc Extra Mem for VIDEO_CACHE video_cache_sizeLimit : " + video_cache_sizeLimit + " -> " + (video_cache_sizeLimit + MemBlock.BLOCK_IN_MEM));
                video_cache_sizeLimit += MemBlock.BLOCK_IN_MEM;
            }
            else if (insure == 1)
            {
                LoggerUtil.d("Alloc Extra Mem for REMUXER decoder_sizeLimit : " + decoder_sizeLimit + " -> " + (decoder_sizeLimit + MemBlock.BLOCK_IN_MEM));
                decoder_sizeLimit += MemBlock.BLOCK_IN_MEM;
            }
            else if (insure == 2)
            {
                LoggerUtil.d("Alloc Extra Mem for LOCAL_SERVER decoder_sizeLimit : " + decoder_sizeLimit + " -> " + (decoder_sizeLimit + MemBlock.BLOCK_IN_MEM));
                decoder_sizeLimit += MemBlock.BLOCK_IN_MEM;
            }

            long startTime = System.currentTimeMillis();

            retPtr = new MemBlock();

            try
            {
                data = new byte[MemBlock.BLOCK_IN_MEM * TSInput.BLOCK_POOL_DATA_SIZE];
            }
            catch (OutOfMemoryError e)
            {
                e.printStackTrace();

                // Undoes the increment made above, so the failed request is not counted.
                switch (tag)
                {
                    case "VIDEO_CACHE":
                        videoCnt--;
                        break;
                    case "REMUXER":
                        remuxerCnt--;
                        break;
                    case "LOCAL_SERVER":
                        localServerCnt--;
                        break;
                }

                if (null != callback)
                {
                    // Bytes the pool holds now: every slice, idle or lent, times the slice size.
                    int size = (usedMemBlockSet.size() + idleMemBlockList.size()) * TSInput.BLOCK_POOL_DATA_SIZE;
                    callback.stateChange(StreamBuffer.OOM, size);
                }

                // Callers must handle null, which is returned only when the allocation fails.
                return null;
            }

            // The caller gets the slice at offset 0, and the loop below queues slices 1 to
            // BLOCK_IN_MEM - 1.
            retPtr.data = data;
            retPtr.startPos = 0;
            usedMemBlockSet.add(retPtr);

            long loopStartTime = System.currentTimeMillis();

            // the first slice of the new buffer is handed out, the rest go to the idle list
            for (int i = 1; i < MemBlock.BLOCK_IN_MEM; ++i)
            {
                MemBlock memBlock = new MemBlock();

                memBlock.data = data;
                // With BLOCK_IN_MEM 16, slice i = 3 starts at 3 * BLOCK_POOL_DATA_SIZE, and slices
                // 1..15 end up idle.
                memBlock.startPos = i * TSInput.BLOCK_POOL_DATA_SIZE;

                idleMemBlockList.addLast(memBlock);
            }

            long endTime = System.currentTimeMillis();
            long elapsed = endTime - startTime;
            // Warns only when the allocation plus the slicing took more than 200 ms.
            if (elapsed > 200)
            {
                LoggerUtil.w("memory allocation time all elapse  : " + elapsed + ", loop elapse : " + (endTime - loopStartTime) + ", used size : " + (idleMemBlockList.size() + usedMemBlockSet.size()) * TSInput.BLOCK_POOL_DATA_SIZE);
            }
        }

        return retPtr;
    }

    /**
     * A null block is ignored. The block goes to the back of the idle list while getMemBlock takes
     * from the front, so idle slices are reused oldest first.
     */
    public synchronized void recycleMemBlock(MemBlock mbp, String tag)
    {
        if (mbp != null)
        {
            switch (tag)
            {
                case "VIDEO_CACHE":
                    videoCnt--;
                    break;
                case "REMUXER":
                    remuxerCnt--;
                    break;
                case "LOCAL_SERVER":
                    localServerCnt--;
                    break;
            }

            idleMemBlockList.addLast(mbp);
            usedMemBlockSet.remove(mbp);
        }
    }

    /**
     * Not synchronized, and it acts only while the pool has no slices at all. All BLOCK_IN_MEM
     * slices go to the idle list and no counter or limit changes. On failure the callback reports
     * size 0, since both collections are still empty.
     */
    void checkInit()
    {
        if (idleMemBlockList.size() == 0 && usedMemBlockSet.size() == 0)
        {
            byte[] data;
            try
            {
                data = new byte[MemBlock.BLOCK_IN_MEM * TSInput.BLOCK_POOL_DATA_SIZE];
            }
            catch (OutOfMemoryError e)
            {
                e.printStackTrace();

                if (null != callback)
                {
                    int size = (usedMemBlockSet.size() + idleMemBlockList.size()) * TSInput.BLOCK_POOL_DATA_SIZE;
                    callback.stateChange(StreamBuffer.OOM, size);
                }

                return;
            }

            for (int i = 0; i < MemBlock.BLOCK_IN_MEM; i++)
            {
                MemBlock memBlock = new MemBlock();

                memBlock.data = data;
                memBlock.startPos = i * TSInput.BLOCK_POOL_DATA_SIZE;

                idleMemBlockList.addLast(memBlock);
            }
        }
    }

    /**
     * Can be negative, because getMemBlock still counts requests made past the limit.
     */
    synchronized int getDecoderFreeSize()
    {
        return decoder_sizeLimit - (remuxerCnt + localServerCnt);
    }

    synchronized int getVideoFreeSize()
    {
        return video_cache_sizeLimit - videoCnt;
    }

    /**
     * Overrides the default limits of 256; unlike getMemBlock it is not synchronized.
     */
    public void init(int decoder_sizeLimit, int video_cache_sizeLimit, StreamBuffer.IStateCallback callback)
    {
        this.decoder_sizeLimit = decoder_sizeLimit;
        this.video_cache_sizeLimit = video_cache_sizeLimit;
        this.callback = callback;
    }

    /**
     * Limits and counters are measured in slices, not bytes.
     */
    private int decoder_sizeLimit = 256;
    private int remuxerCnt = 0;
    private int localServerCnt = 0;
    private int video_cache_sizeLimit = 256;
    private int videoCnt = 0;

    /**
     * Idle slices; a batch of BLOCK_IN_MEM slices shares one byte array.
     */
    private LinkedList<MemBlock> idleMemBlockList = new LinkedList<>();
    private HashSet<MemBlock> usedMemBlockSet = new HashSet<>();

    /**
     * Time of the last stats log, in milliseconds.
     */
    private long time = 0;

    private StreamBuffer.IStateCallback callback;
}
