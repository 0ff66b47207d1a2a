/*
 * Coordinates background and manual HEVC decode detection, which HevcDetectionService runs in
 * another process, by exchanging Messenger messages with it. initialize registers capability,
 * whitelist and active-state listeners, reads the JSON policy and starts a worker thread whose
 * looper both sends outgoing messages and handles the service's replies. startDetection puts a
 * PlayerStub into the releasable-player slot, binds if needed, sends device info and policy, and
 * then sends the start message. Releasing the stub sends the stop message and waits for the
 * service to reply. Replies lead to toasts on the main thread and can kill the service process;
 * nothing starts until initialize has run.
 */
package com.norlelor.video.app.player.hevcdetector;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.widget.Toast;

import com.norlelor.sdk.player.IConfigProvider;
import com.norlelor.sdk.player.PlayerSdk;
import com.norlelor.video.app.player.PlayerSdkManager;
import com.norlelor.video.app.player.generator.AbsReleasable;
import com.norlelor.video.app.player.generator.ReleasablePlayerManager;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.ProcessHelper;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.activestatepolicy.IActiveReason;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.activestatepolicy.IActiveStateListener;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.plugin.center.PluginInfoHelper;
import com.norlelor.video.lib.share.utils.JsonUtils2;
import com.norlelor.video.player.PlayerCapabilityManager;
import com.sccngitv.rzd.R;

import org.json.JSONException;
import org.json.JSONObject;

public class HevcDetector {

    private static final String LOG_TAG = "Player/hevc/Detector";

    /**
     * Local stop-policy values read from config key stop_service_method; stopMethodCodes
     * translates them before they are sent to the service.
     */
    private static final int STOP_METHOD_DESTROY = 1;
    private static final int STOP_METHOD_KILL = 2;

    /**
     * In milliseconds: 604800000 is seven days and 86400000 is one day. These defaults hold until
     * refreshConfig parses configured values.
     */
    private static final long DEFAULT_INTERVAL_WHEN_SUCCESS = 604800000L;
    private static final long DEFAULT_INTERVAL_WHEN_FAILED = 86400000L;
    /**
     * Override sentinels read by reportDeviceInfo: any override at or below -1 means the
     * configured interval is sent, while 0 is sent as it is.
     */
    private static final long INVALID_POLICY_INTERVAL = -1;
    private static final long DONT_CHECK = 0;

    // 发送给侦测进程service的消息
    private static final int MSG_DEVICE_INFO_TYPE = 101;
    /**
     * Each outgoing message carries replyMessenger as replyTo, so the service answers to
     * MessageHandler.
     */
    private static final int MSG_SDK_DETECT_START = 103;
    private static final int MSG_SDK_DETECT_STOP = 104;
    private static final int MSG_SDK_RENDER_MODE = 105;
    private static final int MSG_POLICY = 106;
    private static final int MSG_DEVICE_INFO_REPLY = 107;

    // 侦测进程service回复的消息
    private static final int MSG_DETECTION_STARTED = 201;
    /**
     * Handled in MessageHandler; the started message only produces a toast.
     */
    private static final int MSG_DETECTION_COMPLETE = 202;
    private static final int MSG_DETECTION_FAILED = 203;
    private static final int MSG_DETECTOR_DESTROYED = 204;

    /**
     * Failure reason after which onDetectionFailed also kills the service process.
     */
    private static final int ERROR_CODE_USER_QUIT = 9;

    /**
     * Maps the service's result and reason codes to text shown in toasts; codes not in the table
     * fall back to a generic unknown-error text.
     */
    private static final SparseArray<String> errorMessages = new SparseArray<>();

    /**
     * 配置中的启停策略到发送给侦测进程的停止方式的映射。
     */
    static final SparseIntArray stopMethodCodes;

