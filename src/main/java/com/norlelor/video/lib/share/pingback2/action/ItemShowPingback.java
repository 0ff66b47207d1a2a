/*
 * Pooled builder for an item-show pingback with type "36" that carries block, rseat, position, r,
 * c1 and r_switch. The caller obtains it, fills the fields and calls send. buildParams writes the
 * six values into the poster after the common params, and onRecycle clears them and returns the
 * instance to the pool.
 */
package com.norlelor.video.lib.share.pingback2.action;

import com.norlelor.video.lib.share.pingback2.utils.SynchronizedObjectPool;

public class ItemShowPingback extends BasePingback<ItemShowPingback> {
    private static final SynchronizedObjectPool<ItemShowPingback> POOL =
            new SynchronizedObjectPool<>(2);

    /* 页面打点 */
    private String blockValue;
    private String rseatValue;
    private String positionValue;
    private String rValue;
    private String c1Value;
    private String rSwitchValue;

    /**
     * A null from acquire means no pooled instance was available, so a new one is created; both
     * paths go through init.
     */
    public static ItemShowPingback obtain() {
        ItemShowPingback result = POOL.acquire();
        if (result == null) {
            result = new ItemShowPingback();
        }
        result.init();
        return result;
    }


    public ItemShowPingback block(final String block) {
        blockValue = block;
        return this;
    }

    public ItemShowPingback rseat(final String rseat) {
        rseatValue = rseat;
        return this;
    }

    public ItemShowPingback position(final String position) {
        positionValue = position;
        return this;
    }

    public ItemShowPingback position(final int position) {
        positionValue = String.valueOf(position);
        return this;
    }

    public ItemShowPingback r(final String r) {
        rValue = r;
        return this;
    }

    public ItemShowPingback c1(final String c1) {
        c1Value = c1;
        return this;
    }

    public ItemShowPingback rSwitch(final String rSwitch) {
        rSwitchValue = rSwitch;
        return this;
    }

    @Override
    protected void onInit() {
        t("36");
    }

    @Override
    protected void onRecycle() {
        blockValue = null;
        rseatValue = null;
        positionValue = null;
        rValue = null;
        c1Value = null;
        rSwitchValue = null;
        // An exception from release is printed and swallowed, so recycling still finishes.
        try {
            POOL.release(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Added last, these override any same-named key given through addParam, such as an extra
     * "block".
     */
    @Override
    protected void buildParams(final PingbackPoster pingbackPoster) {
        pingbackPoster.addParam("block", blockValue);
        pingbackPoster.addParam("rseat", rseatValue);
        pingbackPoster.addParam("position", positionValue);
        pingbackPoster.addParam("r", rValue);
        pingbackPoster.addParam("c1", c1Value);
        pingbackPoster.addParam("r_switch", rSwitchValue);
    }
}
