/*
 * Draws text with an outline by rendering it twice in onDraw: first as a stroke in the stroke
 * color with the shadow radius set to zero, then as a normal fill in the original color with the
 * shadow restored. While those passes run, the overridden invalidate drops the redraw requests
 * that the color and shadow changes would raise, so drawing does not loop. A stroke width of zero
 * or less skips the outline and draws the text as a plain TextView would.
 */
package com.norlelor.video.player.ui.subtitle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.norlelor.video.player.utils.ImageSizeUtils;

public class StrokedTextView extends TextView {
    private static final String TAG = "StrokedTextView";
    /**
     * Outline width in pixels; values of zero or less turn the outline pass off.
     */
    private float mStrokeWidth = 0.0f;
    private int mStrokeColor;
    /**
     * True only between the two passes of onDraw, so invalidate can tell its own color changes
     * from outside ones.
     */
    private boolean mbDrawingStroke;

    public StrokedTextView(Context context) {
        this(context, null);
    }

    public StrokedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mStrokeColor = getCurrentTextColor();
        mStrokeWidth = ImageSizeUtils.dp2px(getContext(), mStrokeWidth);
        Log.d(TAG, "init mStrokeWidth = " + mStrokeWidth);
    }

    @Override
    public void invalidate() {
        // Color changes made while drawing the stroke pass must not trigger a redraw
        if (!this.mbDrawingStroke) {
            super.invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.d(TAG, "onDraw, mStrokeWidth = " + mStrokeWidth);
        if (mStrokeWidth > 0.0f) {
            this.mbDrawingStroke = true;
            Paint textPaint = getPaint();
            int initialTextColor = getCurrentTextColor();
            float shadowRadius = getShadowRadius();
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setStrokeWidth(mStrokeWidth);
            setTextColor(this.mStrokeColor);
            // A zero radius removes the shadow from the outline pass, so it is drawn once, under
            // the fill.
            setShadowLayer(0.0f, getShadowDx(), getShadowDy(), getShadowColor());
            super.onDraw(canvas);
            setTextColor(initialTextColor);
            setShadowLayer(shadowRadius, getShadowDx(), getShadowDy(), getShadowColor());
            // The fill must go back to FILL with no stroke width, or the second pass and later
            // draws would repeat the outline.
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setStrokeWidth(0.0f);
            super.onDraw(canvas);
            this.mbDrawingStroke = false;
            return;
        }
        super.onDraw(canvas);
    }

    public void setStrokeColor(int strokeColor) {
        this.mStrokeColor = strokeColor;
    }

    public void setStrokeWidth(float strokeWidth) {
        // Taken as pixels with no dp conversion, so callers convert first.
        mStrokeWidth = strokeWidth;
    }
}
