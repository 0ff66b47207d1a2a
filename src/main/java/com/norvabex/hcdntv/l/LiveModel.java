/*
 * Adapts a live stream to the HcdnPlayer interface. Player calls become timestamped commands
 * queued on a LiveChecker. Callbacks from the decoder, loader, movie, ad and stream-buffer sources
 * become Android messages tagged with a task id, and dispatchMessage drops any message whose id
 * differs from the current taskId, so events from a superseded task never reach the listener.
 * notifyStatus and selectBitrate start a new task and clear the seek and bitrate history, the
 * stuck timer and the current TrackSwitch. Decoder START events rebuild that TrackSwitch, and
 * several getters check its isReady to choose between live and cached values. Seek and open
 * requests are throttled using the timestamps of the last ten calls.
 */
package com.norvabex.hcdntv.l;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.norvabex.base.StreamBuffer;
import com.norvabex.base.pingback.PingbackManager;
import com.norvabex.base.utils.Logger2;
import com.norvabex.hcdntv.CacheEntry;
import com.norvabex.hcdntv.HcdnPlayer;
import com.norvabex.hcdntv.PlaybackState;
import com.norvabex.hcdntv.PlayerState;
import com.norvabex.hcdntv.TrackSwitch;
import com.norvabex.hcdntv.ad.ADInfo;
import com.norvabex.hcdntv.msg.ADInfoCommand;
import com.norvabex.hcdntv.msg.AbsVidCommand;
import com.norvabex.hcdntv.msg.BaseCommand;
import com.norvabex.hcdntv.msg.BitrateCommand;
import com.norvabex.hcdntv.msg.EmptyCommand;
import com.norvabex.hcdntv.msg.ErrorCodeCommand;
import com.norvabex.hcdntv.msg.ErrorCommand;
import com.norvabex.hcdntv.msg.FlagCommand;
import com.norvabex.hcdntv.msg.FlagOnlyCommand;
import com.norvabex.hcdntv.msg.NoopCommand;
import com.norvabex.hcdntv.msg.PlayInfoCommand;
import com.norvabex.hcdntv.msg.ReadyCommand;
import com.norvabex.hcdntv.msg.SeekCommand2;
import com.norvabex.hcdntv.msg.SurfaceCommand;
import com.norvabex.hcdntv.msg.TimedCommand;
import com.norvabex.hcdntv.msg.TvLevelCommand;
import com.norvabex.hcdntv.msg.ValueCommand;
import com.norvabex.hcdntv.v.ErrorMgr;
import com.norvabex.hcdntv.video.model.StreamPosition;
import com.norvabex.livenet.StateChangeListener;
import com.norvabex.localserver.DecoderError;
import com.norvabex.localserver.KeyFrameInfo;
import com.norvabex.localserver.StreamState;
import com.norvabex.player.mcto.ErrorFactory;
import com.norvabex.player.mcto.MctoPlayerError;

import java.lang.ref.WeakReference;
import java.util.PriorityQueue;
import java.util.Queue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播类。
 */
public class LiveModel implements HcdnPlayer {
    /**
     * Message what codes, one per callback source; dispatchMessage switches on these first and
     * then on arg1 for the event type within that source.
     */
    private static final int DECODER_MSG = 101;
    private static final int LOADER_MSG = 104;
    private static final int MOVIE_MSG = 106;
    private static final int AD_MSG = 107;
    private static final int STREAM_BUFFER_MSG = 109;
    /**
     * Static, so lastError and the retry decisions of handleError are shared by every LiveModel
     * instance; getError and destroy read lastError from here.
     */
    private static ErrorMgr errorMgr = ErrorMgr.getInstance();
    /**
     * Volatile because the stream-buffer callback reads it on its own thread to stamp messages,
     * while notifyStatus, selectBitrate and switchStream replace it; dispatchMessage compares each
     * message's arg2 against it.
     */
    private volatile int taskId;

