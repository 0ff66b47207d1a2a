/*
 * Background startup job that sets up push messaging and multi-screen casting. It saves push
 * preferences and the message debug flag. If the message center is enabled, it starts the push
 * service through its module and restarts IM push after each login or logout. If multi-screen is
 * supported, it tries to load the multiscreen plugin and start its service. A plugin load failure,
 * a failed start check, a thrown error and a module error each fall back to startLocalMultiscreen.
 */
package com.norlelor.video.app.epg.init.task;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.video.app.epg.multiscreen.MultiscreenPluginLoader;
import com.norlelor.video.job.Job;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.secret.SecretManager;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.lib.share.ifimpl.ucenter.account.impl.LoginCallbackRecorder;
import com.norlelor.video.lib.share.modulemanager.PluginDispatchInterceptor;
import com.norlelor.video.lib.share.plugin.center.PluginInfoHelper;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.push.IPushStartApi;
import com.norlelor.video.lib.share.push.PushInitializer;
import com.norlelor.video.lib.share.push.multiscreen.api.IMultiscreenStartApiLocal;
import com.norlelor.video.lib.share.push.multiscreen.api.ITVCallback;
import com.norlelor.video.lib.share.push.multiscreen.api.MultiscreenConstants;
import com.norlelor.video.lib.share.push.multiscreen.coreservice.impl.MultiScreenControl;
import com.norlelor.video.lib.share.push.pushservice.IMPushActionImpl;
import com.norlelor.video.lib.share.push.pushservice.MessageConstants;
import com.norlelor.video.module.extend.rx.MmAction;
import com.norlelor.video.module.extend.rx.MmDisposable;
import com.norlelor.video.module.extend.rx.MmObserver;
import com.norlelor.video.module.plugincenter.bean.PluginLiteInfo;
import com.norlelor.video.module.v2.ModuleManager;
import com.norlelor.video.storage.PreferencesFactory;

public class PushInitJob extends Job {

    /**
     * Builds the JSON handed to the multiscreen service. uuid appends the milliseconds since boot
     * to the device id, so builds made at different times differ.
     */
    private String buildDlnaInitConfig() {
        JSONObject initConfig = new JSONObject();
        initConfig.put("appVersion", Project.getInstance().getBuild().getVersionString());
        initConfig.put("hardVersion", 0);
        initConfig.put("uuid", DeviceUtils.getDeviceId() + "_" + SystemClock.elapsedRealtime());
        initConfig.put("hardOper", "");
        initConfig.put("deviceName", Project.getInstance().getConfig().getMultiScreenName());
        initConfig.put("deviceId", DeviceUtils.getDeviceId());
        initConfig.put("iconPath", "http" +
                "://static.example/tv/app/brand/20170401/brandicon.png");
        return initConfig.toJSONString();
    }

    private boolean isDlnaDebugEnabled() {
        // Read from the "dlna_debug" on/off property and sent as the dlna_log_debug extra.
        return SecretManager.getInstance().getPropOnOff("dlna_debug");
    }

    private boolean isDlnaSupported() {
        return MultiScreenControl.isMultiScreenSupported();
    }

