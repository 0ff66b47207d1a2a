/*
 * Manages pooled memory for stream data. A singleton hands out SBuffer objects, each a sparse byte
 * space whose logical positions map to fixed-size MemBlocks of TSInput.BLOCK_POOL_DATA_SIZE bytes,
 * kept in a Ring and drawn from a shared BlockPool. init sizes the pool, getBuffer and
 * recycleBuffer move SBuffers between used and idle lists, and destroyInstance tears everything
 * down once the init count falls to zero. Writes allocate blocks lazily per block index, while
 * reads, copies and removeRange turn a position into a block index and an offset inside that
 * block. The pool-changing methods of StreamBuffer are synchronized, while SBuffer's read and
 * write methods take no lock.
 */
package com.tortevik.common;

import com.tortevik.common.utils.LoggerUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 负责视频流内存管理
 */
public class StreamBuffer {
    /**
     * Memory type tags: the value SBuffer.memType holds and passes to BlockPool whenever a block
     * is taken or returned.
     */
    public static final String LOCAL_SERVER = "LOCAL_SERVER";
    public static final String VIDEO_CACHE = "VIDEO_CACHE";
    public static final String REMUXER = "REMUXER";

    /**
     * Lazily created singleton; destroyInstance sets it back to null so the next getInstance
     * builds a fresh object.
     */
    private static StreamBuffer instance = null;
    public static int OOM = 400;
    /**
     * Counts init calls; destroyInstance decrements it and only tears down when it reaches zero or
     * below.
     */
    public static int initCnt = 0;

    /**
     * Used and idle SBuffers are each kept as a list plus a map from buffer to its list index, so
     * recycleBuffer can find and remove a used buffer without scanning the list.
     */
    private HashMap<SBuffer, Integer> idleSBufferMap = new HashMap<>();
    private HashMap<SBuffer, Integer> usedSBufferMap = new HashMap<>();
    private ArrayList<SBuffer> idleSBufferList = new ArrayList<>();
    private ArrayList<SBuffer> usedSBufferList = new ArrayList<>();
    private BlockPool blockPool = new BlockPool();

    /**
     * Passed to init and handed on to BlockPool.init; this class never calls it itself.
     */
    public interface IStateCallback {
        void stateChange(int state, Object msg);
    }

    public void checkInit() {
        blockPool.checkInit();
    }

    /**
     * Returns the shared instance, creating an empty one when none exists; its pool is only sized
     * when init is called.
     */
    public static StreamBuffer getInstance() {
        if (instance == null) {
            instance = new StreamBuffer();
        }
        return instance;
    }

    /**
     * Makes a deep copy. The new SBuffer comes from getBuffer with the same memType, so it counts
     * as used and must later go through recycleBuffer. Each non-null block is copied into a new
     * pool block at the same index, always the full BLOCK_POOL_DATA_SIZE bytes from the source
     * block's startPos, whatever part of it was written.
     */
    public synchronized SBuffer copyBuffer(SBuffer org) {
        SBuffer _buffer = getBuffer(org.memType);
        _buffer.writePos = org.writePos;
        _buffer.writePosMin = org.writePosMin;
        _buffer.writePosMax = org.writePosMax;
        // A new Ring replaces any Ring the reused buffer already held.
        _buffer.dataList = new Ring();
        for (int i = 0; i < org.dataList.size(); i++) {
            if (org.dataList.get(i) == null) {
                _buffer.dataList.set(i, null);
            } else {
                MemBlock _memBlock = org.dataList.get(i);
                MemBlock _memBlock1 = blockPool.getMemBlock(_buffer.memType);
                if (_memBlock1 == null) {
                    // The pool has no free block: the copy stops here and its write range is cut
                    // to the blocks already copied.
                    LoggerUtil.e("Copy buffer failed getMemBlock null - " + _buffer.memType);
                    // Example: if the pool fails at block 3, writePosMax becomes at most 3 * 33088
                    // = 99264.
                    if (_buffer.writePosMax > i * TSInput.BLOCK_POOL_DATA_SIZE) {
                        _buffer.writePosMax = i * TSInput.BLOCK_POOL_DATA_SIZE;
                    }
                    break;
                }
                _memBlock1.writeBlockData(_memBlock.data, _memBlock.startPos, 0, TSInput.BLOCK_POOL_DATA_SIZE);
                _buffer.dataList.set(i, _memBlock1);
            }
        }
        return _buffer;
    }

