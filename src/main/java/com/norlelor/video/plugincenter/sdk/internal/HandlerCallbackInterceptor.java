/*
 * Holds back main-thread component messages until the host plugin has finished loading.
 * handleMessage lets a message through unchanged if it comes from a remote plugin process, from a
 * one-apk build, after a finished load, or belongs to a host activity, receiver or service.
 * Messages routed to interceptActivity or interceptService are copied into a queue and start
 * HostPluginStarter.loadPlugin. While that queue is non-empty, every further intercepted message
 * is queued behind them, and a successful load resends the whole queue in order. Receiver messages
 * are not held; instead they are rewritten to target the proxy receiver.
 */
package com.norlelor.video.plugincenter.sdk.internal;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.norlelor.basecore.utils.PluginDebugLog;
import com.norlelor.basecore.utils.ProcessHelper;
import com.norlelor.video.plugincenter.InterfaceExternal.DynamicLoaderImpl;
import com.norlelor.video.plugincenter.sdk.PluginManager;
import com.norlelor.video.plugincenter.sdk.cache.ReceiverCache;
import com.norlelor.video.plugincenter.sdk.internal.utils.PluginUtil;
import com.norlelor.video.plugincenter.start.HostPluginStarter;
import com.norlelor.video.plugincenter.start.PluginCallback;

import java.util.HashSet;
import java.util.concurrent.ConcurrentLinkedQueue;

public class HandlerCallbackInterceptor implements Handler.Callback {
    private static final String TAG = Constants.TAG_PREFIX + "HandlerCallbackInterceptor";
    private static final String PROXY_RECEIVER = "com.norlelor.video.plugincenter.sdk.delegate.ProxyReceiver";
    private static final String NO_PACKAGE_PROXY_RECEIVER = "plugincenter.sdk.delegate.ProxyReceiver";

    private Context                          mContext;
    private PluginManager                    mPluginManager;
    private Handler                          mActivityThreadHandler;
    //缓存主程序组件
    private HashSet<String>                  mHostComponent;
    //缓存Handler的分发消息
    private ConcurrentLinkedQueue<Message>   mCacheMessageQueue;

    public HandlerCallbackInterceptor(final Context context, final PluginManager pluginManager, final Handler handler) {
        mContext = context;
        mPluginManager = pluginManager;
        mActivityThreadHandler = handler;
        // Keys are the IBinder.toString() values of host service tokens. isHostService adds them
        // on code 114, and they are cleared once a plugin load succeeds or fails.
        mHostComponent = new HashSet<>();
        // Becomes non-empty at the first handleComponentMessage and stays so until a successful
        // load drains it; cacheMessage treats non-empty as "load pending".
        mCacheMessageQueue = new ConcurrentLinkedQueue<Message>();
    }

    /**
     * 缓存消息
     */
    private boolean cacheMessage(Message msg) {
        // Queues only when something is already waiting, so the first intercepted message still
        // reaches the switch in handleMessage and starts the load. Message.obtain copies the
        // fields because the looper recycles the original once handling returns.
        boolean result = false;
        if (!mCacheMessageQueue.isEmpty()) {
            //缓存消息
            Message message = Message.obtain(msg);
            mCacheMessageQueue.add(message);
            result = true;
        }
        return result;
    }

    private void clearHostComponent() {
        if (mHostComponent != null && !mHostComponent.isEmpty()) {
            mHostComponent.clear();
        }

    }

    /**
     * 把缓存消息，传递给Handler.
     */
    private void dispatchCachedMessage() {
        // Drains the queue with poll until it is empty and resends each message through
        // sendMessage. If this object is that handler's callback, each message comes back through
        // handleMessage and is held again unless isNeedInterceptMessage now returns false.
        while (!mCacheMessageQueue.isEmpty()) {
            Message message = mCacheMessageQueue.poll();
            if (message != null) {
                PluginDebugLog.runtimeLog(TAG, "dispatchCachedMessage -> " + message.what);
                mActivityThreadHandler.sendMessage(message);
            }
        }
    }

