package com.norlelor.video.lib.share.common.widget.roundedimageview;

import android.graphics.Bitmap;

/**
 * A loaded cover drawn with rounded corners (the home items' background images).
 */
public class RoundCornerDrawable extends RoundedDrawable {
    public RoundCornerDrawable(Bitmap bitmap) {
        super(bitmap);
    }
}
