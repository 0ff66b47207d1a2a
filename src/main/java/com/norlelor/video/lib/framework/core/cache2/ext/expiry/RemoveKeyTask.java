/*
 * Timer task that removes one key from an ICommon cache when it fires, then logs the removal under
 * the Timer tag.
 */
package com.norlelor.video.lib.framework.core.cache2.ext.expiry;

import com.norlelor.video.lib.framework.core.cache2.ext.ifs.ICommon;
import com.norlelor.video.lib.framework.core.cache2.utils.CacheLog;

import java.util.TimerTask;

public final class RemoveKeyTask extends TimerTask {

    private String key;
    private ICommon cache;

    public RemoveKeyTask(ICommon cache, String key) {
        this.cache = cache;
        this.key = key;
    }

    @Override
    public void run() {
        // The log line is written even when the key was already absent.
        this.cache.remove(this.key);
        CacheLog.debug("Timer","remove : " + this.key);
    }
}
