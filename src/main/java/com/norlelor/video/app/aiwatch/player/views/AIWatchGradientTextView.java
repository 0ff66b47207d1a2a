/*
 * Text view that paints its label with a two-color linear gradient by putting a shader on the
 * inherited paint. Orientation comes from the GradientTextView attribute when built from XML and
 * is vertical otherwise. setTextViewGradient builds and applies the shader then redraws;
 * clearTextViewGradient removes it and redraws.
 */
package com.norlelor.video.app.aiwatch.player.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.norlelor.video.app.aiwatch.R;
import com.norlelor.video.lib.share.ai.IconTextView;

public class AIWatchGradientTextView extends IconTextView {
    public static final int HORIZONTAL = 1;
    public static final int VERTICAL = 2;
    private int orientation = VERTICAL;

    /**
     * No attributes are read here, so orientation keeps its VERTICAL default.
     */
    public AIWatchGradientTextView(Context context) {
        super(context);
    }

    public AIWatchGradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public AIWatchGradientTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.GradientTextView);
        // index 1 of the GradientTextView styleable holds the gradient orientation
        this.orientation = typedArray.getInt(1, VERTICAL);
        typedArray.recycle();
    }

    private void applyGradient(int gradientStartColor, int gradientEndColor) {
        TextPaint paint = this.mPaint;
        // Without a paint there is nothing to shade, so the call is dropped.
        if (paint == null) {
            return;
        }
        Shader subject = null;
        if (this.orientation == HORIZONTAL) {
            // The horizontal span is the measured width of the current text: a label measuring 120
            // px runs from the start color at x 0 to the end color at x 120, and CLAMP holds the
            // end color past that. A later text change keeps the old span until this runs again.
            float borderHorizontal = paint.measureText(getText().toString());
            subject = new LinearGradient(0.0f, 0.0f, borderHorizontal, 0.0f, gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP);
            this.mPaint.setShader(subject);
        } else if (this.orientation == VERTICAL) {
            // The vertical span runs from the top to the view's current height; any orientation
            // other than the two constants leaves the paint untouched.
            subject = new LinearGradient(0.0f, 0.0f, 0.0f, (float) getHeight(), gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP);
            this.mPaint.setShader(subject);
        }
    }

    public void clearTextViewGradient() {
        if (this.mPaint == null) {
            return;
        }
        this.mPaint.setShader(null);
        // Redraw so that removing the shader shows at once.
        invalidate();
    }

    public void setTextViewGradient(int gradientStartColor, int gradientEndColor) {
        applyGradient(gradientStartColor, gradientEndColor);
        invalidate();
    }
}
