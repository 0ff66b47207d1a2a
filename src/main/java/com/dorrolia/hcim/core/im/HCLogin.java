/*
 * Handles IM login, relogin, logout and automatic reconnection through one enum instance. Public
 * calls queue work on the SDK executor, check and fill the login data, authenticate through
 * Connector, record a status pingback, and post the mapped result to a LoginCallback on the main
 * thread. Reconnection runs as a single background loop started by asyncRestart, which waits a
 * computed delay inside each restart attempt and keeps going until an attempt no longer asks for
 * another try or the network is down. The backoff fields are shared by that loop, by successful
 * login results and by manual logins, which both call resetRepeatCount.
 */
package com.dorrolia.hcim.core.im;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dorrolia.hcim.connector.Connector;
import com.dorrolia.hcim.constants.ByteCodec;
import com.dorrolia.hcim.entity.ImLoginInfo;
import com.dorrolia.hcim.entity.TextBundle;
import com.dorrolia.hcim.manager.BusinessMode;
import com.dorrolia.hcim.manager.DomainManager;
import com.dorrolia.hcim.manager.PingbackManager;
import com.dorrolia.hcim.manager.QuillHelper;
import com.dorrolia.hcim.service.conn.ConnState;
import com.dorrolia.hcim.utils.AppUtils;
import com.dorrolia.hcim.utils.CommonUtils;
import com.dorrolia.hcim.utils.LoginException;
import com.dorrolia.hcim.utils.Logger2;
import com.dorrolia.hcim.utils.PreferenceHelper;
import com.dorrolia.hcim.utils.TimeUtils;

import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Enum singleton, so the backoff fields and the restart future exist once per process and every
 * entry point shares them.
 */
public enum HCLogin {
    /** 处理登陆与重连逻辑 **/
    INSTANCE;

    /**
     * Receives the outcome of login, relogin or logout; processLoginResult invokes it on the main
     * thread.
     */
    public interface LoginCallback {
        void onSuccess();
        void onFailure(ResultCode code);
    }

    /** {callback 回调状态码} **/
    public enum ResultCode {
        /**
         * Each constant carries the status number returned by value(), from 200 for OK to 204 for
         * OTHER_ERROR.
         */
        OK(200), TIMEOUT(201), AUTH_FAILED(202), STATE_ERROR(203), OTHER_ERROR(204);

        ResultCode() {
            this.codeValue = -1;
        }

        @Deprecated
        ResultCode(int code) {
            this.codeValue = code;
        }

        int codeValue;

        String message;

        public String getMessage() {
            return this.message;
        }

        /**
         * Stores the message on the shared enum constant and returns that constant, so each
         * failure overwrites the text that earlier holders of the same constant will read.
         */
        public ResultCode setMessage(String message) {
            this.message = message;
            return this;
        }

        public int value() {
            return this.codeValue;
        }
    }

    /** {auth握手顺序} **/
    private static final int WANT_AUTH = 0;
    private static final int WANT_NEGO = 1;
    private static final int WANT_TLS  = 2;

    /**
     * Starting exponent for the paopao backoff; the first reloginTime call raises it to 0, which
     * gives a base wait of 3.7^0 = 1 second.
     */
    private static final int INIT_INTERVAL_POW = -1;

    private ExecutorService singleThread;
    /**
     * Handle to the running reconnect loop; asyncRestart checks it to avoid starting a second
     * loop, and resetRepeatCount cancels it.
     */
    private Future restartFuture;
    /** 泡泡模式下，重连关键字段 **/
    private long autoLoginMinuteLine;
    /** 泡泡模式下，重连关键字段 **/
    private int autoLoginCountPerMin;
    /** 泡泡模式下，重连关键字段 **/
    private int  autoLoginRepeatCount = INIT_INTERVAL_POW;

    /** 是否需要循环重连，以此判断异步重连定时任务的是否重复 **/
    private volatile boolean needToLoopRestart;

