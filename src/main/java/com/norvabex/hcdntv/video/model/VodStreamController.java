/*
 * Manages one video's stream request and the byte streams that feed playback. The constructor
 * starts an asynchronous request through TaskManager2, and its listener ignores any reply whose
 * lastUpdateNanos no longer matches requestParam, so only the newest request takes effect. After
 * replaceRequestParam installs currentProxy, downloaded bytes arrive through onChunkData and
 * pushData and are routed by bitstream to currentProxy or pendingProxy, while readData drains
 * chunks from currentProxy and pairs them with an AudioStreamLoader when a separate audio track is
 * selected. pendingProxy holds a stream prepared by preloadSwitch, and it replaces currentProxy on
 * seek, when readData finishes the current end limit, or through applyPendingSwitch and
 * commitPendingSwitch.
 */
package com.norvabex.hcdntv.video.model;

import android.util.SparseArray;

import com.norvabex.base.ChunkData;
import com.norvabex.base.PlayerConfig;
import com.norvabex.base.pingback.PingbackManager;
import com.norvabex.base.task.Task;
import com.norvabex.base.task.TaskManager2;
import com.norvabex.base.utils.Logger2;
import com.norvabex.base.utils.StringUtils2;
import com.norvabex.hcdntv.PlayerState;
import com.norvabex.hcdntv.ResourceInfo;
import com.norvabex.hcdntv.VideoInfo;
import com.norvabex.hcdntv.v.AdManager2;
import com.norvabex.hcdntv.extraAudio.AudioStreamLoader;
import com.norvabex.hcdntv.v.m.subtitle.CaptionProxy;
import com.norvabex.hcdntv.hls.tsStream.ByteRangeList;
import com.norvabex.hcdntv.hls.tsStream.ChunkList;
import com.norvabex.hcdntv.hls.tsStream.MovieLoadInfo;
import com.norvabex.hcdntv.hls.tsStream.StreamChunk;
import com.norvabex.hcdntv.hls.tsStream.TsStreamController;
import com.norvabex.hcdntv.video.task.vodts.RequestVRSTask;
import com.norvabex.hcdntv.video.task.vodts.StringTaskEventListener;
import com.norvabex.livenet.StateChangeListener;
import com.norvabex.player.mcto.MctoPlayerError;

import java.util.ArrayList;
import java.util.List;

public class VodStreamController {
    private PlayerState requestParam;
    private StateChangeListener callback;
    /**
     * Passed to the caption proxy, the request tasks, the audio loaders and every callback;
     * volatile, so a write on one thread is visible to reads on others.
     */
    private volatile int sessionId;
    /**
     * setPlayType keeps requestParam.hasCache true only while this equals "TYPE_CURRENT", and
     * loadMovieInfo passes the same comparison on to the proxy.
     */
    private String playType = "TYPE_CURRENT";
    private AudioStreamLoader audioLoader;
    /**
     * The request task in flight, or null; it is cancelled before a replacement is scheduled in
     * restartRequest, switchLevel and seekWithAudio, and it is cancelled by release.
     */
    private Task<?> task = null;
    /**
     * Set only when a request started with errorCode 0 fails; seekWithAudio clears it and restarts
     * the request while vrsState is -1.
     */
    private MctoPlayerError error = null;
    /**
     * 0 while a request is outstanding, 1 after a success, and -1 after a failed request whose
     * errorCode was 0.
     */
    private int vrsState;
    /**
     * The stream that readData reads from; most public methods return early or return a default
     * value while it is null.
     */
    private TsStreamController currentProxy = null;
    /**
     * A second stream that waits to take over from currentProxy; when it is promoted, currentProxy
     * releases its segments first.
     */
    private TsStreamController pendingProxy = null;
    /**
     * Holds only the latest seek that arrived before currentProxy existed; replaceRequestParam
     * applies it unless a priority time is set.
     */
    private StreamPosition pendingSeek = null;
    /**
     * Set to true whenever ranges, limits or proxies change; only setRangeDirty clears it.
     */
    private boolean rangeDirty = false;
    private CaptionProxy captionProxy;
    /**
     * Built by updateRangeType, and its url holds the range type so the same type is not rebuilt;
     * it is handed to the proxies that preloadSwitch creates.
     */
    private ByteRangeList seekRange = null;
    private AdManager2 listener;
    /**
     * Reset on each clampRanges call and filled with the formatted bounds of each range that spans
     * more than one chunk.
     */
    public String rangeLog = "[ ";