    static {
        errorMessages.put(0, "成功");
        errorMessages.put(1, "解码出错");
        errorMessages.put(2, "渲染出错");
        errorMessages.put(3, "其他错误");
        errorMessages.put(4, "无法启动");
        errorMessages.put(5, "未满间隔");
        errorMessages.put(6, "上传出错");
        errorMessages.put(7, "下载出错");
        errorMessages.put(8, "被中断");
        errorMessages.put(ERROR_CODE_USER_QUIT, "被快速中断");
        // Example: policy 2 is sent as arg2 1 and policy 1 as 0; any other configured value is
        // looked up with default 0 in stopDetectionSync.
        stopMethodCodes = new SparseIntArray();
        stopMethodCodes.put(STOP_METHOD_DESTROY, 0);
        stopMethodCodes.put(STOP_METHOD_KILL, 1);
    }

    /**
     * 成功侦测后，一次静默侦测到启动下一次静默侦测的时间间隔。单位是毫秒。
     */
    private long successInterval = DEFAULT_INTERVAL_WHEN_SUCCESS;

    /**
     * 一次失败的静默侦测到启动下一次静默侦测的时间间隔。单位是毫秒。
     */
    private long failedInterval = DEFAULT_INTERVAL_WHEN_FAILED;

    /**
     * Set by each accepted startDetection call: DONT_CHECK (0) for manual runs,
     * INVALID_POLICY_INTERVAL (-1) for automatic ones.
     */
    private long successIntervalOverride;

    private long failedIntervalOverride;

    /**
     * 静默侦测进程的启停策略。
     */
    private int stopServiceMethod = STOP_METHOD_DESTROY;

    /**
     * Sent as arg2 of MSG_SDK_RENDER_MODE; replaced by render_mode when the config parses that
     * far.
     */
    private int renderMode = 2;

    /**
     * initialize stores the application context here, not the caller's context.
     */
    @SuppressLint("StaticFieldLeak")
    private volatile static HevcDetector instance;

    /**
     * Started once in initialize; its looper keeps binding, sends and reply handling in one queue,
     * in posting order.
     */
    private HandlerThread workerThread = new HandlerThread("HevcDetector_worker");

    /**
     * Toasts and the stub release after MSG_DETECTOR_DESTROYED are posted here, because
     * MessageHandler runs on the worker looper.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private Handler workHandler;

    private Context context;

    private boolean initialized;

    /**
     * True in test builds: an uninitialized start then throws, and background runs also show
     * toasts.
     */
    private boolean apkTest;

    /**
     * Set from config flag enable_hevc_bg_detection; it is only one of the inputs to autoDetect.
     */
    private boolean enableBgDetection = false;

    /**
     * Recomputed by refreshConfig; gates automatic starts and, together with manualMode, whether
     * stops are sent.
     */
    private boolean autoDetect;

    /**
     * Each accepted startDetection call sets this; it chooses foreground toasts and zero
     * intervals.
     */
    private boolean manualMode;

    /**
     * The current holder of the releasable-player slot; turnToActive compares event sources
     * against it.
     */
    private PlayerStub playerStub;

    /**
     * 接收侦测进程service回复消息的Messenger。
     */
    private Messenger replyMessenger;

    /**
     * 发送给侦测进程service的消息所属的Messenger。
     */
    private Messenger serviceMessenger;

    /**
     * refreshConfig queries the capability only when both flags are true, so autoDetect stays
     * false until each listener has fired at least once.
     */
    private boolean capabilityUpdated = false;

    private boolean whiteListUpdated = false;

    /**
     * 用来监听平台能力信息的变化，与{@link #whiteListListener}一起计算{@link #autoDetect}这个关键成员变量。
     */
    private PlayerSdk.OnPlayerCapabilityListener capabilityListener = new PlayerSdk.OnPlayerCapabilityListener() {
        @Override
        public void onUpdated(int source) {
            // Set before refreshConfig so that this update counts toward the pair check.
            capabilityUpdated = true;
            LogUtils.d(LOG_TAG, "capability.onUpdated: source=", source);
            refreshConfig();
        }
    };

    /**
     * 用来监听平台的白名单更新回调，与{@link #capabilityListener}一起计算{@link #autoDetect}这个关键成员变量。
     */
    private PlayerSdk.OnWhiteListListener whiteListListener = new PlayerSdk.OnWhiteListListener() {
        @Override
        public void onUpdated(int source) {
            whiteListUpdated = true;
            LogUtils.d(LOG_TAG, "whitelist.onUpdated: source=", source);
            refreshConfig();
        }
    };