    /**
     * -1 means no stuck period is open; set at STUCK_ON, cleared at STUCK_OFF and whenever a new
     * task starts.
     */
    private long stuckStartTime = -1;

    /**
     * Null until the first decoder START event of a task; notifyStatus and selectBitrate set it
     * back to null, so getters fall back to cached values until a new switch is resolved.
     */
    private TrackSwitch source = null;

    /**
     * Timestamps of recent seeks. A PriorityQueue of Long yields the smallest, that is the oldest,
     * value on remove(), which is what setOption relies on to keep only the last ten.
     */
    private Queue<Long> seekTimes = new PriorityQueue<>();

    /**
     * Timestamps of recent open calls, kept to at most ten the same way and weighed by open to
     * refuse bursts.
     */
    private Queue<Long> bitrateTimes = new PriorityQueue<>();

    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs this LiveModel.
     */
    private MessageHandler handler = new MessageHandler(this);
    private LiveChecker checker;
    private StateChangeListener listener;
    /**
     * Handed to each BitrateCommand built in switchStream; movie events are always posted to the
     * handler rather than dispatched inline.
     */
    private StateChangeListener movieCallback = new StateChangeListener() {
        @Override
        public void stateChange(int type, Object data, int taskId) {
            Message message = Message.obtain();
            message.what = MOVIE_MSG;
            message.arg1 = type;
            message.arg2 = taskId;
            message.obj = data;
            handler.sendMessage(message);
        }
    };

    /**
     * Builds one callback per event source, each packing type, task id and payload into a Message,
     * and gives them with the holder to a new LiveChecker; the holder is not kept here.
     */
    public LiveModel(SurfaceHolder holder, StateChangeListener listener) {
        this.listener = listener;
        com.norvabex.localserver.StateChangeListener decoderListener = new com.norvabex.localserver.StateChangeListener() {
            @Override
            public void stateChange(int type, Object data, int taskId) {
                Message message = Message.obtain();
                message.what = DECODER_MSG;
                message.arg1 = type;
                message.arg2 = taskId;
                message.obj = data;
                // Already on the main thread: handle at once instead of posting
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    // Bypasses the handler queue, so this decoder event is handled synchronously,
                    // ahead of any messages already posted.
                    dispatchMessage(message);
                } else {
                    handler.sendMessage(message);
                }
            }
        };

        StateChangeListener loaderCallback = new StateChangeListener() {
            @Override
            public void stateChange(int type, Object data, int taskId) {
                Message message = Message.obtain();
                message.what = LOADER_MSG;
                message.arg1 = type;
                message.arg2 = taskId;
                message.obj = data;
                handler.sendMessage(message);
            }
        };

        StateChangeListener adCallback = new StateChangeListener() {
            @Override
            public void stateChange(int type, Object data, int taskId) {
                Message message = Message.obtain();
                message.what = AD_MSG;
                message.arg1 = type;
                message.arg2 = taskId;
                message.obj = data;
                handler.sendMessage(message);
            }
        };

        StreamBuffer.StateListener streamBufferCallback = new StreamBuffer.StateListener() {
            @Override
            public void stateChange(int type, Object data) {
                Message message = Message.obtain();
                message.what = STREAM_BUFFER_MSG;
                message.arg1 = type;
                // Stream buffer events always belong to the current task
                message.arg2 = LiveModel.this.taskId;
                message.obj = data;
                handler.sendMessage(message);
            }
        };

