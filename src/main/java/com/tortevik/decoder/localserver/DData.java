/*
 * DData sits between a producer that fills a four-slot ring of TSInput buffers and a background
 * DataThreadTask that reads those slots, feeds them to a Remuxer and pushes the output into a
 * DataServer (DataSourceServer or HLSServer, chosen by play mode). Control flows through the
 * volatile dataState: callers of reset, release, setPlayStop and getAndSetSeekChunk change it
 * under dataLock, the task loop polls it every 5 ms, and dequeueWriteBuf finishes the reset
 * handshake on the writer side. check, fed with the current play time, moves playStream along
 * outpusStreamList and inputStreamList as streams end, and prunes old chunk and GOP entries. A
 * writer must call dequeueWriteBuf, fill the returned buffer, then pass that same object to
 * queueWriteBuf before asking for another.
 */
package com.tortevik.decoder.localserver;

import com.tortevik.common.TSInput;
import com.tortevik.common.task.ITask;
import com.tortevik.common.task.TaskManager;
import com.tortevik.common.utils.LoggerUtil;
import com.tortevik.common.utils.TimerMS;
import com.tortevik.decoder.abs.inner.BuffState;
import com.tortevik.decoder.abs.inner.DataServer;
import com.tortevik.decoder.abs.inner.DataState;
import com.tortevik.decoder.abs.inner.IDecoderDataCallback;
import com.tortevik.decoder.abs.inner.MediaState;
import com.tortevik.decoder.abs.inner.PlayState;
import com.tortevik.decoder.abs.inner.SearchRule;
import com.tortevik.decoder.localserver.datasrc.DataSourceServer;
import com.tortevik.decoder.localserver.lserver.HLSServer;
import com.tortevik.decoder.player.mp.Timer;
import com.tortevik.decoder.qtp.tparser.Remuxer;
import com.tortevik.decoder.qtp.tparser.StreamOutput;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 负责数据切分、送流等操作
 */
public class DData {
    /**
     * Number of TSInput slots in cycleBuf; readNum and writeNum pick a slot modulo this, and the
     * writer is refused a slot once writeNum - readNum reaches it.
     */
    private static final int BUF_NUM = 4;
    /**
     * check prunes the play stream's chunk and GOP lists at most once per this many milliseconds
     * of play time (20000 ms).
     */
    private static final int REMOTE_LIST_TIME = 20 * 1000;
    /**
     * Guards dataState transitions that can race between the task thread and outside callers, and
     * the seek and reset fields they touch together.
     */
    private final Object dataLock = new Object();
    private volatile DataState dataState = DataState.UNKNOWN;
    /**
     * Returned by playStream() in place of null, so callers always get an object.
     */
    private final StreamInfo emptyPlayStream = new StreamInfo();
    /**
     * Created by the task's first iteration and replaced by it when the play mode changes;
     * volatile so outside callers see the new server.
     */
    private volatile DataServer dataServer;
    /**
     * Counters that only grow while streaming; the slot is counter % BUF_NUM. Only dequeueWriteBuf
     * sets both back to 0, while leaving RESETING.
     */
    private volatile int readNum, writeNum;
    private volatile boolean isRunning = false;
    /**
     * Set when the task loop ends on an unexpected exception; reset() then starts a new task.
     */
    private volatile boolean threadException = false;
    /**
     * Latest Stream built from written buffers; inputStreamList keeps all of them in write order,
     * and its head must match playStream in check.
     */
    private Stream inputStream = null;
    /**
     * Stream currently being played; check keeps it equal to the head of outpusStreamList.
     */
    private StreamInfo playStream = null;
    private final List<Stream> inputStreamList = new ArrayList<>();
    /**
     * StreamInfo objects in the order the task produced output for them; the task appends under
     * this list's monitor while check reads and removes.
     */
    private final List<StreamInfo> outpusStreamList = new ArrayList<>();
    /**
     * GOP start chosen by setGOPPTS, as a 90 kHz PTS and its GOP index; -1 means none. innerReset
     * leaves these alone, so the START_RESET step in the task seeks the remuxer to this PTS; only
     * reset() and setGOPPTS clear them.
     */
    private long streamStartPTS_T = -1;
    private int streamStartIndex_T = -1;
    /**
     * Play time at which clearInvalidList last ran.
     */
    private int preCheckPlayTime;
    /**
     * endPlayChunk is the last chunk the task feeds before EOS; startSeekChunk is the next start
     * point computed by getAndSetSeekChunk, handed out again until innerReset clears it.
     */
    private SeekChunk endPlayChunk;
    private SeekChunk startSeekChunk;
    /**
     * Play time from the latest check; the task uses it to compute buffer lengths, and 0 means
     * none since the last reset.
     */
    private volatile int curPlayTime = 0;
    /**
     * buffLenMS is the reading stream's playEnd minus play time; mediaBufLenMS is the server's
     * sendTimeMS minus play time.
     */
    private volatile int buffLenMS = 0, mediaBufLenMS = 0;
    private final TSInput[] cycleBuf = new TSInput[BUF_NUM];
    /**
     * Slot handed out by dequeueWriteBuf and not yet returned; queueWriteBuf rejects any other
     * object.
     */
    private TSInput useInput;
    private final IDecoderDataCallback callback;
    private final PlayState playState;
    /**
     * Handle to the running task; reset() replaces it after the loop has died from an exception.
     */
    private ITask<?> dataTask;

    /**
     * Buffers are allocated once and reused for the object's lifetime. The task is started at once
     * in state UNKNOWN and creates the DataServer on its first iteration, so dataServer is null
     * until then.
     */
    DData(IDecoderDataCallback callback, PlayState playState) {
        for (int i = 0; i < BUF_NUM; i++) {
            cycleBuf[i] = new TSInput();
        }
        this.callback = callback;
        this.playState = playState;
        dataTask = TaskManager.getInstance().addTask(new DataThreadTask());
    }

    /**
     * Runs the read, remux and push loop in call(). setRunning and cleanup do nothing and
     * isRunning always reports true, so the loop ends only on interrupt, the EXIT state or an
     * exception.
     */
    private class DataThreadTask implements ITask<Boolean> {
        @Override
        public void setRunning(boolean running) {
        }

        @Override
        public void cleanup() {
        }

        @Override
        public boolean isRunning() {
            return true;
        }

        /**
         * Starts a new StreamInfo from the identity and chunk of the given input; used whenever
         * the loop treats input as the start of a new output stream.
         */
        private StreamInfo addNewStreamInfo(TSInput input) {
            StreamInfo streamInfo = new StreamInfo();
            streamInfo.initStreamInfo(input);
            return streamInfo;
        }

        /**
         * The first output for a StreamInfo (codecInfoReference still null) initializes its remux
         * info and fires notifyReady once. DRM is reported when drmType is not 1 and differs from
         * the stored one: stored 0 and output 2 notifies, and a later output with 2 again does
         * not. The output is then copied into the StreamInfo.
         */
        private void parseOutputStream(StreamOutput output, StreamInfo streamInfo) {
            if (streamInfo.codecInfoReference == null) {
                streamInfo.initRemuxInfo(output);
                callback.notifyReady(streamInfo);
            }

            // 处理DRM信息
            int drmType = output.drmType;
            if (drmType != 1 && drmType != streamInfo.drmType) {
                streamInfo.drmInfo = output.drmInfo;
                streamInfo.drmType = drmType;
                callback.notifyDRMReady(streamInfo);
            }

            streamInfo.copy(output);
        }