    /**
     * Occupies the releasable-player slot. When it is released, it stops detection synchronously,
     * unless the release only follows a stop the service has already reported.
     */
    private class PlayerStub extends AbsReleasable {

        private boolean updateStateOnly;

        @Override
        protected void releaseResources() {
            LogUtils.d(LOG_TAG, "doRelease: mUpdateStateOnly=", updateStateOnly);
            // Skipped when the release comes from MSG_DETECTOR_DESTROYED, so no second stop goes
            // to a detector that has already ended.
            if (!updateStateOnly) {
                stopDetectionSync();
            }
        }

        void setUpdateStateOnly(boolean updateStateOnly) {
            this.updateStateOnly = updateStateOnly;
        }
    }

    private IActiveStateListener activeStateListener = new IActiveStateListener() {
        @Override
        public void turnToInActive() {
            LogUtils.i(LOG_TAG, "turnToInActive");
            // Going inactive starts an automatic run, which startDetection still checks against
            // autoDetect.
            startDetection(false);
        }

        /**
         * 如果不是本侦测器自己触发的Active，就停止侦测。
         */
        @Override
        public void turnToActive(IActiveReason reason) {
            LogUtils.i(LOG_TAG, "turnToActive: reason=", reason);
            // Events of type PLAYER_ACTIVE whose source is the current stub are ignored, so the
            // stub this detector registered does not stop its own run. Any other activation stops
            // detection.
            if (reason.getType() == IActiveReason.Type.PLAYER_ACTIVE && reason.getSource() == playerStub) {
                LogUtils.d(LOG_TAG, "turnToActive: self-triggered, ignore");
                return;
            }
            stopDetection();
        }
    };

    /**
     * 侦测进程的service连接。
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.i(LOG_TAG, "onServiceConnected: binder=", service);
            // Runs on the main thread. The worker task in bindToService is blocked waiting on
            // serviceConnection, and this wakes it once the messenger is set.
            serviceMessenger = new Messenger(service);

            synchronized (serviceConnection) {
                serviceConnection.notifyAll();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.i(LOG_TAG, "onServiceDisconnected");
            // Wakes a caller blocked in stopDetectionSync, since no MSG_DETECTOR_DESTROYED reply
            // can arrive after the connection is lost.
            serviceMessenger = null;
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (replyMessenger) {
                        replyMessenger.notifyAll();
                    }
                }
            });
        }
    };

    /**
     * Stops are sent only while automatic detection is allowed or the last accepted start was
     * manual.
     */
    private boolean isEnabled() {
        return autoDetect || manualMode;
    }

    /**
     * 结束静默侦测进程。
     */
    private void killServiceProcess() {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Finds the pid of the process that hosts HevcDetectionService by its class name and hands
        // it to ProcessHelper to kill.
        int pid = PluginInfoHelper.getServiceProcessPid(HevcDetectionService.class.getName());
        LogUtils.i(LOG_TAG, "killBgServiceProcess: pid=", pid);

        ProcessHelper.getInstance().killProcess(pid);
    }

    private void refreshConfig() {
        // Keys are read in order, and org.json throws on a missing or mistyped key. Fields read
        // before the failing key keep their new values and later fields keep their old ones. For
        // example, if render_mode is missing, the intervals update but renderMode stays 2.
        final IConfigProvider configProvider = PlayerSdkManager.getInstance().getConfigProvider();
        if (configProvider != null) {
            String config = configProvider.getString("hevc_bg_detection_config");

            try {
                JSONObject js = new JSONObject(config);
                enableBgDetection = js.getBoolean("enable_hevc_bg_detection");
                successInterval = js.getLong("interval_when_success");
                failedInterval = js.getLong("interval_when_failed");
                stopServiceMethod = js.getInt("stop_service_method");
                renderMode = js.getInt("render_mode");
                LogUtils.i(LOG_TAG, "refreshConfig: enable=", enableBgDetection,
                    ", interval(success)=", successInterval,
                    ", interval(fail)=", failedInterval,
                    ", stopMethod=", stopServiceMethod,
                    ", renderMode=", renderMode);
            } catch (JSONException e) {
                LogUtils.e(LOG_TAG, "refreshConfig: js config parse failed:", e.getMessage());
            }
        } else {
            LogUtils.e(LOG_TAG, "refreshConfig: configProvider is NULL");
        }

        // -1 means not yet known. autoDetect is true only when the config enables it, both
        // listener flags are set and the hybrid capability for vodH211 is exactly 0.
        int hevcCapability = -1;
        if (capabilityUpdated && whiteListUpdated) {
            hevcCapability = PlayerCapabilityManager.getInstance().getHybridCapability("vodH211");
        }
        autoDetect = enableBgDetection && hevcCapability == 0;
        LogUtils.i(LOG_TAG, "refreshConfig: hevcCapability=", hevcCapability, ", final result=", autoDetect);
    }

