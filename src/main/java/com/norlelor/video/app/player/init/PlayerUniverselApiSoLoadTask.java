/*
 * Runnable that loads the universal native library through JUniversalLoader with the application
 * context and four true flags. It logs once before the call and once after the call returns.
 */
package com.norlelor.video.app.player.init;

import com.norlelor.universal.loader.juniversalloader.JUniversalLoader;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;

public class PlayerUniverselApiSoLoadTask implements Runnable {
    @Override
    public void run() {
        LogUtils.d("PlayerUniverselApiSoLoadTask", "PlayerUniverselApiSoLoadTask execute ");
        // The end log below is written only after this call returns.
        JUniversalLoader.LoadUniversalLibrary(AppRuntimeEnv.get().getApplicationContext(), true, true, true, true);
        LogUtils.d("PlayerUniverselApiSoLoadTask", "LoadUniversalLibrary end");
    }
}
