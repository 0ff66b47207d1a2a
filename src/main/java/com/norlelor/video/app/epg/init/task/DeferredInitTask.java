/*
 * Runs a batch of startup initialization as a Job. It registers a network-state listener, stores
 * the device's default user id, and sets up the device manager, the optional voice filter, APM,
 * frame-rate monitoring and optional modules. It then reports completion to ApplicationInitLock.
 * The listener stays registered after doWork returns and refreshes the MAC address, user id and
 * pingback parameters whenever the network reaches state 1 or 2.
 */
package com.norlelor.video.app.epg.init.task;

import android.content.Context;

import com.norlelor.tv.voice.service.Filter;
import com.norlelor.tv.voice.service.ResourceSemanticTranslator;
import com.norlelor.tvapi.config.TvApiConfig;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.video.app.epg.R;
import com.norlelor.video.app.epg.apm.ApmHelper;
import com.norlelor.video.app.epg.bootstrap.ApplicationInitLock;
import com.norlelor.video.app.epg.launcherpingback.LauncherShowPingbackRegistrar;
import com.norlelor.video.app.epg.blocklist.BlockListFactory;
import com.norlelor.video.job.Job;
import com.norlelor.video.lib.framework.core.cache.CacheProvider;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.network.check.INetWorkManager;
import com.norlelor.video.lib.framework.core.network.check.NetWorkManager;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.secret.SecretManager;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.NetworkUtils;
import com.norlelor.video.lib.share.common.configs.DeviceManager;
import com.norlelor.video.lib.share.modulemanager.FeatureSupportChecker;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.voice2.VoiceFilterListener;
import com.norlelor.video.lib.share.voice.filter.VoiceFilterLoader;
import com.norlelor.video.matrix.facade.MatrixHelper;

public class DeferredInitTask extends Job {
    @Override
    public void doWork() {
        LogUtils.i("ApplicationInitLock", "1 MainThreadInitTask start work");
        Context context = AppRuntimeEnv.get().getApplicationContext();
        // The listener is registered before anything else, so changes that happen during the
        // remaining steps are already handled.
        registerNetworkListener();
        saveDefaultUserId(DeviceUtils.getDefaulUserId());
        DeviceManager.init(context);
        // Voice filtering loads only when the cached APK_SUPPORT_VOICE value equals "true",
        // ignoring case; a missing value falls back to "false", so the step is skipped.
        if ("true".equalsIgnoreCase(CacheProvider.getInstance().getValue("APK_SUPPORT_VOICE", "false"))) {
            VoiceFilterLoader.load(BlockListFactory.createList(), new VoiceFilterListener() {
                @Override
                public void onFilter(Filter filter) {
                    // Each filter delivered by the loader gets a translator built over the app's
                    // array resources, which is prepared right away.
                    new ResourceSemanticTranslator(AppRuntimeEnv.get().getApplicationContext(), R.array.class, filter).prepare();
                }
            });
        }
        ApmHelper.init(context);
        initFpsMonitor(context);
        initModules();
        // Completion is reported last, so it happens only if every earlier step returned without
        // throwing.
        ApplicationInitLock.getInstance().completeTask("startup/MainThreadInitTask");
    }

    /**
     * The launcher-show pingback is always registered, while the voice-extension and account
     * modules start only when their FeatureSupportChecker checks pass.
     */
    private void initModules() {
        boolean isHome = Project.getInstance().getBuild().isHomeVersion();
        new LauncherShowPingbackRegistrar().register();
        if (FeatureSupportChecker.isHomeAiSupported()) {
            ModuleApiProvider.getVoiceExtendApi().initVoice();
        }
        if (FeatureSupportChecker.isAlwaysSupported()) {
            ModuleApiProvider.getAccountApi().initAccount();
        }
    }

    /**
     * Non-test builds always pass filter type 1 to MatrixHelper.
     */
    private void initFpsMonitor(Context context) {
        if (Project.getInstance().getBuild().isApkTest()) {
            // Test builds pick the frame info filter from the fps_detect_status property
            String fps = SecretManager.getInstance().getPropString("fps_detect_status");
            int frameInfoFilterType = 1;
            // The literal is the receiver of equals, so a null property falls through to type 1;
            // only the two listed values select 8 or 4.
            if ("开启并在界面显示".equals(fps)) {
                frameInfoFilterType = 8;
            } else if ("开启".equals(fps)) {
                frameInfoFilterType = 4;
            }
            MatrixHelper.init(context, frameInfoFilterType);
            return;
        }
        MatrixHelper.init(context, 1);
    }

    private void registerNetworkListener() {
        NetWorkManager.getInstance().registerStateChangedListener(new INetWorkManager.OnNetStateChangedListener() {
            @Override
            public void onStateChanged(int type, int state) {
                LogUtils.d("startup/MainThreadInitTask", "registerNetworkStatusChanged from ", Integer.valueOf(type), " to ", Integer.valueOf(state));
                // The callback reacts only when the new state is 1 or 2 and differs from the
                // previous value. For example, 0 to 1 refreshes, 1 to 1 is ignored, and 2 to 0 is
                // ignored.
                if ((state == 1 || state == 2) && type != state) {
                    // Both API config objects receive the current MAC, read separately for each.
                    TvApiConfig.get().setMac(DeviceUtils.getMacAddr());
                    TVApiConfig.get().setMac(DeviceUtils.getMacAddr());
                    DeferredInitTask.this.saveDefaultUserId(DeviceUtils.getDefaulUserId());
                    PingBack.PingBackInitParams initParams = PingBack.getInstance().getPingbackInitParams();
                    // This reads back the id saved on the previous line, so pingback uses the
                    // refreshed value.
                    initParams.sAnonymityId = AppRuntimeEnv.get().getDefaultUserId();
                    // On Wi-Fi the access point BSSID is reported as the AP MAC; otherwise the
                    // network is recorded as wired with an empty AP MAC.
                    if (NetworkUtils.isWifiConnected()) {
                        initParams.sNetwork = "wifi";
                        initParams.sApMac = NetworkUtils.getWifiBSSID();
                    } else {
                        initParams.sNetwork = "wired";
                        initParams.sApMac = "";
                    }
                    // Pingback is re-initialized with the updated parameters on every qualifying
                    // change.
                    PingBack.getInstance().initialize(AppRuntimeEnv.get().getApplicationContext(), initParams);
                }
            }
        });
    }

    private void saveDefaultUserId(String defaultUserId) {
        AppRuntimeEnv.get().setDefaultUserId(defaultUserId);
    }
}
