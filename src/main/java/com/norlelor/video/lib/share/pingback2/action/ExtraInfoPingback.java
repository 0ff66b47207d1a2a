/*
 * Pooled builder for an extra-info pingback with default type "22" that carries s2, s3 and s4.
 * obtain reuses or creates an instance. After send, onRecycle nulls the three values and releases
 * the instance, so the next obtain starts empty.
 */
package com.norlelor.video.lib.share.pingback2.action;

import com.norlelor.video.lib.share.pingback2.utils.SynchronizedObjectPool;

public class ExtraInfoPingback extends BasePingback<ExtraInfoPingback> {
    private static final SynchronizedObjectPool<ExtraInfoPingback> POOL =
            new SynchronizedObjectPool<>(2);

    /* 页面打点 */
    private String s2Value;
    private String s3Value;
    private String s4Value;

    public static ExtraInfoPingback obtain() {
        ExtraInfoPingback result = POOL.acquire();
        if (result == null) {
            result = new ExtraInfoPingback();
        }
        result.init();
        return result;
    }

    public ExtraInfoPingback setS2Value(final String s2) {
        s2Value = s2;
        return this;
    }

    public ExtraInfoPingback setS3Value(final String s3) {
        s3Value = s3;
        return this;
    }

    public ExtraInfoPingback setS4Value(final String s4) {
        s4Value = s4;
        return this;
    }

    @Override
    protected void onInit() {
        // Sets the common t field; a later t() call by the caller replaces it.
        t("22");
    }

    @Override
    protected void onRecycle() {
        s2Value = null;
        s3Value = null;
        s4Value = null;
        try {
            POOL.release(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With trimming on, any of s2 to s4 left unset is left out of the request instead of being
     * sent as null.
     */
    @Override
    protected void buildParams(final PingbackPoster pingbackPoster) {
        pingbackPoster.addParam("s2", s2Value);
        pingbackPoster.addParam("s3", s3Value);
        pingbackPoster.addParam("s4", s4Value);
    }
}
