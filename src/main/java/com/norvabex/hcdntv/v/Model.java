/*
 * Implements the HcdnPlayer API by turning each call into a command queued on a single Checker,
 * and by routing events from the checker, decoder, loader, ad, bitrate and stream-buffer
 * components back through Android Messages. Each event becomes a Message whose what names its
 * source, arg1 its state code and arg2 the task id it belongs to. dispatchMessage drops events
 * from stale task ids, then answers the rest with more commands, pingbacks or callbacks to the app
 * listener. The task id, the current track switch, the stuck timer and the seek and bitrate
 * histories are shared between the API methods and that dispatch path. notifyStatus, selectBitrate
 * and switchStream set the task id before issuing work for a new task, so later events of the old
 * task are ignored.
 */
package com.norvabex.hcdntv.v;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.norvabex.abs.key.KeyInfo;
import com.norvabex.base.PlayerConfig;
import com.norvabex.base.StreamBuffer;
import com.norvabex.base.pingback.PingbackManager;
import com.norvabex.base.utils.Logger2;
import com.norvabex.base.utils.StringUtils2;
import com.norvabex.hcdntv.HcdnPlayer;
import com.norvabex.hcdntv.PlaybackState;
import com.norvabex.hcdntv.PlayerState;
import com.norvabex.hcdntv.TrackSwitch;
import com.norvabex.hcdntv.ad.ADInfo;
import com.norvabex.hcdntv.msg.ADInfoCommand;
import com.norvabex.hcdntv.msg.AbsVidCommand;
import com.norvabex.hcdntv.msg.AudioIdCommand;
import com.norvabex.hcdntv.msg.BareCommand;
import com.norvabex.hcdntv.msg.BaseCommand;
import com.norvabex.hcdntv.msg.BitrateCommand;
import com.norvabex.hcdntv.msg.EmptyCommand;
import com.norvabex.hcdntv.msg.MarkerCommand;
import com.norvabex.hcdntv.msg.ErrorCodeCommand;
import com.norvabex.hcdntv.msg.ErrorCommand;
import com.norvabex.hcdntv.msg.FilterModeCommand;
import com.norvabex.hcdntv.msg.FlagCommand;
import com.norvabex.hcdntv.msg.FlagOnlyCommand;
import com.norvabex.hcdntv.msg.LanguageCommand;
import com.norvabex.hcdntv.msg.NoopCommand;
import com.norvabex.hcdntv.msg.PlayInfoCommand;
import com.norvabex.hcdntv.msg.PlayRateCommand;
import com.norvabex.hcdntv.msg.ReadyCommand;
import com.norvabex.hcdntv.msg.SeekCommand2;
import com.norvabex.hcdntv.msg.StatusCommand;
import com.norvabex.hcdntv.msg.SurfaceCommand;
import com.norvabex.hcdntv.msg.TextCommand;
import com.norvabex.hcdntv.msg.TimedCommand;
import com.norvabex.hcdntv.video.model.StreamPosition;
import com.norvabex.hcdntv.video.model.TaskInfo2;
import com.norvabex.hcdntv.v.m.subtitle.CaptionProxy;
import com.norvabex.hcdntv.hls.tsStream.MovieLoadInfo;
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
 * Most methods here only enqueue a command and return true at once, so a true result means the
 * command was queued, not that it took effect. open is the one boolean method that can return
 * false, when it throttles rapid bitrate changes.
 */
public class Model implements HcdnPlayer {
    /**
     * Values of Message.what that identify which component raised an event. dispatchMessage
     * switches on them, and MSG_CHECKER and MSG_DECODER share one branch with a common set of arg1
     * codes.
     */
    private static final int MSG_DECODER = 101;
    private static final int MSG_LOADER = 104;
    private static final int MSG_ABS = 105;
    private static final int MSG_MOVIE = 106;
    private static final int MSG_AD = 107;
    private static final int MSG_CHECKER = 108;
    private static final int MSG_STREAM_BUFFER = 109;
    /**
     * Static and taken from getInstance, so every Model instance shares one ErrorMgr. Its
     * lastError drives destroy() and the error callbacks, and its hasStateError gates bitrate
     * events in the MSG_ABS branch.
     */
    private static ErrorMgr errorMgr = ErrorMgr.getInstance();
    /**
     * Receives every command this class issues through putCommand. selectBitrate is the one caller
     * that uses release instead.
     */
    private Checker checker;
    /**
     * Volatile because API calls write it while listener callbacks on other threads read it.
     * streamBufferListener copies it into arg2 when it fires, and dispatchMessage compares every
     * message's arg2 against it.
     */
    private volatile int taskId;

    /**
     * App-facing callback. Every call to it in this class is made from dispatchMessage with a
     * numeric event code and the message's task id.
     */
    private StateChangeListener listener;
    /**
     * Start time in milliseconds of the current stuck period, or -1 while none is open. STUCK_ON
     * sets it, and STUCK_OFF uses and clears it.
     */
    private long stuckStartTime = -1;
    /**
     * Latest transition returned by PlaybackState.resolveTransition on a demuxer start. It is null
     * before the first start of a task and after a stop or movie switch, and the getters then fall
     * back to movie values.
     */
    private TrackSwitch currentSwitch = null;

    // Recent call times of "seekTo" and "setBitrate".
    private Queue<Long> seekHistory = new PriorityQueue<>();
    /**
     * A PriorityQueue of timestamps keeps the smallest, and so the oldest, at its head. remove()
     * therefore discards the oldest entry when a history reaches its cap of 10.
     */
    private Queue<Long> bitrateHistory = new PriorityQueue<>();

