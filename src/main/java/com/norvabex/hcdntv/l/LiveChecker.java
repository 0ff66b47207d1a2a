/*
 * Runs one background checker task that drains a command queue and, between commands, drives
 * periodic playback work for a live stream with inserted ads. Callers post commands through
 * putCommand; a type 1 command starts the task, and a type 20 reset clears the queue and makes
 * later callers wait until the task has finished the reset. Between commands the task polls the
 * decoder, reports progress to the ad engine, feeds ad chunks from the loader, and pumps frames
 * into the decoder. The movie field is replaced only under movieLock, so setMuted and
 * getCurrentMovie see either the old movie or the new one. The decoder is created lazily on the
 * first frame pump, which happens only after a resume command.
 */
package com.norvabex.hcdntv.l;

import android.view.Surface;
import android.view.SurfaceHolder;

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
import com.norvabex.hcdntv.VideoInfo;
import com.norvabex.hcdntv.ad.ADInfo;
import com.norvabex.hcdntv.ad.AdStream;
import com.norvabex.hcdntv.ad.loader.AdLoader;
import com.norvabex.hcdntv.ad.loader.DataChunk;
import com.norvabex.hcdntv.cache.buffer.LiveMovie;
import com.norvabex.hcdntv.msg.ADInfoCommand;
import com.norvabex.hcdntv.msg.AbsVidCommand;
import com.norvabex.hcdntv.msg.BaseCommand;
import com.norvabex.hcdntv.msg.BitrateCommand;
import com.norvabex.hcdntv.msg.CommandQueue2;
import com.norvabex.hcdntv.msg.ErrorCommand;
import com.norvabex.hcdntv.msg.FlagCommand;
import com.norvabex.hcdntv.msg.FlagOnlyCommand;
import com.norvabex.hcdntv.msg.PlayInfoCommand;
import com.norvabex.hcdntv.msg.ValueCommand;
import com.norvabex.hcdntv.msg.SeekCommand2;
import com.norvabex.hcdntv.msg.SurfaceCommand;
import com.norvabex.hcdntv.msg.TvLevelCommand;
import com.norvabex.hcdntv.video.model.StreamPosition;
import com.norvabex.livenet.StateChangeListener;
import com.norvabex.localserver.PlaybackController;
import com.norvabex.localserver.StreamState;

import java.util.HashMap;
import java.util.List;

public class LiveChecker {
    private static final int RETRY_LIMIT = 5;
    private static final int POLL_INTERVAL_MS = 1000;
    /**
     * Priority value handed to the command queue's constructor.
     */
    private static final int INIT_PRIORITY = 1;
    /**
     * Null until a current type 1 feed command builds it; a type 20 reset sets it back to null.
     * Writes happen under movieLock.
     */
    private LiveMovie movie = null;
    private Surface surface;
    private AdStream engine;
    private AdLoader loader;
    private boolean useSurface = false;
    private boolean useHolder;
    private com.norvabex.localserver.StateChangeListener liveConfig;
    private PlaybackController decoder = null;
    private SurfaceHolder holder;
    /**
     * Frame taken from the decoder but not yet filled with data; pumpFrames drops it at the end of
     * each call.
     */
    private ChunkData pendingFrame;
    private Task<?> checkerFuture;
    /**
     * Set by command 30; after that, resetDecoder may release the decoder and build a new one.
     */
    private boolean decoderReleased = false;
    /**
     * Read by the task thread through isRunning and by the wait loop in sendCommand. In the shown
     * code only a type 20 reset with isEnabled set clears it.
     */
    private volatile boolean checkerRunning = false;
    /**
     * Set by putCommand when a type 20 reset is queued and cleared by the task once the reset is
     * handled; while it is true, putCommand callers wait.
     */
    private volatile boolean resetting = false;
    /**
     * Session and slot id, taken from BitrateCommand.bitrate or FlagCommand.mode, and passed to
     * decoder.setSessionId and loader.setSlotId.
     */
    private volatile int streamIndex;
    /**
     * Records a pause that arrived while no decoder existed, so createDecoder can apply it once
     * the decoder is built.
     */
    private boolean pausePending = false;
    /**
     * Start of the 30000 ms window that resetDecoder checks before it recreates the decoder.
     */
    private long lastCreateTime;
    /**
     * Gates pumpFrames. A resume command sets it, and feed and reset commands clear it, so no
     * frames reach the decoder until playback has been resumed.
     */
    private boolean resumed = false;
    private CommandQueue2 commandQueue = new CommandQueue2(INIT_PRIORITY);
    /**
     * Play time returned by movie.updatePlayTime while the decoder is idle.
     */
    private long cachedTime = 0;
    /**
     * Last decoder position seen while playing, ignoring the values 0 and -1.
     */
    private long lastPosition = 0;
    private HashMap<String, List> listCache = new HashMap<>();
    /**
     * Guards every write of movie and the reads in setMuted and getCurrentMovie.
     */
    private final Object movieLock = new Object();

