package com.norlelor.danmaku.mask.source;

import android.graphics.Bitmap;

/**
 * Gives the mask bitmap of the current frame (the area danmakus keep clear of), or null.
 */
public interface MaskSource {
    Bitmap getMaskBitmap();
}
