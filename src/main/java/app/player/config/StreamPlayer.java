/*
 * Buffers incoming transport-stream chunks in a four-slot ring, remuxes them on a background data
 * thread and feeds the result to a decoder server, while the play-tick path decides which parsed
 * stream is currently playing. A producer calls acquireChunk to get a free slot and onChunkInput
 * to publish it, which advances writeIndex; the data thread reads slots from readIndex, turns them
 * into StreamSync streams and pushes media through dataServer. A shared DecoderState, with the
 * racing transitions made under lock, drives reset, end-of-stream and error handling. reset and
 * resetState request START_RESET, the data thread clears its streams and moves to RESETING, and
 * the next acquireChunk empties the ring and returns to INITED. onPlayTick runs on the playback
 * side and retires finished streams from playStreams and inputQueue, which the data thread and
 * producer fill.
 */
package app.player.config;

import video.cache.CacheSlot;
import app.log.Clock2;
import app.log.Logger2;
import app.task.StoppableTask;
import app.task.TaskManager2;
import app.player.PlayTimeTracker;
import app.media.sample.MediaInfo;
import app.media.sample.TsRemuxer;
import com.ixvedor.ls.lserver.HlsPlayer;
import com.ixvedor.player.inner.BaseDecoder;
import com.ixvedor.player.inner.BufferState;
import com.ixvedor.player.inner.DecoderListener;
import com.ixvedor.player.inner.DecoderState;
import com.ixvedor.player.inner.MediaState2;
import com.ixvedor.player.inner.PlaybackState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 播放器实际处理类, 包含各种流程:
 * start
 * error
 * eos
 */
public class StreamPlayer {
    /**
     * Play-time threshold used in onPlayTick: once time - prepareTime reaches 1000, a stream that
     * ended with clearOnEos is retired even if playback has not yet reached its eosTime.
     */
    private static final int WAIT_RESET_ERROR_HANDLE_DELAY = 1000; // 等待状态切换

    /**
     * Created by the data thread when state leaves UNKNOWN unless the source type is deferred,
     * replaced by resetDataServer when the source type changes, and released by release; volatile
     * because the producer and play threads also read it.
     */
    private volatile BaseDecoder dataServer;

    /**
     * Monitor for state transitions that race between the data thread, the producer and the play
     * thread; checks that read state and then write it are done inside it.
     */
    private final Object lock = new Object();
    /**
     * Ordinal comparisons against this enum, such as state.ordinal() < WAIT_EOS_READ.ordinal(),
     * depend on the declaration order of DecoderState.
     */
    private volatile DecoderState state = DecoderState.UNKNOWN;

    /**
     * Returned by currentPlayOrIdle when nothing is playing, so callers always get a non-null
     * stream.
     */
    private final StreamSync idlePlayStream = new StreamSync(); // 空闲播放流

    /**
     * Ring cursors into chunkPool: slots from readIndex up to but excluding writeIndex hold
     * published chunks; both only count up and are taken modulo 4, and acquireChunk sets them back
     * to zero on RESETING.
     */
    private volatile int readIndex;
    private volatile int writeIndex;
    /**
     * Set true at the start of the data thread's call and false in its finally block; release
     * spins on it until the thread has stopped the server.
     */
    private volatile boolean dataThreadRunning;
    /**
     * Set when the data thread dies from an unexpected exception, so the next reset cancels it and
     * submits a fresh DataThreadTask.
     */
    private volatile boolean needsRebuild;
    /**
     * Input run that onChunkInput is currently extending; a new one is made when the stream key,
     * format or chunk continuity changes.
     */
    private InputInfo currentInput; // 当前的输入源
    /**
     * Stream the play tick reports on; onPlayTick expects it to be playStreams.get(0) and to match
     * inputQueue.get(0).
     */
    private StreamSync currentPlay; // 当前活跃的播放流
    /**
     * Inputs in arrival order; onPlayTick removes the head when it retires a stream, keeping it
     * aligned with playStreams.
     */
    private final List<InputInfo> inputQueue;
    /**
     * Streams produced by the data thread in order; the data thread appends under this list's
     * monitor and the play tick removes the head.
     */
    private final List<StreamSync> playStreams;
    /**
     * Seek target passed to the remuxer as its discard PTS on reset and on non-smooth stream
     * changes; reset() sets it to -1.
     */
    private long seekTime;
    private int seekIndex;
    /**
     * Slot most recently handed out by acquireChunk; onChunkInput accepts only that exact slot and
     * then clears it.
     */
    private CacheSlot pendingChunk;
    /**
     * End chunk index recorded by setPlayStop; the data thread ends the last stream once its
     * output index passes this value.
     */
    private IntHolder stopPoint;

    /**
     * Play time of the last trimChunks run; onPlayTick trims again once time has moved more than
     * 20000 past it.
     */
    private int lastSyncTime;

    /**
     * Latest play time, plus the two lags derived from it by updateLag: bufferLength against the
     * stream's minimum end PTS and serverBuffer against the server position.
     */
    private volatile int playPosition;
    private volatile int bufferLength;
    private volatile int serverBuffer;

    /**
     * Four reusable slots forming the ring; the same objects live for the whole player and are
     * cleared by reset() on each slot.
     */
    private final CacheSlot[] chunkPool;

    private final DecoderListener listener;
    private final PlaybackState player;

    /**
     * Handle used to cancel the data thread in reset and release.
     */
    private StoppableTask<?> dataTask;

