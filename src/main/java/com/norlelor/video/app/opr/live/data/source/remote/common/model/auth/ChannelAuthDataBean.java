package com.norlelor.video.app.opr.live.data.source.remote.common.model.auth;

/**
 * The channel auth data of a live server answer: whether the user is a live VIP.
 */
public class ChannelAuthDataBean {
    private boolean is_live_vip;

    public boolean isIs_live_vip() {
        return is_live_vip;
    }

    public void setIs_live_vip(boolean is_live_vip) {
        this.is_live_vip = is_live_vip;
    }
}