    /**
     * The service class is resolved by name at runtime. If it is absent, the exception is only
     * printed and no service starts, and the caller's start check then triggers the fallback.
     */
    private void startMultiscreenService(Context context, PluginLiteInfo pluginLiteInfo1) {
        try {
            Intent intent = new Intent(context,Class.forName("com.norlelor.video.multiscreen.MultiscreenService"));
            intent.setPackage(context.getPackageName());
            intent.putExtra("plugininfo",pluginLiteInfo1);
            intent.putExtra("commond",0);
            //config
            intent.putExtra("dlna_init_config",buildDlnaInitConfig());
            intent.putExtra("dlna_log_debug",isDlnaDebugEnabled());
            intent.putExtra("dlna_support",isDlnaSupported());

            context.startService(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void doWork() {
        PushInitializer.savePushPreferences(AppRuntimeEnv.get().getApplicationContext());
        // Debug is on only when the stored value is exactly "DEBUG". A missing key yields the
        // "false" default, so debug is off.
        MessageConstants.MSG_DEBUG = "DEBUG".equals(PreferencesFactory.getPreferences("secret").getString("MessageDebug", "false"));
        Log.d("PushInitTask", "isDebug = " + MessageConstants.MSG_DEBUG);

        if (Project.getInstance().getBuild().isOpenMessageCenter()) {
            // The "multitv"/"notify" listener only logs incoming messages.
            IMPushActionImpl.getInstance().registerImListener(
                    "multitv", "notify", new IMPushActionImpl.IMListener() {
                        @Override
                        public void onMsg(String msg) {
                            Log.i("PushInitTask", "onmsg:" + msg);
                        }
                    });

            // The action runs with the resolved IPushStartApi through the plugin dispatch
            // interceptor, and subscribe() with no arguments starts the chain.
            ModuleManager.withModule(IPushStartApi.class, new MmAction<Object, IPushStartApi>() {
                        @Override
                        public Object execute(IPushStartApi iPushStartApi) {
                            iPushStartApi.startPushService(AppRuntimeEnv.get().getApplicationContext());
                            // Login and logout are handled the same way: preferences are saved
                            // again, then IM push is restarted.
                            LoginCallbackRecorder.getInstance().addListener(new LoginCallbackRecorder.LoginCallbackRecorderListener() {
                                @Override
                                public void onLogin(String s) {
                                    PushInitializer.savePushPreferences(AppRuntimeEnv.get().getApplicationContext());
                                    ModuleManager.getModule(IPushStartApi.class).reStartImPush(AppRuntimeEnv.get().getApplicationContext());
                                }

                                @Override
                                public void onLogout(String s) {
                                    PushInitializer.savePushPreferences(AppRuntimeEnv.get().getApplicationContext());
                                    ModuleManager.getModule(IPushStartApi.class).reStartImPush(AppRuntimeEnv.get().getApplicationContext());
                                }
                            });
                            return null;
                        }
                    }
            ).proceed(PluginDispatchInterceptor.getInstance()).subscribe();
        }

        // When multi-screen is unsupported, both the plugin attempt and every fallback are
        // skipped.
        if (isDlnaSupported()) {
            ModuleManager.withModule(ITVCallback.class, new MmAction<Object, ITVCallback>() {
                        @Override
                        public Object execute(ITVCallback iTVCallback) {
                            // A load failure goes straight to local casting, and success switches
                            // over to the plugin.
                            MultiscreenPluginLoader.getInstance().loadPlugin(new MultiscreenPluginLoader.Callback() {
                                @Override
                                public void onFailure() {
                                    startLocalMultiscreen();
                                }

                                @Override
                                public void onSuccess() {
                                    try {
                                        // A null plugin info throws at toJson and is caught below,
                                        // so it also ends in the local fallback.
                                        PluginLiteInfo pluginLiteInfo = PluginInfoHelper.getLoadedPluginInfo(AppRuntimeEnv.get().getApplicationContext(), "com.norlelor" +
                                                ".video.plugin.multiscreen");
                                        Log.i("PushInitTask", pluginLiteInfo.toJson());
                                        // suffix records which side is active: ".multiscreen" for
                                        // the plugin here, and the package name in
                                        // startLocalMultiscreen.
                                        MultiscreenConstants.suffix = ".multiscreen";
                                        // The local callback module is stopped before the plugin
                                        // service starts, so only one side runs.
                                        ModuleManager.getLocalModule(ITVCallback.class).stop();
                                        startMultiscreenService(AppRuntimeEnv.get().getApplicationContext(), pluginLiteInfo);
                                        // If the plugin service does not come up, local casting
                                        // starts instead, and success needs no action.
                                        MultiscreenPluginLoader.getInstance().checkPluginStarted(new MultiscreenPluginLoader.Callback() {
                                            @Override
                                            public void onFailure() {
                                                startLocalMultiscreen();
                                            }

                                            @Override
                                            public void onSuccess() {

                                            }
                                        });
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                        startLocalMultiscreen();
                                    }
                                }
                            });
                            return null;
                        }
                    }
            ).proceed(PluginDispatchInterceptor.getInstance()).subscribe(new MmObserver<Object>() {
                @Override
                public void onSubscribe(MmDisposable d) {

                }

                @Override
                public void onNext(Object o) {

                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    //启动本地投屏
                    startLocalMultiscreen();
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * Initialises the DLNA config, marks the local side active through suffix and starts local
     * multiscreen. It then stops the plugin's callback module, and any exception from that stop is
     * swallowed, so the local start stands.
     */
    public void startLocalMultiscreen() {
        PushInitializer.initDlnaConfig(AppRuntimeEnv.get().getApplicationContext());
        MultiscreenConstants.suffix = AppRuntimeEnv.get().getApplicationContext().getPackageName();
        ModuleManager.getLocalModule(IMultiscreenStartApiLocal.class).startMultiscreen(AppRuntimeEnv.get().getApplicationContext());
        try {
            ModuleManager.getModule(ITVCallback.class, ".multiscreen").stop();
        } catch (Exception e1) {

        }
    }
}