    /**
     * 引用计数归零时释放所有SBuffer及BlockPool
     */
    public synchronized void destroyInstance() {
        // Every SBuffer, idle or used, is reset first so its blocks go back to blockPool before
        // blockPool.destroyInstance runs. Afterwards the lists, maps and pool are null, so this
        // object must not be used again; callers reach a new one through getInstance.
        initCnt--;
        if (instance != null && initCnt <= 0) {
            instance = null;
            for (int i = idleSBufferList.size() - 1; i >= 0; i--) {
                SBuffer _item = idleSBufferList.get(i);
                if (_item != null) {
                    _item.reset();
                }
            }
            idleSBufferList.clear();
            idleSBufferList = null;
            idleSBufferMap.clear();
            idleSBufferMap = null;

            for (int i = usedSBufferList.size() - 1; i >= 0; i--) {
                SBuffer _item = usedSBufferList.get(i);
                if (_item != null) {
                    _item.reset();
                }
            }
            usedSBufferList.clear();
            usedSBufferList = null;
            usedSBufferMap.clear();
            usedSBufferMap = null;

            blockPool.destroyInstance();
            blockPool = null;
            // Forced to 0 so a count that went negative does not carry into the next init.
            initCnt = 0;
        }
    }

    /**
     * Reuses the most recently recycled idle buffer if there is one, otherwise creates a new
     * SBuffer. Either way it is appended to usedSBufferList with its index in usedSBufferMap,
     * which recycleBuffer relies on. Taking idle buffers from the end keeps the indices stored in
     * idleSBufferMap valid for the rest.
     */
    public synchronized SBuffer getBuffer(String memType) {
        SBuffer _buffer;
        if (idleSBufferList.size() > 0) {
            _buffer = idleSBufferList.get(idleSBufferList.size() - 1);
            idleSBufferList.remove(idleSBufferList.size() - 1);
            idleSBufferMap.remove(_buffer);
            usedSBufferList.add(_buffer);
            usedSBufferMap.put(_buffer, usedSBufferList.size() - 1);
        } else {
            _buffer = new SBuffer();
            usedSBufferList.add(_buffer);
            usedSBufferMap.put(_buffer, usedSBufferList.size() - 1);
        }
        // More than 128 used buffers only logs a warning; no limit is enforced.
        if (usedSBufferList.size() > 128) {
            LoggerUtil.w("used to much SBuffer : " + usedSBufferList.size());
        }
        // The tag is set on every handout, overwriting a reused buffer's tag. This happens while
        // the buffer holds no blocks, because a new buffer has no Ring and recycled ones were
        // reset.
        _buffer.memType = memType;
        return _buffer;
    }

    public synchronized MemBlock getMemBlock(String memType) {
        return blockPool.getMemBlock(memType);
    }

    /**
     * Converts the pool's free video block count to bytes; for example, 10 free blocks give
     * 330880.
     */
    public int getVideoFreeSize() {
        return (blockPool.getVideoFreeSize() * TSInput.BLOCK_POOL_DATA_SIZE);
    }

    /**
     * True when BlockPool reports at least one free decoder block.
     */
    public boolean hasDecoderSpace() {
        return blockPool.getDecoderFreeSize() > 0;
    }

