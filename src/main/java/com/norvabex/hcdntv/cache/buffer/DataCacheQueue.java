/*
 * Keeps two first-in, first-out queues for cached media: chunk metadata records and byte buffers
 * drawn from the shared StreamBuffer pool. addChunkInfo appends a record, or overwrites the newest
 * one when the timestamps match. addBuffer copies bytes into a fresh pooled buffer wrapped in a
 * TaskState. Consumers read the head with the peek methods and drop it with the remove methods.
 * release() returns every pooled buffer and nulls both lists, and the add methods recreate a list
 * if it was released.
 */
package com.norvabex.hcdntv.cache.buffer;

import com.norvabex.base.StreamBuffer;
import com.norvabex.hcdntv.l.task.ChunkInfo;
import com.norvabex.hcdntv.l.task.TaskState;

import java.util.LinkedList;

public final class DataCacheQueue {
    public volatile LinkedList<ChunkInfo> chunkInfos;
    public volatile LinkedList<TaskState> buffers;
    public boolean isLast;
    public volatile boolean ended;
    public volatile int cursor;
    public volatile int readyCount;
    public int type;
    public int bufferCount;

    public DataCacheQueue() {
        chunkInfos = new LinkedList<>();
        buffers = new LinkedList<>();
        isLast = false;
        type = 0;
        bufferCount = 0;
    }

    public synchronized void addChunkInfo(long timestamp, int start, int end, int size, int flag) {
        boolean addNew;
        /** 根据长度来处理chunkInfo */
        addNew = end == start + size || size == 0 && flag == 1;
        // release() leaves this null, so an add after release starts a new list instead of
        // failing.
        if (chunkInfos == null) {
            chunkInfos = new LinkedList<>();
        }
        if (chunkInfos.size() == 0) {
            /** 第一个chunkInfo */
            ChunkInfo chunkInfo = new ChunkInfo();
            chunkInfo.end = end;
            chunkInfo.start = start;
            chunkInfo.timestamp = timestamp;
            chunkInfo.length = size;
            chunkInfo.flag = flag;
            chunkInfo.continuous = addNew;
            chunkInfos.addLast(chunkInfo);
        } else {
            ChunkInfo chunkInfo;
            /** 非第一个chunkInfo */
            int lastIndex = chunkInfos.size() - 1;
            boolean exist = false;
            chunkInfo = null;
            if (lastIndex >= 0) {
                chunkInfo = chunkInfos.get(lastIndex);
                // Only the newest record is checked, so a repeated timestamp replaces that record
                // in place, while a match with an older record still appends.
                if (chunkInfo.timestamp == timestamp) {
                    exist = true;
                }
            }

            if (exist) {
                // On overwrite, flag keeps the value from when the record was first added.
                chunkInfo.end = end;
                chunkInfo.start = start;
                chunkInfo.timestamp = timestamp;
                chunkInfo.length = size;
                chunkInfo.continuous = addNew;
            } else {
                ChunkInfo newChunkInfo = new ChunkInfo();
                newChunkInfo.end = end;
                newChunkInfo.start = start;
                newChunkInfo.timestamp = timestamp;
                newChunkInfo.length = size;
                newChunkInfo.flag = flag;
                newChunkInfo.continuous = addNew;
                chunkInfos.addLast(newChunkInfo);
            }
        }
    }

    public synchronized void removeFirstBuffer() {
        if (buffers != null) {
            buffers.pollFirst();
        }
    }

    public int bufferSize() {
        // Not synchronized, so the volatile reference is read once; a concurrent release() nulling
        // the field cannot break the size() call.
        LinkedList<TaskState> list = buffers;
        if (list != null) {
            return list.size();
        } else {
            return 0;
        }
    }

    public synchronized ChunkInfo peekChunkInfo() {
        if (chunkInfos != null) {
            if (chunkInfos.size() > 0) {
                return chunkInfos.getFirst();
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public synchronized TaskState peekBuffer() {
        if (buffers != null) {
            if (buffers.size() > 0) {
                return buffers.getFirst();
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public synchronized void release() {
        if (chunkInfos != null) {
            chunkInfos.clear();
            chunkInfos = null;
        }
        if (buffers != null) {
            // Each queued buffer goes back to the shared pool and loses its reference before the
            // list is cleared.
            for (int i = 0; i < buffers.size(); i++) {
                TaskState state = buffers.get(i);
                StreamBuffer.getInstance().recycle(state.buffer);
                state.buffer = null;
            }
            buffers.clear();
            buffers = null;
        }
        bufferCount = 0;
    }

    /**
     * Returns getNextQueue(), which is always null here.
     */
    public Object asObject() {
        return getNextQueue();
    }

    public synchronized void removeFirstChunkInfo() {
        if (chunkInfos != null) {
            chunkInfos.pollFirst();
        }
    }

    public synchronized void addBuffer(long offset, byte[] data, int total) {
        if (buffers == null) {
            buffers = new LinkedList<>();
        }
        // Both branches build the entry the same way: a new pooled buffer takes total bytes from
        // data starting at index 0, and retryCount ends equal to total.
        if (buffers.size() == 0) {
            /** 第一个buffer */
            TaskState state = new TaskState();
            state.retryCount = 0;
            state.status = 0;
            state.offset = offset;
            if (state.buffer == null) {
                state.buffer = StreamBuffer.getInstance().obtainBuffer("VIDEO_CACHE");
            }
            state.buffer.writeData(data, 0, state.buffer.getWritePos(), total);
            state.retryCount += total;
            buffers.addLast(state);
        } else {
            TaskState state = new TaskState();
            state.retryCount = 0;
            state.status = 0;
            state.offset = offset;
            if (state.buffer == null) {
                state.buffer = StreamBuffer.getInstance().obtainBuffer("VIDEO_CACHE");
            }
            state.buffer.writeData(data, 0, state.buffer.getWritePos(), total);
            state.retryCount += total;
            buffers.addLast(state);
        }
    }

    /**
     * Always 0, like getNextQueue() always returning null.
     */
    public long getPosition() {
        return 0;
    }

    public DataCacheQueue getNextQueue() {
        return null;
    }
}
