/*
 * Animates a row of dots that grows by one each interval and wraps around, for as long as the view
 * is attached to a window. A single self-reposting Runnable drives the cycle: attaching posts it
 * and detaching removes it.
 */
package com.norlelor.video.lib.share.common.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A loading view with dots animation.
 */
public class PointLoadingView extends TextView {

    //时间间隔
    private long intervalMillis = 1000;
    //最大点个数
    private int maxPoints = 3;
    // .点个数
    private int pointCount = 0;

    private Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            // Trace with maxPoints 3: counts 1, 2 and 3 show ".", ".." and "..."; at 3 the count
            // resets to 0, so the next tick shows "." again and empty text never reappears.
            pointCount++;
            setText(buildDots(pointCount));
            if (pointCount >= maxPoints) {
                pointCount = 0;
            }
            // Reposting from inside run keeps the loop going until cancelUpdate removes it.
            scheduleUpdate();
        }
    };

    public PointLoadingView(Context context) {
        this(context, null);
    }

    public PointLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){

    }

    private String buildDots(int count) {
        StringBuilder dots = new StringBuilder(3);
        for (int i = 0; i < count; i++) {
            dots.append(".");
        }

        return dots.toString();
    }

    private void scheduleUpdate() {
        postDelayed(updateTask, intervalMillis);
    }

    private void cancelUpdate() {
        removeCallbacks(updateTask);
    }

    /**
     * @param intervalMillis 间隔时间(ms)
     */
    private void setDuration(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    /**
     * @param maxPoints 最大点个数
     */
    private void setMaxPoint(int maxPoints) {
        this.maxPoints = maxPoints;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        scheduleUpdate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // pointCount is not reset here, so a reattached view continues from its last count.
        cancelUpdate();
    }
}