    /**
     * Starts the data thread immediately, so state moves from UNKNOWN to IDEL and dataServer may
     * be created before any chunk arrives.
     */
    StreamPlayer(DecoderListener decoderListener, PlaybackState sessionState) {
        readIndex = 0;
        writeIndex = 0;
        dataThreadRunning = false;
        needsRebuild = false;
        currentInput = null;
        currentPlay = null;
        inputQueue = new ArrayList<>();
        playStreams = new ArrayList<>();
        seekTime = -1;
        seekIndex = -1;
        playPosition = 0;
        bufferLength = 0;
        serverBuffer = 0;

        // Pool size 4 matches the % 4 indexing and the writeIndex - readIndex >= 4 fullness check;
        // all three must change together.
        chunkPool = new CacheSlot[4];
        for (int i = 0; i < 4; ++i) {
            chunkPool[i] = new CacheSlot();
        }
        this.listener = decoderListener;
        this.player = sessionState;

        TaskManager2 mgr = TaskManager2.getInstance();
        DataThreadTask dataThreadTask = new DataThreadTask();
        mgr.submit(dataThreadTask);
        dataTask = dataThreadTask;
    }

    /**
     * Clears per-session playback bookkeeping and, unless already idle, asks the data thread to
     * reset through START_RESET; the data thread then clears playStreams and the remuxer, and
     * acquireChunk later empties the ring.
     */
    private void resetState() {
        synchronized (lock) {
            lastSyncTime = 0;
            stopPoint = null;
            currentInput = null;
            currentPlay = null;
            inputQueue.clear();
            playPosition = 0;
            bufferLength = 0;
            serverBuffer = 0;
            // From UNKNOWN or EXIT the state is left alone, so a reset neither revives an exiting
            // thread nor skips the first-pass server creation.
            if (!isIdle()) {
                state = DecoderState.START_RESET;
            }
        }
    }

    /**
     * Drops stale chunk bookkeeping so the video and audio lists do not grow for the whole
     * session. For video, the first timestamp past the play position is found, and if more than
     * two entries lie before it only the oldest entry is removed per call. Example: timestamps [0,
     * 4000, 8000, 12000, 16000] at position 13000 give currentOut 4, so entry 0 goes and four
     * remain.
     */
    private void trimChunks() {
        List<Integer> indices = currentPlay.videoIndices;
        List<Long> timestamps = currentPlay.videoTimestamps;
        long position = currentPlay.getCurrentTime();

        // With no video entries nothing is trimmed, and the audio lists are left alone as well.
        if (indices.size() == 0) {
            return;
        }
        int currentOut = -1;
        for (int i = 0; i < timestamps.size(); i++) {
            long ts = timestamps.get(i);
            if (ts > position) {
                currentOut = i;
                break;
            }
        }

        // A currentOut of -1, where every timestamp is already past, also skips trimming.
        if (currentOut > 2) {
            int leftOut = indices.get(0);
            synchronized (currentPlay.lock) {
                indices.remove(0);
                timestamps.remove(0);
            }
            // currentOut above 2 means at least four entries existed, so after one removal the
            // last index is still in range.
            Logger2.debug("push chunk: " + indices.get(indices.size() - 1) + ", remove chunk: " + leftOut);
        }

        int audioOut = -1;
        for (int i = 0; i < currentPlay.audioTimestamps.size(); ++i) {
            long audioTs = currentPlay.audioTimestamps.get(i);
            // Audio timestamps are compared against position * 90, so they run on a clock 90 times
            // finer than the play position; position 5000 gives a threshold of 450000.
            if (audioTs > position * 90) {
                audioOut = i;
                break;
            }
        }
        // Unlike video, every entry before the first future one except the last two is removed;
        // audioOut 5 drops three, leaving that future entry at index 2.
        if (audioOut > 2) {
            synchronized (currentPlay.lock) {
                for (int i = 0; i < audioOut - 2; i++) {
                    currentPlay.audioTimestamps.remove(0);
                    currentPlay.audioIndices.remove(0);
                }
            }
        }
    }

    /**
     * Returns the oldest published slot without consuming it; the caller advances readIndex only
     * after it is finished with the chunk, which keeps acquireChunk from handing that slot out
     * again.
     */
    private CacheSlot nextChunk() {
        if (readIndex >= writeIndex) {
            return null;
        }
        return chunkPool[readIndex % 4];
    }

    private void advanceReadIndex() {
        ++readIndex;
    }

    /**
     * States in which no playback is running: before the data thread's first pass, while a reset
     * is pending, and after release.
     */
    private boolean isIdle() {
        return state == DecoderState.UNKNOWN || state == DecoderState.START_RESET || state == DecoderState.EXIT;
    }

    /**
     * True while a second stream is queued behind the current one, as after a smooth switch or an
     * index jump.
     */
    public boolean hasMultipleStreams() {
        return playStreams.size() >= 2;
    }

    Object getServerExtra() {
        return dataServer == null ? null : dataServer.getFrame();
    }

    StreamSync currentPlayOrIdle() {
        return currentPlay == null ? idlePlayStream : currentPlay;
    }

    int getServerBuffer() {
        // startMode 0 reports no server lead, here and in getBufferLength; the data thread's
        // back-pressure loop compares this getter against getBuffLength(), so in that mode it
        // always sees a zero server buffer.
        if (DecoderConfig.getInstance().startMode == 0) {
            return 0;
        }
        return serverBuffer;
    }

    int getBufferLength() {
        if (DecoderConfig.getInstance().startMode == 0) {
            return 0;
        }
        // During a pending reset or after release the last computed lag is stale, so zero is
        // reported.
        if (state == DecoderState.START_RESET || state == DecoderState.EXIT) {
            return 0;
        }
        return bufferLength;
    }