    /**
     * Supplies the random jitter added to each paopao reconnect delay.
     */
    private Random mRandom = new Random();

    /**
     * Bound to the main looper so every LoginCallback runs on the UI thread.
     */
    Handler uiThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * Fetches the SDK executor lazily on first use, so HCSDK must be set up before any login,
     * logout or restart call.
     */
    private ExecutorService getExecutor() {
        if (this.singleThread == null) {
            this.singleThread = HCSDK.getInstance().getExecutor();
        }

        return this.singleThread;
    }

    public static HCLogin getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, String processName) {
        AppUtils.init(context,processName);
    }

    /**
     * 组装auth附言字段（info与mid）
     */
    public String getAuthPostscript(String result, String mid) {
        // Builds {"info": result, "mid": mid}; org.json drops a key whose value is null, so a null
        // mid leaves only "info".
        JSONObject object = new JSONObject();

        try {
            object.put("info", result);
            object.put("mid", mid);
        } catch (JSONException e) {
            Logger2.exception("HCTools getAuthPostscript", e);
        }

        return object.toString();
    }

    /**
     * 检查登录账号与token是否为空
     */
    private void checkLoginParams(ImLoginInfo aLoginInfo) {

        // Throws LoginException, which loginOnThread turns into an AUTH_FAILED result rather than
        // letting it reach the caller.
        if (TextUtils.isEmpty(aLoginInfo.getAccount())) {
            throw new LoginException("auth account is null or empty.");
        }

        if (TextUtils.isEmpty(aLoginInfo.getToken())) {
            throw new LoginException("auth token is null or empty.");
        }

    }

    /**
     * client自定义Extra数据，用于权限识别与匿名登陆等参数设计
     */
    private void fillLoginInfo(ImLoginInfo aLoginInfo) {
        Context context = HCSDK.INSTANCE.getSDKContext();
        HCConfig config = HCSDK.INSTANCE.getConfig();

        // The attachment is always set to the client version, even when the early returns below
        // leave the extra untouched.
        aLoginInfo.setAttachment(config.getClientVersion());
        // A caller-supplied extra is kept as is; the JSON below is built only when no extra exists
        // and a qypid is configured.
        if (!TextUtils.isEmpty(aLoginInfo.getExtra())) {
            return;
        }

        if (TextUtils.isEmpty(config.getQypid())) {
            return;
        }

        try {
            // 身份ID
            JSONObject object = new JSONObject();
            object.put("qypid", config.getQypid());
            object.put("ts", TimeUtils.getTimestamp());

            // 在登录信息里设置匿名
            ImLoginInfo.LoginOption anonOpt = aLoginInfo.getOption();
            // Option fields are added only when set, so a mode or level of 0 and an empty name are
            // left out of the JSON.
            if (anonOpt != null) {
                // 用户登录模式
                if (anonOpt.mode != 0) {
                        object.put("anon", anonOpt.mode);
                }

                // 用户匿名名称
                if (!TextUtils.isEmpty(anonOpt.name)) {
                        object.put("app",anonOpt.name);
                }

                // 匿名半匿名等级
                if (anonOpt.level != 0) {
                        object.put("mt", anonOpt.level);
                }
            }

            if (context != null) {
                // 当前用户的ip
                object.put("ip", CommonUtils.getIpAddress(context));
            }

            // A missing or zero-length category becomes an empty string, so the "category" key is
            // always present.
            if (config.getCategory() != null && config.getCategory().length > 0) {
                object.put("category", ByteCodec.toText(config.getCategory()));
            } else {
                object.put("category", "");
            }

            aLoginInfo.setExtra(object.toString());
        } catch (JSONException e) {
            // If a JSONException occurs, the extra stays empty and login continues without it.
            e.printStackTrace();
        }

    }

    /**
     * 用户登陆的设备信息
     */
    private void fillDevice(TextBundle aDeviceInfo) {
        HCConfig config = HCSDK.INSTANCE.getConfig();
        // The device is described by the configured id and resource plus the phone model, with
        // "android" as the icon.
        aDeviceInfo.setTitle(config.getDeviceId());
        aDeviceInfo.setRemark(config.getResource());
        aDeviceInfo.setSubtitle(Build.MODEL);
        aDeviceInfo.setIcon("android");
    }

    /**
     * 判断登录结果是否按成功上报
     */
    private boolean shouldPingbackOkay(Connector.LoginResult aLogin) {
        // These four results count as success in the pingback; a null result gives false.
        return Connector.LoginResult.OK.equals(aLogin)
                || Connector.LoginResult.ALREADY_CONNECTED.equals(aLogin)
                || Connector.LoginResult.NOT_LAST_DEVICE.equals(aLogin)
                || Connector.LoginResult.REPEAT_LOGIN.equals(aLogin);
    }

    /**
     * 兼容旧的authcookie，存在则保存为token
     */
    private boolean isCompatibleToken(Context context) {
        // Reads the legacy "authcookie" preference; a non-empty value is copied into token storage
        // so the relogin can use it.
        String token = PreferenceHelper.getString(context, "authcookie", "");

        if (!TextUtils.isEmpty(token)) {
            AppUtils.saveToken(context, token);
            return true;
        }

        return false;
    }

    /**
     * SOCKET_TIMEOUT, 登录超时, 网络超时
     * @param result 登录结果
     */
    private boolean isLoginTimeout(Connector.LoginResult result) {
        // Only these two results count as timeouts; restart uses this check to decide whether to
        // loop again.
        return Connector.LoginResult.SOCKET_TIMEOUT.equals(result)
                || Connector.LoginResult.SESSION_TIMEOUT.equals(result);
    }

    /**
     * 登陆IM服务器：协商服务器版本并验证身份
     */
    private Connector.LoginResult loginImServer(ImLoginInfo aLoginInfo, TextBundle aDeviceInfo) {
        // 经过SOCKET协商服务器版本及身份验证
        long begin = SystemClock.elapsedRealtime();
        // Elapsed time is measured with elapsedRealtime around the handshake, so changes to the
        // wall clock do not distort the duration sent in the pingback.
        Connector.LoginResult result = negoAndAuth(aLoginInfo, aDeviceInfo);
        long usage = SystemClock.elapsedRealtime() - begin;

        // 登陆返回结果及耗时用作pingback
        boolean b = shouldPingbackOkay(result);
        String postScript = getAuthPostscript(result.getMessage(), result.getMid());

        String app = null;
        ImLoginInfo.LoginOption option = aLoginInfo.getOption();
        if (option != null) {
            app = option.name;
        }

        // The pingback records the raw result before the mapping below, so REPEAT_LOGIN and
        // SOCKET_TIMEOUT are reported with their own codes.
        PingbackManager.getInstance().addStatusPingback(b, usage, result.getCode(), postScript, app);
        QuillHelper.debug("Login result: " + result);

        // Any successful result clears the backoff; resetRepeatCount acts only when a restart task
        // has been created.
        if (b) {
            resetRepeatCount();
        }

        Connector.LoginResult enhanceResult;
        // REPEAT_LOGIN becomes OK and SOCKET_TIMEOUT becomes SESSION_TIMEOUT with the original
        // code and message, so callers and processLoginResult see only one timeout kind.
        switch (result) {
            case REPEAT_LOGIN:
                // 重复登录视为成功
                enhanceResult = Connector.LoginResult.OK;
                break;
            case SOCKET_TIMEOUT:
                // 握手超时统一为重连超时
                enhanceResult = Connector.LoginResult.SESSION_TIMEOUT.setCode(result.getCode()).setMessage(result.getMessage());
                break;
            default:
                enhanceResult = result;
        }

        return enhanceResult;
    }

    /**
     * Runs on the executor and never throws. A LoginException becomes AUTH_FAILED with its
     * message; any other exception becomes OTHER_ERROR coded with the exception's simple class
     * name, so a null aLoginInfo yields code "NullPointerException".
     */
    final Connector.LoginResult loginOnThread(ImLoginInfo aLoginInfo, TextBundle aDeviceInfo) {
        Connector.LoginResult result;
        try {
            // 登陆信息与设备信息检查与填充
            checkLoginParams(aLoginInfo);
            // The fill steps must run after the check and before loginImServer, because
            // authenticate sends the attachment, extra and device fields they set.
            fillLoginInfo(aLoginInfo);
            fillDevice(aDeviceInfo);

            Logger2.logFormat("HCLogin loginOnThread, %s (%s)", aLoginInfo.getAccount(), aLoginInfo.getAttachment());

            // 登陆IM
            result = loginImServer(aLoginInfo, aDeviceInfo);

        } catch (LoginException e) {
            Logger2.exception("HCLogin loginOnThread", e);
            result = Connector.LoginResult.AUTH_FAILED.setMessage(e.getMessage());
        } catch (Exception e) {
            Logger2.exception("HCLogin loginOnThread", e);
            String code = e.getClass().getSimpleName();
            result = Connector.LoginResult.OTHER_ERROR.setCode(code).setMessage(e.getMessage());
        }

        return result;
    }

    private Connector.LoginResult negoAndAuth(ImLoginInfo aLoginInfo, TextBundle aDeviceInfo) {
        // OTHER_ERROR is returned only if negotiation fails; WANT_AUTH always passes, so
        // authentication runs directly.
        Connector.LoginResult result = Connector.LoginResult.OTHER_ERROR;

        if (negotiate(WANT_AUTH)) {
            Logger2.log("HCLogin negoAndAuth, prepare authenticate.");
            result = Connector.INSTANCE.authenticate(aLoginInfo, aDeviceInfo);
        }

        return result;
    }

    /**
     * WANT_AUTH succeeds at once with no network step, WANT_NEGO and WANT_TLS defer to Connector,
     * and any other position fails.
     */
    private boolean negotiate(int aPosition) {
        boolean result = true;

        switch (aPosition) {
            case WANT_AUTH:
                break;
            case WANT_NEGO:
                Logger2.log("HCLogin negoAndAuth, prepare negotiate");
                result = Connector.INSTANCE.negotiate();
                Logger2.log("HCLogin negoAndAuth, negotiate result: " + result);
                break;
            case WANT_TLS:
                Logger2.log("HCLogin negoAndAuth, prepare tls");
                result = Connector.INSTANCE.testTls();
                break;
            default:
                result = false;
                break;
        }

        return result;
    }

    /**
     * Maps a login result to the callback. OK and ALREADY_CONNECTED call onSuccess, the failure
     * cases call onFailure with the matching ResultCode, and a result not listed, such as
     * NOT_LAST_DEVICE, calls neither. A null callback means nothing is reported.
     */
    final void processLoginResult(Connector.LoginResult result, LoginCallback callback) {
        if (callback == null) {
            return;
        }
        switch (result) {
            case OK:
                Logger2.log("HCLogin processLoginResult, success");
                callback.onSuccess();
                break;
            case SESSION_TIMEOUT:
                Logger2.log("HCLogin processLoginResult, timeout");
                callback.onFailure(ResultCode.TIMEOUT.setMessage(result.getMessage()));
                break;
            case AUTH_FAILED:
                // Code and message are joined as "code - message" so the caller gets both in one
                // string.
                String failureReason = result.getCode() + " - " + result.getMessage();
                Logger2.log("HCLogin processLoginResult, auth failed: " + failureReason);
                callback.onFailure(ResultCode.AUTH_FAILED.setMessage(failureReason));
                break;
            case STATE_ERROR:
                Logger2.log("HCLogin processLoginResult, state error.");
                callback.onFailure(ResultCode.STATE_ERROR);
                break;
            case OTHER_ERROR:
                String otherError = result.getCode() + " - " + result.getMessage();
                Logger2.log("HCLogin processLoginResult, other error: " + otherError);
                callback.onFailure(ResultCode.OTHER_ERROR.setMessage(otherError));
                break;
            case ALREADY_CONNECTED:
                Logger2.log("HCLogin processLoginResult, success");
                callback.onSuccess();
                break;
        }
    }

    /**
     * 重连时使用的设备信息
     */
    private TextBundle reloginDevice() {
        // Same fields as fillDevice plus a hint read from AppUtils, built from stored values
        // because a relogin has no caller-supplied device.
        HCConfig config = HCSDK.INSTANCE.getConfig();
        Context context = HCSDK.INSTANCE.getSDKContext();
        String account = AppUtils.getDeviceHint(context);

        TextBundle deviceInfo = new TextBundle();
        deviceInfo.setTitle(config.getDeviceId());
        deviceInfo.setRemark(config.getResource());
        deviceInfo.setHint(account);
        deviceInfo.setSubtitle(Build.MODEL);
        deviceInfo.setIcon("android");
        return deviceInfo;
    }

    /**
     * Rebuilds the login from the stored account, token and extra and marks it as an auto login,
     * so relogin sends what the last login saved.
     */
    private ImLoginInfo reloginInfo() {
        HCConfig config = HCSDK.INSTANCE.getConfig();
        Context context = HCSDK.INSTANCE.getSDKContext();
        String account = AppUtils.getAccount(context);
        String token = AppUtils.getToken(context);
        String extra = AppUtils.getExtra(context);

        ImLoginInfo loginInfo = new ImLoginInfo(account, token, ImLoginInfo.LoginType.auto);
        loginInfo.setExtra(extra);
        loginInfo.setAttachment(config.getClientVersion());
        int savedState = ConnState.getInstance().getState();

        Logger2.logFormat("HCLogin reloginOnThread QIM, userId: %s, state: %s, extra: %s",
                loginInfo.getAccount(), ConnState.getStateContent(savedState), loginInfo.getExtra());
        return loginInfo;
    }

    final Connector.LoginResult reloginOnThread() {

        // A connection in INIT state is not relogged in; the caller gets STATE_ERROR.
        if (ConnState.getInstance().isInitState()) {
            return Connector.LoginResult.STATE_ERROR.setMessage("Current state is INIT.");
        }

        Context context = HCSDK.INSTANCE.getSDKContext();

        // Fails with AUTH_FAILED only when there is no stored token and no legacy authcookie to
        // copy into one.
        if (TextUtils.isEmpty(AppUtils.getToken(context)) && !isCompatibleToken(context)) {
            String error = "auth token is null or empty.";
            Logger2.error("HCLogin reloginOnThread, error: " + error);
            return Connector.LoginResult.AUTH_FAILED.setMessage(error);
        }

        if (ConnState.getInstance().isOtherState()) {
            Logger2.error("HCLogin reloginOnThread, other state: " + ConnState.getStateContent(ConnState.getInstance().getState()));
            // An unexpected state is forced to 6002 before the relogin proceeds.
            ConnState.getInstance().setConnState(6002);
        }
        Logger2.log("reloginOnThread");
        ImLoginInfo loginInfo = reloginInfo();
        TextBundle deviceInfo = reloginDevice();

        // Uses the same handshake and pingback path as a manual login, so relogin results are
        // mapped the same way.
        return loginImServer(loginInfo, deviceInfo);
    }

    /**
     * Returns a delay in milliseconds. Outside paopao mode it is fixed: 800 ms with network, 3000
     * ms without.
     */
    private double reloginTime() {
        double waiting;
        if (!BusinessMode.getInstance().isPaopao()) {
            waiting = CommonUtils.isNetworkAvailable(HCSDK.INSTANCE.getSDKContext()) ? 0.8 * 1000 : 3.0 * 1000;
            return waiting;
        }

        // modify repeat count.
        if (autoLoginRepeatCount < 4) {
            // The exponent stops at 4, so the base wait grows 1, 3.7, 13.69, 50.65, then stays at
            // 187.42 seconds.
            ++autoLoginRepeatCount;
        }

        //calculate 1 min mark
        long nowPoint = SystemClock.elapsedRealtime();
        long oneMinCheck = autoLoginMinuteLine;

        long minInterval = nowPoint - oneMinCheck;

        // Counts attempts within one minute of the last minute mark; the fourth and later attempts
        // in that window first block this thread for 30 seconds. Once the mark is older than a
        // minute, it moves to now and the count restarts at 1.
        if (minInterval <= TimeUnit.MINUTES.toMillis(1)) {
            //if minute interval
            autoLoginCountPerMin++;
            if (autoLoginCountPerMin < 4) {
                // do nothing
            } else {
                CommonUtils.sleep(30, TimeUnit.SECONDS);
                Logger2.log("HCLogin reloginTime, silence xxx");
            }
        } else {
            //if minute exceed, reset
            autoLoginMinuteLine = nowPoint;
            autoLoginCountPerMin = 1;
        }

        // The wait is the base plus a jitter from 0 up to half the base. With exponent 2 the base
        // is 13.69, so the delay falls between 13.69 and 20.5 seconds and is returned as
        // milliseconds.
        double extraSeed = Math.pow(3.7d, autoLoginRepeatCount);
        double periodSeed = (mRandom.nextInt() + mRandom.nextDouble());

        waiting =  extraSeed + Math.abs(periodSeed) % (extraSeed / 2);
        Logger2.logFormat("HCLogin reloginTime, result: %.2f sec", waiting);
        return waiting * 1000;
    }

    /**
     * Performs one reconnect attempt and returns whether the loop should try again; on true it has
     * already slept aWaiting milliseconds.
     */
    private boolean restart(double aWaiting) {
        Logger2.log("HCLogin restart, begin.");

        boolean needRestart = false;
        try {
            // 没有连接地址，不需要重连
            if (TextUtils.isEmpty(DomainManager.getInstance().getConnectorHost())) {
                // With no connector host there is nothing to reconnect to, so the loop stops.
                return false;
            }

            // 已经初始化，即登陆挤下线，或者父进程调用的disconnect()
            if (ConnState.getInstance().isInitState()) {
                // disconnect socket if still connected, then connect again.
                if (Connector.INSTANCE.isQimConnected()) {
                    // A socket still connected in INIT state is dropped first, so connectSocket
                    // starts from a fresh connection.
                    Connector.INSTANCE.disconnect();
                }
                QuillHelper.info("HCLogin, restart, connect socket.");
                // 只要socket连接失败，需要循环重连
                needRestart = !Connector.INSTANCE.connectSocket().isSuccess();
            }

            // This is checked after the INIT branch, so a state change caused by connectSocket is
            // seen in the same attempt and can replace needRestart.
            if (ConnState.getInstance().isInvalidState()) {
                Connector.INSTANCE.disconnect();
                Connector.LoginResult result = reloginOnThread();
                // Only a login timeout asks for another round; auth or state errors end the loop.
                needRestart = isLoginTimeout(result);
            }
        } catch (Exception th) {
            Logger2.exception("HCLogin restart", th);
        }

        // An exception leaves needRestart at its last value, so a failed socket connect still
        // waits and retries.
        if (needRestart) {
            double second = aWaiting / 1000;
            Logger2.logFormat("HCLogin restart, delay: %.2f needRestart: %s", second, needRestart);
            CommonUtils.sleep((long) aWaiting, TimeUnit.MILLISECONDS);
        }

        return needRestart;
    }

    /**
     * Starts at most one reconnect loop. Each round computes a delay, runs restart, and stops when
     * restart returns false or the network is unavailable or disconnected.
     */
    public synchronized void asyncRestart() {
        // 启动循环重连后，不再重复异步方法

        if (this.needToLoopRestart || (this.restartFuture != null && !this.restartFuture.isDone())) {
            // Returns while a loop is already running or a submitted task has not finished, so
            // repeated triggers do not pile up tasks on the executor.
            return;
        }

        try {
            this.restartFuture = getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    // The flag is set inside the task, so asyncRestart calls made after this point
                    // are skipped even before restartFuture is assigned.
                    HCLogin.this.needToLoopRestart = true;
                    Logger2.log("HCLogin asyncRestart, loop start.");
                    while (needToLoopRestart) {
                        // reloginTime is computed every round, so in paopao mode each retry
                        // increases the backoff until a success resets it.
                        needToLoopRestart = restart(reloginTime());
                        Context context = HCSDK.INSTANCE.getSDKContext();
                        if (!CommonUtils.isNetworkAvailable(context) || !CommonUtils.isNetworkConnected(context)) {
                            needToLoopRestart = false;
                        }
                    }
                    Logger2.log("HCLogin asyncRestart, loop stop.");
                }
            });
        } catch (Throwable th) {
            Logger2.exception("HCLogin asyncRestart", th);
        }
    }

    /**
     * A manual login clears the backoff and cancels any running reconnect task before queuing its
     * own attempt; auto logins leave them unchanged.
     */
    public void login(final ImLoginInfo aLoginInfo, final TextBundle aDeviceInfo, final LoginCallback callback) {

        if (ImLoginInfo.LoginType.manual.equals(aLoginInfo.getLoginType())) {
            resetRepeatCount();
        }

        // The login runs on the executor, and its result is posted back to the main thread for the
        // callback.
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Connector.LoginResult result = loginOnThread(aLoginInfo, aDeviceInfo);
                uiThreadHandler.post(new Runnable() {
                    public void run() {
                        processLoginResult(result, callback);
                        if (Connector.LoginResult.OK.getCode().equals(result.getCode())) {

                        }
                    }
                });
            }
        });
    }

    /**
     * A connected session is logged out through Connector, which receives the callback; in INIT
     * state the callback gets onSuccess on the main thread with no server call.
     */
    public void logout(final LoginCallback callback) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (!ConnState.getInstance().isInitState()) {
                    Connector.INSTANCE.logout(callback);
                } else if (callback != null) {
                    uiThreadHandler.post(new Runnable() {
                        public void run() {
                            callback.onSuccess();
                        }
                    });
                }
            }
        });

        // Stored account and token are cleared on the caller's thread right after queuing, without
        // waiting for the logout task, so a later reloginOnThread finds no token unless a legacy
        // authcookie remains.
        Context context = HCSDK.INSTANCE.getSDKContext();
        AppUtils.saveAccount(context, "");
        AppUtils.saveToken(context, "");
        Logger2.log("HCLogin logout");
    }

    /**
     * Relogs in from stored credentials on the executor and reports through processLoginResult on
     * the main thread.
     */
    public void relogin(final LoginCallback callback) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Connector.LoginResult result = reloginOnThread();

                uiThreadHandler.post(new Runnable() {
                    public void run() {
                        processLoginResult(result, callback);
                    }
                });
            }
        });
    }

    /**
     * Acts only once a restart task has been created; the future is kept after cancel, so every
     * later call resets the exponent again.
     */
    public void resetRepeatCount() {
        if (this.restartFuture != null) {
            // 此时的重连任务马上会被取消，直接重置
            autoLoginRepeatCount = INIT_INTERVAL_POW;
            // cancel(true) interrupts the worker, which may be sleeping in restart or reloginTime.
            this.restartFuture.cancel(true);
        }
    }
}
