/*
 * Pooled builder for a timing pingback with type "30" that sends one value under "tm". obtain
 * reuses or creates an instance. setTimeValue stores the long as a decimal string, and onRecycle
 * clears it and returns the instance to the pool after send.
 */
package com.norlelor.video.lib.share.pingback2.action;

import com.norlelor.video.lib.share.pingback2.utils.SynchronizedObjectPool;

public class TimePingback extends BasePingback<TimePingback> {
    private static final SynchronizedObjectPool<TimePingback> POOL =
            new SynchronizedObjectPool<>(2);

    /* 页面打点 */
    private String timeValue;

    public static TimePingback obtain() {
        TimePingback result = POOL.acquire();
        if (result == null) {
            result = new TimePingback();
        }
        result.init();
        return result;
    }

    /**
     * For example, 1500 becomes "1500". If this is never called, tm stays null and is dropped
     * while trimming is on.
     */
    public TimePingback setTimeValue(final long time) {
        timeValue = String.valueOf(time);
        return this;
    }


    @Override
    protected void onInit() {
        t("30");
    }


    @Override
    protected void onRecycle() {
        timeValue = null;
        try {
            POOL.release(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void buildParams(final PingbackPoster pingbackPoster) {
        pingbackPoster.addParam("tm", timeValue);
    }
}