        /**
         * Handles the outside request seen as keyEvent 2: the server is released and rebuilt when
         * the play mode changed, otherwise only reset. Key event 3 is then written under the
         * playState monitor.
         */
        private void resetDataServerAndUpdataKeyEvent() {
            //如果playMode变化了，那么需要对DataServer重新初始化
            if (dataServer.getPlayMode() != playState.playMode()) {
                dataServer.release();
                //根据目标模式重新初始化
                if (playState.playMode().isDataSource()) {
                    dataServer = new DataSourceServer(callback, playState.playMode());
                } else {
                    dataServer = new HLSServer(callback, playState.playMode());
                }
            } else {
                dataServer.reset();
            }
            LoggerUtil.i("reset dataServer end");
            synchronized (playState) {
                playState.setKetEvent(3);
            }
        }

        /**
         * Each pass sleeps 5 ms, acts on dataState, then handles at most one ring slot: detect
         * stream change or chunk jump, remux, handle errors, record the output stream, push to the
         * server with back-pressure, and free the slot. writtenStream owns the current input;
         * readingStream is the stream whose output was last pushed.
         */
        @Override
        public Boolean call() {
            Thread.currentThread().setName("DataThreadTask");
            isRunning = true;
            Remuxer remuxer = new Remuxer();
            LoggerUtil.d("DDataThread start");
            int initPlayTime = 0;
            long initTimeMS = TimerMS.getTimeMS();
            StreamInfo readingStream = null;
            StreamInfo writtenStream = null;
            boolean hasWritingChunk = false;
            try {
                while (!Thread.interrupted()) {
                    try {
                        // Paces the loop and is where an interrupt from stopTask surfaces as
                        // InterruptedException, which ends the loop.
                        Thread.sleep(5);
                        switch (dataState) {
                            // First pass only: build the server for the current play mode and move
                            // to IDEL; the writer's next dequeueWriteBuf moves the state on to
                            // INITED.
                            case UNKNOWN:
                                dataState = DataState.IDEL;

                                if (playState.playMode().isDataSource()) {
                                    dataServer = new DataSourceServer(callback, playState.playMode());
                                } else {
                                    dataServer = new HLSServer(callback, playState.playMode());
                                }
                                hasWritingChunk = false;
                                break;
                            case INITED:
                            case WAIT_EOS_WRITE:
                                /* 正常状态, 读取BUF */
                                hasWritingChunk = true;
                                break;
                            // Clears outputs, resets the remuxer and seeks it to streamStartPTS_T
                            // (-1 when no GOP seek is pending), then hands over to RESETING. The
                            // writer side finishes the reset in dequeueWriteBuf by clearing the
                            // ring. Both local stream references are dropped so the next input
                            // starts a fresh StreamInfo.
                            case START_RESET:
                                buffLenMS = mediaBufLenMS = 0;
                                //reset outputList
                                outpusStreamList.clear();
                                //reset remuxer
                                remuxer.reset();
                                remuxer.setSpeed(playState.streamSpeed);
                                remuxer.seekToPTS(streamStartPTS_T);
                                dataState = DataState.RESETING;
                                LoggerUtil.d("DDataThread reset success: " + streamStartIndex_T + ", " + streamStartPTS_T);
                                readingStream = null;
                                hasWritingChunk = false;
                                writtenStream = null;
                                break;
                            // Reads on until the reading stream passes endPlayChunk. With
                            // endPlayChunk.index 12, reading chunk 12 not yet done keeps reading;
                            // chunk 12 done, or chunk 13, signals EOS to the server and stream and
                            // moves to EOS_WAIT_RESET.
                            case WAIT_EOS_READ:
                                // Nothing has been pushed yet, so there is no stream to compare
                                // and no slot is read.
                                if (readingStream == null) {
                                    break;
                                }
                                if (readingStream.chunkIndex > endPlayChunk.index ||
                                        (readingStream.chunkIndex == endPlayChunk.index && readingStream.chunkDone)) {
                                    LoggerUtil.d("stream parse EOS");
                                    dataServer.signalEOS();
                                    readingStream.notifyEOS(true, true);
                                    // Checked under dataLock so the EOS state does not overwrite a
                                    // START_RESET or EXIT that reset or release set concurrently.
                                    synchronized (dataLock) {
                                        if (!Thread.interrupted() && dataState != DataState.START_RESET && dataState != DataState.EXIT) {
                                            dataState = DataState.EOS_WAIT_RESET;
                                        }
                                    }
                                    hasWritingChunk = false;
                                } else {
                                    hasWritingChunk = true;
                                }
                                break;
                            case EXIT:
                                LoggerUtil.d("DDataThread exit");
                                return true;
                            default:
                                /* 其它状态不读取BUF */
                                hasWritingChunk = false;
                                break;
                        }

                        /*********************************************** 外部状态检测 ********************************************/
                        if (playState.keyEvent() == 2) {
                            resetDataServerAndUpdataKeyEvent();
                        }

                        // 更新buff长度
                        if (curPlayTime > 0 && readingStream != null && dataServer != null) {
                            updataBuf(readingStream, dataServer, curPlayTime);
                        }

                        /*********************************************** DDATA状态检测 ********************************************/
                        if (!hasWritingChunk) {
                            continue;
                        }

                        // The slot is only peeked here; queueReadBuf advances readNum after it is
                        // processed. Each continue that skips queueReadBuf leaves the same slot to
                        // be retried next pass.
                        TSInput tsInput = dequeueReadBuf();
                        if (tsInput == null) {
                            continue;
                        }

                        // 错误流处理
                        if (tsInput.streamName == -1 || tsInput.streamId.isEmpty()) {
                            LoggerUtil.e("ERROR PROCESS: " + tsInput.streamName + ", " + tsInput.streamId);
                            queueReadBuf();
                            continue;
                        }

                        // 处理流切换
                        if (writtenStream == null) {
                            writtenStream = addNewStreamInfo(tsInput);
                        } else if (writtenStream.streamName != tsInput.streamName ||
                                !writtenStream.streamId.equals(tsInput.streamId) ||
                                writtenStream.videoInAdId != tsInput.videoInAdId) {
                            if (DecoderRuntime.getInstance().decoder_smooth_switch_enable &&
                                    (writtenStream.streamName == tsInput.streamName ||
                                            (writtenStream.streamName == 1 && playState.playSpeed == -1.0F &&
                                                    playState.streamSpeed == 1.0F && tsInput.trackId.isEmpty()))) {
                                writtenStream.notifyEOS(false, false);
                                writtenStream = addNewStreamInfo(tsInput);
                            } else {
                                //reset remuxer
                                //stuck wait player reset
                                if (stuckWaitPlayerResetStart(writtenStream)) {
                                    if (!stuckWaitPlayerResetEnd()) {
                                        continue;
                                    }

                                    writtenStream = addNewStreamInfo(tsInput);
                                    remuxer.reset();
                                    remuxer.setSpeed(playState.streamSpeed);
                                    remuxer.seekToPTS(streamStartPTS_T);
                                } else {
                                    continue;
                                }
                            }
                        } else if (writtenStream.chunkIndex + 1 != tsInput.chunkIndex &&
                                writtenStream.chunkIndex != tsInput.chunkIndex) {
                            //跳chunk了，等待渲染卡顿
                            //stuck wait player reset
                            if (stuckWaitPlayerResetStart(writtenStream)) {
                                if (!stuckWaitPlayerResetEnd()) {
                                    continue;
                                }

                                writtenStream = addNewStreamInfo(tsInput);
                                remuxer.reset();
                                remuxer.setSpeed(playState.streamSpeed);
                                LoggerUtil.d("jump chunk end");
                            } else {
                                continue;
                            }
                        }

                        /*********************************************** remux ********************************************/
                        // 解协议
                        StreamOutput output = remuxer.feedData(tsInput);

                        if (output == null) {
                            queueReadBuf();
                            continue;
                        }

                        // Remux error: the stream keeps the output's DRM info, the error type is
                        // reported through the callback, and the state moves to ERROR_WAIT_RESET
                        // unless a reset or exit is already pending.
                        if (output.errType != 0) {
                            LoggerUtil.d("output check, data error: " + tsInput.streamId + ", " + tsInput.chunkIndex);
                            queueReadBuf();
                            // 处理DRM信息
                            writtenStream.drmType = output.drmType;
                            writtenStream.drmInfo = output.drmInfo;
                            if (Monitor.getInstance().checkH264PlayState) {
                                JSONObject dataError = new JSONObject();
                                // The record is handed to the monitor before its fields are filled
                                // in; the fields are then put on that same object.
                                Monitor.getInstance().recordError(dataError);
                                try {
                                    dataError.put("type", "remuxer error");
                                    dataError.put("sysTime", System.currentTimeMillis());
                                    dataError.put("streamId", output.streamId);
                                } catch (Exception ignored) {
                                }
                            }

                            // 上报callback 关闭流
                            callback.notifyStreamError(writtenStream, output.errType);
                            synchronized (dataLock) {
                                if (dataState != DataState.START_RESET && dataState != DataState.EXIT) {
                                    dataState = DataState.ERROR_WAIT_RESET;
                                }
                            }
                            continue;
                        }

                        // 底层解析需要reset的情况
                        if (output.needReset) {
                            if (readingStream != null && writtenStream.getBpbytes() <= 0) {
                                LoggerUtil.d("wait reset start: " + readingStream.streamId + ", " + writtenStream.streamId);
                                StreamInfo[] arrs = new StreamInfo[]{readingStream, writtenStream};
                                callback.notifySpliceFailed(arrs);
                                // 等待渲染卡顿
                                if (!stuckWaitPlayerResetStart(readingStream) || !stuckWaitPlayerResetEnd()) {
                                    continue;
                                }

                                if (readingStream == writtenStream) {
                                    writtenStream = addNewStreamInfo(tsInput);
                                } else {
                                    LoggerUtil.w("eee");
                                }
                                LoggerUtil.d("wait reset end");
                            } else {
                                LoggerUtil.w("chunk has pushed, call error start");
                                queueReadBuf();
                                // 上报callback 关闭流
                                callback.notifyStreamError(writtenStream, output.errType);
                                synchronized (dataLock) {
                                    if (dataState != DataState.START_RESET && dataState != DataState.EXIT) {
                                        dataState = DataState.ERROR_WAIT_RESET;
                                    }
                                }
                                LoggerUtil.w("chunk has pushed, call error end");
                                continue;
                            }
                        }

                        //更新输出流信息
                        if (readingStream != writtenStream || readingStream == null) {
                            //有新流加入
                            synchronized (outpusStreamList) {
                                outpusStreamList.add(writtenStream);
                            }
                        }
                        readingStream = writtenStream;

                        /*********************************************** push ********************************************/
                        parseOutputStream(output, readingStream);

                        // first frame push, notify
                        while (playState.keyEvent() < 4 && stuckWaitPlayerResetEnd()) {
                            updataBuf(readingStream, dataServer, curPlayTime);
                            if (playState.keyEvent() == 3) {
                                synchronized (playState) {
                                    playState.setKetEvent(4);
                                }
                                LoggerUtil.i("first frame push to server");
                            }
                        }

                        // 等待没数据可以解析或者数据下发错误
                        if (dataState != DataState.START_RESET && dataState != DataState.EXIT) {
                            //等待播放器消耗数据
                            while (getMediaBuffLen() >= DecoderRuntime.getInstance().getDecoderBuffMaxLen()) {
                                updataBuf(readingStream, dataServer, curPlayTime);
                                if (playState.buffState() == BuffState.STUCK_WAIT) {
                                    // initTimeMS of -1 means an increase was just made and another
                                    // is not allowed until the re-arm step below runs.
                                    if (initTimeMS != -1 && TimerMS.getTimeMS() - initTimeMS >= 10000) {
                                        if (DecoderRuntime.getInstance().getDecoderBuffMaxLen() <= DecoderRuntime.getInstance().decoder_buff_max_gap_len) {
                                            //渐进式调整buff长度
                                            initPlayTime = Timer.getInstance().getPlayTime_270();
                                            DecoderRuntime.getInstance().decoder_buff_increase += 10 * 1000;
                                            initTimeMS = -1;
                                        } else {
                                            LoggerUtil.d("output check, data stuck: " + tsInput.streamId + ", " + tsInput.chunkIndex);
                                            queueReadBuf();
                                            // 处理DRM信息
                                            readingStream.drmType = output.drmType;
                                            readingStream.drmInfo = output.drmInfo;
                                            if (Monitor.getInstance().checkH264PlayState) {
                                                JSONObject dataError = new JSONObject();
                                                Monitor.getInstance().recordError(dataError);
                                                try {
                                                    dataError.put("type", "push data error");
                                                    dataError.put("sysTime", System.currentTimeMillis());
                                                    dataError.put("detail", "remuxer cannot push data");
                                                } catch (Exception ignored) {
                                                }
                                            }

                                            callback.notifyStreamError(readingStream, -5);
                                            synchronized (dataLock) {
                                                if (dataState != DataState.START_RESET && dataState != DataState.EXIT) {
                                                    dataState = DataState.ERROR_WAIT_RESET;
                                                }
                                            }
                                        }
                                    }
                                    break;
                                }

                                if (dataState != DataState.START_RESET && dataState != DataState.EXIT) {
                                    Thread.sleep(50);
                                } else {
                                    break;
                                }
                            }

                            // An error state set while waiting also drops the output; that branch
                            // already consumed the slot.
                            if (dataState == DataState.START_RESET || dataState == DataState.EXIT || dataState == DataState.ERROR_WAIT_RESET) {
                                continue;
                            }

                            // canPushData gates on the output's byte size; when refused, the loop
                            // polls every 5 ms, keeping buffer lengths current, until there is
                            // room or a reset or exit is requested.
                            if (dataServer.canPushData(output.getSize())) {
                                dataServer.pushData(output);
                            } else {
                                while (!dataServer.canPushData(output.getSize()) && dataState != DataState.START_RESET && dataState != DataState.EXIT) {
                                    Thread.sleep(5);
                                    updataBuf(readingStream, dataServer, curPlayTime);
                                }

                                if (dataState == DataState.START_RESET || dataState == DataState.EXIT) {
                                    continue;
                                }

                                if (dataServer.canPushData(output.getSize())) {
                                    dataServer.pushData(output);
                                }
                            }
                        } else {
                            continue;
                        }
                        // Re-arms the buffer increase after 10 s of further play: an increase at
                        // play time 50000 allows initTimeMS to be set again at 60000. If play time
                        // went backwards below initPlayTime, the baseline is moved to the new time
                        // instead.
                        if (initTimeMS == -1) {
                            if (initPlayTime > Timer.getInstance().getPlayTime_270()) {
                                LoggerUtil.w("has reset");
                                initPlayTime = Timer.getInstance().getPlayTime_270();
                            } else if (Timer.getInstance().getPlayTime_270() - initPlayTime >= 10000) {
                                initTimeMS = TimerMS.getTimeMS();
                            }
                        }
                        // The slot is freed only after its output was pushed, so the writer cannot
                        // refill it while it is still in use.
                        queueReadBuf();
                    } catch (InterruptedException e) {
                        LoggerUtil.d("Interrupt Thread");
                        break;
                    } catch (Exception e) {
                        threadException = true;
                        e.printStackTrace();
                        if (callback != null) {
                            callback.notifyStreamError(playStream(), -6);
                        }
                        LoggerUtil.w("invalid Exception");
                        break;
                    }
                }
            } finally {
                // Runs on every exit path. isRunning is cleared in an inner finally, so release(),
                // which waits on it, sees false only after this cleanup ran, even when the server
                // reset throws.
                remuxer.reset();
                try {
                    dataServer.reset();
                } finally {
                    isRunning = false;
                }
            }
            LoggerUtil.d("exit");
            return true;
        }