    /**
     * Writes switchType and the chosen stream into the caller's PlayerState, so the caller sees
     * the changes, and then starts the first request on a copy with errorCode 0, which means a
     * failure here sets error and vrsState -1.
     */
    public VodStreamController(PlayerState requestParam,
                               int bitstream,
                               int hdr_type, int frame_rate,
                               String switchType,
                               StateChangeListener callback, int sessionId) {
        this.sessionId = sessionId;
        this.requestParam = requestParam;
        requestParam.uuid = switchType;
        requestParam.videoStream.bitstream = bitstream;
        requestParam.videoStream.hdr_type = hdr_type;
        requestParam.videoStream.frame_rate = frame_rate;
        this.callback = callback;
        captionProxy = new CaptionProxy(sessionId, this.callback);

        PlayerState vrsRequest = requestParam.copyBasic();
        vrsRequest.errorCode = 0;
        vrsState = 0;
        requestVrs(vrsRequest);
    }

    /**
     * Each call stores a new task in the field; the listener's callbacks compare the request's
     * timestamp with requestParam's and act only on the newest request.
     */
    private void requestVrs(final PlayerState request) {
        // Both objects get the same stamp, so a later call changes requestParam's stamp and every
        // callback from an earlier request fails the comparison below.
        request.lastUpdateNanos = requestParam.lastUpdateNanos = System.nanoTime();
        task = TaskManager2.getInstance()
                .scheduleTask(new RequestVRSTask(request,
                        new StringTaskEventListener() {
                            // Cancels and forgets whatever task the field holds when it is called.
                            private void stopTask() {
                                if (task != null) {
                                    TaskManager2.getInstance()
                                            .cancelTask(task);
                                    task = null;
                                }
                            }

                            @Override
                            public void onError(
                                    PlayerState s, MctoPlayerError error,
                                    int sessionID) {

                                if (requestParam.lastUpdateNanos
                                        != s.lastUpdateNanos) {
                                    stopTask();
                                    return;
                                }

                                // Requests issued with errorCode 1 (a level switch or a missing
                                // audio track) still report the error but leave error and vrsState
                                // unchanged, so seekWithAudio will not retry them.
                                if (s.errorCode == 0) {
                                    VodStreamController.this.error = error;
                                    vrsState = -1;
                                }
                                // retryCount goes up on every current failure, whatever its
                                // errorCode.
                                requestParam.retryCount++;
                                PingbackManager.getInstance().hchPingback.status = "2";
                                PingbackManager.getInstance().sendVrsd();
                                callback.stateChange(601,
                                        error, sessionID);
                                stopTask();
                            }

                            @Override
                            public void onSuccess(
                                    PlayerState state, String url,
                                    int sessionID) {

                                if (requestParam.lastUpdateNanos
                                        != state.lastUpdateNanos) {
                                    stopTask();
                                    return;
                                }

                                // The returned state is passed to the callback rather than stored
                                // here; the url parameter is not used.
                                vrsState = 1;
                                if (callback != null) {
                                    callback.stateChange(
                                            701,
                                            state, sessionID);
                                } else {
                                    Logger2.debug("dash ready with no callback");
                                }

                                stopTask();
                            }

                            @Override
                            public void onTimeout(PlayerState s,
                                                  int sessionID) {
                                if (requestParam.lastUpdateNanos
                                        != s.lastUpdateNanos) {
                                    stopTask();
                                    return;
                                }

                                // Reissues the same state, which requestVrs stamps again so it
                                // stays current; this code does not limit the number of retries
                                // after timeouts.
                                requestVrs(s);
                            }
                        }, sessionId));
    }

    /**
     * Marks the old task as not running before cancelling it, then requests again from a fresh
     * copy with errorCode 0 and vrsState reset to 0.
     */
    private void restartRequest() {
        if (task != null) {
            task.setRunning(false);
            TaskManager2.getInstance().cancelTask(task);
            task = null;
        }

        PlayerState vrsRequest = requestParam.copyBasic();
        vrsRequest.errorCode = 0;
        vrsState = 0;
        requestVrs(vrsRequest);
    }

    /**
     * Resets the audio loader's index; it is called after seeks and after handovers between
     * proxies, because the video read position moves.
     */
    private void prepareAudio() {
        if (audioLoader != null) {
            audioLoader.resetIndex();
        }
    }

    public boolean isPrepared() {
        // Both are needed: parameters with a TS stream and a proxy built by replaceRequestParam or
        // preloadSwitch.
        return requestParam.hasTsStream() && currentProxy != null;
    }

    public boolean isCurrentFull() {
        return currentProxy != null && currentProxy.isReachedEnd();
    }

    /** Loading of this movie is done once its current stream's loading has reached the end. */
    public boolean isLoadDone() {
        return isCurrentFull();
    }

    public boolean isCurrentStalled() {
        return currentProxy != null && currentProxy.isFilterDone();
    }

    public String getVid() {
        return requestParam.vid;
    }