    /**
     * 块数按16对齐，最少128块；少于256块时第一部分固定96块，否则按1:2划分
     *
     * @param bufferSize    分配BlockPool的大小，-1表示按最大可用内存计算
     * @param iStateCallback 状态回调
     */
    public synchronized void init(int bufferSize, IStateCallback iStateCallback) {
        // initCnt rises on every call, and each call runs blockPool.init again with the counts
        // computed here.
        initCnt++;
        int POOL_SIZE = 0;
        // -1 sizes the pool from the JVM's maximum heap, Runtime.maxMemory divided by the block
        // size. Any other value is converted from bytes to whole blocks, dropping the remainder.
        if (bufferSize == -1) {
            POOL_SIZE = (int) (Runtime.getRuntime().maxMemory() / TSInput.BLOCK_POOL_DATA_SIZE);
        } else {
            POOL_SIZE = bufferSize / TSInput.BLOCK_POOL_DATA_SIZE;
        }
        // Below 128 blocks the pool is raised to 128, which is 128 * 33088 = 4235264 bytes, the
        // minimum named in the log.
        if (POOL_SIZE < 128) {
            LoggerUtil.w("Set cache_memory_size to Small : " + bufferSize + ", minSize is 4235264"); // 4MB ~= 128 memblock
            POOL_SIZE = 128; // 4MB
        }
        // Rounds the block count up to a multiple of 16: 302 blocks become ceil(18.875) * 16 =
        // 304.
        POOL_SIZE = (int) Math.ceil(POOL_SIZE / 16f) * 16;
        // Example with bufferSize 10,000,000: 302 blocks are rounded to 304, so the else branch
        // passes 101 and 202 to blockPool.init. With 1,000,000 bytes there are 30 blocks, raised
        // to 128, so this branch passes 96 and 32.
        if (POOL_SIZE < 256) {
            blockPool.init(96, POOL_SIZE - 96, iStateCallback);
        } else {
            blockPool.init(POOL_SIZE / 3, POOL_SIZE * 2 / 3, iStateCallback);
        }
        LoggerUtil.d("init BlockPool maxMemory : " + Runtime.getRuntime().maxMemory() + " , POOL_SIZE : " + POOL_SIZE * TSInput.BLOCK_POOL_DATA_SIZE);
    }

    /**
     * Removes the buffer from the used list in constant time by moving the last used buffer into
     * its slot and updating that buffer's index. It then pushes the buffer on the idle list and
     * resets it, which returns its blocks to the pool. Example: with used [A, B, C], recycling A
     * puts C at index 0 and leaves [C, B]. If the buffer is itself last, it is written over itself
     * and then removed. Buffers missing from usedSBufferMap, including null or already recycled
     * ones, are ignored, so a second recycle does nothing.
     */
    public synchronized void recycleBuffer(SBuffer buffer) {
        if (buffer != null && usedSBufferMap.containsKey(buffer)) {
            Integer index = usedSBufferMap.get(buffer);
            if (index != null) {
                SBuffer lastSBuffer = usedSBufferList.get(usedSBufferList.size() - 1);
                usedSBufferList.set(index, lastSBuffer);
                usedSBufferMap.put(lastSBuffer, index);
                usedSBufferList.remove(usedSBufferList.size() - 1);
                usedSBufferMap.remove(buffer);
                idleSBufferList.add(buffer);
                idleSBufferMap.put(buffer, idleSBufferList.size() - 1);
                buffer.reset();
            }
        }
    }

    public synchronized void recycleMemBlock(MemBlock memBlock, String memType) {
        if (memBlock != null) {
            blockPool.recycleMemBlock(memBlock, memType);
        }
    }

    public synchronized void reset() {

    }

    /**
     * A sparse byte space addressed by logical position. Position p lives in dataList block p /
     * BLOCK_POOL_DATA_SIZE at offset p % BLOCK_POOL_DATA_SIZE, counted from that block's startPos.
     * Blocks are taken from the enclosing StreamBuffer's pool only when a position is written.
     */
    public class SBuffer {

        /**
         * End, exclusive, of the most recent write.
         */
        private int writePos = 0;
        /**
         * Lowest start and highest exclusive end over all writes, where -1 means nothing has been
         * written. getByte, setByte and the reads treat [writePosMin, writePosMax) as valid and do
         * not track gaps inside it.
         */
        int writePosMin = -1;
        int writePosMax = -1;
        String memType = VIDEO_CACHE;

        /**
         * MemBlocks by block index; null until the first write.
         */
        Ring dataList = null;

        /**
         * Returns the byte through MemBlock.getByte, or -1 when the position is outside the
         * written range or its block is absent. Example: pos 70000 is in block 2 (70000 / 33088),
         * at offset 70000 - 66176 = 3824.
         */
        public int getByte(int pos) {
            int i = (int) Math.floor(pos / (double) TSInput.BLOCK_POOL_DATA_SIZE);
            if (dataList != null && dataList.get(i) != null && pos < writePosMax && pos >= writePosMin) {
                return dataList.get(i).getByte(pos - (i * TSInput.BLOCK_POOL_DATA_SIZE));
            } else {
                return -1;
            }
        }

