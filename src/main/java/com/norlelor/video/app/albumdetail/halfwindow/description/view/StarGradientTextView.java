/*
 * Text view that paints its glyphs with a two-color linear gradient, rebuilt on each draw. The
 * attribute constructors read the start and end colors from the GradientTextView styleable and fix
 * the direction to vertical. setTextViewGradient and clearTextViewGradient switch the gradient on
 * or off and then redraw.
 */
package com.norlelor.video.app.albumdetail.halfwindow.description.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norlelor.video.app.albumdetail.R;

public class StarGradientTextView extends TextView {

    public static final int HORIZONTAL = 1;
    public static final int VERTICAL   = 2;

    /**
     * The single-argument constructor leaves this at 0, which matches neither direction, so onDraw
     * sets no shader even though gradientEnabled stays true.
     */
    private int gradientDirection = 0;
    private int startColor;
    private int endColor;

    boolean gradientEnabled = true;

    public StarGradientTextView(Context context) {
        super(context);
    }

    public StarGradientTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public StarGradientTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GradientTextView);

        this.gradientDirection = VERTICAL;

        // Both fallback colors have zero alpha, and they apply when the attribute is missing.
        this.startColor = a.getColor(0, 0x00ffffff);
        this.endColor  = a.getColor(2, 0x00000000);

        a.recycle();
    }

    public void clearTextViewGradient() {
        this.gradientEnabled = false;
        this.invalidate();
    }

    public boolean isGradient() {
        return gradientEnabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (gradientEnabled) {
            if (gradientDirection == HORIZONTAL) {
                // The horizontal gradient spans the width of the whole text measured as one line,
                // and CLAMP holds the end color beyond that width.
                float width = this.getPaint().measureText(this.getText()
                                                              .toString());

                LinearGradient gradient = new LinearGradient(0, 0, width, 0, this.startColor, this.endColor,
                                                      Shader.TileMode.CLAMP);

                this.getPaint()
                    .setShader(gradient);
            } else if (gradientDirection == VERTICAL) {
                // The vertical gradient spans the view's current height, which is 0 before layout.
                LinearGradient gradient = new LinearGradient(0, 0, 0, this.getHeight(),
                                                      this.startColor, this.endColor, Shader.TileMode.CLAMP);
                this.getPaint()
                    .setShader(gradient);
            }
        } else {
            // The paint keeps the last shader set, so it must be cleared here or the old gradient
            // would still draw.
            this.getPaint()
                .setShader(null);
        }

        super.onDraw(canvas);
    }

    /**
     * Replaces both colors and re-enables the gradient. The direction stays as it was.
     */
    public void setTextViewGradient(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.gradientEnabled = true;
        this.invalidate();
    }
}
