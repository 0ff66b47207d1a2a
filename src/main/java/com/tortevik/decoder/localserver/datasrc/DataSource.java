/*
 * Feeds the media player from a 10 MB ring buffer. The producer calls pushData with parsed stream
 * chunks, and the player's readAt goes through readUseWaitMode, which blocks until the requested
 * range lies below readMaxPos. Positions are absolute byte counts, mapped into the ring modulo
 * BUFF_SIZE. readpos, readMaxPos and writePos share the object's monitor, and canPushData holds
 * the writer back once it runs 5 MB ahead of the reader. After signalEOS, a SpliceTask repeatedly
 * copies the last completed GOP, runs it through SliceParse.concatSlice and appends the result;
 * resetDataServer clears all of this for a new data id.
 */
package com.tortevik.decoder.localserver.datasrc;

import android.annotation.TargetApi;
import android.media.MediaDataSource;
import android.os.Build;

import com.tortevik.common.StreamBuffer;
import com.tortevik.common.task.ITask;
import com.tortevik.common.task.TaskManager;
import com.tortevik.common.utils.LoggerUtil;
import com.tortevik.decoder.abs.inner.PlayMode;
import com.tortevik.decoder.localserver.lserver.SliceData;
import com.tortevik.decoder.localserver.lserver.SliceParse;
import com.tortevik.decoder.qtp.tparser.StreamOutput;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.M)
public class DataSource extends MediaDataSource {

    /**
     * Limit used twice: for how far the writer may run ahead of readpos in canPushData, and for
     * how far a read may jump back behind readpos in readAt.
     */
    private static final int GAP_SIZE = 5242880;        //5M
    /**
     * Capacity of the ring; every absolute position maps to position % BUFF_SIZE.
     */
    private static final int BUFF_SIZE = 10485760;      //10M

    /**
     * Byte just past the last range handed to the player; canPushData measures the writer's lead
     * from here.
     */
    private volatile long readpos;
    /**
     * Readers may only take bytes below this position. It moves to the start of each IDR frame and
     * to writePos when a chunk is done, so data written past that point stays hidden.
     */
    private volatile long readMaxPos;
    /**
     * Total bytes written since the last reset; never wrapped, so it grows past BUFF_SIZE.
     */
    private volatile long writePos;

    private volatile boolean readError = false;
    /**
     * Set by canPushData when the writer is too far ahead; cleared after every write and on reset.
     */
    private volatile boolean isJam = false;

    /**
     * readAt serves data only while playerId equals dataId. Both start at -1 and are changed by
     * updatePlayThreadID, updateDataThreadID and resetDataServer.
     */
    private volatile int playerId = -1;
    private volatile int dataId = -1;

    /**
     * Ring storage, taken from the StreamBuffer pool on the first push after a reset and returned
     * to it in resetDataServer.
     */
    private StreamBuffer.SBuffer sBuffer;

    /**
     * Absolute GOP start and end positions. Once signalEOS has dropped unmatched starts, the last
     * start and the last end bound the newest completed GOP.
     */
    private final List<Long> gopStartPosList = new ArrayList<>(5);
    private final List<Long> gopEndPosList = new ArrayList<>(5);

    /**
     * Codec details captured from the first StreamOutput (-1 means not yet seen) and copied into
     * every SliceData; resetDataServer does not clear them.
     */
    private int audioCodec = -1;
    private long videoFrameInterval = -1L;
    private long audioFrameInterval = -1L;

    /**
     * Started by signalEOS. While it is null or still running, readUseWaitMode keeps waiting
     * instead of returning a short read.
     */
    private ITask<?> spliceSliceTask;

    private PlayMode mode;
    private CallBack callBack;


    DataSource(CallBack callBack) {
        this.callBack = callBack;
    }


    private int readData(long position, byte[] buffer, int offset, int size) {
        // Splits a read that crosses the end of the ring. For example, position 10485000 with size
        // 1000 gives start 10485000, so len0 = 760 bytes come from the tail and len1 = 240 from
        // index 0. Callers must already have checked the range against readMaxPos.
        int start = (int) (position % BUFF_SIZE);
        if (start + size <= BUFF_SIZE) {
            sBuffer.readData(start, buffer, offset, size);
        } else {
            // xxxx--------xxxx
            int len0 = BUFF_SIZE - start;
            int len1 = size - len0;

            sBuffer.readData(start, buffer, offset, len0);
            sBuffer.readData(0, buffer, offset + len0, len1);
        }
        return size;
    }


