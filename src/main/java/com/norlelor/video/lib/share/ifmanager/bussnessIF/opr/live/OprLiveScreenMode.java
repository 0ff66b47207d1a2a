package com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live;

public enum OprLiveScreenMode {
    FULLSCREEN, // Full screen
    WINDOWED    // Small window
}
