package com.norlelor.video.lib.share.push.multiscreen.coreservice.impl;

/** Multi-screen state that the home screen reads: whether the next remote key is to be intercepted. */
public class MultiScreenServiceImpl {
    private static final MultiScreenServiceImpl INSTANCE = new MultiScreenServiceImpl();
    private volatile boolean keyIntercept;

    public static MultiScreenServiceImpl getInstance() {
        return INSTANCE;
    }

    public boolean isKeyIntercept() {
        return keyIntercept;
    }

    public void setKeyIntercept(boolean keyIntercept) {
        this.keyIntercept = keyIntercept;
    }
}
