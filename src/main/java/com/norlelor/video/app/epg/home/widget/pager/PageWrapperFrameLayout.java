/*
 * Plain FrameLayout that HomePagerAdapter uses as the container around page views that are not
 * TabPageFrameLayout and around the loading placeholder, with the adapter setting its overlap
 * padding. Every override only forwards to FrameLayout, so it measures, lays out and draws exactly
 * as one.
 */
package com.norlelor.video.app.epg.home.widget.pager;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PageWrapperFrameLayout extends FrameLayout {

    public PageWrapperFrameLayout(@NonNull Context context) {
        super(context);
    }

    public PageWrapperFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PageWrapperFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }
}
