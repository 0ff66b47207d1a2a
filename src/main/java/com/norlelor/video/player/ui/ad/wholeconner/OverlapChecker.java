/*
 * Reports whether a given screen rectangle overlaps other content.
 */
package com.norlelor.video.player.ui.ad.wholeconner;

import android.graphics.Rect;

public interface OverlapChecker {
    boolean isOverlapped(Rect targetRect);
}
