/*
 * Byte storage for video data built from fixed 33088-byte MemBlock2 blocks drawn from one
 * MemBlockPool. A CacheBuffer maps absolute byte position p to block p / 33088 at offset p %
 * 33088, obtains blocks lazily on write, and tracks the written span [writeMin, writeMax). The
 * VideoCache object recycles CacheBuffer objects through paired lists and index maps: a recycled
 * buffer returns its blocks to the pool and can be handed out again by obtain. Writes fill the
 * blocks a range touches, and reads copy back across block boundaries with arraycopy.
 */
package video.cache;

import java.util.ArrayList;
import java.util.HashMap;

import app.log.Logger2;

public class VideoCache {

    /**
     * Passed as the type argument of StateListener.stateChange when the pool runs out of memory.
     */
    public static int maxSize = 400;

    public interface StateListener {
        void stateChange(int type, Object obj);
    }

    /**
     * This is an inner class, so each buffer obtains and releases blocks through the pool of the
     * VideoCache that created it.
     */
    public class CacheBuffer {

        /**
         * writePos is the end of the latest write, which can sit below writeMax after an earlier
         * range has been written.
         */
        private int writePos = 0;
        /**
         * When both are -1 nothing has been written yet. Otherwise writeMin is the lowest start
         * and writeMax is one past the highest end of any write.
         */
        int writeMin = -1;
        int writeMax = -1;

        String tag = "VIDEO_CACHE";

        MemBlockArray dataList = null;

        /**
         * Returns the unsigned byte, or -1 when the position is outside the written span or its
         * block is missing. For example, pos 40000 reads block 1 at offset 6912.
         */
        public int getByte(int pos) {

            int i = (int) Math.floor(pos / (double) 33088);
            if (dataList == null || dataList.get(i) == null || pos >= writeMax || pos < writeMin) {
                return -1;
            }

            return dataList.get(i).getByte(pos - (i * 33088));
        }

        /**
         * Length is measured from position 0, so a buffer written only at 1000..1999 reports 2000.
         */
        public int getLength() {
            return writeMax == -1 ? 0 : writeMax;
        }

        public int getWritePos() {
            return writePos;
        }

        /**
         * Copies up to length bytes from absolute position sBufferPos and returns how many were
         * copied. A result of 0 means invalid arguments, nothing written at that position, or a
         * missing block.
         */
        public int read(int sBufferPos, byte[] target, int targetPos, int length) {
            if (target == null) {
                Logger2.error("Read failed targetData is Null");
                return 0;
            }

            if (length <= 0) {
                if (length < 0) {
                    Logger2.error("Read failed length <= 0 [ length " + length + " ]");
                }

                return 0;
            }

            if (targetPos < 0) {
                Logger2.error("Read failed targetPos < 0 [ targetPos " + targetPos + " ]");

                return 0;
            }

            if (sBufferPos < 0) {
                Logger2.error("Read failed srcPos < 0 [ srcPos " + sBufferPos + " ]");

                return 0;
            }

            if (targetPos + length > target.length) {
                Logger2.error("Read failed (targetPos + length >= targetData.length) [ targetPos " + targetPos + ", length " + length + ", targetData.length " + target.length + " ]");
                return 0;
            }

            if (sBufferPos < writeMin) {
                Logger2.error("Read failed srcPos < writePosMin [ srcPos " + sBufferPos + ", writePosMin " + writeMin + " ]");

                return 0;
            }

            // Clamp to the written end. For example, writeMax 50000 with sBufferPos 49000 and
            // length 4000 copies 1000 bytes.
            if (sBufferPos + length >= writeMax) {
                length = writeMax - sBufferPos;
            }

            if (length <= 0) {
                return 0;
            }

            int startSrcByteIndex = sBufferPos;
            int endSrcByteIndex = sBufferPos + length - 1;

            // The block range covers the first and the last byte; sBufferPos 33000 with length 200
            // spans blocks 0 and 1.
            int startSrcBlockIndex = (int) Math.floor(startSrcByteIndex / (double) 33088);
            int endSrcBlockIndex = (int) Math.floor(endSrcByteIndex / (double) 33088);

            int srcBlockStartByteIndex = 0;
            int srcBlockEndByteIndex = 0;
            int targetBlockStartByteIndex = 0;
            int targetSize = 0;

            for (int i = startSrcBlockIndex; i <= endSrcBlockIndex; i++) {

                srcBlockStartByteIndex = i * 33088;
                srcBlockEndByteIndex = (i * 33088) + (33088 - 1);

                targetBlockStartByteIndex = targetPos;

                // Trim the block's own range to the requested bytes. In the example, block 0 gives
                // 33000..33087 (88 bytes) and block 1 gives 33088..33199 (112 bytes).
                if (startSrcByteIndex >= srcBlockStartByteIndex) {
                    srcBlockStartByteIndex = startSrcByteIndex;
                }

                if (srcBlockEndByteIndex >= endSrcByteIndex) {
                    srcBlockEndByteIndex = endSrcByteIndex;
                }

                targetSize = srcBlockEndByteIndex - srcBlockStartByteIndex + 1;

                // A missing block inside the range returns 0, even when earlier blocks were
                // already copied into target.
                if (dataList.get(i) == null) {
                    Logger2.error("Read failed memblock is null [ block " + i + " ]");
                    return 0;
                }

                System.arraycopy(dataList.get(i).data, dataList.get(i).offset + (srcBlockStartByteIndex - (i * 33088)),
                        target, targetBlockStartByteIndex, targetSize);

                targetPos += targetSize;
            }

            return length;
        }

