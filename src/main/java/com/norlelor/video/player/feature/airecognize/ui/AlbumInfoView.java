/*
 * Receives a bitmap and a name to display, through one setter each.
 */
package com.norlelor.video.player.feature.airecognize.ui;

import android.graphics.Bitmap;

public interface AlbumInfoView {
    void setBitmap(Bitmap bitmap);

    void setName(String name);
}
