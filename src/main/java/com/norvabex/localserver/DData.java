/*
 * Moves media chunks from a producer through a remuxer into a data server and tracks which parsed
 * stream is playing. A producer calls acquireChunk to get one of four reusable ChunkData slots,
 * fills it, and hands it back through onStreamChunk, which records stream continuity in inputList
 * and publishes the slot by bumping pushWriteCount. DataThreadTask drains the slots in order every
 * few milliseconds, feeds each to a Remuxer, appends new StreamState entries to streamList and
 * writes results to the data server, pausing and waiting on the player's stage when a stream jumps
 * or cannot be spliced. The player side drives onPlayTimeUpdate, which advances through streamList
 * as streams end, and getSeekRule, which picks where to stop and where to resume when switching.
 * The volatile DataState field, changed under stateLock for multi-field transitions, coordinates
 * all three sides, and ordinal comparisons on it rely on the order in which DataState declares its
 * values.
 */
package com.norvabex.localserver;

import com.norvabex.abs.inner.DataServer;
import com.norvabex.abs.inner.DataState;
import com.norvabex.abs.inner.StreamListener;
import com.norvabex.abs.inner.PlayerState;
import com.norvabex.abs.inner.PlayerStateHolder;
import com.norvabex.abs.inner.SeekMode;
import com.norvabex.abs.inner.StuckState;
import com.norvabex.base.ChunkData;
import com.norvabex.base.task.Task;
import com.norvabex.base.task.TaskManager2;
import com.norvabex.base.utils.Logger2;
import com.norvabex.base.utils.TimeUtils;
import com.norvabex.localserver.datasrc.DataSourceWrapper;
import com.norvabex.localserver.lserver.HlsLocalServer;
import com.norvabex.player.mediaplayer.PlayTimeTracker;
import com.norvabex.qtp.tparser.PlayResult;
import com.norvabex.qtp.tparser.Remuxer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Construction schedules the data thread at once; release ends it for good, while reset starts a
 * new per-stream cycle on the same instance.
 */
public class DData {
    /** Play time interval between trims of the play stream's key frame lists (ms) */
    private static final int SYNC_INTERVAL_MS = 1000 * 20;

    /**
     * Starts as UNKNOWN; the data thread's first pass moves it to IDEL and creates the data
     * server, and the producer's next acquireChunk moves it on to INITED, which lets the thread
     * start consuming.
     */
    private volatile DataState state = DataState.UNKNOWN;

    /**
     * Created and replaced only by the data thread, in its UNKNOWN case and on a play mode change,
     * and read from the other sides; null until the thread's first pass.
     */
    private volatile DataServer dataServer;
    /**
     * Receives ready, DRM, start, reset, stop, splice and error notices from both the player-side
     * methods and the data thread.
     */
    private final StreamListener streamListener;

    /**
     * The slot last handed out by acquireChunk; onStreamChunk accepts only this exact object and
     * clears it, so a slot returned without a matching acquire, or returned twice, is rejected.
     */
    private ChunkData lastRequestedStream;
    // end point recorded before stop or seek
    private KeyFrameInfo stopInfo;
    // next seek point
    private KeyFrameInfo preSeekInfo;
    /**
     * Shared with the player: its stage (values 1 to 4 are used here) gates the data thread, which
     * writes stages 3 and 4 while holding this object's monitor.
     */
    private final PlayerStateHolder player;

    /**
     * Guards multi-field transitions such as clearState, setPlayStop, the stop check in
     * acquireChunk and the stream switch in onPlayTimeUpdate; state is also written without it in
     * acquireChunk, handleEndChunk and the data thread's unconditional transitions.
     */
    private final Object stateLock = new Object();
    /**
     * Handle of the scheduled DataThreadTask; release cancels it and reset replaces it when
     * needRestart is set.
     */
    private Task<?> dataTask;
    /**
     * Play time in ms of the last trimChunks run; clearState sets it back to 0 so trimming
     * restarts with the next stream.
     */
    private int lastSyncTime;

    /**
     * Producer-side record of the stream the latest chunk belongs to; call() has its own local of
     * the same name holding a StreamState, which shadows this field.
     */
    private StreamInfo2 currentInput = null;
    /**
     * Player-side playing stream, kept equal to the head of streamList by onPlayTimeUpdate; call()
     * uses a separate local of the same name.
     */
    private StreamState currentPlay = null;
    /**
     * One StreamInfo2 per continuous run of chunks, appended by onStreamChunk and popped from the
     * front by onPlayTimeUpdate when playback moves on, so its head is expected to match the head
     * of streamList.
     */
    private final List<StreamInfo2> inputList = new ArrayList<>();
    /**
     * StreamStates appended by the data thread, under this list's monitor, as each new stream
     * produces output; onPlayTimeUpdate removes from the front, and only the data thread's
     * START_RESET case clears it.
     */
    private final List<StreamState> streamList = new ArrayList<>();

    /**
     * GOP position on a scale 90 times that of the millisecond key frame times, or -1 for none;
     * getSeekRule divides it by 90 to compare with key frames, and the data thread passes it to
     * the remuxer as seek PTS after a reset.
     */
    private long gopTime = -1;
    /**
     * Chunk level paired with gopTime; both are set to -1 together.
     */
    private int gopChunk = -1;
    /**
     * Latest play position in ms from onPlayTimeUpdate; the data thread reads it to compute buffer
     * lengths, and its main loop does so only while it is positive.
     */
    private volatile int playTime;
    /**
     * Milliseconds buffered past playTime in the playing parsed stream; recomputed by updataBuf
     * and zeroed on reset.
     */
    private volatile int streamBufferMs;
    /**
     * Milliseconds buffered past playTime in the data server; also drives the data thread's
     * buffer-full wait.
     */
    private volatile int dataServerBufferMs;

    /**
     * Ring cursors for chunkSlots: only the data thread advances pushReadIndex and only
     * onStreamChunk advances pushWriteCount; write minus read stays between 0 and 4, and count n
     * maps to slot n % 4. Both are zeroed in the RESETING branch of acquireChunk.
     */
    private volatile int pushReadIndex = 0;
    private volatile int pushWriteCount = 0;
    /**
     * Four reusable slots; acquireChunk hands one out only while fewer than four are unread, so
     * the producer never overwrites a slot the data thread has not finished.
     */
    private final ChunkData[] chunkSlots = new ChunkData[4];

    /**
     * Slots are allocated once and reused for the object's life; state is still UNKNOWN here, so
     * acquireChunk returns null until the data thread's first pass has moved it to IDEL.
     */
    DData(StreamListener listener, PlayerStateHolder socket) {
        for (int i = 0; i < 4; i++) {
            chunkSlots[i] = new ChunkData();
        }
        streamListener = listener;
        player = socket;
        dataTask = TaskManager2.getInstance().scheduleTask(new DataThreadTask());
    }