        /**
         * Size is writePosMax, so it counts from position 0 even when writePosMin is higher; it is
         * 0 for an empty buffer.
         */
        public int getSize() {
            return writePosMax == -1 ? 0 : writePosMax;
        }

        public int getWritePos() {
            return writePos;
        }

        /**
         * 把buffer内的数据读出来，此方法要跨memb，即buffer内数据要可访问即不能为空
         * @param pos 源Buffer开始读的位置，是逻辑地址真实value
         * @param targetData 目标Bytes
         * @param targetPos 目标Bytes开始写的位置，逻辑地址
         * @param length Buffer读数据的长度
         * @return 实际读取的长度
         */
        public int readData(int pos, byte[] targetData, int targetPos, int length) {
            // Invalid arguments are logged and return 0 without copying; a zero length returns 0
            // without a log.
            if (targetData == null) {
                LoggerUtil.e("Read failed targetData is Null");
                return 0;
            }
            if (length <= 0) {
                if (length < 0) {
                    LoggerUtil.e("Read failed length <= 0 [ length " + length + " ]");
                }
                return 0;
            }
            if (targetPos < 0) {
                LoggerUtil.e("Read failed targetPos < 0 [ targetPos " + targetPos + " ]");
                return 0;
            }
            if (pos < 0) {
                LoggerUtil.e("Read failed srcPos < 0 [ srcPos " + pos + " ]");
                return 0;
            }
            // The target array must hold targetPos + length bytes, and this is checked before
            // length is shortened to the written range.
            if ((targetPos + length) > targetData.length) {
                LoggerUtil.e("Read failed (targetPos + length >= targetData.length) [ targetPos " + targetPos + ", length " + length + ", targetData.length " + targetData.length + " ]");
                return 0;
            }
            if (pos < writePosMin) {
                LoggerUtil.e("Read failed srcPos < writePosMin [ srcPos " + pos + ", writePosMin " + writePosMin + " ]");
                return 0;
            }
            // Reads past writePosMax are cut short, and the return value is the shortened length.
            // If pos is at or beyond writePosMax, nothing is copied and 0 is returned.
            if ((pos + length) >= writePosMax) {
                length = writePosMax - pos;
            }
            if (length <= 0) {
                return 0;
            }

            // Splits the range into per-block slices. Example: pos 33000 with length 200 covers
            // 33000..33199 in blocks 0 and 1; block 0 gives 88 bytes from offset 33000 and block 1
            // gives 112 bytes from offset 0.
            int parm_pos_min = pos;
            int parm_pos_max = pos + length - 1;
            int _bMemblock = (int) Math.floor(parm_pos_min / (double) TSInput.BLOCK_POOL_DATA_SIZE);
            int _eMemblock = (int) Math.floor(parm_pos_max / (double) TSInput.BLOCK_POOL_DATA_SIZE);
            for (int i = _bMemblock; i <= _eMemblock; i++) {
                int _memblockMin = i * TSInput.BLOCK_POOL_DATA_SIZE;
                int _tMin = parm_pos_min >= _memblockMin ? parm_pos_min : _memblockMin; // 起始位置：如果取当前：取srcpos，否则取_memblockMin
                int _tMax = (_memblockMin + TSInput.BLOCK_POOL_DATA_SIZE - 1) >= parm_pos_max ? parm_pos_max : _memblockMin + TSInput.BLOCK_POOL_DATA_SIZE - 1; // 结束位置：如果取当前：取最大pos，否则取当前块终点位置

                // A missing block ends the copy early and returns the bytes already copied,
                // because _tMin - parm_pos_min is the distance to this block's first position; if
                // the first block is missing, the result is 0.
                if (dataList.get(i) == null) {
                    return _tMin - parm_pos_min;
                }
                byte[] _data = dataList.get(i).data;
                int _startPos = dataList.get(i).startPos;
                System.arraycopy(_data, _startPos + (_tMin - _memblockMin), targetData, targetPos, _tMax - _tMin + 1);
                targetPos += (_tMax - _tMin + 1);
            }
            return length;
        }

