package com.norlelor.sdk.player;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the player SDK's native HCDN (peer CDN) client (HcdnManager's natives in the
 * unified player's .so files, which can't be had here): a Robolectric shadow that keeps whether it
 * runs, its thread and gear settings and its idle state; it has no peers, and its version is the
 * stand-in's.
 */
@Implements(HcdnManager.class)
public class ShadowHcdnManager {
    private boolean running;
    private boolean idle;
    private int[] settings;

    @Implementation
    protected String native_getCubeVersion() {
        return running ? "stand-in" : "";
    }

    @Implementation
    protected void native_setHcdnIdleState(boolean idle) {
        this.idle = idle;
    }

    @Implementation
    protected void native_startHcdn(int threadCount, int gearLow, int gearHigh) {
        settings = new int[]{threadCount, gearLow, gearHigh};
        running = true;
    }

    @Implementation
    protected void native_stopHcdn() {
        running = false;
    }
}