    /**
     * Clears the per-stream state
     */
    private void clearState() {
        // Holding stateLock keeps setPlayStop and the stop check in acquireChunk from seeing
        // half-cleared fields; streamList, the slots and the GOP point are left alone because the
        // data thread clears the list on START_RESET and reset() clears the GOP point.
        synchronized (stateLock) {
            lastSyncTime = 0;
            stopInfo = null;
            preSeekInfo = null;

            currentInput = null;
            currentPlay = null;
            inputList.clear();
            playTime = 0;
            streamBufferMs = 0;
            dataServerBufferMs = 0;

            // unless stopped, let the data thread reset
            if (!isStopped()) {
                // An UNKNOWN, START_RESET or EXIT state is kept as it is, so clearing never
                // revives a thread that is exiting or has not made its first pass.
                state = DataState.START_RESET;
            }
        }
    }
    /**
     * Drops key frame entries that lie well behind the current play position
     */
    private void trimChunks() {
        // Runs from onPlayTimeUpdate at most once per sync interval and always leaves at least two
        // key frames at or before the play position, so buildSeekInfo and getSeekRule can still
        // name the chunk being played.
        List<Long> chunkInfo = currentPlay.videoKeyTimes;
        List<Integer> chunkLevels = currentPlay.videoKeyLevels;
        long position = currentPlay.getCurrentPosition();
        if (chunkLevels.size() == 0) {
            return;
        }

        // index becomes the first key frame later than the position; -1 when there is none, which
        // leaves the list untouched.
        int index = -1;
        for (int i = 0; i < chunkInfo.size(); i++) {
            if (chunkInfo.get(i) > position) {
                index = i;
                break;
            }
        }
        // Example: times [0, 2000, 4000, 6000, 8000] at position 6500 give index 4, so the entry
        // at 0 is dropped; only one key frame goes per call, so a long backlog shrinks by one per
        // interval.
        if (index > 2) {
            int chunkIndex = chunkLevels.get(0);
            // Removal happens under the stream's lock because buildSeekInfo and getSeekRule read
            // these lists under the same lock from other threads.
            synchronized (currentPlay.lock) {
                chunkLevels.remove(0);
                chunkInfo.remove(0);
            }
            Logger2.info("push chunk: " + chunkLevels.get(chunkLevels.size() - 1) + ", remove chunk: " + chunkIndex);
        }

        index = -1;
        for (int i = 0; i < currentPlay.pendingTimes.size(); i++) {
            // pendingTimes is on the 90-times scale, so the position is multiplied by 90: 6500 ms
            // is compared as 585000.
            if (currentPlay.pendingTimes.get(i) > position * 90) {
                index = i;
                break;
            }
        }

        // Unlike the key frames, all but the last two entries before index go at once: index 5
        // removes three, leaving two GOP points behind the play position for updateGopPoint.
        if (index > 2) {
            synchronized (currentPlay.lock) {
                for (int i = 0; i < index - 2; i++) {
                    currentPlay.pendingTimes.remove(0);
                    currentPlay.pendingLevels.remove(0);
                }
            }
        }
    }

    /**
     * Returns the oldest unread slot, or null once the data thread has caught up with the
     * producer; the slot stays unread until advanceReadIndex is called.
     */
    private ChunkData getCurrentChunk() {
        if (pushReadIndex >= pushWriteCount) {
            return null;
        }
        return chunkSlots[pushReadIndex % 4];
    }

    /**
     * Called only by the data thread when it is finished with the slot; the producer may then get
     * that slot again from a later acquireChunk.
     */
    private void advanceReadIndex() {
        pushReadIndex++;
    }

    /**
     * Player-side methods use this to ignore calls while no stream cycle is active.
     */
    private boolean isStopped() {
        return state == DataState.UNKNOWN || state == DataState.START_RESET || state == DataState.EXIT;
    }
    /**
     * Buffered duration of the play stream ahead of the play time (ms)
     */
    int getStreamBufferMs() {
        // Reports 0 while decoderMode is 0 or during a reset or exit, whatever the last computed
        // value was.
        if (DecoderConfig.getInstance().decoderMode == 0) {
            return 0;
        }
        if (state == DataState.START_RESET || state == DataState.EXIT) {
            return 0;
        }
        return streamBufferMs;
    }
    /**
     * Builds seek info for the chunk that is currently being played
     */
    KeyFrameInfo buildSeekInfo() {
        // currentPlay is read once into a local so a concurrent switch in onPlayTimeUpdate cannot
        // change the stream partway; NONE is returned when nothing plays or no key frames are
        // known.
        KeyFrameInfo info = new KeyFrameInfo();
        StreamState tempStream = currentPlay;
        if (tempStream == null) {
            Logger2.info("not play");
            info.seekType = "NONE";
            return info;
        }
        long position = tempStream.getCurrentPosition();
        // The lists are read under the lock of the snapshot taken above, so a stream switch in
        // between does not change what is read.
        synchronized (tempStream.lock) {
            int listSize = tempStream.videoKeyTimes.size();
            if (listSize <= 0) {
                Logger2.warn("no chunkInfo");
                info.seekType = "NONE";
                return info;
            }

            // The search finds the first key frame later than the play position; the chunk being
            // played starts at the entry before it.
            int index = -1;
            for (int i = 0; i < tempStream.videoKeyTimes.size(); i++) {
                if (tempStream.videoKeyTimes.get(i) > position) {
                    index = i;
                    break;
                }
            }
            // index 0 means the position lies before every known key frame, so no chunk can be
            // named.
            if (index == 0) {
                info.seekType = "NONE";
                Logger2.info("ERROR PROCESS, chunkIndex: " + tempStream.lastIndex);
            } else if (index == -1) {
                info.seekType = "INDEX";
                info.index = tempStream.videoKeyLevels.get(listSize - 1);
                info.pts = tempStream.videoKeyTimes.get(listSize - 1);
                Logger2.info("play chunk is push chunk: " + info.index);
            } else {
                info.seekType = "INDEX";
                info.index = tempStream.videoKeyLevels.get(index - 1);
                info.pts = tempStream.videoKeyTimes.get(index - 1);
                Logger2.info("play chunk: " + info.index + ", seek chunk: " + tempStream.lastIndex);
            }
            return info;
        }
    }

    /**
     * Makes the last chunk received the stop point and switches to WAIT_EOS_READ, so acquireChunk
     * stops handing out slots and the data thread drains until the played stream reaches that
     * chunk; ignored with no input yet or once state is at or past WAIT_EOS_READ in DataState's
     * order.
     */
    void setPlayStop() {
        synchronized (stateLock) {
            if (currentInput != null && state.ordinal() < DataState.WAIT_EOS_READ.ordinal()) {
                stopInfo = new KeyFrameInfo();
                stopInfo.index = currentInput.end;
                stopInfo.seekType = "INDEX";
                state = DataState.WAIT_EOS_READ;
                Logger2.info("setPlayStop success");
            }
        }
    }

    /**
     * Producer-side entry that also performs the producer's half of several state transitions;
     * returns the next free slot, or null when the producer must wait or stop.
     */
    ChunkData acquireChunk() {
        switch (state) {
            case EXIT:
                break;
            case IDEL:
                // The first request after the data thread's first pass moves to INITED, which the
                // data thread treats as permission to consume.
                state = DataState.INITED;
                break;
            case INITED:
                break;
            case START_RESET:
                return null;
            case RESETING:
                // The data thread moves START_RESET to RESETING after clearing its own side; the
                // slots and both cursors are then reset here, and INITED resumes consumption with
                // an empty ring.
                for (int i = 0; i < 4; i++) {
                    chunkSlots[i].reset();
                }
                pushReadIndex = 0;
                pushWriteCount = 0;
                state = DataState.INITED;
                Logger2.info("resume from reset: " + pushWriteCount + ", " + pushReadIndex);
                break;
            case WAIT_EOS_WRITE:
                break;
            case WAIT_EOS_READ:
                break;
            case ERROR_WAIT_RESET:
                break;
            case EOS_WAIT_RESET:
                break;
            case UNKNOWN:
                return null;
        }
        // States at or past WAIT_EOS_READ in DataState's order never get a slot.
        if (state.ordinal() >= DataState.WAIT_EOS_READ.ordinal()) {
            return null;
        }
        // Four unread slots mean the ring is full; the producer gets null and tries again later.
        if ((pushWriteCount - pushReadIndex) >= 4) {
            return null;
        }

        // In WAIT_EOS_WRITE chunks are still accepted until the input passes the stop point; the
        // check is repeated under stateLock because clearState may null stopInfo or currentInput
        // meanwhile.
        if (state == DataState.WAIT_EOS_WRITE) {
            synchronized (stateLock) {
                if (state == DataState.WAIT_EOS_WRITE && stopInfo != null) {
                    if (currentInput != null) {
                        // Example: with stop index 10, input ends once the last received chunk is
                        // 11, or is 10 with enabled set; at 9, or at 10 without enabled, a slot is
                        // still handed out.
                        if (currentInput.end > stopInfo.index || (currentInput.end == stopInfo.index
                                && currentInput.enabled)) {
                            state = DataState.WAIT_EOS_READ;
                            return null;
                        }
                    }
                }
            }
        }
        // pushWriteCount moves only in onStreamChunk, so an acquire with no matching hand-back
        // returns the same slot next time.
        lastRequestedStream = chunkSlots[pushWriteCount % 4];
        return lastRequestedStream;
    }