    /**
     * Blocks until the whole range is readable or the splice task after EOS has ended.
     */
    private synchronized int readUseWaitMode(long position, byte[] buffer, int offset, int size) {
        int readSize;
        if (position + size <= readMaxPos) {
            readpos = position + size;
            return readData(position, buffer, offset, size);
        }
        // wait releases the monitor, letting pushData or signalEOS move readMaxPos and notify; the
        // 100 ms timeout rechecks even without a notify. A reset to another data id or a read
        // error while waiting ends the read, as readAt would refuse it.
        while (position + size > readMaxPos && (spliceSliceTask == null || spliceSliceTask.isRunning())) {
            try {
                wait(100);
            } catch (InterruptedException e) {
            }
            if (playerId != dataId || readError) {
                return -1;
            }
        }
        // A short count is returned once the splice task after EOS has ended.
        if (readMaxPos < position + size) {
            // -1 tells the player the stream has ended, since nothing remains at or after
            // position.
            if (readMaxPos <= position) {
                return -1;
            }
            // For example, readMaxPos 1000, position 800 and size 500 give a 200-byte read.
            readSize = (int) (readMaxPos - position);
        } else {
            readSize = size;
        }
        // Moving readpos forward widens the room canPushData sees for the writer.
        readpos = position + readSize;
        return readData(position, buffer, offset, readSize);
    }


    synchronized boolean canPushData(int requestSize) {
        // For example, writePos 6,000,000, readpos 1,000,000 and a 300,000-byte request give a
        // lead of 5,300,000, which is at least 5,242,880, so the push is refused.
        isJam = writePos + requestSize - readpos >= GAP_SIZE;
        return !isJam;
    }


    boolean isJam() {
        return isJam;
    }


    /**
     * True once some data has become readable; resetDataServer sets readMaxPos back to 0.
     */
    public boolean isReady() {
        return readMaxPos > 0;
    }


    synchronized void pushData(StreamOutput streamOutput) {
        if (audioCodec == -1) {
            audioCodec = streamOutput.structCodecInfo.audioCodec;
            LoggerUtil.d("audio codec: " + audioCodec);
        }
        if (videoFrameInterval == -1) {
            videoFrameInterval = streamOutput.structCodecInfo.videoFrameInterval;
            LoggerUtil.d("video interval: " + videoFrameInterval);
        }
        if (audioFrameInterval == -1) {
            audioFrameInterval = streamOutput.structCodecInfo.audioFrameInterval;
            LoggerUtil.d("audio interval: " + audioFrameInterval);
        }
        int size = streamOutput.getSize();
        // The ring is acquired lazily, so the first push after resetDataServer gets a fresh pool
        // buffer.
        if (sBuffer == null) {
            sBuffer = StreamBuffer.getInstance().getBuffer("REMUXER");
            LoggerUtil.w("nes sBuffer");
        }
        if (streamOutput.isIDRFrame) {
            // An IDR frame starts a new GOP at sliceStartPos within this chunk. Everything before
            // that point becomes readable, any open GOP is closed there, and a new start is
            // recorded.
            readMaxPos = writePos + streamOutput.sliceStartPos;
            if (gopStartPosList.size() > gopEndPosList.size()) {
                gopEndPosList.add(readMaxPos);
            }
            gopStartPosList.add(readMaxPos);
        }
        int start = (int) (writePos % BUFF_SIZE);
        if (start + size <= BUFF_SIZE) {
            sBuffer.writeSBufferData(streamOutput.getSBuffer(), 0, start, size);
        } else {
            //xxxx--------xxxx
            int len0 = BUFF_SIZE - start;
            int len1 = size - len0;

            sBuffer.writeSBufferData(streamOutput.getSBuffer(), 0, start, len0);
            sBuffer.writeSBufferData(streamOutput.getSBuffer(), len0, 0, len1);
        }

        if (sBuffer.getSize() > BUFF_SIZE) {
            LoggerUtil.w("wrong process: " + sBuffer.getSize());
        }
        writePos += size;

        // A finished chunk makes everything written readable and closes the open GOP; a chunkDone
        // with no open start is only logged.
        if (streamOutput.chunkDone) {
            readMaxPos = writePos;

            if (gopEndPosList.size() < gopStartPosList.size()) {
                gopEndPosList.add(writePos);
            } else {
                LoggerUtil.w("error process");
            }
        }

        // Once two GOPs are complete, the older pair is dropped so the lists follow only the
        // newest one.
        if (gopEndPosList.size() == 2) {
            gopEndPosList.remove(0);
            gopStartPosList.remove(0);
        }

        isJam = false;
        // note: must call when write complete
        notifyAll();
    }


