package com.norlelor.video.lib.share.common.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Lets one cached drawable (a corner mark) be shown by several views at once: each wrapper keeps
 * its own bounds and draws the shared drawable within them, leaving the drawable's bounds as they
 * were.
 */
public class ReuseDrawableWrapper extends DrawableWrapperCompat {
    private final Rect savedBounds = new Rect();

    public ReuseDrawableWrapper(Drawable drawable) {
        super(drawable);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // the shared drawable's bounds are set only while this wrapper draws it
    }

    @Override
    public void draw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        savedBounds.set(drawable.getBounds());
        drawable.setBounds(getBounds());
        drawable.draw(canvas);
        drawable.setBounds(savedBounds);
    }
}