    public String getCurrentUrl() {
        // Returns "" when there is no proxy, so callers can compare the result without checking
        // for null.
        return currentProxy != null ? currentProxy.loader.host : "";
    }

    public int getCurrentBitstream() {
        // -1 means no proxy.
        return currentProxy != null ? currentProxy.loader.stream.bitstream : -1;
    }

    public PlayerState getRequestParam() {
        return requestParam;
    }

    /**
     * Returns null, not an empty list, when there is no proxy.
     */
    public ArrayList<Integer> getSegmentTimes() {
        if (currentProxy != null) {
            return currentProxy.getSegmentIndexList();
        }
        return null;
    }

    public StateChangeListener getCallback() {
        return callback;
    }

    public CaptionProxy getCaptionProxy() {
        return captionProxy;
    }

    public String getAudioId() {
        return requestParam.audioTrack.audioID;
    }

    public String getSwitchType() {
        return requestParam.uuid;
    }

    public boolean isRangeDirty() {
        return rangeDirty;
    }

    public int getCurrentStartTime() {
        if (currentProxy != null) {
            // The proxy's read offset; 0 without a proxy.
            return currentProxy.getReadOffset();
        }
        return 0;
    }

    public int getCurrentEndTime() {
        if (currentProxy != null) {
            // The proxy's buffered byte count; 0 without a proxy.
            return currentProxy.getBufferedBytes();
        }
        return 0;
    }

    public String getPlayType() {
        return playType;
    }

    public int getVrsState() {
        return vrsState;
    }

    /**
     * Promotes pendingProxy if one exists and then passes playType to whichever proxy is current;
     * it does nothing until currentProxy exists.
     */
    public void applyPendingSwitch() {
        if (currentProxy == null) {
            return;
        }
        if (pendingProxy != null) {
            currentProxy.releaseSegments();
            currentProxy = pendingProxy;
            pendingProxy = null;
        }
        currentProxy.onReleaseEvent(playType);
    }

    /**
     * With both proxies present, pending takes over; with only current, current is flushed; with
     * only pending, pending is discarded because there is nothing to hand it to. rangeDirty is set
     * in every case.
     */
    public void commitPendingSwitch() {
        if (currentProxy != null) {
            if (pendingProxy != null) {
                currentProxy.releaseSegments();
                currentProxy = pendingProxy;
                pendingProxy = null;
            } else {
                currentProxy.flush();
            }
        } else if (pendingProxy != null) {
            pendingProxy.releaseSegments();
            pendingProxy = null;
        }
        rangeDirty = true;
    }

    /**
     * Releases both proxies and cancels the task; audioLoader.seek is the same call this class
     * makes before it drops an audio loader, but the reference is kept here.
     */
    public void release() {
        if (currentProxy != null) {
            currentProxy.releaseSegments();
        }
        currentProxy = null;
        if (pendingProxy != null) {
            pendingProxy.releaseSegments();
        }
        pendingProxy = null;

        if (task != null) {
            task.setRunning(false);
            TaskManager2.getInstance().cancelTask(task);
            task = null;
        }

        if (audioLoader != null) {
            audioLoader.seek(sessionId);
        }
    }

    /**
     * Forwards audio readiness (607) and errors (601) to the state callback.
     */
    private AudioStreamLoader.Callback2 audioCallback =
            new AudioStreamLoader.Callback2() {
                @Override
                public void onMoovReady(String s, int sessionId) {
                    callback.stateChange(607, s,
                            sessionId);
                }

                @Override
                public void onError(MctoPlayerError error,
                                    int sessionId) {
                    callback.stateChange(601, error,
                            sessionId);
                    // Uses the controller's current sessionId, not the one the loader passed in.
                    audioLoader.seek(VodStreamController.this.sessionId);
                }
            };

