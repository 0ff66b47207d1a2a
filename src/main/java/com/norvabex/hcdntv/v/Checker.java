/*
 * Runs playback for one player on a single worker task that owns a current stream session, an
 * optional next session, an ad stream, a data loader and a decoder that is created when first
 * needed. Callers hand commands to putCommand. The task takes them from a queue one at a time and
 * applies each one to these objects. When no command is ready, the task does periodic work
 * instead: it delivers loaded chunks to the session or ad stream that asked for them, picks the
 * loader's next source, feeds chunks into the decoder and samples play positions. Session
 * references are swapped under sessionLock, so getCurrentInfo and getNextInfo can read them from
 * other threads. Before a type-1 command starts the task, putCommand accepts only types 12, 13, 14
 * and 27, and a queued type-20 command makes later putCommand calls wait until the task has
 * finished that reset.
 */
package com.norvabex.hcdntv.v;

import android.util.SparseArray;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.norvabex.abs.inner.SeekMode;
import com.norvabex.base.ChunkData;
import com.norvabex.base.PlayerConfig;
import com.norvabex.base.StreamBuffer;
import com.norvabex.base.jni.cupid.AdEvent;
import com.norvabex.base.jni.cupid.SlotType;
import com.norvabex.base.jni.cupid.VVEvent;
import com.norvabex.base.pingback.PingbackManager;
import com.norvabex.base.task.Task;
import com.norvabex.base.task.TaskManager2;
import com.norvabex.base.utils.Logger2;
import com.norvabex.base.utils.StringUtils2;
import com.norvabex.hcdntv.PlayerState;
import com.norvabex.hcdntv.TrackSwitch;
import com.norvabex.hcdntv.VideoConstant;
import com.norvabex.hcdntv.VideoInfo;
import com.norvabex.hcdntv.ad.ADInfo;
import com.norvabex.hcdntv.ad.AdStream;
import com.norvabex.hcdntv.msg.ADInfoCommand;
import com.norvabex.hcdntv.msg.AbsVidCommand;
import com.norvabex.hcdntv.msg.AudioIdCommand;
import com.norvabex.hcdntv.msg.BaseCommand;
import com.norvabex.hcdntv.msg.CommandQueue2;
import com.norvabex.hcdntv.msg.ErrorCommand;
import com.norvabex.hcdntv.msg.FilterModeCommand;
import com.norvabex.hcdntv.msg.FlagCommand;
import com.norvabex.hcdntv.msg.LanguageCommand;
import com.norvabex.hcdntv.msg.PlayInfoCommand;
import com.norvabex.hcdntv.msg.PlayRateCommand;
import com.norvabex.hcdntv.msg.BitrateCommand;
import com.norvabex.hcdntv.msg.SeekCommand2;
import com.norvabex.hcdntv.msg.StatusCommand;
import com.norvabex.hcdntv.msg.SurfaceCommand;
import com.norvabex.hcdntv.v.abs.AbsProxy;
import com.norvabex.hcdntv.video.loader.ChunkSnapshot;
import com.norvabex.hcdntv.video.loader.LoadController;
import com.norvabex.hcdntv.video.model.StreamPosition;
import com.norvabex.hcdntv.video.model.VodStreamController;
import com.norvabex.livenet.StateChangeListener;
import com.norvabex.localserver.DecoderConfig;
import com.norvabex.localserver.KeyFrameInfo;
import com.norvabex.localserver.PlaybackController;

import java.util.ArrayList;

public class Checker {
    /**
     * pumpDecoder starts its counter at MAX_RETRY - 1, so one call makes at most 4 passes of
     * getting a chunk from the decoder and filling it.
     */
    private static final int MAX_RETRY = 5;
    /**
     * Passed unchanged to the CommandQueue2 constructor; the only use in this class.
     */
    private static final int INIT_MODE = 1;
    private static final int WAIT_TIMEOUT_MS = 1000;
    /**
     * Set on the task thread by type-1 and type-20 commands. It is copied into the decoder session
     * id and the loader priority and is passed with every listener callback, so those can tell one
     * playback from the next.
     */
    private volatile int playbackId;

    private AbsProxy absManager;
    private AdStream adManager;
    private LoadController dataLoader;
    private StateChangeListener playerListener;
    /**
     * The chunk being filled in the current pumpDecoder call. It is set to null after each
     * hand-off to the decoder and at the end of every call, so it never carries over between
     * calls.
     */
    private ChunkData decodeChunk;
    private PlaybackController decoder;
    private SurfaceHolder surfaceHolder;
    /**
     * useSurfaceHolder and useSurface are never both true after a type-12 command; createDecoder
     * checks the holder first and uses whichever output was set last.
     */
    private boolean useSurfaceHolder;
    private Surface mSurface;
    private boolean useSurface = false;
    /**
     * Set by a type-30 command; from then on resetDecoder replaces the decoder instead of
     * resetting it, once 30000 ms have passed since startTime.
     */
    private boolean decoderReleased;
    private com.norvabex.localserver.StateChangeListener serverConfig;
    /**
     * Records a type-13 pause that arrived while no decoder existed, so createDecoder can pause
     * the new decoder and then clear the flag.
     */
    private boolean decoderPaused;

    /**
     * Non-null from startMovie until release cancels it or the task exits on an exception; while
     * it is null putCommand drops most command types.
     */
    private Task<?> movieTask;
    /**
     * Loop condition of the task. A type-20 command with isEnabled clears it, and so does an
     * exception in the loop; release polls it to see whether the task has stopped.
     */
    private volatile boolean running;
    /**
     * Set in putCommand when a type-20 command is queued and cleared by the task as the last step
     * of handling it; putCommand and isResetting read it from other threads.
     */
    private volatile boolean resetting;
    /**
     * Gates pumpDecoder in the loop. A type-14 resume sets it; a type-1 command for the current
     * item and a type-20 reset clear it, so no chunks reach the decoder until the next resume.
     */
    private volatile boolean playing;
    private CommandQueue2 commandQueue;
    /**
     * Seek target found while feeding chunks or applying a filter, or a POST_AD marker for a
     * post-roll ad. It is only exposed through getPendingSeekPoint and is cleared at the start of
     * each type-3 seek.
     */
    private StreamPosition pendingSeekPoint;

    private VodStreamController currentSession;
    /**
     * Movie position taken from the decoder while its stream info reports isIdle, in milliseconds
     * as the /1000 conversions for logging show; adPlayTime is taken instead while it reports
     * isPlaying.
     */
    private long currentTime;
    /**
     * Start of the 30000 ms window that resetDecoder checks before replacing a released decoder;
     * it is set at construction and after every replacement.
     */
    private long startTime;
    private long adPlayTime;
    private VodStreamController nextSession;
    /**
     * Guards only the assignments of currentSession and nextSession and the two info getters;
     * other reads on the task thread go without it.
     */
    private final Object sessionLock;


    /**
     * Builds the ad stream, loader and ABS proxy with their listeners and starts with holder
     * output. No task runs yet: the first type-1 command passed to putCommand starts it.
     */
    Checker(SurfaceHolder holder, StateChangeListener listener, StateChangeListener state,
            StateChangeListener dataListener, StateChangeListener loadListener,
            com.norvabex.localserver.StateChangeListener pbListener, StreamBuffer.StateListener segListener) {
        this.sessionLock = new Object();
        this.decoder = null;
        this.decoderReleased = false;
        this.decoderPaused = false;

        this.running = false;
        this.resetting = false;
        this.playing = false;
        this.commandQueue = new CommandQueue2(INIT_MODE);
        this.pendingSeekPoint = null;

        this.currentTime = 0;
        this.adPlayTime = 0;

        absManager = new AbsProxy(listener);
        adManager = new AdStream(state);
        dataLoader = new LoadController(loadListener);
        playerListener = dataListener;
        serverConfig = pbListener;
        // Initialises the shared StreamBuffer with the configured default audio track and the
        // segment listener; a type-20 reset later flushes it.
        StreamBuffer.getInstance().init(PlayerConfig.getInstance().defaultAudioTrack, segListener);

        useSurfaceHolder = true;
        surfaceHolder = holder;
        startTime = System.currentTimeMillis();
    }

    /**
     * Does nothing while a task exists. running is set before scheduling so that the task's loop
     * condition holds on its first check.
     */
    private void startMovie() {
        if (null == movieTask) {
            running = true;
            movieTask = TaskManager2.getInstance().scheduleTask(new CheckerTask());
            Logger2.info("Checker runningMovie ....");
        }
    }

    /**
     * Called lazily from pumpDecoder and when resetDecoder replaces a released decoder. It applies
     * the output, session id, reset, markReady, playback speed and any deferred pause, in that
     * order.
     */
    private void createDecoder() {
        decoder = new PlaybackController(serverConfig);
        if (useSurfaceHolder) {
            decoder.setDisplay(surfaceHolder);
        } else if (useSurface) {
            decoder.setSurface(mSurface);
        }
        decoder.setSessionId(this.playbackId);

        decoder.reset(false);
        decoder.markReady();
        // At speed 1 no setSpeed call is made. Otherwise setSpeed(speed, true) is tried first, and
        // only if it returns false is setSpeed(speed, false) called.
        if (PlayerConfig.getInstance().playbackSpeed != 1f &&
                !decoder.setSpeed(PlayerConfig.getInstance().playbackSpeed, true)) {
            decoder.setSpeed(PlayerConfig.getInstance().playbackSpeed, false);
        }
        // Applies a pause that came in before the decoder existed, then clears the flag so a later
        // decoder is not paused again.
        if (decoderPaused) {
            decoder.pause();
            decoderPaused = false;
        }
    }

