/*
 * Holds one laid-out line of text: its paint, string, baseline position, width and truncation
 * mode. It also keeps a per-thread scratch record that is reused while measuring lines.
 */
package com.norlelor.tileui.tile;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

/**
 * 每一行文字的数据
 */
public class Line {
    
    public Paint paint;
    public String text;
    public float x;
    public float y;
    public float width;
    public TextUtils.TruncateAt ellipsize;
    /**
     * The index is final, so clear keeps it and resets everything else.
     */
    public final int index; // line index.
    
    public Line(Paint paint, int index) {
        this.paint = paint;
        this.index = index;
    }
    
    public void clear() {
        text = null;
        x = 0;
        y = 0;
        width = 0;
        ellipsize = null;
    }
    
    /**
     * Draws with the paint argument, not the paint field, and y is the text baseline.
     */
    public void drawText(Canvas canvas, Paint paint) {
        canvas.drawText(text, x, y, paint);
    }
    
    public boolean isEmpty() {
        return width <= 0 || TextUtils.isEmpty(text);
    }
    
    public static final class MeasureData {
        int lineLen;
        float lineWidth;
        int measureCount;

        private static final ThreadLocal<MeasureData> sLocalMeasureData = new ThreadLocal<MeasureData>() {
            @Override
            protected MeasureData initialValue() {
                return new MeasureData();
            };
        };

        /**
         * Each call resets and returns the same object for the calling thread, so a caller must
         * finish with it before calling again on that thread.
         */
        public static MeasureData getInstance() {
            MeasureData data = sLocalMeasureData.get();
            data.lineLen = 0;
            data.lineWidth = 0;
            data.measureCount = 0;
            return data;
        }
    }
}
