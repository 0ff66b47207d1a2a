/*
 * Extends the URL listener with a callback for one preview view, carrying its thumbnail index,
 * load state, start time and bitmap.
 */
package com.norlelor.video.app.player.ui.seekimage;

import android.graphics.Bitmap;

public interface PreviewCallback extends BitmapLoadListener {
    void callBack(int position, SeekPreView imageView, int state, long loadStartTime, Bitmap bitmap);
}