        /**
         * Sends EOS to the server and a reset-type EOS to the stream, then polls every 5 ms while
         * the stream still has needResetPlayer set and is not closed; check sets close when it
         * moves past the stream. Exceptions, interrupts included, end the wait silently. Returns
         * false when a reset or exit was requested.
         */
        private boolean stuckWaitPlayerResetStart(StreamInfo readingstream) {
            // 渲染卡顿处理
            dataServer.signalEOS();
            //播放器消耗完所有音视频内容
            readingstream.notifyEOS(false, true);
            try {
                while (readingstream.needResetPlayer &&
                        !readingstream.close &&
                        dataState != DataState.START_RESET &&
                        dataState != DataState.EXIT) {
                    Thread.sleep(5);
                    updataBuf(readingstream, dataServer, curPlayTime);
                }
            } catch (Exception e) {
            }

            if (dataState == DataState.EXIT || dataState == DataState.START_RESET) {
                return false;
            }

            return true;
        }

        /**
         * Waits while keyEvent is 1, then serves a pending keyEvent 2 by resetting the server.
         * Returns false if a reset or exit is pending before or after that, so callers abandon the
         * current input.
         */
        private boolean stuckWaitPlayerResetEnd() {
            while (true) {
                try {
                    if (playState.keyEvent() == 1 && dataState != DataState.EXIT && dataState != DataState.START_RESET) {
                        Thread.sleep(5);
                        continue;
                    }
                } catch (Exception e) {
                }

                if (dataState == DataState.EXIT ||
                        dataState == DataState.START_RESET) {
                    return false;
                }
                break;
            }

            if (playState.keyEvent() == 2) {
                resetDataServerAndUpdataKeyEvent();
            }

            // 如果此时需要reset，重新reset
            if (dataState == DataState.EXIT ||
                    dataState == DataState.START_RESET) {
                return false;
            }

            return true;
        }

