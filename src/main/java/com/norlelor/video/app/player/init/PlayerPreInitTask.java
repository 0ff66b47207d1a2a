/*
 * Runnable that, when run, logs and then calls preInitialize on the PlayerFeatureManager
 * singleton, passing the application context taken from AppRuntimeEnv.
 */
package com.norlelor.video.app.player.init;

import com.norlelor.video.app.player.feature.PlayerFeatureManager;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;

public class PlayerPreInitTask implements Runnable {
    @Override
    public void run() {
        LogUtils.d("PlayerPreInitTask", "PlayerPreInitTask execute ");
        PlayerFeatureManager.getInstance().preInitialize(AppRuntimeEnv.get().getApplicationContext());
    }
}
