package com.norlelor.sdk.player;

import android.view.SurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the player SDK's native media preloader (SdkMediaPreloader's natives in the unified
 * player's .so files, which can't be had here): a Robolectric shadow, a plain device stand-in that
 * keeps the media it is set up for (tvId, start position) and whether it runs; it loads nothing.
 */
@Implements(SdkMediaPreloader.class)
public class ShadowSdkMediaPreloader {
    private String tvId;
    private int startAt;
    private boolean running;

    @Implementation
    protected static void native_init() {
    }

    @Implementation
    protected void native_setup(Object self, String tvId, int startAt, BitStream rate, boolean useCdn) {
        this.tvId = tvId;
        this.startAt = startAt;
    }

    @Implementation
    protected void native_setSurfaceHolder(SurfaceHolder holder) {
    }

    @Implementation
    protected void native_start() {
        running = tvId != null;
    }

    @Implementation
    protected void native_stop() {
        running = false;
    }
}
