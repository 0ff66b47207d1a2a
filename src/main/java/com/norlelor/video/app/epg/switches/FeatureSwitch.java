/*
 * Feature check that returns true unconditionally, so gated code always runs.
 */
package com.norlelor.video.app.epg.switches;

public class FeatureSwitch {

    public static boolean isEnabled() {
        return true;
    }
}
