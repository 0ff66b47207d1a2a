/*
 * Singleton entry point for push messaging. init stores the app parameters and the Context, then,
 * on the HCSDK executor, builds the IM token, saves the settings to PushPrefs and starts the push
 * service. startWork and stopWork start and stop the chosen push channels, and dispatchMessage
 * filters incoming messages and posts notifications. The Context is held weakly, so every method
 * that reads it depends on the caller's context staying alive. The channel list lives both in
 * memory and in PushPrefs, and getPushType falls back to the saved copy; startWork does nothing
 * until an init run has set isInitialSuccess.
 */
package com.dorrolia.commom;

import android.content.Context;
import android.text.TextUtils;

import push.ext.PushExtManager;
import app.push.PushServiceManager;
import com.dorrolia.commom.log.LogRecorder;
import com.dorrolia.commom.log.Logger2;
import com.dorrolia.commom.prefs.PushPrefs;
import com.dorrolia.commom.util.PushUtils;
import com.dorrolia.hcim.connector.Connector;
import com.dorrolia.hcim.core.im.HCConfig;
import com.dorrolia.hcim.core.im.HCSDK;
import com.dorrolia.pushservice.PushAppInfo;
import com.dorrolia.pushservice.PushMessageHandler;
import com.dorrolia.pushservice.PushType;
import com.dorrolia.pushservice.PushTypeUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * KPush推送
 */
public enum KPush implements PushMessageHandler {
    /**
     * 单例对象
     */
    INSTANCE;
    private static final String TAG = "KPush";
    /**
     * SDK推送的基础参数
     */
    public PushAppInfo basicPushParam;
    /**
     * 弱引用的Context
     */
    private WeakReference<Context> context = null;
    /**
     * 是否显示通知
     */
    private boolean isEnableNotification = true;
    /**
     * 用户是否主动stopWork
     */
    private volatile boolean isStopByUser = false;
    /**
     * 推送是否初始化成功
     */
    private boolean isInitialSuccess = false;
    /**
     * 标识是否初始工作正在执行
     */
    private volatile boolean isInitRunning = false;
    /**
     * 推送通道
     */
    private CopyOnWriteArrayList<PushType> pushTypes;
    /**
     * 设备标识
     */
    private String deviceId;

    /**
     * 调试模式设置接口
     * @param debugEnabled 是否开启调试日志
     */
    @Deprecated
    public void db(boolean debugEnabled) {
        Logger2.debug(TAG, "enableDebugMode debugEnabled = " + debugEnabled);
        Logger2.setEnabled(debugEnabled);
    }

    /**
     * 消息派发
     */
    public void dispatchMessage(long tigaseId, int type, String message, long sentTime, boolean sound, boolean vibrate) {
        // Read again from prefs for each message, so enableNotification takes effect at once; init
        // or startWork must have stored a Context before this runs.
        isEnableNotification = PushPrefs.isNotificationEnabled(context.get());
        Logger2.debugFormat(TAG, "dispatchMsg, notify: %s, appId: %s, message: %s, msgId: %s, netTime: %s", isEnableNotification, type , message, tigaseId, sentTime);
        // Stops here if the Context has been garbage-collected.
        if (context.get() == null) return;
        // For global message ids, keeps the highest id seen; with 100 saved, id 120 replaces it
        // and id 90 leaves it alone.
        if (PushUtils.isTigasePushType(tigaseId)) {
            Logger2.debugFormat(TAG, "dispatchMsg, msgId(%s) is a global message", tigaseId);
            long savedMsgId = PushPrefs.getMsgId(context.get());
            if (tigaseId > savedMsgId) {
                // msgId比本地保存的大时，更新本地保存的msgId
                Logger2.debug(TAG, "update the global msgID in SP");
                PushPrefs.setMsgId(context.get(), tigaseId);
            }
        }

        boolean containsExt = false;
        // Runs before the channel checks, so the ext handler sees every message that gets this
        // far, even when PEC is not enabled.
        boolean isExtMsg = PushExtManager.processMessage(context.get(), message);
        List<PushType> pushTypes = getPushType();
        // With no channels in memory or in prefs, no notification is posted.
        if (null == pushTypes) return;
        boolean containTigasePush = false;
        // Compares channels by their numeric values to find PEC and TIGASE_PUSH.
        for (PushType type1 : pushTypes) {
            if (type1.value() == PushType.PEC.value()) {
                containsExt = true;
            } else if (type1.value() == PushType.TIGASE_PUSH.value()) {
                containTigasePush = true;
            }
        }

        // When PEC is enabled, a message the ext handler claimed ends here.
        if (containsExt && isExtMsg) return;

        // Posts only if notifications are on, TIGASE_PUSH is enabled and the message is not an ext
        // message; so an ext message is also dropped here when PEC is disabled.
        if (isEnableNotification && containTigasePush && !isExtMsg) {
            PushUtils.sendMessage(context.get(), message, type, tigaseId, sentTime, sound, vibrate);
        }
    }

