package com.norlelor.video.app.opr.live.check;

import com.norlelor.video.lib.share.ifmanager.groupaccount.GroupAccountUtils;

/**
 * Configure live validator
 */
public class LiveCheckRouter implements LiveCheckSource {
    private final LiveCheckSource delegate;

    /**
     * The checker is chosen once at construction. Fusion2 takes priority over the DVB types (a DVB live
     * build, Hunan cable), and anything else uses TvLiveCheck.
     */
    public LiveCheckRouter() {
        if (GroupAccountUtils.isOprFusion2()) {
            delegate = new FusionLiveCheck();
        } else if (GroupAccountUtils.isDvbLive()
                || GroupAccountUtils.isHncDvbType()) {
            delegate = new FallbackLiveCheck();
        } else {
            delegate = new TvLiveCheck();
        }
    }

    @Override
    public void check(CheckCallback callback) {
        delegate.check(callback);
    }

    @Override
    public boolean isEnabled() {
        return delegate.isEnabled();
    }
}