    /**
     * Empty while stopped; otherwise reports the producer's current input, the playing stream, and
     * the ring cursors with the write count first.
     */
    String getDebugInfo() {
        if (isStopped()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();

        builder.append("parse info: { ");
        builder.append(currentInput == null ? "noInput" : currentInput.describe());
        builder.append("}, ");
        builder.append(currentPlay == null ? "noPlay" : currentPlay.toDebugString("play"));
        builder.append(", pushRead: [");
        builder.append(pushWriteCount);
        builder.append(", ");
        builder.append(pushReadIndex);
        builder.append("] }");

        return builder.toString();
    }

    public DataState getState() {
        return state;
    }

    /**
     * These delegates return false, 0 or null while the data thread has not yet created a data
     * server.
     */
    boolean isDataServerReady() {
        return dataServer != null && dataServer.isReady();
    }

    int getDataServerValue() {
        return dataServer == null ? 0 : dataServer.getValue();
    }

    /**
     * True only when the player has reached stage 3 or later, state is ordered before START_RESET,
     * and the data server reports it is prepared.
     */
    public boolean canRetryStuck() {
        if (player.getStage() >= 3 && state.ordinal() < DataState.START_RESET.ordinal()) {
            if (dataServer == null || !dataServer.isPrepared()) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Two or more entries mean a parsed stream is already queued behind the playing one.
     */
    public boolean hasMultipleStreams() {
        return streamList.size() >= 2;
    }

    Object getDataServerState() {
        return dataServer == null ? null : dataServer.getDataKey();
    }

    /**
     * Returns a shared placeholder instead of null, so callers such as call()'s error handler
     * always get a stream object.
     */
    StreamState getCurrentStreamOrEmpty() {
        return currentPlay == null ? emptyStream : currentPlay;
    }

    /**
     * Never added to streamList; it is only handed out by getCurrentStreamOrEmpty.
     */
    private final StreamState emptyStream = new StreamState();

    /**
     * Unlike getStreamBufferMs this does not check state; the data thread's buffer-full wait also
     * uses it, so with decoderMode 0 that wait runs only when the total buffer length is 0 or
     * less.
     */
    int getDataServerBufferMs() {
        if (DecoderConfig.getInstance().decoderMode == 0) {
            return 0;
        }
        return dataServerBufferMs;
    }

    /**
     * EXIT is set under stateLock, where the data thread's guarded transitions check for EXIT
     * before writing; after cancelling, this waits in 5 ms steps for call() to clear
     * threadRunning, and only then releases the data server.
     */
    void release() {
        if (dataTask != null) {
            synchronized (stateLock) {
                state = DataState.EXIT;
            }
            TaskManager2.getInstance().cancelTask(dataTask);
            if (threadRunning) {
                while (threadRunning) {
                    try {
                        // An interrupt during the wait is swallowed and waiting goes on.
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                    }
                }
            }
            if (dataServer != null) {
                dataServer.release();
            }
        }
        Logger2.info("release success");
    }

    /**
     * Clears the GOP point and the per-stream state, which sets START_RESET unless stopped; if the
     * data thread ended on an unexpected exception, the task is cancelled and a fresh
     * DataThreadTask is scheduled.
     */
    void reset() {
        synchronized (stateLock) {
            gopTime = -1;
            gopChunk = -1;
            clearState();
            if (needRestart) {
                needRestart = false;
                if (dataTask != null) {
                    TaskManager2.getInstance().cancelTask(dataTask);
                    dataTask = TaskManager2.getInstance().scheduleTask(new DataThreadTask());
                }
            }
        }
        Logger2.info("reset success");
    }

    /**
     * Called with the new and previous play times in ms: it checks that the player-side and
     * data-thread-side lists agree, moves to the next stream when the playing one has ended, and
     * periodically trims key frame lists.
     */
    public void onPlayTimeUpdate(int playTime, int lastPlayTime) {
        if (isStopped()) {
            return;
        }
        this.playTime = playTime;
        if (currentPlay != null) {
            // Both lists must be non-empty before their heads can be compared.
            if (inputList.isEmpty() || streamList.isEmpty()) {
                return;
            }
            // The playing stream must be the head of streamList and match the head of inputList by
            // input key and size; any mismatch is reported as error -6 and nothing else is done.
            if (currentPlay != streamList.get(0) ||
                    !currentPlay.url.equals(inputList.get(0).input) ||
                    currentPlay.mode != (inputList.get(0).size)) {
                Logger2.error("ERROR PROCESS: " + currentPlay + ", " + streamList.get(0));
                Logger2.error("ERROR PROCESS: " + currentPlay.url + ", " + inputList.get(0).input);
                if (PlaybackStats.getInstance().statsEnabled) {
                    JSONObject object = new JSONObject();
                    PlaybackStats.getInstance().addErrorCheck(object);
                    try {
                        object.put("type", "stream switch error");
                        object.put("sysTime", System.currentTimeMillis());
                        object.put("detail", "PROCESS_ERROR");
                    } catch (Exception e) {}
                }
                streamListener.notifyStreamError(currentPlay, -6);
                return;
            }
            // The two branches below differ by the stream's clearOnEos flag: one tears down or
            // resets, the other switches straight to the next parsed stream.
            if (currentPlay.ended) {
                if (currentPlay.clearOnEos) {
                    // The stream counts as finished when the player is in STUCK_WAIT or
                    // STUCK_PAUSE, is at or past STOPPED in PlayerState order, is within 120 ms of
                    // endTime, or play time jumped by 1000 ms or more; endTime 60000 with playTime
                    // 59900 passes the 120 ms test.
                    if (player.getStuckState() == StuckState.STUCK_WAIT
                            || player.getStuckState() == StuckState.STUCK_PAUSE
                            || player.getMediaState().ordinal() >= PlayerState.STOPPED.ordinal()
                            || playTime >= currentPlay.endTime - 120
                            || playTime - lastPlayTime >= 1000) {
                        if (player.getMediaState() != PlayerState.STOPPED) {
                            Logger2.debug("playTime: " + playTime + ", " + lastPlayTime);
                        }
                        // An ended player takes priority: the listener is told to stop and both
                        // lists stay as they are.
                        if (player.isEnded()) {
                            streamListener.notifyOnStop();
                            return;
                        } else if (currentPlay.resetOnEos) {
                            Logger2.info("stream " + currentPlay.url + " play end, reset");
                            streamListener.notifyReset();
                            clearState();
                            return;
                        } else {
                            Logger2.debug("stream " + currentPlay.url
                                    + " play end ,switch next stream");
                            // The head input is kept when it is the only one, so inputList is not
                            // emptied here.
                            if (inputList.size() <= 1) {
                                Logger2.warn("ERROR PROCESS");
                            } else {
                                inputList.remove(0);
                            }
                            // Setting dirty ends the data thread's wait in
                            // stuckWaitPlayerResetStart, which loops while the stream's clearOnEos
                            // is set and it is not dirty.
                            currentPlay.dirty = true;
                            // streamList is changed under its own monitor, the same one the data
                            // thread holds when it appends.
                            synchronized (streamList) {
                                streamList.remove(currentPlay);
                            }
                            if (streamList.isEmpty()) {
                                currentPlay = null;
                            } else {
                                currentPlay = streamList.get(0);
                            }
                            streamListener.notifyReset();
                            return;
                        }
                    }
                } else {
                    // Without clearOnEos the switch waits until play time reaches endTime and
                    // needs no reset, because the next parsed stream is already in streamList.
                    if (playTime >= currentPlay.endTime) {
                        if (PlaybackStats.getInstance().statsEnabled) {
                            PlaybackStats.getInstance().keyTimes.put(
                                    "SWITCH_" + System.currentTimeMillis() + "_" + playTime + "_" + currentPlay.endTime);
                        }
                        Logger2.warn("playTime: " + playTime + ", " + currentPlay.endTime);
                        // A switch needs a following entry in both lists; with fewer, error -6 is
                        // reported and the cycle is cleared.
                        if (streamList.size() <= 1 || inputList.size() <= 1) {
                            Logger2.error("ERROR PROCESS");
                            if (PlaybackStats.getInstance().statsEnabled) {
                                JSONObject object = new JSONObject();
                                PlaybackStats.getInstance().addErrorCheck(object);
                                try {
                                    object.put("type", "stream switch error");
                                    object.put("sysTime", System.currentTimeMillis());
                                    object.put("detail", "PROCESS_ERROR second");
                                } catch (Exception e) {}
                            }
                            streamListener.notifyStreamError(currentPlay, -6);
                            clearState();
                            return;
                        } else {
                            // Both lists and the field change together under stateLock, so
                            // clearState, which takes the same lock, cannot interleave with the
                            // switch.
                            synchronized (stateLock) {
                                Logger2.debug("switch stream: {"
                                        + currentPlay.url + ", " + currentPlay.gopChunkCount
                                        + "} --- > {"
                                        + streamList.get(1).url + ", " + streamList.get(1).seqIndex
                                        + "}");
                                synchronized (streamList) {
                                    streamList.remove(0);
                                }
                                currentPlay = streamList.get(0);
                                inputList.remove(0);
                            }
                            if (currentPlay != null) {
                                streamListener.notifyStart(currentPlay);
                            }
                        }
                    }
                }
            }
        } else {
            // With nothing playing yet, the first stream the data thread added becomes the playing
            // one.
            if (streamList.size() > 0) {
                currentPlay = streamList.get(0);
            }
        }
        if (currentPlay != null) {
            // Trims at most once per SYNC_INTERVAL_MS of play time: with lastSyncTime 0, the first
            // trim runs once playTime exceeds 20000, the next once it exceeds 40000 if that run
            // set lastSyncTime to about 20000.
            if (playTime - lastSyncTime > SYNC_INTERVAL_MS) {
                lastSyncTime = playTime;
                trimChunks();
            }
            currentPlay.updateLevel();
        }
    }

    /**
     * The producer's hand-back for a slot from acquireChunk; any other object, or a call while
     * stopped, is only logged and leaves the cursors unchanged.
     */
    void onStreamChunk(ChunkData data) {
        if (lastRequestedStream == data && !isStopped()) {
            lastRequestedStream = null;
        } else {
            Logger2.error("ERROR PROCESS: "
                    + lastRequestedStream + ", " + data + ", " + state);
            return;
        }
        // A new StreamInfo2 starts whenever the stream key or mode differs from the current input.
        if (currentInput == null || !(currentInput.input.equals(data.streamKey)
                && (currentInput.size == data.mode))) {
            currentInput = new StreamInfo2();
            currentInput.copyFromRecord(data);
            inputList.add(currentInput);
            Logger2.debug("new stream input DData: "
                    + data.streamKey + ", " + data.mode + ", " + data.chunkIndex);
        } else if (currentInput.end != data.chunkIndex) {
            if (currentInput.end + 1 != data.chunkIndex) {
                currentInput = new StreamInfo2();
                currentInput.copyFromRecord(data);
                inputList.add(currentInput);
                Logger2.debug("new stream jump chunk push: "
                        + data.streamKey + ", " + data.mode + ", " + data.chunkIndex);
            }
        }
        // These fields feed acquireChunk's WAIT_EOS_WRITE check and setPlayStop's stop index.
        currentInput.enabled = data.enabled;
        currentInput.end = data.chunkIndex;
        currentInput.count = data.count;

        // Raising the volatile write count last publishes the filled slot to the data thread,
        // which reads only slots below this count.
        pushWriteCount += 1;
    }
    /**
     * Builds the seek rule used when switching streams
     */
    KeyFrameInfo getSeekRule(boolean smoothSwitch, boolean gopPoint, SeekMode seekMode, long pts,
            int delta, int lastCount) {
        // Returns the point to resume from after a switch, or null when there is no later chunk to
        // switch to; it also stores stopInfo, where the current stream must end, and preSeekInfo,
        // which later calls return unchanged until clearState nulls it.
        Logger2.info("get rule {"
                + (smoothSwitch ? "smooth switch" : "reset switch") + ", "
                + (gopPoint ? "GOPPoint" : "ChunkPoint") + ", "
                + delta + "}, pointStreamTime: " + pts + "ms, , playTime: "
                + PlayTimeTracker.getInstance().getPlaybackClock()
                + "ms, state: " + state);
        // The previous stopInfo and the player's ended flag are saved so the null-returning
        // branches can restore them; ended is cleared up front.
        KeyFrameInfo info = stopInfo;
        boolean ended = player.isEnded();
        if (player.isEnded()) {
            player.setEnded(false);
        }
        if (preSeekInfo != null) {
            Logger2.info("use pre startSeekChunk: {"
                    + preSeekInfo.seekType + ", " + preSeekInfo.index + ", " + preSeekInfo.pts + "}");
            return preSeekInfo;
        }

        // Without a producer input, an active state or a playing stream there is nothing to seek
        // in, so NONE is returned.
        if (currentInput == null || isStopped() || currentPlay == null) {
            KeyFrameInfo temp = new KeyFrameInfo();
            temp.seekType = "NONE";
            Logger2.info("stream invalid");
            return temp;
        }
        // A smooth switch resumes right after the last chunk received, so neither stopInfo nor
        // state changes; LEFT and CACHE_RIGHT are only logged here and get the same result.
        if (smoothSwitch) {
            KeyFrameInfo temp = new KeyFrameInfo();
            if (seekMode == SeekMode.LEFT || seekMode == SeekMode.CACHE_RIGHT) {
                Logger2.warn("not supported");
            }
            int lastChunk = currentInput.end;
            // When the last received chunk equals lastCount nothing follows it: end 20 with
            // lastCount 20 returns null, while end 19 gives index 20 with pts -1.
            if (lastChunk == lastCount) {
                stopInfo = info;
                player.setEnded(ended);
                Logger2.warn("last chunk");
                return null;
            }
            temp.index = lastChunk + 1;
            temp.pts = -1;
            temp.seekType = "INDEX";
            Logger2.info("next seekChunk info: {, " + temp.seekType + ", " + temp.index + ", " + temp.pts + "}");
            return temp;
        } else {
            // The key frame lists are read under the stream's lock, so trimChunks cannot remove
            // entries during the search.
            synchronized (currentPlay.lock) {
                List<Long> videoKeyTimes = currentPlay.videoKeyTimes;
                List<Integer> videoKeyLevels = currentPlay.videoKeyLevels;
                int listSize = videoKeyTimes.size();
                // With no key frames parsed yet, the switch resumes from the input's first chunk
                // and restarts the cycle through clearState.
                if (listSize == 0) {
                    KeyFrameInfo temp = new KeyFrameInfo();
                    temp.seekType = "INDEX";
                    temp.index = currentInput.start;
                    clearState();
                    Logger2.info("no data parse");
                    return temp;
                }
                stopInfo = new KeyFrameInfo();
                preSeekInfo = new KeyFrameInfo();

                // Example: times [10000, 12000, 14000] with levels [5, 6, 7], pts 11000 and delta
                // 500 give streamTime 11500, chunkIndex 0, chunkPts 10000 and chunkLevel 5.
                long streamTime = pts + delta;
                int chunkIndex = findChunkIndex(streamTime, videoKeyTimes);
                long chunkPts = videoKeyTimes.get(chunkIndex);
                int chunkLevel = videoKeyLevels.get(chunkIndex);
                Logger2.info("playChunk info: {"
                        + chunkLevel + ", " + chunkPts + "}, streamTime: " + streamTime);
                long gop_streamTime = -1;
                // gop_streamTime is gopTime divided by 90 to get ms, or stays -1 when no GOP point
                // applies.
                if (gopPoint) {
                    updateGopPoint(streamTime, seekMode, delta);
                    if (gopTime != -1) {
                        gop_streamTime = gopTime / 90;
                        Logger2.info("playGOP info: {"
                                + gopChunk + ", " + gop_streamTime + "}");
                    }
                }

                // LEFT ends on the chunk before the current one and resumes at the current key
                // frame: with the example, stop {4, 10000} and next {5, 10000}; a GOP point
                // replaces both only when at least 1000 ms from chunkPts, otherwise it is
                // discarded.
                if (seekMode == SeekMode.LEFT) {
                    stopInfo.index = chunkLevel - 1;
                    stopInfo.pts = chunkPts;
                    preSeekInfo.index = chunkLevel;
                    preSeekInfo.pts = chunkPts;
                    stopInfo.seekType = preSeekInfo.seekType = "INDEX";
                    // 1s tolerance
                    if (gop_streamTime != -1) {
                        if (Math.abs(gop_streamTime - chunkPts) >= 1000) {
                            Logger2.info("use GOP info: {"
                                    + gopChunk + ", " + gop_streamTime + "}");
                            stopInfo.index = preSeekInfo.index = gopChunk;
                            stopInfo.pts = preSeekInfo.pts = gop_streamTime;
                            stopInfo.seekType = preSeekInfo.seekType = "GOP";
                        } else {
                            gopTime = -1;
                            gopChunk = -1;
                        }
                    }
                } else if (seekMode == SeekMode.CACHE_RIGHT) {
                    // The prefix decrement makes the test chunkIndex < size - 1, meaning a later
                    // key frame exists; the resume point is then that later key frame, and the
                    // stop keeps the current level but takes the later key frame's pts as its end
                    // time.
                    if (chunkIndex < --listSize && (currentPlay.lastIndex - currentPlay.seqIndex >= 2)) {
                        preSeekInfo.index = videoKeyLevels.get(chunkIndex + 1);
                        preSeekInfo.pts = videoKeyTimes.get(chunkIndex + 1);
                        stopInfo.index = videoKeyLevels.get(chunkIndex);
                        stopInfo.pts = videoKeyTimes.get(chunkIndex + 1);
                        stopInfo.seekType = preSeekInfo.seekType = "INDEX";
                        // In the right-going branches a GOP point is used only when it is later
                        // than streamTime and at least 1000 ms from the stop pts; otherwise it is
                        // discarded.
                        if (gop_streamTime != -1) {
                            if (gop_streamTime > streamTime && Math.abs(gop_streamTime - stopInfo.pts) >= 1000) {
                                stopInfo.index = preSeekInfo.index = gopChunk;
                                stopInfo.pts = preSeekInfo.pts = gop_streamTime;
                                stopInfo.seekType = preSeekInfo.seekType = "GOP";
                            } else {
                                gopTime = -1;
                                gopChunk = -1;
                            }
                        }
                    } else {
                        // Without a later key frame, or with lastIndex less than two past
                        // seqIndex, the current key frame is both the stop and the resume point.
                        if (currentPlay.lastIndex - currentPlay.seqIndex < 2) {
                            Logger2.warn("use left method: "
                                    + currentPlay.seqIndex + ", " + currentPlay.lastIndex);
                        }
                        stopInfo.index = chunkLevel;
                        preSeekInfo.index = chunkLevel;
                        stopInfo.pts = chunkPts;
                        preSeekInfo.pts = chunkPts;
                        stopInfo.seekType = preSeekInfo.seekType = "INDEX";
                        if (gop_streamTime != -1) {
                            if (gop_streamTime > streamTime && Math.abs(gop_streamTime - stopInfo.pts) >= 1000) {
                                stopInfo.index = preSeekInfo.index = gopChunk;
                                stopInfo.pts = preSeekInfo.pts = gop_streamTime;
                                stopInfo.seekType = preSeekInfo.seekType = "GOP";
                            } else {
                                gopTime = -1;
                                gopChunk = -1;
                            }
                        }
                    }
                } else {
                    // Other modes, RIGHT among them, use the current key frame for both points
                    // while lastIndex is less than two past seqIndex.
                    if (currentPlay.lastIndex - currentPlay.seqIndex < 2) {
                        stopInfo.index = chunkLevel;
                        preSeekInfo.index = chunkLevel;
                        stopInfo.pts = chunkPts;
                        preSeekInfo.pts = chunkPts;
                        stopInfo.seekType = preSeekInfo.seekType = "INDEX";
                        if (gop_streamTime != -1) {
                            if (gop_streamTime > streamTime && Math.abs(gop_streamTime - stopInfo.pts) >= 1000) {
                                stopInfo.index = preSeekInfo.index = gopChunk;
                                stopInfo.pts = preSeekInfo.pts = gop_streamTime;
                                stopInfo.seekType = preSeekInfo.seekType = "GOP";
                            } else {
                                gopTime = -1;
                                gopChunk = -1;
                            }
                        }
                        Logger2.warn("use left method: "
                                + currentPlay.seqIndex + ", " + currentPlay.lastIndex);
                    } else {
                        // With the example list and lastIndex at least two past seqIndex,
                        // chunkIndex 0 gives next {6, 12000} and stop {5, 12000}.
                        if (chunkIndex < --listSize) {
                            // not last chunk, set the next point
                            preSeekInfo.index = videoKeyLevels.get(chunkIndex + 1);
                            preSeekInfo.pts = videoKeyTimes.get(chunkIndex + 1);
                            stopInfo.index = videoKeyLevels.get(chunkIndex);
                            stopInfo.pts = videoKeyTimes.get(chunkIndex + 1);
                            stopInfo.seekType = preSeekInfo.seekType = "INDEX";
                        } else {
                            // last known chunk, pts unknown
                            preSeekInfo.index = chunkLevel + 1;
                            // A stop pts of -1 later makes handleEndChunk choose WAIT_EOS_WRITE,
                            // since the end time is not yet known.
                            preSeekInfo.pts = -1;
                            stopInfo.index = chunkLevel;
                            stopInfo.pts = -1;
                            stopInfo.seekType = preSeekInfo.seekType = "INDEX";
                        }
                        if (gop_streamTime != -1) {
                            // An unknown stop pts defers to the GOP point whenever one exists.
                            if (stopInfo.pts == -1 || Math.abs(gop_streamTime - stopInfo.pts) >= 1000) {
                                stopInfo.index = preSeekInfo.index = gopChunk;
                                stopInfo.pts = preSeekInfo.pts = gop_streamTime;
                                stopInfo.seekType = preSeekInfo.seekType = "GOP";
                            } else {
                                gopChunk = -1;
                                gopTime = -1;
                            }
                        }
                    }
                }
                // A resume point at or past lastCount means nothing remains to switch to: the
                // pending point and GOP point are dropped and the saved stopInfo and ended flag
                // are restored.
                if (preSeekInfo.index >= lastCount) {
                    Logger2.warn("no point set cause of last chunk");
                    preSeekInfo = null;
                    gopTime = -1;
                    gopChunk = -1;
                    stopInfo = info;
                    player.setEnded(ended);
                    return null;
                }
                Logger2.info("endChunk info: {"
                        + stopInfo.seekType + ", " + stopInfo.index + ", " + stopInfo.pts + "}"
                        + ", next seekChunk info: {"
                        + preSeekInfo.seekType + ", " + preSeekInfo.index + ", " + preSeekInfo.pts + "}");
                // The state is set from the stop point before preSeekInfo is returned, so the
                // current stream is wound down first.
                handleEndChunk(stopInfo);
            }
            return preSeekInfo;
        }
    }

    /**
     * Picks a GOP point from pendingTimes on the 90-times scale: pendingTimes [900000, 1800000,
     * 2700000] with streamTime 15000 scale to 1350000 and find index 1; RIGHT and CACHE_RIGHT take
     * 1800000, other modes step back to 900000.
     */
    private void updateGopPoint(long streamTime, SeekMode seekMode, int delta) {
        if (currentPlay.pendingTimes.size() == 0) {
            gopTime = -1;
            gopChunk = -1;
            return;
        }
        long streamTime_time = streamTime * 90;
        // index defaults to the last entry, which is used when no entry is later than the target.
        int index = currentPlay.pendingTimes.size() - 1;
        for (int i = 0; i < currentPlay.pendingTimes.size(); i++) {
            if (currentPlay.pendingTimes.get(i) > streamTime_time) {
                index = i;
                break;
            }
        }
        long gopTime_find = currentPlay.pendingTimes.get(index);
        gopChunk = currentPlay.pendingLevels.get(index);

        // RIGHT needs a point strictly after the target; when every entry is at or before it, no
        // GOP point is set.
        if (seekMode == SeekMode.RIGHT) {
            if (gopTime_find > streamTime_time) {
                gopTime = gopTime_find;
            } else {
                gopTime = -1;
                gopChunk = -1;
            }
        } else if (seekMode == SeekMode.CACHE_RIGHT) {
            // CACHE_RIGHT takes the found entry as is, even the last one when it lies at or before
            // the target.
            gopTime = gopTime_find;
        } else {
            // any other mode takes the GOP before the stream time
            if (gopTime_find > streamTime_time && index > 0) {
                gopTime = currentPlay.pendingTimes.get(index - 1);
                gopChunk = currentPlay.pendingLevels.get(index - 1);
            } else {
                gopTime = gopTime_find;
            }
        }
    }

    /**
     * A positive end pts, or a negative index, stops pushing now: the server is paused, the stream
     * gets its end time and state becomes EOS_WAIT_RESET, or WAIT_EOS_READ without a server or
     * playing stream; a pts of 0 or below with a valid index sets WAIT_EOS_WRITE, so acquireChunk
     * keeps feeding until the input passes the stop index.
     */
    private void handleEndChunk(KeyFrameInfo chunkInfo) {
        if (chunkInfo.pts > 0 || chunkInfo.index < 0) {
            if (dataServer == null || currentPlay == null) {
                state = DataState.WAIT_EOS_READ;
            } else {
                state = DataState.EOS_WAIT_RESET;
                dataServer.pause();
                currentPlay.onEndTime(chunkInfo.pts);
            }
        } else {
            state = DataState.WAIT_EOS_WRITE;
        }
        Logger2.info("endChunk info {"
                + chunkInfo.index + ", " + chunkInfo.pts + "}, " + state);
        if (currentPlay != null) {
            Logger2.info("endPlayChunk info: " + currentPlay.lastIndex);
        }
    }

    boolean canAcceptChunk(int level) {
        return dataServer != null && dataServer.canAcceptChunk(level);
    }

    /**
     * Returns the last key frame at or before streamTime, 0 when streamTime precedes the first,
     * and -1 for a null or empty list: times [0, 2000, 4000] give 1 for 3000 and 2 for 5000.
     */
    private int findChunkIndex(long streamTime, List<Long> videoKeyTimes) {
        if (videoKeyTimes == null || videoKeyTimes.size() == 0) {
            return -1;
        }
        int chunkIndex = 0;
        if (videoKeyTimes.get(0) > streamTime) {
            chunkIndex = 0;
            return chunkIndex;
        }
        chunkIndex = videoKeyTimes.size() - 1;
        for (int i = 0; i < videoKeyTimes.size(); i++) {
            if (videoKeyTimes.get(i) > streamTime) {
                if (i == 0) {
                    chunkIndex = i;
                    Logger2.warn("cannot 0, use 0");
                } else {
                    chunkIndex = i - 1;
                }
                break;
            }
        }
        return chunkIndex;
    }

    /**
     * Set by call() when it ends on an unexpected exception; reset() consumes it and schedules a
     * new task.
     */
    private volatile boolean needRestart = false;
    /**
     * True while call() runs; release() spins on it before releasing the data server.
     */
    private volatile boolean threadRunning = false;

    /**
     * Consumer side of the ring; call() keeps its own currentInput and currentPlay locals, so
     * stream identity on this thread is tracked apart from the player-side fields.
     */
    private class DataThreadTask implements Task<Boolean> {
        /**
         * Each StreamState is seeded from the first chunk of its stream.
         */
        private StreamState addNewStreamInfo(ChunkData streamInput) {
            StreamState input = new StreamState();
            input.onInputStream(streamInput);
            return input;
        }

        /**
         * Stream parameters and the ready notice come only from the first output, while params is
         * still null; a DRM notice follows whenever drmType is not 1 and differs from the stream's
         * recorded value, and every output then goes to onFrame.
         */
        private void parseOutputStream(PlayResult output, StreamState stream) {
            if (stream.params == null) {
                stream.onStreamOutput(output);
                streamListener.notifyReady(stream);
            }
            if (output.drmType != 1 && output.drmType != stream.drmState) {
                stream.extra = output.extra;
                stream.drmState = output.drmType;
                streamListener.notifyDRMReady(stream);
            }
            stream.onFrame(output);
        }

        // rebuild or flush the data server, then move the player to stage 3
        private void resetDataServerAndUpdataKeyEvent() {
            // If source type has changed, release dataServer and recreate by new source
            if (dataServer.getPlayMode() != player.getPlayMode()) {
                // The old server is released before its replacement is created; with an unchanged
                // mode the same server is only flushed.
                dataServer.release();
                if (player.getPlayMode().isAltMode()) {
                    dataServer = new DataSourceWrapper(streamListener, player.getPlayMode());
                } else {
                    dataServer = new HlsLocalServer(streamListener, player.getPlayMode());
                }
            } else {
                dataServer.flush();
            }
            Logger2.debug("reset dataServer end");
            // Stage 3 is written holding the player's monitor, as are the stage 4 writes in
            // call().
            synchronized (player) {
                player.setStage(3);
            }
        }

        // wait until the player has left stage 1
        private boolean stuckWaitPlayerResetEnd() {
            // Polls every 5 ms while the player is in stage 1; an exception from the sleep ends
            // the wait early. Returns false when a reset or exit arrived, true when the caller may
            // go on.
            while (true) {
                try {
                    if (player.getStage() == 1 && state != DataState.EXIT
                            && state != DataState.START_RESET) {
                        Thread.sleep(5);
                        continue;
                    }
                } catch (Exception e) {
                }
                break;
            }
            if (state == DataState.EXIT || state == DataState.START_RESET) {
                return false;
            }
            // Stage 2 rebuilds or flushes the data server, which moves the player to stage 3.
            if (player.getStage() == 2) {
                resetDataServerAndUpdataKeyEvent();
            }
            if (state == DataState.EXIT || state == DataState.START_RESET) {
                return false;
            }
            return true;
        }
        // pause pushing and wait until the player has finished the stream
        private boolean stuckWaitPlayerResetStart(StreamState currentPlay) {
            // Stops the server and marks the stream with setOnEos(false, true), then polls every 5
            // ms, keeping buffer figures current, until the stream's clearOnEos is unset,
            // onPlayTimeUpdate marks it dirty, or a reset or exit arrives.
            dataServer.pause();
            currentPlay.setOnEos(false, true);
            try {
                while (currentPlay.clearOnEos && !currentPlay.dirty && state != DataState.START_RESET && state != DataState.EXIT) {
                    Thread.sleep(5);
                    updataBuf(currentPlay, dataServer, playTime);
                }
            } catch (Exception e) {
            }
            if (state == DataState.EXIT || state == DataState.START_RESET) {
                return false;
            }
            return true;
        }

        /**
         * Both values are ms ahead of playTime and go negative once playback has passed them:
         * minPts 65000 at playTime 60000 gives 5000.
         */
        private void updataBuf(StreamState currentPlay, DataServer dataServer, int playTime) {
            if (currentPlay != null) {
                streamBufferMs = (int) (currentPlay.getMinPts() - playTime);
            }
            if (dataServer != null) {
                dataServerBufferMs = (int) (dataServer.getBufferMs() - playTime);
            }
        }

        /** Data thread main loop */
        @Override
        public Boolean call() {
            // hasInput decides whether a pass reads a slot; the state switch sets it each pass,
            // except WAIT_EOS_READ with no playing stream, which keeps the previous value.
            boolean hasInput = false;
            Thread.currentThread().setName("DataThreadTask");
            threadRunning = true;
            Remuxer remuxer = new Remuxer();
            StreamState currentInput = null;
            StreamState currentPlay = null;
            Logger2.info("DDataThread start");
            Boolean exit;
            // stuckTime arms the stall check and starts at thread start, so the 10 s is measured
            // from then or from the last re-arm; -1 means disarmed after the buffer was raised,
            // and waitTaskCount then holds the play position at that moment.
            long stuckTime = TimeUtils.getTickMillis();
            int waitTaskCount = 0;
            try {
                // Each pass sleeps 5 ms; an interrupt during the sleep leaves the loop through the
                // InterruptedException handler.
                while (!Thread.interrupted()) {
                    Thread.sleep(5);
                    switch (state) {
                        case UNKNOWN:
                            // The server type follows the player's play mode, the same choice as
                            // in resetDataServerAndUpdataKeyEvent.
                            state = DataState.IDEL;
                            if (player.getPlayMode().isAltMode()) {
                                dataServer = new DataSourceWrapper(streamListener, player.getPlayMode());
                            } else {
                                dataServer = new HlsLocalServer(streamListener, player.getPlayMode());
                            }
                            hasInput = false;
                            break;
                        case EXIT:
                            Logger2.info("DDataThread exit");
                            exit = true;
                            return exit;
                        case START_RESET:
                            // Data-thread half of a reset: local streams, streamList and remuxer
                            // state are dropped and the remuxer is seeded with the speed and the
                            // GOP seek point; RESETING then lets acquireChunk clear the ring.
                            streamBufferMs = 0;
                            dataServerBufferMs = 0;
                            hasInput = false;
                            currentInput = null;
                            currentPlay = null;
                            streamList.clear();
                            remuxer.reset();
                            remuxer.setPlaySpeed(player.getRemuxSpeed());
                            remuxer.setSeekPTS(gopTime);
                            state = DataState.RESETING;
                            Logger2.info("DDataThread reset success: "
                                    + gopChunk + ", " + gopTime);
                            break;
                        case WAIT_EOS_READ:
                            if (currentPlay == null) {
                                break;
                            }
                            // Consumes until the played stream's last chunk passes the stop index,
                            // or reaches it with lastEnabled set: with stop index 10, consuming
                            // goes on while lastIndex is 9, or 10 without lastEnabled.
                            if (currentPlay.lastIndex <= stopInfo.index
                                    && (currentPlay.lastIndex != stopInfo.index || !currentPlay.lastEnabled)) {
                                hasInput = true;
                                break;
                            }
                            Logger2.info("stream parse EOS");
                            // At the stop point the server is paused and the stream flagged for
                            // end of stream; EOS_WAIT_RESET is set only if no reset or exit
                            // arrived meanwhile.
                            dataServer.pause();
                            currentPlay.setOnEos(true, true);
                            synchronized (stateLock) {
                                if (!Thread.interrupted() && state != DataState.START_RESET && state != DataState.EXIT) {
                                    state = DataState.EOS_WAIT_RESET;
                                }
                            }
                            hasInput = false;
                            break;
                        // Only these two states, plus WAIT_EOS_READ short of its stop point, read
                        // slots.
                        case WAIT_EOS_WRITE:
                        case INITED:
                            hasInput = true;
                            break;
                        case IDEL:
                        case RESETING:
                        case ERROR_WAIT_RESET:
                        case EOS_WAIT_RESET:
                        default:
                            hasInput = false;
                            break;
                    }
                    // The player's stage 2 is served on every pass, even when no slot is read.
                    if (player.getStage() == 2) {
                        resetDataServerAndUpdataKeyEvent();
                    }
                    // Buffer figures are refreshed only once playback has a positive time and both
                    // a playing stream and a server exist.
                    if (playTime > 0 && currentPlay != null && dataServer != null) {
                        updataBuf(currentPlay, dataServer, playTime);
                    }
                    if (!hasInput) {
                        continue;
                    }
                    ChunkData streamResult = getCurrentChunk();
                    if (streamResult == null) {
                        continue;
                    }
                    // A slot with state -1 or an empty input is released and skipped, so the loop
                    // does not keep seeing it and the producer can go on.
                    if (streamResult.state == -1 || streamResult.streamKey.isEmpty()) {
                        Logger2.error("ERROR PROCESS: "
                                + streamResult.state + ", " + streamResult.streamKey);
                        advanceReadIndex();
                        continue;
                    }
                    // A slot continues the current stream when chunk state, key and mode all
                    // match; otherwise it either switches smoothly or forces a drain and reset.
                    if (currentInput == null) {
                        currentInput = addNewStreamInfo(streamResult);
                    } else if (currentInput.state == streamResult.state
                            && currentInput.url.equals(streamResult.streamKey)
                            && currentInput.mode == streamResult.mode) {
                        // A chunk index that is neither the same nor the next is a jump: the
                        // server pauses, the player drains and resets, and a fresh StreamState and
                        // remuxer run start from this chunk; a false return leaves the slot
                        // unread.
                        if (currentInput.lastIndex + 1 != streamResult.chunkIndex
                            && currentInput.lastIndex != streamResult.chunkIndex) {
                            if (!stuckWaitPlayerResetStart(currentInput)) {
                                continue;
                            }
                            if (!stuckWaitPlayerResetEnd()) {
                                continue;
                            }
                            currentInput = addNewStreamInfo(streamResult);
                            remuxer.reset();
                            remuxer.setPlaySpeed(player.getRemuxSpeed());
                            Logger2.info("jump chunk end");
                        }
                    } else {
                        // A smooth switch needs the config flag and either equal chunk states, or
                        // a current state of 1 with seekRate -1, remux speed 1 and an empty tag
                        // set on the new chunk.
                        boolean smoothSwitch = DecoderConfig.getInstance().smoothSwitchEnabled;
                        smoothSwitch = smoothSwitch && (currentInput.state == streamResult.state
                                || (currentInput.state == 1
                                && player.seekRate == -1 && player.getRemuxSpeed() == 1
                                && streamResult.tags.isEmpty()));
                        if (smoothSwitch) {
                            // The old stream is flagged with setOnEos(false, false) and the same
                            // remuxer carries on into the new StreamState, so no drain or reset is
                            // needed.
                            currentInput.setOnEos(false, false);
                            currentInput = addNewStreamInfo(streamResult);
                        } else {
                            // Otherwise the same drain and reset as for a jump, plus the GOP seek
                            // point for the new remuxer run.
                            if (!stuckWaitPlayerResetStart(currentInput)) {
                                continue;
                            }
                            if (!stuckWaitPlayerResetEnd()) {
                                continue;
                            }
                            currentInput = addNewStreamInfo(streamResult);
                            remuxer.reset();
                            remuxer.setPlaySpeed(player.getRemuxSpeed());
                            remuxer.setSeekPTS(gopTime);
                        }
                    }

                    // A null output means the chunk produced nothing to write, so the slot is
                    // consumed and skipped.
                    PlayResult output = remuxer.feedData(streamResult);
                    if (output == null) {
                        advanceReadIndex();
                        continue;
                    }
                    if (output.errorCode == 0) {
                        // needSplice with no playing stream, or with an input that already pushed
                        // bytes, ends in an error and ERROR_WAIT_RESET unless a reset or exit is
                        // pending; otherwise listeners get both streams, the player drains and
                        // resets, and the output is written afterwards.
                        if (output.needSplice) {
                            if (currentPlay == null || currentInput.getTotalBytes() > 0) {
                                Logger2.warn("chunk has pushed, call error start");
                                advanceReadIndex();
                                streamListener.notifyStreamError(currentInput, output.errorCode);
                                synchronized (stateLock) {
                                    if (state != DataState.START_RESET && state != DataState.EXIT) {
                                        state = DataState.ERROR_WAIT_RESET;
                                    }
                                }
                                Logger2.warn("chunk has pushed, call error end");
                                continue;
                            } else {
                                Logger2.info("wait reset start: "
                                        + currentPlay.url + ", " + currentInput.url);
                                StreamState[] streams = {currentPlay, currentInput};
                                streamListener.notifySpliceFailed(streams);
                                if (!stuckWaitPlayerResetStart(currentPlay)) {
                                    continue;
                                }
                                if (!stuckWaitPlayerResetEnd()) {
                                    continue;
                                }
                                if (currentPlay == currentInput) {
                                    currentInput = addNewStreamInfo(streamResult);
                                } else {
                                    Logger2.warn("eee");
                                }
                                Logger2.info("wait reset end");
                            }
                        }
                        // A stream whose first output arrives here is appended to streamList and
                        // becomes this thread's playing stream; onPlayTimeUpdate picks it up from
                        // the list.
                        boolean newStream = currentPlay != currentInput || currentPlay == null;
                        if (newStream) {
                            synchronized (streamList) {
                                streamList.add(currentInput);
                            }
                            currentPlay = currentInput;
                        }
                        parseOutputStream(output, currentPlay);

                        // Before stage 4 the thread waits out any player reset; once stage 3 is
                        // reached with a parsed output, stage 4 is set to mark that the first
                        // frame goes to the server.
                        while (player.getStage() < 4) {
                            if (!stuckWaitPlayerResetEnd()) {
                                break;
                            }
                            updataBuf(currentPlay, dataServer, playTime);
                            if (player.getStage() == 3) {
                                synchronized (player) {
                                    player.setStage(4);
                                }
                                Logger2.debug("first frame push to server");
                            }
                        }

                        // A reset or exit during the waits drops this output without consuming the
                        // slot.
                        if (state == DataState.START_RESET || state == DataState.EXIT) {
                            continue;
                        }
                        // While the server holds at least the configured total buffer ahead of
                        // play, writing waits in 50 ms steps unless the player is in STUCK_WAIT.
                        while (getDataServerBufferMs() >= DecoderConfig.getInstance().getTotalBufferLen()) {
                            updataBuf(currentPlay, dataServer, playTime);
                            if (player.getStuckState() != StuckState.STUCK_WAIT) {
                                if (state == DataState.START_RESET || state == DataState.EXIT) {
                                    break;
                                }
                                Thread.sleep(50);
                                continue;
                            }

                            // Stuck with a full buffer for 10 s from stuckTime: if the total
                            // buffer length does not exceed bufferMaxGapLen, 10000 ms go to
                            // bufferExtra, the timer is disarmed and the write proceeds; otherwise
                            // the chunk is dropped with error -5 and ERROR_WAIT_RESET. Before 10
                            // s, or while disarmed, the loop exits and the write proceeds.
                            if (stuckTime != -1 && TimeUtils.getTickMillis() - stuckTime >= 10 * 1000) {
                                if (DecoderConfig.getInstance().getTotalBufferLen()
                                        <= DecoderConfig.getInstance().bufferMaxGapLen) {
                                    // stuck while the buffer is full: allow 10s more buffer once
                                    waitTaskCount = PlayTimeTracker.getInstance().getPosition();
                                    DecoderConfig.getInstance().bufferExtra += 1000 * 10;
                                    stuckTime = -1;
                                    break;
                                }
                                Logger2.info("output check, data stuck: "
                                        + streamResult.streamKey + ", " + streamResult.chunkIndex);
                                advanceReadIndex();
                                currentPlay.drmState = output.drmType;
                                currentPlay.extra = output.extra;
                                if (PlaybackStats.getInstance().statsEnabled) {
                                    JSONObject object = new JSONObject();
                                    PlaybackStats.getInstance().addErrorCheck(object);
                                    try {
                                        object.put("type", "push data error");
                                        object.put("sysTime", System.currentTimeMillis());
                                        object.put("detail", "remuxer cannot push data");
                                    } catch (Exception e) {}
                                }
                                streamListener.notifyStreamError(currentPlay, -5);
                                synchronized (stateLock) {
                                    if (state != DataState.START_RESET && state != DataState.EXIT) {
                                        state = DataState.ERROR_WAIT_RESET;
                                    }
                                }
                                break;
                            }
                            break;
                        }
                        // A reset, exit or error set above skips the write; in the error case the
                        // slot was already consumed.
                        if (state == DataState.EXIT || state == DataState.START_RESET || state == DataState.ERROR_WAIT_RESET) {
                            continue;
                        }
                        // Writes at once when the output's queue has space; otherwise polls every
                        // 5 ms, giving up on reset or exit, and writes only if space appeared.
                        if (dataServer.hasSpace(output.queue)) {
                            dataServer.write(output);
                        } else {
                            while (!dataServer.hasSpace(output.queue)) {
                                if (state == DataState.START_RESET || state == DataState.EXIT) {
                                    break;
                                }
                                Thread.sleep(5);
                                updataBuf(currentPlay, dataServer, playTime);
                            }
                            if (state == DataState.START_RESET || state == DataState.EXIT) {
                                continue;
                            }
                            if (dataServer.hasSpace(output.queue)) {
                                dataServer.write(output);
                            }
                        }

                        // re-arm the stuck timer after 10s of playback since the buffer was raised
                        if (stuckTime == -1) {
                            // A position below the stored mark means playback went back, so the
                            // mark moves to the current position and the 10 s count starts again.
                            if (PlayTimeTracker.getInstance().getPosition() < waitTaskCount) {
                                Logger2.warn("has reset");
                                waitTaskCount = PlayTimeTracker.getInstance().getPosition();
                            } else if (PlayTimeTracker.getInstance().getPosition() - waitTaskCount >= 10 * 1000) {
                                stuckTime = TimeUtils.getTickMillis();
                            }
                        }

                        // The slot is released only after its output was written or deliberately
                        // skipped.
                        advanceReadIndex();
                    } else {
                        // A non-zero remuxer error consumes the slot, stores the DRM details on
                        // the input stream and leaves the thread in ERROR_WAIT_RESET until a
                        // reset.
                        Logger2.info("output check, data error: "
                                + streamResult.streamKey + ", " + streamResult.chunkIndex);
                        advanceReadIndex();
                        currentInput.drmState = output.drmType;
                        currentInput.extra = output.extra;
                        if (PlaybackStats.getInstance().statsEnabled) {
                            JSONObject object = new JSONObject();
                            PlaybackStats.getInstance().addErrorCheck(object);
                            try {
                                object.put("type", "remuxer error");
                                object.put("sysTime", System.currentTimeMillis());
                                object.put("streamId", output.streamId);
                            } catch (Exception e) {}
                        }
                        streamListener.notifyStreamError(currentInput, output.errorCode);
                        synchronized (stateLock) {
                            if (state != DataState.START_RESET && state != DataState.EXIT) {
                                state = DataState.ERROR_WAIT_RESET;
                            }
                        }
                    }
                }
            } catch (InterruptedException e) {
                Logger2.info("Interrupt Thread");
            } catch (Exception e) {
                // Any other exception marks the task for restart on the next reset() and reports
                // -6 against the player-side stream, or the placeholder when none plays.
                needRestart = true;
                e.printStackTrace();
                if (streamListener != null) {
                    streamListener.notifyStreamError(getCurrentStreamOrEmpty(), -6);
                }
                Logger2.warn("invalid Exception");
            } finally {
                // The remuxer and server are reset on every exit path, including the EXIT return
                // inside the loop; threadRunning is cleared in the inner finally so release()
                // stops waiting even if flush throws.
                remuxer.reset();
                try {
                    dataServer.flush();
                } finally {
                    threadRunning = false;
                }
            }
            Logger2.info("exit");
            exit = true;
            return exit;
        }

        @Override
        public void cleanup() {}

        /**
         * Always reports running, and cleanup and setRunning do nothing, so the task's lifetime is
         * governed only by state, interrupts and cancellation.
         */
        @Override
        public boolean isRunning() {
            return true;
        }

        @Override
        public void setRunning(boolean bln) {}
    }
}
