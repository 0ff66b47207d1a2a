/*
 * Runs the push session over the shared socket. start registers a socket callback and, if the
 * connector is already up, goes through selfStartWork, startWork and connect, which send a connect
 * frame and wait up to 10 seconds on connectLock for the server's connect response. Incoming
 * frames reach onMsgArrived through that callback, which decodes the Envelope and, by payload
 * case, acks, filters and dispatches messages, forwards gateway responses, feeds the
 * DualPushManager or passes signals on. A failed connect falls back to a Timer that retries every
 * five minutes until one succeeds. Session state sits in static fields shared with the single
 * eagerly created instance, and stopWork undoes start.
 */
package app.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.net.proto.ActivityState;
import app.net.proto.Account2;
import app.net.proto.ContactInfo;
import app.net.proto.Envelope;
import app.net.proto.ReportRecord;
import app.net.proto.SessionOptions;
import app.net.proto.Sample;

import com.dorrolia.ares.ResponseDispatcher;
import com.dorrolia.commom.KPush;
import com.dorrolia.commom.core.MessageFilterManager;
import com.dorrolia.commom.net.NetUtils;
import com.dorrolia.commom.prefs.PushPrefs;
import com.dorrolia.commom.log.Logger2;
import com.dorrolia.commom.util.PushUtils;
import com.dorrolia.hcim.connector.Connector;
import com.dorrolia.hcim.core.im.HCSDK;
import com.dorrolia.hcim.entity.SessionInfo;
import com.dorrolia.hcim.manager.QuillHelper;
import com.dorrolia.hcim.service.IMService;
import com.dorrolia.hcim.service.SocketBinder;
import com.dorrolia.hcim.service.CallbackBinder.SignalCallback;
import com.dorrolia.hcim.utils.AppUtils;
import com.dorrolia.hcim.utils.LogHelper;
import com.dorrolia.impushservice.dual.DualPushManager;
import com.dorrolia.pushservice.PushType;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class PushServiceManager {
    /**
     * Eager singleton; the static entry points all delegate instance work to it.
     */
    private static PushServiceManager instance = new PushServiceManager();
    /**
     * True once a connect response has been confirmed. While it is true, connect returns at once,
     * until selfStartWork with isNeedReset or stopWork clears it.
     */
    private static boolean started = false;

    /**
     * Weak so the manager does not keep the Context alive; each use calls get() again and may see
     * null once the context is collected. Each public entry point that takes a context replaces
     * it.
     */
    private static WeakReference<Context> contextRef = new WeakReference<>(null);
    /**
     * Set to false by connectImPush before each attempt and to true only by the success branch of
     * the connect response. It is read after the wait to decide the result, and isConnected
     * exposes it.
     */
    private static boolean connected = false;
    /**
     * When true, each decoded frame is also broadcast as a timestamped text Intent.
     */
    private static boolean debugEnabled = false;

    private MessageSender messageSender = new MessageSender();
    /**
     * Monitor that connectImPush waits on and that the connect-response branch of onMsgArrived
     * notifies.
     */
    private final Object connectLock = new Object();

    /**
     * Non-null exactly while a retry loop is scheduled; startTryConnect uses it as a guard so at
     * most one retry timer exists.
     */
    private Timer tryConnectTimer = null;
    /**
     * Time of the last accepted connect attempt, used to throttle self-started connects to one per
     * 10 seconds.
     */
    private long latestConnectTime = 0;
    /**
     * Created by whichever comes first: a connect response, a dual push message or a socket close.
     * Each connect response replaces it with a fresh instance.
     */
    private DualPushManager dualManager ;

    private PushServiceManager() {
    }

    /**
     * Needs a live context, a stored token and an appId above 0. Only self-started calls are
     * throttled, and the limit is strict: with the last attempt at 1,000,000 ms, a self-start at
     * 1,005,000 is ignored because 1,010,000 > 1,005,000, but one at 1,010,000 goes ahead.
     */
    private void connect(final boolean isSelfStart) {
        if (started) {
            Logger2.debug("ImPushServiceManager", "connect mStart true");
            return;
        }

        if (contextRef.get() == null) {
            return;
        }

        final String deviceId = PushPrefs.getImToken(contextRef.get());
        final int appId = PushPrefs.getAppId(contextRef.get());
        Logger2.debug("ImPushServiceManager", "connect  deviceId = " + deviceId + " appId = " + appId);
        if (TextUtils.isEmpty(deviceId) || appId <= 0) {
            return;
        }

        long currentTimeMilliSecond = System.currentTimeMillis();
        Logger2.debug("ImPushServiceManager", "connect isSelfStart = " + isSelfStart + " latestConnectTime = " + latestConnectTime + " currentTimeMilliSecond = " + currentTimeMilliSecond);
        if (isSelfStart && latestConnectTime > 0 && (latestConnectTime + 10000) > currentTimeMilliSecond) {
            Logger2.debug("ImPushServiceManager", "connect frequently, ignore this");
            return;
        }
        // Recorded before the attempt runs, so a failed attempt still holds off the next
        // self-start for 10 seconds.
        latestConnectTime = currentTimeMilliSecond;

        // 开始连接推送服务

        // 调用推送服务连接接口，开始连接
        HCSDK.INSTANCE.getExecutor().execute(new Runnable() {
            // Runs on the SDK executor because connectImPush can block for 10 seconds. Any pending
            // retry timer is cancelled first, and a failure starts a fresh one.
            public void run() {
                PushServiceManager.this.stopTryConnect();

                boolean isConnected = connectImPush();
                Logger2.debug("ImPushServiceManager", "connect connectImPush result = " + isConnected);
                if (isConnected) {
                    PushServiceManager.started = true;
                    PushServiceManager.this.stopTryConnect();
                    Logger2.debug("ImPushServiceManager", "onImPushConnected pushType = " + PushType.TIGASE_PUSH.name());
                } else {
                    // isDelayed false makes the first retry run at once, then every five minutes.
                    PushServiceManager.this.startTryConnect(false, deviceId, appId);
                }

            }
        });
    }

    /**
     * Returns true only if the connect frame was sent and connected became true within the wait.
     */
    private boolean connectImPush() {
        boolean timeout;
        // Reset before sending so a stale true from an earlier session cannot count as success
        // (and a fast answer is not wiped out).
        connected = false;
        boolean sendDataResult = sendConnect();
        Logger2.debug("ImPushServiceManager", "connectImPush result = " + sendDataResult);
        if (sendDataResult) {
            try {
                synchronized (connectLock) {
                    // Wakes early on notifyAll from the response handler, otherwise after 10
                    // seconds. If the response came before this wait began, that notify is lost,
                    // but connected is already true, so the check below still succeeds once the
                    // full timeout has passed.
                    connectLock.wait(10000);
                }

                timeout = !connected;
                Logger2.debug("ImPushServiceManager", "connectImPush mConnect = " + connected);
                return !timeout;
            } catch (Exception e) {
                // An interrupt or any other exception during the wait counts as a failed attempt.
                Logger2.debug("ImPushServiceManager", "connectImPush Exception = " + e);
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Copies ReportRecord fields into the SessionInfo handed to the signal callback. Its key
     * (eventLabel) is what onMsgArrived compares with the log-upload command.
     */
    private SessionInfo toPushEntity(ReportRecord message) {
        SessionInfo pushEntity = new SessionInfo();
        pushEntity.setAppId(message.eventCategory);
        pushEntity.setKey(message.eventLabel);
        pushEntity.setValue(message.sessionId);
        pushEntity.setTimeout(message.startTime);
        pushEntity.setHint(message.eventAction);
        pushEntity.setDelay(message.endTime);
        return pushEntity;
    }

    /**
     * A null or empty body is dropped. netTime is only logged and is not passed on to KPush.
     */
    private void dispatchMsg(long msgId, int no, String message, long netTime,
                             long tag, boolean store, boolean isTest) {
        Logger2.debug("ImPushServiceManager", "dispatchMsg appId = " + no + " message " + message +
            " msgID " + msgId+" netTime = "+netTime);

        if (TextUtils.isEmpty(message)) {
            Logger2.debug("ImPushServiceManager", "dispatchMsg message null");
            return;
        }

        // dispatch到业务方
        KPush.INSTANCE.dispatchMessage(msgId, no, message, tag, store, isTest);
    }

    /**
     * Shows the outcome of the last connect response, not the socket state; it reads false while a
     * new connect attempt is in progress.
     */
    public static boolean isConnected() {
        return connected;
    }

    /**
     * The context is stored even when the config check below then fails; initPush runs only when a
     * device id is configured.
     */
    public synchronized static void initImService(Context context) {
        if (context == null) {
            Logger2.logErrorTagged("ImPushServiceManager", "initImService context == null");
            return;
        }

        contextRef = new WeakReference<>(context);
        if (HCSDK.INSTANCE.getConfig() == null || HCSDK.INSTANCE.getConfig().getDeviceId() == null) {
            Logger2.logErrorTagged("ImPushServiceManager", "HCConfig deviceId == null");
            return;
        }

        HCSDK.INSTANCE.initPush(context);
    }

    /**
     * Drops frames when data is empty, the context is gone or no device id is configured. Payload
     * cases 3, 4, 9, 10, 12 and 13 are handled, and any other case is ignored. Parse errors and
     * runtime errors are logged here, so one bad frame does not end up in the socket callback.
     */
    private void onMsgArrived(byte[] data, long[] msgInfo) {
        if (data == null || data.length == 0 || contextRef.get() == null || HCSDK.INSTANCE.getConfig() == null
                || HCSDK.INSTANCE.getConfig().getDeviceId() == null) {
            QuillHelper.info("[Exception] onMsgArrived: msg empty");
            return;
        }
        // userId is the stored IM token and devId the SDK device id; in push acks they fill the
        // device-id and imsi arguments respectively.
        final String userId = PushPrefs.getImToken(contextRef.get());
        final String devId = HCSDK.INSTANCE.getConfig().getDeviceId();


        try {
            if (false) {
                throw (InvalidProtocolBufferNanoException) null;
            }
            Envelope oneMessage = Envelope.parseFrom(data);
            // Broadcasts the decoded frame with a millisecond timestamp when debugEnabled is set.
            if(debugEnabled){
                String message = "onMsgArrived oneMessage = " + oneMessage.toString();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");//设置日期格式
                String log = df.format(new Date(System.currentTimeMillis()));// new Date()为获取当前系统时间
                Intent intent = new Intent("com.dorrolia.sdk.android.test.action.MESSAGE");
                intent.putExtra("message", "\n\n"+log+"\n" + message +"\n" );
                contextRef.get().sendBroadcast(intent);
            }

            SessionOptions attachment;
            long msgId;
            int retryCount;
            
            switch (oneMessage.getPayloadCase()){
                case 3:
                    ContactInfo metric = oneMessage.getMetric();
                    String message = "onMsgArrived oneMessage = " + oneMessage.toString();
                    QuillHelper.info("onMsgArrived: [push_connect_resp] " + message);
                    String code = "";
                    if (metric != null) {
                        code = metric.address;
                    }
                    // A new manager is built on every connect response, so state held by the
                    // previous one is discarded.
                    dualManager = new DualPushManager(contextRef.get(), messageSender);
                    // Only the code "A00000" counts as success. connected is set before the
                    // notify, so the waiting connectImPush sees true when it wakes.
                    if (TextUtils.equals("A00000", code)) {
                        connected = true;
                        synchronized (connectLock) {
                            connectLock.notifyAll();
                        }
                        dualManager.onSocketConnectSuccess();
                    } else {
                        Logger2.debug("ImPushServiceManager", "code: " + code + " message: " + metric.zipCode);
                    }
                    break;
                case 4:
                    Sample sample = oneMessage.getSample();
                    Logger2.debug("ImPushServiceManager", "onMsgArrived oneMessage = " + oneMessage.toString());
                    QuillHelper.info("onMsgArrived: [push_message] " + sample.timestamp + "-" + sample.path);
                    if (sample != null) {
                        int level = sample.level;
                        msgId = sample.timestamp;
                        long pushType = sample.port;
                        boolean storeMsg = sample.flagged;
                        boolean testMsg = sample.enabled;
                        // Level 1 asks for an ack. It is sent before the duplicate filter, so a
                        // repeated message is still acknowledged.
                        if (level == 1) {
                            String imei = AppUtils.getImei(contextRef.get());
                            messageSender.sendPushAck(userId, msgId, imei, devId);
                        }

                        // The key uses msgId with an empty second part. If the filter rejects it,
                        // return skips the dispatch.
                        String msgKey = PushUtils.buildMsgKey(msgId, "");
                        if (MessageFilterManager.getInstance().shouldFilter(contextRef.get(), msgKey))
                            return;

                        // sample.code becomes the app number, host the body, duration the netTime
                        // and port the tag.
                        dispatchMsg(msgId, sample.code, sample.host,
                                sample.duration, pushType, storeMsg, testMsg);
                    }
                    break;
                case 9:
                    ActivityState heartbeat = oneMessage.getEvent();
                    Logger2.debug("ImPushServiceManager", "onMsgArrived oneMessage = " + oneMessage.toString());
                    QuillHelper.info("onMsgArrived: [dual_push_resp] " + heartbeat.source);
                    if (heartbeat != null && dualManager != null) {
                        // The pending message is looked up in dualManager by heartbeat.source. The
                        // key uses the same userId-plus-region form as case 10, so both paths
                        // check one message under one key.
                        SessionOptions options = dualManager.getMessage(heartbeat.source);
                        String msgKey = PushUtils.buildMsgKey(options.userId, options.region);
                        if (MessageFilterManager.getInstance().shouldFilter(contextRef.get(), msgKey)) {
                            LogHelper.log("[FILTER] true 2: " + msgKey);
                            return;
                        }

                        // Dispatch happens only when the response is active, but
                        // onReceivePushDualResp runs either way unless the filter returned above.
                        if (heartbeat.active) {
                            dispatchMsg(options.userId,
                                options.maxRetries, options.token, options.timeoutMillis,
                                options.mode,
                                options.enabled, options.verbose);
                        }
                        dualManager.onReceivePushDualResp(heartbeat.source);
                    }
                    break;

                case 10:
                    attachment = oneMessage.getOptions();
                    Logger2.debug("ImPushServiceManager", "onMsgArrived oneMessage = " + oneMessage.toString());
                    QuillHelper.info("onMsgArrived: [dual_push_message] " + attachment.userId + "-" + attachment.region);

                    if (attachment != null) {
                        retryCount = attachment.retryCount;
                        msgId = attachment.userId;

                        // A retryCount of 1 asks for an ack, sent before filtering just as in case
                        // 4.
                        if (retryCount == 1) {
                            String imei = contextRef.get() != null ? AppUtils.getImei(contextRef.get()) : null;
                            messageSender.sendPushAck(userId, msgId, imei, devId);
                        }

                        String msgKey = PushUtils.buildMsgKey(attachment.userId, attachment.region);
                        if (MessageFilterManager.getInstance().shouldFilter(contextRef.get(), msgKey)) {
                            LogHelper.log("[FILTER] true 1："+msgKey);
                            return;
                        }

                        // A dual push message can arrive before any connect response, so the
                        // manager is created here if needed.
                        if (dualManager == null) {
                            dualManager = new DualPushManager(contextRef.get(), messageSender);
                        }
                        // The raw frame bytes go along with the decoded options.
                        dualManager.onReceivePushMessage(attachment, data);
                    }
                    break;

                case 12:
                    Account2 account = oneMessage.getAccount();
                    QuillHelper.info("onMsgArrived: [gateway_response] " + data.length + ", " + account.name);
                    if (account != null) {
                        // The gateway response is forwarded with the msgInfo array the socket
                        // supplied.
                        ResponseDispatcher.dispatchResponse(account, msgInfo);
                    }
                    break;

                case 13:
                    ReportRecord message3 = oneMessage.getAlert();
                    Logger2.debug("ImPushServiceManager", "onMsgArrived oneMessage = " + oneMessage.toString());
                    QuillHelper.info("onMsgArrived: [deviceId-signal] " + message3.eventCategory);
                    if (message3 != null) {
                        // The alert record is first echoed back as a trace through
                        // PushMessageConverter and then handled locally.
                        PushMessageConverter pushMessageConverter = new PushMessageConverter();
                        pushMessageConverter.sendMessage(message3);

                        final SessionInfo entity = toPushEntity(message3);
                        // Only signals whose userAgent equals this device's KPush id go further.
                        if (message3.userAgent.equals(KPush.INSTANCE.getDeviceId())) {

                            // Gateway 日志调试命令上报特殊处理
                            if (entity.getKey().equals("AresDevLogUpload")) {
                                // The log-upload command is handled here, and return keeps it from
                                // also reaching the signal callback.
                                QuillHelper.uploadLog(entity.getValue());
                                return;
                            }

                            SignalCallback callback = IMService.getBinder().getSignalCallback();
                            // With no callback registered, the signal is dropped.
                            if (callback != null) {
                                callback.onSignalReceived(entity);
                            }
                        }
                    }
                    break;
            }
        } catch (InvalidProtocolBufferNanoException e) {
            QuillHelper.info("[Exception] onMsgArrived InvalidProtocolBufferNanoException e = " + e);
        } catch (Exception e3) {
            QuillHelper.info("[Exception] onMsgArrived e = " + e3);
        }
    }
    
    /**
     * Registered by start and removed by stopWork; every frame and socket event for this manager
     * enters through it.
     */
    private SocketBinder.SocketCallback socketCallback = new SocketBinder.SocketCallback(){
        /**
         * get this unique id for callback.
         *
         * @return id for callback
         */
        @Override
        public int getId() {
            return 2;
        }

        /**
         * socket closed.
         */
        @Override
        public void onSocketClosed() {
            // Created on demand so a close event is never lost; a normal close and a close on
            // error lead to the same handling.
            if(dualManager == null){
                dualManager = new DualPushManager(contextRef.get(), messageSender);
            }
            dualManager.onSocketConnectClose();
        }

        /**
         * socket closed on error.
         *
         * @param e error
         */
        @Override
        public void onSocketClosedOnError(Throwable e) {
            if(dualManager == null){
                dualManager = new DualPushManager(contextRef.get(), messageSender);
            }
            dualManager.onSocketConnectClose();
        }

        /**
         * data received.
         *
         * @param msg data
         */
        @Override
        public void onDataReceived(byte[] msg,long[]info) {
            try {
                // Second guard, on top of onMsgArrived's own catch, so nothing thrown while
                // handling a frame reaches the socket layer.
                onMsgArrived(msg,info);
            }catch (Exception e){
                Logger2.logError("onDataReceived msg broadcast error = "+e.toString());
            }
        }

        @Override
        public void onSocketConnected() {
            Logger2.logErrorTagged("ImPushServiceManager", "onSocketConnected connect");
            // A reconnected socket resets started so connect runs again. isSelfStart is false, so
            // the 10-second throttle does not apply; the SDK context is used rather than the
            // stored one.
            selfStartWork(HCSDK.INSTANCE.getSDKContext(), true, false);
        }

    };

    private void removePushCallback() {
        Logger2.debug("ImPushServiceManager", "resetPushCallback");
        SocketBinder.INSTANCE.removeCallback(socketCallback);
    }

    /**
     * isNeedReset clears started so a new connect can proceed, and the chain goes on only if push
     * is allowed in prefs. Throwable is caught because this is also called from socket callbacks.
     */
    public synchronized static void selfStartWork(Context context, boolean isNeedReset, boolean isSelfStart) {
        try {
            if (context == null) {
                Logger2.debug("ImPushServiceManager", "selfStartWork error context = null");
                return;
            }

            contextRef = new WeakReference<>(context);
            boolean isAllowed = PushPrefs.isAllowPushService(context);
            Logger2.debug("ImPushServiceManager", "selfStartWork mStart = " + started + " socketConnected = " + isNeedReset + " allowPush = " + isAllowed);
            if (isNeedReset) {
                started = false;
            }

            if (isAllowed) {
                startWork(isSelfStart);
            }
        } catch (Throwable e) {
            Logger2.logDebugDeprecated("selfStartWork e = " + e);
        }
    }

    /**
     * Returns false when the context is gone or no device id is configured; otherwise gathers the
     * params from prefs and the SDK config. sdkVersion is the fixed value 21.
     */
    private boolean sendConnect() {
        if (contextRef.get() == null) {
            return false;
        }
        if (HCSDK.INSTANCE.getConfig() == null || HCSDK.INSTANCE.getConfig().getDeviceId() == null) {
            return false;
        }
        MessageSender.ConnectParams params = new MessageSender.ConnectParams();
        params.imei = AppUtils.getImei(contextRef.get());
        params.deviceId = HCSDK.INSTANCE.getConfig().getDeviceId();
        params.userId = PushPrefs.getImToken(contextRef.get());
        params.appId = PushPrefs.getAppId(contextRef.get());
        params.appVersion = PushPrefs.getPrefString(contextRef.get(), "appVer");
        params.sdkVersion = 21;
        params.netType = NetUtils.getNetworkType(contextRef.get());

        PushPrefs.getMsgId(contextRef.get());
        params.pushChannel = PushPrefs.getPrefString(contextRef.get(), "kepler_push_channel");
        params.osVersion = PushPrefs.getPrefString(contextRef.get(), "kepler_push_os_version");
        params.region = PushPrefs.getPrefString(contextRef.get(), "kepler_push_region");
        params.userAgent = PushPrefs.getPrefString(contextRef.get(), "kepler_push_ua");
        params.flags = PushPrefs.getOsPlatform(contextRef.get());
        params.deviceIdentifier = PushPrefs.getPrefString(contextRef.get(), "kepler_push_device_identifier");
        return messageSender.sendConnect(params);
    }

    /**
     * Persists the allow flag and registers the socket callback. If the connector is not yet
     * connected, nothing more happens here, and onSocketConnected starts the connect later.
     */
    public synchronized static void start(Context context) {
        if (context == null) {
            Logger2.logErrorTagged("ImPushServiceManager", "context is null");
            return;
        }

        contextRef = new WeakReference<>(context);
        PushPrefs.setAllowPushService(context, true);
        instance.setPushCallback();

        // 网络回来时，start push work
        if (Connector.INSTANCE.isNexusConnected()) {
            Logger2.logErrorTagged("ImPushServiceManager", "connector is ok, go start push.");
            selfStartWork(context, true, true);
        }
    }

    private void setPushCallback() {
        Logger2.debug("ImPushServiceManager", "setPushCallback");
        SocketBinder.INSTANCE.addCallback(socketCallback);
    }

    /**
     * isDelayed true puts the first run five minutes out; false runs it at once. Either way runs
     * repeat every five minutes on the timer's own thread, each blocking up to 10 seconds in
     * connectImPush. A failed run leaves the timer in place, and a successful one stops it.
     */
    private synchronized void startTryConnect(boolean isDelayed, final String deviceId, final int appId) {
        if (tryConnectTimer != null) {
            return;
        }

        Logger2.debug("ImPushServiceManager", "startTryConnectTask");
        TimerTask tryConnectTimerTask = new TimerTask() {
            public void run() {
                Logger2.debug("ImPushServiceManager", "startTryConnectTask run deviceId = " + deviceId + " appid = " + appId);

                // deviceId and appId are captured when the timer is scheduled; if they are
                // invalid, the loop stops instead of retrying.
                if (TextUtils.isEmpty(deviceId) || appId <= 0) {
                    PushServiceManager.this.stopTryConnect();
                    return;
                }

                boolean isConnected = connectImPush();
                Logger2.debug("ImPushServiceManager", "startTryConnectTask connectImPush result = " + isConnected);
                if (isConnected) {
                    PushServiceManager.started = true;
                    PushServiceManager.this.stopTryConnect();
                    Logger2.debug("ImPushServiceManager", "onImPushConnected pushType = " + PushType.TIGASE_PUSH.name());
                }
            }
        };
        tryConnectTimer = new Timer();

        //5分钟重试一次
        int minInterval = 5 * 60 * 1000;
        long startDelay = isDelayed ? minInterval : 0;
        tryConnectTimer.schedule(tryConnectTimerTask, startDelay, minInterval);
    }

    /**
     * Connects only when both a token and an appId above 0 are stored; otherwise it returns
     * without any action.
     */
    public synchronized static void startWork(boolean isSelfStart) {
        Logger2.debug("ImPushServiceManager", "startWork");

        if (contextRef == null || contextRef.get() == null) {
            Logger2.debug("ImPushServiceManager", "startWork error mContext = null");
            return;
        }

        if (TextUtils.isEmpty(PushPrefs.getImToken(contextRef.get()))) {
            // token不存在
        } else if (PushPrefs.getAppId(contextRef.get()) <= 0) {
            // appid不存在
        } else {
            instance.connect(isSelfStart);
        }
    }

    /**
     * Synchronized with startTryConnect. Timer.cancel stops future runs but does not interrupt a
     * run already in progress. Clearing the field lets the next startTryConnect schedule a new
     * timer.
     */
    private synchronized void stopTryConnect() {
        if (tryConnectTimer == null) {
            return;
        }

        try {
            Logger2.debug("ImPushServiceManager", "stopTryConnectTask");
            tryConnectTimer.cancel();
        } catch (Exception e) {
        }
        tryConnectTimer = null;
    }

    /**
     * Clears started, cancels any pending retry timer and unregisters the socket callback, so
     * incoming frames are no longer handled.
     */
    public synchronized static void stopWork() {
        Logger2.debug("ImPushServiceManager", "stopWork");
        started = false;
        instance.stopTryConnect();
        instance.removePushCallback();
    }
}
