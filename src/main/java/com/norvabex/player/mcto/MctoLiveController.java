/*
 * Turns a live-program request into a scheduled RequestLiveVRSTask and reports, through an
 * ILiveControllerHandler, when the server clock enters the program window. Prepare copies user
 * data into the PlayerConfig and PingbackManager singletons, maps the movie parameters onto a new
 * PlayerState and calls requestVRS, which cancels any pending task and stamps the new one with
 * System.nanoTime. On success the callback derives a server-minus-local clock offset and polls
 * once a second until server time lies strictly between loadTime and playTime, then posts a
 * message that handlerCallback forwards to liveHandler. Callbacks from superseded requests are
 * dropped by comparing stamps; Stop cancels the pending task and Sleep pauses the wait.
 */
package com.norvabex.player.mcto;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.norvabex.base.PlayerConfig;
import com.norvabex.base.pingback.PingbackManager;
import com.norvabex.base.task.Task;
import com.norvabex.base.task.TaskManager2;
import com.norvabex.base.utils.Logger2;
import com.norvabex.hcdntv.PlayerState;
import com.norvabex.hcdntv.l.task.RequestLiveVRSTask;
import com.norvabex.hcdntv.video.task.vodts.StringTaskEventListener;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MctoLiveController implements IMctoLiveController {

    /**
     * Message codes posted by the task callbacks and dispatched in handlerCallback; they only need
     * to differ from one another.
     */
    private static final int EpisodeDataReady = 0x65;
    private static final int EpisodeMessage = 0x66;
    private static final int EpisodeError = 0x67;

    /**
     * Receives the episode callbacks; Initialize replaces it only when given a non-null argument.
     */
    private ILiveControllerHandler liveHandler = new NativeLiveControllerHandler();
    private volatile int taskId;

    /**
     * The single pending VRS task; requestVRS, Stop and stopTask cancel it and set it to null
     * before it is replaced.
     */
    private Task<?> requestLiveVRSTask = null;
    private Task<?> authLiveVRSTask = null;
    /**
     * Last successful VRS response, separate from the local PlayerState built in Prepare; read by
     * GetServerTime, the wait loop and handlerCallback.
     */
    private PlayerState movieInfo = null;
    /**
     * Added to local wall-clock millis to estimate server time; positive when the server clock runs
     * ahead.
     */
    private long diffTimestamp = 0; // 本地与服务器时间的差值
    /**
     * Volatile because the wait loop in onSuccess reads it while Sleep, Wakeup, Stop and
     * Initialize write it from other threads.
     */
    private volatile boolean bSleep = false;
    /**
     * Stamp of the newest requestVRS call; a callback whose captured stamp differs belongs to a
     * superseded request.
     */
    private volatile long latestRequestNanos = 0;

    public MctoLiveController() {
        Logger2.info("New MctoLiveController()");
    }

    @Override
    public void RegisterPumaPlayer(long idPlayer) {
        Logger2.info("RegisterPumaPlayer(long id)");
    }
    @Override
    public void Initialize(ILiveControllerHandler liveControllerHandler) {
        if (liveControllerHandler != null) {
            liveHandler = liveControllerHandler;
        }
        bSleep = false;
        Logger2.info("Initialize()");
    }
    @Override
    public void SetLiveMessage(int msgType, String strParam) {
        Logger2.info("SetLiveMessage(int msg_type, String msg_param)");
    }
    @Override
    public void SetLiveStatus(int liveState) {
        Logger2.info("SetLiveStatus(int state)");

    }

    @Override
    public void Prepare(MctoPlayerMovieParams movieParams, MctoPlayerUserInfo userInfo) {
        // TextUtils.isEmpty treats null and empty alike, so either returns without scheduling a
        // request.
        if (TextUtils.isEmpty(movieParams.tvid)) { //未填写tvid
            Logger2.error(" movieParams.tvid == null , return ");
            return;
        }
        //填写用户信息
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.userType)) {
                try {
                    // userType must be a JSON object holding a user_type array of integers; for
                    // {"user_type":[1,3]} the strings 1 and 3 are added to blockedHosts and
                    // userTypes becomes v1_v3.
                    JSONObject userTypeJson = new JSONObject(userInfo.userType);
                    JSONArray userTypeArray = userTypeJson.getJSONArray("user_type");
                    StringBuilder stringBuilder = new StringBuilder();

                    for (int i = 0; userTypeArray != null && i < userTypeArray.length(); i++) {
                        Integer value = (Integer) userTypeArray.get(i);

                        PlayerConfig.getInstance().blockedHosts.add(String.valueOf(value));

                        stringBuilder.append("v").append(value);
                        // The separator goes only between items, so a single value 5 yields v5.
                        if (i != userTypeArray.length() - 1) {
                            stringBuilder.append("_");
                        }
                    }

                    // Set only when the whole array was read; a JSONException skips this but keeps
                    // any hosts already added.
                    PingbackManager.getInstance().basePingback.userTypes =
                            stringBuilder.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            PlayerConfig.getInstance().appVersion = userInfo.passportId;

            PlayerConfig.getInstance().adUrl = userInfo.passportCookie;

            try {
                // user_v_state must be an int; otherwise getInt throws and sequenceNo keeps its
                // previous value.
                if (userInfo.extendInfo.length() > 0) {
                    JSONObject extendInfoJson = new JSONObject(userInfo.extendInfo);
                    PlayerConfig.getInstance().sequenceNo = extendInfoJson.getInt("user_v_state");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A local object that shadows the movieInfo field; the field changes only when a VRS
        // response succeeds.
        PlayerState movieInfo = new PlayerState();
        //MovieInfo
        movieInfo.vid = movieParams.tvid;
        movieInfo.currentKey = movieParams.vid;
        movieInfo.url = movieParams.vrs_param;
        movieInfo.seekPosition = movieParams.cupid_vvid;
        movieInfo.speed = movieParams.type;
        // The long start time is narrowed to int, so the default -1 stays -1.
        movieInfo.priority = (int) movieParams.start_time;

        if (movieParams.player_movie_setting != null) {
            // valueOf copies into the existing stream and track objects; for the audio track a
            // null source leaves the current values unchanged.
            movieInfo.videoStream.valueOf(movieParams.player_movie_setting.bitstream);
            movieInfo.audioTrack.valueOf(movieParams.player_movie_setting.audiotrack_lang);
            movieInfo.bitrateId = movieParams.player_movie_setting.subtitle_lang;
        }

        movieInfo.hasCache = true;

        try {
            if (!TextUtils.isEmpty(movieParams.extend_info)) {
                JSONObject extendJsonObj = new JSONObject(movieParams.extend_info);
                // Both keys are optional; a missing key leaves the field at its PlayerState
                // default, and invalid JSON skips both.
                if (extendJsonObj.has("sgti")) {
                    movieInfo.aid = extendJsonObj.getString("sgti");
                }
                if (extendJsonObj.has("support_qibubble")) {
                    movieInfo.tvid = extendJsonObj.getString("support_qibubble");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Calling Prepare again while a request is pending replaces that request.
        requestVRS(movieInfo);

        Logger2.info("Prepare()");
    }

    @Override
    public void Stop() {
        // Only the task is cleared; movieInfo and diffTimestamp remain, so GetServerTime and
        // RequestLocalServerTime keep returning values from the last response.
        if (null != requestLiveVRSTask) {
            requestLiveVRSTask.setRunning(false);
            TaskManager2.getInstance().cancelTask(requestLiveVRSTask);
            requestLiveVRSTask = null;
        }
        bSleep = false;
        Logger2.info("Stop()");
    }
    @Override
    public void Release() {
        Stop();
        Logger2.info("Release()");
    }

    @Override
    public long GetServerTime() {
        Logger2.info("GetServerTime()");

        // Returns seekTime from the last response as received, without adding the time elapsed
        // since; 0 before any success.
        if (movieInfo != null) {
            return movieInfo.seekTime;
        } else {
            return 0;
        }
    }

    @Override
    public long RequestLocalServerTime() {
        // Adds the stored offset to local wall-clock millis: local 1,000,000 with offset 2,500
        // gives 1,002,500; before any response the offset is 0.
        long utcTS = new Date().getTime() + diffTimestamp;

        Logger2.info("RequestLocalServerTime()");
        return utcTS;
    }

    @Override
    public void Sleep() {
        bSleep = true;
        Logger2.info("Sleep()");
    }

    @Override
    public void Wakeup() {
        bSleep = false;
        Logger2.info("Wakeup()");
    }

    /** 请求vrs信息.
     * e.g. requestVRS(initialMovieInfo);
     * @param requestParam 初始化vrs设置
     */
    private void requestVRS(final PlayerState requestParam) {
        // Cancelling first keeps at most one VRS task referenced by this controller.
        if (null != requestLiveVRSTask) {
            requestLiveVRSTask.setRunning(false);
            TaskManager2.getInstance().cancelTask(requestLiveVRSTask);
            requestLiveVRSTask = null;
        }
        // The same stamp goes into the request object, a captured local and latestRequestNanos so
        // each callback can tell whether it is still current.
        requestParam.lastUpdateNanos = System.nanoTime();
        final long requestNanos = requestParam.lastUpdateNanos;
        latestRequestNanos = requestNanos;
        requestLiveVRSTask = TaskManager2.getInstance()
                .scheduleTask(new RequestLiveVRSTask(requestParam, new StringTaskEventListener() {
                    @Override
                    public void onSuccess(PlayerState taskParam, String result, int status) {
                        // Drops the response when a newer requestVRS has run or when the returned
                        // state's stamp differs from the request object's.
                        if (requestNanos != latestRequestNanos || requestParam.lastUpdateNanos != taskParam.lastUpdateNanos) {
                            this.stopTask();
                            return;
                        }
                        if (taskParam != null) {
                            // For seekTime 10,000 received at local time 9,000 the offset becomes
                            // 1,000, so server time is later taken as local time plus 1,000.
                            long vrsTime = new Date().getTime();
                            movieInfo = taskParam;
                            // Offset computed as server minus local time at the moment of the
                            // response.
                            diffTimestamp = movieInfo.seekTime - vrsTime;

                            // 等待服务器时间进入节目时段
                            while (true) {
                                vrsTime = new Date().getTime();
                                // With loadTime 100,000 and playTime 200,000: server time 150,000
                                // posts EpisodeDataReady, 90,000 sleeps one second and checks
                                // again, 250,000 posts the timeout, and exactly 200,000 sleeps
                                // once more before timing out. While bSleep is set the loop keeps
                                // sleeping, even past playTime.
                                if (bSleep || ((vrsTime + diffTimestamp) <= movieInfo.loadTime) || (vrsTime + diffTimestamp >= movieInfo.playTime)) {
                                    // After playTime this posts one timeout message and stops
                                    // waiting.
                                    if (!bSleep && (new Date().getTime() + diffTimestamp > movieInfo.playTime)) {
                                        handlerCallback.obtainMessage(EpisodeMessage, "program timeout").sendToTarget();
                                        break;
                                    } else {
                                        try {
                                            // The wait blocks the callback's thread in one-second
                                            // steps until one of the break branches is reached.
                                            Thread.sleep(1000);
                                        } catch (InterruptedException e) {
                                            // Restores the interrupt flag and stops waiting
                                            // without posting any message.
                                            Thread.currentThread().interrupt();
                                            break;
                                        }
                                    }
                                } else {
                                    // The raw response string travels in msg.obj to
                                    // OnEpisodeDataReady.
                                    handlerCallback.obtainMessage(EpisodeDataReady, result).sendToTarget();
                                    break;
                                }
                            }
                        }
                        // Runs after every outcome of the wait loop, including when taskParam is
                        // null.
                        this.stopTask();
                    }

                    @Override
                    public void onError(PlayerState taskParam, MctoPlayerError playerError, int retryCount) {
                        if (requestNanos != latestRequestNanos || requestParam.lastUpdateNanos != taskParam.lastUpdateNanos) {
                            this.stopTask();
                            return;
                        }
                        // Unlike the other paths, this one leaves requestLiveVRSTask referenced
                        // until the next requestVRS or Stop.
                        handlerCallback.obtainMessage(EpisodeError, playerError).sendToTarget();
                    }

                    @Override
                    public void onTimeout(PlayerState taskParam, int retryCount) {
                        if (requestNanos != latestRequestNanos || requestParam.lastUpdateNanos != taskParam.lastUpdateNanos) {
                            this.stopTask();
                            return;
                        }
                        // Retries by scheduling a fresh request from the returned state, which
                        // requestVRS restamps; retryCount is not consulted here, so a request is
                        // reissued on each timeout.
                        requestVRS(taskParam);
                    }

                    private void stopTask() {
                        // Clears the shared task only for the newest request, so a stale callback
                        // cannot cancel a newer task.
                        if (null != requestLiveVRSTask && requestNanos == latestRequestNanos) {
                            requestLiveVRSTask.setRunning(false);
                            TaskManager2.getInstance().cancelTask(requestLiveVRSTask);
                            requestLiveVRSTask = null;
                        }
                    }
                }, taskId));
    }

    /**
     * Built without a Looper argument, so messages are delivered on the Looper of the thread that
     * creates this controller.
     */
    private Handler handlerCallback = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case EpisodeDataReady:
                    // Reads the movieInfo field at delivery time and passes startTime for both
                    // time arguments.
                    liveHandler.OnEpisodeDataReady(true,
                           movieInfo.startTime,
                           movieInfo.startTime,
                            movieInfo.firstFrameTime,
                            (String) msg.obj);
                    break;
                case EpisodeMessage:
                    // Sends a fixed text and ignores msg.obj.
                    liveHandler.OnEpisodeMessage("program timeout");
                    break;
                case EpisodeError:
                    MctoPlayerError error = (MctoPlayerError)msg.obj;
                    liveHandler.OnError(error);
                    break;
            }

            // Returning false lets Handler.handleMessage run as well after this callback.
            return false;
        }
    });
}
