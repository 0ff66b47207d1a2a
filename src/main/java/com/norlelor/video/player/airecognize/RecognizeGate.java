/*
 * Two switches RecognizeAdapter consults for recognition and guide enablement.
 */
package com.norlelor.video.player.airecognize;

public interface RecognizeGate {
    boolean isGuideOn();

    boolean isEnabled();

}
