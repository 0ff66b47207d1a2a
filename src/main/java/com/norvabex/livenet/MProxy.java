/*
 * Wraps one HcdnPlayer at a time, a Model or a LiveModel chosen by the fed PlayerState's
 * streamType, and turns its numeric state callbacks into the events sent to an outer
 * StateChangeListener while filling and sending PingbackManager reports. Callers feed a
 * PlayerState first; feed picks or rebuilds the model, starts a once-a-second CycleTask for
 * heartbeat and result reports, and hands the stream to the model. The public flags are shared by
 * the model callbacks, the cycle thread and the public methods, and most public methods refuse to
 * act unless fed is set and error and stopped are clear. Each run carries a taskId that reset and
 * a startNew feed bump, so callbacks tagged with an older id are dropped; a second startNew feed
 * is refused until reset clears fed.
 */
package com.norvabex.livenet;

import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.norvabex.base.PlayerConfig;
import com.norvabex.base.SoHelper;
import com.norvabex.base.jni.cupid.SlotType;
import com.norvabex.base.pingback.PingbackManager;
import com.norvabex.base.task.Task;
import com.norvabex.base.task.TaskManager2;
import com.norvabex.base.utils.CpuUtils;
import com.norvabex.base.utils.Logger2;
import com.norvabex.hcdntv.HcdnPlayer;
import com.norvabex.hcdntv.NetworkType;
import com.norvabex.hcdntv.PlayerState;
import com.norvabex.hcdntv.VideoInfo;
import com.norvabex.hcdntv.ad.ADInfo;
import com.norvabex.hcdntv.l.LiveModel;
import com.norvabex.hcdntv.v.Model;
import com.norvabex.hcdntv.video.loader.SpeedMgr;
import com.norvabex.localserver.StreamState;
import com.norvabex.player.mcto.ErrorFactory;
import com.norvabex.player.mcto.MctoPlayerError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Proxy for playing vod and live stream
 * <p> providing completed pingback business and switching player between vod and live stream
 */
public class MProxy {
    /**
     * Process-wide flag: only the first MProxy constructed sets the base pingback krv field and
     * calls clearInstance on the PingbackManager; later instances skip that block.
     */
    private static boolean initialized;

    /** Surface holder for rendering stream. */
    private SurfaceHolder surfaceHolder;
    /** Object for playing vod and live stream. */
    public HcdnPlayer model;
    /** Callback listening player state changes. */
    private StateChangeListener listener;
    /** Cycle task for reporting pingback. */
    private Task<?> cycleTask;

    /**
     * Run id handed to the model with each switchStream and notifyStatus call; both inner
     * listeners drop any callback whose id differs. Volatile because it is read on the callback
     * and cycle threads. Example: after reset bumps it from 3 to 4, a late callback tagged 3 is
     * only logged.
     */
    private volatile int taskId = 0;
    /**
     * Set by a startNew feed and cleared by reset; while false, the model listeners forward
     * nothing and most public calls log and return.
     */
    public boolean fed = false;
    /**
     * Set on the first event 1 of a run, which also sends the start pingback; guards seekTo,
     * setDataSource, setBitrate and switchAudio, and while still false at reset or error the start
     * pingback is sent then instead.
     */
    public boolean vrsReady = false;
    /**
     * Latched by the ad stream types of event 3 and cleared on event 7, reset and jumpTo next;
     * unlike isAdPlaying it is not read from the track switch, and the cycle task uses it to keep
     * ticking the result report.
     */
    public boolean adPlaying = false;
    public boolean playing = false;
    public boolean seeking = false;
    /**
     * Set by pause(true) and cleared by resume(true), which then reports the pause with result
     * "1"; if reset finds it still set, the same report goes out with result "2".
     */
    public boolean adPlayPending = false;
    /**
     * Set by any accepted pause and cleared by resume, jumpTo and reset; while set, the cycle task
     * sends no heartbeat.
     */
    public boolean pausePending = false;
    /**
     * True from event 4 until event 5, a later event 3, reset or jumpTo; bufferStartMillis holds
     * the time it became true.
     */
    public boolean buffering = false;
    public boolean error = false;
    /**
     * Set only by the vod listener's event 7 when neither the event nor queuedInfo carries a next
     * PlayerState; reportStop has then already sent the end pingback, which is why reportReset
     * skips it.
     */
    public boolean stopped = false;
    /**
     * PlayerState kept by a follow-up feed; event 7 forwards it when the event itself has no info,
     * and jumpTo next plays it on a freshly built model.
     */
    private PlayerState queuedInfo = null;
    /**
     * Start time of the current buffering phase, -1 before the first one; a buffer lasting 300000
     * ms or more is not written into the player info pingback's duration.
     */
    private volatile long bufferStartMillis = -1L;

