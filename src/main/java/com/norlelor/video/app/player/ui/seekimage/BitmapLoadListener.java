/*
 * Callback pair that reports, for each URL, either the loaded bitmap or the exception that stopped
 * the load.
 */
package com.norlelor.video.app.player.ui.seekimage;

import android.graphics.Bitmap;

public interface BitmapLoadListener {
    void onLoadBitmapSuccess(String url, Bitmap bitmap);

    void onLoadBitmapFailed(String url, Exception e);
}