    /**
     * Constructor of {@code Model}.
     *
     * @param holder The holder for rendering
     * @param listener The listener for playback
     */
    public Model(SurfaceHolder holder, StateChangeListener listener) {
        // The handler and liveListener field initializers run before this body even though they
        // are declared at the end of the class, so handler already exists when the listeners below
        // are created. MessageHandler uses Handler's no-argument constructor, which binds to the
        // Looper of the constructing thread, so the constructor needs a thread with a Looper, and
        // posted events are handled on that thread.
        this.listener = listener;

        // Written fully qualified because the localserver package declares its own
        // StateChangeListener, distinct from the livenet one imported at the top.
        com.norvabex.localserver.StateChangeListener decoderListener =
                new com.norvabex.localserver.StateChangeListener() {
                    @Override
                    public void stateChange(int stat, Object info, int taskId) {
                        Message msg = Message.obtain();
                        msg.what = MSG_DECODER;
                        msg.arg1 = stat;
                        msg.arg2 = taskId;
                        msg.obj = info;

                        // On the main thread the decoder event is handled synchronously, before
                        // stateChange returns, so it can run ahead of messages already queued.
                        // From any other thread it is queued on handler like every other source.
                        if (Looper.getMainLooper() == Looper.myLooper()) {
                            dispatchMessage(msg);
                        } else {
                            handler.sendMessage(msg);
                        }
                    }
                };

        // This listener and the three below it always post to handler, even when called on the
        // main thread, so their events are handled in queue order.
        StateChangeListener loaderListener = new StateChangeListener() {
            @Override
            public void stateChange(int stat, Object info, int taskId) {
                Message msg = Message.obtain();
                msg.what = MSG_LOADER;
                msg.arg1 = stat;
                msg.arg2 = taskId;
                msg.obj = info;
                handler.sendMessage(msg);
            }
        };

        StateChangeListener absListener = new StateChangeListener() {
            @Override
            public void stateChange(int stat, Object info, int taskId) {
                Message msg = Message.obtain();
                msg.what = MSG_ABS;
                msg.arg1 = stat;
                msg.arg2 = taskId;
                msg.obj = info;
                handler.sendMessage(msg);
            }
        };

        StateChangeListener admListener = new StateChangeListener() {
            @Override
            public void stateChange(int stat, Object info, int taskId) {
                Message msg = Message.obtain();
                msg.what = MSG_AD;
                msg.arg1 = stat;
                msg.arg2 = taskId;
                msg.obj = info;
                handler.sendMessage(msg);
            }
        };

        StateChangeListener checkerListener = new StateChangeListener() {
            @Override
            public void stateChange(int stat, Object info, int taskId) {
                Message msg = Message.obtain();
                msg.what = MSG_CHECKER;
                msg.arg1 = stat;
                msg.arg2 = taskId;
                msg.obj = info;
                handler.sendMessage(msg);
            }
        };

        // StreamBuffer callbacks carry no task id, so the current taskId is stamped on at send
        // time. Such a message passes the stale-task filter unless taskId changes before it is
        // dispatched.
        StreamBuffer.StateListener streamBufferListener = new StreamBuffer.StateListener() {
            @Override
            public void stateChange(int stat, Object extra) {
                Message msg = Message.obtain();
                msg.what = MSG_STREAM_BUFFER;
                msg.arg1 = stat;
                msg.arg2 = taskId;
                msg.obj = extra;
                handler.sendMessage(msg);
            }
        };

        // Checker gets all six component listeners up front. liveListener is not among them: it is
        // attached per stream through the BitrateCommand built in switchStream.
        checker = new Checker(holder, absListener, admListener,
                checkerListener, loaderListener, decoderListener, streamBufferListener);
    }

    /**
     * Selects the audio track.
     *
     * @param language The code of audio language
     * @return True if the operation succeeded
     */
    @Override
    public boolean prepare(String language) {
        // Queues an AudioIdCommand carrying the language code. The same command with an empty
        // language is queued when a MOVIE error reports business 1000001.
        BaseCommand msg = new AudioIdCommand(10, System.currentTimeMillis(),
                1, language);
        checker.putCommand(msg);
        return true;
    }

    /**
     * Gets the duration of the ad or the movie.
     *
     * @return Duration
     */
    @Override
    public int getDuration() {
        // Reading the field once into a local keeps the null check and the isReady call on the
        // same object, even if dispatchMessage replaces currentSwitch in between.
        TrackSwitch ts = currentSwitch;
        // While a ready switch exists the ad's duration is reported, otherwise the movie's. The
        // value is cast from the checker's return type to int.
        if (null != ts && ts.isReady()) {
            return (int) checker.getAdDuration();
        }
        return (int) checker.getMovieDuration();
    }

    /**
     * Gets current position.
     *
     * @return Position
     */
    @Override
    public int getCurrentPosition() {
        TrackSwitch ts = currentSwitch;
        if (null != ts && ts.isReady()) {
            return (int) checker.getAdPlayTime();
        }
        return (int) checker.getCurrentTime();
    }

    /**
     * Gets buffer length.
     *
     * @return buffer length
     */
    @Override
    public int getBufferLength() {
        // Returns the checker's play position as the buffer length. No track switch state is
        // consulted here.
        return checker.getPlayPosition();
    }

    /**
     * Gets video stream index.
     *
     * @return Video stream index.
     */
    @Override
    public int getVideoHeight() {
        // A stream index is returned only while a switch exists and is not ready. The result is 0
        // when there is no switch yet or the switch is ready.
        TrackSwitch ts = currentSwitch;
        if (null != ts && !ts.isReady()) {
            return checker.getStreamIndex();
        }
        return 0;
    }

    /**
     * Gets latest error information.
     *
     * @return Error information
     */
    @Override
    public MctoPlayerError getError() {
        return errorMgr.lastError;
    }

    /**
     * Gets the video information of the current stream.
     *
     * @return Playback information
     */
    @Override
    public PlayerState getCurrentInfo() {
        return checker.getCurrentInfo();
    }

    /**
     * Gets the video information of next stream.
     *
     * @return Playback information
     */
    @Override
    public PlayerState getNextInfo() {
        return checker.getNextInfo();
    }

    /**
     * Gets ad information.
     *
     * @return ad information
     */
    @Override
    public ADInfo getAdInfo() {
        return checker.getAdInfo();
    }

    /**
     * Gets the remaining seconds of the current ad.
     *
     * @return Remain seconds
     */
    @Override
    public int getState() {
        TrackSwitch ts = currentSwitch;
        if (null != ts && ts.isReady() && checker.isAdRunning()) {
            // Remaining whole seconds of the ad: the ad position for the target track's URL minus
            // the decoder time, clamped at 0 and divided with integer division. For example, 15000
            // and 12500 give 2500 ms, which becomes 2.
            int totalTime = checker.getAdPosition(currentSwitch.toTrack.getUrl());
            int playTime = (int) checker.getDecoderTime();
            return (Math.max(0, totalTime - playTime)) / 1000;
        } else {
            return 0;
        }
    }

    /**
     * Checks the state of the checker.
     *
     * @return The state reported by the checker
     */
    @Override
    public boolean isPlaying() {
        // Delegates directly to checker.isResetting. No local state is consulted.
        return checker.isResetting();
    }

    /**
     * Checks whether an ad is running.
     *
     * @return True if an ad is running
     */
    @Override
    public boolean isReady() {
        return checker.isAdRunning();
    }

