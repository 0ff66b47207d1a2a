package com.norlelor.imageprovider.util;

import android.os.Process;

/**
 * A thread that runs its work at background priority on the Android scheduler as well.
 */
public class PriorityThread extends Thread {
    public PriorityThread(final Runnable runnable) {
        super(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                runnable.run();
            }
        });
    }
}