    /**
     * Initializer.
     * @param surfaceHolder The {@link SurfaceHolder} to be used for video output.
     * @param listener The instance of {@link StateChangeListener} for listening player state changes.
     */
    public MProxy(SurfaceHolder surfaceHolder, StateChangeListener listener) {
        this.listener = listener;
        this.surfaceHolder = surfaceHolder;
        // Later instances skip this block, so the krv value and the clearInstance call happen once
        // per process.
        if (!initialized) {
            initialized = true;
            PingbackManager.getInstance().basePingback.krv = "1.05.033";
            PingbackManager.getInstance().clearInstance();
        }
        // Registers a handler for native library load failures. The first group of library types
        // ends the run: it sets error, reports an MctoPlayerError built with business 9, calls
        // notifyStatus(false) on the model and forwards event 6. The second group is only logged
        // through ErrorFactory.printErrorInfo and playback goes on.
        SoHelper.getInstance().setJniCallback(new SoHelper.JniErrorListener() {
            @Override
            public void onError(SoHelper.JniType type, String error) {
                switch (type) {
                    case CUPID:
                    case MONALISA:
                    case WASABI:
                    case LIVE_NET:
                    case QTP:
                        // Acts at most once per run: once error or stopped is set, further load
                        // failures are ignored until reset clears both flags.
                        if (MProxy.this.error != true && MProxy.this.stopped != true) {
                            MProxy.this.error = true;
                            JSONObject jsonObject = new JSONObject();
                            try {
                                // ext1 carries a message that includes the failing library's
                                // type.name().
                                jsonObject.put("ext1", "系统播放器错误:load " + type.name() + " so error");
                            } catch (JSONException exception) {
                                exception.printStackTrace();
                            }
                            // Built in the same shape as a model error, so reportError fills the
                            // buffer, seek, error and result pingbacks just as it does for event 6
                            // of the inner listeners.
                            MctoPlayerError playerError = ErrorFactory.createMctoError(9, 0, "1", jsonObject.toString(), null);
                            reportError(playerError);
                            model.notifyStatus(false, taskId);
                            listener.stateChange(6, playerError, taskId);
                        }
                        break;
                    case IXNOTIX:
                    case IXNOTIX_KEY:
                    case HCDN:
                    case ABS:
                    case NET_DOC:
                        ErrorFactory.printErrorInfo(9, 0, "load " + type.name() + " so error", null);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Initializer for vod stream.
     * <p> with {@link Model} implementation of {@link HcdnPlayer} and inner {@link StateChangeListener}.
     */
    private void createVodModel() {
        // Builds a vod Model on the current surfaceHolder with a listener that filters and
        // translates its events. The listener first drops callbacks from an older taskId, then
        // forwards nothing unless an outer listener is set, the run is fed and neither error nor
        // stopped is set; events arriving in those states are dropped, not queued.
        model = new Model(surfaceHolder, new StateChangeListener() {
            @Override
            public void stateChange(int what, Object info, int _taskId) {
                if (_taskId != taskId) {
                    Logger2.debug("not one task -> current taskID:" + taskId + " thread taskID:" + _taskId);
                    return;
                }

                if (listener != null && fed && !error && !stopped) {
                    switch (what) {
                        case 1:
                            // Event 1 is acted on once per run: it sends the start pingback
                            // through reportStreamInfo(true) and hands the current PlayerState to
                            // the listener; repeats are ignored until reset or jumpTo clears
                            // vrsReady.
                            if (!vrsReady) {
                                vrsReady = true;
                                reportStreamInfo(true);
                                listener.stateChange(1, model.getCurrentInfo(), _taskId);
                            }
                            break;
                        case 2:
                            // Records the time from feed to this event once per run. Example:
                            // feedTime 10000 and now 10800 give preparedDelay "800"; a second
                            // event 2 finds the string non-empty and keeps it.
                            if (PingbackManager.getInstance().resultPingback.feedTime != -1L
                                    && PingbackManager.getInstance().resultPingback.preparedDelay.isEmpty()) {
                                PingbackManager.getInstance().resultPingback.preparedDelay = String.valueOf(System.currentTimeMillis() - PingbackManager.getInstance().resultPingback.feedTime);
                            }
                            break;
                        case 3:
                            // Event 3 without a track switch is ignored. Otherwise an open
                            // buffering phase is closed first, so its pingback and event 5 precede
                            // the stream events; then the switch's streamType selects the events,
                            // and event 41 with the switch follows every type, unknown ones
                            // included.
                            if (model.getTrackSwitch() != null) {
                                if (buffering) {
                                    buffering = false;
                                    reportBufferEvent(true);
                                    listener.stateChange(5, null, _taskId);
                                }
                                switch (model.getTrackSwitch().streamType) {
                                    case 1:
                                        // Main stream start: event 25 goes out only while
                                        // adPlaying is clear, then the start, resume and pending
                                        // first-play reports run, then events 3 and 2 carry the
                                        // track switch.
                                        playing = true;
                                        if (!adPlaying) {
                                            listener.stateChange(25, null, _taskId);
                                        }
                                        reportStartPlay();
                                        reportResume();
                                        reportSeekEnd();
                                        listener.stateChange(3, model.getTrackSwitch(), _taskId);
                                        listener.stateChange(2, model.getTrackSwitch(), _taskId);
                                        break;
                                    case 2:
                                        // Ad stream start: marks adPlaying, sends the start and
                                        // adstart reports and event 25; event 20 carries the
                                        // matching AD only when findAdById finds one.
                                        adPlaying = true;
                                        reportStartPlay();
                                        reportAdEvent(true);
                                        listener.stateChange(25, null, _taskId);
                                        ADInfo.AD curAD = findAdById(model.getTrackSwitch().toTrack.getStreamId());
                                        if (curAD != null)
                                            listener.stateChange(20, curAD, _taskId);
                                        break;
                                    case 3:
                                        // A seek is closed only when jumpTo set seeking; its
                                        // duration goes out through reportSeek and event 8
                                        // follows.
                                        if (seeking) {
                                            seeking = false;
                                            reportSeek();
                                            listener.stateChange(8, null, _taskId);
                                        }
                                        break;
                                    case 4:
                                        // Marks an ad and sends adstart; event 21 or 22 is
                                        // forwarded only for a mid-roll or post-roll slot, so an
                                        // AD of any other slot type, or no AD, produces no ad
                                        // event here.
                                        adPlaying = true;
                                        reportAdEvent(true);
                                        ADInfo.AD ad = findAdById(model.getTrackSwitch().toTrack.getStreamId());
                                        if (ad != null) {
                                            if (ad.slot_type == SlotType.SLOT_TYPE_MID_ROLL.value()) {
                                                listener.stateChange(21, ad, _taskId);
                                            } else if (ad.slot_type == SlotType.SLOT_TYPE_POST_ROLL.value()) {
                                                listener.stateChange(22, ad, _taskId);
                                            }
                                        }
                                        break;
                                    case 5:
                                        ADInfo.AD amAD = findAdById(model.getTrackSwitch().toTrack.getStreamId());
                                        if (amAD != null)
                                            listener.stateChange(23, amAD, _taskId);
                                        break;
                                    case 6:
                                        // Return to the main stream: the resume report and event 2
                                        // are sent only if playing was still false in this run;
                                        // adend, the pending first-play report, event 3 and event
                                        // 24 follow in every case.
                                        if (!playing) {
                                            playing = true;
                                            reportResume();
                                            listener.stateChange(2, model.getTrackSwitch(), _taskId);
                                        }
                                        reportAdEvent(false);
                                        reportSeekEnd();
                                        listener.stateChange(3, model.getTrackSwitch(), _taskId);
                                        listener.stateChange(24, null, _taskId);
                                        break;
                                    case 7:
                                        // Types 7 to 12 map onto events 30 and 31: 7 and 10 give
                                        // 30, 8 and 11 give 31, 9 and 12 give both, and 7 to 9
                                        // also send adend and event 24 first.
                                        reportAdEvent(false);
                                        listener.stateChange(24, null, _taskId);
                                        listener.stateChange(30, model.getTrackSwitch(), _taskId);
                                        break;
                                    case 8:
                                        reportAdEvent(false);
                                        listener.stateChange(24, null, _taskId);
                                        listener.stateChange(31, model.getTrackSwitch(), _taskId);
                                        break;
                                    case 9:
                                        reportAdEvent(false);
                                        listener.stateChange(24, null, _taskId);
                                        listener.stateChange(30, model.getTrackSwitch(), _taskId);
                                        listener.stateChange(31, model.getTrackSwitch(), _taskId);
                                        break;
                                    case 10:
                                        listener.stateChange(30, model.getTrackSwitch(), _taskId);
                                        break;
                                    case 11:
                                        listener.stateChange(31, model.getTrackSwitch(), _taskId);
                                        break;
                                    case 12:
                                        listener.stateChange(30, model.getTrackSwitch(), _taskId);
                                        listener.stateChange(31, model.getTrackSwitch(), _taskId);
                                        break;
                                    default:
                                        break;
                                }
                                listener.stateChange(41, model.getTrackSwitch(), _taskId);
                            }
                            break;
                        case 4:
                            // The boolean sent with event 4 is true only while the main stream
                            // plays and no seek is open. Each buffering start is counted while the
                            // result state is 1; reportStartPlay sets that count back to zero.
                            buffering = true;
                            bufferStartMillis = System.currentTimeMillis();
                            listener.stateChange(4, playing && !seeking, _taskId);
                            if (PingbackManager.getInstance().resultPingback.state == 1) {
                                PingbackManager.getInstance().resultPingback.count++;
                            }
                            break;
                        case 5:
                            // Ignored when no buffering phase is open, so a duplicate event 5
                            // sends no second buffer pingback.
                            if (buffering) {
                                buffering = false;
                                reportBufferEvent(true);
                                listener.stateChange(5, null, _taskId);
                            }
                            break;
                        case 6:
                            // error is set even when info is null, which already stops all further
                            // forwarding; only a non-null info is reported and passed on, and it
                            // must be an MctoPlayerError for the cast to succeed.
                            error = true;
                            if (info != null) {
                                reportError((MctoPlayerError) info);
                                model.notifyStatus(false, _taskId);
                                listener.stateChange(6, info, _taskId);
                            }
                            break;
                        case 7:
                            // stopped is set only when there is no next PlayerState, neither from
                            // the event nor from queuedInfo; with one, the run stays usable so
                            // jumpTo next can play it.
                            if (info == null && queuedInfo == null) {
                                stopped = true;
                            }
                            // Event 24 goes out first when the track switch's isReady is true, the
                            // same test isAdPlaying uses.
                            if (model.getTrackSwitch() != null && model.getTrackSwitch().isReady()) {
                                listener.stateChange(24, null, _taskId);
                            }
                            reportStop();
                            listener.stateChange(7, info == null ? queuedInfo : info, _taskId);
                            // Cleared after the listener call, so a listener reading these flags
                            // during event 7 still sees the values from before the stop.
                            adPlaying = false;
                            playing = false;
                            break;
                        case 8:
                            listener.stateChange(26, info, _taskId);
                            break;
                        case 30:
                            // Event 30 is forwarded as 43 only with an Integer payload; any other
                            // payload is dropped.
                            if (info instanceof Integer) {
                                listener.stateChange(43, info, _taskId);
                            }
                            break;
                        case 31:
                            if (info != null) {
                                listener.stateChange(42, info, _taskId);
                            }
                            break;
                        case 32:
                            if (info != null) {
                                listener.stateChange(32, info, _taskId);
                            }
                            break;
                        case 35:
                            listener.stateChange(33, info, _taskId);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Initializer for live stream.
     * <p> with {@link LiveModel} implementation of {@link HcdnPlayer} and inner {@link StateChangeListener}.
     */
    private void createLiveModel() {
        // Builds a LiveModel whose listener filters exactly like the vod one but handles fewer
        // events: within event 3 only stream types 1, 2, 3, 5, 6 and 10, and none of the model
        // events 7, 8, 30, 31, 32 or 35. Buffer ends use the live form of reportBufferEvent and
        // event 1 the live form of reportStreamInfo.
        model = new LiveModel(surfaceHolder, new StateChangeListener() {
            @Override
            public void stateChange(int what, Object info, int _taskId) {
                if (_taskId != taskId) {
                    Logger2.debug("not one task -> current taskID:" + taskId + " thread taskID:" + _taskId);
                    return;
                }

                if (listener != null && fed && !error && !stopped) {
                    switch (what) {
                        case 1:
                            if (!vrsReady) {
                                vrsReady = true;
                                reportStreamInfo(false);
                                listener.stateChange(1, model.getCurrentInfo(), _taskId);
                            }
                            break;
                        case 2:
                            if (PingbackManager.getInstance().resultPingback.feedTime != -1L
                                    && PingbackManager.getInstance().resultPingback.preparedDelay.isEmpty()) {
                                PingbackManager.getInstance().resultPingback.preparedDelay = String.valueOf(System.currentTimeMillis() - PingbackManager.getInstance().resultPingback.feedTime);
                            }
                            break;
                        case 3:
                            if (model.getTrackSwitch() != null) {
                                if (buffering) {
                                    buffering = false;
                                    // The live buffer report omits url, token, speed and content
                                    // type.
                                    reportBufferEvent(false);
                                    listener.stateChange(5, null, _taskId);
                                }
                                switch (model.getTrackSwitch().streamType) {
                                    case 1:
                                        playing = true;
                                        if (!adPlaying) {
                                            listener.stateChange(25, null, _taskId);
                                        }
                                        reportStartPlay();
                                        reportResume();
                                        reportSeekEnd();
                                        listener.stateChange(3, model.getTrackSwitch(), _taskId);
                                        listener.stateChange(2, model.getTrackSwitch(), _taskId);
                                        break;
                                    case 2:
                                        adPlaying = true;
                                        reportStartPlay();
                                        reportAdEvent(true);
                                        listener.stateChange(25, null, _taskId);
                                        ADInfo.AD curAD = findAdById(model.getTrackSwitch().toTrack.getStreamId());
                                        if (curAD != null)
                                            listener.stateChange(20, curAD, _taskId);
                                        break;
                                    case 3:
                                        if (seeking) {
                                            seeking = false;
                                            reportSeek();
                                            listener.stateChange(8, null, _taskId);
                                        }
                                        break;
                                    case 5:
                                        ADInfo.AD amAD = findAdById(model.getTrackSwitch().toTrack.getStreamId());
                                        if (amAD != null)
                                            listener.stateChange(23, amAD, _taskId);
                                        break;
                                    case 6:
                                        if (!playing) {
                                            playing = true;
                                            reportResume();
                                            listener.stateChange(2, model.getTrackSwitch(), _taskId);
                                        }
                                        reportAdEvent(false);
                                        reportSeekEnd();
                                        listener.stateChange(3, model.getTrackSwitch(), _taskId);
                                        listener.stateChange(24, null, _taskId);
                                        break;
                                    case 10:
                                        listener.stateChange(30, model.getTrackSwitch(), _taskId);
                                        break;
                                    default:
                                        break;
                                }
                                listener.stateChange(41, model.getTrackSwitch(), _taskId);
                            }
                            break;
                        case 4:
                            buffering = true;
                            bufferStartMillis = System.currentTimeMillis();
                            listener.stateChange(4, playing && !seeking, _taskId);
                            if (PingbackManager.getInstance().resultPingback.state == 1) {
                                PingbackManager.getInstance().resultPingback.count++;
                            }
                            break;
                        case 5:
                            if (buffering) {
                                buffering = false;
                                reportBufferEvent(false);
                                listener.stateChange(5, null, _taskId);
                            }
                            break;
                        case 6:
                            error = true;
                            if (info != null) {
                                reportError((MctoPlayerError) info);
                                model.notifyStatus(false, _taskId);
                                listener.stateChange(6, info, _taskId);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /** Fills the result pingback when a main or ad stream starts. */
    private void reportStartPlay() {
        // Reset before the type branches so buffering starts are counted from this stream start
        // on; event 4 increments the count while the result state is 1.
        PingbackManager.getInstance().resultPingback.count = 0;
        PingbackManager.getInstance().resultPingback.finished = true;
        // When the switch has no target track, the start and end times keep their previous values.
        StreamState curStream = model.getTrackSwitch().toTrack;
        if (curStream != null) {
            PingbackManager.getInstance().resultPingback.startTime = Long.toString(curStream.getStartTime());
            PingbackManager.getInstance().resultPingback.endTime = Long.toString(curStream.getEndTime());
        }

        // Ad start: startCost is the time since feed, e.g. feedTime 5000 and now 7300 give "2300";
        // adDelay is filled only when adTimestamp is not -1.
        if (model.getTrackSwitch().streamType == 2) {
            PingbackManager.getInstance().extraPingback.adFlag = "1";
            PingbackManager.getInstance().resultPingback.startType = "2";
            PingbackManager.getInstance().resultPingback.startCost = Long.toString(System.currentTimeMillis() - PingbackManager.getInstance().resultPingback.feedTime);
            if (PingbackManager.getInstance().resultPingback.adTimestamp != -1L) {
                PingbackManager.getInstance().resultPingback.adDelay = Long.toString(System.currentTimeMillis() - PingbackManager.getInstance().resultPingback.adTimestamp);
            }
        }

        if (model.getTrackSwitch().streamType == 1) {
            PingbackManager.getInstance().extraPingback.adFlag = "0";
            PingbackManager.getInstance().resultPingback.startCost = Long.toString(System.currentTimeMillis() - PingbackManager.getInstance().resultPingback.feedTime);
            if (PingbackManager.getInstance().resultPingback.mainTimestamp != -1L) {
                PingbackManager.getInstance().resultPingback.mainDelay = Long.toString(System.currentTimeMillis() - PingbackManager.getInstance().resultPingback.mainTimestamp);
            }
            // The start type comes from the PlayerState: "7" when priority is not -1, otherwise
            // "11" for a non-empty uuid and "4" for an empty one; with no current info the start
            // type is left as it was.
            PlayerState info = model.getCurrentInfo();
            if (info != null) {
                if (info.priority != -1) {
                    PingbackManager.getInstance().resultPingback.startType = "7";
                } else {
                    if (!info.uuid.isEmpty()) {
                        PingbackManager.getInstance().resultPingback.startType = "11";
                    } else {
                        PingbackManager.getInstance().resultPingback.startType = "4";
                    }
                }
            }
        }
    }

    /** Flushes the result pingback and resets its state. */
    private void reportFlushPlay() {
        // Putting state and subState back to 0 closes the result report: the cycle task stops
        // ticking subState, event 4 stops counting, and reset and reportError skip their own
        // flush.
        PingbackManager.getInstance().resultPingback.url = PlayerConfig.getInstance().playUrl;
        PingbackManager.getInstance().flushEventCount();
        PingbackManager.getInstance().resultPingback.state = 0;
        PingbackManager.getInstance().resultPingback.subState = 0;
    }

    /** Collects and prepares paraments and after that reports resume stream. */
    private void reportResume() {
        // fad is "2" for stream type 1 and "1" for any other type.
        PingbackManager.getInstance().resumePingback.startMode = PingbackManager.getInstance().startPingback.startMode;
        PingbackManager.getInstance().resumePingback.fad = model.getTrackSwitch().streamType == 1 ? "2" : "1";
        PingbackManager.getInstance().resumePingback.zone = PlayerConfig.getInstance().playUrl;
        // Speed goes out as a float string of the rate times 100, e.g. 1.25 gives "125.0"; the
        // cycle task's heartbeat casts to int and sends "125".
        PingbackManager.getInstance().resumePingback.hsdp = String.valueOf(PlayerConfig.getInstance().playbackSpeed * 100f);

        // Stream fields are filled only when a current video stream exists; vbr is the integer
        // quotient clientId / port, e.g. 4000 and 2 give "2000".
        if (model.getCurrentInfo() != null && model.getCurrentInfo().getCurrentVideoStream() != null) {
            VideoInfo stream = model.getCurrentInfo().getCurrentVideoStream();
            PingbackManager.getInstance().resumePingback.vbr = String.valueOf(stream.clientId / stream.port);
            PingbackManager.getInstance().resumePingback.enabled = stream.enabled ? "1" : "0";
        }
        PingbackManager.getInstance().resumePingback.isPre = "0";
        PingbackManager.getInstance().resumePingback.zMai = "0";
        PingbackManager.getInstance().resumePingback.uSai = "0";

        PingbackManager.getInstance().sendPause();
    }

    /** Reports the pending first-play event once, with the stream error flag. */
    private void reportSeekEnd() {
        // Runs only while reportPending is set, which a startNew feed does when the audio track
        // type is 1; clearing it afterwards makes every later call a no-op until the next such
        // feed.
        if (PingbackManager.getInstance().extraPingback.reportPending) {
            int error = model.getTrackSwitch().toTrack.getBitrate();
            // streamErrorFlag is "1" only for target track getBitrate values 129 and 135 and "0"
            // for any other value.
            if (error != 129 && error != 135) {
                PingbackManager.getInstance().extraPingback.streamErrorFlag = "0";
            } else {
                PingbackManager.getInstance().extraPingback.streamErrorFlag = "1";
            }

            PingbackManager.getInstance().reportSpType(71);
            PingbackManager.getInstance().extraPingback.reportPending = false;
        }
    }

    /** Reports the duration of the finished seek. */
    private void reportSeek() {
        long cur = System.currentTimeMillis();
        // A seek lasting 300000 ms or more is sent with an empty cost. Example: seekStartTime
        // 40000 and now 42500 give "2500".
        if (cur - PingbackManager.getInstance().extraPingback.seekStartTime < 300000L) {
            PingbackManager.getInstance().extraPingback.seekCost = String.valueOf(cur - PingbackManager.getInstance().extraPingback.seekStartTime);
        } else {
            PingbackManager.getInstance().extraPingback.seekCost = "";
        }

        PingbackManager.getInstance().reportSpType(3);
    }

    /** Reports the end pingback when playback stops. */
    private void reportStop() {
        // Sent from event 7 with stopType "1"; reportReset sends the same pingback with stopType
        // "2" and skips it once event 7 has set stopped.
        PingbackManager.getInstance().endPingback.startMode = PingbackManager.getInstance().startPingback.startMode;
        PingbackManager.getInstance().endPingback.url = PlayerConfig.getInstance().playUrl;
        PingbackManager.getInstance().endPingback.speed = String.valueOf(PlayerConfig.getInstance().playbackSpeed * 100f);
        PingbackManager.getInstance().endPingback.eventCount = String.valueOf(PingbackManager.getInstance().eventCount);
        PingbackManager.getInstance().endPingback.stopType = "1";
        PingbackManager.getInstance().endPingback.isPre = "0";
        PingbackManager.getInstance().endPingback.zMai = "0";

        PingbackManager.getInstance().sendEnd();
    }

    /** Reports the pending pingbacks before the playback state is reset. */
    private void reportReset() {
        // Reads the run flags, so callers must invoke it before clearing them, as reset and jumpTo
        // do. Each still-open phase is closed with its own report: the end pingback unless
        // stopped, an open buffer with eventType "1", an open seek with an empty cost, a pending
        // ad pause with result "2", and the start pingback if event 1 never came; sendStop follows
        // in every case.
        if (!stopped) {
            PingbackManager.getInstance().endPingback.startMode = PingbackManager.getInstance().startPingback.startMode;
            PingbackManager.getInstance().endPingback.url = PlayerConfig.getInstance().playUrl;
            PingbackManager.getInstance().endPingback.speed = String.valueOf(PlayerConfig.getInstance().playbackSpeed * 100f);
            PingbackManager.getInstance().endPingback.eventCount = String.valueOf(PingbackManager.getInstance().eventCount);
            PingbackManager.getInstance().endPingback.stopType = "2";
            PingbackManager.getInstance().endPingback.isPre = "0";
            PingbackManager.getInstance().endPingback.zMai = "0";

            PingbackManager.getInstance().sendEnd();
        }

        if (buffering) {
            PingbackManager.getInstance().playerInfoPingback.startMode = PingbackManager.getInstance().startPingback.startMode;
            PingbackManager.getInstance().playerInfoPingback.url = PlayerConfig.getInstance().playUrl;
            PingbackManager.getInstance().playerInfoPingback.token = PlayerConfig.getInstance().playToken;
            PingbackManager.getInstance().playerInfoPingback.speed = String.valueOf(PlayerConfig.getInstance().playbackSpeed * 100f);
            PingbackManager.getInstance().playerInfoPingback.contentType = isAdPlaying() ? "ad" : "video";
            PingbackManager.getInstance().playerInfoPingback.eventType = "1";
            // Same 300000 ms cap as reportBufferEvent; a longer phase leaves whatever duration the
            // pingback already held.
            long duration = System.currentTimeMillis() - bufferStartMillis;
            if (duration < 300000L) {
                PingbackManager.getInstance().playerInfoPingback.duration = String.valueOf(duration);
            }
            PingbackManager.getInstance().sendPlayerInfo();
        }

        if (seeking) {
            PingbackManager.getInstance().extraPingback.seekCost = "";
            PingbackManager.getInstance().reportSpType(3);
        }

        if (adPlayPending) {
            PingbackManager.getInstance().extraPingback.pauseType = "0";
            PingbackManager.getInstance().extraPingback.pauseSource = "2";
            PingbackManager.getInstance().extraPingback.pauseResult = "2";
            PingbackManager.getInstance().reportSpType(41);
        }

        if (!vrsReady) {
            PingbackManager.getInstance().startPingback.url = PlayerConfig.getInstance().playUrl;
            PingbackManager.getInstance().sendStart();
        }

        PingbackManager.getInstance().sendStop();
    }

    /** Destroys the model if playback is in error. */
    public void destroyOnError() {
        if (model == null) {
            Logger2.error("PlayBack is OnIdle need feed first!");
            return;
        }
        // model.destroy runs only in the error state; otherwise the call does nothing.
        if (error) {
            model.destroy();
        }
    }

    /**
     * Gets playing stream info of player.
     * @return {@link PlayerState} represents the playing stream of player.
     */
    public PlayerState getCurrentInfo() {
        return model == null ? null : model.getCurrentInfo();
    }

    /**
     * Gets info of the current main video stream.
     * @return {@link StreamInfo} of the current main video stream, or null.
     */
    public VideoInfo getCurrentStream() {
        if (model != null) {
            PlayerState info = model.getCurrentInfo();
            // Returns the stream whose id matches the switch's target track only while the
            // switch's isFinished is true, the same test isMainPlaying uses; otherwise the result
            // is null.
            if (info != null && model.getTrackSwitch() != null && model.getTrackSwitch().isFinished()) {
                return info.getVideoStream(model.getTrackSwitch().toTrack.getStreamId());
            }

            return null;
        }

        Logger2.error("PlayBack is OnIdle need feed first!");
        return null;
    }

    /** Releases resources of player. */
    public void release() {
        // reset(true) runs first so the end, stop and open-phase reports go out and the cycle task
        // is cancelled while the model is still set; the model reference is dropped afterwards.
        reset(true);
        if (model != null) {
            model.selectBitrate(taskId - 1);
            model = null;
        }
    }

    /**
     * Reports stream info of vod and live stream.
     * @param vod True for vod stream and false for live stream.
     */
    private void reportStreamInfo(boolean vod) {
        if (vod) {
            PlayerState info = model.getCurrentInfo();
            if (info != null) {
                // ra1 is "2" only for logLevel 2 and "1" for any other level.
                int logLevel = info.getCurrentVideoStream().logLevel;
                PingbackManager.getInstance().basePingback.ra1 = logLevel == 2 ? "2" : "1";
                PingbackManager.getInstance().basePingback.ra2 = String.valueOf(info.getCurrentVideoStream().stream.hdr_type);
                PingbackManager.getInstance().basePingback.ra3 = String.valueOf(info.getCurrentVideoStream().stream.bitstream);
                PingbackManager.getInstance().basePingback.va = String.valueOf(info.audioTrack.type);
                // va ends as "0" when the audio track id is "in_video", "2" when the current audio
                // info's language type is 2, and "1" otherwise.
                if ("in_video".equals(info.audioTrack.audioID)) {
                    PingbackManager.getInstance().basePingback.va = "0";
                } else if (info.getCurrentAudioInfo() != null && info.getCurrentAudioInfo().trackLanguage.type == 2) {
                    PingbackManager.getInstance().basePingback.va = "2";
                } else {
                    PingbackManager.getInstance().basePingback.va = "1";
                }

                // ve is computed before isLocal because isLocal's MD5 input includes ve; ve's own
                // input includes the current time, so it differs on each start.
                PingbackManager.getInstance().basePingback.ve = CpuUtils.md5(PingbackManager.getInstance().basePingback.playRate + System.currentTimeMillis() + PingbackManager.getInstance().basePingback.userId);
                PingbackManager.getInstance().basePingback.isLocal = CpuUtils.md5(PingbackManager.getInstance().basePingback.krv + PingbackManager.getInstance().basePingback.platformId + PingbackManager.getInstance().basePingback.playRate + PingbackManager.getInstance().basePingback.userId + PingbackManager.getInstance().basePingback.ve + "SIGN_SALT_PLACEHOLDER");
                PingbackManager.getInstance().basePingback.ht = info.ht ? "1" : "0";

                // drmType depends on openMode and finished: mode 1 gives "0", mode 3 gives "1" or
                // "5", mode 5 gives "6" or "4"; any other mode leaves the previous value.
                if (info.getCurrentVideoStream().openMode == 1) {
                    PingbackManager.getInstance().basePingback.drmType = "0";
                } else if (info.getCurrentVideoStream().openMode == 3) {
                    PingbackManager.getInstance().basePingback.drmType = info.getCurrentVideoStream().finished ? "1" : "5";
                } else if (info.getCurrentVideoStream().openMode == 5) {
                    PingbackManager.getInstance().basePingback.drmType = info.getCurrentVideoStream().finished ? "6" : "4";
                }
                PingbackManager.getInstance().basePingback.pdcSrc = String.valueOf(info.getCurrentVideoStream().threadCount);

                PingbackManager.getInstance().startPingback.url = PlayerConfig.getInstance().playUrl;
                PingbackManager.getInstance().sendStart();
            }
        } else {
            // The live branch fills fewer base fields and sends the start pingback without setting
            // its url.
            PlayerState info = model.getCurrentInfo();
            if (info != null) {
                int logLevel = info.getCurrentVideoStream().logLevel;
                PingbackManager.getInstance().basePingback.ra1 = logLevel == 2 ? "2" : "1";
                PingbackManager.getInstance().basePingback.ra3 = String.valueOf(info.getCurrentVideoStream().stream.bitstream);
                PingbackManager.getInstance().basePingback.ve = CpuUtils.md5(PingbackManager.getInstance().basePingback.playRate + System.currentTimeMillis() + PingbackManager.getInstance().basePingback.userId);
                PingbackManager.getInstance().basePingback.isLocal = CpuUtils.md5(PingbackManager.getInstance().basePingback.krv + PingbackManager.getInstance().basePingback.platformId + PingbackManager.getInstance().basePingback.playRate + PingbackManager.getInstance().basePingback.userId + PingbackManager.getInstance().basePingback.ve + "SIGN_SALT_PLACEHOLDER");
                PingbackManager.getInstance().basePingback.ht = info.ht ? "1" : "0";

                PingbackManager.getInstance().sendStart();
            }
        }
    }

    /**
     * Reports playing ads' state.
     * @param start True for playing ads otherwise false.
     */
    private void reportAdEvent(boolean start) {
        // The event name is carried on errorPingback and sent through sendLoad, one report per
        // call.
        if (start) {
            PingbackManager.getInstance().errorPingback.event = "adstart";
        } else {
            PingbackManager.getInstance().errorPingback.event = "adend";
        }
        PingbackManager.getInstance().sendLoad();
    }

    /**
     * Reports buffer event of vod or live stream.
     * @param vod True for vod otherwise live stream.
     */
    private void reportBufferEvent(boolean vod) {
        // Closes a buffering phase with eventType "2"; reportReset and reportError use "1" for a
        // phase still open when playback ends.
        if (vod) {
            PingbackManager.getInstance().playerInfoPingback.startMode = PingbackManager.getInstance().startPingback.startMode;
            PingbackManager.getInstance().playerInfoPingback.url = PlayerConfig.getInstance().playUrl;
            PingbackManager.getInstance().playerInfoPingback.token = PlayerConfig.getInstance().playToken;
            PingbackManager.getInstance().playerInfoPingback.speed = String.valueOf(PlayerConfig.getInstance().playbackSpeed * 100f);
            PingbackManager.getInstance().playerInfoPingback.contentType = isAdPlaying() ? "ad" : "video";
            PingbackManager.getInstance().playerInfoPingback.eventType = "2";
            // Example: bufferStartMillis 20000 and now 21250 give duration "1250"; 300000 ms or
            // more leaves the old value in place.
            long duration = System.currentTimeMillis() - bufferStartMillis;
            if (duration < 300000L) {
                PingbackManager.getInstance().playerInfoPingback.duration = String.valueOf(duration);
            }
            PingbackManager.getInstance().sendPlayerInfo();
        } else {
            PingbackManager.getInstance().playerInfoPingback.startMode = PingbackManager.getInstance().startPingback.startMode;
            PingbackManager.getInstance().playerInfoPingback.eventType = "2";
            long duration = System.currentTimeMillis() - bufferStartMillis;
            if (duration < 300000L) {
                PingbackManager.getInstance().playerInfoPingback.duration = String.valueOf(duration);
            }
            PingbackManager.getInstance().sendPlayerInfo();
        }
    }

    /**
     * Gets current playing position.
     * @return The current playing position in millisecond.
     */
    public int getCurrentPosition() {
        // Gives 0 instead of the model's position whenever the run is not fed, is in error or
        // stopped, or the main stream is not playing.
        return model != null && !error && !stopped && fed && isMainPlaying() ? model.getCurrentPosition() : 0;
    }

    /**
     * Gets if top video stream is playing.
     * @return True for top video playing otherwise false.
     */
    public boolean isMainPlaying() {
        // False when there is no model or no track switch yet; otherwise the switch's isFinished
        // decides.
        return !(model == null || model.getTrackSwitch() == null) && model.getTrackSwitch().isFinished();
    }

    /** Sends pingback event 8. */
    public void reportEvent() {
        PingbackManager.getInstance().reportSpType(8);
    }

    /**
     * Passes the given source to the model.
     * @param nextUuid The given {@link String} value to pass.
     * @return The model's result, or false if playback is not ready.
     */
    public boolean setDataSource(String nextUuid) {
        // Guards in order: model present, no error, not stopped, fed, event 1 seen, and
        // model.isReady() false; the first failing check logs and returns false without calling
        // the model.
        if (model == null) {
            Logger2.error("PlayBack is OnIdle need feed first!");
            return false;
        } else {
            if (error) {
                Logger2.error("PlayBack is OnError need reset first!");
                return false;
            }
            if (stopped) {
                Logger2.error("PlayBack is OnStop need reset first!");
                return false;
            }
            if (!fed) {
                Logger2.error("PlayBack is OnIdle need feed first!");
                return false;
            }
            if (!vrsReady) {
                Logger2.error("PlayBack is not ready waiting for VRS");
                return false;
            }
            if (model.isReady()) {
                Logger2.error("PlayBack is OnAD waiting AD play to end");
                return false;
            }
            return model.setDataSource(nextUuid);
        }
    }

    /**
     * Gets video ad and stream ad info.
     * @return {@link ADInfo} contains info of video ad and stream ad.
     */
    public ADInfo getAdInfo() {
        // Null in the same states the setters reject, so findAdById finds no ad once error or
        // stopped is set.
        return (model == null || error || stopped || !fed) ? null : model.getAdInfo();
    }

    /**
     * Resets the playing state and notifies the model.
     * @param async Passed on to the model.
     */
    public void reset(boolean async) {
        // Steps run in a fixed order: the result report is flushed while its state is 1,
        // reportReset closes the open phases while the flags still describe the run, and only then
        // are the flags cleared.
        if (PingbackManager.getInstance().resultPingback.state == 1) {
            reportFlushPlay();
        }

        reportReset();

        fed = false;
        vrsReady = false;
        adPlaying = false;
        playing = false;
        seeking = false;
        pausePending = false;
        adPlayPending = false;
        buffering = false;
        error = false;
        stopped = false;
        if (model != null) {
            // taskId is bumped before notifying, so the model gets the old id while callbacks it
            // sends with that id are already dropped. Example: taskId 5 becomes 6 and notifyStatus
            // receives 5.
            ++taskId;
            model.notifyStatus(async, taskId - 1);
        }
        queuedInfo = null;
        // Cancels the once-a-second cycle task; the next accepted feed schedules a fresh one.
        if (cycleTask != null) {
            TaskManager2.getInstance().cancelTask(cycleTask);
            cycleTask = null;
        }
    }

    /**
     * Resumes playing.
     * @param ad True for reporting the end of a pending ad pause.
     * @return True if the model was called otherwise false.
     */
    public boolean resume(boolean ad) {
        if (model == null) {
            Logger2.error("PlayBack is OnIdle need feed first!");
            return false;
        } else {
            if (error) {
                Logger2.error("PlayBack is OnError need reset first!");
                return false;
            }
            if (stopped) {
                Logger2.error("PlayBack is OnStop need reset first!");
                return false;
            }
            if (!fed) {
                Logger2.error("PlayBack is OnIdle need feed first!");
                return false;
            }
            // pausePending is cleared for both kinds of resume; for ad, report 41 with result "1"
            // is sent only if pause(true) left adPlayPending set, otherwise report 2 is sent only
            // if a pause is pending.
            if (ad) {
                if (adPlayPending) {
                    adPlayPending = false;
                    PingbackManager.getInstance().extraPingback.pauseType = "0";
                    PingbackManager.getInstance().extraPingback.pauseSource = "2";
                    PingbackManager.getInstance().extraPingback.pauseResult = "1";
                    PingbackManager.getInstance().reportSpType(41);
                }
            } else {
                if (pausePending) {
                    PingbackManager.getInstance().reportSpType(2);
                }
            }
            pausePending = false;
            model.stop();
            return true;
        }
    }

    /**
     * Refuses unless the run is fed, without error or stop, and model.isReady() is true, the
     * reverse of the ready check in seekTo and setDataSource.
     */
    public void skipAd() {
        if (model == null) {
            Logger2.error("PlayBack is OnIdle need feed first!");
            return;
        }

        if (error) {
            Logger2.error("PlayBack is OnError need reset first!");
            return;
        }

        if (stopped) {
            Logger2.error("PlayBack is OnStop need reset first!");
            return;
        }

        if (!fed) {
            Logger2.error("PlayBack is OnIdle need feed first!");
            return;
        }

        if (!model.isReady()) {
            Logger2.error("PlayBack is Not OnAD");
            return;
        }

        model.isBuffering();
    }

    /**
     * The inner listeners and the cycle task read this field on each event, so later events go to
     * the new listener; with null the model listeners forward nothing.
     */
    public void setStateChangeListener(StateChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Closes the open buffer, seek and start phases like reportReset does, then fills seekPingback
     * with the error and sends it with errorSource "2". While the result report is open it is
     * flushed here, with an error start type when the main stream never played.
     */
    private void reportError(MctoPlayerError error) {
        if (this.buffering) {
            PingbackManager.getInstance().playerInfoPingback.startMode = PingbackManager.getInstance().startPingback.startMode;
            PingbackManager.getInstance().playerInfoPingback.url = PlayerConfig.getInstance().playUrl;
            PingbackManager.getInstance().playerInfoPingback.token = PlayerConfig.getInstance().playToken;
            PingbackManager.getInstance().playerInfoPingback.speed = String.valueOf(PlayerConfig.getInstance().playbackSpeed * 100f);
            PingbackManager.getInstance().playerInfoPingback.contentType = this.isAdPlaying() ? "ad" : "video";
            PingbackManager.getInstance().playerInfoPingback.eventType = "1";
            long duration = System.currentTimeMillis() - bufferStartMillis;
            if (duration < 300000L) {
                PingbackManager.getInstance().playerInfoPingback.duration = String.valueOf(duration);
            }
            PingbackManager.getInstance().sendPlayerInfo();
        }

        if (seeking) {
            PingbackManager.getInstance().extraPingback.seekCost = "";
            PingbackManager.getInstance().reportSpType(3);
        }

        if (!vrsReady) {
            PingbackManager.getInstance().startPingback.url = PlayerConfig.getInstance().playUrl;
            PingbackManager.getInstance().sendStart();
        }

        PingbackManager.getInstance().seekPingback.startMode = PingbackManager.getInstance().startPingback.startMode;
        PingbackManager.getInstance().seekPingback.business = String.valueOf(error.business);
        PingbackManager.getInstance().seekPingback.errorType = String.valueOf(error.type);
        PingbackManager.getInstance().seekPingback.details = error.details;
        PingbackManager.getInstance().seekPingback.extendInfo = error.extend_info;
        PingbackManager.getInstance().seekPingback.errorSource = "2";
        PingbackManager.getInstance().sendSeek();

        if (PingbackManager.getInstance().resultPingback.state == 1) {
            if (!playing) {
                PingbackManager.getInstance().resultPingback.startType = "20";

                // errorCode follows business: 1 gives "-1", or "-2" when model.isReady() is true;
                // 3 gives "-3" or "-4"; 5, 6 and 7 give "-5"; 17 gives "-8"; 18 and 19 give "-9";
                // any other value leaves it unchanged.
                switch (error.business) {
                    case 1:
                        PingbackManager.getInstance().resultPingback.errorCode = model != null && model.isReady() ? "-2" : "-1";
                        break;
                    case 3:
                        PingbackManager.getInstance().resultPingback.errorCode = model != null && model.isReady() ? "-4" : "-3";
                        break;
                    case 5:
                    case 6:
                    case 7:
                        PingbackManager.getInstance().resultPingback.errorCode = "-5";
                        break;
                    case 17:
                        PingbackManager.getInstance().resultPingback.errorCode = "-8";
                        break;
                    case 18:
                    case 19:
                        PingbackManager.getInstance().resultPingback.errorCode = "-9";
                        break;
                    default:
                        break;
                }
            }

            // Same flush as reportFlushPlay, so the cycle task stops ticking the result report
            // after an error.
            PingbackManager.getInstance().resultPingback.url = PlayerConfig.getInstance().playUrl;
            PingbackManager.getInstance().flushEventCount();
            PingbackManager.getInstance().resultPingback.state = 0;
            PingbackManager.getInstance().resultPingback.subState = 0;
        }
    }

    /**
     * Uses the same guard chain as setDataSource, returning false at the first failed check before
     * the model is called.
     */
    public boolean seekTo(int offset) {
        if (model == null) {
            Logger2.error("PlayBack is OnIdle need feed first!");
            return false;
        }

        if (error) {
            Logger2.error("PlayBack is OnError need reset first!");
            return false;
        }

        if (stopped) {
            Logger2.error("PlayBack is OnStop need reset first!");
            return false;
        }

        if (!fed) {
            Logger2.error("PlayBack is OnIdle need feed first!");
            return false;
        }

        if (!vrsReady) {
            Logger2.error("PlayBack is not ready waiting for VRS");
            return false;
        }

        if (model.isReady()) {
            Logger2.error("PlayBack is OnAD waiting AD play to end");
            return false;
        }

        return model.seekTo(offset);
    }

    /**
     * Read live from the track switch, unlike the adPlaying flag, so it turns false as soon as the
     * switch's isReady does.
     */
    public boolean isAdPlaying() {
        return !(model == null || model.getTrackSwitch() == null) && model.getTrackSwitch().isReady();
    }

    /**
     * Returns null for an empty id and whenever getAdInfo is null. Matching is by substring: the
     * first AD in list order whose ad_id as text occurs in the stream id wins, so ad_id 12 matches
     * stream id "a_123" when it comes before ad 123.
     */
    private ADInfo.AD findAdById(String id) {
        if (TextUtils.isEmpty(id)) {
            Logger2.warn("getCurrentAD adId is Empty !");
            return null;
        }

        ADInfo curAD = getAdInfo();
        if (curAD != null) {
            for (int i = 0; i < curAD.getAds().size(); i++) {
                ADInfo.AD ad = curAD.getAds().get(i);
                if (ad != null && id.contains(String.valueOf(ad.ad_id))) {
                    return ad;
                }
            }
        }

        Logger2.warn("getCurrentAD current ad == null");
        return null;
    }

    public String getOption(int key, String value) {
        if (model == null) {
            Logger2.error("PlayBack is OnIdle need feed first!");
            return "";
        }

        // Unlike the setters, the error state is only logged and the model is still asked; only a
        // missing model gives the empty string.
        if (error) {
            Logger2.error("PlayBack is OnError need reset first!");
        }

        return model.getOption(key, value);
    }

    public int getVideoHeight() {
        return (!(model == null || error || stopped || !fed) && isAdPlaying()) ? model.getVideoHeight() : 0;
    }

    public boolean pause(boolean immediately) {
        if (model == null) {
            Logger2.error("PlayBack is OnIdle need feed first!");
            return false;
        } else {
            if (error) {
                Logger2.error("PlayBack is OnError need reset first!");
                return false;
            }

            if (stopped) {
                Logger2.error("PlayBack is OnStop need reset first!");
                return false;
            }

            if (!fed) {
                Logger2.error("PlayBack is OnIdle need feed first!");
                return false;
            }

            // immediately records pauseTime and its whole seconds, e.g. 125999 ms gives "125", and
            // marks adPlayPending for resume(true) or reset to close; otherwise report 1 goes out
            // at once.
            if (immediately) {
                PingbackManager.getInstance().extraPingback.pauseTime = System.currentTimeMillis();
                PingbackManager.getInstance().extraPingback.pauseTimeSeconds = String.valueOf(PingbackManager.getInstance().extraPingback.pauseTime / 1000L);
                adPlayPending = true;
            } else {
                PingbackManager.getInstance().reportSpType(1);
            }

            // Set in both branches; heartbeats stay off until resume, jumpTo or reset clears it.
            pausePending = true;
            model.reset();
            return true;
        }
    }

    /**
     * Holds the instance lock for the whole call, so a second feed waits until the first returns.
     */
    public boolean feed(PlayerState movie) {
        synchronized (this) {
            // Stamped before any check, so even a rejected feed updates the base that startCost
            // and preparedDelay are measured from.
            PingbackManager.getInstance().resultPingback.feedTime = System.currentTimeMillis();

            if (movie == null) {
                Logger2.error("feed : MovieInfo is null");
                return false;
            }

            if (error) {
                Logger2.error("feed : PlayBack is OnError need reset first!");
                return false;
            }

            if (stopped) {
                Logger2.error("feed : PlayBack is OnStop need reset first!");
                return false;
            }

            // startNew begins a run and requires fed to be clear, that is, reset first; a
            // follow-up feed needs a fed run with a model and only decides whether the movie is
            // queued.
            if (movie.startNew) {
                if (fed) {
                    Logger2.error("feed : PlayBack is running need reset first!");
                    return false;
                }

                // A new run starts the result report afresh; playType is "1000", or "1003" for
                // streamType 5.
                PingbackManager.getInstance().resultPingback.reset();
                PingbackManager.getInstance().basePingback.playType = "1000";

                if (movie.streamType == 5) {
                    PingbackManager.getInstance().basePingback.playType = "1003";
                }
                if (movie.audioTrack.type == 1) {
                    // Arms the one-time report in reportSeekEnd for this run.
                    PingbackManager.getInstance().extraPingback.reportPending = true;
                }

                // The new taskId retires the previous run's callbacks before the model is created
                // or switched, so their late events are dropped.
                ++taskId;
                vrsReady = false;
                fed = true;
                // a live movie needs a LiveModel and any other movie needs a Model
                if (model != null
                        && ((movie.streamType == 5 && model.getClass() == Model.class)
                        || (movie.streamType != 5 && model.getClass() == LiveModel.class))) {
                    model.selectBitrate(taskId);
                    model = null;
                }
                // A model is built only when none exists or the old one was of the wrong class, so
                // consecutive vod runs reuse the same Model and its inner listener.
                if (model == null) {
                    if (movie.streamType == 5) {
                        createLiveModel();
                    } else {
                        createVodModel();
                    }
                }
            } else {
                if (!fed) {
                    Logger2.error("feed : PlayBack is OnIdle need feed first!");
                    return false;
                }

                if (model == null) {
                    Logger2.error("feed : model == null need feed first!");
                    return false;
                }

                // Queued when the movie is live or the model is a LiveModel; only a vod movie on a
                // vod Model clears the queue. Every accepted movie is still passed to switchStream
                // below.
                if (movie.streamType == 5) {
                    queuedInfo = movie;
                } else {
                    if (model.getClass() == LiveModel.class) {
                        queuedInfo = movie;
                    } else {
                        queuedInfo = null;
                    }
                }
            }

            // One cycle task per run: scheduled by the first accepted feed and cancelled by reset.
            if (cycleTask == null) {
                cycleTask = TaskManager2.getInstance().scheduleTask(new CycleTask());
                Logger2.warn("feed : cycleTask[Pingback] runningMovie ....");
            }

            if (model.isPlaying()) {
                // wait while the model is busy
                try {
                    while (model.isPlaying()) {
                        Thread.sleep(5L);
                    }
                } catch (Exception ex) {
                }
            }

            // Returns the model's result; every earlier rejection returns false.
            return model.switchStream(movie, taskId);
        }
    }

    /**
     * Gets buffer duration of top video stream.
     * @return The buffer duration of top video stream in millisecond.
     */
    public int getBufferLength() {
        // 0 unless the run is fed, free of error and stop, and the main stream plays.
        return (!(model == null || error || stopped || !fed) && isMainPlaying()) ? model.getBufferLength() : 0;
    }

    /**
     * Maps a type, event code and vod type onto an error number. For vodType 3 and 5, type 2 or -1
     * selects the second value and eventCode 2 overrides both; other vod types give 10 on a
     * LiveModel and otherwise 24, 27 or 23. Example: vodType 3, type 0, eventCode 2 gives 33;
     * vodType 5, type -1, eventCode 1 gives 26.
     */
    public int getErrorType(int type, int eventCode, int vodType) {
        int ret;

        switch (vodType) {
            case 3:
                ret = type != 2 && type != -1 ? 30 : 21;
                if (eventCode == 2) {
                    ret = 33;
                }
                break;
            case 5:
                ret = type != 2 && type != -1 ? 28 : 26;
                if (eventCode == 2) {
                    ret = 34;
                }
                break;
            default:
                if (model != null && model.getClass().equals(LiveModel.class)) {
                    ret = 10;
                } else {
                    if (type == 2 || type == -1) {
                        ret = 24;
                    } else {
                        if (eventCode == 2) {
                            ret = 27;
                        } else {
                            ret = 23;
                        }
                    }
                }
                break;
        }

        return ret;
    }

    /**
     * Waits for model.isPlaying to turn false before checking the run state, then handles the two
     * supported track values, "current" and "next"; any other value logs and returns false without
     * touching the flags.
     */
    public boolean jumpTo(int switchType, String track) {
        if (model == null) {
            Logger2.error("PlayBack is OnIdle need feed first!");
            return false;
        }

        if (model.isPlaying()) {
            try {
                while (model.isPlaying()) {
                    Thread.sleep(5L);
                }
            } catch (Exception ex) {
            }
        }

        if (error) {
            Logger2.error("PlayBack is OnError need reset first!");
            return false;
        }

        if (stopped) {
            Logger2.error("PlayBack is OnStop need reset first!");
            return false;
        }

        if (!fed) {
            Logger2.error("PlayBack is OnIdle need feed first!");
            return false;
        }

        if (model.isReady()) {
            Logger2.error("PlayBack is OnAD waiting AD play to end");
            return false;
        }

        switch (track) {
            case "current":
                PlayerState currentInfo = model.getCurrentInfo();
                if (currentInfo == null) {
                    Logger2.error("param is current but getCurrentInfo() is null");
                    return false;
                }

                // For "current", switchType is the target position in ms; the seek pingback takes
                // origin and target in whole seconds, with a negative target counted as 0, e.g.
                // position 61500 and target -200 give "61" and "0".
                PingbackManager.getInstance().basePingback.playRate = currentInfo.videoId;
                PingbackManager.getInstance().startPingback.startMode = "1";
                this.seeking = true;
                PingbackManager.getInstance().extraPingback.seekStartTime = System.currentTimeMillis();
                PingbackManager.getInstance().extraPingback.seekOrigin = String.valueOf(model.getCurrentPosition() / 1000);
                PingbackManager.getInstance().extraPingback.seekTarget = String.valueOf(Math.max(0, switchType) / 1000);
                // && binds tighter than ||, so the range is "0" for a target past a known duration
                // (not -1) or behind the current position, else "2". Example: position 60000 and
                // duration 120000 give "2" for 90000 and "0" for 30000 or 150000.
                if (model.getDuration() != -1 && switchType > model.getDuration() || switchType < model.getCurrentPosition()) {
                    PingbackManager.getInstance().extraPingback.seekRange = "0";
                } else {
                    PingbackManager.getInstance().extraPingback.seekRange = "2";
                }
                break;
            case "next":
                // A queued PlayerState is played on a new model of the matching class with the
                // unchanged taskId, so the new inner listener accepts its events; reportReset then
                // closes the open phases before the flags are cleared.
                if (queuedInfo != null) {
                    model.selectBitrate(taskId);

                    if (queuedInfo.streamType == 5) {
                        createLiveModel();
                    } else {
                        createVodModel();
                    }

                    queuedInfo.startNew = true;
                    model.switchStream(queuedInfo, taskId);
                    model.stop();

                    PingbackManager.getInstance().basePingback.playRate = queuedInfo.videoId;
                    PingbackManager.getInstance().startPingback.startMode = "2";
                    reportReset();
                    vrsReady = false;
                    seeking = false;
                    this.stopped = false;
                    adPlaying = false;
                    this.playing = false;
                    queuedInfo = null;
                } else {
                    // Without a queue, the model's own next PlayerState supplies the videoId; when
                    // it has none, the call fails before any flag changes.
                    PlayerState nextInfo = model.getNextInfo();
                    if (nextInfo == null) {
                        Logger2.error("param is next but getNextInfo() is null");
                        return false;
                    }

                    PingbackManager.getInstance().basePingback.playRate = nextInfo.videoId;
                    PingbackManager.getInstance().startPingback.startMode = "2";
                    reportReset();
                    this.vrsReady = false;
                    this.seeking = false;
                    this.stopped = false;
                    this.adPlaying = false;
                    this.playing = false;
                }
                break;
            default:
                Logger2.error("param not support : " + track);
                return false;
        }

        // Cleared after either accepted branch, once reportReset has read them.
        this.pausePending = false;
        this.buffering = false;
        return model.setOption(switchType, track);
    }

    public void setBitrate(int level) {
        if (model == null) {
            Logger2.error("PlayBack is OnIdle need feed first!");
            return;
        }

        if (error) {
            Logger2.error("PlayBack is OnError need reset first!");
            return;
        }

        if (stopped) {
            Logger2.error("PlayBack is OnStop need reset first!");
            return;
        }

        if (!fed) {
            Logger2.error("PlayBack is OnIdle need feed first!");
            return;
        }

        if (!vrsReady) {
            Logger2.error("PlayBack is not ready waiting for VRS");
            return;
        }

        if (model.isReady()) {
            Logger2.error("PlayBack is OnAD waiting AD play to end");
            return;
        }

        PlayerState info = model.getCurrentInfo();
        if (info == null)
            return;

        VideoInfo config = info.getCurrentVideoStream();
        if (config == null)
            return;

        // Level 0 marks autoBitrate "1" and any other level "0"; the current stream's hdr type and
        // frame rate are reused, so only the bitstream is requested anew.
        PingbackManager.getInstance().basePingback.autoBitrate = level == 0 ? "1" : "0";
        setBitrate(level, config.stream.hdr_type, config.stream.frame_rate);
    }

    public void setBitrate(int bitstream, int hdr, int fps) {
        if (model == null) {
            Logger2.error("PlayBack is OnIdle need feed first!");
            return;
        }

        if (error) {
            Logger2.error("PlayBack is OnError need reset first!");
            return;
        }

        if (stopped) {
            Logger2.error("PlayBack is OnStop need reset first!");
            return;
        }

        if (!fed) {
            Logger2.error("PlayBack is OnIdle need feed first!");
            return;
        }

        if (!vrsReady) {
            Logger2.error("PlayBack is not ready waiting for VRS");
            return;
        }

        if (model.isReady()) {
            Logger2.error("PlayBack is OnAD waiting AD play to end");
            return;
        }

        PlayerState info = model.getCurrentInfo();
        if (info == null)
            return;

        // A bitstream of 0 skips the search and calls model.release instead of selectBitrate.
        if (bitstream == 0) {
            model.release();
            return;
        }

        // The search relaxes one condition per pass: the requested fps, then 25 fps, each first
        // with the requested hdr and then with hdr -1; within each, an exact bitstream, then any
        // larger, then any smaller. Each pass keeps the first match in videoStreams.values()
        // order, not the nearest. Example: asking for 4 when only 2 and 8 exist with that hdr and
        // fps picks 8.
        VideoInfo config = null;
        // match bitstream, hdr & fps
        for (VideoInfo stream : info.videoStreams.values()) {
            if (stream.stream.hdr_type == hdr && stream.stream.frame_rate == fps && stream.stream.bitstream == bitstream) {
                config = stream;
                break;
            }
        }

        // retry & find match hdr, fps & bigger bitstream value
        if (config == null) {
            for (VideoInfo stream : info.videoStreams.values()) {
                if (stream.stream.hdr_type == hdr
                        && stream.stream.frame_rate == fps
                        && stream.stream.bitstream > bitstream) {
                    Logger2.debug("setBitrate [" + bitstream + "-" + hdr + "-" + fps
                            + "] no target stream change to -> [" + stream.stream.bitstream + "-" + stream.stream.hdr_type + "-" + stream.stream.frame_rate + "]");
                    config = stream;
                    break;
                }
            }
        }

        // retry & find match hdr, fps & smaller bitstream value
        if (config == null) {
            for (VideoInfo stream : info.videoStreams.values()) {
                if (stream.stream.hdr_type == hdr
                        && stream.stream.frame_rate == fps
                        && stream.stream.bitstream < bitstream) {
                    Logger2.debug("setBitrate [" + bitstream + "-" + hdr + "-" + fps
                            + "] no target stream change to -> [" + stream.stream.bitstream + "-" + stream.stream.hdr_type + "-" + stream.stream.frame_rate + "]");
                    config = stream;
                    break;
                }
            }
        }

        // retry & find match bitstream, hdr, and 25 fps
        if (config == null) {
            for (VideoInfo stream : info.videoStreams.values()) {
                if (stream.stream.hdr_type == hdr && stream.stream.frame_rate == 25 && stream.stream.bitstream == bitstream) {
                    config = stream;
                    break;
                }
            }
        }

        // retry & find match hdr, 25 fps & bigger bitstream value
        if (config == null) {
            for (VideoInfo stream : info.videoStreams.values()) {
                if (stream.stream.hdr_type == hdr
                        && stream.stream.frame_rate == 25
                        && stream.stream.bitstream > bitstream) {
                    Logger2.debug("setBitrate [" + bitstream + "-" + hdr + "-" + fps
                            + "] no target stream change to -> [" + stream.stream.bitstream + "-" + stream.stream.hdr_type + "-" + stream.stream.frame_rate + "]");
                    config = stream;
                    break;
                }
            }
        }

        // retry & find match hdr, 25 fps & smaller bitstream value
        if (config == null) {
            for (VideoInfo stream : info.videoStreams.values()) {
                if (stream.stream.hdr_type == hdr
                        && stream.stream.frame_rate == 25
                        && stream.stream.bitstream < bitstream) {
                    Logger2.debug("setBitrate [" + bitstream + "-" + hdr + "-" + fps
                            + "] no target stream change to -> [" + stream.stream.bitstream + "-" + stream.stream.hdr_type + "-" + stream.stream.frame_rate + "]");
                    config = stream;
                    break;
                }
            }
        }

        // retry & find match bitstream & fps without hdr
        if (config == null) {
            for (VideoInfo stream : info.videoStreams.values()) {
                if (stream.stream.hdr_type == -1 && stream.stream.frame_rate == fps && stream.stream.bitstream == bitstream) {
                    config = stream;
                    break;
                }
            }
        }

        // retry & find match fps without hdr & bigger bitstream value
        if (config == null) {
            for (VideoInfo stream : info.videoStreams.values()) {
                if (stream.stream.hdr_type == -1
                        && stream.stream.frame_rate == fps
                        && stream.stream.bitstream > bitstream) {
                    Logger2.debug("setBitrate [" + bitstream + "-" + hdr + "-" + fps
                            + "] no target stream change to -> [" + stream.stream.bitstream + "-" + stream.stream.hdr_type + "-" + stream.stream.frame_rate + "]");
                    config = stream;
                    break;
                }
            }
        }

        // retry & find match fps without hdr & smaller bitstream value
        if (config == null) {
            for (VideoInfo stream : info.videoStreams.values()) {
                if (stream.stream.hdr_type == -1
                        && stream.stream.frame_rate == fps
                        && stream.stream.bitstream < bitstream) {
                    Logger2.debug("setBitrate [" + bitstream + "-" + hdr + "-" + fps
                            + "] no target stream change to -> [" + stream.stream.bitstream + "-" + stream.stream.hdr_type + "-" + stream.stream.frame_rate + "]");
                    config = stream;
                    break;
                }
            }
        }

        // retry & find match bitstream & 25 fps without hdr
        if (config == null) {
            for (VideoInfo stream : info.videoStreams.values()) {
                if (stream.stream.hdr_type == -1 && stream.stream.frame_rate == 25 && stream.stream.bitstream == bitstream) {
                    config = stream;
                    break;
                }
            }
        }

        // retry & find match 25 fps without hdr & bigger bitstream value
        if (config == null) {
            for (VideoInfo stream : info.videoStreams.values()) {
                if (stream.stream.hdr_type == -1
                        && stream.stream.frame_rate == 25
                        && stream.stream.bitstream > bitstream) {
                    Logger2.debug("setBitrate [" + bitstream + "-" + hdr + "-" + fps
                            + "] no target stream change to -> [" + stream.stream.bitstream + "-" + stream.stream.hdr_type + "-" + stream.stream.frame_rate + "]");
                    config = stream;
                    break;
                }
            }
        }

        // retry & find match 25 fps without hdr & smaller bitstream value
        if (config == null) {
            for (VideoInfo stream : info.videoStreams.values()) {
                if (stream.stream.hdr_type == -1
                        && stream.stream.frame_rate == 25
                        && stream.stream.bitstream < bitstream) {
                    Logger2.debug("setBitrate [" + bitstream + "-" + hdr + "-" + fps
                            + "] no target stream change to -> [" + stream.stream.bitstream + "-" + stream.stream.hdr_type + "-" + stream.stream.frame_rate + "]");
                    config = stream;
                    break;
                }
            }
        }

        // When no pass matches, the request is logged and the model is not called.
        if (config == null) {
            Logger2.error("setBitrate ignored no target level");
            return;
        }

        // The model receives the chosen stream's bitrateId, not the requested bitstream.
        model.selectBitrate(config.bitrateId);
    }

    public boolean setPlaybackSpeed(float speed) {
        if (model == null) {
            Logger2.error("PlayBack is OnIdle need feed first!");
            return false;
        }

        if (error) {
            Logger2.error("PlayBack is OnError need reset first!");
            return false;
        }

        if (stopped) {
            Logger2.error("PlayBack is OnStop need reset first!");
            return false;
        }

        if (!fed) {
            Logger2.error("PlayBack is OnIdle need feed first!");
            return false;
        }

        if (model.isReady()) {
            Logger2.error("PlayBack is OnAD waiting AD play to end");
            return false;
        }

        // Speed is clamped to 0.5..2: 0.3 becomes 0.5, 3 becomes 2, and 1.25 passes unchanged.
        if (speed < 0.5) {
            speed = 0.5f;
        } else if (speed > 2) {
            speed = 2;
        }
        model.setPlaybackSpeed(speed);
        return true;
    }

    public void switchAudio(String uuid) {
        if (model == null) {
            Logger2.error("PlayBack is OnIdle need feed first!");
            return;
        }

        if (error) {
            Logger2.error("PlayBack is OnError need reset first!");
            return;
        }

        if (stopped) {
            Logger2.error("PlayBack is OnStop need reset first!");
            return;
        }

        if (!fed) {
            Logger2.error("PlayBack is OnIdle need feed first!");
            return;
        }

        if (!vrsReady) {
            Logger2.error("PlayBack is not ready waiting for VRS");
            return;
        }

        if (model.isReady()) {
            Logger2.error("PlayBack is OnAD waiting AD play to end");
            return;
        }

        PlayerState info = model.getCurrentInfo();
        if (info == null)
            return;

        // An unknown uuid is rejected here, so the model receives only uuids that getAudioInfo
        // finds in the current PlayerState.
        if (info.getAudioInfo(uuid) == null) {
            Logger2.error("switchAudio ignored no target level");
            return;
        }

        model.prepare(uuid);
    }

    public MctoPlayerError getError() {
        // The model's error is returned only while the error flag is set; after reset clears it
        // this gives null.
        return model == null ? null : (error ? model.getError() : null);
    }

    public boolean setMute(boolean enable) {
        if (model == null) {
            Logger2.error("PlayBack is OnIdle need feed first!");
            return false;
        }

        if (error) {
            Logger2.error("PlayBack is OnError need reset first!");
            return false;
        }

        if (stopped) {
            Logger2.error("PlayBack is OnStop need reset first!");
            return false;
        }

        if (!fed) {
            Logger2.error("PlayBack is OnIdle need feed first!");
            return false;
        }

        if (model.isReady()) {
            Logger2.error("PlayBack is OnAD waiting AD play to end");
            return false;
        }

        // Report 27 is sent before the model call, so it goes out whatever setMute returns.
        PingbackManager.getInstance().reportSpType(27);
        return model.setMute(enable);
    }

    public boolean setDisplay(SurfaceHolder surfaceHolder) {
        // Stored before any check, so even when the call returns false the next createVodModel or
        // createLiveModel binds this holder.
        this.surfaceHolder = surfaceHolder;
        if (model == null) {
            Logger2.debug("PlayBack is OnIdle setDisplay after feed is better!");
            return false;
        }

        if (model.isPlaying()) {
            // wait while the model is busy
            try {
                while (model.isPlaying()) {
                    Thread.sleep(5L);
                }
            } catch (Exception ex) {
            }
        }

        // Checked after the wait, so an error raised by a callback while waiting still rejects the
        // call.
        if (error) {
            Logger2.error("PlayBack is OnError need reset first!");
            return false;
        }

        return model.setSurfaceHolder(surfaceHolder);
    }

    /**
     * Unlike setDisplay it neither waits for isPlaying nor stores the surface for later models.
     */
    public void setSurface(Surface surface) {
        if (model == null) {
            Logger2.error("PlayBack is OnIdle need feed first!");
            return;
        }

        if (error) {
            Logger2.error("PlayBack is OnError need reset first!");
            return;
        }

        model.setSurface(surface);
    }

    public void reportInfo(String info1, String info2, String info3) {
        // Only info2 reaches a pingback, as puId; info1 and info3 are only logged.
        PingbackManager.getInstance().basePingback.puId = info2;
        PingbackManager.getInstance().reportSpType(7);
        Logger2.info("[" + info1 + ", " + info2 + ", " + info3 + "]");
    }

    /**
     * Static, so it updates the shared PingbackManager whether or not any MProxy is playing; the
     * base netType takes the same after code as netAfter.
     */
    public static void onNetworkChanged(NetworkType before, NetworkType after) {
        PingbackManager.getInstance().extraPingback.netBefore = String.valueOf(before.code);
        PingbackManager.getInstance().extraPingback.netAfter = String.valueOf(after.code);
        PingbackManager.getInstance().basePingback.netType = PingbackManager.getInstance().extraPingback.netAfter;
        PingbackManager.getInstance().reportSpType(42);
    }

    /** Task for reporting pingback requests. */
    private class CycleTask implements Task<Boolean> {
        @Override
        public void setRunning(boolean running) {
            // ignored
        }

        /**
         * Always true, so the loop in call ends only when the thread's interrupt flag is seen.
         */
        @Override
        public boolean isRunning() {
            return true;
        }

        /**
         * Loops every 10 ms but does its work at most once per second; lastTime starts at -1 so
         * the first pass acts at once. Each active pass advances the open result report and sends
         * one heartbeat while the main stream plays undisturbed.
         */
        @Override
        public Boolean call() {
            Thread.currentThread().setName("PingBack_Cycle");
            long lastTime = -1L;
            while (isRunning() && !Thread.interrupted()) {
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastTime >= 1000L) {
                    if (model != null) {
                        // While any stream plays and the result state is 1, subState counts
                        // passes; on the fifth, about five seconds in, the buffering count is
                        // copied to countText and reportFlushPlay closes the result report,
                        // setting subState back to 0.
                        if (playing || adPlaying) {
                            if (PingbackManager.getInstance().resultPingback.state == 1) {
                                PingbackManager.getInstance().resultPingback.subState++;
                                if (PingbackManager.getInstance().resultPingback.subState == 5) {
                                    PingbackManager.getInstance().resultPingback.countText = String.valueOf(PingbackManager.getInstance().resultPingback.count);
                                    reportFlushPlay();
                                }
                            }
                        }

                        // A heartbeat goes out only while the run is fed, without error, stop,
                        // seek, pending pause or buffering, and the main stream is playing.
                        if (fed && !error && !stopped && !seeking && !pausePending && !buffering && isMainPlaying()) {
                            PingbackManager.getInstance().heartbeatPingback.startMode = PingbackManager.getInstance().startPingback.startMode;
                            PingbackManager.getInstance().heartbeatPingback.url = PlayerConfig.getInstance().playUrl;
                            PingbackManager.getInstance().heartbeatPingback.speed = String.valueOf((int) (PlayerConfig.getInstance().playbackSpeed * 100f));

                            if (model.getCurrentInfo() != null && model.getCurrentInfo().getCurrentVideoStream() != null) {
                                VideoInfo config = model.getCurrentInfo().getCurrentVideoStream();
                                // streamDesc joins the level flag, hdr type and bitstream with
                                // underscores, e.g. logLevel 2, hdr -1 and bitstream 600 give
                                // "2_-1_600".
                                StringBuilder builder = new StringBuilder(config.logLevel == 2 ? "2" : "1");
                                builder.append("_");
                                builder.append(config.stream.hdr_type);
                                builder.append("_");
                                builder.append(config.stream.bitstream);
                                PingbackManager.getInstance().heartbeatPingback.streamDesc = builder.toString();
                                PingbackManager.getInstance().heartbeatPingback.vbr = String.valueOf(config.clientId / config.port);
                                PingbackManager.getInstance().heartbeatPingback.enabled = config.enabled ? "1" : "0";
                            }

                            PingbackManager.getInstance().heartbeatPingback.speedDesc = SpeedMgr.speedList();
                            PingbackManager.getInstance().heartbeatPingback.downloadSpeed = String.valueOf(SpeedMgr.averageSpeed());
                            PingbackManager.getInstance().heartbeatPingback.bufferLength = String.valueOf(model.getBufferLength());

                            // tickEvent is called before send; unless it returns -1, its value
                            // goes to the listener as event 44 with the current taskId.
                            int interval = PingbackManager.getInstance().tickEvent();
                            PingbackManager.getInstance().heartbeatPingback.send();
                            if (interval != -1) {
                                listener.stateChange(44, interval, taskId);
                            }
                        }
                    }
                    // Moves on every active pass, even when no model exists, so the one-second
                    // pacing holds.
                    lastTime = currentTime;
                }

                try {
                    // If the interrupt arrives during sleep, it clears the interrupt flag, so the
                    // flag is set again and the loop ends on its next check.
                    Thread.sleep(10L);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                    Thread.currentThread().interrupt();
                }
            }
            return true;
        }

        @Override
        public void cleanup() {
            // ignore
        }
    }
}