    /**
     * Invoked by the media player to read data.
     */
    @Override
    public synchronized int readAt(long position, byte[] buffer, int offset, int size) {
        // Data pushed under a different id than the player's is not served.
        if (playerId != dataId) {
            return -1;
        }
        if (readError) {
            return -1;
        }
        // reading back more than GAP_SIZE behind readpos is treated as an error
        if (position < readpos && readpos - position >= GAP_SIZE) {
            // For example, readpos 8,000,000 and position 2,000,000 are 6,000,000 apart, so
            // readError is set, the callback fires, and every later readAt returns -1 until
            // resetDataServer clears it.
            LoggerUtil.e("read error: " + readpos + ", " + position);
            readError = true;
            callBack.notifyError();
            return -1;
        } else {
            return readUseWaitMode(position, buffer, offset, size);
        }
    }


    /**
     * Stops the splice task, clears GOP tracking and all positions, takes the new id and returns
     * the ring to its pool.
     */
    synchronized void resetDataServer(int newId) {
        if (spliceSliceTask != null) {
            TaskManager.getInstance().stopTask(spliceSliceTask);
            // wait(5) releases the monitor, so the task can finish its synchronized canPushData or
            // pushData call and exit; sleeping here would keep the lock those calls need.
            while (spliceSliceTask.isRunning()) {
                try {
                    wait(5);
                } catch (Exception ignored) {
                }
            }
            spliceSliceTask = null;
        }
        gopStartPosList.clear();
        gopEndPosList.clear();

        dataId = newId;
        isJam = false;
        readError = false;

        writePos = 0;
        readpos = 0;
        readMaxPos = 0;

        if (sBuffer != null) {
            StreamBuffer.getInstance().recycleBuffer(sBuffer);
            sBuffer = null;
            LoggerUtil.w("sBuffer is null");
        }
    }


    synchronized void signalEOS() {
        LoggerUtil.d("EOS: " + writePos + ", " + readMaxPos);
        // Bytes written after the last readable position are discarded, so the next append, by
        // SpliceTask, starts at readMaxPos.
        writePos = readMaxPos;

        // drop GOPs that were started but never finished
        while (gopStartPosList.size() > gopEndPosList.size()) {
            gopStartPosList.remove(gopStartPosList.size() - 1);
        }

        // Created only once, until resetDataServer sets it back to null.
        if (spliceSliceTask == null) {
            spliceSliceTask = TaskManager.getInstance().addTask(new SpliceTask());
        }

        // wake up waiting readers
        notifyAll();
    }


    synchronized void updateDataThreadID(int newId) {
        dataId = newId;
    }


    synchronized void updatePlayThreadID(int newId) {
        playerId = newId;
    }


    @Override
    public void close() {

    }


    @Override
    public long getSize() {
        // -1 tells MediaDataSource users that the size is unknown, since data keeps being
        // appended.
        return -1;
    }


