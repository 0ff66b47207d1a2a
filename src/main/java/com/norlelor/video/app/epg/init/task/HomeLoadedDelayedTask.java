/*
 * Makes sure the shared StateListenerHolder holds a player listener, reusing the existing one or
 * installing a new PlayerMemoryLevelAdapter. It then registers a JS config listener. When the
 * config is ready, that listener sends the config's memory level to the player listener and
 * re-initializes pingback with a RAM mode derived from the device memory level.
 */
package com.norlelor.video.app.epg.init.task;

import com.norlelor.video.job.Job;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.web.config.ConfigListener;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.features.jsconfig.JSConfig;
import com.norlelor.video.lib.share.utils.MemoryLevelInfo;
import com.norlelor.video.player.listener.StateListener;
import com.norlelor.video.player.listener.StateListenerHolder;

public class HomeLoadedDelayedTask extends Job {
    /**
     * Kept as a field so that the later config callback uses the same instance that was stored in
     * the holder.
     */
    private StateListener playerConfig;

    @Override
    public void doWork() {
        LogUtils.d("JSConfigInitTask", "JSConfigInitTask begin run");
        playerConfig = StateListenerHolder.getInstance().getListener();
        if (playerConfig == null) {
            playerConfig = new PlayerMemoryLevelAdapter();
        }
        // setListener runs even when an existing listener was reused; in that case the same
        // instance is written back.
        StateListenerHolder.getInstance().setListener(playerConfig);

        GetInterfaceTools.getIJSConfigDataProvider().setConfig(new ConfigListener() {
            @Override
            public void onConfigReady(JSConfig epgConfig) {
                playerConfig.onStateChanged(epgConfig.getMemoryLevel());
                PingBack.PingBackInitParams pingBackInitParams = PingBack.getInstance().getPingbackInitParams();
                // The RAM mode comes from the device memory level, not from the config's memory
                // level sent on the line above.
                pingBackInitParams.mRammode = PingBackUtils.getRammode(MemoryLevelInfo.getMemoryLevelDevice());
                PingBack plainInit = PingBack.getInstance();
                plainInit.initialize(AppRuntimeEnv.get().getApplicationContext(), pingBackInitParams);
            }
        });
    }


}