    public void updateRangeType(String type) {
        // "refresh" reapplies the stored type and clears seekRange, so the early return below
        // cannot skip the rebuild.
        if (type.equals("refresh")) {
            type = requestParam.uuid;
            seekRange = null;
        }
        // The type is stored even when nothing is built, so the range is applied later when
        // "refresh" runs in replaceRequestParam.
        requestParam.uuid = type;

        if (seekRange != null && seekRange.url.equals(type)) {
            return;
        }
        // Ranges are built only when prepared, because clampRanges needs currentProxy's chunk
        // list.
        if (requestParam.hasTsStream() && currentProxy != null) {
            seekRange = new ByteRangeList(type);

            List<Integer> range = null;
            switch (type) {
                // An empty type gives a null range list, which clampRanges returns unchanged as
                // null.
                case "":
                    break;

                case "jump":
                    // Bounds are in seconds and are scaled to milliseconds. For example, width 30,
                    // height -1 and retries 125000 give an end of 125000 / 1000 = 125, so the
                    // range is [30000, 125000].
                    int timeStart = requestParam.width != -1 ?
                            requestParam.width : 0;
                    int timeEnd = requestParam.height != -1 ?
                            requestParam.height :
                            requestParam.retries / 1000;
                    range = new ArrayList<Integer>();
                    range.add(timeStart * 1000);
                    range.add(timeEnd * 1000);
                    break;
                default:
                    if (requestParam.resources.containsKey(type)) {
                        range = new ArrayList<Integer>();
                        ResourceInfo info =
                                requestParam.resources.get(type);
                        int i = 0;
                        // Offsets are read as start/end pairs, so the array is expected to have an
                        // even length.
                        while (info != null && i < info.offsets.length) {
                            range.add(info.offsets[i]);
                            range.add(info.offsets[i + 1]);
                            i += 2;
                        }
                    }
                    break;
            }

            range = clampRanges(range, currentProxy.segments);
            seekRange.setRanges(range);
            // The same range list goes to the pending proxy first and then to the current one, so
            // both streams use the same bounds.
            if (pendingProxy != null) {
                pendingProxy.processItems(seekRange);
            }
            currentProxy.processItems(seekRange);
            rangeDirty = true;
        }
    }

    public boolean needsReload(PlayerState playerState) {
        // Precondition: currentProxy must be set whenever the given state has a tsStream. The
        // result is true when the state's currentKey differs from the host currently loading.
        return playerState.tsStream != null && !playerState.currentKey
                .equals(currentProxy
                        .loader.host);
    }

    public int getCurrentIndex() {
        if (currentProxy == null) {
            return -1;
        }
        // -1 means no proxy; otherwise the last readable chunk index.
        return currentProxy.findLastReadable();
    }

    public SparseArray<String> getAvailableLevels() {
        SparseArray<String> levels = new SparseArray<String>();

        if (requestParam != null && requestParam.videoStreams != null) {
            VideoInfo currentStream =
                    requestParam.getCurrentVideoStream();
            if (currentStream == null) {
                return levels;
            }
            // If the current stream's bitstream is outside PlayerConfig's
            // idleTimeout..maxIdleTimeout bounds, the result is an empty list.
            if (currentStream.stream.bitstream
                    < PlayerConfig.getInstance().idleTimeout
                    || currentStream.stream.bitstream
                    > PlayerConfig.getInstance().maxIdleTimeout) {
                return levels;
            }
            for (VideoInfo stream :
                    requestParam.videoStreams.values()) {
                // A stream is listed only if its bitstream is within the same bounds, its hdr_type
                // and frame_rate equal the configured values, and its logLevel matches the current
                // stream; when two streams share a bitstream, the later one overwrites the earlier
                // key.
                if (stream.stream.bitstream
                        >= PlayerConfig.getInstance().idleTimeout
                        && stream.stream.bitstream
                        <= PlayerConfig.getInstance().maxIdleTimeout
                        && stream.stream.hdr_type
                        == PlayerConfig.getInstance().maxBitrateIndex
                        && stream.stream.frame_rate
                        == PlayerConfig.getInstance().fpsLimit
                        && stream.logLevel == currentStream.logLevel) {
                    levels.put(stream.stream.bitstream, stream.host);
                }
            }
        }

        return levels;
    }

    /**
     * -1 covers a missing map, an unknown vid and a null entry; switchLevel treats -1 as "do
     * nothing".
     */
    private int getBitstreamOf(String vid) {
        if (requestParam == null || requestParam.videoStreams == null ||
                !requestParam.videoStreams.containsKey(vid)) {
            return -1;
        }
        VideoInfo config = requestParam.videoStreams.get(vid);
        return config != null ? config.stream.bitstream : -1;
    }

    public synchronized void seekTo(StreamPosition seekPointer) {
        // Passes the current audio id, so seekWithAudio makes no audio track change.
        seekWithAudio(seekPointer, requestParam.audioTrack.audioID);
    }

    public int getCurrentLevelIndex() {
        if (currentProxy == null) {
            return -1;
        }
        return currentProxy.getStartIndex();
    }

    public void setPlayType(String playType) {
        this.playType = playType;
        requestParam.hasCache = playType.equals("TYPE_CURRENT");
    }

    public void updateAudioInfo(PlayerState state) {
        if (!isPrepared()) {
            return;
        }
        // The stored info is updated only for a separate track with segments, and the loader
        // starts only when that track is the one selected.
        if (audioLoader != null && !state.audioTrack.audioID.equals("in_video")
                && state.getCurrentAudioInfo() != null
                && state.getCurrentAudioInfo().segments.size() > 0) {
            requestParam.audioInfos.put(state.audioTrack.audioID,
                    state.getCurrentAudioInfo());
            if (requestParam.audioTrack.audioID.equals(state.audioTrack.audioID)) {
                audioLoader.start(state);
            }
        }
    }

