package com.norlelor.video.lib.share.ifimpl.startup;

import com.norlelor.video.job.JM;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.startup.IInit;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.startup.InitTaskInput;

/**
 * Runs the startup tasks the modules hand in (OprApplication, PlayerApplication): an async task on
 * the job pool, any other at once on the caller's thread, in the order they are handed in.
 * isInitialized() tells whether a task has been run.
 */
public class InitImpl extends IInit.Stub {
    private static final String TAG = "InitImpl";
    private volatile boolean initialized;

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void execute(InitTaskInput input) {
        if (input == null || input.getRunnable() == null) {
            return;
        }
        LogUtils.d(TAG, "execute order=", input.getOrder(), ", async=", input.isAsync(), ", priority=", input.getPriority());
        if (input.isAsync()) {
            JM.postAsync(input.getRunnable());
        } else {
            input.getRunnable().run();
        }
        initialized = true;
    }
}