        /**
         * 在源buffer中读取一段数据给目标buffer，做更新之用
         * @param pos 开始读的位置，源Buffer
         * @param targetSBuffer 目标Buffer
         * @param targetPos 目标Buffer开始写的位置
         * @param length 读的长度
         * @return 实际读取的长度
         */
        public int readSBufferData(int pos, SBuffer targetSBuffer, int targetPos, int length) {
            if (targetSBuffer == null) {
                LoggerUtil.e("Read sbuffer failed targetSbuffer is Null");
                return 0;
            }
            if (targetSBuffer.dataList == null) {
                LoggerUtil.e("Read sbuffer failed targetSbuffer datalist is Null");
                return 0;
            }
            if (length <= 0) {
                if (length < 0) {
                    LoggerUtil.e("Read sbuffer failed length <= 0 [ length " + length + " ]");
                }
                return 0;
            }
            if (targetPos < 0) {
                LoggerUtil.e("Read sbuffer failed targetPos < 0 [ targetPos " + targetPos + " ]");
                return 0;
            }
            if (pos < 0) {
                LoggerUtil.e("Read sbuffer failed srcPos < 0 [ srcPos " + pos + " ]");
                return 0;
            }
            if (pos < writePosMin) {
                LoggerUtil.e("Read sbuffer failed srcPos < writePosMin [ srcPos " + pos + ", writePosMin " + writePosMin + " ]");
                return 0;
            }
            if ((pos + length) >= writePosMax) {
                length = writePosMax - pos;
            }
            if (length <= 0) {
                return 0;
            }

            // Each source slice lies in one source block, but its target range may straddle two
            // target blocks because targetPos need not share the source's block offset. Missing
            // target blocks are drawn from the pool under the target's memType.
            int srcParmPosMin = pos;
            int srcParmPosMax = pos + length - 1;
            int srcBMemblock = (int) Math.floor(srcParmPosMin / (double) TSInput.BLOCK_POOL_DATA_SIZE);
            int srcEMemblock = (int) Math.floor(srcParmPosMax / (double) TSInput.BLOCK_POOL_DATA_SIZE);

            for (int i = srcBMemblock; i <= srcEMemblock; i++) {
                int _memblockMin = i * TSInput.BLOCK_POOL_DATA_SIZE;
                int _tMin = srcParmPosMin >= _memblockMin ? srcParmPosMin : _memblockMin;
                int _tMax = (_memblockMin + TSInput.BLOCK_POOL_DATA_SIZE - 1) >= srcParmPosMax ? srcParmPosMax : (_memblockMin + TSInput.BLOCK_POOL_DATA_SIZE - 1);

                int targetWritePosMin = targetPos;
                int targetBMemblock = (int) Math.floor(targetWritePosMin / (double) TSInput.BLOCK_POOL_DATA_SIZE);
                if (targetSBuffer.dataList.get(targetBMemblock) == null) {
                    MemBlock _bMemblock = blockPool.getMemBlock(targetSBuffer.memType);
                    // With an empty pool the method returns 0 even if earlier slices were already
                    // copied, and the target's write range is not updated.
                    if (_bMemblock == null) {
                        return 0;
                    } else {
                        targetSBuffer.dataList.set(targetBMemblock, _bMemblock);
                    }
                }
                MemBlock targetMemBlock = targetSBuffer.dataList.get(targetBMemblock);

                int _tarMemblockMin = targetBMemblock * TSInput.BLOCK_POOL_DATA_SIZE;
                int _ttMin = targetPos >= _tarMemblockMin ? targetPos : _tarMemblockMin; // 起始位置：如果取当前：取srcpos，否则取_memblockMin
                int memBlockStartPos = _ttMin - _tarMemblockMin;
                // Example: a full 33088-byte source slice written at targetPos 100 finds 32988
                // bytes of room in target block 0. Those 32988 bytes go there and the last 100 go
                // to the start of block 1.
                int memBlockDataLength = TSInput.BLOCK_POOL_DATA_SIZE - memBlockStartPos; // block能存放的定额
                int sliceDataLen = _tMax - _tMin + 1; // 本次切片长度
                if (memBlockDataLength >= sliceDataLen) {
                    System.arraycopy(dataList.get(i).data, dataList.get(i).startPos + (_tMin - _memblockMin), targetMemBlock.data, targetMemBlock.startPos + memBlockStartPos, _tMax - _tMin + 1);
                } else {
                    System.arraycopy(dataList.get(i).data, dataList.get(i).startPos + (_tMin - _memblockMin), targetMemBlock.data, targetMemBlock.startPos + memBlockStartPos, memBlockDataLength);
                    // targetWritePosMin + memBlockDataLength is the first position of the next
                    // target block, so this is always the block after targetBMemblock.
                    int targetEMemblock = (int) Math.floor((double) (targetWritePosMin + memBlockDataLength) / TSInput.BLOCK_POOL_DATA_SIZE);
                    if (targetSBuffer.dataList.get(targetEMemblock) == null) {
                        MemBlock _bMemblock = blockPool.getMemBlock(targetSBuffer.memType);
                        if (_bMemblock == null) {
                            return 0;
                        } else {
                            targetSBuffer.dataList.set(targetEMemblock, _bMemblock);
                        }
                    }

                    MemBlock tarMemBlock2 = targetSBuffer.dataList.get(targetEMemblock);
                    System.arraycopy(dataList.get(i).data, dataList.get(i).startPos + (_tMin - _memblockMin + memBlockDataLength), tarMemBlock2.data, tarMemBlock2.startPos, sliceDataLen - memBlockDataLength);
                }
                targetPos += (_tMax - _tMin + 1);
            }
            // After the loop targetPos is the end of the copied range and targetPos - length is
            // its start; both are used to widen the target's write range.
            if (length > 0) {
                targetSBuffer.writePos = targetPos;
                if (targetSBuffer.writePosMin == -1 || targetPos - length < targetSBuffer.writePosMin) {
                    targetSBuffer.writePosMin = targetPos - length;
                }
                if (targetSBuffer.writePosMax == -1 || targetPos > targetSBuffer.writePosMax) {
                    targetSBuffer.writePosMax = targetPos;
                }
            }
            return length;
        }

