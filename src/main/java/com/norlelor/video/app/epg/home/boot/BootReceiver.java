/*
 * Reacts to the system boot broadcast, or its proxy action, by launching the home activity unless
 * boot launch is shielded or not enabled by the user, and records which outcome happened in
 * autoStartEnabled. The receiver registers itself for network state changes before making that
 * decision. The first later state change then either posts a delayed report carrying
 * autoStartEnabled or simply unregisters.
 */
package com.norlelor.video.app.epg.home.boot;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.network.check.INetWorkManager;
import com.norlelor.video.lib.framework.core.network.check.NetWorkManager;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.boot.BootManager;
import com.norlelor.video.lib.share.bus.HomeObservableManager;
import com.norlelor.video.lib.share.ifimpl.interaction.HomeIntentFactory;
import com.norlelor.video.lib.share.pingback.PingBackParams;

/**
 * 监听开机启动广播，冷启动主页
 */
public class BootReceiver extends BroadcastReceiver implements INetWorkManager.OnNetStateChangedListener {
    /**
     * Bound to the looper of the thread that builds the receiver; it is used only to delay the
     * report by 20 seconds.
     */
    private Handler handler = new Handler();
    private boolean autoStartEnabled;

    @Override
    public void onReceive(final Context context, Intent intent) {
        // The real boot action and the proxy action string take the same path; any other action is
        // ignored.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) || "android.intent.action.BOOT_COMPLETED.PROXY".equals(intent.getAction())) {
            // Registered before the early return so that the report can follow both outcomes.
            registerNetStateListener();
            LogUtils.i("BootReceiver", "boot completed");
            // When boot is shielded or the user has not enabled boot launch, the last-state
            // observer is told false and no activity starts.
            if (BootManager.isShieldBoot() || !BootManager.isUserBoot()) {
                HomeObservableManager.getInstance().lastState.call(false);
                autoStartEnabled = false;
                return;
            }
            PingBack.PingBackInitParams pingbackInitParams = PingBack.getInstance().getPingbackInitParams();
            // The enter mode is set on the shared init params before pingback is re-initialised,
            // so that initialisation uses it.
            pingbackInitParams.sEnterMode = "2";
            PingBack.getInstance().initialize(AppRuntimeEnv.get().getApplicationContext(), pingbackInitParams);
            startHomeActivity(context);
            autoStartEnabled = true;
        }
    }

    private void startHomeActivity(Context context) {
        Intent homeAction = HomeIntentFactory.createHomeIntent();
        homeAction.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK is needed because a receiver's context is not an activity.
        homeAction.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        homeAction.putExtra("way", "autostart");
        homeAction.putExtra("start_source", "boot");
        try {
            context.startActivity(homeAction);
        } catch (ActivityNotFoundException e) {
            LogUtils.d("BootReceiver", "homeAction:" + e.getMessage());
        }
    }

    private void sendAutoStartPingBack(final boolean enabled) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PingBack.getInstance().postPingBackToLongYuan(new PingBackParams()
                        .add("t", "11")
                        .add("ct", "171030_rcvbroadcast")
                        .add("autostartsetting", Boolean.toString(enabled))
                        .add("a", "11")
                        .build()
                );
            }
        }, 20000);
    }

    private void registerNetStateListener() {
        NetWorkManager.getInstance().registerStateChangedListener(this);
    }

    @Override
    public void onStateChanged(int oldState, int newState) {
        // Only new states 1 and 2 send the report. The listener is removed in every case, so each
        // registration leads to at most one report.
        if (newState == 1 || newState == 2) {
            sendAutoStartPingBack(autoStartEnabled);
            NetWorkManager.getInstance().unRegisterStateChangedListener(this);
        } else {
            NetWorkManager.getInstance().unRegisterStateChangedListener(this);
        }
    }
}
