/*
 * Receives the outcome of a watermark image load: either a bitmap or an exception.
 */
package com.norlelor.video.player.ui.watermark;

import android.graphics.Bitmap;

public interface ImageLoadListener {
    void onFailure(Exception exception);

    void onSuccess(Bitmap bitmap);
}