        /**
         * Either value may be negative when play time is past the end. Example: playEnd 30000 at
         * time 25000 gives buffLenMS 5000.
         */
        private void updataBuf(StreamInfo info, DataServer server, int time) {
            if (info != null) {
                buffLenMS = (int) (info.playEnd() - time);
            }

            if (server != null) {
                mediaBufLenMS = (int) (server.sendTimeMS() - time);
            }
        }
    }

    /*********************************************************** check process(monitor) ***********************************************************/
    private boolean dataStateInvalid() {
        return dataState == DataState.UNKNOWN ||
                dataState == DataState.START_RESET ||
                dataState == DataState.EXIT;
    }

    /**
     * Called with the current play time and window start. It checks that playStream matches the
     * heads of both lists, then handles the end of the playing stream. With a player reset it
     * either fully resets or steps to the next stream; without one it switches seamlessly at
     * endPlayTime. It also adopts the first output when nothing plays yet and prunes old entries
     * every REMOTE_LIST_TIME.
     */
    public void check(int playTime, int windowStartTime) {
        // 非解析状态
        if (dataStateInvalid()) {
            return;
        }

        curPlayTime = playTime;
        StreamInfo _playStream = this.playStream;
        if (_playStream != null) {
            // 校验解析流是否合法
            if (inputStreamList.isEmpty() || outpusStreamList.isEmpty()) {
                return;
            }

            // 校验播放流与输入/输出流是否一致
            if (_playStream != outpusStreamList.get(0) ||
                    !_playStream.streamId.equals(inputStreamList.get(0).streamId) ||
                    _playStream.videoInAdId != inputStreamList.get(0).videoInAdId) {
                LoggerUtil.e("ERROR PROCESS: " + _playStream + ", " + outpusStreamList.get(0));
                LoggerUtil.e("ERROR PROCESS: " + _playStream.streamId + ", " + inputStreamList.get(0).streamId);

                if (Monitor.getInstance().checkH264PlayState) {
                    JSONObject dataError = new JSONObject();
                    Monitor.getInstance().recordError(dataError);
                    try {
                        dataError.put("type", "stream switch error");
                        dataError.put("sysTime", System.currentTimeMillis());
                        dataError.put("detail", "PROCESS_ERROR");
                    } catch (Exception ignored) {
                    }
                }

                callback.notifyStreamError(_playStream, -6);
                return;
            }

            // Ends a stream that needs a player reset once the player is stuck, stopped or further
            // on, play time is within 120 ms (4 * 30) of endPlayTime, or 1000 ms past
            // windowStartTime. With endPlayTime 60000, play time 59880 already qualifies.
            if (_playStream.streamEOS) {
                // 流播放结束
                if (_playStream.needResetPlayer) {
                    if (playState.buffState() == BuffState.STUCK_WAIT ||
                            playState.buffState() == BuffState.STUCK_PAUSE ||
                            playState.mediaState().ordinal() >= MediaState.STOPPED.ordinal() ||
                            playTime >= _playStream.endPlayTime - 4 * 30 ||
                            playTime - windowStartTime >= 1000) {
                        if (playState.mediaState() != MediaState.STOPPED) {
                            LoggerUtil.i("playTime: " + playTime + ", " + windowStartTime);
                        }

                        // A requested stop is passed on as notifyOnStop and the lists are left
                        // unchanged.
                        if (playState.playStopped()) {
                            callback.notifyOnStop();
                            return;
                        }

                        // needClearData asks for a full reset through innerReset. Otherwise the
                        // head input is dropped only if another remains, and the head output is
                        // dropped and the next promoted.
                        if (_playStream.needClearData) {
                            LoggerUtil.d("stream " + _playStream.streamId + " play end, reset");
                            callback.notifyReset();
                            innerReset();
                        } else {
                            LoggerUtil.i("stream " + _playStream.streamId + " play end ,switch next stream");
                            if (inputStreamList.size() <= 1) {
                                LoggerUtil.w("ERROR PROCESS");
                            } else {
                                inputStreamList.remove(0);
                            }

                            // Closing releases the task thread waiting in
                            // stuckWaitPlayerResetStart on this stream.
                            _playStream.close = true;
                            synchronized (outpusStreamList) {
                                outpusStreamList.remove(_playStream);
                            }

                            if (outpusStreamList.isEmpty()) {
                                playStream = null;
                            } else {
                                playStream = outpusStreamList.get(0);
                            }
                            callback.notifyReset();
                        }
                        return;
                    }
                } else if (playTime >= _playStream.endPlayTime) {
                    if (Monitor.getInstance().checkH264PlayState) {
                        Monitor.getInstance().keyTime.put("SWITCH_" + System.currentTimeMillis() + "_" + playTime + "_" + playStream.endPlayTime);
                    }
                    LoggerUtil.w("playTime: " + playTime + ", " + playStream.endPlayTime);
                    if (outpusStreamList.size() <= 1 || inputStreamList.size() <= 1) {
                        LoggerUtil.e("ERROR PROCESS");
                        if (Monitor.getInstance().checkH264PlayState) {
                            JSONObject dataError = new JSONObject();
                            Monitor.getInstance().recordError(dataError);
                            try {
                                dataError.put("type", "stream switch error");
                                dataError.put("sysTime", System.currentTimeMillis());
                                dataError.put("detail", "PROCESS_ERROR second");
                            } catch (Exception ignored) {
                            }
                        }

                        callback.notifyStreamError(_playStream, -6);
                        innerReset();
                        return;
                    }

                    // Done under dataLock so seek and reset callers never see the output head
                    // moved without the input head; the list monitor also guards against the task
                    // appending at the same time.
                    synchronized (dataLock) {
                        LoggerUtil.i("switch stream: {" + _playStream.streamId + ", " + _playStream.endPlayIndex + "}" +
                                " --- > {" + outpusStreamList.get(1).streamId + ", " + outpusStreamList.get(1).startChunkIndex + "}");
                        synchronized (outpusStreamList) {
                            outpusStreamList.remove(0);
                        }
                        playStream = outpusStreamList.get(0);
                        inputStreamList.remove(0);
                    }
                    if (playStream != null) {
                        callback.notifyStart(playStream);
                    }
                }
            }
        } else {
            // No play stream yet: the first stream the task produced becomes the play stream.
            if (!outpusStreamList.isEmpty()) {
                playStream = outpusStreamList.get(0);
            }
        }

        if (playStream != null) {
            // Example: last prune at 20000 and play time 45000 gives 25000 > 20000, so the lists
            // are pruned now.
            if (playTime - preCheckPlayTime > REMOTE_LIST_TIME) {
                preCheckPlayTime = playTime;
                clearInvalidList();
            }
            playStream.refreshPlayInfo();
        }
    }