    /**
     * Finds the chunk holding the current play time: the entry just before the first video
     * timestamp that lies in the future. Example: timestamps [0, 4000, 8000] at time 5000 give
     * currentOut 2, so index 1 is reported; at 9000 no timestamp is later, so the last chunk is
     * reported.
     */
    IntHolder getPlayChunk() {
        IntHolder chunk = new IntHolder();
        if (currentPlay == null) {
            // not begin
            Logger2.debug("not play");
            return chunk;
        }

        long currentPlayTime = currentPlay.getCurrentTime();

        // trimChunks removes entries under this same stream lock, so the scan and the lookups
        // below see consistent lists.
        synchronized (currentPlay.lock) {
            int timeSize = currentPlay.videoTimestamps.size();

            if (timeSize > 0) {
                int currentOut = -1;
                for (int i = 0; i < currentPlay.videoTimestamps.size(); i++) {
                    long ts = currentPlay.videoTimestamps.get(i);
                    if (ts > currentPlayTime) {
                        currentOut = i;
                        break;
                    }
                }
                // The play time lies before the first recorded chunk, so the holder is returned
                // with its initial value.
                if (currentOut == 0) {
                    Logger2.debug("ERROR PROCESS, chunkIndex: " + currentPlay.outputIndex);
                } else if (currentOut == -1) {
                    currentOut = timeSize - 1;
                    chunk.value = currentPlay.videoIndices.get(currentOut);
                    long playChunkPts = currentPlay.videoTimestamps.get(currentOut);
                    Logger2.debug("play chunk is push chunk: " + chunk.value);
                } else {
                    currentOut--;
                    chunk.value = currentPlay.videoIndices.get(currentOut);
                    long playChunkPts = currentPlay.videoTimestamps.get(currentOut);
                    Logger2.debug("play chunk: " + chunk.value + ", seek chunk: " + currentPlay.outputIndex);
                }
                return chunk;
            }
            Logger2.warn("no chunkInfo");
        }
        return chunk;
    }

    /**
     * Records the end of the current input as the stop point and moves straight to WAIT_EOS_READ,
     * after which acquireChunk hands out no more slots and the data thread ends the last stream
     * once it has read up to that chunk. Without an input, or once the state is at or past
     * WAIT_EOS_READ, nothing changes.
     */
    void setPlayStop() {
        synchronized (lock) {
            if (currentInput != null && state.ordinal() < DecoderState.WAIT_EOS_READ.ordinal()) {
                stopPoint = new IntHolder();
                stopPoint.value = currentInput.inputEndIndex;
                state = DecoderState.WAIT_EOS_READ;
                Logger2.debug(("setPlayStop success"));
            }
        }
    }

    /**
     * Seek values are cleared first so the data thread's START_RESET branch passes -1 to the
     * remuxer. If the data thread died from an exception it is cancelled and replaced here; the
     * replacement picks up whatever state resetState left.
     */
    void reset() {
        synchronized (lock) {
            seekTime = -1;
            seekIndex = -1;
            resetState();
            if (needsRebuild) {
                needsRebuild = false;

                if (dataTask != null) {
                    TaskManager2.getInstance().cancel(dataTask);

                    TaskManager2 m = TaskManager2.getInstance();
                    DataThreadTask dataThreadTask = new DataThreadTask();
                    m.submit(dataThreadTask);
                    dataTask = dataThreadTask;
                }
            }
        }
        Logger2.debug(("reset success"));
    }