    /**
     * 1. 返回true，则拦截该消息，不传给Handler.
     * 2. 返回false，则传递给Handler.
     */
    @Override
    public boolean handleMessage(Message msg) {
        PluginDebugLog.runtimeLog(TAG, "handling: " + ActivityThreadHandlerHelper.codeToString(msg.what));
        // While a load is pending, cacheMessage queues every message that fails these checks,
        // whatever its code, including codes the switch below would pass through. Messages that
        // pass the checks run at once and can overtake queued ones.
        if (!isNeedInterceptMessage(msg)) {
            return false;
        }

        // 缓存消息发送
        if (cacheMessage(msg)) {
            PluginDebugLog.runtimeLog(TAG, "Cache message, result -> true,handling: " + safeToString(msg));
            return true;
        }

        boolean result = false;
        switch (msg.what) {
            // For this code only the variant that PluginUtil recognises as an activity launch is
            // held; other 159 messages return false and run normally.
            case 159:
                if (PluginUtil.isLaunchActivityItemForPie(msg)) {
                    result = interceptActivity(msg);
                }
                break;
            // Receiver messages are rewritten in place but still return false, so the handler goes
            // on to deliver them to the proxy receiver.
            case 113:
                result = interceptReceiver(msg);
                break;
            case 114:
                result = interceptService(msg);
                break;
            case 100:
                result = interceptActivity(msg);
                break;
        }

        PluginDebugLog.runtimeLog(TAG, "result -> " + result + ",handling: " + safeToString(msg));

        return result;
    }

    /**
     * A copy is queued before loadPlugin is called, so it is already waiting whenever the success
     * callback runs. Returning true makes the handler skip the original.
     */
    private boolean handleComponentMessage(Message msg, String type) {
        //缓存消息
        Message msg2 = Message.obtain(msg);
        mCacheMessageQueue.add(msg2);

        //加载插件
        HostPluginStarter.getInstance().loadPlugin(mContext,
                new PluginCallback() {
                    @Override
                    public void onPluginLoadFailure() {
                        // On failure the queue is left as it is, so cacheMessage keeps holding
                        // later intercepted messages.
                        clearHostComponent();
                    }

                    @Override
                    public void onPluginLoadSuccess() {
                        // Resends every queued message in arrival order, then forgets the recorded
                        // host service tokens.
                        dispatchCachedMessage();
                        clearHostComponent();
                    }
                }, type, safeToString(msg));
        return true;
    }