    /**
     * Keeps at most a few chunk and GOP entries behind the play position. Chunk times are
     * milliseconds; GOP PTS values are compared on the 90 kHz clock (playTime * 90).
     */
    private void clearInvalidList() {
        StreamInfo stream = playStream;
        List<Long> cTList = stream.chunkTimeList;
        List<Integer> cIList = stream.chunkIndexList;
        long playTime = stream.streamTime();
        int index = -1;

        if (cIList.size() == 0) {
            return;
        }

        // index is the first chunk starting after play time. With starts [0, 4000, 8000, 12000,
        // 16000] and play time 13000 it is 4, so the oldest chunk is dropped; one chunk is removed
        // per call.
        for (int i = 0; i < cTList.size(); i++) {
            if (cTList.get(i) > playTime) {
                index = i;
                break;
            }
        }

        if (index > 2) {
            int rmIndex = cIList.get(0);
            synchronized (playStream.mLock) {
                cIList.remove(0);
                cTList.remove(0);
            }
            LoggerUtil.d("push chunk: " + cIList.get(cIList.size() - 1) + ", remove chunk: " + rmIndex);
        }

        index = -1;
        // GOP entries before the first GOP after play time are cut down to two: an index of 5
        // removes the first 3.
        for (int i = 0; i < playStream.gopPTSList.size(); i++) {
            if (playStream.gopPTSList.get(i) > playTime * 90) {
                index = i;
                break;
            }
        }

        if (index > 2) {
            synchronized (playStream.mLock) {
                for (int i = 0; i < index - 2; i++) {
                    playStream.gopPTSList.remove(0);
                    playStream.gopIndexList.remove(0);
                }
            }
        }
    }

    /**
     * Sets EXIT under lock so the task and any waits inside it stop, then stops the task and polls
     * every 5 ms until its finally block cleared isRunning. The server is released only after
     * that, so the task's own server reset cannot run after release. Interrupted sleeps are
     * ignored and the wait continues.
     */
    void release() {
        if (dataTask != null) {
            synchronized (dataLock) {
                dataState = DataState.EXIT;
            }
            TaskManager.getInstance().stopTask(dataTask);
            if (isRunning) {
                while (isRunning) {
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                    }
                }
            }
            if (dataServer != null) {
                dataServer.release();
            }
        }