    /**
     * write buffer concat by {@link SliceParse}
     */
    private synchronized void pushData(StreamBuffer.SBuffer buffer, int size) {
        // The appended segment becomes the only tracked GOP, so the next SpliceTask pass copies
        // this new output rather than the earlier GOP.
        gopStartPosList.clear();
        gopEndPosList.clear();

        gopStartPosList.add(writePos);
        int start = (int) (writePos % BUFF_SIZE);
        if (start + size <= BUFF_SIZE) {
            sBuffer.writeSBufferData(buffer, 0, start, size);
            if (sBuffer.getSize() > BUFF_SIZE) {
                LoggerUtil.w("wrong process: " + sBuffer.getSize() + ", " + start + ", " + size);
            }
        } else {
            //xxxx--------xxxx
            int len0 = BUFF_SIZE - start;
            int len1 = size - len0;

            sBuffer.writeSBufferData(buffer, 0, start, len0);
            if (sBuffer.getSize() > BUFF_SIZE) {
                LoggerUtil.w("wrong process: " + sBuffer.getSize() + ", " + start + ", " + len0 + ", " + size);
            }
            sBuffer.writeSBufferData(buffer, len0, 0, len1);
            if (sBuffer.getSize() > BUFF_SIZE) {
                LoggerUtil.w("wrong process: " + sBuffer.getSize() + ", " + start + ", " + len1 + ", " + size);
            }
        }

        writePos += size;
        // Unlike the IDR path, the whole appended segment becomes readable at once.
        readMaxPos = writePos;
        gopEndPosList.add(writePos);

        isJam = false;
        // note: must call when write complete
        notifyAll();
    }


    /**
     * repeatedly concatenates the last GOP through {@link SliceParse} and writes it back
     */
    private class SpliceTask implements ITask<Boolean> {

        /**
         * Cleared only in call's finally block; readUseWaitMode and resetDataServer poll it.
         */
        private volatile boolean running = true;


        @Override
        public boolean isRunning() {
            return this.running;
        }


        @Override
        public void setRunning(boolean running) {

        }


        @Override
        public Boolean call() {
            running = true;
            SliceData data = new SliceData();
            try {
                LoggerUtil.d("concatSlice Thread start");
                int count = 0;
                int writelen0, writelen1, data_start, data_size;
                // The loop ends on interrupt, on an empty GOP list or after 100 successful
                // appends; an exception from sleep is swallowed and also ends it.
                while (!Thread.interrupted()) {
                    int len = gopEndPosList.size();
                    if (len < 1) {
                        LoggerUtil.e("wrong process");
                        break;
                    } else {
                        data.resetAndFreeSBuffer();

                        // Copies the last start/end pair out of the ring, splitting it in two when
                        // it wraps, just as readData does.
                        data_start = (int) (gopStartPosList.get(gopStartPosList.size() - 1) % BUFF_SIZE);
                        data_size = (int) (gopEndPosList.get(gopEndPosList.size() - 1) - gopStartPosList.get(gopStartPosList.size() - 1));

                        if (data_start + data_size <= BUFF_SIZE) {
                            data.writeData(sBuffer, data_start, data_size);
                        } else {
                            writelen0 = BUFF_SIZE - data_start;
                            writelen1 = data_size - writelen0;

                            data.writeData(sBuffer, data_start, writelen0);
                            data.writeData(sBuffer, 0, writelen1);
                        }
                        data.sliceSize = data.writeSize;
                        data.audioCodec = audioCodec;
                        data.videoFrameInterval = videoFrameInterval;
                        data.audioFrameInterval = audioFrameInterval;

                        // If the writer is too far ahead of the player, this pass writes nothing
                        // and retries after the sleep; only successful appends count toward 100.
                        if (canPushData(data.sliceSize)) {
                            SliceParse.getInstance().concatSlice(data);
                            pushData(data.getsBuffer(), data.writeSize);
                            data.resetAndFreeSBuffer();
                            count++;
                        }
                        if (count == 100) {
                            break;
                        }
                        Thread.sleep(50);
                    }
                }
            } catch (Exception ignored) {
            } finally {
                // Clearing running here lets waiting readers return a short read or -1, and lets
                // resetDataServer stop polling.
                running = false;
                LoggerUtil.d("concatSlice Thread exit ");
                data.resetAndFreeSBuffer();
            }
            return true;
        }


        @Override
        public void cleanup() {
        }

    }


    /**
     * Receives the read-error report from readAt, which calls it while holding the DataSource
     * monitor.
     */
    public interface CallBack {

        void notifyError();
    }

}