        /**
         * 删去pos之前无用的数据, 所有memblock 池化 复用
         *
         * @param pos 此位置之前的数据可删除
         */
        public void removeRange(int pos) {
            // Number of whole blocks that lie entirely before pos, minus one more kept as a
            // margin. With a block size of 33088 and pos 3,000,000, floor gives 90, so
            // posCanRemove is 89.
            int posCanRemove = (int) Math.floor(pos / (double) TSInput.BLOCK_POOL_DATA_SIZE) - 1;
            // Nothing is freed until posCanRemove is above 0, which means pos is at least 2 *
            // 33088 = 66176.
            if (posCanRemove > 0) {
                // Blocks are released only in batches of 64. posCanRemove 89 rounds down to 64, so
                // blocks from dataList.min() up to 63 are recycled and the Ring is shifted to 64;
                // a posCanRemove of 130 would round down to 128.
                int blockIndexCanRemove = (int) Math.floor(posCanRemove / 64D) * 64;
                if (blockIndexCanRemove > dataList.min()) {
                    for (int i = dataList.min(); i < blockIndexCanRemove; i++) {
                        final MemBlock memBlock = dataList.get(i);
                        if (memBlock != null) {
                            blockPool.recycleMemBlock(memBlock, memType);
                        }
                    }
                    // writePos, writePosMin and writePosMax are left unchanged.
                    dataList.shift(blockIndexCanRemove);
                }
            }
        }

        /**
         * Returns every held block to the pool under the current memType and clears the Ring, but
         * keeps the Ring object. The three position fields go back to their empty values. Called
         * by recycleBuffer and destroyInstance.
         */
        void reset() {
            if (dataList != null) {
                for (int i = dataList.size() - 1; i >= 0; i--) {
                    MemBlock memBlock = dataList.get(i);
                    if (memBlock != null) {
                        blockPool.recycleMemBlock(memBlock, memType);
                    }
                }
                dataList.clear();
            }
            writePos = 0;
            writePosMin = -1;
            writePosMax = -1;
        }

        /**
         * Writes outside the written range or into an absent block are ignored without a log.
         */
        public void setByte(int pos, int value) {
            int i = (int) Math.floor(pos / (double) TSInput.BLOCK_POOL_DATA_SIZE);
            if (dataList != null && dataList.get(i) != null && pos < writePosMax && pos >= writePosMin) {
                dataList.get(i).setByte(pos - (i * TSInput.BLOCK_POOL_DATA_SIZE), value);
            }
        }

