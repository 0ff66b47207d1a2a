/*
 * Pooled builder for a block-show pingback with type "21" and the fields block, position, c1 and
 * r. obtain reuses a pooled instance or creates one, and runs init. buildParams writes the four
 * fields after the common ones, and onRecycle clears them and releases the instance after send.
 */
package com.norlelor.video.lib.share.pingback2.action;

import com.norlelor.video.lib.share.pingback2.utils.SynchronizedObjectPool;

public class BlockShowPingback extends BasePingback<BlockShowPingback> {
    private static final SynchronizedObjectPool<BlockShowPingback> POOL =
            new SynchronizedObjectPool<>(2);

    /* 页面打点 */
    private String blockValue;
    private String positionValue;
    private String c1Value;
    private String rValue;

    public static BlockShowPingback obtain() {
        BlockShowPingback result = POOL.acquire();
        if (result == null) {
            result = new BlockShowPingback();
        }
        result.init();
        return result;
    }

    public BlockShowPingback block(final String block) {
        blockValue = block;
        return this;
    }

    public BlockShowPingback position(final String position) {
        positionValue = position;
        return this;
    }

    /**
     * Stores the decimal string, so position(3) and position("3") send the same value.
     */
    public BlockShowPingback position(final int position) {
        positionValue = String.valueOf(position);
        return this;
    }

    public BlockShowPingback c1(final String c1) {
        c1Value = c1;
        return this;
    }

    public BlockShowPingback r(final String r) {
        rValue = r;
        return this;
    }

    @Override
    protected void onInit() {
        t("21");
    }

    @Override
    protected void onRecycle() {
        // All values are cleared here, so a reused instance starts without them.
        blockValue = null;
        positionValue = null;
        c1Value = null;
        rValue = null;

        // An exception from release is printed and swallowed, so recycling completes and send does
        // not throw.
        try {
            POOL.release(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void buildParams(final PingbackPoster pingbackPoster) {
        pingbackPoster.addParam("block", blockValue);
        pingbackPoster.addParam("position", positionValue);
        pingbackPoster.addParam("c1", c1Value);
        pingbackPoster.addParam("r", rValue);
    }
}
