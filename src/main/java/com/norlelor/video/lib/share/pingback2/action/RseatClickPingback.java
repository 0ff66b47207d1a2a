/*
 * Pooled builder for a click pingback with type "20" that carries block, rseat, position, r, c1
 * and tm. obtain reuses or creates an instance and runs init. The caller sets the fields and calls
 * send once, which writes the six values to the poster and then releases the instance through
 * onRecycle.
 */
package com.norlelor.video.lib.share.pingback2.action;

import com.norlelor.video.lib.share.pingback2.utils.SynchronizedObjectPool;

public class RseatClickPingback extends BasePingback<RseatClickPingback> {
    private static final SynchronizedObjectPool<RseatClickPingback> POOL =
            new SynchronizedObjectPool<>(2);

    /* 页面打点 */
    private String blockValue;
    private String rseatValue;
    private String positionValue;
    private String rValue;
    private String c1Value;
    private String tmValue;

    public static RseatClickPingback obtain() {
        RseatClickPingback result = POOL.acquire();
        if (result == null) {
            result = new RseatClickPingback();
        }
        result.init();
        return result;
    }

    public RseatClickPingback block(final String block) {
        blockValue = block;
        return this;
    }

    public RseatClickPingback rseat(final String rseat) {
        rseatValue = rseat;
        return this;
    }

    public RseatClickPingback position(final String position) {
        positionValue = position;
        return this;
    }

    /**
     * Stores the decimal string form, so 4 is sent as "4".
     */
    public RseatClickPingback position(final int position) {
        positionValue = String.valueOf(position);
        return this;
    }

    public RseatClickPingback r(final String r) {
        rValue = r;
        return this;
    }

    public RseatClickPingback c1(final String c1) {
        c1Value = c1;
        return this;
    }

    /**
     * tm is passed through as given, with no format check.
     */
    public RseatClickPingback tm(final String tm) {
        tmValue = tm;
        return this;
    }

    @Override
    protected void onInit() {
        t("20");
    }

    @Override
    protected void onRecycle() {
        // Every field, tmValue included, is cleared here before the instance returns to the pool.
        blockValue = null;
        rseatValue = null;
        positionValue = null;
        rValue = null;
        c1Value = null;
        tmValue = null;
        // An exception from release is printed and swallowed, so recycling still finishes.
        try {
            POOL.release(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Added after the common and extra params, these values win any key clash. TimePingback uses
     * the same "tm" key.
     */
    @Override
    protected void buildParams(final PingbackPoster pingbackPoster) {
        pingbackPoster.addParam("block", blockValue);
        pingbackPoster.addParam("rseat", rseatValue);
        pingbackPoster.addParam("position", positionValue);
        pingbackPoster.addParam("r", rValue);
        pingbackPoster.addParam("c1", c1Value);
        pingbackPoster.addParam("tm", tmValue);
    }
}
