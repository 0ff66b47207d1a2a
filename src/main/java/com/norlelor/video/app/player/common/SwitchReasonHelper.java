/*
 * Reports playingStatus under the key "business" and resets the switch-video reason to an empty
 * string.
 */
package com.norlelor.video.app.player.common;

public class SwitchReasonHelper {
    public static void applyVideoSwitchReason(String playingStatus, PlayerListener playerListener) {
        playerListener.onKeyValueChanged("business", playingStatus);
        playerListener.setSwitchVideoReason("");
    }
}
