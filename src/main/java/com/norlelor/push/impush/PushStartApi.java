package com.norlelor.push.impush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.push.PushServiceManager;

import com.alibaba.fastjson.JSON;
import com.dorrolia.commom.KPush;
import com.dorrolia.hcim.connector.Connector;
import com.dorrolia.hcim.constants.Business;
import com.dorrolia.hcim.core.im.HCConfig;
import com.dorrolia.hcim.core.im.HCSDK;
import com.dorrolia.commom.prefs.PushPrefs;
import com.dorrolia.hcim.utils.AppUtils;
import com.dorrolia.hcim.utils.ParseUtils;
import com.dorrolia.pushservice.PushAppInfo;
import com.dorrolia.pushservice.PushType;
import com.norlelor.video.lib.share.push.pushservice.api.IMPushAction;
import com.norlelor.video.lib.share.push.pushservice.api.SignalMessage;
import com.norlelor.video.module.v2.ModuleManager;

import java.util.Collections;

/**
 * The "PushStartApi" module: starts the IM SDK (HCSDK, which starts IMService) and the push SDK
 * (KPush, on the TIGASE push channel) with the values that PushInitializer saved in
 * "push_preference", and hands each push message that the SDK broadcasts to the "ImPush" module.
 * The gateway is the SDK's own host setting (its saved host map, "connector" entry).
 */
public class PushStartApi extends BasePushStartApiModule {
    private static final PushStartApi INSTANCE = new PushStartApi();
    private boolean receiverRegistered;

    public static PushStartApi getInstance() {
        return INSTANCE;
    }

    private final BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String msg = intent.getStringExtra("msg");
            IMPushAction imPush = ModuleManager.getModule(IMPushAction.class);
            if (!TextUtils.isEmpty(msg) && imPush != null) {
                if (isSignal(msg)) {
                    imPush.onImMsg(msg);
                } else {
                    imPush.onKeplerMsg(msg);
                }
            }
        }
    };

    /** An IM signal names its domain (SignalMessage); any other push is a message-center (Kepler) message. */
    private static boolean isSignal(String msg) {
        try {
            SignalMessage signal = JSON.parseObject(msg, SignalMessage.class);
            return signal != null && !TextUtils.isEmpty(signal.domain);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public synchronized void startPushService(Context context) {
        Context app = context.getApplicationContext();
        SharedPreferences prefs = app.getSharedPreferences("push_preference", Context.MODE_PRIVATE);
        String deviceId = prefs.getString("push_deviceid", "");
        int appId = (int) ParseUtils.toLong(prefs.getString("push_app_id", ""));
        String appVersion = prefs.getString("push_app_version", "");
        if (TextUtils.isEmpty(deviceId) || appId <= 0) {
            return;
        }
        if (!receiverRegistered) {
            app.registerReceiver(pushReceiver, new IntentFilter("com.dorrolia.pushsdk.IM_PUSH_MSG"));
            receiverRegistered = true;
        }
        HCConfig config = new HCConfig().setServiceName(app.getPackageName()).setDeviceId(deviceId)
                .setClientVersion(appVersion).setResource("tv").setAuthType(Connector.SaslType.DEVICE)
                .setBusiness(Business.paopao.domain()) // the SDK's default business (Business.nameOf)
                .setHostMap(AppUtils.getHostMap(app));
        // the channel is saved before KPush starts (KPush reads it from its preferences): its init writes that file
        // on its own thread, and a write from here beside it may reload the file (MODE_MULTI_PROCESS) and lose the token
        PushPrefs.setPushTypes(app, Collections.singletonList(PushType.TIGASE_PUSH));
        HCSDK.init(app, config);
        KPush.INSTANCE.init(app, new PushAppInfo.AppInfoBuilder(app).setAppId(appId).setAppVer(appVersion).build());
    }

    @Override
    public void reStartImPush(Context context) {
        PushServiceManager.selfStartWork(context.getApplicationContext(), true, false);
    }
}
