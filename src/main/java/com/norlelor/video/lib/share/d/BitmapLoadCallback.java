/*
 * Receives an image load result: a failure code or the loaded drawable.
 */
package com.norlelor.video.lib.share.d;

import android.graphics.drawable.Drawable;

public interface BitmapLoadCallback {

    void onException(String url, int errorCode, boolean isCacheTried);

    void onSuccess(String url, Drawable drawable, boolean isCacheTried);
}