    /**
     * Builds the ad engine and loader with their listeners and sets up the shared StreamBuffer
     * with the default audio track. Output starts in holder mode. Setting lastCreateTime here
     * means the 30000 ms recreate window is counted from construction.
     */
    LiveChecker(SurfaceHolder holder, StateChangeListener adListener, StateChangeListener loaderListener, 
            com.norvabex.localserver.StateChangeListener player, StreamBuffer.StateListener bufferListener) {
        this.engine = new AdStream(adListener);
        this.loader = new AdLoader(loaderListener);
        this.liveConfig = player;
        StreamBuffer.getInstance().init(PlayerConfig.getInstance().defaultAudioTrack, bufferListener);
        this.useHolder = true;
        this.holder = holder;
        this.lastCreateTime = System.currentTimeMillis();
    }
    
    /**
     * Schedules the task only when none exists, so repeated type 1 commands do not start a second
     * task. After sendCommand cancels the task and sets checkerFuture to null, the next type 1
     * command starts a fresh one.
     */
    private void startCheckerTask() {
        if (this.checkerFuture == null) {
            // Set before scheduling so the task's first isRunning check already sees true.
            this.checkerRunning = true;
            this.checkerFuture = TaskManager2.getInstance().scheduleTask(new CheckerTask());
            Logger2.info("Checker runningMovie ....");
        }
    }

    /**
     * Builds a decoder and applies the current output mode, session id, reset, ready mark,
     * playback speed and any deferred pause, in that order. Both pumpFrames and the recreate path
     * of resetDecoder call it.
     */
    private void createDecoder() {
        PlaybackController controller = new PlaybackController(this.liveConfig);
        this.decoder = controller;
        // Only one of the two mode flags is set at a time, so the holder branch and the surface
        // branch never both apply.
        if (useHolder) {
            controller.setDisplay(this.holder);
        } else if (useSurface) {
            controller.setSurface(this.surface);
        }
        this.decoder.setSessionId(streamIndex);
        this.decoder.reset(false);
        this.decoder.markReady();
        // Speed is set only when it differs from 1.0. The call is first tried with true; if that
        // returns false, it is retried with false.
        if (PlayerConfig.getInstance().playbackSpeed != 1.0F) {
            if (!this.decoder.setSpeed(PlayerConfig.getInstance().playbackSpeed, true)) {
                this.decoder.setSpeed(PlayerConfig.getInstance().playbackSpeed, false);
            }
        }
        // The pending pause is used once and then cleared.
        if (pausePending) {
            decoder.pause();
            pausePending = false;
        }
    }

    /**
     * The caller treats a null result as an empty queue.
     */
    private BaseCommand pollCommand() {
        return commandQueue.take();
    }

    // Feeds queued chunks to the ad engine; an ad chunk it rejects goes back to the loader.
    private void skipInvalidAd() {
        // Chunks whose url is not TYPE_AD are polled and skipped. Ad chunks the engine accepts
        // keep the loop going, so it stops either when the loader is empty or at the first ad
        // chunk the engine rejects.
        DataChunk chunk;
        do {
            chunk = loader.pollChunk();
            if (chunk == null) {
                return;
            }
        } while (!"TYPE_AD".equals(chunk.url) || engine.writeChunk(chunk.label, chunk.length, chunk.offset,
                chunk.flags, chunk.payloadSize, chunk.chunkType, chunk.keyFrame, chunk.payload));
        loader.pushBackChunk(chunk);
    }

    /**
     * Moves up to four frames per call from the ad engine or the shared buffer into the decoder.
     * Called only while running and resumed.
     */
    private void pumpFrames() {
        if (decoder == null) {
            createDecoder();
        }
        if (decoder == null) {
            return;
        }
        // Each pass uses one count whether or not the frame got data, so a call hands over at most
        // four frames.
        int retry = 4;
        while (retry > 0) {
            if (pendingFrame == null) {
                // A frame left empty by the previous pass is reused rather than asking the decoder
                // for a new one.
                pendingFrame = decoder.getPlayInfo();
            }
            if (pendingFrame == null) {
                // A null frame from getPlayInfo ends the pumping for this call.
                break;
            } else {
                pendingFrame.prepare();
            }
            // Data comes from the ad engine while an ad is active and not finished; otherwise it
            // comes from the shared StreamBuffer.
            if (engine.isActiveState() && !engine.isFinished()) {
                engine.fillRequest(pendingFrame);
            } else {
                ChunkData.fillFromBuffer(pendingFrame);
            }
            // Only a frame that holds data goes to the decoder. An empty frame stays in
            // pendingFrame for the next pass.
            if (pendingFrame.size > 0 || pendingFrame.remaining() > 0) {
                decoder.setMediaInfo(pendingFrame);
                pendingFrame = null;
            }
            retry -- ;
        }
        // Drops any leftover frame, so the next call starts by asking the decoder again.
        pendingFrame = null;
    }