    /**
     * Retries playback according to the last error.
     */
    @Override
    public void destroy() {

        // Chooses a retry by the business code of ErrorMgr's last error, so lastError must be
        // non-null when this runs. Codes not listed below do nothing.
        switch (errorMgr.lastError.business) {
            case 1:
                // Business 1 queues the same BitrateCommand and FlagOnlyCommand pair that the
                // MOVIE error branch queues when a VRS failure is allowed a retry, tagged with the
                // current task id.
                BitrateCommand msg = new BitrateCommand(
                        1, System.currentTimeMillis(),
                        1, this.taskId);
                checker.putCommand(msg);
                checker.putCommand(new FlagOnlyCommand(14,
                        System.currentTimeMillis(), 1));
                break;
            case 32:
            case 33:
            case 37:
            case 2147483646:
            case 2147483647:
                // Re-seeks to where playback is now. Negative positions are clamped to 0, and
                // during a ready ad switch getCurrentPosition reports the ad play time, so that
                // becomes the target.
                int playPos = Math.max(0, getCurrentPosition());
                StreamPosition newSp = new StreamPosition();
                newSp.time = playPos;
                SeekCommand2 seekCommand = new SeekCommand2(
                        3, System.currentTimeMillis(), 1,
                        newSp, "current");
                checker.putCommand(seekCommand);
                break;
            case 5:
            case 6:
            case 7:
                // Business 5, 6 and 7 queue a TimedCommand, the same command the loader error
                // paths queue before any retry.
                TimedCommand timedCommand = new TimedCommand(16,
                        System.currentTimeMillis(), 1);
                checker.putCommand(timedCommand);
                break;
            default:
                break;
        }
    }

    /**
     * Removes the current ad.
     *
     * @return true
     */
    @Override
    public boolean isBuffering() {
        // Queues a NoopCommand(8). Loader ad errors with no remaining ad length, and decoder
        // errors raised while the current stream is playing, queue this same command.
        BaseCommand msg = new NoopCommand(8, System.currentTimeMillis(), 1);
        checker.putCommand(msg);
        return true;
    }

    /**
     * Gets TrackSwitch, which describes relationship of
     * original stream and next stream.
     *
     * @return TrackSwitch
     */
    @Override
    public TrackSwitch getTrackSwitch() {
        return currentSwitch;
    }

    /**
     * Sets the data source of video to be played.
     *
     * @param source the source to play
     * @return True if the operation succeeded
     */
    @Override
    public boolean setDataSource(String source) {
        // The true flag distinguishes this call from setMute, which queues the same command type
        // with false.
        checker.putCommand(new FilterModeCommand(11,
                System.currentTimeMillis(), 1, source, true));
        return true;
    }