        /**
         * Called from VideoCache.recycle. It returns every block to the pool under this buffer's
         * tag, then empties the array and clears the write marks.
         */
        void reset() {
            if (dataList != null) {

                for (int i = dataList.getSize() - 1; i >= 0; i--) {
                    MemBlock2 block = dataList.get(i);

                    if (block != null) {
                        pool.release(block, tag);
                    }
                }


                dataList.clear();

            }

            writePos = 0;
            writeMin = -1;
            writeMax = -1;
        }

        /**
         * Uses the same position checks as getByte, so positions outside the written span are
         * ignored and only bytes already written can be patched.
         */
        public void setByte(int pos, int data) {
            int i = (int) Math.floor(pos / (double) 33088);
            if (dataList == null || dataList.get(i) == null || pos >= writeMax || pos < writeMin) {
                return;
            }

            dataList.get(i).setByte(pos - (i * 33088), data);
        }

        /**
         * Copies length bytes from sData at srcPos to absolute position targetOffset, obtaining
         * any missing blocks from the pool, then widens the written span. Unlike read, this method
         * puts no upper bound on targetOffset.
         */
        public void write(byte[] sData, int srcPos, int targetOffset, int length) {
            if (sData == null) {
                Logger2.error("Write failed srcData is Null");

                return;
            }

            if (length <= 0) {
                if (length < 0) {
                    Logger2.error("Write failed length <= 0 [ length " + length + " ]");
                }

                return;
            }

            if (targetOffset < 0) {
                Logger2.error("Write failed targetPos < 0 [ targetPos " + targetOffset + " ]");

                return;
            }

            if (srcPos < 0) {
                Logger2.error("Write failed srcPos < 0 [ srcPos " + srcPos + " ]");

                return;
            }

            if (srcPos + length > sData.length) {
                Logger2.error("Write failed (srcPos + length >= srcData.length) [ srcPos " + srcPos + ", length " + length + ", srcData.length " + sData.length + " ]");

                return;
            }

            int startTargetPos = targetOffset;
            int endTargetPos = targetOffset + length;

            int startTargetBlockIndex = (int) Math.floor(startTargetPos / (double) 33088);
            // The end block is found from the last byte, endTargetPos - 1, so a write ending
            // exactly at 33088 stays in block 0.
            int endTargetBlockIndex = (int) Math.floor((endTargetPos - 1) / (double) 33088);

            int targetBlockStartByteIndex = 0;
            int targetBlockEndByteIndex = 0;

            if (dataList == null) {
                dataList = new MemBlockArray();
            }

            for (int i = startTargetBlockIndex; i <= endTargetBlockIndex; i++) {
                if (dataList.get(i) == null) {

                    MemBlock2 newBlock = pool.obtain(tag);

                    // When the pool returns null, earlier blocks of this write are already filled,
                    // but writePos and the span are left unchanged.
                    if (newBlock == null) {
                        Logger2.error("Write failed getMemBlock null - " + tag);
                        return;
                    }

                    dataList.put(i, newBlock);
                }

                targetBlockStartByteIndex = (i * 33088);
                targetBlockEndByteIndex = targetBlockStartByteIndex + (33088 - 1);
                // temp keeps the block's absolute start so the offset inside the block can still
                // be computed after the start is clamped.
                int temp = targetBlockStartByteIndex;

                if (startTargetPos >= targetBlockStartByteIndex) {
                    targetBlockStartByteIndex = startTargetPos;
                }

                if (targetBlockEndByteIndex >= endTargetPos - 1) {
                    targetBlockEndByteIndex = endTargetPos - 1;
                }

                try {
                    dataList.get(i).copyFrom(sData, srcPos,
                            targetBlockStartByteIndex - temp, targetBlockEndByteIndex - targetBlockStartByteIndex + 1);
                } catch (NullPointerException e) {

                    e.printStackTrace();
                    Logger2.error("_bMemblock : " + i);
                }

                // Advance the source by the bytes just copied, so the next block continues where
                // this one stopped.
                srcPos += (targetBlockEndByteIndex - targetBlockStartByteIndex + 1);
            }

            writePos = targetOffset + length;

            if (writeMin == -1 || startTargetPos < writeMin) {
                writeMin = startTargetPos;
            }

            if (writeMax == -1 || writePos > writeMax) {
                writeMax = writePos;
            }
        }