    /**
     * Called with the current play time; advances which stream is current and retires streams
     * whose end has been played. It first checks that currentPlay is the head of playStreams and
     * matches the head of inputQueue by name and format, and any mismatch reports -6 and returns.
     * Streams that ended with clearOnEos are removed here, which also releases the data thread
     * waiting in flushStream; other ended streams are swapped for the next one once time reaches
     * eosTime.
     */
    public void onPlayTick(int time, int prepareTime) {
        if (isIdle()) {
            return;
        }

        playPosition = time;

        if (currentPlay != null) {
            if (inputQueue.isEmpty() || playStreams.isEmpty()) {
                return;
            }
            // The three lists must advance in lockstep; a mismatch means the play side and the
            // data side disagree about which stream is playing.
            if ((currentPlay != playStreams.get(0))
                    || !currentPlay.streamName.equals(inputQueue.get(0).inputName)
                    || currentPlay.inputFormat != inputQueue.get(0).inputFlags) {
                Logger2.error("ERROR PROCESS: " + currentPlay + ", " + playStreams.get(0));
                Logger2.error("ERROR PROCESS: " + currentPlay.streamName + ", " + inputQueue.get(0).inputName);

                if (DiagnosticLog.getInstance().ready) {
                    JSONObject errorObj = new JSONObject();
                    DiagnosticLog.getInstance().addErrorCheck(errorObj);

                    try {
                        errorObj.put("type", "stream switch error");
                        errorObj.put("sysTime", System.currentTimeMillis());
                        errorObj.put("detail", "PROCESS_ERROR");
                    } catch (Exception e) {
                    }
                }

                listener.onPositionChanged(currentPlay, -6);
                return;
            }

            StreamSync currentPlayStream = currentPlay;
            if (currentPlayStream.eosReached) {
                if (currentPlayStream.clearOnEos) {
                    // The 120 margin lets the switch happen slightly before eosTime; together with
                    // the stuck, stopped and WAIT_RESET_ERROR_HANDLE_DELAY checks it keeps a
                    // stalled tail from blocking the switch.
                    long overPlay = 120L;
                    if (player.getBufferState() == BufferState.STUCK_WAIT
                            || player.getBufferState() == BufferState.STUCK_PAUSE
                            || player.getMediaState().ordinal() >= MediaState2.STOPPED.ordinal()
                            || time >= currentPlay.eosTime - overPlay
                            || time - prepareTime >= WAIT_RESET_ERROR_HANDLE_DELAY) {
                        if (player.getMediaState() != MediaState2.STOPPED) {
                            Logger2.info("playTime: " + time + ", " + prepareTime);
                        }
                        // While seeking only a stop is signalled; flushed stays false, so the data
                        // thread keeps waiting in flushStream.
                        if (player.isSeeking()) {
                            listener.notifyOnStop();
                            return;
                        }
                        // resetOnEos ends the whole session instead of moving on; the START_RESET
                        // set by resetState also ends the data thread's flushStream wait.
                        if (currentPlay.resetOnEos) {
                            Logger2.debug(("stream " + currentPlay.streamName + " play end, reset"));
                            listener.notifyReset();
                            resetState();
                            return;
                        }
                        Logger2.info(("stream " + currentPlay.streamName + " play end ," + "switch next stream"));
                        // A single remaining input is kept, so inputQueue is never emptied here;
                        // that case is logged as an inconsistency.
                        if (inputQueue.size() <= 1) {
                            Logger2.warn(("ERROR PROCESS"));
                        } else {
                            inputQueue.remove(0);
                        }
                        // Setting flushed releases the data thread's flushStream loop, which then
                        // builds the next stream.
                        currentPlay.flushed = true;
                        synchronized (playStreams) {
                            playStreams.remove(currentPlay);
                        }
                        if (playStreams.isEmpty()) {
                            currentPlay = null;
                        } else {
                            currentPlay = playStreams.get(0);
                        }
                        listener.notifyReset();
                        return;
                    }
                } else if (time >= currentPlayStream.eosTime) {
                    // An ended stream without clearOnEos, from a smooth switch, changes over only
                    // once time reaches eosTime, with no margin.
                    if (DiagnosticLog.getInstance().ready) {
                        DiagnosticLog.getInstance().addString(DiagnosticLog.getInstance().keyTimes,
                                "SWITCH_" + System.currentTimeMillis() + "_" + time + "_"
                                        + currentPlay.eosTime);
                    }

                    Logger2.warn("playTime: " + time + ", " + currentPlay.eosTime);

                    // A switch needs both a following stream and a following input; without them
                    // -6 is reported and the session is reset.
                    boolean hasMulti = playStreams.size() > 1;
                    if (!hasMulti || inputQueue.size() <= 1) {
                        Logger2.error("ERROR PROCESS");

                        if (DiagnosticLog.getInstance().ready) {
                            JSONObject errorObj = new JSONObject();
                            DiagnosticLog.getInstance().addErrorCheck(errorObj);

                            try {
                                errorObj.put("type", "stream switch error");
                                errorObj.put("sysTime", System.currentTimeMillis());
                                errorObj.put("detail", "PROCESS_ERROR second");
                            } catch (Exception e) {
                            }
                        }

                        listener.onPositionChanged(currentPlay, -6);
                        resetState();
                        return;
                    }

                    // Head removal and the new currentPlay are done under lock, the same monitor
                    // resetState holds while clearing currentPlay and inputQueue.
                    synchronized (lock) {
                        Logger2.info("switch stream: " + "{" + currentPlay.streamName + ", "
                                + currentPlay.eosIndex + "} --- > " + "{" + playStreams.get(1).streamName + ", "
                                + playStreams.get(1).inputIndex + "}");
                        synchronized (playStreams) {
                            playStreams.remove(0);
                        }
                        currentPlay = playStreams.get(0);
                        inputQueue.remove(0);
                    }
                    if (currentPlay != null) {
                        listener.onPlayerAttached(currentPlay);
                    }
                }
            }
        } else if (playStreams.size() > 0) {
            // Before any stream is current, the first one the data thread produced is adopted.
            currentPlay = playStreams.get(0);
        }
        if (currentPlay != null) {
            // Trimming runs at most once per 20000 of play time; resetState sets lastSyncTime to
            // 0, so after a reset the first trim waits until time passes 20000.
            int processNum = time - lastSyncTime;
            if (processNum > 20000) {
                lastSyncTime = time;
                trimChunks();
            }
            currentPlay.updateRemuxIndex();
        }
    }

    /**
     * Producer's second step after acquireChunk: publishes the filled slot to the data thread. A
     * slot other than the one handed out, or any call while idle, is rejected without advancing
     * writeIndex. A new InputInfo starts when the stream key or format changes or the index is
     * neither the next nor a repeat: with inputEndIndex 7, chunk 8 or 7 extends the input while
     * chunk 10 starts a new one.
     */
    void onChunkInput(CacheSlot chunk) {
        if (pendingChunk != chunk || isIdle()) {
            Logger2.error("ERROR PROCESS: " + pendingChunk + ", " + chunk + ", " + state);
            return;
        }

        pendingChunk = null;

        if (currentInput == null || !currentInput.inputName.equals(chunk.streamKey)
                || currentInput.inputFlags != chunk.format) {
            currentInput = new InputInfo();
            currentInput.copyFrom(chunk);
            inputQueue.add(currentInput);
            Logger2.info("new stream input DData: " + chunk.streamKey + ", " + chunk.format + ", " + chunk.chunkIndex);
        } else if (currentInput.inputEndIndex + 1 != chunk.chunkIndex
                && currentInput.inputEndIndex != chunk.chunkIndex) {
            currentInput = new InputInfo();
            currentInput.copyFrom(chunk);
            inputQueue.add(currentInput);
            Logger2.info("new stream jump chunk push: " + chunk.streamKey + ", " + chunk.format + ", " + chunk.chunkIndex);
        }
        // Whichever input is current, new or extended, gets the latest index and closed flag,
        // which setPlayStop and the WAIT_EOS_WRITE check read.
        currentInput.inputClosed = chunk.chunkDown;
        currentInput.inputEndIndex = chunk.chunkIndex;
        currentInput.inputIndex = chunk.chunkIndex;
        // Incremented last, after the input bookkeeping, which is what makes the slot visible to
        // nextChunk on the data thread.
        ++writeIndex;
    }