        checker = new LiveChecker(holder, adCallback, loaderCallback, decoderListener, streamBufferCallback);
    }

    @Override
    public void stop() {
        // Stop carries an extra true flag only while a track switch is known but not yet ready; in
        // both cases the listener then receives event 34 with value 2.
        if (source != null && !source.isReady()) {
            checker.putCommand(new FlagOnlyCommand(14, System.currentTimeMillis(), 1, true));
        } else {
            checker.putCommand(new FlagOnlyCommand(14, System.currentTimeMillis(), 1));
        }
        if (listener != null) {
            listener.stateChange(34, 2, taskId);
        }
    }

    @Override
    public void reset() {
        checker.putCommand(new TimedCommand(13, System.currentTimeMillis(), 1));
        if (listener != null) {
            listener.stateChange(34, 3, taskId);
        }
    }

    @Override
    public int getDuration() {
        // Reports the buffered duration only once a ready switch exists; -1 otherwise, including
        // before the first START event of a task.
        if (source != null && source.isReady()) {
            return (int) checker.getBufferedDuration();
        }
        return -1;
    }

    @Override
    public int getCurrentPosition() {
        // Live position once the switch is ready, otherwise the checker's cached time; the long is
        // narrowed to int by the cast.
        return (int) (source != null && source.isReady() ? checker.getLastPosition() : checker.getCachedTime());
    }

    @Override
    public int getVideoHeight() {
        return -1;
    }

    @Override
    public int getBufferLength() {
        return checker.getVideoState();
    }

    @Override
    public boolean setMute(boolean mute) {
        return false;
    }

    @Override
    public boolean seekTo(int sec) {
        return false;
    }

    @Override
    public MctoPlayerError getError() {
        return errorMgr.lastError;
    }

    @Override
    public PlayerState getCurrentInfo() {
        return checker.getCurrentMovie();
    }

    @Override
    public PlayerState getNextInfo() {
        return null;
    }

    @Override
    public ADInfo getAdInfo() {
        return checker.getAdInfo();
    }

    @Override
    public int getState() {
        // Remaining time in whole seconds: stream status minus current position, clamped at 0
        // before dividing. Example: status 15000 and position 3500 give 11500, then 11500 / 1000 =
        // 11; a position past the status gives 0.
        if (source != null && source.isReady() && checker.isAdPlaying()) {
            return Math.max(0,
                    this.checker.getStreamStatus(this.source.toTrack.getStreamId()) - (int) checker.getPosition()) / 1000;
        }
        return 0;
    }

    @Override
    public boolean isPlaying() {
        return checker.isResetting();
    }

    @Override
    public boolean isReady() {
        return checker.isAdPlaying();
    }

    @Override
    public void destroy() {
        // Chooses a recovery from the business code of the last error. Code 2 queues the same
        // BitrateCommand plus FlagOnlyCommand pair that the movie-error retry path uses; the next
        // group seeks to the current position; 5 to 7 queue an EmptyCommand; any other code does
        // nothing.
        switch (errorMgr.lastError.business) {
            case 2:
                checker.putCommand(new BitrateCommand(1, System.currentTimeMillis(), 1, taskId));
                checker.putCommand(new FlagOnlyCommand(14, System.currentTimeMillis(), 1));
                break;
            case 32:
            case 33:
            case 37:
            case 2147483646:
            case 2147483647:
                // getCurrentPosition can return a negative value, so it is clamped at 0 before
                // building the seek target.
                int time = Math.max(0, this.getCurrentPosition());
                StreamPosition position = new StreamPosition();
                position.time = time;
                SeekCommand2 command = new SeekCommand2(3, System.currentTimeMillis(), 1, position, "current");
                checker.putCommand(command);
                break;
            case 5:
            case 6:
            case 7:
                checker.putCommand(new EmptyCommand(16, System.currentTimeMillis(), 1));
                break;
            default:
                break;
        }
    }

    @Override
    public void release() {
    }

    @Override
    public boolean isBuffering() {
        // Queues a command on every call and returns true in every case, so each poll adds another
        // command to the checker.
        checker.putCommand(new NoopCommand(8, System.currentTimeMillis(), 1));
        return true;
    }

    @Override
    public TrackSwitch getTrackSwitch() {
        return this.source;
    }


    @Override
    public String getOption(int optionId, String key) {
        // Only option 19 produces data; 10 and 17 only log, and every other id returns an empty
        // string.
        switch (optionId) {
            case 10:
                Logger2.info("invoke AdCommand.InvokeCommand.STOP_PAUSE_AD");
                return "";
            case 17:
                Logger2.info("invoke AdCommand.InvokeCommand.MUTUAL_AD");
                return "";
            case 19:
                try {
                    // The key must be JSON with an ad_id string; a parse failure or a missing
                    // ad_id is caught below and yields an empty string.
                    JSONObject inputJson = new JSONObject(key);
                    String adId = inputJson.getString("ad_id");
                    JSONObject json = new JSONObject();
                    if ((source != null) && source.isReady()
                            && adId.equals(source.toTrack.getStreamId().split("_")[0])) {
                        json.put("playtime", checker.getLastPosition());
                        json.put("duration", checker.getTimeFor(Integer.parseInt(adId)));
                    }
                    // With no ready switch or no matching ad this is an empty JSON object, not an
                    // empty string.
                    return json.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return "";
            default:
                return "";
        }
    }

    /**
     * Runs on the handler's thread, or inline for decoder events raised on the main thread. The
     * task-id check comes first so that stale events cannot change source, the stuck timer or the
     * checker.
     */
    private void dispatchMessage(Message msg) {
        if (msg.arg2 != taskId) { // If not the current task, skip this message
            Logger2.warn("not one task -> current taskID:" + taskId + " thread taskID:" + msg.arg2);
            return;
        }
        switch (msg.what) {
            case DECODER_MSG:
                Logger2.info("Message : DecoderMsg, msg.arg1 ：" + msg.arg1);
                switch (msg.arg1) {
                    case 1:
                        // Decoder READY is forwarded to the listener as event 2 with the stream
                        // state.
                        StreamState state = (StreamState) msg.obj;
                        Logger2.info("[ DemuxerState.READY - " + state.describeState() + " ]");
                        listener.stateChange(2, state, msg.arg2);
                        break;
                    case 2:
                        StreamState startState = (StreamState) msg.obj;
                        Logger2.info("[ DemuxerState.START - " + startState.describeState() + " ]");
                        // Combines the previous switch with the new start state; the resulting
                        // streamType selects which ad start/complete commands are queued below.
                        source = PlaybackState.resolveTransition(source, startState);
                        Logger2.info("switchType" + source.describe());
                        switch (source.streamType) {
                            // Type 2 only starts the new ad; type 5 completes the previous ad and
                            // starts the next; type 6 completes the previous ad and also queues a
                            // ReadyCommand. Other types queue nothing, but the listener still
                            // receives event 3.
                            case 2:
                                ADInfoCommand adStartCommand = new ADInfoCommand(
                                        27, System.currentTimeMillis(), 1, "playADStart",
                                        msg.arg2);
                                adStartCommand.adResource = source.toTrack.getStreamId();
                                checker.putCommand(adStartCommand);
                                break;
                            case 5:
                                ADInfoCommand prevAdCompleteCommand = new ADInfoCommand(
                                        27, System.currentTimeMillis(), 1, "playADComplete",
                                        msg.arg2);
                                prevAdCompleteCommand.adResource = source.fromTrack.getStreamId();
                                checker.putCommand(prevAdCompleteCommand);
                                ADInfoCommand nextAdStartCommand = new ADInfoCommand(
                                        27, System.currentTimeMillis(), 1, "playADStart",
                                        msg.arg2);
                                nextAdStartCommand.adResource = source.toTrack.getStreamId();
                                checker.putCommand(nextAdStartCommand);
                                break;
                            case 6:
                                ADInfoCommand adCompleteCommand = new ADInfoCommand(
                                        27, System.currentTimeMillis(), 1, "playADComplete",
                                        msg.arg2);
                                adCompleteCommand.adResource = source.fromTrack.getStreamId();
                                checker.putCommand(adCompleteCommand);
                                checker.putCommand(
                                        new ReadyCommand(7, System.currentTimeMillis(), 1));
                                break;
                        }
                        listener.stateChange(3, null, msg.arg2);
                        break;
                    case 3:
                        Logger2.info("[ DemuxerState.STUCK_ON ]");
                        // Records the start time so STUCK_OFF can log how long playback stalled;
                        // audio is muted for the duration of the stall.
                        stuckStartTime = System.currentTimeMillis();
                        checker.setMuted(true);
                        listener.stateChange(4, null, msg.arg2);
                        break;
                    case 4:
                        Logger2.info("[ DemuxerState.STUCK_OFF ]");
                        // Guards against a STUCK_OFF with no matching STUCK_ON in this task, which
                        // would otherwise log a duration measured from -1.
                        if (stuckStartTime != -1) {
                            Logger2.info(
                                    "  StuckDuration : " + (System.currentTimeMillis() - stuckStartTime));
                            stuckStartTime = -1;
                        }
                        checker.setMuted(false);
                        listener.stateChange(5, null, msg.arg2);
                        break;
                    case 7:
                        DecoderError error = (DecoderError) msg.obj;
                        MctoPlayerError errorType;
                        // The two DRM details map to fixed error codes with the same
                        // decryption-failure message; any other decoder error keeps its own
                        // fields.
                        if (DecoderError.Detail.CHINA_DRM.equals(error.detail)) {
                            errorType = ErrorFactory.createMctoError(37,
                                    0, "706", "解密数据失败", error.data);
                        } else if (DecoderError.Detail.INTERTRUST_DRM.equals(error.detail)) {
                            errorType = ErrorFactory.createMctoError(33, 0, "16",
                                    "解密数据失败", error.data);
                        } else {
                            errorType = ErrorFactory.createMctoError(error.errorType, error.business,
                                    error.detail, error.message, error.data);
                        }

                        // The error-code command is queued before deciding whether to fire or
                        // retry, so both paths see it.
                        checker.putCommand(
                                new ErrorCodeCommand(30, System.currentTimeMillis(), 1,
                                        msg.arg2));
                        // The error payload is expected to be an array of movie state, ad state
                        // and key-frame info, in that order.
                        Object[] objects = (Object[]) error.data;
                        StreamState movieState = (StreamState) objects[0];
                        StreamState adState = (StreamState) objects[1];
                        KeyFrameInfo retryInfo = (KeyFrameInfo) objects[2];
                        // An idle movie state means the movie itself failed: handleError decides
                        // whether to report it or retry from the key-frame position. Otherwise the
                        // failure is treated as an ad error and the ad is skipped.
                        if (movieState.isIdle()) {
                            Logger2.info("[ DemuxerState.ERROR - Movie Error]");
                            if (errorMgr.handleError(errorType)) {
                                Logger2.info("  fire Error - " + errorType.toString());
                                listener.stateChange(6, errorMgr.lastError, msg.arg2);
                            } else {
                                StreamPosition info = new StreamPosition(retryInfo);
                                checker.putCommand(new ErrorCommand(4, System.currentTimeMillis(), 1, info,
                                        4));
                            }
                        } else {
                            Logger2.info("[ DemuxerState.ERROR - AD Error ]");
                            checker.putCommand(
                                    new NoopCommand(8, System.currentTimeMillis(), 1));
                        }
                        break;
                }
                break;
            case LOADER_MSG:
                Logger2.info("Message : LoaderMsg");
                switch (msg.arg1) {
                    case 401:
                        Logger2.info(" Info : error");
                        MctoPlayerError mctoError = (MctoPlayerError) msg.obj;
                        // Only business codes 17 and 18 are acted on; both first send a load
                        // session pingback with fixed code and type values.
                        switch (mctoError.business) {
                            case 17:
                                PingbackManager.getInstance().loadPingback.code = "0";
                                PingbackManager.getInstance().loadPingback.type = "3";
                                PingbackManager.getInstance().sendSession();
                                Logger2.info("   type : AD dispatch");
                                Logger2.info("    remove AD");
                                checker.putCommand(new EmptyCommand(16, System.currentTimeMillis(), 1));
                                break;
                            case 18:
                                PingbackManager.getInstance().loadPingback.code = "0";
                                PingbackManager.getInstance().loadPingback.type = "3";
                                PingbackManager.getInstance().sendSession();
                                Logger2.error("   type : AD loading");
                                // With no ad time remaining the ad is dropped; otherwise a
                                // loadADError command carrying the current switch is queued so the
                                // ad can be reloaded.
                                if (checker.getAdState() <= 0) {
                                    Logger2.info("    remove AD");
                                    checker.putCommand(new NoopCommand(8, System.currentTimeMillis(), 1));
                                } else {
                                    Logger2.info("    reload AD - remain time : " + checker.getAdState());
                                    if (taskId == msg.arg2) {
                                        ADInfoCommand loadErrorCommand = new ADInfoCommand(27,
                                                System.currentTimeMillis(), 1, "loadADError", msg.arg2);
                                        loadErrorCommand.adResource = source;
                                        checker.putCommand(loadErrorCommand);
                                    }
                                }
                                // Queued on both branches, after the drop or reload command.
                                checker.putCommand(new EmptyCommand(16, System.currentTimeMillis(), 1));
                                break;
                            default:
                                break;
                        }
                        break;
                    case 101:
                        // The loader can hand over a ready-made command, which is forwarded to the
                        // checker unchanged.
                        checker.putCommand((BaseCommand) (msg.obj));
                        break;
                    default:
                        break;
                }
                break;
            case MOVIE_MSG:
                Logger2.info("Message : MovieMsg");
                switch (msg.arg1) {
                    case 901:
                        MctoPlayerError loadMoviePlayerError = (MctoPlayerError) msg.obj;
                        Logger2.info("   type : movie loading");
                        // When handleError refuses a retry the error is reported; otherwise
                        // loading is retried with a default StreamPosition.
                        if (errorMgr.handleError(loadMoviePlayerError)) {
                            listener.stateChange(6, errorMgr.lastError, msg.arg2);
                        } else {
                            Logger2.info("    retry load");
                            StreamPosition position = new StreamPosition();
                            checker.putCommand(new ErrorCommand(4,
                                    System.currentTimeMillis(), 1, position, 1));
                        }
                        break;
                    case 906:
                        ValueCommand cb = new ValueCommand(34,
                                System.currentTimeMillis(), 1, (Integer) msg.obj);
                        checker.putCommand(cb);
                        break;
                    case 801:
                        TvLevelCommand tvlevel = new TvLevelCommand(33, System.currentTimeMillis(), 1,
                                (CacheEntry) msg.obj);
                        checker.putCommand(tvlevel);
                        break;
                    case 701:
                        Logger2.info(" Info : dashReady");
                        PlayInfoCommand command = new PlayInfoCommand(2, System.currentTimeMillis(),
                                1, (PlayerState) msg.obj);
                        checker.putCommand(command);
                        break;
                    case 606:
                        Logger2.info(" Info : videoInfoPrepared Current");
                        listener.stateChange(1, null, msg.arg2);
                        break;
                    case 601:
                        Logger2.info(" Info : MovieState.error");
                        MctoPlayerError errorType = (MctoPlayerError) msg.obj;
                        switch (errorType.business) {
                            case 2:
                                Logger2.info("   errorType : REQUEST_VRS" + errorType.toString());
                                Logger2.info("   is current");
                                // Business code 2 retries by queuing a BitrateCommand then a
                                // FlagOnlyCommand, unless handleError says to report the error.
                                if (errorMgr.handleError(errorType)) {
                                    Logger2.info("    check error fail， fire Error call back");
                                    listener.stateChange(6, errorType,
                                            msg.arg2);
                                } else {
                                    Logger2.info("    check error pass， retry vrs request");
                                    checker.putCommand(new BitrateCommand(1,
                                            System.currentTimeMillis(), 1, msg.arg2));
                                    checker.putCommand(
                                            new FlagOnlyCommand(14, System.currentTimeMillis(), 1));
                                }
                                break;
                            case 3:
                                Logger2.error("   errorType : LIVE_BOSS_AUTH & auth error " + errorType.toString());
                                // Code 3 is always reported to the listener, with no retry.
                                listener.stateChange(6, errorType,
                                        msg.arg2);
                                break;
                            default:
                                Logger2.error("   errorType : " + errorType.toString());
                                break;
                        }
                        break;
                }
                break;
            case AD_MSG:
                Logger2.info("Message : ADMsg");
                switch (msg.arg1) {
                    case 100:
                    case 101:
                        // Ad events 100 and 101 carry an ADInfoCommand that is forwarded as is; a
                        // null payload is ignored.
                        if (msg.obj != null) {
                            checker.putCommand((ADInfoCommand) msg.obj);
                        }
                        break;
                    default:
                        break;
                }
                break;

            case STREAM_BUFFER_MSG:
                Logger2.info("Message : StreamBufferMsg");
                // Only allocation failure is handled; any other stream-buffer event type is
                // ignored after logging.
                if (msg.arg1 == StreamBuffer.ALLOC_FAIL_CODE) {
                    checker.putCommand(new ErrorCodeCommand(30,
                            System.currentTimeMillis(), 1, msg.arg2));
                    Logger2.error("[ StreamBuffer.OOM - " + msg.obj + "]");
                    MctoPlayerError mctoPlayerError = ErrorFactory.createMctoError(8,
                            0, "1", "系统无可用内存，导致内存分配失败,OOM", null);
                    Logger2.info("  fire Error - " + mctoPlayerError.toString());
                    listener.stateChange(6, mctoPlayerError,
                            msg.arg2);
                }
                break;
        }
    }

    @Override
    public void notifyStatus(boolean reset, int taskId) {
        // Setting taskId first means events still queued under the old id are dropped by
        // dispatchMessage. Unlike selectBitrate, the command here is queued with putCommand, and
        // no listener event is sent.
        this.taskId = taskId;
        checker.putCommand(new FlagCommand(20, System.currentTimeMillis(), 1, false,
                reset, taskId));
        bitrateTimes.clear();
        seekTimes.clear();
        errorMgr.clearStateError();
        stuckStartTime = -1;
        source = null;
    }

    @Override
    public void selectBitrate(int taskId) {
        this.taskId = taskId;
        // Uses sendCommand rather than putCommand, and reports event 34 with value 4 after
        // clearing the same per-task state as notifyStatus.
        checker.sendCommand(new FlagCommand(20, System.currentTimeMillis(), 1, true, true,
                taskId));
        bitrateTimes.clear();
        seekTimes.clear();
        errorMgr.clearStateError();
        stuckStartTime = -1;
        source = null;
        if (listener != null) {
            listener.stateChange(34, 4, taskId);
        }
    }

    @Override
    public boolean switchStream(PlayerState _info, int taskId) {
        // Every path returns true. Only speed 5 with a cache is accepted, and taskId changes only
        // then.
        if (_info.speed != 5) {
            Logger2.warn("feed ：LiveModel not support movieType ：" + _info.speed);
            return true;
        }
        if (!_info.hasCache) {
            Logger2.warn("feed ：LiveModel not support next movie");
            return true;
        }
        this.taskId = taskId;
        checker.putCommand(new BitrateCommand(1, System.currentTimeMillis(), 1,
                _info, _info.hasCache, movieCallback, taskId));
        return true;
    }

    @Override
    public boolean setOption(int opt, String parm) {
        long nowTime = System.currentTimeMillis();
        long seekInterval = 0;
        // Weighs each recent seek by its age: 1 if at least 2000 ms old, 3 if 1000 to 1999 ms, 6
        // if newer.
        for (Long start : seekTimes) {
            seekInterval += ((nowTime - start) >= 2000 ? 1 : ((nowTime - start) >= 1000 ? 3 : 6));
        }
        StreamPosition position = new StreamPosition();
        // -11 selects the initial start marker instead of a time; any other value is used as the
        // seek time.
        if (opt == -11)
            position.type = "INIT_START";
        else
            position.time = opt;
        BaseCommand command = new SeekCommand2(3, System.currentTimeMillis(), 1, position,
                "current");
        command.hasExpiry = true;
        // With no seek history the command never expires; otherwise it expires weight × 20 ms from
        // now. Example: earlier seeks 500 ms and 1500 ms ago weigh 6 + 3 = 9, so this one expires
        // 180 ms later.
        command.expireTime = (seekInterval == 0) ? (-1) : (nowTime + (seekInterval * 20));
        checker.putCommand(command);

        // Keeps at most ten timestamps by dropping the oldest before adding the new one.
        if (seekTimes.size() >= 10) {
            seekTimes.remove();
        }
        seekTimes.add(nowTime);
        return true;
    }

    @Override
    public boolean setDataSource(String source) {
        return false;
    }

    @Override
    public boolean prepare(String vid) {
        return false;
    }

    @Override
    public boolean open(String vid) {
        long nowTime = System.currentTimeMillis();
        int intervalSum = 0;
        // Same age weights as setOption. Example: two opens within the last second sum to 12,
        // above 10, so the request is refused; one within the second plus three older than 2000 ms
        // sum to 9 and pass.
        for (Long timeItem : bitrateTimes) {
            if ((nowTime - timeItem) >= 2000) {
                intervalSum++;
            } else if ((nowTime - timeItem) >= 1000) {
                intervalSum += 3;
            } else {
                intervalSum += 6;
            }
        }
        if (intervalSum > 10) {
            Logger2.warn("setBitrate to " + vid + " deny interval rate : " + intervalSum);
            // A refused request is neither queued nor recorded, so refusals do not extend the
            // throttling.
            return false;
        }
        AbsVidCommand command = new AbsVidCommand(9, System.currentTimeMillis(), 1, false,
                vid);
        checker.putCommand(command);

        // Same ten-entry cap as the seek history, evicting the oldest timestamp.
        if (bitrateTimes.size() >= 10) {
            bitrateTimes.remove();
        }
        bitrateTimes.add(nowTime);

        return true;
    }

    @Override
    public boolean setSurfaceHolder(SurfaceHolder surfaceHolder) {
        Logger2.info(" Holder " + surfaceHolder);
        // setSurfaceHolder and setSurface both queue a type 12 SurfaceCommand, differing only in
        // the object they carry.
        SurfaceCommand surfaceCommand = new SurfaceCommand(12, System.currentTimeMillis(), 1,
                surfaceHolder);
        checker.putCommand(surfaceCommand);
        return true;
    }

    @Override
    public boolean setSurface(Surface surface) {
        Logger2.info(" Surface " + surface);

        SurfaceCommand surfaceCommand = new SurfaceCommand(12, System.currentTimeMillis(), 1,
                surface);
        checker.putCommand(surfaceCommand);
        return true;
    }

    @Override
    public void setPlaybackSpeed(float rate) {

    }

    /**
     * Holds the model weakly so queued messages do not keep it alive; messages arriving after it
     * has been collected are dropped.
     */
    private static class MessageHandler extends Handler {
        WeakReference<LiveModel> modelWeakReference;

        MessageHandler(LiveModel model) {
            modelWeakReference = new WeakReference<>(model);
        }

        @Override
        public void handleMessage(Message msg) {
            LiveModel model = modelWeakReference.get();
            if (model != null) {
                model.dispatchMessage(msg);
            }
        }
    }

}
