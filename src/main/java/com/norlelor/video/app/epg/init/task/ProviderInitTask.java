/*
 * Sets up multi-screen support as a startup Job, taking one of two paths depending on whether
 * MultiScreenControl reports support.
 */
package com.norlelor.video.app.epg.init.task;

import com.norlelor.video.app.epg.multiscreen.MultiScreenInitializer;
import com.norlelor.video.job.Job;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.push.multiscreen.coreservice.impl.MultiScreenControl;
import com.norlelor.video.lib.share.push.multiscreen.coreservice.impl.MultiScreenManager;

public class ProviderInitTask extends Job {
    @Override
    public void doWork() {
        LogUtils.i("init/MultiScreenInitTask", "MultiScreen init");
        // Supported devices are set up by MultiScreenInitializer and the method returns. Otherwise
        // the manager is still initialized and then told to stop, which leaves it in a stopped
        // state.
        if (MultiScreenControl.isMultiScreenSupported()) {
            MultiScreenInitializer.init(AppRuntimeEnv.get().getApplicationContext());
            return;
        }
        MultiScreenManager manager = MultiScreenManager.getInstance();
        manager.ensureInitialized();
        manager.notifyStop();
    }
}