    boolean canPlayAt(int time) {
        return dataServer != null && dataServer.supportsFormat(time);
    }

    /**
     * Moves to EXIT under lock, cancels the data thread and spins in 5 ms sleeps until its finally
     * block clears dataThreadRunning, so the server is released only after the thread has stopped
     * it. Without a data task nothing is done.
     */
    void release() {
        if (dataTask != null) {
            synchronized (lock) {
                state = DecoderState.EXIT;
            }

            TaskManager2.getInstance().cancel(dataTask);
            if (dataThreadRunning) {
                while (dataThreadRunning) {
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        // ignore
                    }
                }
            }
            if (dataServer != null) {
                dataServer.release();
            }
        }

        Logger2.debug(("release success"));
    }

    /**
     * Producer's first step: returns a free ring slot to fill, or null when nothing should be
     * written. It also makes the producer-side transitions: IDEL becomes INITED, and RESETING, set
     * by the data thread after START_RESET, clears all four slots, rewinds both cursors and
     * becomes INITED.
     */
    CacheSlot acquireChunk() {
        if (state == DecoderState.UNKNOWN) {
            return null;
        } else if (state == DecoderState.IDEL) {
            state = DecoderState.INITED;
        } else if (state == DecoderState.START_RESET) {
            return null;
        } else if (state == DecoderState.RESETING) {
            for (int i = 0; i < 4; ++i) {
                chunkPool[i].reset();
            }
            readIndex = 0;
            writeIndex = 0;
            state = DecoderState.INITED;

            Logger2.debug("resume from reset: " + writeIndex + ", " + readIndex);
        }

        // No slot once end-of-stream handling has begun or when all four slots hold unread chunks;
        // for example writeIndex 6 with readIndex 2 means the ring is full.
        if (state.ordinal() >= DecoderState.WAIT_EOS_READ.ordinal() || writeIndex - readIndex >= 4) {
            return null;
        }

        // In WAIT_EOS_WRITE writing stops once the current input has passed the stop point, or
        // reached it and is closed; the state is checked again under lock because another thread
        // may change it meanwhile.
        if (state == DecoderState.WAIT_EOS_WRITE) {
            synchronized (lock) {
                if (state == DecoderState.WAIT_EOS_WRITE && stopPoint != null && currentInput != null
                        && (currentInput.inputEndIndex > stopPoint.value
                        || currentInput.inputEndIndex == stopPoint.value && currentInput.inputClosed)) {
                    state = DecoderState.WAIT_EOS_READ;
                    return null;
                }
            }
        }

        // The slot is remembered so onChunkInput can verify the producer returns the same one.
        pendingChunk = chunkPool[writeIndex % 4];
        return pendingChunk;
    }

    /**
     * Empty while idle; otherwise the current input, the playing stream and the write and read
     * cursors.
     */
    String debugInfo() {
        if (isIdle()) {
            return "";
        }
        return "parse info: " + "{ " + (currentInput == null ? "noInput" : currentInput.describe()) + "}, " +
                (currentPlay == null ? "noPlay" : currentPlay.describe("play"))
                + ", pushRead: " + "[" + writeIndex + ", " + readIndex + "] }";
    }

    public DecoderState getState() {
        return state;
    }

    boolean isServerReady() {
        return dataServer != null && dataServer.isRunning();
    }

    int getServerQueueSize() {
        return dataServer == null ? 0 : dataServer.getBufferedCount();
    }

    /**
     * Playback may start only when the key event sequence has reached 3, the state is before
     * START_RESET in declaration order, and the server reports itself prepared.
     */
    public boolean canStartPlayback() {
        return player.getKeyEventSeq() >= 3
                && state.ordinal() < DecoderState.START_RESET.ordinal()
                && dataServer != null && dataServer.isPrepared();
    }

    /**
     * Background loop that turns published chunks into streams and pushes them to the server;
     * everything apart from the producer and play-tick paths runs here. isRunning always reports
     * true, and the loop itself ends on thread interruption, the EXIT state or an unexpected
     * exception.
     */
    private class DataThreadTask implements StoppableTask<Boolean> {
        @Override
        public void cleanup() {
        }

        @Override
        public boolean isRunning() {
            return true;
        }

        @Override
        public void setRunning(boolean isRunning) {
        }

        /**
         * A new StreamSync is seeded from the chunk's identity; callers reset the remuxer
         * separately when continuity is broken.
         */
        private StreamSync createStream(CacheSlot chunk) {
            StreamSync stream = new StreamSync();
            stream.setInput(chunk);
            return stream;
        }

        /**
         * The first output of a stream attaches it and notifies onPlayerDetached. A repeat count
         * other than 1 that differs from the stream's current mode updates owner and mode and
         * notifies onPlayerReady, so an unchanged count does not notify twice.
         */
        private void fillStream(MediaInfo output, StreamSync stream) {
            if (stream.outputRemuxer == null) {
                stream.setOutput(output);
                listener.onPlayerDetached(stream);
            }
            int repeatCount = output.repeatCount;
            if (repeatCount != 1 && repeatCount != stream.playbackMode) {
                stream.owner = output.tag;
                stream.playbackMode = repeatCount;
                listener.onPlayerReady(stream);
            }
            stream.update(output);
        }

        /**
         * When the player's source type has changed, the old server is released and a new
         * HlsPlayer built unless the type is deferred; otherwise the existing server is only
         * stopped. Key event 3 is then handled under the player's monitor; both callers enter only
         * when the sequence reads 2.
         */
        private void resetDataServer() {
            if (dataServer.getSourceType() != player.getSourceType()) {
                dataServer.release();
                if (!player.getSourceType().isDeferred()) {
                    dataServer = new HlsPlayer(listener, player.getSourceType());
                }
            } else {
                dataServer.stop();
            }
            Logger2.info("reset dataServer end");
            synchronized (player) {
                player.handleKeyEvent(3);
            }
        }

        /**
         * Blocks in 5 ms sleeps while the key event sequence is 1, then resets the server if it
         * reads 2. Returns false on a pending reset or exit, telling callers to drop the current
         * step and go back to the state switch.
         */
        private boolean shouldContinue() {
            while (true) {
                try {
                    if (player.getKeyEventSeq() != 1 || state == DecoderState.EXIT
                            || state == DecoderState.START_RESET) {
                        break;
                    }
                    Thread.sleep(5);
                } catch (Exception ex) {
                    break;
                }
            }

            if (state == DecoderState.EXIT || state == DecoderState.START_RESET) {
                return false;
            }

            if (player.getKeyEventSeq() == 2) {
                resetDataServer();
            }

            return state != DecoderState.EXIT && state != DecoderState.START_RESET;
        }

        /**
         * Ends the stream with onEos(false, true) and waits until the play tick marks it flushed,
         * keeping the lags current meanwhile. If clearOnEos is false after onEos it returns
         * without waiting; a reset or exit also ends the wait and makes it return false.
         */
        private boolean flushStream(StreamSync stream) {
            dataServer.start();
            stream.onEos(false, true);
            try {
                while (stream.clearOnEos && !stream.flushed && state != DecoderState.START_RESET
                        && state != DecoderState.EXIT) {
                    Thread.sleep(5);
                    updateLag(stream, dataServer, playPosition);
                }
            } catch (Exception ex) {
            }
            return state != DecoderState.EXIT && state != DecoderState.START_RESET;
        }

        /**
         * Lags are differences from the play time: a minimum end PTS of 12000 at play time 9000
         * gives bufferLength 3000. A null argument leaves its value unchanged.
         */
        private void updateLag(StreamSync stream, BaseDecoder server, int playTime) {
            if (stream != null) {
                bufferLength = (int) (stream.getMinEndPts() - playTime);
            }
            if (server != null) {
                serverBuffer = (int) (server.getPosition() - playTime);
            }
        }

        /**
         * Each pass first acts on state, setting needWait to say whether a chunk may be consumed,
         * then reads at most one chunk, decides whether it continues the current output stream,
         * remuxes it and pushes the result to the server.
         */
        @Override
        public Boolean call() {
            Thread.currentThread().setName("DataThreadTask");
            dataThreadRunning = true;
            StreamSync output = null;
            CacheSlot chunk;
            // 1: 允许读取下一个分片, 0: 本轮不读取
            int needWait = 0;
            TsRemuxer remuxer = new TsRemuxer();
            Logger2.debug(("DDataThread start"));

            // ignoredGap and stuckStartTime drive stall detection: stuckStartTime is -1 while
            // disarmed and is armed once media position has advanced playTimeLimiter past
            // ignoredGap.
            int ignoredGap = 0;
            long stuckStartTime = Clock2.getTimestamp();
            // Stream most recently added to playStreams; the end-of-stream and batch-ready paths
            // act on it.
            StreamSync lastStream = null;
            int playTimeLimiter = 10000;

            try {
                while (!Thread.interrupted()) {
                    try {
                        Thread.sleep(1);

                        switch (state) {
                            case UNKNOWN:
                                // The server is created here, on the data thread, during the first
                                // pass.
                                state = DecoderState.IDEL;
                                if (!player.getSourceType().isDeferred()) {
                                    dataServer = new HlsPlayer(listener, player.getSourceType());
                                }
                                needWait = 0;
                                break;
                            case INITED:
                            case WAIT_EOS_WRITE:
                                needWait = 1;
                                break;
                            case WAIT_EOS_READ:
                                // needWait is not assigned while no stream exists, so the previous
                                // pass's value is kept.
                                if (lastStream == null) {
                                    break;
                                }
                                // Reading continues while the last stream's output is before the
                                // stop point, or at it with no end-of-stream pending; otherwise
                                // the server is started and the stream ended.
                                if (lastStream.outputIndex <= stopPoint.value
                                        && (lastStream.outputIndex != stopPoint.value || !lastStream.eosPending)) {
                                    needWait = 1;
                                    break;
                                }
                                Logger2.debug(("stream parse EOS"));
                                dataServer.start();
                                lastStream.onEos(true, true);
                                synchronized (lock) {
                                    // A reset or exit requested meanwhile takes precedence over
                                    // EOS_WAIT_RESET.
                                    if (!Thread.interrupted() && state != DecoderState.START_RESET
                                            && state != DecoderState.EXIT) {
                                        state = DecoderState.EOS_WAIT_RESET;
                                    }
                                }
                                needWait = 0;
                                break;
                            case START_RESET:
                                // Data-side half of a reset: clears streams and lags and rearms
                                // the remuxer with the current speed and seek time, then hands
                                // over to acquireChunk through RESETING.
                                bufferLength = 0;
                                serverBuffer = 0;
                                playStreams.clear();
                                remuxer.reset();
                                remuxer.setSpeed(player.speed);
                                remuxer.setDiscardPts(seekTime);
                                output = null;
                                lastStream = null;
                                state = DecoderState.RESETING;
                                Logger2.debug(("DDataThread reset success: " + seekIndex + ", " + seekTime));
                                needWait = 0;
                                break;
                            case EXIT:
                                Logger2.debug(("DDataThread exit"));
                                return true;
                            // Other states, such as IDEL, RESETING and the wait-reset states,
                            // consume nothing.
                            default:
                                needWait = 0;
                                break;
                        }

                        // Checked on every pass so a server reset request is served even while no
                        // chunks are read.
                        if (player.getKeyEventSeq() == 2) {
                            resetDataServer();
                        }
                        if (playPosition > 0 && lastStream != null && dataServer != null) {
                            updateLag(lastStream, dataServer, playPosition);
                        }
                        if (needWait == 0 || (chunk = nextChunk()) == null) {
                            continue;
                        }
                        // A chunk with no track or stream key is skipped by consuming its slot.
                        if (chunk.trackId == -1 || chunk.streamKey.isEmpty()) {
                            Logger2.error("ERROR PROCESS: " + chunk.trackId + ", " + chunk.streamKey);
                            advanceReadIndex();
                            continue;
                        }
                        // Same track, key and format continue the stream unless chunk indices
                        // jump: outputIndex 7 accepts chunk 8 or 7, but chunk 10 flushes the
                        // stream and starts a new one with a fresh remuxer.
                        if (output == null) {
                            output = createStream(chunk);
                        } else if (output.inputTrack == chunk.trackId && output.streamName.equals(chunk.streamKey)
                                && output.inputFormat == chunk.format) {
                            if (output.outputIndex + 1 != chunk.chunkIndex
                                    && output.outputIndex != chunk.chunkIndex) {
                                // If the flush or the key-event wait is abandoned, the chunk stays
                                // unread and the next pass acts on the new state.
                                if (!flushStream(output) || !shouldContinue()) {
                                    continue;
                                }
                                output = createStream(chunk);
                                remuxer.reset();
                                remuxer.setSpeed(player.speed);
                                Logger2.debug(("jump chunk end"));
                            }
                        } else if (DecoderConfig.getInstance().smoothSwitchEnabled
                                && (output.inputTrack == chunk.trackId || output.inputTrack == 1 && (player.preferredSpeed == -1.0f
                                || player.speed == 1.0f) && chunk.switchTag.isEmpty())) {
                            // Smooth switch: the old stream is ended without clearing, so
                            // onPlayTick moves on at its eosTime, and the remuxer keeps its state.
                            output.onEos(false, false);
                            output = createStream(chunk);
                        } else {
                            // Any other change flushes the old stream, waits for playback to clear
                            // it and restarts the remuxer with the seek time as discard PTS.
                            if (!flushStream(output) || !shouldContinue()) {
                                continue;
                            }
                            output = createStream(chunk);
                            remuxer.reset();
                            remuxer.setSpeed(player.speed);
                            remuxer.setDiscardPts(seekTime);
                        }

                        MediaInfo result = remuxer.feedTsData(chunk);
                        // No output for this chunk yet; the slot is consumed and the loop moves
                        // on.
                        if (result == null) {
                            advanceReadIndex();
                            continue;
                        }
                        if (result.errorCode == 0) {
                            // For a prepared result, having no previous stream or an output that
                            // already holds bytes is treated as an error: the chunk is consumed
                            // and the state set to ERROR_WAIT_RESET.
                            if (result.prepared) {
                                if (lastStream == null || output.getBytes() > 0) {
                                    Logger2.warn(("chunk has pushed, call error start"));
                                    advanceReadIndex();
                                    listener.onPositionChanged(output, result.errorCode);
                                    synchronized (lock) {
                                        if (state != DecoderState.START_RESET && state != DecoderState.EXIT) {
                                            state = DecoderState.ERROR_WAIT_RESET;
                                        }
                                    }
                                    Logger2.warn(("chunk has pushed, call error end"));
                                    continue;
                                }
                                Logger2.debug(("wait reset start: " + lastStream.streamName + ", "
                                        + output.streamName));
                                // Otherwise the listener gets the previous and new streams
                                // together, and the previous one is flushed before continuing.
                                listener.onBatchReady(new StreamSync[]{lastStream, output});
                                if (!flushStream(lastStream) || !shouldContinue()) {
                                    continue;
                                }
                                if (lastStream != output) {
                                    Logger2.warn(("eee"));
                                } else {
                                    output = createStream(chunk);
                                }
                                Logger2.debug(("wait reset end"));
                            }

                            // A stream is appended to playStreams once, when it first produces
                            // output.
                            if (lastStream != output || lastStream == null) {
                                lastStream = output;
                                synchronized (playStreams) {
                                    playStreams.add(output);
                                }
                            }
                            fillStream(result, lastStream);

                            // Holds the first push until the key event sequence reaches 4, moving
                            // it from 3 to 4 itself; shouldContinue blocks while it reads 1 and
                            // serves a server reset at 2.
                            while (player.getKeyEventSeq() < 4 && shouldContinue()) {
                                updateLag(output, dataServer, playPosition);
                                if (player.getKeyEventSeq() == 3) {
                                    synchronized (player) {
                                        player.handleKeyEvent(4);
                                    }
                                    Logger2.info(("first frame push to server"));
                                }
                            }

                            if (state == DecoderState.START_RESET || state == DecoderState.EXIT) {
                                continue;
                            }

                            // Back-pressure: while the server is at least getBuffLength() ahead of
                            // playback, wait in 50 ms steps. A STUCK_WAIT buffer state always
                            // leaves the loop.
                            while (getServerBuffer() >= DecoderConfig.getInstance().getBuffLength()) {
                                updateLag(output, dataServer, playPosition);

                                if (player.getBufferState() == BufferState.STUCK_WAIT) {
                                    // Stall handling: nothing happens while detection is disarmed
                                    // or less than playTimeLimiter has passed since arming. After
                                    // that, a buffer length above buffMaxGapLen is reported as
                                    // error -5; otherwise buffExtraLen grows by playTimeLimiter
                                    // and detection is disarmed from the current media position.
                                    if (stuckStartTime == -1 || Clock2.getTimestamp() - stuckStartTime
                                            < (long) playTimeLimiter) {
                                    } else if (DecoderConfig.getInstance().getBuffLength()
                                            > DecoderConfig.getInstance().buffMaxGapLen) {
                                        Logger2.debug(("output check, data stuck: " + chunk.streamKey
                                                + ", " + chunk.chunkIndex));
                                        advanceReadIndex();
                                        output.playbackMode = result.repeatCount;
                                        output.owner = result.tag;
                                        if (DiagnosticLog.getInstance().ready) {
                                            JSONObject errorObj = new JSONObject();
                                            DiagnosticLog.getInstance().addErrorCheck(errorObj);

                                            try {
                                                errorObj.put("type", "push data error");
                                                errorObj.put("sysTime", System.currentTimeMillis());
                                                errorObj.put("detail", "remuxer cannot push data");
                                            } catch (Exception e) {
                                            }
                                        }
                                        listener.onPositionChanged(output, -5);
                                        synchronized (lock) {
                                            if (state != DecoderState.START_RESET && state != DecoderState.EXIT) {
                                                state = DecoderState.ERROR_WAIT_RESET;
                                            }
                                        }
                                    } else {
                                        DecoderConfig.getInstance().buffExtraLen += playTimeLimiter;
                                        stuckStartTime = -1;
                                        ignoredGap = PlayTimeTracker.getInstance().getMediaPosition();
                                    }
                                    break;
                                }

                                if (state == DecoderState.START_RESET || state == DecoderState.EXIT) {
                                    break;
                                }

                                Thread.sleep(50);
                            }

                            // After a stall error the slot was already consumed, so the loop
                            // returns to the state switch.
                            if (state == DecoderState.EXIT || state == DecoderState.START_RESET
                                    || state == DecoderState.ERROR_WAIT_RESET) {
                                continue;
                            }

                            // The result is handed to the server only once it can accept the
                            // buffered size; a reset or exit during the wait leaves the chunk
                            // unread.
                            if (!dataServer.canSeek(result.getBufferedSize())) {
                                while (!dataServer.canSeek(result.getBufferedSize()) && state != DecoderState.START_RESET
                                        && state != DecoderState.EXIT) {
                                    Thread.sleep(5);
                                    updateLag(output, dataServer, playPosition);
                                }
                                if (state == DecoderState.START_RESET || state == DecoderState.EXIT) {
                                    continue;
                                }
                                if (dataServer.canSeek(result.getBufferedSize())) {
                                    dataServer.configure(result);
                                }
                            } else {
                                dataServer.configure(result);
                            }

                            // Rearms stall detection once media position has advanced
                            // playTimeLimiter past ignoredGap; a position below ignoredGap means
                            // playback started over, so the baseline moves back to it.
                            if (stuckStartTime == -1) {
                                if (ignoredGap > PlayTimeTracker.getInstance().getMediaPosition()) {
                                    Logger2.warn(("has reset"));
                                    ignoredGap = PlayTimeTracker.getInstance().getMediaPosition();
                                } else if (PlayTimeTracker.getInstance().getMediaPosition() - ignoredGap
                                        >= playTimeLimiter) {
                                    stuckStartTime = Clock2.getTimestamp();
                                }
                            }
                            // Only now is the slot freed for the producer.
                            advanceReadIndex();
                        } else {
                            // Remuxer error: the chunk is consumed, the error code is reported
                            // with the stream and the session waits for a reset.
                            Logger2.debug(("output check, data error: " + chunk.streamKey + ", "
                                    + chunk.chunkIndex));
                            advanceReadIndex();
                            output.playbackMode = result.repeatCount;
                            output.owner = result.tag;
                            if (DiagnosticLog.getInstance().ready) {
                                JSONObject errorObj = new JSONObject();
                                DiagnosticLog.getInstance().addErrorCheck(errorObj);

                                try {
                                    errorObj.put("type", "remuxer error");
                                    errorObj.put("sysTime", System.currentTimeMillis());
                                    errorObj.put("streamId", result.timeText);
                                } catch (Exception e) {
                                }
                            }
                            listener.onPositionChanged(output, result.errorCode);
                            synchronized (lock) {
                                if (state != DecoderState.START_RESET && state != DecoderState.EXIT) {
                                    state = DecoderState.ERROR_WAIT_RESET;
                                }
                            }
                        }
                    } catch (InterruptedException e) {
                        Logger2.debug(("Interrupt Thread"));
                        break;
                    } catch (Exception e) {
                        // Any other exception ends this thread and marks it for replacement on the
                        // next reset.
                        needsRebuild = true;
                        e.printStackTrace();
                        if (listener != null) {
                            listener.onPositionChanged(currentPlayOrIdle(), -6);
                        }
                        Logger2.warn(("invalid Exception"));
                        break;
                    }
                }
            } finally {
                // Runs on every exit path, including EXIT and exceptions, and clears
                // dataThreadRunning last so release waits for the server stop.
                remuxer.reset();
                if (dataServer != null) {
                    dataServer.stop();
                }
                dataThreadRunning = false;
            }
            Logger2.debug(("exit"));
            return true;
        }
    }
}
