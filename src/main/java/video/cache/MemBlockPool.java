/*
 * Hands out MemBlock2 windows carved 16 at a time from 529408-byte arrays, takes them back for
 * reuse, and counts outstanding blocks per tag. Released blocks go to the back of freeList and are
 * reused before any new array is allocated; nothing is ever dropped from the pool, so it only
 * grows. The counts drive soft limits: VIDEO_CACHE is compared with initialSizeLimit, while
 * REMUXER and LOCAL_SERVER share sizeLimit. Going over a limit does not refuse a block; it raises
 * sizeLimit by 16 when a new array has to be allocated. obtain and release are synchronized on the
 * pool.
 */
package video.cache;

import java.util.HashSet;
import java.util.LinkedList;

import app.log.Logger2;

public final class MemBlockPool {


    private int sizeLimit = 256;


    private int remuxerCount = 0;
    private int localServerCount = 0;
    private int initialSizeLimit = 256;
    private int videoCount = 0;



    private LinkedList<MemBlock2> freeList = new LinkedList<MemBlock2>();
    private HashSet<MemBlock2> usedSet = new HashSet<MemBlock2>();
    private VideoCache.StateListener stateListener;

    public synchronized MemBlock2 obtain(String tag) {

        // Status lines are written at most once every 8000 ms, timed by lastLogTime.
        if (System.currentTimeMillis() - lastLogTime >= 8000) {
            Logger2.debug("[ " + videoCount + ", " + initialSizeLimit + " ]");
            Logger2.debug("[ " + remuxerCount + ", " + localServerCount + ", " + sizeLimit + " ]");
            Logger2.debug("< " + usedSet.size() + ", " + freeList.size() + " >");

            Logger2.debug("[ totalMemory : " + Math.floor(Runtime.getRuntime().totalMemory() / 1024f / 1024f) +
                    "M, maxMemory : " + Math.floor(Runtime.getRuntime().maxMemory() / 1024f / 1024f) +
                    "M, freeMemory : " + Math.floor(Runtime.getRuntime().freeMemory() / 1024f / 1024f) + "M ]");

            lastLogTime = System.currentTimeMillis();
        }

        // 0: VIDEO_CACHE, 1: REMUXER, 2: LOCAL_SERVER went over its limit
        int alloc_type = -1;

        // A tag that matches none of the three cases is not counted and never raises a limit.
        switch (tag) {
            case "VIDEO_CACHE" : {
                // The check runs before the increment, so with initialSizeLimit at 256 the 257th
                // outstanding VIDEO_CACHE block is the first one marked as over the limit.
                if (videoCount >= initialSizeLimit) {
                    alloc_type = 0;
                }

                videoCount++;
                break;
            }
            case "REMUXER" : {
                if ((remuxerCount + localServerCount) >= sizeLimit) {
                    alloc_type = 1;
                }

                remuxerCount++;
                break;
            }
            case "LOCAL_SERVER" : {
                if ((remuxerCount + localServerCount) >= sizeLimit) {
                    alloc_type = 2;
                }

                localServerCount++;
                break;
            }
        }

        // On the reuse path the count above still changes, but sizeLimit changes only when a fresh
        // array is needed.
        if (freeList.size() > 0) {
            MemBlock2 ret = freeList.pollFirst();
            usedSet.add(ret);
            return ret;
        }

        Logger2.debug("Alloc byte[529408] : [ totalMemory : " + Math.floor(Runtime.getRuntime().totalMemory() / 1024f / 1024f) +
                "M, maxMemory : " + Math.floor(Runtime.getRuntime().maxMemory() / 1024f / 1024f) +
                "M, freeMemory : " + Math.floor(Runtime.getRuntime().freeMemory() / 1024f / 1024f) + "M ]");

        // Each over-limit allocation adds 16 to sizeLimit, the same number of blocks the new array
        // provides.
        if (alloc_type == 0) {
            Logger2.debug("Alloc Extra Mem for VIDEO_CACHE " +
                    "decoder_sizeLimit : " + sizeLimit + " -> " + (sizeLimit + 16));

            sizeLimit += 16;
        } else if (alloc_type == 1) {
            Logger2.debug("Alloc Extra Mem for REMUXER" +
                    " decoder_sizeLimit : " + sizeLimit + " -> " + (sizeLimit + 16));

            sizeLimit += 16;
        } else if (alloc_type == 2) {
            Logger2.debug("Alloc Extra Mem for LOCAL_SERVER" +
                    " decoder_sizeLimit : " + sizeLimit + " -> " + (sizeLimit + 16));

            sizeLimit += 16;
        }

        long now = System.currentTimeMillis();

        MemBlock2 ret = new MemBlock2();
        byte[] data = null;
        try {
        	// one array backs 16 blocks of 33088 bytes
        	data = new byte[529408];
        } catch (OutOfMemoryError e) {
        	// On OutOfMemoryError no block is returned. The listener receives VideoCache.maxSize
        	// and the bytes held by all pooled blocks; for example, 20 blocks report 661760.
        	e.printStackTrace();
        	if (stateListener!=null) {
        		int total = usedSet.size()+freeList.size();
        		int used = total * 33088;
        		stateListener.stateChange(VideoCache.maxSize, used);
			}
			return null;
		}
        
        ret.data = data;
        ret.offset = 0;
        usedSet.add(ret);

        long now2 = System.currentTimeMillis();
        // Block 0 goes to the caller. Blocks 1 to 15 sit at offsets 33088 to 496320 of the same
        // array and wait in freeList.
        for (int i = 1; i < 16; i++) {
            MemBlock2 chuck = new MemBlock2();
            chuck.data = ret.data;
            chuck.offset = i * 33088;
            freeList.addLast(chuck);
        }

        long now3 = System.currentTimeMillis();

        long el1 = now3 - now;
        if (el1 > 200) {
            Logger2.warn("memory allocation time all elapse  : " + el1 +
                    ", loop elapse : " + ( now3 -  now2) +
                    ", used size : " + ((freeList.size() + usedSet.size()) * 33088));
        }

        return ret;
    }

    private long lastLogTime = 0;

    /**
     * The tag must be the one used to obtain the block, or the per-tag counts drift. The block is
     * handed out again by a later obtain.
     */
    public synchronized void release(MemBlock2 chunk, String tag) {
        if (chunk != null) {
            switch (tag) {
                case "VIDEO_CACHE" : {
                    videoCount--;
                    break;
                }
                case "REMUXER" : {
                    remuxerCount--;
                    break;
                }
                case "LOCAL_SERVER" : {
                    localServerCount--;
                    break;
                }
            }

            freeList.addLast(chunk);
            usedSet.remove(chunk);
        }
    }

    /**
     * This can go negative once the shared counts pass sizeLimit; VideoCache.hasAvailable counts
     * only positive values as room.
     */
    synchronized int getAvailableCount() {
        return sizeLimit - (remuxerCount + localServerCount);
    }

}