    private boolean handleReceiverMessage(Message msg) {
        Intent intent = PluginUtil.getIntent(msg);
        if (intent != null) {
            // A clone of the untouched intent goes into ReceiverCache before the action and class
            // name are overwritten below.
            ReceiverCache.add((Intent) intent.clone());
            // For a host package of com.example.app, the action becomes
            // com.example.app.plugincenter.sdk.delegate.ProxyReceiver and the target class becomes
            // the fully qualified proxy receiver.
            intent.setAction(mContext.getPackageName() + "." + NO_PACKAGE_PROXY_RECEIVER);
            intent.setClassName(mContext.getPackageName(), PROXY_RECEIVER);

            //android 9.0及以上，receiver信息也指向代理receiver
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // On API 28 and later, the receiver info taken from the message is renamed too, so
                // both the intent and the info name the proxy receiver.
                ActivityInfo info = PluginUtil.getActivityInfo(msg);
                if (info != null) {
                    info.name = PROXY_RECEIVER;
                }
                PluginDebugLog.runtimeLog(TAG, "handleReceiverMessage: activity -> " + info);
            }
        }
        return false;
    }

    /**
     * 消息是否拦截
     * Note:
     * (1) 远程进程
     * (2) one-apk
     * (3) 加载完成
     * (4) 主程序组件
     *
     * @param msg 消息对象
     * @return true, 表示需要拦截消息.
     */
    private boolean isNeedInterceptMessage(Message msg) {
        // The checks run in this order and the first match returns false. isHostService comes
        // last, so binder tokens are recorded only when every earlier check has failed.
        if (ProcessHelper.isRemotePluginProcess()) {
            PluginDebugLog.runtimeLog(TAG, "This is remote process, don't need intercept message, msg -> " + safeToString(msg));
            return false;
        }

        if (DynamicLoaderImpl.getInstance().isOneApk(mContext)) {
            PluginDebugLog.runtimeLog(TAG, "One apk, don't need intercept message, msg -> " + safeToString(msg));
            return false;
        }

        if (HostPluginStarter.getInstance().isPluginLoadComplete()) {
            PluginDebugLog.runtimeLog(TAG, "Plugin load complete, don't need intercept message, msg -> " + safeToString(msg));
            return false;
        }

        if (isHostActivity(msg)) {
            PluginDebugLog.runtimeLog(TAG, "This is host activity, don't need intercept message, msg -> " + safeToString(msg));
            return false;
        }

        if (isHostReceiver(msg)) {
            PluginDebugLog.runtimeLog(TAG, "This is host receiver, don't need intercept message, msg -> " + safeToString(msg));
            return false;
        }

        if (isHostService(msg)) {
            PluginDebugLog.runtimeLog(TAG, "This is host service, don't need intercept message, msg -> " + safeToString(msg));
            return false;
        }

        return true;
    }

    /**
     * Only codes 100 and 159, the ones handleMessage routes to interceptActivity, are checked
     * against host activities.
     */
    private boolean isHostActivity(Message msg) {
        switch (msg.what) {
            case 100:
            case 159:
                return PluginUtil.isHostActivity(msg);
        }
        return false;
    }

    private boolean isHostReceiver(Message msg) {
        switch (msg.what) {
            case 113:
                return PluginUtil.isHostReceiver(msg);
        }
        return false;
    }

    private boolean isHostService(Message msg) {
        boolean result = false;
        IBinder iBinder = null;
        String action = ActivityThreadHandlerHelper.codeToString(msg.what);

        switch (msg.what) {
            // A host service's binder token is remembered here so that the later codes below,
            // which carry the same token, are also recognised as host messages.
            case 114:
                result = PluginUtil.isHostService(msg);
                if (result) {
                    iBinder = PluginUtil.getIBinder(msg);
                    if (iBinder != null) {
                        mHostComponent.add(iBinder.toString());
                    }
                }
                break;

            case 115:
                iBinder = PluginUtil.getIBinder(msg);
                if (iBinder != null) {
                    result = mHostComponent.contains(iBinder.toString());
                }
                break;

            case 116:
                // This code carries the binder directly in msg.obj instead of going through
                // PluginUtil.getIBinder.
                iBinder = (IBinder) msg.obj;
                if (iBinder != null) {
                    result = mHostComponent.contains(iBinder.toString());
                }
                break;

            case 121:
            case 122:
                iBinder = PluginUtil.getIBinder(msg);
                if (iBinder != null) {
                    result = mHostComponent.contains(iBinder.toString());
                }
                break;

            case 123:
                iBinder = PluginUtil.getIBinder(msg);
                if (iBinder != null) {
                    result = mHostComponent.contains(iBinder.toString());
                }
        }

        PluginDebugLog.runtimeLog(TAG, "isHostService: " + action + " -> " + result + ", iBinder -> " + iBinder);
        return result;
    }

    private boolean interceptService(Message msg) {
        return handleComponentMessage(msg, "msg_service");
    }

    private boolean interceptReceiver(Message msg) {
        return handleReceiverMessage(msg);
    }

    private boolean interceptActivity(Message msg) {
        return handleComponentMessage(msg, "msg_activity");
    }

    /**
     * 安全的执行msg.toString()
     */
    private String safeToString(Message msg) {
        // On API 16 and later, code 159 gets a fixed class name instead of a toString call. Older
        // releases call toString inside a catch that falls back to an empty string.
        String msgInfo;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            if (159 == msg.what) {
                msgInfo = "android.app.servertransaction.ClientTransaction";
            } else {
                msgInfo = msg.toString();
            }
        } else {
            try {
                msgInfo = msg.toString();
            } catch (Exception e) {
                msgInfo = "";
            }
        }
        return msgInfo;
    }
}