        /**
         * Copies length bytes from another CacheBuffer, starting at sBufferPos, to targetPos in
         * this buffer. Each target piece is at most 33088 bytes, so it is read from no more than
         * two source blocks.
         */
        public void writeBuffer(CacheBuffer sBuffer, int sBufferPos, int targetPos, int length) {
            if (sBuffer == null) {
                Logger2.error("Write sBuffer failed sBuffer is Null");

                return;
            }

            if (sBuffer.dataList == null) {
                Logger2.error("Write sBuffer failed sBuffer datalist is Null");

                return;
            }

            if (length <= 0) {
                if (length < 0) {
                    Logger2.error("Write sBuffer failed length <= 0 [ length " + length + " ]");
                }

                return;
            }

            if (targetPos < 0) {
                Logger2.error("Write sBuffer failed targetPos < 0 [ targetPos " + targetPos + " ]");

                return;
            }

            if (sBufferPos < 0) {
                Logger2.error("Write sBuffer failed srcPos < 0 [ srcPos " + sBufferPos + " ]");

                return;
            }

            int startTPos = targetPos;
            int endTPos = targetPos + length;

            int startTBlockIndex = (int) Math.floor(startTPos / (double) 33088);
            int endTBlockIndex = (int) Math.floor((endTPos - 1) / (double) 33088);

            int tCurPos = 0;
            int tTempPos = 0;
            int tEndPos = 0;

            int bCurPos = 0;
            int bTempPos = 0;
            int copySize = 0;

            if (dataList == null) {
                dataList = new MemBlockArray();
            }

            for (int i = startTBlockIndex; i <= endTBlockIndex; i++) {

                if (dataList.get(i) == null) {
                    MemBlock2 newBlock = pool.obtain(tag);

                    if (newBlock == null) {
                        Logger2.error("Write sBuffer failed getMemBlock null");
                        return;
                    }

                    dataList.put(i, newBlock);
                }

                MemBlock2 tMem = dataList.get(i);

                tCurPos = (i * 33088);
                tEndPos = tCurPos + (33088 - 1);
                tTempPos = tCurPos;

                if (startTPos >= tCurPos) {
                    tCurPos = startTPos;
                }

                if (tEndPos >= endTPos - 1) {
                    tEndPos = endTPos - 1;
                }

                // The source block is recomputed from the advancing sBufferPos on every pass.
                int bBlockIndex = (int) Math.floor(sBufferPos / (double) 33088);

                MemBlock2 bMem = sBuffer.dataList.get(bBlockIndex);

                if (bMem == null) {
                    Logger2.error("Write sBuffer failed sBuffer memblock is null 1");
                    return;
                }
                bCurPos = (bBlockIndex * 33088);

                if (sBufferPos >= bCurPos) {
                    bCurPos = sBufferPos;
                }

                bTempPos = (bBlockIndex * 33088);

                // bRemain is what is left in the source block. sBufferPos 33000 leaves 88 bytes,
                // so a 200-byte piece takes 88 bytes from source block 0 and 112 from block 1.
                int bRemain = (33088) - (bCurPos - bTempPos);
                copySize = tEndPos - tCurPos + 1;

                if (bRemain >= copySize) {
                    tMem.copyFrom(bMem.data, bMem.offset + (bCurPos - bTempPos), tCurPos - tTempPos, copySize);
                } else {
                    // the source range spans two blocks of sBuffer
                    tMem.copyFrom(bMem.data, bMem.offset + (bCurPos - bTempPos), tCurPos - tTempPos, bRemain);
                    bMem = sBuffer.dataList.get(++bBlockIndex);

                    if (bMem == null) {
                        Logger2.error("Write failed sBuffer memblock is null 2");
                        return;
                    }

                    tMem.copyFrom(bMem.data, bMem.offset, bRemain + (tCurPos - tTempPos), copySize - bRemain);
                }

                // Puts the same block back at its index, where the array already held it.
                dataList.put(i, tMem);

                sBufferPos += copySize;
            }

            writePos = targetPos + length;
            if (writeMin == -1 || startTPos < writeMin) {
                writeMin = startTPos;
            }

            if (writeMax == -1 || writePos > writeMax) {
                writeMax = writePos;
            }
        }
    }

