/*
 * Connects the app to an external voice assistant package, choosing between two plans, homeai and
 * dueros. The constructor gives voiceListener to the voice client; when that reports a connection,
 * initVoiceXtvService runs again. In the main process, initVoiceXtvService broadcasts a startup
 * intent, then dispatches the current plan's package and voice-bar action to the client.
 * connectCallback pushes pingback, user and app info on connect. On a disconnect with reason 2, it
 * waits with a growing delay and moves to the next plan. The plan index and retry delay are
 * instance state shared by these callbacks.
 */
package com.norlelor.video.app.opr;

import android.content.Context;
import android.content.Intent;

import com.norlelor.video.job.JM;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.SysPropUtils;
import com.norlelor.video.lib.share.common.widget.QToast;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.voice.aidl.ConnectionListener;
import com.norlelor.video.lib.share.voice.aidl.VoiceCallback;
import com.norlelor.video.lib.share.voice.aidl.VoiceTransClientProvider;
import com.norlelor.video.voice.ConnectionCallback;

public class VoiceApkConnectManager {
    private static final String[] VOICE_APK_PLANS = new String[]{"homeai", "dueros"};
    /**
     * Index into VOICE_APK_PLANS, starting at 0 (homeai). nextVoiceApkPlan cycles it 0, 1, 0, and
     * so on.
     */
    private int voiceApkPlan = 0;
    /**
     * Last retry delay in milliseconds, where 0 means no switch has been scheduled yet. It is only
     * assigned in switchConnectVoiceApk, so delays keep growing across disconnects until they
     * reach the cap.
     */
    private int retryInterval = 0;

    private ConnectionListener connectCallback = new ConnectionListener() {
        @Override
        public void onConnected() {
            LogUtils.d("VoiceApkConnectManager", "bindVoiceXtvService > onConnected.");
            // Pingback is tagged with the plan now connected before account info is sent.
            VoiceApkConnectManager.this.initVoiceApkPingback2();
            VoiceApkConnectManager.this.sendVoiceInfo();
        }

        @Override
        public void onDisconnected(int reason) {
            LogUtils.d("VoiceApkConnectManager", new Object[]{"bindVoiceXtvService > onDisconnected.code = ", reason});
            // Reason 3 re-adds this listener without changing plans. Reason 2 first schedules a
            // delayed switch to the next plan, then re-adds the listener. Any other reason does
            // neither.
            if (reason == 3) {
                VoiceTransClientProvider.getClient().addListener(this);
            } else if (reason == 2) {
                    VoiceApkConnectManager.this.switchConnectVoiceApk(AppRuntimeEnv.get().getApplicationContext());

                VoiceTransClientProvider.getClient().addListener(this);
            }

        }
    };

    private ConnectionCallback voiceListener = new ConnectionCallback() {
        @Override
        public void onConnected() {
            LogUtils.d("VoiceApkConnectManager", "onReconnectVoiceApk ");
            VoiceApkConnectManager.this.reconnectVoiceXtvService(AppRuntimeEnv.get().getApplicationContext());
        }

        @Override
        public void onDisconnected() {
            // The system property defaults to false when absent; only a true value shows the
            // upgrading toast.
            boolean isHomeAiUpgrading = SysPropUtils.getBoolean("dev.homeai.ottdvb.upgrading", false);
            LogUtils.d("VoiceApkConnectManager", new Object[]{"onReceiveAudioKeyDown isHomeAiUpgrading:", isHomeAiUpgrading});
            if (isHomeAiUpgrading) {
                QToast.makeText(AppRuntimeEnv.get().getApplicationContext(), com.sccngitv.rzd.R.string.a_opr_voice_apk_upgrading, 2000).show();
            }

        }
    };

    public VoiceApkConnectManager() {
        VoiceTransClientProvider.getClient().dispatchAction(this.voiceListener);
    }

    private void bindVoiceXtvService(Context ctx) {
        LogUtils.d("VoiceApkConnectManager", "bindVoiceXtvService");
        VoiceCallback voiceTransClient = VoiceTransClientProvider.getClient();
        // The connect listener is removed before dispatching; the disconnect handler adds it back
        // on reasons 2 and 3.
        voiceTransClient.removeListener(this.connectCallback);
        // Package and action both derive from getVoiceApkPlan, so they name the same plan. For
        // example, plan index 1 gives com.baidu.duer.apps.xtv and the matching dueros voice-bar
        // action.
        voiceTransClient.dispatchEvent(this.getVoiceApkPackageName2(), this.getVoiceBarAction2());
    }

    private String getVoiceApkPackageName2() {
        // Starts from the homeai value; the dueros plan replaces it, and any other plan string
        // logs an error and keeps the default.
        String ret = "com.norlelor.homeai.ottdvb";
        String plan = this.getVoiceApkPlan();
        if (plan.equals("dueros")) {
            ret = "com.baidu.duer.apps.xtv";
        } else if (!plan.equals("homeai")) {
            LogUtils.e("VoiceApkConnectManager", new Object[]{"getVoiceApkPackageName() error!! plan = ", plan, " , mVoiceApkPlan = ", this.voiceApkPlan});
        }

        LogUtils.d("VoiceApkConnectManager", new Object[]{"getVoiceApkPackageName() pkg = ", ret});
        return ret;
    }