    /**
     * Runs on the handler's thread, or directly on the main thread for decoder events. It is the
     * only place that reacts to component events, and besides queuing commands it updates
     * currentSwitch and stuckStartTime and calls the app listener.
     */
    private void dispatchMessage(final Message msg) {
        //msg whether the current task has been removed
        if (msg.arg2 != this.taskId) {
            Logger2.debug("not one task -> current taskID:"
                    + taskId + " thread taskID:" + msg.arg2);
            return;
        }

        switch (msg.what) {
            case MSG_LOADER:
                Logger2.info("Message : LoaderMsg");
                switch (msg.arg1) {
                    case 101:
                    case 102:
                        // For loader codes 101 and 102 msg.obj must already be a BaseCommand,
                        // which is forwarded to the checker unchanged.
                        checker.putCommand((BaseCommand) msg.obj);
                        break;
                    case 401:
                        Logger2.info(" Info : error");
                        MctoPlayerError error = (MctoPlayerError) msg.obj;
                        // Loader errors are split by business code into ad dispatch (17), ad
                        // loading (18 and 19) and video-in (1000002). Everything else is treated
                        // as a movie loading error and handled by checkBusiness.
                        switch (error.business) {
                            case 17:
                                // The load pingback's result and reason fields are filled in
                                // before sendSession, so the session report carries them.
                                PingbackManager.getInstance().loadPingback.result = "0";
                                PingbackManager.getInstance().loadPingback.reason = "3";
                                PingbackManager.getInstance().sendSession();

                                Logger2.info("   type : AD dispatch");
                                Logger2.info("    remove AD");
                                checker.putCommand(new TimedCommand(16,
                                        System.currentTimeMillis(), 1));
                                break;
                            case 18:
                            case 19:
                                PingbackManager.getInstance().loadPingback.result = "0";
                                PingbackManager.getInstance().loadPingback.reason = "3";
                                PingbackManager.getInstance().sendSession();

                                Logger2.error("   type : AD loading");
                                // An ad that has no remaining length is dropped with a
                                // NoopCommand. Otherwise an ADInfoCommand asks for the ad to be
                                // reloaded.
                                if (checker.getAdRemainingLength() <= 0) {
                                    Logger2.info("    remove AD");
                                    BaseCommand noopCommand = new NoopCommand(8,
                                            System.currentTimeMillis(), 1);
                                    checker.putCommand(noopCommand);
                                } else {
                                    Logger2.info("    reload AD - remain time : " + checker.getAdRemainingLength());
                                    if (this.taskId == msg.arg2) {
                                        ADInfoCommand command = new ADInfoCommand(27,
                                                System.currentTimeMillis(), 1,
                                                "loadADError", msg.arg2);
                                        command.adResource = currentSwitch;
                                        checker.putCommand(command);
                                    }
                                }

                                // Queued in both sub-cases, after the Noop or reload command, so
                                // the checker always receives it second.
                                BaseCommand timedCommand = new TimedCommand(16,
                                        System.currentTimeMillis(), 1);
                                checker.putCommand(timedCommand);
                                break;
                            case 1000002:
                                Logger2.error("videoIn load error");
                                // Unlike the ad cases, a video-in error sends no pingback and
                                // queues only the ADInfoCommand, without a TimedCommand.
                                ADInfoCommand command = new ADInfoCommand(27,
                                        System.currentTimeMillis(), 1,
                                        "loadVideoInError", msg.arg2);
                                checker.putCommand(command);
                                break;
                            default:
                                // hold starts false, and checkBusiness may overwrite its own copy
                                // depending on lowLatencyMode.
                                boolean hold = false;
                                Logger2.info("   type : movie loading");
                                checkBusiness(error, hold, msg.arg2);
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case MSG_ABS:
                Logger2.info("Message : ABSMsg");
                // A bitrate event is acted on only for code 501, while no ad runs and while
                // ErrorMgr has no state error. Events failing any of these tests are dropped.
                if (msg.arg1 == 501 && !checker.isAdRunning() && !errorMgr.hasStateError) {
                    String vid = (String) msg.obj;
                    BaseCommand absVidCommand = new AbsVidCommand(9,
                            System.currentTimeMillis(), 1, true, vid);
                    checker.putCommand(absVidCommand);
                }
                break;
            case MSG_AD:
                Logger2.info("Message : ADMsg");
                // For codes 100 and 101 msg.obj must be an ADInfoCommand, which is forwarded as
                // is. A null obj is ignored.
                if (msg.arg1 == 100 || msg.arg1 == 101) {
                    Object object = msg.obj;
                    if (null != object) {
                        ADInfoCommand command = (ADInfoCommand) object;
                        checker.putCommand(command);
                    }
                }
                break;
            case MSG_MOVIE:
                Logger2.info("Message : MovieMsg");
                // MOVIE messages come only from liveListener, which switchStream hands to the
                // checker inside each BitrateCommand.
                switch (msg.arg1) {
                    case 701:
                        Logger2.info(" Info : dashReady");
                        BaseCommand playInfoCommand = new PlayInfoCommand(2,
                                System.currentTimeMillis(), 1, (PlayerState) msg.obj);
                        checker.putCommand(playInfoCommand);
                        break;
                    case 606:
                        Logger2.info(" Info : videoInfoPrepared "
                                + ((msg.obj == "TYPE_CURRENT") ? "Current" : "Next"));

                        // Only an event whose obj is the "TYPE_CURRENT" literal notifies the app
                        // with code 1. Any other obj is only logged as "Next".
                        if (msg.obj == "TYPE_CURRENT") {
                            Logger2.info(" Info : videoInfoPrepared fire Current");
                            listener.stateChange(1, null, msg.arg2);
                        }
                        break;
                    case 608:
                        Logger2.info(" Info : switchSubtitlePrepared");
                        listener.stateChange(30, msg.obj, msg.arg2);
                        break;
                    case 702:
                        Logger2.info(" Info : captionState");
                        CaptionProxy captionProxy = (CaptionProxy) msg.obj;
                        listener.stateChange(31, captionProxy, msg.arg2);
                        break;
                    case 607:
                        String msgObj = (String) msg.obj;
                        TextCommand textCommand = new TextCommand(32, System.currentTimeMillis(),
                                1, msgObj);
                        checker.putCommand(textCommand);
                        break;
                    case 601:
                        Logger2.info(" Info : MovieState.error");
                        MctoPlayerError error = (MctoPlayerError) msg.obj;
                        switch (error.business) {
                            // A VRS request error acts only for the current stream in initState 0.
                            // The initState 1 case is logged, and errors for the next stream are
                            // ignored.
                            case 1:
                                Logger2.info("   errorType : REQUEST_VRS" + error.toString());
                                PlayerState movieLoadInfo = (PlayerState) error.info;
                                if (movieLoadInfo.isCurrent) {
                                    Logger2.info("   is current");
                                    switch (movieLoadInfo.initState) {
                                        case 0:
                                            // A true result from handleError means the error is
                                            // reported to the app with code 6. A false result
                                            // retries the request with a BitrateCommand followed
                                            // by a FlagOnlyCommand.
                                            if (errorMgr.handleError(error)) {
                                                Logger2.info("    check error fail\uff0c fire Error call back");
                                                listener.stateChange(6, error, msg.arg2);
                                            } else {
                                                // retry VRS request
                                                Logger2.info("    check error pass\uff0c retry vrs request");
                                                checker.putCommand(
                                                        new BitrateCommand(1,
                                                                System.currentTimeMillis(), 1,
                                                                msg.arg2));
                                                checker.putCommand(
                                                        new FlagOnlyCommand(14,
                                                                System.currentTimeMillis(), 1));
                                            }
                                            break;
                                        case 1:
                                            Logger2.debug("    not init VRS and notify Error");
                                            break;
                                        default:
                                            break;
                                    }
                                } else {
                                    Logger2.info("   is next");
                                }
                                break;
                            case 3:
                                Logger2.error("   errorType : BOSS_AUTH & auth error "
                                        + error.toString());
                                // An auth error is always reported to the app, with no retry.
                                listener.stateChange(6, error, msg.arg2);
                                break;
                            case 1000001:
                                Logger2.error("   errorType : DOWNLOAD_MP4 & turn off single track "
                                        + error.toString());
                                // An empty language is sent to turn the single audio track off,
                                // and the app is then told with code 32.
                                BaseCommand audioIdCommand = new AudioIdCommand(10,
                                        System.currentTimeMillis(), 1, "");
                                checker.putCommand(audioIdCommand);
                                listener.stateChange(32, error, msg.arg2);
                                break;
                            case 43:
                                Logger2.error("   errorType : DOWNLOAD_CAPTION & turn off single caption "
                                        + error.toString());
                                // A LanguageCommand with -1 turns the single caption off. It is
                                // the same command type that seekTo builds from its argument.
                                BaseCommand msg2_1 = new LanguageCommand(28,
                                        System.currentTimeMillis(), 1, -1);
                                checker.putCommand(msg2_1);
                                break;
                            default:
                                Logger2.error("   errorType : " + error.toString());
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case MSG_CHECKER:
            case MSG_DECODER:
                //msg from which thread
                Logger2.info("Message : " + (msg.what == MSG_DECODER
                        ? "DecoderMsg" : "CheckerMsg") + ", msg.arg1 \uff1a" + msg.arg1);
                // Checker and decoder events share these arg1 codes, so each case below handles
                // either source the same way.
                switch (msg.arg1) {
                    case 1:
                        StreamState readyState = (StreamState) msg.obj;
                        Logger2.info("[ DemuxerState.READY - " + readyState.describeState() + " ]");
                        listener.stateChange(2, readyState, msg.arg2);
                        break;
                    case 102:
                        // The next movie's info goes to the app only when a next movie exists, its
                        // info is non-null and adaptive mode is enabled. Otherwise the stop is
                        // reported with null.
                        if (checker.hasNextMovie() && checker.getNextInfo() != null
                                && PlayerConfig.getInstance().adaptiveEnabled) {
                            Logger2.info("[ CheckerState.Run_STOP & Has Next movie ]");
                            listener.stateChange(7, checker.getNextInfo(),
                                    msg.arg2);
                        } else {
                            Logger2.info("[ CheckerState.Run_STOP ]");
                            listener.stateChange(7, null, msg.arg2);
                        }
                        // Clearing the switch after a stop makes the duration, position and ad
                        // getters fall back to movie values.
                        currentSwitch = null;
                        break;
                    case 103:
                        Logger2.info("[ CheckerState.MID_AD_IN_TIME ]");
                        listener.stateChange(8, msg.obj, msg.arg2);
                        break;
                    case 104:
                        Logger2.info("[ CheckerState.Switch_Next_Movie ]");
                        currentSwitch = null;
                        break;
                    case 7:
                        // Decoder errors with the two DRM detail messages are mapped to fixed
                        // error values. Any other error copies its type, business, message, detail
                        // and data into the new MctoPlayerError.
                        DecoderError decoderError = (DecoderError) msg.obj;
                        MctoPlayerError mctoPlayerError = null;
                        if (DecoderError.Detail.CHINA_DRM.equals(decoderError.message)) {
                            mctoPlayerError = ErrorFactory.createMctoError(
                                    32, 0, "503", "\u89e3\u5bc6\u6570\u636e\u5931\u8d25",
                                    decoderError.data);
                        } else if (DecoderError.Detail.INTERTRUST_DRM.equals(decoderError.message)) {
                            mctoPlayerError = ErrorFactory.createMctoError(
                                    33, 0, "16", "\u89e3\u5bc6\u6570\u636e\u5931\u8d25",
                                    decoderError.data);
                        } else {
                            mctoPlayerError = ErrorFactory.createMctoError(
                                    decoderError.errorType, decoderError.business, decoderError.message,
                                    decoderError.detail, decoderError.data);
                        }

                        // An ErrorCodeCommand is queued for every decoder error, before it is
                        // classified as a movie or ad error.
                        ErrorCodeCommand command = new ErrorCodeCommand(
                                30, System.currentTimeMillis(), 1, msg.arg2);
                        checker.putCommand(command);

                        StreamState current, next;
                        // decoderError.data must be an Object array of at least three items: the
                        // current StreamState, the next StreamState and the KeyFrameInfo used to
                        // resume.
                        Object[] err = (Object[]) decoderError.data;
                        current = (StreamState) err[0];
                        next = (StreamState) err[1];

                        KeyFrameInfo keyFrame = (KeyFrameInfo) err[2];
                        // For the Intertrust error, the first-frame pingback is filled from the
                        // next stream's KeyInfo tag and sent, then reset so values do not carry
                        // over. It is skipped when the tag is null.
                        if (decoderError.message.equals(DecoderError.Detail.INTERTRUST_DRM)) {
                            KeyInfo keyInfo = (KeyInfo) next.getTag();
                            if (null != keyInfo) {
                                PingbackManager.getInstance().firstFramePingback.keyId = keyInfo.id;
                                PingbackManager.getInstance().firstFramePingback.encrypted =
                                        (keyInfo.extended || keyInfo.dynamic) ? "1" : "0";
                                PingbackManager.getInstance().firstFramePingback.watermark =
                                        getCurrentInfo().getCurrentVideoStream().watermark ?
                                                "wmSt" : "";
                                PingbackManager.getInstance().firstFramePingback.drmType = "1";
                                if (keyInfo.dynamic) {
                                    PingbackManager.getInstance().firstFramePingback.dynamicFlag = "1";
                                    PingbackManager.getInstance().firstFramePingback.dynamicCount =
                                            String.valueOf(keyInfo.dynamicCount);
                                    PingbackManager.getInstance().firstFramePingback.dynamicActive = keyInfo.active
                                            ? "1" : "0";
                                }
                                if (keyInfo.extended) {
                                    PingbackManager.getInstance().firstFramePingback.extendedFlag = "1";
                                    PingbackManager.getInstance().firstFramePingback.extendedInfo =
                                            String.valueOf(getCurrentInfo().getCurrentVideoStream().extendedInfo);
                                    PingbackManager.getInstance().firstFramePingback.extendedCount =
                                            String.valueOf(keyInfo.extendedCount);
                                    PingbackManager.getInstance().firstFramePingback.extendedActive =
                                            keyInfo.active ? "1" : "0";
                                }
                                PingbackManager.getInstance().sendFirstFrame();
                                PingbackManager.getInstance().firstFramePingback.reset();
                            }
                        }
                        // An idle current stream marks a movie error and a playing one an ad
                        // error. In any other state only the ErrorCodeCommand above is queued.
                        if (current.isIdle()) {
                            Logger2.info("[ DemuxerState.ERROR - Movie Error]");
                            boolean handled = errorMgr.handleError(mctoPlayerError);

                            // When ErrorMgr reports the error, the app receives lastError.
                            // Otherwise an ErrorCommand built from the key frame position asks the
                            // checker to resume playback from there.
                            if (handled) {
                                Logger2.info("  fire Error - " + mctoPlayerError.toString());
                                listener.stateChange(6,
                                        errorMgr.lastError, msg.arg2);
                            } else {
                                StreamPosition sp = new StreamPosition(keyFrame);
                                BaseCommand errorCommand = new ErrorCommand(4,
                                        System.currentTimeMillis(), 1, sp, 4);
                                checker.putCommand(errorCommand);
                            }
                        } else if (current.isPlaying()) {
                            Logger2.info("[ DemuxerState.ERROR - AD Error ]");
                            BaseCommand noopCommand = new NoopCommand(8,
                                    System.currentTimeMillis(), 1);
                            checker.putCommand(noopCommand);
                        }
                        break;
                    case 3:
                        Logger2.info("[ DemuxerState.STUCK_ON ]");

                        // Marks when stalling began so that STUCK_OFF can measure its length.
                        stuckStartTime = System.currentTimeMillis();
                        listener.stateChange(4, null, msg.arg2);
                        break;
                    case 4:
                        Logger2.info("[ DemuxerState.STUCK_OFF ]");
                        // A STUCK_OFF with no open period, as after notifyStatus resets the timer,
                        // only notifies the app. For example, ON at 1000 ms and OFF at 3500 ms
                        // send a StatusCommand with 2500.
                        if (stuckStartTime != -1) {
                            long duration = System.currentTimeMillis() - stuckStartTime;
                            Logger2.info("  StuckDuration : " + duration);
                            BaseCommand statusCommand = new StatusCommand(19,
                                    System.currentTimeMillis(), 1, (int) duration);
                            checker.putCommand(statusCommand);
                            stuckStartTime = -1;
                        }
                        listener.stateChange(5, null, msg.arg2);
                        break;
                    case 5:
                        // For a splice failure msg.obj must be a StreamState array holding the
                        // current state first and the next state second.
                        StreamState[] ss = (StreamState[]) msg.obj;
                        StreamState curr = ss[0];
                        StreamState nextState = ss[1];
                        Logger2.debug("[ DemuxerState.SPLICE_FAIL : " + curr.describeState() +
                                " -->> " + nextState.describeState() + " ]");
                        // The BareCommand is queued only when both streams are idle and their URLs
                        // differ. A splice between two streams with the same URL is only logged.
                        if (curr.isIdle() && nextState.isIdle() && !curr.getUrl().equals(nextState.getUrl())) {
                            BareCommand spliceFailCommand = new BareCommand(29,
                                    System.currentTimeMillis(), 1);
                            checker.putCommand(spliceFailCommand);
                        }
                        break;
                    case 111:
                        StreamState s = (StreamState) msg.obj;
                        // Only level 3 states fill the first-frame pingback. The tag must hold a
                        // non-null KeyInfo, and unlike the decoder error branch, flags that are
                        // off are written as "0" here.
                        if (s.getLevel() == 3) {
                            KeyInfo keyInfo = (KeyInfo) s.getTag();
                            PingbackManager.getInstance().firstFramePingback.keyId = keyInfo.id;
                            PingbackManager.getInstance().firstFramePingback.encrypted =
                                    (keyInfo.extended || keyInfo.dynamic) ? "1" : "0";
                            if (getCurrentInfo() != null && getCurrentInfo().getCurrentVideoStream() != null) {
                                PingbackManager.getInstance().firstFramePingback.watermark =
                                        getCurrentInfo().getCurrentVideoStream().watermark ?
                                                "wmSt" : "";
                            }

                            PingbackManager.getInstance().firstFramePingback.drmType = "1";
                            if (keyInfo.dynamic) {
                                PingbackManager.getInstance().firstFramePingback.dynamicFlag = "1";
                                PingbackManager.getInstance().firstFramePingback.dynamicCount =
                                        String.valueOf(keyInfo.dynamicCount);
                                PingbackManager.getInstance().firstFramePingback.dynamicActive = keyInfo.active
                                        ? "1" : "0";
                            } else {
                                PingbackManager.getInstance().firstFramePingback.dynamicFlag = "0";
                            }
                            if (keyInfo.extended) {
                                PingbackManager.getInstance().firstFramePingback.extendedFlag = "1";
                                PingbackManager.getInstance().firstFramePingback.extendedInfo =
                                        String.valueOf(getCurrentInfo().getCurrentVideoStream().extendedInfo);
                                PingbackManager.getInstance().firstFramePingback.extendedCount =
                                        String.valueOf(keyInfo.extendedCount);
                                PingbackManager.getInstance().firstFramePingback.extendedActive =
                                        keyInfo.active ? "1" : "0";
                            } else {
                                PingbackManager.getInstance().firstFramePingback.extendedFlag = "0";
                            }
                            PingbackManager.getInstance().sendFirstFrame();
                            PingbackManager.getInstance().firstFramePingback.reset();
                        }
                        // falls through to the start handling
                    case 2:
                        // Reached from both case 111 and case 2, because case 111 has no break, so
                        // msg.obj must be a StreamState in either case.
                        StreamState demuxState = (StreamState) msg.obj;
                        Logger2.info("[ DemuxerState.START - " + demuxState.describeState() + " ]");
                        // The previous switch and the new demuxer state together give the new
                        // transition. The result must be non-null, because describe() and
                        // streamType are used on it right away.
                        currentSwitch = PlaybackState.resolveTransition(
                                currentSwitch, demuxState);
                        Logger2.info("switchType" + currentSwitch.describe());

                        // Switch types 2 and 4 report the start of the target ad. Type 5 reports
                        // one ad ending and the next starting. Types 6 to 9 report the source ad
                        // ending and then queue a ReadyCommand.
                        switch (currentSwitch.streamType) {
                            case 2:
                            case 4:
                                ADInfoCommand adStartCommand = new ADInfoCommand(27,
                                        System.currentTimeMillis(), 1, "playADStart",
                                        msg.arg2);
                                adStartCommand.adResource = currentSwitch.toTrack.getUrl();
                                checker.putCommand(adStartCommand);
                                break;
                            case 5:
                                // The completion of the source ad is queued before the start of
                                // the target ad, so the checker sees them in playback order.
                                ADInfoCommand prevAdCompleteCommand = new ADInfoCommand(27,
                                        System.currentTimeMillis(), 1,
                                        "playADComplete", msg.arg2);
                                prevAdCompleteCommand.adResource = currentSwitch.fromTrack.getUrl();
                                checker.putCommand(prevAdCompleteCommand);
                                ADInfoCommand nextAdStartCommand = new ADInfoCommand(27,
                                        System.currentTimeMillis(), 1, "playADStart",
                                        msg.arg2);
                                nextAdStartCommand.adResource = currentSwitch.toTrack.getUrl();
                                checker.putCommand(nextAdStartCommand);
                                break;
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                                ADInfoCommand adCompleteCommand = new ADInfoCommand(27,
                                        System.currentTimeMillis(), 1,
                                        "playADComplete", msg.arg2);
                                adCompleteCommand.adResource = currentSwitch.fromTrack.getUrl();
                                checker.putCommand(adCompleteCommand);
                                BaseCommand readyCommand = new ReadyCommand(7,
                                        System.currentTimeMillis(), 1);
                                checker.putCommand(readyCommand);
                                break;
                            default:
                                break;
                        }
                        // The app is told with code 3 for every start, whatever the switch type.
                        listener.stateChange(3, null, msg.arg2);
                        break;
                    case 6:
                    case 101:
                        Logger2.info("[ DemuxerState.STOP ]");
                        // A stop with a pending seek point seeks there, whether the target is a
                        // post-roll ad or the next fragment. A stop without one queues a
                        // MarkerCommand instead.
                        StreamPosition position = checker.getPendingSeekPoint();
                        if (null != position) {
                            StreamPosition target = position.copy();
                            if (target.type.equals("POST_AD")) {
                                Logger2.info("  Seek To POST AD");
                            } else {
                                // The cast binds before the division, so a time of 125000 becomes
                                // 125 seconds for formatTime. The value is used only in the log.
                                Logger2.info("  VideoFilter Jump To Next Fragment : "
                                        + StringUtils2.formatTime((int) target.time / 1000));
                            }
                            checker.putCommand(new SeekCommand2(3, System.currentTimeMillis(), 1,
                                    target, "current"));
                        } else {
                            checker.putCommand(new MarkerCommand(31, System.currentTimeMillis(), 1));
                        }
                        break;
                    case 105:
                        Logger2.info("[ CheckerState.DOLBY_TRY_COUNT_DOWN ]");
                        listener.stateChange(35,
                                msg.obj, msg.arg2);
                        break;
                    default:
                        break;
                }
                break;
            case MSG_STREAM_BUFFER:
                Logger2.info("Message : StreamBufferMsg");
                // Only an allocation failure is handled. It queues an ErrorCodeCommand and reports
                // an OOM error straight to the app, without passing it through
                // errorMgr.handleError.
                if (msg.arg1 == StreamBuffer.ALLOC_FAIL_CODE) {
                    ErrorCodeCommand command = new ErrorCodeCommand(30,
                            System.currentTimeMillis(), 1, msg.arg2);
                    checker.putCommand(command);
                    Logger2.error("[ StreamBuffer.OOM - " + msg.obj + "]");
                    MctoPlayerError Oom = ErrorFactory.createMctoError(8,
                            0, "1",
                            "OOM Error,\u7cfb\u7edf\u65e0\u53ef\u7528\u5185\u5b58\uff0c\u5bfc\u81f4\u5185\u5b58\u5206\u914d\u5931\u8d25",
                            null);
                    Logger2.info("  fire Error - " + Oom.toString());
                    listener.stateChange(6, Oom, msg.arg2);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stop the player.
     */
    @Override
    public void stop() {
        // Queues a FlagOnlyCommand(14). The retry paths after a VRS failure and in destroy queue
        // the same command after their BitrateCommand.
        checker.putCommand(new FlagOnlyCommand(14,
                System.currentTimeMillis(), 1));
    }

    /**
     * Sends a language command with the given value.
     *
     * @param position the value of the command
     * @return true
     */
    @Override
    public boolean seekTo(int position) {
        // Queues a LanguageCommand with the given value. Positional seeks are queued by setOption.
        checker.putCommand(new LanguageCommand(28, System.currentTimeMillis(),
                1, position));
        return true;
    }

    /**
     * Handles an invoke command for ads.
     *
     * @param key Key of the option
     * @param val Value of the option
     * @return Result
     */
    @Override
    public String getOption(int key, String val) {

        // Keys 10 and 17 only log, and unknown keys do nothing, so all of them return the empty
        // string.
        String ret = "";
        switch (key) {
            case 10:
                Logger2.info("invoke AdCommand.InvokeCommand.STOP_PAUSE_AD");
                break;
            case 17:
                Logger2.info("invoke AdCommand.InvokeCommand.MUTUAL_AD");
                break;
            case 19:
                try {
                    // A missing ad_id or unparsable JSON throws JSONException, which leaves ret as
                    // the empty string.
                    JSONObject o = new JSONObject(val);
                    String id = o.getString("ad_id");
                    JSONObject object = new JSONObject();
                    // The ad matches when the part of the target track URL before the first
                    // underscore equals ad_id. For example, the URL "1234_2" matches ad_id "1234",
                    // and the duration is then looked up with the integer 1234.
                    if (null != currentSwitch && currentSwitch.isReady()
                            && id.equals(currentSwitch.toTrack.getUrl().split("_")[0])) {
                        object.put("playtime", checker.getAdPlayTime());
                        object.put("duration", checker.getAdTimeAt(Integer.parseInt(id)));
                    }
                    // Without a ready switch or a matching ad the object stays empty, so "{}" is
                    // returned.
                    ret = object.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
        }
        return ret;
    }

    /**
     * Reloads the current stream.
     */
    @Override
    public void reset() {
        // Queues an EmptyCommand(13). No local state is cleared here.
        checker.putCommand(new EmptyCommand(13,
                System.currentTimeMillis(), 1));
    }

    /**
     * SwitchStream.
     *
     * @param info           Next video's information
     * @param newInstanceNum Instance number of playback
     * @return true
     */
    @Override
    public boolean switchStream(final PlayerState info, int newInstanceNum) {
        // Only movieType 1 is handled. Any other type is logged and still returns true, without
        // changing taskId.
        if (info.movieType != 1) {
            Logger2.debug("feed \uff1aModel not support movieType \uff1a" + info.movieType);
            return true;
        }
        // The task id is updated before the command is queued, so events raised for the new stream
        // already pass the stale-task filter.
        this.taskId = newInstanceNum;
        BitrateCommand command = new BitrateCommand(1,
                System.currentTimeMillis(), 1, info, info.isCurrent,
                this.liveListener, newInstanceNum);
        checker.putCommand(command);
        return true;
    }

    /**
     * Seeks to a position, delayed according to recent seeks.
     *
     * @param key Position, or -11 for the initial start
     * @param val Tag of the seek
     * @return true
     */
    @Override
    public boolean setOption(int key, String val) {
        // The delay grows with how many seeks happened recently. The SeekCommand2 is always
        // queued, but with an expiry time that depends on that history.
        long current = System.currentTimeMillis();
        long waitTime = 0;

        /*
         * Here uses continues 'seekTo' invoked from App to calculate the right
         * waiting time, in order to dispatch the final 'seek' operation.
         */
        for (Long time : seekHistory) {
            // Each earlier seek adds 6 if it was under 1 s ago, 3 if it was 1 to 2 s ago, and 1 if
            // older. Entries never age out on their own, so even old ones still count.
            long i = (current - time);
            if (i >= 2000) {
                waitTime += 1;
            } else if (i >= 1000) {
                waitTime += 3;
            } else {
                waitTime += 6;
            }
        }

        StreamPosition sp = new StreamPosition();
        // A key of -11 requests the initial start instead of a time. Any other key, including a
        // negative one, is used as a position.
        if (key == -11) {
            sp.type = "INIT_START";
        } else {
            sp.time = key;
        }
        SeekCommand2 command = new SeekCommand2(3, System.currentTimeMillis(), 1,
                sp, val);
        command.hasExpiry = true;
        // With no history the command has no expiry (-1). Otherwise it expires waitTime × 20 ms
        // from now. For example, seeks 0.5, 1.5 and 3 s ago give 6+3+1=10, so it expires 200 ms
        // from now.
        command.expireTime = waitTime == 0 ? -1 : waitTime * 20 + current;
        checker.putCommand(command);

        // The oldest entry is dropped first, so at most 10 timestamps are kept and waitTime is at
        // most 60, or 1200 ms.
        if (seekHistory.size() >= 10) {
            seekHistory.remove();
        }
        seekHistory.add(current);

        return true;
    }

    /**
     * setBitrate.
     *
     * @param bid The id of bitrate
     */
    @Override
    public boolean open(String bid) {
        long current = System.currentTimeMillis();

        // Uses the same scoring as setOption, but here the score is used to refuse a request, not
        // to delay it.
        int intervalRate = 0;

        /*
         * Here uses continues trigger setBitrate calculate the right waiting
         * time, in order to dispatch the final 'setBitrate' operation.
         */
        for (Long time : bitrateHistory) {
            long i = current - time;
            if (i >= 2000) {
                intervalRate += 1;
            } else if (i >= 1000) {
                intervalRate += 3;
            } else {
                intervalRate += 6;
            }
        }

        // Any score above 10 refuses the change. For example, one change 0.5 s ago and one 1.5 s
        // ago score 9 and are allowed. Five changes older than 2 s plus one within a second score
        // 11 and are refused.
        if (intervalRate > 10) {
            //Denial of quick click
            Logger2.debug("setBitrate to " + bid + " deny interval rate : " + intervalRate);
            return false;
        }

        // The false flag and bitrate id distinguish this from the bitrate event in
        // dispatchMessage, which queues the same command type with true.
        BaseCommand msg = new AbsVidCommand(9, System.currentTimeMillis(),
                1, false, bid);
        checker.putCommand(msg);

        // Only accepted requests are recorded, so refused calls do not raise the score further.
        if (bitrateHistory.size() >= 10) {
            bitrateHistory.remove();
        }
        bitrateHistory.add(current);
        return true;
    }

    /**
     * Releases resources of the player asynchronously.
     */
    @Override
    public void release() {
        // Built with the three-argument AbsVidCommand constructor, which carries no flag or
        // bitrate id.
        BaseCommand msg = new AbsVidCommand(9, System.currentTimeMillis(), 1);
        checker.putCommand(msg);
    }

    /**
     * Sets the rate for playback.
     *
     * @param mPlaybackRate Rate for playback
     */
    @Override
    public void setPlaybackSpeed(float mPlaybackRate) {
        // The rate is only passed into the command. Its range is not checked here.
        PlayRateCommand cmd = new PlayRateCommand(26,
                System.currentTimeMillis(), 1, mPlaybackRate);
        checker.putCommand(cmd);
    }

    /**
     * Sets the filter mode to "jump" or clears it.
     *
     * @param cdn set 'true' for "jump", otherwise 'false'
     */
    @Override
    public boolean setMute(boolean cdn) {
        // true queues the "jump" filter mode, and false queues an empty mode. Both use the false
        // flag, unlike setDataSource.
        if (cdn) {
            checker.putCommand(new FilterModeCommand(11, System.currentTimeMillis(),
                    1, "jump", false));
        } else {
            checker.putCommand(new FilterModeCommand(11, System.currentTimeMillis(),
                    1, "", false));
        }
        return true;
    }

    /**
     * Sets SurfaceHolder, which is used to render video.
     *
     * @param holder SurfaceHolder for rendering
     * @return True if the operation succeeded
     */
    @Override
    public boolean setSurfaceHolder(SurfaceHolder holder) {
        Logger2.info(" Holder " + holder);
        // The holder is wrapped in a SurfaceCommand(12), the same command type setSurface uses for
        // a bare Surface.
        checker.putCommand(new SurfaceCommand(12, System.currentTimeMillis(),
                1, holder));
        return true;
    }

    /**
     * Sets Surface, which is used to render video.
     *
     * @param surface Surface for rendering
     * @return True if the operation succeeded
     */
    @Override
    public boolean setSurface(Surface surface) {
        Logger2.info(" Surface " + surface);

        checker.putCommand(new SurfaceCommand(12, System.currentTimeMillis(),
                1, surface));
        return true;
    }

    /**
     * Notifies the status of player and resets the task state.
     *
     * @param hasTask    Whether a task is present.
     * @param newTaskNum The number of current task.
     *                   [Note] It will use to check a task obsoleted or not.
     */
    @Override
    public void notifyStatus(boolean hasTask, int newTaskNum) {
        // Setting the task id first makes dispatchMessage drop any event of the previous task that
        // arrives after this point.
        this.taskId = newTaskNum;

        // The false flag, hasTask and the new task number are queued in a FlagCommand.
        // selectBitrate builds the same command type with true, true.
        checker.putCommand(new FlagCommand(20, System.currentTimeMillis(),
                1, false, hasTask, newTaskNum));

        // Resets all per-task state. PlayerConfig's lowLatencyMode, set in checkBusiness, is not
        // touched here and stays set.
        bitrateHistory.clear();
        seekHistory.clear();
        errorMgr.clearStateError();
        stuckStartTime = -1;
        currentSwitch = null;
    }

    /**
     * Releases the checker for a new task and resets the task state.
     *
     * @param newTaskNum The number of current task.
     *                   [Note] It will used to check a task obsoleted or not.
     */
    @Override
    public void selectBitrate(int newTaskNum) {
        // Like notifyStatus, the task id is updated before anything else so that events of the old
        // task are dropped.
        this.taskId = newTaskNum;

        // Unlike notifyStatus, the FlagCommand is handed to checker.release instead of being
        // queued with putCommand.
        checker.release(new FlagCommand(20, System.currentTimeMillis(),
                1, true, true, newTaskNum));

        bitrateHistory.clear();
        seekHistory.clear();
        errorMgr.clearStateError();
        stuckStartTime = -1;
        currentSwitch = null;
    }

    /**
     * Decides between reporting and retrying a movie loading error. The first time lowLatencyMode
     * is off, the error is always retried. After that, a true result from ErrorMgr.handleError
     * makes it a reported error.
     */
    private void checkBusiness(MctoPlayerError error, boolean hold, int taskId) {
        // handleError is called in every case, so ErrorMgr records the error even on the first
        // pass, when its result is not used.
        boolean handled = errorMgr.handleError(error);
        // lowLatencyMode lives in the shared PlayerConfig instance, so the first movie loading
        // error switches it on for later tasks as well, and sends an end pingback with result "0"
        // and reason "13".
        if (!PlayerConfig.getInstance().lowLatencyMode) {
            PlayerConfig.getInstance().lowLatencyMode = true;
            PingbackManager.getInstance().endPingback.result = "0";
            PingbackManager.getInstance().endPingback.reason = "13";
            PingbackManager.getInstance().sendEnd();
            Logger2.debug("    try close HCDN && reload");
        } else {
            // The hold argument is overwritten here, so the false passed by dispatchMessage
            // matters only on the first pass.
            hold = handled;
        }

        if (hold) {
            TaskInfo2 ti = (TaskInfo2) error.info;
            if (null != ti) {
                // A reported error reaches the app only for the current movie. For the next movie
                // it is only logged.
                if (ti.url.equals("TYPE_CURRENT")) {
                    Logger2.info("    fire Error - " + error.toString());
                    listener.stateChange(6, errorMgr.lastError, taskId);
                } else if (ti.url.equals("TYPE_NEXT")) {
                    Logger2.debug("    next movie - state_error - " + error.toString());
                }
            }
        } else {
            Logger2.info("    retry load");
            // The retry path always queues a TimedCommand, the same command the ad loading error
            // paths queue.
            BaseCommand timedCommand = new TimedCommand(16,
                    System.currentTimeMillis(), 1);
            checker.putCommand(timedCommand);

            TaskInfo2 ti = (MovieLoadInfo) error.info;

            // For business 6, 7 and 1000002 on the current movie, an ErrorCommand with no position
            // follows, unless the task info asks to skip the retry. Other codes get only the
            // TimedCommand.
            switch (error.business) {
                case 6:
                case 7:
                case 1000002:
                    if (ti.url.equals("TYPE_CURRENT") && !ti.skipRetry) {
                        ErrorCommand command = new ErrorCommand(4,
                                System.currentTimeMillis(), 1, null,
                                1);
                        checker.putCommand(command);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Static, so it holds no implicit reference to the Model. It reaches the Model only through a
     * weak reference.
     */
    private static class MessageHandler extends Handler {
        WeakReference<Model> modelWeakReference;

        MessageHandler(Model model) {
            modelWeakReference = new WeakReference<>(model);
        }

        @Override
        public void handleMessage(Message msg) {
            Model model = modelWeakReference.get();
            // Once the Model has been garbage collected, messages still in the queue are dropped
            // instead of keeping it alive.
            if (model != null) {
                model.dispatchMessage(msg);
            }
        }
    }

    /**
     * Created during field initialization, before the constructor body runs, so the listeners
     * built there can already post to it.
     */
    private MessageHandler handler = new MessageHandler(this);

    /**
     * Wraps MOVIE events the same way the constructor's listeners wrap theirs. It is handed to the
     * checker through switchStream, not through the Checker constructor.
     */
    private StateChangeListener liveListener = new StateChangeListener() {
        @Override
        public void stateChange(int stat, Object info, int taskId) {
            Message msg = Message.obtain();
            msg.what = MSG_MOVIE;
            msg.arg1 = stat;
            msg.arg2 = taskId;
            msg.obj = info;
            handler.sendMessage(msg);
        }
    };
}
