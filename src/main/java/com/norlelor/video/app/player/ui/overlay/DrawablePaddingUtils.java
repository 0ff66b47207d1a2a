/*
 * Reads a background drawable's padding into a new Rect and logs it; a null drawable leaves the
 * Rect at its all-zero default.
 */
package com.norlelor.video.app.player.ui.overlay;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.norlelor.video.widget.util.LogUtils;

public class DrawablePaddingUtils {
    
    public static Rect getBgDrawablePaddings(Drawable bgDrawable) {
        Rect paddingRect = new Rect();
        if (bgDrawable != null) {
            bgDrawable.getPadding(paddingRect);
        }
        LogUtils.d("AlbumDetail/UI/UiHelper", "getBgDrawablePaddings: " +paddingRect);
        return paddingRect;
    }

}
