/*
 * Integer constants for live business types, plus a multi-scene check.
 */
package com.norlelor.video.lib.share.common.model.player;

public class LiveBussinessType {
    public static final int NONE = 0;
    public static final int SCREAM_NIGHT = 1;

    public static boolean isMultiSceneBussinessType(int bussinessType) {
        // The literal 1 equals SCREAM_NIGHT.
        return bussinessType == 1;
    }
}