    public synchronized void seekWithAudio(StreamPosition seekPointer,
                                           String audioId) {
        if (seekPointer == null) {
            Logger2.error("seekPointer is null");
            return;
        }

        if (seekPointer.type.equals("EOF")) {
            Logger2.error("seekPointer is EOF");
            return;
        }

        // When the earlier request failed, the seek is not kept: the request restarts and the
        // method returns.
        if (error != null) {
            if (vrsState == -1) {
                Logger2.info("vrsError & retry VRS state : " + vrsState);

                error = null;
                restartRequest();
                return;
            }
        }

        if (!requestParam.audioTrack.audioID.equals(audioId)) {
            requestParam.audioTrack.audioID = audioId;
            // "in_video" means no separate audio loader; any other id replaces the loader, and the
            // old one is passed to seek first.
            if (!audioId.equals("in_video")) {
                if (audioLoader != null) {
                    audioLoader.seek(sessionId);
                }
                audioLoader = new AudioStreamLoader(audioCallback, sessionId);
                if (requestParam.getCurrentAudioInfo() != null
                        && requestParam.getCurrentAudioInfo().segments.size() > 0) {
                    audioLoader.start(requestParam);
                } else {
                    // With no segments known for the track, the running request is cancelled and a
                    // new one is issued with errorCode 1 for the track's language.
                    if (task != null) {
                        task.setRunning(false);
                        TaskManager2.getInstance().cancelTask(task);
                        task = null;
                    }
                    PlayerState newState = requestParam.copyBasic();
                    newState.errorCode = 1;
                    if (requestParam.getCurrentAudioInfo() != null) {
                        newState.audioTrack.valueOf(
                                requestParam.getCurrentAudioInfo().trackLanguage);
                    }
                    requestVrs(newState);
                }
            } else {
                requestParam.audioTrack.clear();
                if (audioLoader != null) {
                    audioLoader.seek(sessionId);
                    audioLoader = null;
                }
            }
        }
        prepareAudio();

        // Before the first proxy exists, the seek is stored and replaceRequestParam applies it.
        if (currentProxy == null) {
            pendingSeek = seekPointer;
            return;
        }

        seekPointer = resolveSeekPointer(seekPointer);

        // The end limit from a previous preloadSwitch is cleared, so reading does not stop at the
        // old switch point.
        currentProxy.clearEndLimit();
        rangeDirty = true;

        if (pendingProxy != null) {
            // The pending proxy builds its own target from the time alone, using a true flag for
            // every type except "GOP"; it then takes over, so current's position no longer
            // matters.
            StreamPosition pos = pendingProxy
                    .buildSeekTarget((int) seekPointer.time,
                            !seekPointer.type.equals("GOP"));

            pendingProxy.seek(pos);

            currentProxy.releaseSegments();
            currentProxy = pendingProxy;
            pendingProxy = null;
        } else {
            currentProxy.seek(seekPointer);
            Logger2.info("state_seek set hasNewRange : " + rangeDirty);
        }
    }

    /**
     * Precondition: currentProxy is set. Unlisted types return a copy of the input. INIT_START,
     * IDLE with index and time both -1, and START_POINTER without a play pointer all use
     * seekRange's first offset, so seekRange must be set for those cases.
     */
    private StreamPosition resolveSeekPointer(StreamPosition input) {
        StreamPosition result = input.copy();
        switch (input.type) {
            case "INIT_START":
                result = currentProxy
                        .buildSeekTarget(seekRange.getFirstOffset(),
                                true);
                break;
            case "IDLE":
                if (input.index == -1 && input.time == -1) {
                    result =
                            currentProxy
                                    .buildSeekTarget(
                                            seekRange.getFirstOffset(), true);
                } else if (input.index != -1) {
                    // An explicit index takes precedence over the time.
                    result = currentProxy.buildTargetAt(input.index);
                } else {
                    result =
                            currentProxy
                                    .buildSeekTarget((int) input.time, true);
                }
                break;
            case "START_POINTER":
                if (currentProxy.playPointer == null) {
                    result =
                            currentProxy
                                    .buildSeekTarget(
                                            seekRange.getFirstOffset(), true);
                } else {
                    // The play pointer's offset and chunk index are copied into a new position,
                    // and its type keeps its default value.
                    result = new StreamPosition();
                    result.time = currentProxy.playPointer.offset;
                    result.index = currentProxy.playPointer.chunkIndex;
                }
                break;
        }
        return result;
    }

    public void notifyReady() {
        callback.stateChange(606, playType,
                sessionId);
    }