        LoggerUtil.d("release success");
    }

    /**
     * Unlike innerReset it also clears the pending GOP seek target, so the next START_RESET seeks
     * the remuxer to -1. After a loop that died from an exception, the old task is stopped and a
     * new DataThreadTask is submitted.
     */
    void reset() {
        synchronized (dataLock) {
            streamStartPTS_T = -1;
            streamStartIndex_T = -1;
            innerReset();
            if (threadException) {
                threadException = false;
                if (dataTask != null) {
                    TaskManager.getInstance().stopTask(dataTask);
                    dataTask = TaskManager.getInstance().addTask(new DataThreadTask());
                }
            }
        }
        LoggerUtil.d("reset success");
    }

    /**
     * Clears play, seek and input bookkeeping, including startSeekChunk so the next seek request
     * is computed afresh. streamStartPTS_T is kept for the task's START_RESET step, and
     * outpusStreamList is cleared by the task there. START_RESET is requested unless the state is
     * already UNKNOWN, START_RESET or EXIT.
     */
    private void innerReset() {
        synchronized (dataLock) {
            preCheckPlayTime = 0;
            endPlayChunk = null;
            startSeekChunk = null;
            inputStream = null;
            playStream = null;
            inputStreamList.clear();
            curPlayTime = 0;
            buffLenMS = 0;
            mediaBufLenMS = 0;

            if (!dataStateInvalid()) {
                dataState = DataState.START_RESET;
            }
        }
    }

    /**
     * Ends playback at the last chunk written so far by making it endPlayChunk and moving to
     * WAIT_EOS_READ, so the task drains it and then signals EOS. It does nothing without input or
     * when the state's ordinal is already at or past WAIT_EOS_READ.
     */
    void setPlayStop() {
        synchronized (dataLock) {
            if (inputStream != null && dataState.ordinal() < DataState.WAIT_EOS_READ.ordinal()) {
                endPlayChunk = new SeekChunk();
                endPlayChunk.index = inputStream.endChunkIndex;
                endPlayChunk.type = "INDEX";
                dataState = DataState.WAIT_EOS_READ;
                LoggerUtil.d("setPlayStop success");
            }
        }
    }

    /**
     * Returns the index of the last entry not after timeStamp, 0 when timeStamp precedes the first
     * entry, and -1 for a null or empty list. With [0, 4000, 8000], 5000 stops at i = 2 and
     * returns 1, and 9000 runs off the end and returns 2.
     */
    private int findIndexByTime(long timeStamp, List<Long> timeList) {
        if (timeList == null || timeList.size() == 0) {
            return -1;
        }

        int startIndex = timeList.size() - 1;

        if (timeList.get(0) > timeStamp) {
            return 0;
        }

        for (int i = 0; i < timeList.size(); i++) {
            if (timeList.get(i) <= timeStamp) {
                continue;
            } else {
                /*时间戳可能小于chunk开始的时间 这种情况需要向左移动查询*/
                if (i == 0) {
                    LoggerUtil.w("cannot 0, use 0");
                    startIndex = i;
                } else {
                    startIndex = i - 1;
                }
                break;
            }
        }

        return startIndex;
    }

    /**
     * Finds the chunk holding the play stream's current time: the entry before the first chunk
     * that starts later. With starts [0, 4000, 8000] and time 5000 that is index 1. A time before
     * the first chunk, no chunks or no play stream give type NONE; a time past all starts gives
     * the last chunk.
     */
    SeekChunk getErrPlayChunkInfo() {
        SeekChunk chunkInfo = new SeekChunk();
        StreamInfo stream = playStream;
        if (stream == null) {
            LoggerUtil.d("not play");
            chunkInfo.type = "NONE";
            return chunkInfo;
        }
        long playTS = stream.streamTime();
        synchronized (stream.mLock) {
            int cTLen = stream.chunkTimeList.size();

            if (cTLen > 0) {
                int index = -1;
                for (int i = 0; i < stream.chunkTimeList.size(); i++) {
                    if (stream.chunkTimeList.get(i) > playTS) {
                        index = i;
                        break;
                    }
                }
                if (index == 0) {
                    chunkInfo.type = "NONE";
                    LoggerUtil.d("ERROR PROCESS, chunkIndex: " + stream.chunkIndex);
                } else if (index == -1) {
                    chunkInfo.type = "INDEX";
                    chunkInfo.index = stream.chunkIndexList.get(cTLen - 1);
                    chunkInfo.time = stream.chunkTimeList.get(cTLen - 1);
                    LoggerUtil.d("play chunk is push chunk: " + chunkInfo.index);
                } else {
                    chunkInfo.type = "INDEX";
                    chunkInfo.index = stream.chunkIndexList.get(index - 1);
                    chunkInfo.time = stream.chunkTimeList.get(index - 1);
                    LoggerUtil.d("play chunk: " + chunkInfo.index + ", seek chunk: " + stream.chunkIndex);
                }
            } else {
                LoggerUtil.w("no chunkInfo");
                chunkInfo.type = "NONE";
            }
        }
        return chunkInfo;
    }

    /**
     * Picks the first GOP whose PTS is after the target, or the last GOP if none is. RIGHT keeps
     * it only if it really is after the target and otherwise clears the target. CACHE_RIGHT keeps
     * it as is, and any other rule steps back one GOP. With GOPs [900000, 1260000] and target
     * 945000, RIGHT gives 1260000 and LEFT gives 900000.
     */
    private void setGOPPTS(long streamTS, SearchRule seekRule, int delta) {
        List<Long> ptsList = playStream.gopPTSList;
        List<Integer> indexList = playStream.gopIndexList;

        // Without GOP data no GOP seek is possible, so any earlier target is cleared.
        if (ptsList.size() == 0) {
            streamStartPTS_T = -1;
            streamStartIndex_T = -1;
            return;
        }

        // Stream time is in milliseconds and already includes the delta; the target is built on
        // a 90 kHz PTS clock. For example, 10500 ms gives 945000.
        long targetPTS = streamTS * 90L;
        int index = ptsList.size() - 1;

        for (int i = 0; i < ptsList.size(); i++) {
            if (ptsList.get(i) > targetPTS) {
                index = i;
                break;
            }
        }

        long playGopPTS = ptsList.get(index);
        streamStartIndex_T = indexList.get(index);

        if (seekRule == SearchRule.RIGHT) {
            if (playGopPTS > targetPTS) {
                streamStartPTS_T = playGopPTS;
            } else {
                streamStartPTS_T = -1;
                streamStartIndex_T = -1;
            }
        } else if (seekRule == SearchRule.CACHE_RIGHT) {
            streamStartPTS_T = playGopPTS;
        } else {
            if (playGopPTS > targetPTS && index > 0) {
                playGopPTS = ptsList.get(index - 1);
                streamStartIndex_T = indexList.get(index - 1);
            }

            streamStartPTS_T = playGopPTS;
        }
    }

    /**
     * An end chunk with an index but no time (time <= 0) waits until the writer passes that chunk
     * (WAIT_EOS_WRITE, then WAIT_EOS_READ in dequeueWriteBuf). A timed end with a server and play
     * stream ends the stream now at that time and waits for a reset. Otherwise the task drains to
     * endPlayChunk.
     */
    private void setPlayEndChunk(SeekChunk seekChunkInfo) {
        if (seekChunkInfo.time <= 0 && seekChunkInfo.index >= 0) {
            //SetChunk的跳转，需要等待CHUNK输出完成之后，reset或者error节点动作
            dataState = DataState.WAIT_EOS_WRITE;
        } else if (dataServer != null && playStream != null) {
            //针对TIME的跳转
            dataState = DataState.EOS_WAIT_RESET;
            dataServer.signalEOS();
            playStream.setStreamEOS(seekChunkInfo.time);
        } else {
            dataState = DataState.WAIT_EOS_READ;
        }
        LoggerUtil.d("endChunk info {" + seekChunkInfo.index + ", " + seekChunkInfo.time + "}, " + dataState);
        if (playStream != null) {
            LoggerUtil.d("endPlayChunk info: " + playStream.chunkIndex);
        }
    }

    /**
     * Computes where the current stream ends and where the next one starts. It returns the pending
     * startSeekChunk if there is one, NONE without a usable stream, and null when the start would
     * reach lastChunkIndex. The smooth path just names the chunk after the last one written. The
     * other path finds the chunk holding streamTime + forwardTime, may snap to a GOP, picks end
     * and start by seekRule and arms the end through setPlayEndChunk.
     */
    SeekChunk getAndSetSeekChunk(boolean smoothSwitch, boolean seekGop, SearchRule seekRule, long streamTime, int forwardTime,
                                 int lastChunkIndex) {
        LoggerUtil.d("get rule {" + (smoothSwitch ? "smooth switch" : "reset switch") + ", " +
                (seekGop ? "GOPPoint" : "ChunkPoint") + ", " + forwardTime + "}, pointStreamTime: " + streamTime + "ms, " + ", playTime: " + Timer.getInstance().getPlayTime() + "ms, state: " + dataState);

        SeekChunk preEndPlayChunk = endPlayChunk;
        SeekChunk seekChunkInfo;
        // The stop flag is cleared here; notified keeps its old value so each null return can
        // restore it along with the previous endPlayChunk.
        boolean notified = playState.playStopped();
        if (playState.playStopped()) {
            playState.setPlayStop(false);
        }

        // Set until innerReset clears it, so repeated calls get the same object without
        // recomputing.
        if (startSeekChunk != null) {
            //直接返回没有消费的seekChunk
            LoggerUtil.d("use pre startSeekChunk: {" + startSeekChunk.type + ", " + startSeekChunk.index + ", " + startSeekChunk.time + "}");
            return startSeekChunk;
        }

        if (inputStream == null || dataStateInvalid() || playStream == null) {
            seekChunkInfo = new SeekChunk();
            seekChunkInfo.type = "NONE";
            LoggerUtil.d("stream invalid");
            return seekChunkInfo;
        }

        long gopStartPTS_TS = -1;

        SeekChunk startSeekChunkInfo;
        if (smoothSwitch) {
            seekChunkInfo = new SeekChunk();
            if (seekRule == SearchRule.LEFT || seekRule == SearchRule.CACHE_RIGHT) {
                LoggerUtil.w("not supported");
            }

            // Example: lastChunkIndex 40 with chunk 40 already written leaves no next chunk, so
            // null is returned.
            if (inputStream.endChunkIndex == lastChunkIndex) {
                endPlayChunk = preEndPlayChunk;
                playState.setPlayStop(notified);
                LoggerUtil.w("last chunk");
                return null;
            }

            // The smooth result is not stored in startSeekChunk and does not change dataState.
            seekChunkInfo.index = inputStream.endChunkIndex + 1;
            seekChunkInfo.time = -1;
            seekChunkInfo.type = "INDEX";
            LoggerUtil.d("next seekChunk info: {, " + seekChunkInfo.type + ", " + seekChunkInfo.index + ", " + seekChunkInfo.time + "}");
        } else {
            synchronized (playStream.mLock) {
                List<Long> cTList = playStream.chunkTimeList;
                List<Integer> cIList = playStream.chunkIndexList;
                int cTLen = cTList.size();

                // Nothing has been parsed for the play stream yet, so playback restarts from the
                // input's first chunk with a full reset.
                if (cTLen == 0) {
                    //此时没有解析数据，从input的开始chunk跳转
                    seekChunkInfo = new SeekChunk();
                    seekChunkInfo.type = "INDEX";
                    seekChunkInfo.index = inputStream.startChunkIndex;
                    innerReset();

                    LoggerUtil.d("no data parse");
                    return seekChunkInfo;
                }

                endPlayChunk = new SeekChunk();
                startSeekChunk = new SeekChunk();

                // Example: streamTime 10000 with forwardTime 2000 searches for the chunk holding
                // 12000 ms.
                long needPlayTimeStamp = streamTime + forwardTime;

                int curIndex = findIndexByTime(needPlayTimeStamp, cTList);
                long curTime = cTList.get(curIndex);
                int curChunk = cIList.get(curIndex);
                LoggerUtil.d("playChunk info: {" + curChunk + ", " + curTime + "}, streamTime: " + needPlayTimeStamp);

                if (seekGop) {
                    setGOPPTS(needPlayTimeStamp, seekRule, forwardTime);
                    if (streamStartPTS_T != -1) {
                        // Back to milliseconds: a GOP PTS of 945000 gives 10500.
                        gopStartPTS_TS = streamStartPTS_T / 90;
                        LoggerUtil.d("playGOP info: {" + streamStartIndex_T + ", " + gopStartPTS_TS + "}");
                    }
                }

                // LEFT ends at the chunk before the one holding the target and restarts at that
                // chunk. A GOP start replaces both when it lies 1000 ms or more from the chunk
                // start: chunk at 8000 and GOP at 10500 use the GOP. Closer GOPs are dropped and
                // the GOP target is cleared.
                if (seekRule == SearchRule.LEFT) {
                    endPlayChunk.index = curChunk - 1;
                    endPlayChunk.time = curTime;
                    startSeekChunk.index = curChunk;
                    startSeekChunk.time = curTime;

                    //SetChunk的跳转，需要等待CHUNK输出完成之后，reset或者error节点动作
                    startSeekChunk.type = "INDEX";
                    endPlayChunk.type = "INDEX";

                    if (gopStartPTS_TS != -1) {
                        if (Math.abs(gopStartPTS_TS - curTime) >= 1000) {
                            LoggerUtil.d("use GOP info: {" + streamStartIndex_T + ", " + gopStartPTS_TS + "}");
                            endPlayChunk.index = startSeekChunk.index = streamStartIndex_T;
                            endPlayChunk.time = startSeekChunk.time = gopStartPTS_TS;
                            startSeekChunk.type = "GOP";
                            endPlayChunk.type = "GOP";
                        } else {
                            //跳转点与gop开始相近，以chunk的位置为准进行播放
                            streamStartPTS_T = -1;
                            streamStartIndex_T = -1;
                        }
                    }
                } else if (seekRule == SearchRule.CACHE_RIGHT) {
                    //检查是否可以SetForward到下一个chunk并剩余有部分可播放内容
                    if (curIndex < cTLen - 1 && (playStream.chunkIndex - playStream.startChunkIndex >= 2)) {
                        //SetForward 使用到下一个chunk的开始位置
                        //SetChunk的跳转，需要等待CHUNK输出完成之后，reset或者error节点动作
                        startSeekChunk.index = cIList.get(curIndex + 1);
                        startSeekChunk.time = cTList.get(curIndex + 1);
                        endPlayChunk.index = cIList.get(curIndex);
                        endPlayChunk.time = cTList.get(curIndex + 1);
                        startSeekChunk.type = "INDEX";
                        endPlayChunk.type = "INDEX";

                        if (gopStartPTS_TS != -1) {
                            if (gopStartPTS_TS > needPlayTimeStamp && Math.abs(gopStartPTS_TS - endPlayChunk.time) >= 1000) {
                                endPlayChunk.index = startSeekChunk.index = streamStartIndex_T;
                                endPlayChunk.time = startSeekChunk.time = gopStartPTS_TS;
                                startSeekChunk.type = "GOP";
                                endPlayChunk.type = "GOP";
                            } else {
                                streamStartPTS_T = -1;
                                streamStartIndex_T = -1;
                            }
                        }
                    } else {
                        //只剩下一个chunk，使用左移策略
                        if (playStream.chunkIndex - playStream.startChunkIndex < 2) {
                            LoggerUtil.w("use left method: " + playStream.startChunkIndex + ", " + playStream.chunkIndex);
                        }

                        // Here the stream starts again at the chunk holding the target, and the
                        // end is that same chunk.
                        startSeekChunk.index = curChunk;
                        endPlayChunk.index = curChunk;
                        startSeekChunk.time = curTime;
                        endPlayChunk.time = curTime;
                        startSeekChunk.type = "INDEX";
                        endPlayChunk.type = "INDEX";

                        if (gopStartPTS_TS != -1) {
                            //跳转点是 curTime确定的chunk，此时 gop只与curTime比较
                            if (gopStartPTS_TS > needPlayTimeStamp && Math.abs(gopStartPTS_TS - endPlayChunk.time) >= 1000) {
                                endPlayChunk.index = startSeekChunk.index = streamStartIndex_T;
                                endPlayChunk.time = startSeekChunk.time = gopStartPTS_TS;
                                startSeekChunk.type = "GOP";
                                endPlayChunk.type = "GOP";
                            } else {
                                //不满足gop跳转条件，以chunk的位置为准进行播放
                                streamStartIndex_T = -1;
                                streamStartPTS_T = -1;
                            }
                        }
                    }
                } else {
                    // Any other rule first checks the same two-chunk condition; with fewer chunks
                    // it behaves like the CACHE_RIGHT fallback above.
                    if ((playStream.chunkIndex - playStream.startChunkIndex < 2)) {
                        startSeekChunk.index = curChunk;
                        endPlayChunk.index = curChunk;
                        startSeekChunk.time = curTime;
                        endPlayChunk.time = curTime;
                        startSeekChunk.type = "INDEX";
                        endPlayChunk.type = "INDEX";

                        if (gopStartPTS_TS != -1) {
                            //跳转点是 curTime确定的chunk，此时 gop只与curTime比较
                            if (gopStartPTS_TS > needPlayTimeStamp && Math.abs(gopStartPTS_TS - endPlayChunk.time) >= 1000) {
                                endPlayChunk.index = startSeekChunk.index = streamStartIndex_T;
                                endPlayChunk.time = startSeekChunk.time = gopStartPTS_TS;
                                startSeekChunk.type = "GOP";
                                endPlayChunk.type = "GOP";
                            } else {
                                //不满足gop跳转条件，以chunk的位置为准进行播放
                                streamStartIndex_T = -1;
                                streamStartPTS_T = -1;
                            }
                        }

                        LoggerUtil.w("use left method: " + playStream.startChunkIndex + ", " + playStream.chunkIndex);
                    } else {
                        if (curIndex < cTLen - 1) {
                            //SetForward 使用到下一个chunk的开始位置
                            //SetChunk的跳转，需要等待CHUNK输出完成之后，reset或者error节点动作
                            startSeekChunk.index = cIList.get(curIndex + 1);
                            startSeekChunk.time = cTList.get(curIndex + 1);
                            endPlayChunk.index = cIList.get(curIndex);
                            endPlayChunk.time = cTList.get(curIndex + 1);
                            startSeekChunk.type = "INDEX";
                            endPlayChunk.type = "INDEX";
                        } else {
                            //只剩下一个chunk 使用右移策略
                            startSeekChunk.index = curChunk + 1;
                            startSeekChunk.time = -1;
                            endPlayChunk.index = curChunk;
                            endPlayChunk.time = -1;
                            startSeekChunk.type = "INDEX";
                            endPlayChunk.type = "INDEX";
                        }

                        // The GOP wins unless the end time is known and within 1000 ms of it; with
                        // an end time of -1 a found GOP is always used.
                        if (gopStartPTS_TS != -1) {
                            if (endPlayChunk.time != -1 && Math.abs(gopStartPTS_TS - endPlayChunk.time) < 1000) {
                                //跳转点与gop开始相近，以chunk的位置为准进行播放
                                streamStartIndex_T = -1;
                                streamStartPTS_T = -1;
                            } else {
                                endPlayChunk.index = startSeekChunk.index = streamStartIndex_T;
                                endPlayChunk.time = startSeekChunk.time = gopStartPTS_TS;
                                startSeekChunk.type = "GOP";
                                endPlayChunk.type = "GOP";
                            }
                        }
                    }
                }

                /*下个跳转点是最后chunk*/
                if (startSeekChunk.index >= lastChunkIndex) {
                    LoggerUtil.w("no point set cause of last chunk");
                    startSeekChunk = null;
                    streamStartPTS_T = -1;
                    streamStartIndex_T = -1;
                    endPlayChunk = preEndPlayChunk;
                    playState.setPlayStop(notified);
                    return null;
                }

                LoggerUtil.d("endChunk info: {" + endPlayChunk.type + ", " + endPlayChunk.index + ", " + endPlayChunk.time + "}," +
                        " next seekChunk info: {" + startSeekChunk.type + ", " + startSeekChunk.index + ", " + startSeekChunk.time + "}");

                // The local keeps the result for the return below, while startSeekChunk stays set
                // so later calls reuse it.
                startSeekChunkInfo = startSeekChunk;
                //针对RESET策略的跳变，需要设置当前ENDCHUNK
                //针对NORMAL类型的跳变，需要播放完成之后才进行切换动作
                setPlayEndChunk(endPlayChunk);
            }
            return startSeekChunkInfo;
        }
        return seekChunkInfo;
    }

    /**
     * Accepts only the buffer last handed out by dequeueWriteBuf, and nothing while the state is
     * UNKNOWN, START_RESET or EXIT. The written data is grouped into Stream objects, with a new
     * one for a new streamId or videoInAdId or for a chunk jump: end chunk 5 followed by chunk 7
     * starts a new Stream, while 5 or 6 extend it.
     */
    void queueWriteBuf(TSInput tsInput) {
        if (useInput != tsInput || dataStateInvalid()) {
            LoggerUtil.e("ERROR PROCESS: " + useInput + ", " + tsInput + ", " + dataState);
            return;
        }

        // Cleared first so a second return of the same buffer is rejected.
        useInput = null;
        if (inputStream == null || !inputStream.streamId.equals(tsInput.streamId) ||
                inputStream.videoInAdId != tsInput.videoInAdId) {
            //不同示范的广告ID也作为两个流处理
            inputStream = new Stream();
            inputStream.init(tsInput);
            inputStreamList.add(inputStream);
            LoggerUtil.i("new stream input DData: " + tsInput.streamId + ", " + tsInput.videoInAdId + ", " + tsInput.chunkIndex);
        } else if (inputStream.endChunkIndex != tsInput.chunkIndex && (inputStream.endChunkIndex + 1) != tsInput.chunkIndex) {
            //chunkIndex跳变，切换到新的流
            inputStream = new Stream();
            inputStream.init(tsInput);
            inputStreamList.add(inputStream);
            LoggerUtil.i("new stream jump chunk push: " + tsInput.streamId + ", " + tsInput.videoInAdId + ", " + tsInput.chunkIndex);
        }

        inputStream.chunkDown = tsInput.chunkDone;
        inputStream.endChunkIndex = tsInput.chunkIndex;
        inputStream.endSegmenIndex = tsInput.segmentIndex;

        // This increment is what makes the slot visible to dequeueReadBuf, so it comes after the
        // Stream bookkeeping.
        writeNum++;
    }

    /**
     * Null when everything written was read; readNum 5 and writeNum 6 give slot 1.
     */
    private TSInput dequeueReadBuf() {
        if (readNum >= writeNum) {
            return null;
        }

        return cycleBuf[readNum % BUF_NUM];
    }

    private void queueReadBuf() {
        readNum++;
    }

    /**
     * Writer-side state steps: IDEL becomes INITED, and RESETING clears every slot and both
     * counters before INITED. No slot is given in UNKNOWN, START_RESET or any state ordered at or
     * after WAIT_EOS_READ, or when the ring is full: writeNum 9 and readNum 5 differ by 4.
     */
    TSInput dequeueWriteBuf() {
        if (dataState == DataState.UNKNOWN) {
            return null;
        } else if (dataState == DataState.IDEL) {
            dataState = DataState.INITED;
        } else if (dataState == DataState.START_RESET) {
            return null;
        } else if (dataState == DataState.RESETING) {
            for (int i = 0; i < BUF_NUM; i++) {
                cycleBuf[i].reset();
            }
            readNum = 0;
            writeNum = 0;
            dataState = DataState.INITED;

            LoggerUtil.d("resume from reset: " + writeNum + ", " + readNum);
        }

        if (dataState.ordinal() >= DataState.WAIT_EOS_READ.ordinal()) {
            return null;
        }

        if (writeNum - readNum >= BUF_NUM) {
            return null;
        }

        if (dataState == DataState.WAIT_EOS_WRITE) {
            // Rechecked under dataLock so a concurrent START_RESET or EXIT is not overwritten.
            // Once the written input passed endPlayChunk, say end chunk 12 done or chunk 13 seen,
            // writing stops and the task drains the rest.
            synchronized (dataLock) {
                // 双重锁定, 确保正确性
                if (dataState == DataState.WAIT_EOS_WRITE && endPlayChunk != null && inputStream != null &&
                        (inputStream.endChunkIndex > endPlayChunk.index ||
                                (inputStream.endChunkIndex == endPlayChunk.index && inputStream.chunkDown))) {
                    dataState = DataState.WAIT_EOS_READ;
                    return null;
                }
            }
        }

        // Remembered so queueWriteBuf can check it gets the same object back.
        useInput = cycleBuf[writeNum % BUF_NUM];
        return useInput;
    }

    /**
     * Empty in states where there is no stream data; otherwise a one-line summary of input, play
     * stream and the two ring counters.
     */
    String debug() {
        if (dataStateInvalid()) {
            return "";
        }

        StringBuilder dinfo = new StringBuilder();
        dinfo.append("parse info: { ");
        dinfo.append(inputStream == null ? "noInput" : inputStream.debug());
        dinfo.append("}, ");
        dinfo.append(playStream == null ? "noPlay" : playStream.debug("play"));
        dinfo.append(", pushRead: [").append(writeNum).append(", ").append(readNum).append("]");
        dinfo.append(" }");
        return dinfo.toString();
    }

    /**
     * Never null, so callers such as the task's exception handler can pass it straight on.
     */
    StreamInfo playStream() {
        return playStream == null ? emptyPlayStream : playStream;
    }

    public DataState getState() {
        return dataState;
    }

    /**
     * Reports 0 when the runtime push mode is 0 or a reset or exit is pending, otherwise the value
     * the task last computed.
     */
    int getBuffLen() {
        if (DecoderRuntime.getInstance().dataPushMode == 0) {
            return 0;
        }

        if (dataState == DataState.START_RESET || dataState == DataState.EXIT) {
            return 0;
        }

        return buffLenMS;
    }

    /**
     * Unlike getBuffLen it does not look at dataState; the task's back-pressure loop compares this
     * value with the runtime maximum.
     */
    int getMediaBuffLen() {
        if (DecoderRuntime.getInstance().dataPushMode == 0) {
            return 0;
        }

        return mediaBufLenMS;
    }

    public boolean isReady() {
        // True only after keyEvent reached 3, in a state ordered before START_RESET, with a server
        // that reports itself ready.
        return playState.keyEvent() >= 3 && dataState.ordinal() < DataState.START_RESET.ordinal() && dataServer != null && dataServer.isReady();
    }

    /**
     * This and the three methods below forward to the current server and give null, false or 0
     * before the task has created one.
     */
    Object getSource() {
        return dataServer == null ? null : dataServer.getSource();
    }

    boolean checkNoTSRequest(int tsJamTimeMS) {
        return dataServer != null && dataServer.checkNoTSRequest(tsJamTimeMS);
    }

    int concatCacheLen() {
        return dataServer == null ? 0 : dataServer.concatCacheLen();
    }

    boolean isJam() {
        return dataServer != null && dataServer.isJam();
    }

    public boolean isSwitchStream() {
        // Two or more output streams mean the next stream has already been remuxed while the
        // current one still plays.
        return outpusStreamList.size() >= 2;
    }
}