    private void sendMessage(final int what, final int arg1, final int arg2) {
        sendMessageToService2(what, arg1, arg2, null);
    }

    private void sendMessageToService2(final int what, final int arg1, final int arg2,
                                       final Bundle data) {
        LogUtils.d(LOG_TAG, "sendMessageToService: what=", what,
                ", arg1=", arg1,
                ", arg2=", arg2,
                ", data=", data);
        // Every send is queued on the worker, so messages leave in posting order. If no service is
        // connected, the message is dropped without an error.
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                if (serviceMessenger != null) {
                    try {
                        Message msg = Message.obtain(null, what, arg1, arg2);
                        msg.replyTo = replyMessenger;
                        if (data != null) {
                            msg.setData(data);
                        }
                        serviceMessenger.send(msg);
                    } catch (RemoteException e) {
                        LogUtils.w(LOG_TAG, "sendMessageToService(", what, ", ", arg1, ", ", arg2, "):"
                                + " service died.", e);
                    }
                }
            }
        });
    }

    private void showToast(final int resId, final Object... args) {
        // Posted to the main looper because callers run on the worker thread inside
        // MessageHandler.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, context.getString(resId, args), Toast.LENGTH_LONG).show();
                LogUtils.d(LOG_TAG, "showToast: ", context.getString(resId, args));
            }
        });
    }

    /**
     * @param manual	当且仅当由{@link HevcDetector#startManualDetection()}方法主动触发侦测时设为true。
     */
    private void startDetection(boolean manual) {
        LogUtils.i(LOG_TAG, "startDetection: manualMode=", manual, ", autoDetect=", autoDetect);
        // Before initialize there is no worker handler or context, so the call is rejected; test
        // builds throw instead of only logging.
        if (!initialized) {
            if (apkTest) {
                throw new IllegalStateException("NOT INITIALIZED!");
            } else {
                LogUtils.e(LOG_TAG, "startDetection: not initialized!");
            }
            return;
        }

        // This is set after the enabled check, so an ignored auto call keeps a previous manual
        // request. Toasts and the overrides follow the latest accepted call.
        if (!manual && !autoDetect) {
            LogUtils.i(LOG_TAG, "startDetection: auto or manual detection is not enabled");
            return;
        }
        manualMode = manual;

        // Manual runs send 0 for both intervals. Automatic runs use -1 overrides, so
        // reportDeviceInfo sends the configured intervals instead.
        if (manualMode) {
            successIntervalOverride = DONT_CHECK;
            failedIntervalOverride = DONT_CHECK;
        } else {
            successIntervalOverride = INVALID_POLICY_INTERVAL;
            failedIntervalOverride = INVALID_POLICY_INTERVAL;
        }

        LogUtils.d(LOG_TAG, "=> releaseOldPlayer");
        // The old releasable player is released before the new stub is registered; turnToActive
        // then compares event sources against this new stub.
        ReleasablePlayerManager.getInstance().releaseOldPlayer();
        LogUtils.d(LOG_TAG, "<= releaseOldPlayer");
        LogUtils.d(LOG_TAG, "new PlayerStub=", playerStub = new PlayerStub());
        ReleasablePlayerManager.getInstance().setReleasablePlayer(playerStub);

        // bindToService queues a task that blocks the worker until the service connects and then
        // queues the device-info messages. The start task below runs after it.
        if (serviceMessenger == null) {
            bindToService();
        } else {
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    reportDeviceInfo();
                }
            });
        }

        workHandler.post(new Runnable() {
            @Override
            public void run() {
                // sendMessage posts once more from inside this task, so the start message is sent
                // after DEVICE_INFO_TYPE, POLICY, RENDER_MODE and DEVICE_INFO_REPLY.
                sendMessage(MSG_SDK_DETECT_START, HevcDetector.this.hashCode(), 0);
            }
        });
    }

    /**
     * 首先发MSG_STOP，然后等回告。
     */
    private void stopDetectionSync() {
        LogUtils.d(LOG_TAG, "stopDetectionSync: enabled=", isEnabled());

        if (!isEnabled()) {
            return;
        }

        // The lock is taken before sending, so the reply's notifyAll cannot run before wait
        // starts. wait releases the lock so that MessageHandler or onServiceDisconnected can wake
        // this caller.
        synchronized (replyMessenger) {
            sendMessage(MSG_SDK_DETECT_STOP, hashCode(),
                    stopMethodCodes.get(stopServiceMethod, 0));
            try {
                // Without a connected service no reply will come, so the caller does not wait.
                if (serviceMessenger != null) {
                    replyMessenger.wait();
                }
            } catch (InterruptedException e) {
                LogUtils.w(LOG_TAG, "stopDetectionSync: wait interrupted:", e);
            }
        }
    }

    private void bindToService() {
        LogUtils.d(LOG_TAG, "bindToService");

        workHandler.post(new Runnable() {
            @Override
            public void run() {
                // Holding the lock across bindService means the notify in onServiceConnected,
                // which needs the same lock, cannot run before wait begins. Device info is sent in
                // both the new-binding and the already-connected cases.
                synchronized (serviceConnection) {
                    if (serviceMessenger == null) {
                        context.bindService(new Intent(context, HevcDetectionService.class), serviceConnection, Context.BIND_AUTO_CREATE);
                        try {
                            serviceConnection.wait();
                        } catch (InterruptedException e) {
                        }
                    }

                    reportDeviceInfo();
                }
            }
        });
    }

    /**
     * Synchronized lazy creation gives one detector per process.
     */
    public static synchronized HevcDetector getInstance() {
        if (instance == null) {
            instance = new HevcDetector();
        }
        return instance;
    }

    private HevcDetector() {
        LogUtils.i(LOG_TAG, "<init>: calling thread id=", android.os.Process.myTid());
    }

    private class MessageHandler extends Handler {

        MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtils.d(LOG_TAG, "handleMessage: what=", msg.what, ", arg1=", msg.arg1, ", arg2=", msg.arg2);
            switch (msg.what) {
                // First wakes stopDetectionSync. Then, on the main thread, the stub is released
                // with updateStateOnly set, so releaseResources sends no second stop; the flag is
                // cleared again so that later releases send stops.
                case MSG_DETECTOR_DESTROYED:
                    LogUtils.i(LOG_TAG, "receive <MSG_DETECTOR_DESTROYED>");
                    synchronized (replyMessenger) {
                        replyMessenger.notifyAll();
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            playerStub.setUpdateStateOnly(true);
                            playerStub.release();
                            playerStub.setUpdateStateOnly(false);
                        }
                    });

                    break;
                case MSG_DETECTION_COMPLETE:
                    LogUtils.i(LOG_TAG, "receive <MSG_DETECTION_COMPLETE>");
                    onDetectionComplete(msg.arg1);
                    break;
                case MSG_DETECTION_FAILED:
                    LogUtils.i(LOG_TAG, "receive <MSG_DETECTION_FAILED>: reason code=", msg.arg1);
                    onDetectionFailed(msg.arg1);
                    break;
                case MSG_DETECTION_STARTED:
                    LogUtils.i(LOG_TAG, "receive <MSG_DETECTION_STARTED>");
                    // A start toast shows foreground text for manual runs and background text only
                    // in test builds.
                    if (manualMode) {
                        showToast(R.string.player_hevc_fg_detect_start_toast);
                    } else if (apkTest) {
                        showToast(R.string.player_hevc_bg_detect_start_toast);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void onDetectionComplete(int result) {
        if (manualMode) {
            showToast(R.string.player_hevc_fg_detect_complete_toast,
                    result, errorMessages.get(result, "未知错误"));
        } else if (apkTest) {
            showToast(R.string.player_hevc_bg_detect_complete_toast,
                    result, errorMessages.get(result, "未知错误"));
        }
    }

    private void onDetectionFailed(int reason) {
        if (manualMode) {
            showToast(R.string.player_hevc_fg_detect_failed_toast,
                    reason, errorMessages.get(reason, "未知错误"));
        } else if (apkTest) {
            showToast(R.string.player_hevc_bg_detect_failed_toast,
                    reason, errorMessages.get(reason, "未知错误"));
        }
        // After the quick-interrupt failure (code 9), the service process is killed as well.
        if (reason == ERROR_CODE_USER_QUIT) {
            killServiceProcess();
        }
    }

    private void reportDeviceInfo() {
        sendMessage(MSG_DEVICE_INFO_TYPE, hashCode(), 0);
        Bundle args = new Bundle();
        // Example: an automatic run has override -1, so successInterval is sent, such as 604800000
        // by default; a manual run sends 0.
        args.putLong("key_interval_when_success",
                successIntervalOverride <= INVALID_POLICY_INTERVAL ? successInterval : successIntervalOverride);
        args.putLong("key_interval_when_failed",
                failedIntervalOverride <= INVALID_POLICY_INTERVAL ? failedInterval : failedIntervalOverride);
        sendMessageToService2(MSG_POLICY, 0, 0, args);
        sendMessage(MSG_SDK_RENDER_MODE, hashCode(), renderMode);

        // 上报设备信息
        args.putString("key_device_info_brand", Build.BRAND);
        args.putString("key_device_info_model", Build.MODEL);
        // Manufacturer private info comes from the uniplayer_sdk preferences, or an empty string
        // if nothing is stored.
        args.putString("key_device_info_mpi", context.getSharedPreferences("uniplayer_sdk", Context.MODE_PRIVATE)
                .getString("manufacturerPrivateInfo", ""));

        // The cpu value comes from the build params JSON; it is null when that text cannot be
        // parsed.
        com.alibaba.fastjson.JSONObject js = JsonUtils2.parseJsonObject(
                GetInterfaceTools.getPlayerProvider().getBuildJsParams());
        args.putString("key_device_info_cpu_hardware", js != null ? js.getString("cpu") : null);
        args.putString("key_device_info_sdk_int", String.valueOf(Build.VERSION.SDK_INT));
        args.putString("key_device_info_device_id", DeviceUtils.getDeviceId());
        sendMessageToService2(MSG_DEVICE_INFO_REPLY, hashCode(), 0, args);
    }

    /**
     * Manual runs skip the autoDetect check and show foreground toasts.
     */
    public void startManualDetection() {
        startDetection(true);
    }

    /**
     * Releases the stub, and its releaseResources performs the synchronous stop. Without a stub
     * there is nothing to stop.
     */
    public void stopDetection() {
        LogUtils.i(LOG_TAG, "stopDetection: enabled=", isEnabled());

        if (!isEnabled()) {
            return;
        }

        if (playerStub != null) {
            playerStub.release();
        }
    }

    /**
     * Runs only once. The worker is started before getLooper, so workHandler and replyMessenger
     * share the same looper. initialized is set last, so startDetection accepts calls only after
     * all the setup is done.
     */
    public void initialize(Context context) {
        LogUtils.i(LOG_TAG, "initialize: mInitialized=", initialized, ", context=", context);
        if (initialized) {
            return;
        }

        // Each callback sets its own flag and recomputes autoDetect through refreshConfig.
        GetInterfaceTools.getPlayerProvider().setPlayerCapabilityListener(capabilityListener);
        GetInterfaceTools.getPlayerProvider().setWhiteListListener(whiteListListener);

        refreshConfig();

        workerThread.start();
        workHandler = new Handler(workerThread.getLooper());
        replyMessenger = new Messenger(new MessageHandler(workerThread.getLooper()));

        GetInterfaceTools.getActiveStateDispatcher().registerListener(activeStateListener);
        this.context = context.getApplicationContext();
        apkTest = Project.getInstance().getBuild().isApkTest();
        LogUtils.d(LOG_TAG, "initialize: isApkTest=", apkTest);
        initialized = true;
    }
}
