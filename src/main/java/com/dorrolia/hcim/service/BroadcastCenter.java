/*
 * Receives system broadcasts for screen-off, connectivity changes and user unlock, and runs each
 * one as a task on the SDK executor so that onReceive returns at once. The task switches on the
 * intent action and calls static handlers. These handlers update heartbeat state, connection state
 * and the login retry count, and on a live network they also send a ping and upload stored
 * pingbacks. One static flag, shared by every receiver instance, records whether a connectivity
 * broadcast with network info has already been handled.
 */
package com.dorrolia.hcim.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.dorrolia.hcim.core.im.HCLogin;
import com.dorrolia.hcim.core.im.HCPing;
import com.dorrolia.hcim.core.im.HCSDK;
import com.dorrolia.hcim.manager.HeartbeatState;
import com.dorrolia.hcim.manager.PingbackStore;
import com.dorrolia.hcim.manager.QuillHelper;
import com.dorrolia.hcim.service.conn.ConnState;
import com.dorrolia.hcim.utils.CommonUtils;
import com.dorrolia.hcim.utils.HCDebug;

import java.util.concurrent.ExecutorService;

public class BroadcastCenter extends BroadcastReceiver {

    /**
     * Keeps the context and intent so the broadcast is handled on an executor thread.
     */
    private static class BroadcastTask implements Runnable {

        private Context context;
        private Intent intent;

        private BroadcastTask(Context context, Intent intent) {
            this.context = context;
            this.intent = intent;
        }

        @Override
        public void run() {
            // A null intent or an empty action ends the task without doing anything.
            if (null != intent && !TextUtils.isEmpty(intent.getAction())) {
                HCDebug.debug("[ProcessBroadcastTask] run: " + intent.getAction());
                switch (intent.getAction()) {
                    case Intent.ACTION_SCREEN_OFF:
                        handleScreenOff();
                        break;
                    case ConnectivityManager.CONNECTIVITY_ACTION:
                        onConnectivityAction(context);
                        break;
                    case Intent.ACTION_USER_PRESENT:
                        handleUserPresent(context);
                        break;
                    default:
                        HCDebug.debug("[ProcessBroadcastTask] no use action, nothing to do.");
                        break;
                }
            }
        }
    }

    /**
     * A missing ConnectivityManager is handled the same way as having no active network: both are
     * treated as a disconnect. Any throwable is logged and swallowed, so a failed handler never
     * reaches the executor.
     */
    private static void onConnectivityAction(Context context) {
        try {
            // 获取ConnectivityManager(有线、无线连接管理)对象
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // NetworkInfo对象包含网络连接的所有信息
            NetworkInfo activeNetwork = null;
            if (manager != null) {
                activeNetwork = manager.getActiveNetworkInfo();
            }
            if (activeNetwork == null) {
                QuillHelper.debug("[BroadcastCenter] onConnectivityAction, info == null");
                handleNetworkDisconnected();
            } else {
                // The flag is read before it is set. The first broadcast that carries network info
                // sees false and leaves the connection state alone. Every later connected
                // broadcast marks the current connection invalid before the ping.
                boolean mobileConnected = connectivityReceived;
                connectivityReceived = true;
                QuillHelper.info("[BroadcastCenter], onConnectivityAction: " + activeNetwork);
                // Info that is present but not connected takes the same disconnect path as null
                // info.
                if (activeNetwork.isConnected()) {
                    HCLogin.INSTANCE.resetRepeatCount();
                    if (mobileConnected) {
                        ConnState.INSTANCE.setInvalid();
                    }
                    HCPing.INSTANCE.sendOnChildThread();
                    PingbackStore.instance.uploadAll();
                } else {
                    handleNetworkDisconnected();
                }
            }
        } catch (Throwable throwable) {
            HCDebug.error("[BroadcastCenter] onConnectivityAction, "
                    + throwable.getClass().getSimpleName() + ": " + throwable.getMessage());
        }
    }

    /**
     * Static and not volatile. It stays false until the first broadcast with non-null network
     * info, and it is never reset.
     */
    private static boolean connectivityReceived;

    private static void handleNetworkDisconnected() {
        HeartbeatState.onNetworkDisconnected();
        ConnState.INSTANCE.onNetworkDisconnected();
    }

    private static void handleScreenOff() {
        HeartbeatState.onScreenOff();
    }

    /**
     * Only a foreground unlock resets the login retry count; a background unlock just updates
     * heartbeat state.
     */
    private static void handleUserPresent(Context context) {
        if (CommonUtils.isAppForeground(context)) {
            HCLogin.INSTANCE.resetRepeatCount();
            HeartbeatState.onForegroundUnlock();
        } else {
            HeartbeatState.onBackgroundUnlock();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        HCDebug.debug("[BroadcastCenter] onReceive: " + intent.getAction());
        // The intent is dispatched on the shared SDK executor, not on the main thread that calls
        // onReceive.
        ExecutorService exec = HCSDK.INSTANCE.getExecutor();
        exec.execute(new BroadcastTask(context, intent));
    }
}