    public void setLevel(int level) {
        // Captions reload only when the level actually changes.
        if (requestParam.bitrateId != level) {
            requestParam.bitrateId = level;
            captionProxy.loadCaption(requestParam.getCurrentVideoInfo());
        }
    }

    public void switchLevel(String vid) {
        // Only vids present in videoStreams are accepted.
        if (getBitstreamOf(vid) == -1) {
            Logger2.debug("ignore switchLevel : no target vid : " + vid);
            return;
        }
        requestParam.currentKey = vid;
        VideoInfo config = requestParam.getVideoStream(vid);
        if (config != null) {
            requestParam.videoStream.valueOf(config.stream);
        }

        PlayerState vrsRequest = requestParam.copyBasic();
        vrsRequest.errorCode = 1;
        // Any running request is cancelled before the branches below decide whether a new one is
        // needed.
        if (task != null) {
            task.setRunning(false);
            TaskManager2.getInstance().cancelTask(task);
            task = null;
        }

        // Without a TS stream there is no proxy to compare against, so the method only requests.
        if (!requestParam.hasTsStream()) {
            requestVrs(vrsRequest);
            return;
        }

        // Switching back to the stream currentProxy already plays drops the pending proxy and
        // lifts current's end limit; no request is issued.
        if (requestParam.videoStream.equals(currentProxy.loader.stream)) {
            if (pendingProxy != null) {
                pendingProxy.releaseSegments();
                pendingProxy = null;
                currentProxy.clearEndLimit();
                rangeDirty = true;
            }
        } else {
            if (pendingProxy != null) {
                // The pending proxy already targets this stream, so nothing else is done.
                if (requestParam.videoStream
                        .equals(pendingProxy.loader.stream)) {
                    return;
                }
                pendingProxy.releaseSegments();
                pendingProxy = null;
                currentProxy.clearEndLimit();
                rangeDirty = true;
            }

            requestVrs(vrsRequest);
        }
    }

    /**
     * The listener is stored so that proxies created later by preloadSwitch are reported to it
     * too.
     */
    public void setListener(AdManager2 listener) {
        this.listener = listener;
        if (currentProxy != null) {
            currentProxy.reportVideoIn(listener);
        }
    }

    /**
     * Widens each millisecond [start, end] pair in place to chunk boundaries. Chunks [0,4000),
     * [4000,8000) and [8000,12000) with the range [5000, 9000] give start = 4000 from the second
     * chunk and end = 12000 from the third. It returns null for null or empty input, otherwise the
     * same list it was given.
     */
    private List<Integer> clampRanges(List<Integer> range,
                                      ChunkList segments) {
        rangeLog = "[ ";
        if (range == null || range.size() == 0) {
            rangeLog += " ]";
            return null;
        }

        int size = range.size();
        // the chunk position carries over from one range to the next
        int effect = 0;
        boolean started;
        int chunkIndex = 0;
        int position, end;

        for (int j = 0; j < size; j += 2) {
            position = range.get(j);
            end = range.get(j + 1);
            started = false;

            // effect counts chunks across all segments, and chunkIndex moves to the next segment
            // once effect passes that segment's lastChunkIndex.
            while (effect < segments.chunkCount) {
                StreamChunk chunk = segments.segmentAt(chunkIndex).chunkAt(effect);

                if (!started && position < chunk.height) {
                    range.set(j, chunk.width);
                    // A range that ends inside its first chunk breaks out without advancing, so
                    // the next range starts its search at that same chunk.
                    if (end <= chunk.height) {
                        range.set(j + 1, chunk.height);
                        break;
                    }
                    started = true;

                } else if (started && end <= chunk.height) {
                    range.set(j + 1, chunk.height);
                    rangeLog += "< " +
                            StringUtils2.formatTime(range.get(j) / 1000) + " , "
                            + StringUtils2.formatTime(chunk.height / 1000) + " > ";
                    break;
                }

                effect++;
                if (effect > segments.segmentAt(chunkIndex).lastChunkIndex) {
                    chunkIndex++;
                }
            }
        }

        // drop ranges that start within 10 seconds of the previous one's end
        for (int j = size - 2; j > 1; j -= 2) {
            // Removing the start of this pair and the end of the previous one joins the two: [0,
            // 20000, 25000, 40000] has a gap of 5000, which is at most 10000, so the list becomes
            // [0, 40000].
            if (range.get(j) - range.get(j - 1) <= 10000) {
                range.remove(j);
                range.remove(j - 1);
            }
        }

        rangeLog += " ]";
        return range;
    }

