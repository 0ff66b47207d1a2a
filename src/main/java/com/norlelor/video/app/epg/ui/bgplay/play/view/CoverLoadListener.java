/*
 * Callback pair through which an image task reports a failure or a loaded bitmap, together with
 * the request that produced it.
 */
package com.norlelor.video.app.epg.ui.bgplay.play.view;

import android.graphics.Bitmap;

public interface CoverLoadListener {
    void onDownloadFailed(ImageRequestBuilder builder);

    void onBitmapLoaded(ImageRequestBuilder builder, Bitmap bitmap);
}