        /**
         * Buffer写数据，开辟逻辑分配块
         *
         * @param srcData   源数据指针
         * @param srcPos    要copy数据的起始位置
         * @param targetPos 目标Buffer的起始位置
         * @param length    要写数据的长度
         */
        public void writeData(byte[] srcData, int srcPos, int targetPos, int length) {
            if (srcData == null) {
                LoggerUtil.e("Write failed srcData is Null");
                return;
            }
            if (length <= 0) {
                if (length < 0) {
                    LoggerUtil.e("Write failed length <= 0 [ length " + length + " ]");
                }
                return;
            }
            if (targetPos < 0) {
                LoggerUtil.e("Write failed targetPos < 0 [ targetPos " + targetPos + " ]");
                return;
            }
            if (srcPos < 0) {
                LoggerUtil.e("Write failed srcPos < 0 [ srcPos " + srcPos + " ]");
                return;
            }
            if ((srcPos + length) > srcData.length) {
                LoggerUtil.e("Write failed (srcPos + length >= srcData.length) [ srcPos " + srcPos + ", length " + length + ", srcData.length " + srcData.length + " ]");
                return;
            }

            // _writePos is the exclusive end of the write. Blocks are filled one slice at a time
            // from _bMemblock to _eMemblock, split the same way as in readData.
            int _writePos = length + targetPos; // 写入结束位置
            int parm_pos_min = targetPos;
            int parm_pos_max = (_writePos - 1);
            int _bMemblock = (int) Math.floor(parm_pos_min / (double) TSInput.BLOCK_POOL_DATA_SIZE);
            int _eMemblock = (int) Math.floor(parm_pos_max / (double) TSInput.BLOCK_POOL_DATA_SIZE);

            // The Ring is created on the first write to a buffer.
            if (dataList == null) {
                dataList = new Ring();
            }
            for (int i = _bMemblock; i <= _eMemblock; i++) {
                if (dataList.get(i) == null) {
                    MemBlock _memBlock = blockPool.getMemBlock(memType);
                    // An empty pool stops the write. Slices in earlier blocks are already written,
                    // but writePos, writePosMin and writePosMax are not updated, so those bytes
                    // stay outside the readable range unless it already covered them.
                    if (_memBlock == null) {
                        LoggerUtil.e("Write failed getMemBlock null - " + memType);
                        return;
                    } else {
                        dataList.set(i, _memBlock);
                    }
                }
                int _memblockMin = i * TSInput.BLOCK_POOL_DATA_SIZE;
                int _tMin = parm_pos_min >= _memblockMin ? parm_pos_min : _memblockMin;
                int _tMax = (_memblockMin + TSInput.BLOCK_POOL_DATA_SIZE - 1) >= parm_pos_max ? parm_pos_max : _memblockMin + TSInput.BLOCK_POOL_DATA_SIZE - 1;

                // A NullPointerException from the block write is logged and the loop goes on,
                // still advancing srcPos, so later slices keep their alignment.
                try {
                    dataList.get(i).writeBlockData(srcData, srcPos, _tMin - _memblockMin, _tMax - _tMin + 1);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    LoggerUtil.e("_bMemblock : " + i);
                }
                srcPos += (_tMax - _tMin + 1);
            }

            // Every write sets writePos to its own end, even one earlier than the previous end,
            // while writePosMin and writePosMax only ever widen.
            writePos = _writePos;
            if (writePosMin == -1 || targetPos < writePosMin) {
                writePosMin = targetPos;
            }
            if (writePosMax == -1 || writePos > writePosMax) {
                writePosMax = writePos;
            }
        }