    public void onChunkData(String vid,
                            int bitstream,
                            int index, String key, boolean done,
                            boolean finalized, String path) {
        // Chunks for another vid are ignored; otherwise the chunk goes to the proxy whose
        // bitstream matches, current first. If neither matches, the chunk is dropped.
        if (!getVid().equals(vid)) {
            return;
        }
        if (currentProxy != null
                && currentProxy.loader.stream
                .bitstream == bitstream) {
            currentProxy
                    .addSegment(index, key, System.currentTimeMillis(), done,
                            finalized, path);

        } else if (pendingProxy != null && pendingProxy.loader.stream
                .bitstream == bitstream) {
            pendingProxy.addSegment(index, key,
                    System.currentTimeMillis(), done, finalized, path);
        }
    }

    public MovieLoadInfo loadMovieInfo(int level,
                                       boolean isNext, TaskInfo2 cacheInfo) {
        if (currentProxy != null) {
            // Current supplies load info until it has an end limit and has reached the end of its
            // stream; after that the pending proxy supplies it, and null is returned when neither
            // applies.
            if (!currentProxy.hasEndLimit()
                    || !currentProxy.isEndOfStream()) {
                return currentProxy.createLoadInfo(level, requestParam,
                        isNext, playType.equals("TYPE_CURRENT"), cacheInfo);
            } else if (pendingProxy
                    != null) {
                return pendingProxy.createLoadInfo(level, requestParam,
                        isNext, playType.equals("TYPE_CURRENT"), cacheInfo);
            }

        }
        return null;
    }

    public void syncAudio() {
        if (currentProxy == null) {
            return;
        }
        StreamChunk chunk = currentProxy.getCurrentChunk();
        if (chunk == null) {
            return;
        }
        // Prefetch happens only when the loader has no error and its moov is ready, starting from
        // the current chunk's width with its segment size.
        if (audioLoader != null && !audioLoader.error) {
            if (audioLoader.moovReady) {
                audioLoader
                        .prefetch(chunk.width, chunk.segmentSize);
            }
        }
    }

    /**
     * Returns 0 when there is no proxy or chunk, -2 on an audio loader error, and -1 when audio is
     * not ready or its read did not return 1; otherwise it returns out.result after filling the
     * video part.
     */
    public int readData(ChunkData out) {
        if (currentProxy == null) {
            return 0;
        }

        StreamChunk chunk = currentProxy.getNextChunk();
        if (chunk == null) {
            return 0;
        }

        if (audioLoader != null) {
            if (audioLoader.error) {
                out.reset();
                return -2;
            }
            if (!audioLoader.moovReady) {
                out.reset();
                return -1;
            }
            int err = audioLoader
                    .read(out, chunk.width,
                            chunk.height, chunk.segmentSize);

            if (err == 0) {
                return -1;
            }
            if (err != 1) {
                return -1;
            }
            // A null audio id is stored as "".
            if ((out.audioId = audioLoader.getAudioId()) == null) {
                out.audioId = "";
            }
        }

        currentProxy.fillRequest(out);
        // When reading reaches the end limit, audio resets and the pending proxy takes over;
        // without a pending proxy, the limit is lifted.
        if (currentProxy.hasEndLimit()
                && currentProxy.isReadDone()) {
            prepareAudio();
            if (pendingProxy != null) {
                currentProxy.releaseSegments();
                currentProxy = pendingProxy;
                pendingProxy = null;
            } else {
                currentProxy.clearEndLimit();
            }
        }

        return out.result;
    }

    public boolean pushData(
            int levelId, int index, int index1, int off, int size, int max,
            boolean quit, boolean saved, byte[] bytes) {
        if (currentProxy != null) {
            // Captured before the write, so the check below fires only on the write that brings a
            // limited proxy to the end of its stream.
            boolean started = currentProxy.isEndOfStream();
            if (currentProxy.loader.stream
                    .bitstream == levelId) {
                int err = currentProxy
                        .writeSegment(index, index1, off,
                                size, max, quit, saved, bytes);
                // Only a 0 result returns false; errors -1 to -3, an unknown level and a missing
                // proxy all return true.
                if (err == 0) {
                    return false;
                } else if (err == -1) {
                    Logger2.debug("Error segment is done");
                } else if (err == -2) {
                    Logger2.debug("Error segment/Chunk index state_error");
                } else if (err == -3) {
                    Logger2.debug("Error segment/Chunk offSet state_error");
                } else {
                    if (currentProxy.hasEndLimit()
                            && currentProxy.isEndOfStream()
                            && !started) {
                        rangeDirty = true;
                    }
                }
            } else if (pendingProxy != null && pendingProxy.loader.stream
                    .bitstream == levelId) {
                int err = pendingProxy
                        .writeSegment(index, index1, off, size, max, quit,
                                saved, bytes);

                if (err == 0) {
                    Logger2.debug(
                            "[switchLevelProxy] Error not enough block");
                    return false;
                } else if (err == -1) {
                    Logger2.debug(
                            "[switchLevelProxy] Error segment is done");
                } else if (err == -2) {
                    Logger2.debug("[switchLevelProxy] Error segment/Chunk " +
                            "index state_error");
                } else if (err == -3) {
                    Logger2.debug("[switchLevelProxy] Error segment/Chunk " +
                            "offSet state_error");
                }

            } else {
                Logger2.debug("Error levelID can not find : " + levelId);
            }

        } else {
            Logger2.debug("Error LevelProxy is null");
        }
        return true;
    }