    private String getVoiceBarAction2() {
        String ret = "com.norlelor.homeai.ottdvb.ACTION_VOICE_BAR";
        String plan = this.getVoiceApkPlan();
        if (plan.equals("dueros")) {
            ret = "com.baidu.duer.xtv.ACTION_VOICE_BAR";
        } else if (!plan.equals("homeai")) {
            LogUtils.e("VoiceApkConnectManager", new Object[]{"getVoiceBarAction() error!! plan = ", plan, " , mVoiceApkPlan = ", this.voiceApkPlan});
        }

        LogUtils.d("VoiceApkConnectManager", new Object[]{"getVoiceBarAction() ret = ", ret});
        return ret;
    }

    private String getVoiceApkPlan() {
        // An index above the array length is folded back with modulo. For example, 5 with two
        // plans becomes 1.
        if (this.voiceApkPlan > VOICE_APK_PLANS.length) {
            LogUtils.e("VoiceApkConnectManager", "getVoiceApkPackageName() mVoiceApkPlan > VOICE_APK_PLANS.length");
            this.voiceApkPlan %= VOICE_APK_PLANS.length;
        }

        return VOICE_APK_PLANS[this.voiceApkPlan];
    }

    private void initVoiceApkPingback2() {
        PingBack.PingBackInitParams params = PingBack.getInstance().getPingbackInitParams();
        // Returns silently when pingback parameters are not available yet; otherwise it stores the
        // plan name and re-initializes pingback with them.
        if (params == null) {
            return;
        }
        params.mVoiceApk = VOICE_APK_PLANS[this.voiceApkPlan];
        LogUtils.d("VoiceApkConnectManager", new Object[]{"initVoiceApkPingback()  params.mVoiceApk = ", params.mVoiceApk});
        PingBack.getInstance().initialize(AppRuntimeEnv.get().getApplicationContext(), params);
    }

    private void sendVoiceInfo() {
        // The open token and auth cookie from the account manager are sent first, followed by app
        // info.
        String token = GetInterfaceTools.getIGalaAccountManager().getOpenToken();
        String qdtkey = GetInterfaceTools.getIGalaAccountManager().getAuthCookie();
        VoiceTransClientProvider.getClient().sendUserInfo(token, qdtkey);
        VoiceTransClientProvider.getClient().sendAppInfo();
    }


    private void reconnectVoiceXtvService(Context ctx) {
        LogUtils.d("VoiceApkConnectManager", "reconnectVoiceXtvService");
        // Reconnecting reruns the same start-and-bind path with the current plan, without
        // advancing it.
        this.initVoiceXtvService(ctx);
    }

    private void startVoiceXtvService(Context ctx) {
        try {
            Intent intent = new Intent();
            // The broadcast carries this app's package name. Flag 32 is
            // Intent.FLAG_INCLUDE_STOPPED_PACKAGES. Any exception is logged and swallowed, so the
            // bind step that follows still runs.
            intent.putExtra("package", ctx.getPackageName());
            intent.setAction("com.norlelor.video.STARTUP_INTERACTION");
            intent.addFlags(32);
            ctx.sendBroadcast(intent);
        } catch (Exception exception) {
            LogUtils.i("VoiceApkConnectManager", "start voice xtv service exception = ", exception);
        }

    }

    private void switchConnectVoiceApk(final Context ctx) {
        // retry delay doubles from 500 ms, capped at 10000 ms
        this.retryInterval = (this.retryInterval == 0) ? 500 : this.retryInterval * 2;
        this.retryInterval = Math.min(10000, this.retryInterval);
        LogUtils.d("VoiceApkConnectManager", new Object[]{"switchConnectVoiceApk in main process, mRetryInterval = ", this.retryInterval});
        // With the doubling above, successive delays run 500, 1000, 2000, 4000, 8000, then 10000
        // for every later switch.
        JM.postAsyncDelay(new Runnable() {
            @Override
            public void run() {
                // The plan advances only inside the delayed task, so lookups made before it fires
                // still use the old plan.
                VoiceApkConnectManager.this.nextVoiceApkPlan();
                VoiceApkConnectManager.this.initVoiceXtvService(ctx);
            }
        }, this.retryInterval);
    }

    private void nextVoiceApkPlan() {
        ++this.voiceApkPlan;
        // Wraps after the last plan: 1 + 1 = 2, and 2 % 2 = 0.
        this.voiceApkPlan %= VOICE_APK_PLANS.length;
    }

    public void initVoiceXtvService(Context ctx) {
        Context context = AppRuntimeEnv.get().getApplicationContext();
        // The check uses the application context, while ctx goes to the broadcast. Outside the
        // main process nothing happens. Inside it, the broadcast is sent before binding.
        if (ProcessChecker.isCurrentProcessMain(context)) {
            LogUtils.d("VoiceApkConnectManager", "init voice XTVService os in main process");
            this.startVoiceXtvService(ctx);
            this.bindVoiceXtvService(ctx);
        }

    }
}