    /**
     * Can return null; the loop then goes straight to its periodic work.
     */
    private BaseCommand takeCommand() {
        return commandQueue.take();
    }

    /**
     * Takes loaded slots until the loader has none left. slot.url holds the play type and slot.ip
     * the vid of the target. A slot whose target session is missing or has another vid is taken
     * and dropped, and so is a slot with an unknown type. A refused slot stops draining, so slots
     * after it stay in the loader in their order.
     */
    private void drainLoader() {
        while (true) {
            ChunkSnapshot slot = dataLoader.takeSlot();
            if (null == slot) return;

            // A slot the target could not take is handed back to the loader
            switch (slot.url) {
                case "TYPE_CURRENT":
                    // The slot is handed back only when a current session with this vid exists and
                    // its pushData returns false. If the vid does not match, the whole condition
                    // is false and the slot is dropped.
                    if ((currentSession != null && currentSession.getVid().equals(slot.ip))
                            && !currentSession.pushData(slot.index, slot.offset, slot.length, slot.bitrate,
                            slot.startIndex, slot.endIndex, slot.finished, slot.valid, slot.data)) {
                        if (nextSession != null) {
                            nextSession.applyPendingSwitch();
                        }
                        dataLoader.fillSlot(slot);
                        return;
                    }
                    break;
                case "TYPE_NEXT":
                    if (nextSession != null && nextSession.getVid().equals(slot.ip)) {
                        if (!nextSession.pushData(slot.index, slot.offset, slot.length, slot.bitrate,
                                slot.startIndex, slot.endIndex, slot.finished, slot.valid, slot.data)) {
                            dataLoader.fillSlot(slot);
                            return;
                        }
                    }
                    break;
                case "TYPE_AD":
                    // Ad slots are routed by play type alone. When the ad stream refuses one, both
                    // sessions apply their pending switch before the slot goes back to the loader.
                    if (!adManager.writeChunk(slot.ip, slot.offset, slot.length, slot.bitrate,
                            slot.startIndex, slot.endIndex, slot.finished, slot.data)) {
                        if (currentSession != null) {
                            currentSession.applyPendingSwitch();
                        }
                        if (nextSession != null) {
                            nextSession.applyPendingSwitch();
                        }
                        dataLoader.fillSlot(slot);
                        return;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Makes up to 4 passes. Each pass gets a chunk from the decoder, fills it from the current
     * movie or the ad stream, and hands it back with setMediaInfo. An empty movie chunk ends the
     * loop early; an empty ad chunk only uses up a pass.
     */
    private void pumpDecoder() {
        if (decoder == null) {
            createDecoder();
        }
        if (decoder == null) {
            return;
        }

        // With MAX_RETRY at 5, attempts runs 4, 3, 2, 1, so the loop body runs at most 4 times per
        // call.
        int attempts = MAX_RETRY - 1;
        while (attempts > 0) {
            if (decodeChunk == null) {
                decodeChunk = decoder.getPlayInfo();
            }
            if (decodeChunk == null) {
                break;
            }

            decodeChunk.prepare();

            // 2: the chunk is filled from the ad stream, 0: the current movie is already fully read
            int resultAction = 1;
            // resultAction stays 1 when movie data was read into the chunk.
            if (currentSession != null) {

                // A post-roll ad plays after the movie, so while one is active the movie is still
                // read until the current session reports it is fully read.
                if (adManager.isActiveState()
                        && adManager.slotType == SlotType.SLOT_TYPE_POST_ROLL.value() && !currentSession.isCurrentFull()) {

                    // A read result of -2 with a separate audio track makes the session seek again
                    // at the decoder's play time with the in_video audio. The decoder is reset and
                    // the call ends without feeding anything.
                    if ((currentSession.readData(decodeChunk) == -2)
                            && !currentSession.getAudioId().equals("in_video")){
                        StreamPosition point = new StreamPosition();
                        point.time = decoder.getStreamInfo().getPlayTime();
                        currentSession.seekWithAudio(point, "in_video");
                        resetDecoder(false);
                        return;
                    }

                } else if (!adManager.isActiveState() || adManager.isFinished()) {
                    // This path runs with no active ad or a finished one. A fully read movie gives
                    // result 0 and nothing is read.
                    if (!currentSession.isCurrentFull()) {
                        if (currentSession.readData(decodeChunk) == -2
                                && !currentSession.getAudioId().equals("in_video")) {
                            StreamPosition point = new StreamPosition();
                            point.time = decoder.getStreamInfo().getPlayTime();
                            currentSession.seekWithAudio(point, "in_video");
                            resetDecoder(false);
                            return;
                        }
                    } else {
                        resultAction = 0;
                    }

                } else {
                    // An active ad that is not post-roll and not finished fills the chunk, which
                    // gives result 2.
                    adManager.fillRequest(decodeChunk);
                    resultAction = 2;
                }
            } else {
                // Without a current session only the ad stream can fill the chunk; with no active
                // ad the result is 0 and the chunk is left as prepared.
                if (!adManager.isActiveState()) {
                    resultAction = 0;

                } else {
                    adManager.fillRequest(decodeChunk);
                    resultAction = 2;
                }
            }

            // The movie path runs for result 1, and for result 0 only when no ad is active. A
            // result of 0 with an ad still active, for example a finished post-roll ad, takes the
            // ad path below.
            if (resultAction != 2 && (resultAction != 0 || !adManager.isActiveState())) {
                // An empty movie chunk ends this pump. If it carries a StreamPosition, the decoder
                // is told to play; a position that is not EOF is also kept as pendingSeekPoint.
                if (decodeChunk.dataLength <= 0 && decodeChunk.available() <= 0) {
                    if (decodeChunk.extra != null) {
                        StreamPosition point = (StreamPosition) decodeChunk.extra;
                        if (point.type.equals("EOF")) {
                            decoder.play();
                            break;
                        }
                        decoder.play();
                        pendingSeekPoint = point;
                    }
                    break;
                } else {
                    // For a fully read movie play is requested after every chunk. Otherwise it is
                    // requested only when the chunk carries a position, and a position that is not
                    // EOF becomes pendingSeekPoint.
                    decoder.setMediaInfo(decodeChunk);
                    if (currentSession.isCurrentFull()) {
                        decoder.play();
                    } else {
                        if (decodeChunk.extra != null) {
                            StreamPosition point = (StreamPosition) decodeChunk.extra;
                            if (point.type.equals("EOF")) {
                                decoder.play();
                            } else {
                                decoder.play();
                                pendingSeekPoint = point;
                            }
                        }
                    }
                    // Cleared so the next pass asks the decoder for a fresh chunk instead of
                    // filling this one again.
                    decodeChunk = null;
                }
            } else {
                // An empty ad chunk ends nothing by itself. Only a finished post-roll ad makes the
                // decoder play, and the loop goes on to its next pass.
                if (decodeChunk.dataLength <= 0 && decodeChunk.available() <= 0) {
                    if (adManager.isFinished() && adManager.slotType == SlotType.SLOT_TYPE_POST_ROLL.value()) {
                        decoder.play();
                        Logger2.warn("[ POST AD EOF After Read : Set Decoder Stop]");
                    }
                } else {
                    // A filled ad chunk is handed over; when it is the last of a finished
                    // post-roll ad, play is requested right away.
                    decoder.setMediaInfo(decodeChunk);
                    if (adManager.isFinished() && adManager.slotType == SlotType.SLOT_TYPE_POST_ROLL.value()) {
                        decoder.play();
                        Logger2.warn("[ POST AD EOF : Set Decoder Stop]");
                    }
                    decodeChunk = null;
                }
            }
            attempts--;
        }
        // Drops any chunk still held, including an empty one that ended the loop, so each call
        // starts again from getPlayInfo.
        decodeChunk = null;
    }

    /**
     * Picks one source for the loader, in this priority: the current movie while an active
     * post-roll ad waits for it, then an ad that is not done, then the current movie, then the
     * next movie. The first one that still has data to load wins. The loader gets the decoder's
     * buffer length, or 0 without a decoder, and an end time.
     */
    private void requestData() {
        if (currentSession != null && (adManager.isActiveState() && adManager.slotType == SlotType.SLOT_TYPE_POST_ROLL.value())
                && !currentSession.isLoadDone()) {
            // The same three steps repeat for each source: set the source if the loader has none;
            // restart the loader if its source id differs; otherwise let checkLoadState decide
            // whether to go on loading.
            if (dataLoader.getSource() == null) {
                dataLoader.setSource(currentSession, decoder != null ? decoder.getBufferLength() : 0,
                        currentSession.getCurrentEndTime());
            } else if (!dataLoader.getSourceUrl().equals(currentSession.getVid())) {
                // Pending slots are drained before hardClose, so data already fetched from the old
                // source reaches its session or the ad stream first.
                Logger2.info("DataEngine " + dataLoader.getSourceHost() +
                        " -> " + currentSession.getCurrentUrl() + " [AD Not Ready]");
                drainLoader();
                dataLoader.hardClose();
                dataLoader.setSource(currentSession, decoder != null ? decoder.getBufferLength() : 0,
                        currentSession.getCurrentEndTime());
            } else {
                dataLoader.checkLoadState(decoder != null ? decoder.getBufferLength() : 0,
                        currentSession.getCurrentEndTime());
            }

        } else if (adManager.isActiveState() && !adManager.isDone()) {
            // The end time passed here is the current session's, so this path needs a current
            // session.
            if (dataLoader.getSource() == null) {
                dataLoader.setSource(adManager, decoder != null ? decoder.getBufferLength() : 0,
                        currentSession.getCurrentEndTime());
            } else if (!dataLoader.getSourceUrl().equals(adManager.getIdString())) {
                Logger2.info("DataEngine " + dataLoader.getSourceHost() +
                        " -> " + adManager.getType() + " [AD Not Done]");
                drainLoader();
                dataLoader.hardClose();
                dataLoader.setSource(adManager, decoder != null ? decoder.getBufferLength() : 0,
                        currentSession.getCurrentEndTime());
            } else {
                dataLoader.checkLoadState(decoder != null ? decoder.getBufferLength() : 0,
                        currentSession.getCurrentEndTime());
            }

        } else if (currentSession != null && !currentSession.isLoadDone()) {
            if (dataLoader.getSource() == null) {
                dataLoader.setSource(currentSession, decoder != null ? decoder.getBufferLength() : 0,
                        currentSession.getCurrentEndTime());
            } else if (!dataLoader.getSourceUrl().equals(currentSession.getVid())) {
                Logger2.info("DataEngine " + dataLoader.getSourceHost() +
                        " -> " + currentSession.getCurrentUrl() + " [Current Not Done]");
                drainLoader();
                dataLoader.hardClose();

                // The range flag is cleared because this restart already starts from the session's
                // present state; otherwise the next call would take the range branch and restart
                // again.
                currentSession.setRangeDirty(false);
                dataLoader.setSource(currentSession, decoder != null ? decoder.getBufferLength() : 0,
                        currentSession.getCurrentEndTime());

            } else if (currentSession.isRangeDirty()) {
                // Same source but a changed range also forces drain, hard close and a new start,
                // since checkLoadState alone would keep the old range.
                Logger2.info("DataEngine reWork [HasNewRange]");
                drainLoader();
                dataLoader.hardClose();
                currentSession.setRangeDirty(false);
                dataLoader.setSource(currentSession, decoder != null ? decoder.getBufferLength() : 0,
                        currentSession.getCurrentEndTime());
            } else {
                dataLoader.checkLoadState(decoder != null ? decoder.getBufferLength() : 0,
                        currentSession.getCurrentEndTime());
            }

        } else if (nextSession != null && !nextSession.isLoadDone()) {
            // For the next movie the end time is the sum of both sessions' end times; for example
            // a next end of 20000 and a current end of 600000 give 620000.
            if (dataLoader.getSource() == null) {
                dataLoader.setSource(nextSession, decoder != null ? decoder.getBufferLength() : 0,
                        nextSession.getCurrentEndTime() + currentSession.getCurrentEndTime());
            } else if (!dataLoader.getSourceUrl().equals(nextSession.getVid())) {
                Logger2.info("DataEngine " + dataLoader.getSourceHost() +
                        " -> " + nextSession.getCurrentUrl() + " [Next Not Done]");
                drainLoader();
                dataLoader.hardClose();
                dataLoader.setSource(nextSession, decoder != null ? decoder.getBufferLength() : 0,
                        nextSession.getCurrentEndTime() + currentSession.getCurrentEndTime());
            } else {
                dataLoader.checkLoadState(decoder != null ? decoder.getBufferLength() : 0,
                        nextSession.getCurrentEndTime() + currentSession.getCurrentEndTime());
            }
        }
    }

    long getCurrentTime() {
        return currentTime;
    }

    /**
     * Needs a current session. It returns 0 without request params, and otherwise the current
     * video stream's duration, falling back to the request's own duration when no stream is
     * selected.
     */
    long getMovieDuration() {
        if (currentSession.getRequestParam() == null) {
            return 0;
        } else {
            return currentSession.getRequestParam().getCurrentVideoStream() == null ?
                    currentSession.getRequestParam().duration :
                    currentSession.getRequestParam().getCurrentVideoStream().duration;
        }
    }

    long getAdPlayTime() {
        return adPlayTime;
    }

    long getAdDuration() {
        return adManager.getTotalLength();
    }

    long getDecoderTime() {
        return decoder == null ? 0 : decoder.getStreamInfo().getPlayTime();
    }

    int getStreamIndex() {
        return currentSession != null ? currentSession.getCurrentIndex() : 0;
    }

    /**
     * Current session end time plus decoder buffer length; for example an end of 30000 and a
     * buffer of 5000 give 35000. Without a current session it is 0, and without a decoder the
     * buffer counts as 0.
     */
    int getPlayPosition() {
        return currentSession != null ? currentSession.getCurrentEndTime() +
                (decoder != null ? decoder.getBufferLength() : 0) : 0;
    }

    boolean isResetting() {
        return resetting;
    }

    boolean hasNextMovie() {
        return nextSession != null;
    }

    PlayerState getCurrentInfo() {
        // The lock makes these reads match the task thread's swaps of the session fields.
        synchronized (sessionLock) {
            return currentSession != null ? currentSession.getRequestParam() : null;
        }
    }

    PlayerState getNextInfo() {
        synchronized (sessionLock) {
            return nextSession != null ? nextSession.getRequestParam() : null;
        }
    }

    StreamPosition getPendingSeekPoint() {
        return pendingSeekPoint;
    }

    int getAdRemainingLength() {
        // 0 while no ad is active, whatever the ad stream would report.
        return adManager.isActiveState() ? adManager.getRemainingLength() : 0;
    }

    ADInfo getAdInfo() {
        return adManager.getAdInfo();
    }

    /**
     * Synchronized on this object, so callers take turns, and while one waits for a reset the
     * others block behind it.
     */
    synchronized void putCommand(BaseCommand cmd) {
        if (resetting) {
            long currentTime = System.currentTimeMillis();
            try {
                // Polls every 5 ms for up to 15000 ms. After the timeout the command is still
                // queued, with an error logged; an interrupt ends the wait early without a log
                // line from the catch.
                while (resetting && (System.currentTimeMillis() - currentTime <= 15000L)) {
                    Thread.sleep(5);
                }
            } catch (Exception ignored) {
            }
            if (resetting) {
                Logger2.error("putCommand waiting reset time out " +
                        "used time : " + (System.currentTimeMillis() - currentTime));
            } else {
                Logger2.warn("putCommand waiting reset " +
                        "used time : " + (System.currentTimeMillis() - currentTime));
            }
        }

        // A type-1 command starts the task before the check below, so it is never rejected.
        if (cmd.commandType == 1) {
            startMovie();
        }

        // Without a task only types 12, 13, 14 and 27 are queued; any other command is logged and
        // dropped, not held for later.
        if (movieTask == null && cmd.commandType != 12 &&
                cmd.commandType != 27 &&
                cmd.commandType != 13 &&
                cmd.commandType != 14) {
            Logger2.error("Failed ：" + cmd.describe() + " need feed Movie first!");
            return;
        }

        // Earlier queued commands are discarded, and resetting is raised before the put so later
        // callers wait until the task has finished this reset.
        if (cmd.commandType == 20) {
            commandQueue.clear();
            resetting = true;
        }

        if (cmd.commandType != 18 && cmd.commandType != 19) {
            Logger2.verbose(cmd.describe());
        }
        commandQueue.put(cmd);
    }

    /**
     * The given command becomes the only one in the queue. The method then waits up to 15000 ms
     * for running to become false and cancels the task whether or not it stopped.
     */
    public synchronized void release(BaseCommand cmd) {
        commandQueue.clear();
        commandQueue.put(cmd);
        long currentTime = System.currentTimeMillis();
        try {
            while (running && System.currentTimeMillis() - currentTime <= 15000L) {
                Thread.sleep(5);
            }
        } catch (Exception ignored) {
        }
        // movieTask is cleared, so a later type-1 command passed to putCommand schedules a new
        // task.
        if (null != movieTask) {
            TaskManager2.getInstance().cancelTask(movieTask);
            movieTask = null;
        }
        Logger2.warn("release resume time: " + (System.currentTimeMillis() - currentTime)
                + ", " + running);
    }

    /**
     * isClean true skips markReady; the type-20 reset without isEnabled uses that. Replacing the
     * decoder happens once per 30000 ms: if a reset comes 31000 ms after startTime the decoder is
     * replaced and startTime restarts, and another reset 5000 ms later only resets in place.
     */
    private void resetDecoder(boolean isClean) {
        if (decoderReleased && decoder != null && System.currentTimeMillis() - startTime >= 30000L) {
            // This path needs a non-null decoder. Without one, the else branch runs and a later
            // pump creates it.
            decoder.release();
            createDecoder();
            startTime = System.currentTimeMillis();
            Logger2.warn("Decoder be release && create new one!");
        } else {
            // A deferred pause is discarded here, so a decoder created later starts unpaused.
            decoderPaused = false;
            if (decoder != null) {
                decoder.reset(false);
                if (PlayerConfig.getInstance().playbackSpeed != 1f &&
                        !decoder.setSpeed(PlayerConfig.getInstance().playbackSpeed, true)) {
                    decoder.setSpeed(PlayerConfig.getInstance().playbackSpeed, false);
                }
            }
            if (!isClean && decoder != null) {
                decoder.markReady();
            }
        }
    }

    /**
     * -1 means no decoder; otherwise the decoder's level index.
     */
    int getPlayChunkIndex() {
        return decoder == null ? -1 : decoder.getStreamInfo().getLevelIndex();
    }

    boolean isAdRunning() {
        return adManager.isActiveState();
    }

    int getAdPosition(String vid) {
        return adManager.isActiveState() ? adManager.parseVideoInData(vid) : 0;
    }

    long getAdTimeAt(int index) {
        return adManager.getLengthByIndex(index);
    }


    /**
     * The loop run by the scheduled task; processCommand and call both run on that one thread, so
     * the session fields need no lock for the task's own reads.
     */
    private class CheckerTask implements Task<Boolean> {

        /**
         * Set by the OnVideoInReady ad command and given the decoder play time and play state once
         * per second in the loop.
         */
        private AdManager2 videoInManage = null;

        private void processCommand(BaseCommand cmd) {

            if (cmd.commandType != 18 && cmd.commandType != 19) {
                Logger2.verbose(cmd.describe());
            }

            switch (cmd.commandType) {
                // playbackId is taken from the command's bitrate field and also sets the loader
                // priority and the decoder session id, and marks the decoder ready.
                case 1: {
                    BitrateCommand bCmd = (BitrateCommand) cmd;
                    playbackId = bCmd.bitrate;
                    dataLoader.setPriority(playbackId);
                    if (decoder != null) {
                        decoder.setSessionId(playbackId);
                        decoder.markReady();
                    }
                    // For the current item, missing playInfo and liveState are filled from the old
                    // session when there is one. The stream's bitrate (unless -1), HDR type and
                    // frame rate go into PlayerConfig before the new session is built from those
                    // values.
                    if (bCmd.isCurrent) {
                        if (currentSession != null) {
                            if (bCmd.playInfo == null) {
                                bCmd.playInfo = currentSession.getRequestParam();
                            }
                            if (bCmd.liveState == null) {
                                bCmd.liveState = currentSession.getCallback();
                            }
                            if (bCmd.playInfo.videoStream.bitstream != -1) {
                                PlayerConfig.getInstance().setVideoBitRate(bCmd.playInfo.videoStream.bitstream);
                            }
                            PlayerConfig.getInstance().hdrType = bCmd.playInfo.videoStream.hdr_type;
                            PlayerConfig.getInstance().frameRate = bCmd.playInfo.videoStream.frame_rate;
                            // The old session is released before the new one is assigned under
                            // sessionLock; the play type argument is "jump" while skipTitleTrailer
                            // is on.
                            currentSession.release();
                            synchronized (sessionLock) {
                                currentSession = new VodStreamController(
                                        bCmd.playInfo,
                                        PlayerConfig.getInstance().videoBitRate,
                                        PlayerConfig.getInstance().hdrType,
                                        PlayerConfig.getInstance().frameRate,
                                        PlayerConfig.getInstance().skipTitleTrailer ? "jump" : "",
                                        bCmd.liveState, bCmd.bitrate);
                                currentSession.setPlayType("TYPE_CURRENT");
                            }
                            absManager.setReportEnabled(true);
                        } else {
                            if (bCmd.playInfo.videoStream.bitstream != -1) {
                                PlayerConfig.getInstance().setVideoBitRate(bCmd.playInfo.videoStream.bitstream);
                            }
                            PlayerConfig.getInstance().hdrType = bCmd.playInfo.videoStream.hdr_type;
                            PlayerConfig.getInstance().frameRate = bCmd.playInfo.videoStream.frame_rate;
                            synchronized (sessionLock) {
                                currentSession = new VodStreamController(
                                        bCmd.playInfo,
                                        PlayerConfig.getInstance().videoBitRate,
                                        PlayerConfig.getInstance().hdrType,
                                        PlayerConfig.getInstance().frameRate,
                                        PlayerConfig.getInstance().skipTitleTrailer ? "jump" : "",
                                        bCmd.liveState, bCmd.bitrate);
                            }
                            currentSession.setPlayType("TYPE_CURRENT");
                            absManager.setReportEnabled(true);
                        }

                        // The new current session starts at INIT_START, any preloaded next session
                        // is released, and feeding stays off until a type-14 resume.
                        StreamPosition point = new StreamPosition();
                        point.type = "INIT_START";
                        currentSession.seekTo(point);
                        if (nextSession != null) {
                            nextSession.release();
                            synchronized (sessionLock) {
                                nextSession = null;
                            }
                        }
                        playing = false;
                        // Ads start from the request's seek position, and the loader is
                        // hard-closed and resumed so requestData picks its source from the new
                        // session.
                        adManager.startAd(currentSession.getRequestParam().seekPosition, playbackId);
                        dataLoader.hardClose();
                        dataLoader.resume();

                    } else {
                        // A next item needs a current session and is rejected when its vid matches
                        // the current one or the next already loaded; otherwise any older next
                        // session is released and replaced.
                        if (currentSession.getVid().equals(bCmd.playInfo.vid)) {
                            Logger2.error("Next tvid is Same to Current");
                            return;
                        }
                        if (nextSession != null) {
                            if (nextSession.getVid().equals(bCmd.playInfo.vid)) {
                                Logger2.error("Next tvid is Same to Next");
                                return;
                            }
                            nextSession.release();
                            synchronized (sessionLock) {
                                nextSession = null;
                            }
                        }
                        synchronized (sessionLock) {
                            nextSession = new VodStreamController(
                                    bCmd.playInfo,
                                    PlayerConfig.getInstance().videoBitRate,
                                    PlayerConfig.getInstance().hdrType,
                                    PlayerConfig.getInstance().frameRate,
                                    PlayerConfig.getInstance().skipTitleTrailer ? "jump" : "",
                                    bCmd.liveState, bCmd.bitrate);
                        }
                        nextSession.setPlayType("TYPE_NEXT");
                        StreamPosition point = new StreamPosition();
                        point.type = "INIT_START";
                        nextSession.seekTo(point);
                    }
                    break;
                }

                // Applies refreshed play info to the session whose vid matches; info for any other
                // vid is ignored.
                case 2: {
                    if (currentSession == null) return;

                    PlayInfoCommand pCmd = (PlayInfoCommand) cmd;
                    if (pCmd.playInfo.vid.equals(currentSession.getVid())) {
                        Logger2.info("dashReady current");
                        // Before the session is prepared the info just replaces its request
                        // params; updateAudioInfo is not reached on this path.
                        if (!currentSession.isPrepared()) {
                            currentSession.replaceRequestParam(pCmd.playInfo);
                            return;
                        }
                        // When a reload is needed, the switch point depends on the decoder.
                        // Without a decoder, or with a level index of -1, it switches at an empty
                        // position.
                        if (currentSession.needsReload(pCmd.playInfo)) {
                            if (decoder == null) {
                                Logger2.verbose("Decoder is null");
                                StreamPosition point = new StreamPosition(null);
                                currentSession.preloadSwitch(point, pCmd.playInfo);
                            } else {
                                int curStreamID = currentSession.getCurrentLevelIndex();
                                int curPlayID = currentSession.getCurrentIndex();
                                if (curStreamID == -1) {
                                    Logger2.warn("stream is null");
                                    currentSession.preloadSwitch(new StreamPosition(null), pCmd.playInfo);

                                } else if (curStreamID == curPlayID) {
                                    // Equal level and play indexes leave no later chunk to switch
                                    // at, so nothing is switched.
                                    Logger2.warn("video switch falied, movie end");
                                } else {
                                    KeyFrameInfo frameInfo;
                                    // The keyframe search mode depends on state: with ABS running
                                    // and reporting enabled it searches RIGHT with the first flag
                                    // set, with a stuck decoder LEFT, and otherwise RIGHT with the
                                    // second flag set, each from the decoder's play time.
                                    if (absManager.isRunning() && absManager.isReportEnabled()) {
                                        frameInfo = decoder.openStream(true, false, SeekMode.RIGHT,
                                                decoder.getStreamInfo().getPlayTime(), 0,
                                                curPlayID);
                                    } else if (decoder.isStuck()) {
                                        frameInfo = decoder.openStream(false, false, SeekMode.LEFT,
                                                decoder.getStreamInfo().getPlayTime(), 0,
                                                curPlayID);
                                    } else {
                                        frameInfo = decoder.openStream(false, true, SeekMode.RIGHT,
                                                decoder.getStreamInfo().getPlayTime(), 0,
                                                curPlayID);
                                    }
                                    if (frameInfo == null) {
                                        Logger2.warn("video switch failed, point end");
                                    } else {
                                        StreamPosition point = new StreamPosition(frameInfo);
                                        Logger2.info("movie switch success, point {" +
                                                point.index + ", " + point.time + "}");
                                        currentSession.preloadSwitch(point, pCmd.playInfo);
                                    }
                                }
                            }
                        }
                        // Runs after a reload whether the switch succeeded or not, but not for an
                        // unprepared session, which returned above.
                        currentSession.updateAudioInfo(pCmd.playInfo);

                    } else if (nextSession != null && pCmd.playInfo.vid.equals(nextSession.getVid())) {
                        Logger2.info("dashReady next");
                        // For the next session only the unprepared case is handled; a prepared
                        // next session ignores new info.
                        if (!nextSession.isPrepared()) {
                            nextSession.replaceRequestParam(pCmd.playInfo);
                        }
                    }
                    break;
                }

                case 3: {
                    SeekCommand2 seekCmd = (SeekCommand2) cmd;
                    // Clears any pending seek before acting, so a stale jump from a filter or a
                    // post-roll marker does not apply after this seek.
                    pendingSeekPoint = null;
                    if (decoder != null) {
                        decoder.setSessionId(playbackId);
                    }
                    if (currentSession == null) return;

                    if (currentSession.getCaptionProxy() != null) {
                        currentSession.getCaptionProxy().reset();
                    }
                    // The tags "current" and "next" are replaced by the matching vid; "next" with
                    // no next session ends the command.
                    if (seekCmd.seekTag.equals("current")) {
                        seekCmd.seekTag = currentSession.getVid();
                    }
                    if (seekCmd.seekTag.equals("next")) {
                        if (null == nextSession) return;
                        seekCmd.seekTag = nextSession.getVid();
                    }

                    if (currentSession.getVid().equals(seekCmd.seekTag)) {
                        // With hasExpiry the reported movie time jumps to the target at once
                        // instead of waiting for the decoder to report it.
                        if (seekCmd.hasExpiry) {
                            currentTime = seekCmd.seekPointer.time;
                        }
                        // A POST_AD target does not move the session, but the decoder is still
                        // reset below.
                        if (seekCmd.seekPointer.type.equals("POST_AD")) {
                            Logger2.info("Seek to POST_AD");
                        } else {
                            // requestData is called at once so the loader restarts on the new
                            // range without waiting for the next loop pass.
                            currentSession.seekTo(seekCmd.seekPointer);
                            if (isRunning()) requestData();
                        }

                        resetDecoder(false);
                    } else if (nextSession != null && nextSession.getVid().equals(seekCmd.seekTag)) {
                        // Seeking to the next item promotes it. The loader is resumed, the decoder
                        // reset, the old current released, and the next session moved into the
                        // current slot under sessionLock.
                        dataLoader.resume();
                        resetDecoder(false);
                        currentSession.release();

                        synchronized (sessionLock) {
                            currentSession = nextSession;
                        }
                        currentSession.setPlayType("TYPE_CURRENT");
                        synchronized (sessionLock) {
                            nextSession = null;
                        }

                        currentSession.seekTo(seekCmd.seekPointer);

                        absManager.setReportEnabled(true);
                        // A next session with VRS state 1 applies its pending switch as it becomes
                        // current. Movie time then restarts at 0, ads start from its seek
                        // position, and the listener gets event 104 with the vid.
                        if (currentSession.getVrsState() == 1) {
                            currentSession.applyPendingSwitch();
                        }
                        currentTime = 0;
                        adManager.startAd(currentSession.getRequestParam().seekPosition, playbackId);
                        playerListener.stateChange(104, seekCmd.seekTag, playbackId);
                    } else {
                        Logger2.error("SeekCommand invalid tvid : " + seekCmd.seekTag);
                    }
                    break;
                }

                case 4: {
                    // Error handling needs a current session; error types other than 1 and 4 are
                    // ignored.
                    if (currentSession == null) return;
                    ErrorCommand eCmd = (ErrorCommand) cmd;
                    // Type 1 closes the loader, resets the decoder and clears all ad segments,
                    // then restarts the movie from a new position.
                    if (eCmd.errorType == 1) {
                        dataLoader.hardClose();
                        resetDecoder(false);
                        adManager.clearSegments(true);
                        if (decoder == null) {
                            Logger2.warn("ERROR PROCESS");
                        } else {
                            StreamPosition point = new StreamPosition();
                            // While the decoder reports isIdle the movie resumes at the decoder's
                            // play time; otherwise it restarts at START_POINTER. The pending
                            // switch is committed before the seek.
                            if (decoder.getStreamInfo().isIdle()) {
                                point.time = decoder.getStreamInfo().getPlayTime();
                            } else {
                                point.type = "START_POINTER";
                            }
                            currentSession.commitPendingSwitch();
                            currentSession.seekTo(point);
                        }
                    } else if (eCmd.errorType == 4) {
                        // Type 4 carries the position to restart from; loader close, decoder reset
                        // and commit happen in the same order as for type 1.
                        StreamPosition point = eCmd.source;
                        dataLoader.hardClose();
                        resetDecoder(false);
                        currentSession.commitPendingSwitch();
                        currentSession.seekTo(point);
                    }
                    break;
                }

                case 7:
                    if (currentSession == null) return;
                    adManager.clearSegments(false);
                    break;

                case 8:
                    // Same steps as the OnClearAD ad command: reset, restart the movie at
                    // START_POINTER, clear all ad segments; nothing happens when no ad runs.
                    if (currentSession != null && isAdRunning()) {
                        resetDecoder(false);
                        StreamPosition point = new StreamPosition();
                        point.type = "START_POINTER";
                        currentSession.seekTo(point);
                        adManager.clearSegments(true);
                    }
                    break;

                case 9: {
                    if (currentSession == null) return;
                    AbsVidCommand bsCmd = (AbsVidCommand) cmd;
                    // A cleared command only makes sure ABS is running. A manual switch stops ABS
                    // before the checks below.
                    if (bsCmd.cleared) {
                        if (!absManager.isRunning()) {
                            absManager.start(playbackId);
                        }
                        return;
                    }
                    if (!bsCmd.isAbs && absManager.isRunning()) {
                        absManager.stopMovie(playbackId);
                    }

                    // An empty vid, a vid with no matching stream, no current stream or the same
                    // stream all end the command without changes.
                    if (StringUtils2.isEmpty(bsCmd.vid)) {
                        Logger2.warn("vid is empty");
                        return;
                    }

                    VideoInfo newInfo = currentSession.getRequestParam().getVideoStream(bsCmd.vid);
                    VideoInfo oldInfo = currentSession.getRequestParam().getCurrentVideoStream();
                    if (newInfo == null) {
                        Logger2.warn("user switch stream vid : "
                                + bsCmd.vid + " can`t find target videoInfo");
                        return;
                    }
                    if (oldInfo == null) {
                        Logger2.warn("current videoInfo is null");
                        return;
                    }
                    if (oldInfo.vid.equals(newInfo.vid)) {
                        Logger2.warn("vid is same to current");
                        return;
                    }

                    // PlayerConfig takes the new stream's values before the EOF check below, so
                    // they are set even when an ABS switch is then skipped.
                    PlayerConfig.getInstance().setVideoBitRate(newInfo.stream.bitstream);
                    PlayerConfig.getInstance().hdrType = newInfo.stream.hdr_type;
                    PlayerConfig.getInstance().frameRate = newInfo.stream.frame_rate;
                    // videoType is "2" only when the old stream's vqLevel is 2; hdrType and
                    // bitstream still come from the current stream because the switch has not been
                    // applied yet.
                    PingbackManager.getInstance().extraPingback.videoType = oldInfo.vqLevel == 2 ? "2" : "1";
                    PingbackManager.getInstance().extraPingback.hdrType = String.valueOf(currentSession.getRequestParam().getCurrentVideoStream().stream.hdr_type);
                    PingbackManager.getInstance().extraPingback.bitstream = String.valueOf(currentSession.getRequestParam().getCurrentVideoStream().stream.bitstream);
                    // audioType is "0" for in_video audio, "2" when the track language type is 2,
                    // and "1" otherwise.
                    if (currentSession.getAudioId().equals("in_video")) {
                        PingbackManager.getInstance().extraPingback.audioType = "0";
                    } else if (currentSession.getRequestParam().getCurrentAudioInfo().trackLanguage.type == 2) {
                        PingbackManager.getInstance().extraPingback.audioType = "2";
                    } else {
                        PingbackManager.getInstance().extraPingback.audioType = "1";
                    }
                    PingbackManager.getInstance().extraPingback.switchType = "1";

                    // A manual switch is always applied with switchMode "0"; an ABS switch is
                    // applied with mode "2" only while the movie is not fully read.
                    if (!bsCmd.isAbs) {
                        currentSession.switchLevel(bsCmd.vid);
                        PingbackManager.getInstance().extraPingback.switchMode = "0";
                        PingbackManager.getInstance().reportSpType(9);

                    } else if (!currentSession.isCurrentFull()) {
                        currentSession.switchLevel(bsCmd.vid);
                        PingbackManager.getInstance().extraPingback.switchMode = "2";
                        PingbackManager.getInstance().reportSpType(9);
                    } else {
                        Logger2.warn("CurrentMovie is EOF ignored setBitrateCommand");
                    }
                    break;
                }

                case 10: {
                    if (currentSession == null) return;
                    AudioIdCommand aCmd = (AudioIdCommand) cmd;
                    String currentAudioId = currentSession.getAudioId();
                    String audioId = aCmd.audioId;

                    if (currentAudioId.equals(audioId)) {
                        Logger2.info("SwitchAudioStreamCommand audioID not change : " + audioId);
                        return;
                    }

                    // Moving to the in_video audio uses no sliding; a separate track uses the
                    // configured audioSwitchingSliding.
                    int slidingSize = audioId.equals("in_video") ? 0 :
                            PlayerConfig.getInstance().audioSwitchingSliding;
                    // Without a decoder, or with level index -1, the session switches audio at an
                    // empty position.
                    if (decoder == null) {
                        StreamPosition point = new StreamPosition(null);
                        Logger2.warn("------- [Null Decoder SeekPointer : " + point.index + "] IN");
                        currentSession.seekWithAudio(point, audioId);
                    } else {
                        int curStreamID = currentSession.getCurrentLevelIndex();
                        int curPlayID = currentSession.getCurrentIndex();
                        if (curStreamID == -1) {
                            StreamPosition point = new StreamPosition(null);
                            Logger2.warn("------- [Null Movie SeekPointer : " + point.index + "] IN");
                            currentSession.seekWithAudio(point, audioId);
                        } else if (curPlayID == curStreamID) {
                            // Equal level and play indexes leave no later chunk, so the audio id
                            // stays unchanged, but the pingback below is still sent.
                            Logger2.warn("switch audio failed, movie end");
                        } else {
                            // The switch point is the first cached keyframe to the right of the
                            // decoder's play time, moved by the sliding size.
                            KeyFrameInfo frameInfo = decoder.openStream(false, true,
                                    SeekMode.CACHE_RIGHT, decoder.getStreamInfo().getPlayTime(), slidingSize, curPlayID);
                            if (frameInfo == null) {
                                Logger2.warn("switch audio failed, point end");
                            } else {
                                StreamPosition point = new StreamPosition(frameInfo);
                                Logger2.info("switch audio success, point {" + point.index + ", "
                                        + point.time + "}");
                                currentSession.seekWithAudio(point, audioId);
                            }
                        }
                    }

                    // The pingback is reported on every path that gets this far, including failed
                    // switches, with switchType "3" and switchMode "0"; audioType reads the
                    // session's audio id after the switch attempt.
                    int vqlevel = currentSession.getRequestParam().getCurrentVideoStream().vqLevel;
                    PingbackManager.getInstance().extraPingback.videoType = vqlevel == 2 ? "2" : "1";
                    PingbackManager.getInstance().extraPingback.hdrType = String.valueOf(currentSession.getRequestParam().getCurrentVideoStream().stream.hdr_type);
                    PingbackManager.getInstance().extraPingback.bitstream = String.valueOf(currentSession.getRequestParam().getCurrentVideoStream().stream.bitstream);
                    PingbackManager.getInstance().extraPingback.switchMode = "0";
                    if (currentSession.getAudioId().equals("in_video")) {
                        PingbackManager.getInstance().extraPingback.audioType = "0";
                    } else if (currentSession.getRequestParam().getCurrentAudioInfo().trackLanguage.type == 2) {
                        PingbackManager.getInstance().extraPingback.audioType = "2";
                    } else {
                        PingbackManager.getInstance().extraPingback.audioType = "1";
                    }
                    PingbackManager.getInstance().extraPingback.switchType = "3";
                    PingbackManager.getInstance().reportSpType(9);
                    break;
                }

                case 11: {
                    if (currentSession == null) return;
                    FilterModeCommand fmCmd = (FilterModeCommand) cmd;
                    Logger2.info("VideoFilter SetVideoFilterCommand : " + fmCmd.describe());
                    Logger2.info("VideoFilter : < "
                            + StringUtils2.formatTime((int) currentTime / 1000) + " >");
                    Logger2.info("VideoFilter : " + currentSession.getPlayType());
                    switch (fmCmd.filterMode) {
                        // Turning skip on asks the session for a seek point at currentTime. A
                        // non-EOF point becomes pendingSeekPoint, any non-null point fires
                        // listener event 101, and null means no jump is needed.
                        case "jump": {
                            PlayerConfig.getInstance().skipTitleTrailer = true;
                            currentSession.setPlayType("jump");
                            StreamPosition jumpPoint = currentSession.getSeekPointer(currentTime);
                            if (jumpPoint != null) {
                                if (!jumpPoint.type.equals("EOF")) {
                                    Logger2.info("VideoFilter SkipTitleTrailer ON Jump To : "
                                            + StringUtils2.formatTime((int) jumpPoint.time / 1000));
                                    pendingSeekPoint = jumpPoint;
                                } else {
                                    Logger2.info("VideoFilter SkipTitleTrailer ON Jump To : STOP");
                                }
                                playerListener.stateChange(101, null, playbackId);
                            } else {
                                Logger2.info("VideoFilter SkipTitleTrailer ON Hit Fragment : No Action PlayTime : "
                                        + StringUtils2.formatTime((int) currentTime / 1000));
                            }
                        }
                        break;

                        // An empty filter clears videoFilter. With isEnabled the play type falls
                        // back to "jump" or "" depending on skipTitleTrailer; without it skip is
                        // switched off too.
                        case "": {
                            PlayerConfig.getInstance().videoFilter = fmCmd.filterMode;
                            if (fmCmd.isEnabled) {
                                if (PlayerConfig.getInstance().skipTitleTrailer) {
                                    currentSession.setPlayType("jump");
                                    Logger2.info("VideoFilter ActorView OFF && SkipTitleTrailer ON");
                                } else {
                                    currentSession.setPlayType("");
                                    Logger2.info("VideoFilter ActorView OFF && SkipTitleTrailer OFF");
                                }
                            } else {
                                PlayerConfig.getInstance().skipTitleTrailer = false;
                                currentSession.setPlayType("");
                                Logger2.info("VideoFilter SkipTitleTrailer OFF");
                            }
                        }
                        break;

                        default: {
                            PlayerConfig.getInstance().videoFilter = fmCmd.filterMode;
                            // Any other filter string is stored; the seek point is looked up only
                            // when the play type actually changes, so repeating the current filter
                            // does nothing.
                            if (!currentSession.getPlayType().equals(fmCmd.filterMode)) {
                                currentSession.setPlayType(fmCmd.filterMode);
                                StreamPosition jumpPoint = currentSession.getSeekPointer(currentTime);
                                if (jumpPoint != null) {
                                    if (!jumpPoint.type.equals("EOF")) {
                                        Logger2.info("VideoFilter ActorView ON Jump To : "
                                                + StringUtils2.formatTime((int) jumpPoint.time / 1000));
                                        pendingSeekPoint = jumpPoint;
                                    } else {
                                        Logger2.info("VideoFilter ActorView ON Jump To : STOP");
                                    }
                                    playerListener.stateChange(101, null, playbackId);
                                } else {
                                    Logger2.info("VideoFilter ActorView ON Hit Fragment : No Action PlayTime : "
                                            + StringUtils2.formatTime((int) currentTime / 1000));
                                }
                            }
                        }
                        break;
                    }
                    Logger2.info("VideoFilter After  : " + currentSession.getPlayType());
                    break;
                }

                case 12: {
                    SurfaceCommand sCmd = (SurfaceCommand) cmd;
                    // isValid picks the holder path, otherwise a plain surface is used. Setting one
                    // output mode clears the other flag, so createDecoder uses the mode set last.
                    if (sCmd.isValid) {
                        useSurfaceHolder = true;
                        useSurface = false;
                        surfaceHolder = sCmd.holder;
                        if (decoder != null) decoder.setDisplay(surfaceHolder);
                    } else {
                        useSurface = true;
                        useSurfaceHolder = false;
                        mSurface = sCmd.surface;
                        if (decoder != null) decoder.setSurface(mSurface);
                    }
                    break;
                }

                case 13:
                    // Without a decoder the pause is remembered for createDecoder; the ad stream
                    // gets the pause event either way.
                    if (decoder != null) decoder.pause();
                    else decoderPaused = true;
                    adManager.onVVEvent(VVEvent.VV_EVENT_PAUSE);
                    break;

                case 14:
                    if (decoder != null) decoder.resume();
                    else decoderPaused = false;
                    // Resume is what lets pumpDecoder run again after a type-1 or type-20 command
                    // cleared playing.
                    playing = true;
                    adManager.onVVEvent(VVEvent.VV_EVENT_RESUME);
                    break;

                case 16:
                    // Hard close followed by resume restarts the loader; requestData sets its
                    // source again on the next pass.
                    dataLoader.hardClose();
                    dataLoader.resume();
                    break;

                case 18:
                    // Delivers already loaded slots before the loader closes the task named by the
                    // payload, so their data is not lost.
                    drainLoader();
                    dataLoader.closeTask(cmd.payload);
                    break;

                case 19:
                    // Status reports are handled only while ABS is running.
                    if (absManager.isRunning()) {
                        StatusCommand stCmd = (StatusCommand) cmd;
                        // A stuck report sends the loader's download status unless it is -1, and
                        // the break skips the normal report.
                        if (stCmd.isStuck) {
                            int downloaded = dataLoader.getStatus();
                            if (downloaded != -1) {
                                absManager.reportPlaybackStatus(currentSession.getVid(),
                                        currentSession.getVid(),
                                        VideoConstant.getBitrateBps(currentSession.getCurrentBitstream()),
                                        downloaded, stCmd.retryCount);
                            }
                            break;
                        }
                        // The normal report is sent only for the current vid with VRS state 1.
                        // Segment and level tables go to ABS first whenever it does not already
                        // hold this movie.
                        if (stCmd.tvid.equals(currentSession.getVid()) && currentSession.getVrsState() == 1) {
                            if (!absManager.isSameMovie(stCmd.tvid, stCmd.vid)) {
                                String[] streamMode = null;
                                int[] bitrates = null;
                                int[] length = null;
                                int[] times = null;

                                ArrayList<Integer> position = currentSession.getSegmentTimes();
                                if (position != null) {
                                    // Pairs are unpacked into two arrays: a list of 6 values gives
                                    // 3 entries, times from indexes 0, 2 and 4 and lengths from 1,
                                    // 3 and 5. A list of 5 values gives 2 entries and its last
                                    // value is skipped.
                                    length = new int[position.size() / 2];
                                    times = new int[position.size() / 2];

                                    // the list holds (time, length) pairs
                                    for (int i = 0; i < position.size() - 1; i += 2) {
                                        times[i / 2] = position.get(i);
                                        length[i / 2] = position.get(i + 1);
                                    }
                                }

                                // Each level key becomes a bitrate through getBitrateBps, and its
                                // value becomes the mode string. Either table is left null when
                                // the session has no data for it.
                                SparseArray<String> level = currentSession.getAvailableLevels();
                                if (level != null) {
                                    bitrates = new int[level.size()];
                                    streamMode = new String[level.size()];

                                    for (int i = 0; i < level.size(); i++) {
                                        bitrates[i] = VideoConstant.getBitrateBps(level.keyAt(i));
                                        streamMode[i] = level.get(level.keyAt(i));
                                    }
                                }
                                absManager.setVideoInfo(stCmd.tvid, stCmd.vid, streamMode, bitrates, length, times);
                            }

                            // Bandwidth is multiplied by 8000, so 500 is reported as 4000000.
                            absManager.reportStatus(stCmd.tvid, stCmd.vid,
                                    VideoConstant.getBitrateBps(stCmd.currentBitrate), getPlayPosition(),
                                    stCmd.downloadingOffset, stCmd.bandwidth * 1000 * 8, stCmd.isFinished);
                        }
                    }
                    break;

                case 20: {
                    // Each teardown step has its own try, so a failure in one does not skip the
                    // others, and resetting is still cleared at the end so waiting putCommand
                    // calls can go on.
                    FlagCommand fCmd = (FlagCommand) cmd;
                    currentTime = 0;
                    adPlayTime = 0;
                    playing = false;
                    if (currentSession != null) {
                        try {
                            currentSession.release();
                        } catch (Exception ignored) {
                        }
                        synchronized (sessionLock) {
                            currentSession = null;
                        }
                    }
                    if (nextSession != null) {
                        try {
                            nextSession.release();
                        } catch (Exception ignored) {
                        }
                        synchronized (sessionLock) {
                            nextSession = null;
                        }
                    }
                    // The command's mode becomes the new playbackId, loader priority, ABS stop id
                    // and decoder session id.
                    playbackId = fCmd.mode;
                    try {
                        adManager.release();
                    } catch (Exception ignored) {
                    }

                    try {
                        // With isEnabled the loader is fully released; otherwise it is hard-closed
                        // and resumed for reuse.
                        if (fCmd.isEnabled) {
                            dataLoader.release();
                        } else {
                            dataLoader.hardClose();
                            dataLoader.resume();
                        }
                        dataLoader.setPriority(fCmd.mode);
                    } catch (Exception ignored) {
                    }

                    try {
                        absManager.stopMovie(fCmd.mode);
                    } catch (Exception ignored) {
                    }

                    try {
                        decoderPaused = false;
                        // With isEnabled the decoder is released and running is cleared, which
                        // ends the loop and lets release stop waiting. Otherwise the decoder is
                        // reset clean without markReady. HDR type -1 and frame rate 25 are
                        // restored in both cases.
                        if (fCmd.isEnabled) {
                            PlayerConfig.getInstance().hdrType = -1;
                            PlayerConfig.getInstance().frameRate = 25;
                            if (decoder != null) decoder.release();
                            running = false;
                        } else {
                            PlayerConfig.getInstance().hdrType = -1;
                            PlayerConfig.getInstance().frameRate = 25;
                            resetDecoder(true);
                        }
                        if (decoder != null) {
                            decoder.setSessionId(fCmd.mode);
                        }
                    } catch (Exception ignored) {
                    }

                    try {
                        StreamBuffer.getInstance().flush();
                    } catch (Exception ignored) {
                    }
                    // Cleared last, after the StreamBuffer flush, so putCommand callers waiting on
                    // it see a finished reset.
                    resetting = false;
                    break;
                }

                case 26: {
                    if (currentSession == null) return;
                    PlayRateCommand rCmd = (PlayRateCommand) cmd;
                    // The new speed is stored even when there is no decoder; createDecoder then
                    // applies it.
                    if (PlayerConfig.getInstance().playbackSpeed == rCmd.playRate) {
                        Logger2.warn("Repeat Speed");
                    } else {
                        PlayerConfig.getInstance().playbackSpeed = rCmd.playRate;
                        // If the decoder refuses setSpeed(speed, true), the movie moves to a
                        // nearby keyframe. This needs a valid level index different from the play
                        // index; otherwise only a warning is logged.
                        if (decoder != null && !decoder.setSpeed(PlayerConfig.getInstance().playbackSpeed, true)) {
                            int curStreamID = currentSession.getCurrentLevelIndex();
                            int curPlayID = currentSession.getCurrentIndex();
                            if (curStreamID == -1 || curStreamID == curPlayID) {
                                Logger2.warn("action falied, cause stream: [" + curStreamID + ", " + curPlayID + "]");
                            } else {
                                // The keyframe search uses the same sliding size as an audio
                                // switch. On success the speed is set with false and the session
                                // seeks there, and on failure the decoder keeps its old speed.
                                KeyFrameInfo frameInfo = decoder.openStream(false, true,
                                        SeekMode.CACHE_RIGHT, decoder.getStreamInfo().getPlayTime(),
                                        PlayerConfig.getInstance().audioSwitchingSliding, curPlayID);
                                if (frameInfo == null) {
                                    Logger2.warn("action failed, cause set point fail");
                                } else {
                                    decoder.setSpeed(PlayerConfig.getInstance().playbackSpeed, false);
                                    Logger2.warn("------- [ playChunkIndex : " + decoder.getStreamInfo().getLevelIndex() + "] IN");
                                    StreamPosition set = new StreamPosition(frameInfo);
                                    Logger2.warn("------- [ SeekPointer : " + set.index + "] IN");
                                    currentSession.seekTo(set);
                                }
                            }
                        }
                    }
                    break;
                }

                case 27: {
                    if (currentSession == null) return;
                    ADInfoCommand adCmd = (ADInfoCommand) cmd;
                    switch (adCmd.commandName) {
                        // The manager is kept for once-per-second progress updates and also
                        // registered as the session's listener.
                        case "OnVideoInReady": {
                            videoInManage = (AdManager2) adCmd.adResource;
                            currentSession.setListener(videoInManage);
                        }
                        break;

                        case "playADStart": {
                            String playId = (String) adCmd.adResource;
                            adManager.reportAdEvent(playId, AdEvent.AD_EVENT_START.value());
                        }
                        break;
                        case "playADComplete": {
                            String playId = (String) adCmd.adResource;
                            adManager.reportAdEvent(playId, AdEvent.AD_EVENT_COMPLETE.value());
                        }
                        break;
                        case "loadADError": {
                            // A TrackSwitch with a source track clears only part of the ad
                            // segments; otherwise all are cleared. The decoder is reset and the
                            // loader closed in both cases.
                            TrackSwitch bool = (TrackSwitch) adCmd.adResource;
                            if (bool != null && bool.fromTrack != null) {
                                Logger2.warn("clear ADMovie from streamId: " + bool.fromTrack.getStreamId());
                                adManager.clearSegments(false);
                                resetDecoder(false);
                            } else {
                                Logger2.warn("clear ADMovie all");
                                adManager.clearSegments(true);
                                resetDecoder(false);
                            }
                            dataLoader.hardClose();
                        }
                        break;
                        case "OnADReady": {
                            // The slot type is chosen only when no ad is playing yet; the segment
                            // below is added in both cases.
                            if (!adManager.isPlaying()) {
                                adPlayTime = 0;

                                // An idle ad stream always takes the pre-roll slot, whatever
                                // campaign value came with the command; otherwise that value is
                                // used as the slot type.
                                if (adManager.isIdle()) {
                                    adManager.slotType = SlotType.SLOT_TYPE_PRE_ROLL.value();
                                    Logger2.warn("------- [ INertAD isInit : true Set slotType = 1 ParamType : " +
                                            adCmd.adCampaign + "]");

                                } else {
                                    adManager.slotType = (int) adCmd.adCampaign;
                                    Logger2.warn("------- [ INertAD isInit : true Set slotType = " +
                                            adCmd.adCampaign + "]");
                                }

                                // A mid-roll ad needs a decoder; without one only an error is
                                // logged and the slot type stays mid-roll.
                                if (adManager.slotType == SlotType.SLOT_TYPE_MID_ROLL.value()) {
                                    if (decoder != null) {

                                        int curStreamID = currentSession.getCurrentLevelIndex();
                                        int curPlayID = currentSession.getCurrentIndex();
                                        // With no level index there is no movie position yet, so
                                        // the ad is played as pre-roll.
                                        if (curStreamID == -1) {
                                            adManager.slotType = SlotType.SLOT_TYPE_PRE_ROLL.value();
                                            Logger2.warn("insertAD success, no point, Set slotType = 1");
                                        } else if (curPlayID == curStreamID ||
                                                (getMovieDuration() != 0 && currentTime > getMovieDuration() - 10000)) {
                                            // Near the end the ad becomes post-roll. With a
                                            // duration of 600000 and currentTime 595000, 595000 is
                                            // above 590000, so it is post-roll; equal level and
                                            // play indexes lead there too.
                                            Logger2.warn("insertAD failed, movie EOF, Set slotType = 3");
                                            adManager.slotType = SlotType.SLOT_TYPE_POST_ROLL.value();
                                        } else {
                                            // The ad target time is moved to the next cached
                                            // keyframe. If none is found the ad becomes post-roll;
                                            // otherwise the session seeks there and listener event
                                            // 103 gets the keyframe time.
                                            int time = (int) adCmd.adTarget;
                                            int insertPosition = time;
                                            KeyFrameInfo point = decoder.openStream(false, true,
                                                    SeekMode.CACHE_RIGHT, insertPosition, 0, curPlayID);
                                            if (point == null) {
                                                Logger2.warn("insertAD failed, point null");
                                                adManager.slotType = SlotType.SLOT_TYPE_POST_ROLL.value();
                                            } else {
                                                StreamPosition set = new StreamPosition(point);
                                                Logger2.info("insertAD success, index: " + set.index +
                                                        ", time: " + set.time);
                                                insertPosition = (int) set.time;
                                                currentSession.seekTo(set);
                                                playerListener.stateChange(103,
                                                        insertPosition, playbackId);
                                            }
                                        }
                                    } else {
                                        Logger2.error("ERROR PROCESS ,MIN_AD decoder = null");
                                    }
                                }
                                // A post-roll ad leaves a POST_AD marker as the pending seek
                                // point, whether it was asked for or came from a mid-roll
                                // fallback.
                                if (adManager.slotType == SlotType.SLOT_TYPE_POST_ROLL.value()) {
                                    pendingSeekPoint = new StreamPosition();
                                    pendingSeekPoint.type = "POST_AD";
                                }
                            }
                            // adTarget is cast to int and passed twice, and the resource and
                            // creative are cast to String, for every OnADReady command.
                            adManager.addSegment((String) adCmd.adResource, (int) adCmd.adTarget,
                                    (int) adCmd.adTarget, (String) adCmd.adCreative, (int) adCmd.adTracking);
                        }
                        break;

                        case "loadVideoInError": {
                            Logger2.error("ad videoIn load error");
                        }
                        break;

                        case "OnClearAD": {
                            // Ignored when no ad is running; otherwise the movie restarts at
                            // START_POINTER and all ad segments are cleared.
                            if (!isAdRunning()) return;
                            resetDecoder(false);
                            StreamPosition point = new StreamPosition();
                            point.type = "START_POINTER";
                            currentSession.seekTo(point);

                            adManager.clearSegments(true);
                        }
                        break;

                        default:
                            break;
                    }
                    break;
                }

                case 28: {
                    if (currentSession == null) return;
                    LanguageCommand lCmd = (LanguageCommand) cmd;
                    currentSession.setLevel(lCmd.language);
                    break;
                }

                case 29:
                    absManager.setReportEnabled(false);
                    break;

                case 30:
                    resetDecoder(false);
                    absManager.setReportEnabled(false);
                    // Besides resetting the decoder now, this makes later resetDecoder calls
                    // replace the decoder once the 30000 ms window has passed.
                    decoderReleased = true;
                    break;

                case 31:
                    // Event 102 goes to the listener after the ad stream is released.
                    if (null != adManager) {
                        adManager.release();
                    }
                    playerListener.stateChange(102, null, playbackId);
                    break;

                case 32:
                    if (currentSession != null) currentSession.syncAudio();
                    break;

                default:
                    break;
            }
        }

        /**
         * Reads the outer running flag, which the loop and requestData checks inside
         * processCommand both use.
         */
        @Override
        public boolean isRunning() {
            return running;
        }

        @Override
        public void setRunning(boolean isRunning) {
        }

        @Override
        public Boolean call() {
            // The thread name marks the worker in thread dumps and logs.
            Thread.currentThread().setName("CheckerTask");
            long lastFrameTime = -1;
            long lastDecodeTime = -1;
            long lastSliceTime = -1;
            long lastUpdateTime = -1;
            // Lets an inactive command be put back once so other queued commands can run first;
            // the next time it is put back the loop falls through to periodic work.
            boolean requeued = false;
            try {
                // An interrupt of the worker thread also ends the loop.
                while (isRunning() && !Thread.interrupted()) {
                    BaseCommand cmd = takeCommand();
                    if (cmd != null) {
                        if (cmd.isActive()) {
                            processCommand(cmd);
                            continue;
                        }

                        // a command that is not active yet goes back into the queue
                        if (commandQueue.hasCommands() && !requeued) {
                            requeued = true;
                            commandQueue.put(cmd);
                            continue;
                        }
                        requeued = false;

                        // When it is the only command, or the previous pass already put one back,
                        // it is put back and this pass falls through to the periodic work, so a
                        // command that is not active yet never stalls playback.
                        commandQueue.put(cmd);
                    }

                    if (isRunning()) {
                        // Without a current session the periodic work is skipped completely and
                        // the loop goes back to the queue.
                        if (currentSession == null) continue;

                        long currMs = System.currentTimeMillis();
                        // The periodic steps run at their own intervals: 5 ms playback checks and
                        // feeding, 1000 ms progress, 2000 ms state logging. Because all timestamps
                        // start at -1, the first pass runs every step.
                        if (currMs - lastFrameTime >= 5) {
                            if (decoder != null) {
                                decoder.checkPlayback();
                            }
                            lastFrameTime = currMs;
                        }

                        if (currMs - lastDecodeTime >= 2000) {
                            if (decoder != null) {
                                decoder.logState(currentSession.getCurrentEndTime());
                            }
                            lastDecodeTime = currMs;
                        }

                        // Progress goes to the ad stream: with the decoder's isAdFinished value
                        // while it reports isPlaying, with false while it reports isIdle.
                        if (currMs - lastSliceTime >= 1000) {
                            if (decoder != null) {
                                int playTime = decoder.getStreamInfo().getPlayTime();
                                if (decoder.getStreamInfo().isPlaying()) {
                                    adManager.updateVVProgress(playTime, decoder.getStreamInfo().isAdFinished());
                                } else if (decoder.getStreamInfo().isIdle()) {
                                    adManager.updateVVProgress(playTime, false);

                                    // When the track language type is 1, event 105 with 10 fires
                                    // while the whole seconds left are 10. For example an endTime
                                    // of 120000 and a playTime of 109500 leave 10500, which gives
                                    // 10.
                                    if (currentSession.getRequestParam().getCurrentAudioInfo().trackLanguage.type == 1 &&
                                            currentSession.getRequestParam().endTime > playTime &&
                                            (currentSession.getRequestParam().endTime - playTime) / 1000 == 10) {
                                        playerListener.stateChange(105,
                                                10, playbackId);
                                    }
                                }
                                if (videoInManage != null) {
                                    videoInManage.updatePlayProgress(playTime, decoder.getStreamInfo().getPlayState());
                                }
                            }
                            // Uses a fresh clock reading, so time spent in this step pushes the
                            // next progress update later.
                            lastSliceTime = System.currentTimeMillis();
                        }

                        // Order matters: loaded slots are delivered first, then the loader's
                        // source is checked, then the decoder is fed, but only while playing. Each
                        // step checks running again because a command can stop the loop.
                        if (currMs - lastUpdateTime >= 5) {
                            if (isRunning()) drainLoader();
                            if (isRunning()) requestData();
                            if (isRunning()) requestData();
                            if (isRunning() && playing) pumpDecoder();
                            if (isRunning() && decoder != null) {
                                long playTime = decoder.getStreamInfo().getPlayTime();
                                // 0 and -1 are not taken as positions, so currentTime and
                                // adPlayTime keep their last values while the decoder has none.
                                if (playTime != 0 && playTime != -1) {
                                    if (decoder.getStreamInfo().isIdle()) {
                                        currentTime = playTime;
                                    } else if (decoder.getStreamInfo().isPlaying()) {
                                        adPlayTime = playTime;
                                    }
                                }
                            }
                            // Captions follow the decoder position only while it reports isIdle
                            // and the caption proxy has items and is not loading.
                            if (decoder != null && decoder.getStreamInfo().isIdle() &&
                                    currentSession.getCaptionProxy().hasItems() && !currentSession.getCaptionProxy().isLoading()) {
                                currentSession.getCaptionProxy().updateForPosition(decoder.getStreamInfo().getPlayTime());
                            }
                            lastUpdateTime = currMs;
                        }

                        // Logs a warning when one pass of the periodic work took longer than 300
                        // ms.
                        if (System.currentTimeMillis() - currMs > 300) {
                            Logger2.warn("Checker Use Time : " +
                                    (System.currentTimeMillis() - currMs));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.error("Checker Thread exit, Exception!");
                // Any exception ends the task. running is cleared so release stops waiting, and
                // movieTask is cleared under the outer lock so a later type-1 command can schedule
                // a new task.
                running = false;
                synchronized (Checker.this) {
                    if (!running) {
                        movieTask = null;
                    }
                }
            } finally {
                Logger2.info("checker out");
            }
            return true;
        }

        @Override
        public void cleanup() {
        }
    }
}