    /**
     * Loop body of the checker thread. It stops when checkerRunning turns false, because
     * setRunning ignores its argument.
     */
    private class CheckerTask implements Task<Boolean> {

        @Override
        public boolean isRunning() {
            return checkerRunning;
        }

        @Override
        public void setRunning(boolean status) {
        }

        @Override
        public Boolean call() {
            Thread.currentThread().setName("CheckerTask");
            // All four timestamps start at -1, so each periodic block runs on the first pass,
            // since currentMillis minus -1 is far past every interval.
            long bufferCheckCount = -1L;
            long timeout = -1L;
            long seekPosObj = -1L;
            long frameCheckTime = -1L;
            boolean requeued = false;

            try {
                // The loop ends when checkerRunning turns false or on interrupt; an exception in
                // one pass is logged and the next pass goes on. Each case returns true.
                while (isRunning() && !Thread.interrupted()) {
                    try {
                    // Active commands are handled one after another with no periodic work between
                    // them.
                    final BaseCommand feedMsg = pollCommand();
                    if (feedMsg != null) {
                        if (feedMsg.isActive()) {
                            processCommand(feedMsg);
                            continue;
                        } else {
                            // An inactive command is put back once so that other queued commands
                            // can go first. The next time it comes up, the flag is reset, the
                            // command is queued again, and this pass falls through to the periodic
                            // work. It keeps circulating until it becomes active. The flag is
                            // shared by all commands, not kept per command.
                            if (commandQueue.hasCommands() && !requeued) {
                                requeued = true;
                                commandQueue.put(feedMsg);
                                continue;
                            } else {
                                requeued = false;
                                commandQueue.put(feedMsg);
                            }
                        }
                    }
                    // Periodic work needs a movie, so nothing below runs before a feed command or
                    // after a reset.
                    if (isRunning() && movie != null) {
                        long currentMillis = System.currentTimeMillis();
                        
                        // Decoder playback check, roughly every 5 ms.
                        if (currentMillis - bufferCheckCount >= 5) {
                            if (decoder != null) {
                                decoder.checkPlayback();
                            }
                            bufferCheckCount = currentMillis;
                        }
                        
                        // Decoder state log, every 2000 ms.
                        if (currentMillis - timeout >= 2000) {
                            if (decoder != null) {
                                decoder.logState(0);
                            }
                            timeout = currentMillis;
                        }
                        
                        // Once per second the playback position is reported to the ad engine.
                        // While playing, seekTo(-11) is requested when the remaining ad length
                        // drops below 2000 and the movie has no seek pending (seekTime of -1).
                        // While idle, the same seek is requested whenever none is pending, and the
                        // decoder's buffer length is passed to the movie.
                        if (currentMillis - seekPosObj >= 1000) {
                            if (decoder != null) {
                                StreamState state = decoder.getStreamInfo();
                                if (state.isPlaying()) {
                                    engine.updateVVProgress((int) state.getCurrentPosition(), false);
                                    
                                    if (engine.getRemainingLength() < 2000 && movie.seekTime == -1) {
                                        movie.seekTo(-11);
                                    }
                                } else if (state.isIdle()) {
                                    if (movie != null && decoder != null) {
                                        if (movie.seekTime == -1) {
                                            movie.seekTo(-11);
                                        }
                                        movie.setBufferSeconds(decoder.getBufferLength());
                                    }
                                    engine.updateVVProgress((int) state.getCurrentPosition(), false);
                                }
                            }
                            seekPosObj = System.currentTimeMillis();
                        }
                        
                        // The order matters: ad chunks are drained first, then the loader's source
                        // is checked, and only then are frames pumped, so pumpFrames reads from an
                        // engine that was just fed.
                        if (currentMillis - frameCheckTime >= 5) {
                            if (isRunning()) {
                                skipInvalidAd();
                            }
                            if (isRunning()) {
                                loadNextAd();
                            }
                            if (isRunning() && resumed) {
                                pumpFrames();
                            }
                            
                            if (isRunning() && decoder != null) {
                                StreamState state = decoder.getStreamInfo();
                                long pos = state.getCurrentPosition();
                                // While idle, cachedTime is refreshed from the buffer length.
                                // While playing, lastPosition keeps only positions other than 0
                                // and -1, so a reset decoder does not overwrite the last real
                                // value.
                                if (state.isIdle()) {
                                    cachedTime = movie.updatePlayTime(decoder.getBufferLength());
                                } else if (state.isPlaying() && pos != 0 && pos != -1) {
                                    lastPosition = pos;
                                }
                            }
                            frameCheckTime = currentMillis;
                        }
                        
                        // Logs passes that took more than 300 ms.
                        if (System.currentTimeMillis() - currentMillis > 300) {
                            Logger2.debug("Checker Use Time : " + (System.currentTimeMillis() - currentMillis));
                        }
                    }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger2.error("Checker pass failed, Exception!");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.error("Checker Thread exit, Exception!");
            } finally {
                Logger2.info("checker out");
            }
            return true;
        }

        @Override
        public void cleanup() {
        }

        /**
         * Applies one active command to the movie, decoder, ad engine and loader, chosen by
         * commandType. Types 18 and 19 are not logged.
         */
        private void processCommand(BaseCommand feedMsg) {
            if (feedMsg.commandType != 18 && feedMsg.commandType != 19) {
                Logger2.verbose(feedMsg.describe());
            }
            // Holds the ad action code 0 to 4 for type 27 commands. An unknown command name leaves
            // it at -1, which falls to the default case.
            int bitrate = -1;
            switch (feedMsg.commandType) {
                case 27:
                    if (movie == null) {
                        break;
                    }
                    ADInfoCommand adCmd = (ADInfoCommand) feedMsg;
                    if (adCmd.commandName.equals("playADStart")) {
                        bitrate = 0;
                    } else if (adCmd.commandName.equals("playADComplete")) {
                        bitrate = 1;
                    } else if (adCmd.commandName.equals("OnClearAD")) {
                        bitrate = 2;
                    } else if (adCmd.commandName.equals("OnADReady")) {
                        bitrate = 3;
                    } else if (adCmd.commandName.equals("loadADError")) {
                        bitrate = 4;
                    }
                    switch (bitrate) {
                        case 0:
                            String segmentNo = (String) adCmd.adResource;
                            engine.reportAdEvent(segmentNo, AdEvent.AD_EVENT_START.value());
                            break;
                        // OnADReady: when no ad is playing, lastPosition is cleared and the slot
                        // type is set, to pre-roll if the engine is idle or to the command's
                        // campaign value otherwise. The segment is added in every case.
                        case 3:
                            if (!engine.isPlaying()) {
                                lastPosition = 0;
                                if (engine.isIdle()) {
                                    engine.slotType = SlotType.SLOT_TYPE_PRE_ROLL.value();
                                    Logger2.debug("------- [ INertAD isInit : true Set slotType = 1 ParamType : " + adCmd.adCampaign + "]");
                                } else {
                                    engine.slotType = (Integer) adCmd.adCampaign;
                                    Logger2.debug("------- [ INertAD isInit : true Set slotType = " + adCmd.adCampaign + "]");
                                }
                            }
                            engine.addSegment((String) adCmd.adResource, (Integer) adCmd.adCampaign, (Integer) adCmd.adTarget, (String) adCmd.adCreative, (Integer) adCmd.adTracking);
                            break;
                        case 1:
                            String episode = (String) adCmd.adResource;
                            engine.reportAdEvent(episode, AdEvent.AD_EVENT_COMPLETE.value());
                            break;
                        // OnClearAD acts only while an ad is active: it resets the decoder, seeks
                        // the movie with -11 and clears the ad segments.
                        case 2:
                            if (isAdPlaying()) {
                                resetDecoder(false);
                                movie.seekTo(-11);
                                engine.clearSegments(true);
                            }
                            break;
                        // loadADError: when the track switch is ready, the engine seeks to the
                        // target stream id; otherwise it syncs its index. In both cases the
                        // decoder is reset and the loader closed.
                        case 4:
                            TrackSwitch switchToMain = (TrackSwitch) adCmd.adResource;
                            if (switchToMain != null && switchToMain.isReady()) {
                                Logger2.debug("clear ADMovie from streamId: " + switchToMain.toTrack.getStreamId());
                                engine.seekTo(switchToMain.toTrack.getStreamId());
                                resetDecoder(false);
                            } else {
                                Logger2.debug("clear ADMovie all");
                                engine.syncIndex();
                                resetDecoder(false);
                            }
                            loader.closeLoader();
                            break;
                        default:
                            break;
                    }

                    break;
                case 7:
                    if (movie != null) {
                        engine.clearSegments(false);
                    }
                    break;
                case 3:
                    // seek
                    SeekCommand2 seekCmd = (SeekCommand2) feedMsg;
                    // The session id is refreshed even when there is no movie, before the movie
                    // seeks and the decoder is reset.
                    if (decoder != null) {
                        decoder.setSessionId(streamIndex);
                    }
                    if (movie == null) {
                        break;
                    }
                    movie.seekTo(seekCmd.seekPointer.time);
                    resetDecoder(false);
                    break;
                case 8:
                    // Same steps as OnClearAD, but also requires a movie.
                    if (movie != null && isAdPlaying()) {
                        resetDecoder(false);
                        movie.seekTo(-11);
                        engine.clearSegments(true);
                    }
                    break;
                case 2:
                    if (movie == null) {
                        break;
                    }
                    PlayInfoCommand startCmd = (PlayInfoCommand) feedMsg;
                    // The play info is applied only when its tvid matches the current movie, so
                    // stale info for another title is ignored.
                    if (startCmd.playInfo.tvid.equals(movie.getTvid())) {
                        Logger2.info("dashReady current");
                        movie.start(startCmd.playInfo);
                    }
                    break;
                case 4:
                    // error
                    if (movie == null) {
                        break;
                    }
                    ErrorCommand errorCmd = (ErrorCommand) feedMsg;
                    // Error type 1 also clears the ad segments and seeks only when a decoder
                    // exists. Type 4 seeks without that check and keeps the segments. Other error
                    // types are ignored.
                    if (errorCmd.errorType == 1) {
                        loader.closeLoader();
                        resetDecoder(false);
                        engine.clearSegments(true);
                        if (decoder == null) {
                            Logger2.debug("ERROR PROCESS");
                        } else {
                            movie.seekTo(-11);
                        }
                    } else if (errorCmd.errorType == 4) {
                        loader.closeLoader();
                        resetDecoder(false);
                        movie.seekTo(-11);
                    }
                    break;
                case 33:
                    if (movie == null) {
                        break;
                    }
                    TvLevelCommand tvLevelCmd = (TvLevelCommand) feedMsg;
                    // Level switch only for the current tvid; the decoder is reset before the
                    // movie switches.
                    if (tvLevelCmd.tvInfo.tvid.equals(movie.getTvid())) {
                        resetDecoder(false);
                        movie.switchLevel(tvLevelCmd.tvInfo.vid);
                    }
                    break;
                case 1:
                    // feed movie
                    BitrateCommand switchCmd = (BitrateCommand) feedMsg;
                    // The new id is stored before the loader and decoder read it, so both use the
                    // new session.
                    streamIndex = switchCmd.bitrate;
                    loader.setSlotId(streamIndex);
                    if (decoder != null) {
                        decoder.setSessionId(streamIndex);
                        decoder.markReady();
                    }
                    // Only a current feed is supported; any other feed is logged and dropped.
                    if (switchCmd.isCurrent) {
                        if (movie != null) {
                            movie.clear();
                        }
                        // Config is updated before LiveMovie is built because the constructor
                        // reads these values. A bitstream of -1 keeps the existing video bitrate.
                        if (switchCmd.playInfo.videoStream.bitstream != -1) {
                            PlayerConfig.getInstance().setVideoBitRate(switchCmd.playInfo.videoStream.bitstream);
                        }
                        PlayerConfig.getInstance().maxBitrateIndex = switchCmd.playInfo.videoStream.hdr_type;
                        PlayerConfig.getInstance().fpsLimit = switchCmd.playInfo.videoStream.frame_rate;
                        synchronized (movieLock) {
                            movie = new LiveMovie(switchCmd.playInfo, PlayerConfig.getInstance().videoBitRate, 
                                    PlayerConfig.getInstance().maxBitrateIndex, 
                                    PlayerConfig.getInstance().fpsLimit, switchCmd.liveState, 
                                    switchCmd.bitrate);
                        }
                        
                        new StreamPosition().type = "INIT_START";
                        // Frame pumping stays off until the next resume command.
                        resumed = false;
                        engine.getOffset(String.valueOf(movie.getPlayParam().seekPosition), streamIndex);
                        loader.closeLoader();
                        loader.clearStopped();
                    } else {
                        Logger2.error("Live Checker FeedMovieCommand not support next movie");
                    }
                    break;
                case 20:
                    // reset
                    FlagCommand resetCmd = (FlagCommand) feedMsg;
                    cachedTime = 0;
                    lastPosition = 0;
                    resumed = false;
                    if (movie != null) {
                        try {
                            movie.clear();
                        } catch (Exception e) {
                        }
                        synchronized (movieLock) {
                            movie = null;
                        }
                    }

                    streamIndex = resetCmd.mode;
                    try {
                        engine.release();
                    } catch (Exception e) {
                    }

                    try {
                        // With isEnabled set, the loader is released; otherwise it is only closed
                        // and its stopped state cleared.
                        if (resetCmd.isEnabled) {
                            loader.release();
                        } else {
                            loader.closeLoader();
                            loader.clearStopped();
                        }
                        loader.setSlotId(resetCmd.mode);
                    } catch (Exception e) {
                    }

                    try {
                        pausePending = false;
                        // With isEnabled set, the decoder is released and checkerRunning is
                        // cleared, which ends the loop after this pass and lets sendCommand
                        // return. Otherwise the decoder is reset with releaseResource set, so it
                        // is not marked ready. Both paths put maxBitrateIndex back to -1 and
                        // fpsLimit back to 25.
                        if (resetCmd.isEnabled) {
                            PlayerConfig.getInstance().maxBitrateIndex = -1;
                            PlayerConfig.getInstance().fpsLimit = 25;
                            if (decoder != null) {
                                decoder.release();
                            }
                            checkerRunning = false;
                        } else {
                            PlayerConfig.getInstance().maxBitrateIndex = -1;
                            PlayerConfig.getInstance().fpsLimit = 25;
                            resetDecoder(true);
                        }
                        if (decoder != null) {
                            decoder.setSessionId(resetCmd.mode);
                        }
                    } catch (Exception e) {
                    }

                    try {
                        StreamBuffer.getInstance().flush();
                    } catch (Exception e) {
                    }
                    resetting = false;
                    break;
                case 12:
                    // surface
                    SurfaceCommand surfaceCmd = (SurfaceCommand) feedMsg;
                    // Setting one output mode clears the other flag, so createDecoder uses the
                    // mode set last.
                    if (surfaceCmd.isValid) {
                        useHolder = true;
                        useSurface = false;
                        holder = surfaceCmd.holder;
                        if (decoder != null) {
                            decoder.setDisplay(holder);
                        }
                    } else {
                        useSurface = true;
                        useHolder = false;
                        surface = surfaceCmd.surface;
                        if (decoder != null) {
                            decoder.setSurface(surface);
                        }
                    }
                    break;
                case 18:
                    // Ad chunks are drained before the loader is asked to close for this command's
                    // payload.
                    skipInvalidAd();
                    loader.closeIfCurrent(feedMsg.payload);
                    break;
                case 16:
                    loader.closeLoader();
                    loader.clearStopped();
                    break;
                case 13:
                    // pause
                    if (decoder != null) {
                        if (movie != null) {
                            movie.pause();
                        }
                        decoder.pause();
                    } else {
                        pausePending = true;
                    }
                    engine.onVVEvent(VVEvent.VV_EVENT_PAUSE);
                    break;
                case 14:
                    // resume
                    FlagOnlyCommand flagCmd = (FlagOnlyCommand) feedMsg;
                    if (decoder != null) {
                        // With the flag set, the movie seeks with -1, the decoder is reset if the
                        // movie was paused, and the movie resumes; decoder.resume is called only
                        // when the flag is clear.
                        if (flagCmd.flag) {
                            if (movie != null) {
                                movie.seekTo(-1);
                            }
                            if (movie != null && movie.paused) {
                                resetDecoder(false);
                            }
                            if (movie != null) {
                                movie.resume();
                            }
                        } else {
                            decoder.resume();
                        }
                    } else {
                        // Without a decoder, any deferred pause is cancelled.
                        pausePending = false;
                    }
                    // Set on every path, so the next pass can pump frames, and the first pump
                    // creates the decoder if none exists.
                    resumed = true;
                    engine.onVVEvent(VVEvent.VV_EVENT_RESUME);
                    break;
                case 30:
                    // The reset runs before the flag is set, so on the first type 30 this reset
                    // takes the normal path; later resets may take the recreate path.
                    resetDecoder(false);
                    decoderReleased = true;
                    break;
                case 9:
                    if (movie == null) {
                        break;
                    }
                    AbsVidCommand vidCmd = (AbsVidCommand) feedMsg;
                    // The switch is skipped when the vid is empty, the target stream is unknown,
                    // there is no current stream, or the target is already current.
                    if (StringUtils2.isEmpty(vidCmd.vid)) {
                        Logger2.debug("vid is empty");
                        break;
                    }
                    VideoInfo targetVideoInfo = movie.getPlayParam().getVideoStream(vidCmd.vid);
                    VideoInfo currentVideoInfo = movie.getPlayParam().getCurrentVideoStream();
                    if (targetVideoInfo != null) {
                        if (currentVideoInfo != null) {
                            if (currentVideoInfo.vid.equals(targetVideoInfo.vid)) {
                                Logger2.debug("vid is same to current");
                            } else {
                                PlayerConfig.getInstance().setVideoBitRate(targetVideoInfo.stream.bitstream);
                                PlayerConfig.getInstance().maxBitrateIndex = targetVideoInfo.stream.hdr_type;
                                PlayerConfig.getInstance().fpsLimit = targetVideoInfo.stream.frame_rate;
                                // Pingback fields are filled from the current stream before
                                // switchLevel runs. A codecType of 2 gives "2"; any other value
                                // gives "1".
                                PingbackManager.getInstance().extraPingback.codec = (currentVideoInfo.codecType == 2) ? "2" : "1";
                                PingbackManager.getInstance().extraPingback.hdrType = String.valueOf(movie.getPlayParam().getCurrentVideoStream().stream.hdr_type);
                                PingbackManager.getInstance().extraPingback.bitstream = String.valueOf(movie.getPlayParam().getCurrentVideoStream().stream.bitstream);
                                PingbackManager.getInstance().extraPingback.autoSwitch = "0";
                                PingbackManager.getInstance().extraPingback.userSwitch = "1";
                                // The decoder is reset only when switchLevel returns true.
                                if (movie.switchLevel(vidCmd.vid)) {
                                    resetDecoder(false);
                                }
                                PingbackManager.getInstance().extraPingback.switchState = "0";
                                PingbackManager.getInstance().reportSpType(9);
                            }
                        } else {
                            Logger2.debug("current videoInfo is null");
                        }
                    } else {
                        Logger2.debug("user switch stream vid : " + vidCmd.vid + " can`t find target videoInfo");
                    }
                    break;
                case 34:
                    if (movie == null) {
                        break;
                    }
                    ValueCommand refreshCmd = (ValueCommand) feedMsg;
                    // Resets the decoder directly instead of through resetDecoder, so neither the
                    // speed nor the recreate check is applied here.
                    if (decoder != null) {
                        decoder.setSessionId(streamIndex);
                        decoder.reset(false);
                        decoder.markReady();
                    }
                    movie.resetRead();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns 0 when there is no decoder yet.
     */
    long getPosition() {
        if (decoder == null) {
            return 0;
        }
        return decoder.getStreamInfo().getCurrentPosition();
    }

    /**
     * Returns the decoder's buffer length, or 0 without a decoder.
     */
    int getVideoState() {
        if (decoder == null) {
            return 0;
        }
        return decoder.getBufferLength();
    }

    boolean isResetting() {
        return this.resetting;
    }

    public void releaseMovie() {
        if (movie != null) {
            movie.videoOn();
        }
    }

    /**
     * Remaining ad length while an ad is active, otherwise 0.
     */
    int getAdState() {
        if (this.engine.isActiveState()) {
            return this.engine.getRemainingLength();
        }
        return 0;
    }

    ADInfo getAdInfo() {
        return this.engine.getAdInfo();
    }

    long getCachedTime() {
        return cachedTime;
    }

    long getMovieDuration() {
        if (movie.getPlayParam() == null) {
            return 0;
        }
        // Falls back to the play state's retries field when there is no current video stream.
        return movie.getPlayParam().getCurrentVideoStream() == null ?
                movie.getPlayParam().retries : movie.getPlayParam().getCurrentVideoStream().duration;
    }

    long getLastPosition() {
        return lastPosition;
    }

    long getBufferedDuration() {
        return this.engine.getTotalLength();
    }

    /**
     * Synchronized, so a caller waiting on a reset holds the lock and other callers of putCommand
     * and sendCommand queue behind it.
     */
    synchronized void putCommand(BaseCommand command) {
        if (this.resetting) {
            long waitStart = System.currentTimeMillis();
            try {
                // Polls every 5 ms for up to 15000 ms. After a timeout the command is still
                // queued, and only an error is logged.
                while (this.resetting && (System.currentTimeMillis() - waitStart <= 15000)) {
                    Thread.sleep(5);
                }
            } catch (Exception e) {
            }
            if (this.resetting) {
                Logger2.error("putCommand waiting reset time out used time : "
                        + (System.currentTimeMillis() - waitStart));
            } else {
                Logger2.debug("putCommand waiting reset used time : " + (System.currentTimeMillis() - waitStart));
            }
        }
        // A type 1 command starts the task before the check below, so feed commands are always
        // accepted.
        if (command.commandType == 1) {
            startCheckerTask();
        }
        // Before any task exists, only types 12, 27, 13 and 14 are queued; any other command is
        // logged and dropped.
        if (checkerFuture == null
                && command.commandType != 12
                && command.commandType != 27
                && command.commandType != 13
                && command.commandType != 14) {
            Logger2.error("Failed ：" + command.describe() + " need feed Movie first!");
            return;
        }
        // Pending commands are discarded and resetting is set before the reset is queued. For
        // example, a seek posted right after a reset waits until the task has handled the reset.
        if (command.commandType == 20) {
            commandQueue.clear();
            resetting = true;
        }
        if (command.commandType != 18 && command.commandType != 19) {
            Logger2.verbose(command.describe());
        }
       
        commandQueue.put(command);
    }
    
    /**
     * Replaces everything queued with this one command, waits up to 15000 ms for checkerRunning to
     * turn false, then cancels the task and clears checkerFuture. If the task never started,
     * checkerRunning is already false and the wait ends at once.
     */
    public synchronized void sendCommand(BaseCommand releaseCommand) {
        commandQueue.clear();
        commandQueue.put(releaseCommand);
        long t = System.currentTimeMillis();
        try {
            while (checkerRunning && (System.currentTimeMillis() - t <= 15000)) {
                Thread.sleep(5);
            }
        } catch (Exception e) {
        }
        if (checkerFuture != null) {
            TaskManager2.getInstance().cancelTask(checkerFuture);
            checkerFuture = null;
        }
        Logger2.debug("release resume time: " + (System.currentTimeMillis() - t)
                + ", " + checkerRunning);
    }

    boolean isAdPlaying() {
        return engine.isActiveState();
    }

    /**
     * Parses the slot through the ad engine only while an ad is active; otherwise returns 0.
     */
    int getStreamStatus(String slot) {
        if (engine.isActiveState()) {
            return engine.parseVideoInData(slot);
        }
        return 0;
    }

    long getTimeFor(int index) {
        return engine.getLengthByIndex(index);
    }
    
    /**
     * Holds movieLock so the movie cannot be replaced or set to null during the call.
     */
    public void setMuted(boolean muted) {
        synchronized (movieLock) {
            if (movie != null) {
                movie.setJamming(muted);
            }
        }
    }

    /**
     * Normally resets the decoder in place. It releases and recreates the decoder only after
     * command 30, when a decoder exists and at least 30000 ms have passed since the last creation.
     * For example, with creation at time 0, a reset at 20000 takes the normal path; one at 31000
     * recreates the decoder and moves the window start to 31000, so the next recreate can come no
     * sooner than 61000.
     */
    private void resetDecoder(boolean releaseResource) {
        if (decoderReleased && decoder != null && System.currentTimeMillis() - this.lastCreateTime >= 30000) {
            decoder.release();
            createDecoder();
            this.lastCreateTime = System.currentTimeMillis();
            Logger2.debug("Decoder be release && create new one!");
        } else {
            // Any deferred pause is dropped on the normal path; the recreate path keeps it for
            // createDecoder to apply.
            pausePending = false;
            if (decoder != null) {
                decoder.reset(false);
                if (PlayerConfig.getInstance().playbackSpeed != 1.0F) {
                    if (!decoder.setSpeed(
                            PlayerConfig.getInstance().playbackSpeed, true)) {
                        decoder.setSpeed(
                                PlayerConfig.getInstance().playbackSpeed, false);
                    }
                }
            }
            // A reset that releases resources leaves the decoder without a ready mark.
            if (!releaseResource && decoder != null) {
                decoder.markReady();
            }
        }
    }

    /**
     * Works only while an ad is active and not done. A loader with no source gets the engine
     * attached, and its speed check waits for a later pass. A loader whose play url no longer
     * matches the engine's id has its pending ad chunks drained, is closed and attached again.
     * Otherwise the loader checks its speed against the decoder's buffer length, or 0 when there
     * is no decoder.
     */
    private void loadNextAd() {
        if (!engine.isActiveState() || engine.isDone()) {
            return;
        } else if (loader.getAdSource() == null) {
            loader.setAdSource(engine);
            return;
        } else {
            if (!loader.getPlayUrl().equals(engine.getIdString())) {
                Logger2.info("DataEngine " + loader.getSourceUrl() + " -> " + this.engine.getType() + " [AD Not Done]");
                skipInvalidAd();
                loader.closeLoader();
                loader.setAdSource(engine);
                return;
            }
        }
        loader.checkSpeed(decoder == null ? 0 : decoder.getBufferLength());
    }

    /**
     * Reads the movie under movieLock and returns its play state, or null when there is no movie.
     */
    PlayerState getCurrentMovie() {
        synchronized (movieLock) {
            if (movie != null) {
                return movie.getPlayParam();
            }
        }
        return null;
    }
}
