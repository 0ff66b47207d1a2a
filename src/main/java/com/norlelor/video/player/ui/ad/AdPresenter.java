/*
 * Exposes a needed screen rectangle and tests another rectangle for overlap.
 */
package com.norlelor.video.player.ui.ad;

import android.graphics.Rect;

public interface AdPresenter {
        Rect getNeedRect();

        boolean isOverlapping(Rect pauseQrDisplayRect);
}
