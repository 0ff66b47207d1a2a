/*
 * Hooks for spacing and painting around barrage items: getItemOffsets fills the per-child insets
 * and onDraw paints on the view's canvas.
 */
package com.norlelor.video.core.uicomponent.barrage;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

public abstract class ItemDecoration {
    public ItemDecoration() {
    }

    public abstract void getItemOffsets(Rect outRect, View view, IQBarrageView parent, int position);

    public abstract void onDraw(Canvas canvas, IQBarrageView parent, int position);
}