    private static VideoCache instance = null;

    /**
     * Lazy creation is synchronized, so two threads that call it first at the same moment share
     * one instance.
     */
    public static synchronized VideoCache getInstance() {
        if (instance == null) {
            instance = new VideoCache();
        }

        return instance;
    }

    /**
     * activeIndex maps each handed-out buffer to its position in activeList, so recycle can remove
     * it without searching the list. freeIndex does the same for freeList.
     */
    private HashMap<VideoCache.CacheBuffer, Integer> freeIndex = new HashMap<>();
    private HashMap<VideoCache.CacheBuffer, Integer> activeIndex = new HashMap<>();
    private ArrayList<VideoCache.CacheBuffer> freeList = new ArrayList<>();
    private ArrayList<VideoCache.CacheBuffer> activeList = new ArrayList<>();

    private MemBlockPool pool;

    public VideoCache() {
        pool = new MemBlockPool();
    }

    /**
     * Deep copy: each source block is copied whole (33088 bytes) into a fresh pool block, so the
     * copy shares no block memory with o. Missing source blocks stay missing, and a null from the
     * pool leaves that index empty.
     */
    public synchronized CacheBuffer copy(CacheBuffer o) {
        CacheBuffer n = obtain(o.tag);
        n.writePos = o.writePos;
        n.writeMin = o.writeMin;
        n.writeMax = o.writeMax;
        n.dataList = new MemBlockArray();
        for (int i = 0; o.dataList != null && i < o.dataList.getSize(); i++) {
            if (o.dataList.get(i) == null) {
                n.dataList.put(i, null);
            } else {
                MemBlock2 omb = o.dataList.get(i);
                MemBlock2 nmb = pool.obtain(n.tag);
                if (nmb != null) {
                    nmb.copyFrom(omb.data, omb.offset, 0, 33088);
                }
                n.dataList.put(i, nmb);
            }
        }

        return n;
    }

    /**
     * Reuses the most recently freed buffer before creating a new one, and recycle has already
     * cleared that buffer with reset. Above 128 active buffers a warning is logged, but the buffer
     * is still returned.
     */
    public synchronized CacheBuffer obtain(String tag) {
        CacheBuffer buffer = null;

        if (freeList.size() > 0) {
            buffer = freeList.get(freeList.size() - 1);
            freeList.remove(freeList.size() - 1);
            freeIndex.remove(buffer);
            activeList.add(buffer);
            activeIndex.put(buffer, activeList.size() - 1);
        } else {
            buffer = new CacheBuffer();
            activeList.add(buffer);
            activeIndex.put(buffer, activeList.size() - 1);
        }

        if (activeList.size() > 128) {
            Logger2.warn("used to much SBuffer : " + activeList.size());
        }

        buffer.tag = tag;

        return buffer;
    }

    public synchronized void release(MemBlock2 block, String tag) {
        if (block != null) {
            pool.release(block, tag);
        }
    }

    public synchronized MemBlock2 allocate(String tag) {
        return pool.obtain(tag);
    }

    /**
     * Buffers that are not currently active, including ones already recycled, are ignored, so
     * recycling a buffer twice does nothing.
     */
    public synchronized void recycle(CacheBuffer buffer) {
        if (buffer != null && activeIndex.containsKey(buffer)) {
            Integer aindex = activeIndex.get(buffer);
            if (aindex != null) {
                // move the last active buffer into the freed slot
                CacheBuffer last = activeList.get(activeList.size() - 1);

                // Swap-remove. When buffer is itself the last entry, last is the same object and
                // its map entry is removed right after, so the lists and maps stay consistent in
                // both cases.
                activeList.set(aindex, last);
                activeIndex.put(last, aindex);
                activeList.remove(activeList.size() - 1);
                activeIndex.remove(buffer);

                freeList.add(buffer);
                freeIndex.put(buffer, freeList.size() - 1);
                // reset runs after the buffer is on freeList and returns its blocks to the pool.
                buffer.reset();
            }
        }
    }

    /**
     * Only the shared REMUXER and LOCAL_SERVER counts are measured against sizeLimit, so
     * VIDEO_CACHE use does not affect the answer.
     */
    public boolean hasAvailable() {
        if (pool.getAvailableCount() > 0) {
            return true;
        }

        return false;
    }

}
