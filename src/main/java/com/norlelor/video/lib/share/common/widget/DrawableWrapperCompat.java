package com.norlelor.video.lib.share.common.widget;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

/**
 * A drawable that draws the drawable it wraps (getDrawable / setDrawable), passing bounds, alpha
 * and state on to it; DrawableWrapperObject animates through it.
 */
public class DrawableWrapperCompat extends DrawableWrapper {
    public DrawableWrapperCompat(Drawable drawable) {
        super(drawable);
    }
}