    /**
     * 打开或关闭通知栏
     *
     * @param isEnabled true:打开    false：关闭
     */
    public void enableNotification(boolean isEnabled) {
        Logger2.debug(TAG, "enableNotification isEnabled = " + isEnabled);
        // Does nothing until init or startWork has stored a live Context; the setting is saved and
        // read back by dispatchMessage.
        if (null != context && context.get() != null) {
            PushPrefs.setNotificationEnable(context.get(), isEnabled);
        }
    }

    /**
     * 获取Context
     *
     * @return Context
     */
    public Context getContext() {
        // Returns null once the Context has been collected.
        return context.get();
    }

    /**
     * 获取设备id
     */
    public String getDeviceId() {
        // Null until an init run finds a device id in HCConfig.
        return deviceId;
    }

    /**
     * 获取PushType
     * 如果本地保存为空，就从sp中获取
     *
     * @return PushType
     */
    public List<PushType> getPushType() {
        // The in-memory list wins when it is non-empty; otherwise this returns the copy saved by
        // setPushType, or null when there is no live Context.
        if (pushTypes != null && pushTypes.size() > 0) {
            return pushTypes;
        }
        if (context == null || context.get() == null) return null;
        return PushPrefs.getPushTypes(context.get());
    }

    /**
     * 获取当前令牌
     */
    public String getToken(Context context) {
        // Reads the token that init saved: the app id followed by the device id, cut to 64
        // characters.
        return PushPrefs.getImToken(context);
    }

