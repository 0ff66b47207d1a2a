package com.norlelor.video.app.albumdetail;

/**
 * The user's login and VIP state at one moment; the detail page compares two of them to see
 * whether the state changed while it was hidden.
 */
public class ScrollTracker {
    private final boolean login;
    private final boolean vip;

    public ScrollTracker(boolean login, boolean vip) {
        this.login = login;
        this.vip = vip;
    }

    public boolean isLogin() {
        return login;
    }

    public boolean isVip() {
        return vip;
    }
}