        /**
         * 从另一个SBuffer复制数据到本Buffer
         *
         * @param sourceSBuffer   源数据sbuffer
         * @param srcPos    要copy数据的起始位置 源buffer
         * @param targetPos 目标Buffer的起始位置
         * @param length    要写数据的长度
         */
        public void writeSBufferData(SBuffer sourceSBuffer, int srcPos, int targetPos, int length) {
            if (sourceSBuffer == null) {
                LoggerUtil.e("Write sBuffer failed sBuffer is Null");
                return;
            }
            if (sourceSBuffer.dataList == null) {
                LoggerUtil.e("Write sBuffer failed sBuffer datalist is Null");
                return;
            }
            if (length <= 0) {
                if (length < 0) {
                    LoggerUtil.e("Write sBuffer failed length <= 0 [ length " + length + " ]");
                }
                return;
            }
            if (targetPos < 0) {
                LoggerUtil.e("Write sBuffer failed targetPos < 0 [ targetPos " + targetPos + " ]");
                return;
            }
            if (srcPos < 0) {
                LoggerUtil.e("Write sBuffer failed srcPos < 0 [ srcPos " + srcPos + " ]");
                return;
            }

            // Works like readSBufferData in reverse: slices follow this buffer's blocks, and each
            // slice's source range may straddle two source blocks. Example: srcPos 100, targetPos
            // 0 and length 33088 give one target slice of 33088 bytes. Source block 0 supplies
            // 32988 bytes from offset 100, and the remaining 100 come from the start of source
            // block 1.
            int _writePos = length + targetPos;
            int parm_pos_min = targetPos;
            int parm_pos_max = (_writePos - 1);
            int _bMemblock = (int) Math.floor(parm_pos_min / (double) TSInput.BLOCK_POOL_DATA_SIZE);
            int _eMemblock = (int) Math.floor(parm_pos_max / (double) TSInput.BLOCK_POOL_DATA_SIZE);

            if (dataList == null) {
                dataList = new Ring();
            }
            for (int i = _bMemblock; i <= _eMemblock; i++) {
                if (dataList.get(i) == null) {
                    MemBlock _memBlock = blockPool.getMemBlock(memType);
                    if (_memBlock == null) {
                        LoggerUtil.e("Write sBuffer failed getMemBlock null");
                        return;
                    } else {
                        dataList.set(i, _memBlock);
                    }
                }
                MemBlock memBlock = dataList.get(i);

                int _memblockMin = i * TSInput.BLOCK_POOL_DATA_SIZE;
                int _tMin = parm_pos_min >= _memblockMin ? parm_pos_min : _memblockMin;
                int _tMax = (_memblockMin + TSInput.BLOCK_POOL_DATA_SIZE - 1) >= parm_pos_max ? parm_pos_max : (_memblockMin + TSInput.BLOCK_POOL_DATA_SIZE - 1);

                int sBMemblock = (int) Math.floor(srcPos / (double) TSInput.BLOCK_POOL_DATA_SIZE);
                MemBlock sBMemBlock = sourceSBuffer.dataList.get(sBMemblock);
                // A missing source block stops the copy the same way an empty pool does: earlier
                // slices stay written but the write range is not updated.
                if (sBMemBlock == null) {
                    LoggerUtil.e("Write sBuffer failed sBuffer memblock is null 1");
                    return;
                }
                int bMemblockMin = sBMemblock * TSInput.BLOCK_POOL_DATA_SIZE;
                int srcMin = srcPos >= bMemblockMin ? srcPos : bMemblockMin;
                int blockStartPos = srcMin - bMemblockMin;
                int blockDataLen = TSInput.BLOCK_POOL_DATA_SIZE - blockStartPos; // 单元内存储数据长度
                int sliceDataLen = _tMax - _tMin + 1; // 切片长度
                if (blockDataLen >= sliceDataLen) {
                    memBlock.writeBlockData(sBMemBlock.data, sBMemBlock.startPos + blockStartPos, _tMin - _memblockMin, _tMax - _tMin + 1);
                } else {
                    memBlock.writeBlockData(sBMemBlock.data, sBMemBlock.startPos + blockStartPos, _tMin - _memblockMin, blockDataLen);

                    int sBNextMemblock = sBMemblock + 1;
                    MemBlock nexSBMemblock = sourceSBuffer.dataList.get(sBNextMemblock);
                    if (nexSBMemblock == null) {
                        LoggerUtil.e("Write failed sBuffer memblock is null 2");
                        return;
                    }
                    memBlock.writeBlockData(nexSBMemblock.data, nexSBMemblock.startPos, _tMin - _memblockMin + blockDataLen, sliceDataLen - blockDataLen);
                }
                dataList.set(i, memBlock);

                srcPos += (_tMax - _tMin + 1);
            }

            writePos = _writePos;
            if (writePosMin == -1 || targetPos < writePosMin) {
                writePosMin = targetPos;
            }
            if (writePosMax == -1 || writePos > writePosMax) {
                writePosMax = writePos;
            }
        }
    }
}
