/*
 * Lets a ViewLayout ask for extra space after each child and paint over its drawn children.
 */
package com.norlelor.uikit.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

public interface IViewLayoutViewDecoration
{
    public abstract void getItemOffsets(Rect outRect, View view, ViewLayout parent);

    public abstract void onDraw(Canvas c, ViewLayout parent);
}
