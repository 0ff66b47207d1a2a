package com.norlelor.video.harness;

import com.norlelor.basecore.utils.PluginEnv;
import com.norlelor.video.app.epg.bootstrap.ApplicationInitLock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part between tests: on a device each start of the app is a new process with a new
 * start-up lock, while Robolectric keeps one class loader for many tests. Each application the
 * tests create gets a lock of its own, so each start waits on its own four init tasks.
 */
@Implements(ApplicationInitLock.class)
public class ApplicationInitLockShadow {
    private static Object application;
    private static ApplicationInitLock lock;

    @Implementation
    protected static synchronized ApplicationInitLock getInstance() {
        Object current = PluginEnv.getApplication();
        if (lock == null || current != application) {
            application = current;
            lock = new ApplicationInitLock();
        }
        return lock;
    }
}
