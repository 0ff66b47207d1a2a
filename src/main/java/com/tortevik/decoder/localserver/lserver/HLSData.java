package com.tortevik.decoder.localserver.lserver;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tortevik.common.StreamBuffer;
import com.tortevik.common.task.ITask;
import com.tortevik.common.task.TaskManager;
import com.tortevik.common.utils.LoggerUtil;
import com.tortevik.decoder.abs.inner.PlayMode;
import com.tortevik.decoder.localserver.DecoderRuntime;
import com.tortevik.decoder.qtp.tparser.StreamOutput;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class HLSData {
    /**
     * Limits passed to manage.isJam: 3 while the splice task exists and 6 otherwise. SpliceTask
     * also pauses once 3 slices are readable.
     */
    private final static int CONCAT_MAX_NUM = 3;
    private final static int NORMAL_MAX_NUM = 6;

    private volatile boolean mEOS = false; //流是否结束

    private PlayMode mode;
    private final SliceCacheManage manage;
    /**
     * Created once in the constructor. reset and release free the buffers but never replace these
     * objects, and reset rebuilds the manager state over the same array.
     */
    private final SliceData[] sliceDataArray;

    private DecoderProxy decoderProxy;

    private CallBack callBack;

    /**
     * Non-null from signalEOS until reset or release. While it is set, isJam uses the tighter
     * limit and concatCacheLen reports cacheLen instead of 0.
     */
    private ITask<?> spliceSliceTask;

    /**
     * The slice being filled. It is taken from manage lazily and replaced after each makeSlice,
     * and after EOS SpliceTask keeps replacing it from its own thread.
     */
    private SliceData slice;
    /**
     * Stays true until checkSliceStreaming has copied the whole first chunk in dataPushMode 0;
     * reset sets it back.
     */
    private boolean firstSlice = true;

    /**
     * Set at the start of initServer, so pushes after three failed start attempts don't retry
     * until reset clears it.
     */
    private boolean dataServerReady = false;

    /**
     * Both are -1 until a frame carrying a video time arrives; isReady measures buffered time as
     * their difference.
     */
    private long videoStreamTimeMS = 0;
    private long videoStreamStartTimeMS = 0;

    private static final int SLICE_NUM = 8;

    /**
     * Sum of durationMS over the slices SpliceTask appended. It is zeroed when the task starts,
     * when it exits and on reset.
     */
    private volatile int cacheLen = 0;

    /**
     * Carries SpliceTask failures to the main thread, where CallBack.notifyError runs.
     */
    private final MessageHandler messageHandler;

    /**
     * callBack is assigned before checkStartServer, so a failed server start can already call
     * notifyError from inside this constructor. messageHandler is assigned last.
     */
    HLSData(CallBack callBack, PlayMode mode) {
        videoStreamTimeMS = -1;
        videoStreamStartTimeMS = -1;

        this.mode = mode;
        this.callBack = callBack;
        sliceDataArray = new SliceData[SLICE_NUM];

        for (int i = 0; i < SLICE_NUM; i++) {
            sliceDataArray[i] = new SliceData();
        }
        manage = new SliceCacheManage(sliceDataArray);

        checkStartServer();

        messageHandler = new MessageHandler(new WeakReference<>(this), Looper.getMainLooper());
    }

    /**
     * Holds HLSData only weakly, so a queued message doesn't keep it reachable. Any message,
     * whatever its what value, calls notifyError if the instance and its callback still exist.
     */
    private static class MessageHandler extends Handler {
        WeakReference<HLSData> hlsDataWeakReference;

        MessageHandler(WeakReference<HLSData> hlsDataWeakReference, Looper looper) {
            super(looper);
            this.hlsDataWeakReference = hlsDataWeakReference;
        }

        public void handleMessage(Message msg) {
            final HLSData hlsData = hlsDataWeakReference.get();
            if (hlsData != null
                    && hlsData.callBack != null) {
                hlsData.callBack.notifyError();
            }
        }
    }

    /**
     * Uses the runtime's current port, which initServer may have moved after a failed start. The
     * rn query value is the current time in milliseconds.
     */
    Object getSource() {
        if (mode  == PlayMode.L_HTTPS) {
            LoggerUtil.d("DecoderProxy https localsever");
            return "https://127.0.0.1:" + DecoderRuntime.getInstance().decoder_localserver_port + "/hls.m3u8?rn=" + System.currentTimeMillis();
        } else {
            return "http://127.0.0.1:" + DecoderRuntime.getInstance().decoder_localserver_port + "/hls.m3u8?rn=" + System.currentTimeMillis();
        }
    }

    /**
     * Marks end of stream, settles the slice being filled, and starts SpliceTask only if none
     * exists, so repeated calls start a single task.
     */
    void signalEOS() {
        mEOS = true;

        //any slice having out of eos. put it in list.
        if (slice != null) {
            // A partly filled slice numbered 2 or more is handed back through returnSlice, e.g.
            // number 3 with 4096 bytes written. An empty slice only has its buffer freed. A partly
            // filled slice numbered 0 or 1 is left as it is.
            if (slice.writeSize > 0 && slice.number >= 2) {
                manage.returnSlice(slice);
                LoggerUtil.d("has bad slice data");
            } else {
                if (slice.writeSize <= 0) {
                    slice.freeeSBuffer();
                    LoggerUtil.w("slice has ready, info: " + slice.number + ", " + slice.durationMS + ", " + slice.writeSize);
                }  else {
                    LoggerUtil.w("slice info: " + slice.number + ", " + slice.writeSize);
                }
            }
        }

        if (spliceSliceTask == null) {
            spliceSliceTask = TaskManager.getInstance().addTask(new SpliceTask());
        }
        LoggerUtil.d("DecoderProxy streamEOS: " + mEOS);
    }

    /**
     * Stops SpliceTask and polls isRunning every 5 ms before clearing the manager, stopping the
     * server and freeing every slice buffer.
     */
    public synchronized void release() {
        if (spliceSliceTask != null) {
            TaskManager.getInstance().stopTask(spliceSliceTask);
            while (spliceSliceTask.isRunning()) {
                try {
                    Thread.sleep(5);
                } catch (Exception e) {}
            }
            spliceSliceTask = null;
        }
        manage.clear();
        if (decoderProxy != null) {
            decoderProxy.stop();
        }
        if (sliceDataArray != null) {
            for (SliceData data : sliceDataArray) {
                data.resetAndFreeSBuffer();
            }
        }
        LoggerUtil.w("release end");
    }

    /**
     * Returns to the freshly constructed state but keeps the slice objects and the server
     * instance. Because decoderProxy stays non-null, the next push's initServer skips its start
     * loop and reports no error.
     */
    synchronized void reset() {
        if (spliceSliceTask != null) {
            TaskManager.getInstance().stopTask(spliceSliceTask);
            while (spliceSliceTask.isRunning()) {
                try {
                    Thread.sleep(5);
                } catch (Exception e) {}
            }
            cacheLen = 0;
            spliceSliceTask = null;
        }
        if (decoderProxy != null) {
            decoderProxy.reset();
        }
        slice = null;
        firstSlice = true;

        mEOS = false;

        dataServerReady = false;
        videoStreamTimeMS = -1;
        videoStreamStartTimeMS = -1;

        for (SliceData data : sliceDataArray) {
            data.resetAndFreeSBuffer();
        }
        manage.reset(sliceDataArray);
    }

    boolean canPushData() {
        return manage.canPushData();
    }

    /**
     * Returns 0 until signalEOS has started SpliceTask, since cacheLen only counts spliced slices.
     */
    int concatCacheLen() {
        return spliceSliceTask == null ? 0 : cacheLen;
    }

    public void pushData(StreamOutput output) {
        switch (this.mode) {
            case L_HTTP:
            case L_HTTPS:
                pushDataLive(output);
                break;
            default:
                LoggerUtil.w("ERROR PLAYMODE: " + mode);
                break;
        }
    }

    /**
     * Returns 0 when no server exists, e.g. before the first start or after three failed attempts.
     */
    long sendEndTimeMS() {
        if (decoderProxy == null) {
            return 0;
        }
        return decoderProxy.endSendTimeMS;
    }

    /**
     * Synchronized with reset and release. It records video time, makes sure the server is up,
     * lets checkSliceStreaming take the first chunk in mode 0, and otherwise writes the frame into
     * the current slice.
     */
    private synchronized void pushDataLive(StreamOutput output) {
        // A value of -1 marks output without a video time. The first real value fixes the start
        // that isReady measures from.
        if (output.videoStreamTimeMS != -1) {
            if (videoStreamStartTimeMS == -1) {
                videoStreamStartTimeMS = output.videoStreamTimeMS;
            }
            videoStreamTimeMS = output.videoStreamTimeMS;
        }
        checkStartServer();

        if (checkSliceStreaming(output)) {
            return;
        }

        //单帧视频push
        if (slice == null) {
            slice = manage.takeSliceForMake();
        }
        // A key frame closes the current slice only if that slice already began with a key frame
        // and either dataPushMode is 1, or it is 2 with slice number at least 2 or real duration
        // at least 5000 ms. For example, mode 2 with number 1 and 3200 ms keeps appending.
        if (output.isIDRFrame) {
            if (slice.startIFrame &&
                    (DecoderRuntime.getInstance().dataPushMode == 1 ||
                            (DecoderRuntime.getInstance().dataPushMode == 2 && (slice.number >= 2 || slice.realDurationMS >= 5000)))
                    ) {
                // Bytes before sliceStartPos finish the old slice. The bytes from sliceStartPos to
                // getSize open the next slice, which gets the old number plus one and is flagged
                // as starting with a key frame.
                slice.writeData(output.getSBuffer(), 0, output.sliceStartPos, output.videoStreamTimeMS, output, output.endPlayTimeMS);
                slice.sliceSize = slice.writeSize;
                slice.chunkIndex = output.chunkIndex;
                manage.makeSlice(slice);
                int number = slice.number + 1;
                slice = manage.takeSliceForMake();
                slice.startIFrame = true;
                slice.number = number;
                slice.writeData(output.getSBuffer(), output.sliceStartPos, output.getSize() - output.sliceStartPos, output.videoStreamTimeMS, output, output.endPlayTimeMS);
            } else {
                // When the key frame doesn't split, it is written whole, and from here on the
                // slice counts as starting with a key frame.
                slice.startIFrame = true;
                slice.writeData(output.getSBuffer(), 0, output.getSize(), output.videoStreamTimeMS, output, output.endPlayTimeMS);
            }
        } else {
            slice.writeData(output.getSBuffer(), 0, output.getSize(), output.videoStreamTimeMS, output, output.endPlayTimeMS);
        }
        // A finished chunk also closes a slice that holds data. Slices numbered 0 or 1 keep their
        // duration, a duration of 0 or less takes chunkDuration, and a positive one is raised to
        // at least 1000 ms: 600 becomes 1000, while 2500 stays.
        if (output.chunkDone
                && slice != null
                && slice.writeSize > 0) {
            if (slice.number < 2) {
                //过滤特殊内容
                LoggerUtil.i("use default duration: " + slice.number + ", " + slice.durationMS);
            } else if (slice.durationMS <= 0) {
                slice.durationMS = output.chunkDuration;
            } else {
                if (slice.durationMS < 1000) {
                    slice.durationMS = 1000;
                }
            }
            slice.sliceSize = slice.writeSize;
            slice.chunkIndex = output.chunkIndex;

            manage.makeSlice(slice);

            int number = slice.number + 1;
            slice = manage.takeSliceForMake();
            slice.number = number;
        }
    }

    private void checkStartServer() {
        if (!dataServerReady) {
            initServer();
            LoggerUtil.d("performancetest after init server.");
        }
    }

    /**
     * Tries up to three times to start DecoderProxy. Each IOException stops that instance, moves
     * the port up by one with a wrap from 65535 to 20001, and stores the new port through
     * setLocalServerPortLC. For example, a failure on 65534 gives 65535, which wraps to 20001.
     */
    private void initServer() {
        dataServerReady = true;

        int port = DecoderRuntime.getInstance().decoder_localserver_port;
        int retryCount = 0;
        boolean bStart = true;
        int maxRetryCount = 3;
        while (decoderProxy == null && retryCount < maxRetryCount) {
            retryCount++;

            decoderProxy = new DecoderProxy(manage, this.mode, port, "127.0.0.1");
            try {
                if (mode == PlayMode.L_HTTPS) {
                    // In HTTPS mode the server gets an SSL socket factory before start is called.
                    decoderProxy.makeSecure(decoderProxy.makeSSLSocketFactory("password".toCharArray()));
                }
                decoderProxy.start();
                bStart = true;
            } catch (IOException e) {
                bStart = false;
                ++port;
                if (port >= 65535) {
                    port = 20001;
                }
                DecoderRuntime.getInstance().setLocalServerPortLC(port);
                if (decoderProxy != null) {
                    decoderProxy.stop();
                    decoderProxy = null;
                }
            }
        }
        // bStart reflects only the last attempt, so notifyError fires only when all three attempts
        // failed.
        if (!bStart && this.callBack != null) {
            callBack.notifyError();
        }
    }

    /**
     * Ready when the manager has a readable slice and either dataPushMode is 0 or the buffered
     * video span reaches decoder_starting_cache_time. For example, start 1000 and now 3500 give
     * 2500, which is ready against a threshold of 2000.
     */
    boolean isReady() {
        boolean bReady;
        if (manage.isSliceValidForRead()
                && (videoStreamTimeMS - videoStreamStartTimeMS >= DecoderRuntime.getInstance().decoder_starting_cache_time ||
                        DecoderRuntime.getInstance().dataPushMode == 0)) {
            bReady = true;
        } else {
            bReady = false;
        }
        if (bReady) {
            LoggerUtil.d("starting cache time: "+ (videoStreamTimeMS - videoStreamStartTimeMS) + ", " + DecoderRuntime.getInstance().decoder_starting_cache_time) ;
        }
        return bReady;
    }

    String getInfo() {
        return null;
    }

    /**
     * The limit depends on whether the splice task exists.
     */
    boolean isJam() {
        return manage.isJam(spliceSliceTask == null ? NORMAL_MAX_NUM : CONCAT_MAX_NUM);
    }

    /**
     * Works only in dataPushMode 0, for the first chunk with a known size and duration. The slice
     * is given to manage before any bytes are written, with sliceSize preset to chunkSize. It
     * returns true whenever it consumed the output, so pushDataLive skips frame slicing.
     */
    private boolean checkSliceStreaming(StreamOutput output) {
        if (firstSlice && output.chunkSize > 0 && output.chunkDuration > 0
                && DecoderRuntime.getInstance().dataPushMode == 0) {
            if (slice == null) {
                slice = manage.takeSliceForMake();
                slice.chunkIndex = output.chunkIndex;
                slice.sliceSize = output.chunkSize;
                LoggerUtil.d("first slice info {" + output.chunkDuration + ", " + slice.sliceSize + "}");
                manage.makeSlice(slice);
            }
            slice.writeData(output.getSBuffer(), 0, output.getSize());
            if (output.chunkDone) {
                firstSlice = false;
                // On chunkDone a byte count that differs from the announced size is logged and
                // writeSize is forced to sliceSize; for example, 98000 bytes written of 100000
                // reports 100000.
                if (slice.writeSize != slice.sliceSize) {
                    LoggerUtil.e("size info: " + slice.writeSize + ", " + slice.sliceSize + ", " + output.chunkSize);
                    slice.writeSize =slice.sliceSize;
                }
                int number = slice.number + 1;
                slice = manage.takeSliceForMake();
                slice.number = number;
            }
            return true;
        }
        return false;
    }

    boolean checkNoTSRequest(int noRequestMS) {
        if (decoderProxy == null) {
            return false;
        }
        return decoderProxy.checkNoTSRequest(noRequestMS);
    }

    public interface CallBack {
        void notifyError();
    }

    /**
     * Runs on the TaskManager after EOS. setRunning is ignored: running is true from construction
     * and becomes false only when call exits.
     */
    private class SpliceTask implements ITask<Boolean> {
        private volatile boolean running = true;

        @Override
        public void setRunning(boolean bRunning) { }

        @Override
        public boolean isRunning() {
            return running;
        }

        @Override
        public Boolean call() {
            running = true;
            try {
                LoggerUtil.d("concatSlice Thread start");
                cacheLen = 0;
                int maxLoopCount = 20;
                int loopCount = 0;

                // In mode 0 the simple parser's start PTS is set to 0 once, before any
                // concatenation.
                if (DecoderRuntime.getInstance().dataPushMode == 0) {
                    SliceParseSimple.getInstance().initStartPTS(0);
                }

                // Each round waits 50 ms while three or more slices are readable, or while the
                // last read slice is missing or empty. Otherwise it builds the next slice from
                // that slice.
                while (!Thread.interrupted()) {
                    if (manage.getValidSliceNumForRead() >= CONCAT_MAX_NUM) {
                        Thread.sleep(50);
                        continue;
                    }

                    SliceData lastSlice = manage.getLastReadSlice();

                    if (lastSlice == null || lastSlice.getsBuffer() == null
                            || lastSlice.getsBuffer().getSize() <= 0) {
                        LoggerUtil.w("wrong process: " + lastSlice + ", ");
                        Thread.sleep(50);
                        continue;
                    }

                    StreamBuffer.SBuffer sBuffer = lastSlice.getsBuffer();


                    // The buffer from copyBuffer goes into the slice being filled, which then
                    // receives the last slice's codec and frame-interval data before
                    // concatenation.
                    StreamBuffer.SBuffer newSBuffer = StreamBuffer.getInstance().copyBuffer(sBuffer);
                    slice.setSBuffer(newSBuffer);

                    // Only slices numbered 2 or more take the last slice's duration.
                    if (slice.number < 2) {
                        //过滤特殊内容
                        LoggerUtil.i("use default duration: " + slice.number + ", " + slice.durationMS);
                    } else {
                        slice.durationMS = lastSlice.durationMS;
                    }
                    slice.audioCodec = lastSlice.audioCodec;
                    slice.videoFrameInterval = lastSlice.videoFrameInterval;
                    slice.audioFrameInterval = lastSlice.audioFrameInterval;

                    boolean bSuccess;
                    if (DecoderRuntime.getInstance().dataPushMode == 0) {
                        bSuccess = SliceParseSimple.getInstance().concatSlice(slice);
                    } else {
                        bSuccess = SliceParse.getInstance().concatSlice(slice);
                    }
                    // A failed concat posts a message whose handler calls notifyError on the main
                    // thread, then ends the task.
                    if (!bSuccess) {
                        LoggerUtil.w("concat wrong");

                        messageHandler.obtainMessage(-22).sendToTarget();
                        return false;
                    }


                    cacheLen += slice.durationMS;

                    slice.chunkIndex = lastSlice.chunkIndex;
                    slice.writeSize = lastSlice.writeSize;
                    slice.sliceSize = lastSlice.sliceSize;
                    // The play end moves forward one slice: a last slice ending at 40000 ms with
                    // 4000 ms duration gives 44000.
                    slice.endPlayTimeMS = lastSlice.endPlayTimeMS + lastSlice.durationMS;

                    manage.makeSlice(slice);

                    int number = slice.number + 1;
                    slice = manage.takeSliceForMake();
                    slice.number = number;

                    ++loopCount;
                    // The task stops on its own after 20 appended slices.
                    if (loopCount >= maxLoopCount) {
                        break;
                    }

                    Thread.sleep(50);
                }
            } catch (InterruptedException e) {
            } catch (Exception e) {
                e.printStackTrace();
                LoggerUtil.d("concatSlice Thread exit Exception");
                messageHandler.obtainMessage(-22).sendToTarget();
                return false;
            } finally {
                // Runs on every exit path, so isRunning turns false and concatCacheLen drops back
                // to 0.
                running = false;
                cacheLen = 0;
                LoggerUtil.d("concatSlice Thread exit normal");
            }
            return true;
        }

        @Override
        public void cleanup() { }
    }
}
