/*
 * Holds one line of text with its drawing position, width limit and ellipsize mode, plus a
 * per-thread reusable counter holder. draw uses only text, x and y.
 */
package com.norlelor.video.core.uicomponent.witget.textview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

public class TextLine {

    public float x;
    public float y;
    public float maxWidth;//draw max width
    public String text;
    public TextUtils.TruncateAt ellipsize;

    /**
     * The paint argument is not used.
     */
    public TextLine(Paint paint) {

    }


    public void draw(Canvas canvas, Paint paint) {
        canvas.drawText(text, x, y, paint);
    }

    public void reset() {
        text = null;
        x = y = 0;
        maxWidth = 0f;
        ellipsize = null;
    }

    public boolean isEmpty() {
        // Empty when there is no width to draw in or no text.
        return maxWidth <= 0 || TextUtils.isEmpty(text);
    }

    public static final class ReusableHolder {
        private static final ThreadLocal<ReusableHolder> pool = new ThreadLocal<ReusableHolder>() {
            @Override
            protected ReusableHolder initialValue() {
                return new ReusableHolder();
            }
        };
        float weight;
        int count;
        int index;

        /**
         * Returns the same object, reset to zero, on each call from a given thread, so a caller
         * must finish with it before the next obtain on that thread.
         */
        public static ReusableHolder obtain() {
            ReusableHolder holder = pool.get();
            holder.count = 0;
            holder.weight = 0f;
            holder.index = 0;
            return holder;
        }
    }
}
