package com.norlelor.video.lib.share.smallwindow;

public interface SmallWindowSupport {
    /**
     * is support small window feature
     */
    public boolean isSupportSmallWindow();

    /**
     * small window mode switch
     */
    public int getDebugSupportSmallWindowMode();
}