    /**
     * 初始化方法
     * 检查设备id能否获取到，本地保存相关参数，并启动推送服务
     *
     * @param context       系统上下文语境
     * @param basicPushInfo 基本信息
     */
    public synchronized void init(Context context, PushAppInfo basicPushInfo) {
        Logger2.logDebugTagged(TAG, "push init versionName: v2.6.16.15 buildDate: 200903-1711");

        // A null argument keeps the parameters from an earlier call.
        if (basicPushInfo != null) {
            this.basicPushParam = basicPushInfo;
        }
        // The Context is replaced on every call, even when the background run below is skipped.
        this.context = new WeakReference<>(context);
        if (this.context.get() == null) return;
        // The real work runs on the HCSDK executor, so init returns before it finishes;
        // isInitRunning shows whether a run is in progress.
        HCSDK.INSTANCE.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Skips when another run has already set the flag.
                if (isInitRunning) return;
                isInitRunning = true;
                Logger2.logDebug(TAG + "-Init start running.");
                HCConfig config = HCSDK.INSTANCE.getConfig();
                // HCConfig must already hold a device id; if it does not, this run only logs and
                // leaves isInitialSuccess unchanged.
                if (config != null && !TextUtils.isEmpty(config.getDeviceId())) {
                    deviceId = HCSDK.INSTANCE.getConfig().getDeviceId();
                    PushAppInfo basicPushInfo = KPush.this.basicPushParam;
                    if (basicPushInfo != null) {
                        Logger2.debug(TAG, basicPushInfo.toJson());
                        // A 10-character app id and a 60-character device id give 70 characters,
                        // which are cut to the first 64.
                        String token = KPush.this.basicPushParam.getAppId() + deviceId;
                        if (token.length() > 64) {
                            // token的长度不能超过64字符
                            token = token.substring(0,64);
                        }
                        PushPrefs.setImToken(KPush.this.context.get(), token);

                        // Each parameter is saved to PushPrefs under its own key.
                        PushPrefs.setAppId(KPush.this.context.get(), KPush.this.basicPushParam.getAppId());
                        PushPrefs.setPlatform(KPush.this.context.get(), KPush.this.basicPushParam.getPlatform());
                        PushPrefs.setOsPlatform(KPush.this.context.get(), KPush.this.basicPushParam.getOsPlatform());
                        PushPrefs.setPrefString(KPush.this.context.get(), "appVer", KPush.this.basicPushParam.getAppVer());
                        PushPrefs.setPrefString(KPush.this.context.get(), "kepler_push_channel", KPush.this.basicPushParam.getChannel());
                        PushPrefs.setPrefString(KPush.this.context.get(), "kepler_push_os_version", KPush.this.basicPushParam.getOsVersion());
                        PushPrefs.setPrefString(KPush.this.context.get(), "kepler_push_region", KPush.this.basicPushParam.getRegion());
                        PushPrefs.setPrefString(KPush.this.context.get(), "kepler_push_ua", KPush.this.basicPushParam.getUa());
                        PushPrefs.setPrefString(KPush.this.context.get(), "kepler_push_device_identifier", KPush.this.basicPushParam.getDeviceIdentifier());
                    }
                    // Installs PushTypeManager as the PushTypeUtils implementation; this happens
                    // even when basicPushParam is null.
                    PushTypeUtils.INSTANCE.setPtImplement(new PushTypeManager());
                    // Gets the init argument that this Runnable captured, not the weak reference.
                    LogRecorder.getInstance(context);
                    // Set before the service starts; this flag is what lets startWork proceed.
                    isInitialSuccess = true;
                    PushServiceManager.start(KPush.this.context.get());
                    Logger2.logDebug(TAG + "-Init end run.");
                } else {
                    Logger2.debug(TAG, "Please initialize HCConfig first, deviceId is null.");
                }
                // Cleared on both paths, so a later init can run again.
                isInitRunning = false;
            }
        });
    }

    /**
     * 判断通道是否联通
     * @return true：联通，false：断开
     */
    public boolean isAresAccessible() {
        // True only when both the Connector link and the push service report that they are
        // connected.
        return Connector.INSTANCE.isNexusConnected() && PushServiceManager.isConnected();
    }

    /**
     * 是否正在初始化
     */
    public boolean isInitRunning() {
        return isInitRunning;
    }

    /**
     * 是否初始化成功
     */
    public boolean isInitialSuccess() {
        return isInitialSuccess;
    }

    /**
     * 是否支持VIVO推送通道
     *
     * @return 始终为false
     */
    public boolean isSupportVivo() {
        return false;
    }

    /**
     * 保存pec监听
     *
     * @param listener PushExtManager.OnPushExtListener
     */
    public void setPECListener(Object listener) {
        // An object of any other type is ignored without error.
        if (listener != null && listener instanceof PushExtManager.OnPushExtListener) {
            PushExtManager.setListener((PushExtManager.OnPushExtListener) listener);
        }
    }

    /**
     * 设置是否由外部自行处理权限请求
     */
    public void setPermissionRequest(boolean b, Object temp) {
        // Saves the flag through the stored Context, so init or startWork must have run first.
        PushPrefs.setCustomDefinePermission(context.get(), b);
    }

    /**
     * 设置推送通道
     */
    public void setPushType(List<PushType> pushTypeList) {
        // The list is copied, so later changes by the caller do not reach it; it is also saved so
        // that getPushType can recover it once the in-memory list is cleared.
        this.pushTypes = new CopyOnWriteArrayList<>(pushTypeList);
        // 这里直接保存在本地
        PushPrefs.setPushTypes(context.get(), pushTypeList);
    }

    /**
     * 空实现
     */
    public void initSpecifiedPush(PushType pushType) {
    }

    /**
     * 开始推送工作：在后台线程获取推送通道并启动推送服务
     */
    public void startWork(Context context) {
        Logger2.debug(TAG, "enableDebugMode startWork");
        // Replaces the stored Context before the init check, so it changes even when startWork
        // then returns early.
        this.context = new WeakReference<>(context);
        if (this.context.get() == null) return;
        // startWork does nothing until an init run has succeeded.
        if (!isInitialSuccess) {
            Logger2.debug(TAG, "Please initialize " + TAG + ".init first.");
            return;
        }
        Logger2.debug(TAG, "gStartWork");
        // Cleared before scheduling, so a stopWork after this point cancels the pending start.
        isStopByUser = false;
        HCSDK.INSTANCE.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Channels come from memory or, failing that, from prefs.
                List<PushType> typeList = getPushType();
                if (null == typeList || typeList.size() == 0) {
                    Logger2.debug(TAG, "gStartWork error type empty");
                    return;
                }
                // init, stopWork and this block all lock on KPush, so a start and a stop cannot
                // interleave; if a stop ran first, isStopByUser is true and the start is dropped.
                synchronized (KPush.this) {
                    pushTypes = new CopyOnWriteArrayList<>(typeList);
                    if (isStopByUser) {
                        Logger2.debug(TAG, "isStopByUser return");
                        // Clearing the list makes getPushType fall back to prefs later.
                        pushTypes = null;
                        return;
                    }
                    PushTypeUtils.INSTANCE.startPushService(KPush.this.context.get(), pushTypes);
                }
            }
        });
    }

    /**
     * 停止工作，取消所有推送服务
     * 1、StopByUser设为true
     * 2、停止推送服务
     */
    public void stopWork() {
        Logger2.debug(TAG, "enableDebugMode stopWork");
        // Setting the flag under the lock makes any queued start that has not yet entered its
        // locked block give up.
        synchronized (this) {
            isStopByUser = true;
            PushTypeUtils.INSTANCE.stopPushService(context.get());
        }
    }

}