    public void replaceRequestParam(PlayerState request) {
        // The new state keeps the current range type, so the "refresh" below rebuilds ranges for
        // the same type.
        request.uuid = requestParam.uuid;
        requestParam = request;
        if (currentProxy != null) {
            currentProxy.releaseSegments();
        }
        // The new proxy is created without seekRange; updateRangeType then applies the ranges to
        // it. pendingProxy is left as it is.
        currentProxy = new TsStreamController(request, null);
        updateRangeType("refresh");

        // A priority time other than -1 wins over pendingSeek and is reset to -1; pendingSeek
        // stays stored in that case.
        if (requestParam.priority != -1) {
            StreamPosition pos = new StreamPosition();
            pos.time = requestParam.priority;
            pos = resolveSeekPointer(pos);
            currentProxy.seek(pos);
            requestParam.priority = -1;
        } else if (pendingSeek != null) {
            StreamPosition pos = resolveSeekPointer(pendingSeek);
            currentProxy.seek(pos);
            pendingSeek = null;
        }

        // A separate audio track with segments gets a new loader that starts at once.
        if (!requestParam.audioTrack.audioID.equals("in_video")) {
            if (requestParam.getCurrentAudioInfo() != null
                    && requestParam.getCurrentAudioInfo().segments.size() > 0) {
                audioLoader = new AudioStreamLoader(audioCallback, sessionId);
                audioLoader.start(requestParam);
            }
        }
        callback.stateChange(606, playType
                , sessionId);
    }

    /**
     * Does nothing unless prepared. Any earlier pending proxy is discarded, current is limited at
     * the resolved seek point, and the new stream is placed according to how far current has read.
     */
    public void preloadSwitch(StreamPosition seekPointer,
                              PlayerState newParams) {
        if (!isPrepared()) {
            return;
        }

        if (pendingProxy != null) {
            pendingProxy.releaseSegments();
            pendingProxy = null;
        }

        seekPointer = resolveSeekPointer(seekPointer);
        currentProxy.limitTo(seekPointer);
        // Current has already read up to the limit, so the new stream replaces it at once and
        // seeks there.
        if (currentProxy.isReadDone()) {
            Logger2.info("The pre trigger is hit, use levelProxy");
            currentProxy.releaseSegments();
            currentProxy = new TsStreamController(newParams, seekRange);
            if (listener != null) {
                currentProxy.reportVideoIn(listener);
            }
            StreamPosition pos =
                    currentProxy
                            .buildSeekTarget((int) seekPointer.time,
                                    !seekPointer.type.equals("GOP"));
            currentProxy.seek(pos);
            rangeDirty = true;
            prepareAudio();
        } else if (currentProxy.isEndOfStream()) {
            Logger2.info(
                    "The pre trigger is state_ready, so use switch switchLevelProxy");
            pendingProxy = new TsStreamController(newParams, seekRange);
            StreamPosition pos =
                    pendingProxy
                            .buildSeekTarget((int) seekPointer.time,
                                    !seekPointer.type.equals("GOP"));
            pendingProxy.seek(pos);
            if (listener != null) {
                pendingProxy.reportVideoIn(listener);
            }
            rangeDirty = true;
        } else {
            Logger2.info(
                    "The pre trigger is not state_ready, so set the switchLevelProxy");
            // Current has not yet loaded up to the limit, so the new stream also waits as pending;
            // rangeDirty is set later by pushData when current reaches the end.
            pendingProxy = new TsStreamController(newParams, seekRange);
            StreamPosition pos =
                    pendingProxy
                            .buildSeekTarget((int) seekPointer.time,
                                    !seekPointer.type.equals("GOP"));

            pendingProxy.seek(pos);
            if (listener != null) {
                pendingProxy.reportVideoIn(listener);
            }
        }
    }

    public StreamPosition getSeekPointer(long position) {
        if (currentProxy != null) {
            // null when there is no proxy.
            return currentProxy.findTarget(position);
        }
        return null;
    }

    public void setRangeDirty(boolean b) {
        // The only place rangeDirty can become false.
        rangeDirty = b;
    }
}
