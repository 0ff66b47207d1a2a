package com.norlelor.video.app.epg.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.norlelor.video.widget.util.LogUtils;

import java.lang.reflect.Field;

/**
 * The support ViewPager with a settable page-scroll duration (the super-movie poster gallery
 * scrolls slower than the default) and the listener adder the gallery calls.
 */
public class ViewPager extends android.support.v4.view.ViewPager {
    private static final String TAG = "ViewPager";

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        setOnPageChangeListener(listener);
    }

    /** Page scrolls take this many milliseconds: the pager's scroller is swapped for one with a fixed duration. */
    public void setScrollDuration(final int duration) {
        try {
            Field field = android.support.v4.view.ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, new Scroller(getContext(), (Interpolator) null) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (Exception e) {
            LogUtils.w(TAG, "setScrollDuration: default duration kept", e);
        }
    }
}
