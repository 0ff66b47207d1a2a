/*
 * Text view that can paint its text with a two-colour linear gradient or track a colour state list
 * itself. The gradient colours and orientation come from XML, and the gradient is rebuilt after
 * each measure so it spans the current size. The colour setters store the list and push the colour
 * for the current drawable state into the paint; drawable-state changes repeat this for stateful
 * lists.
 */
package com.norlelor.video.core.uicomponent.witget.textview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.norlelor.video.core.uicomponent.R;
import com.norlelor.video.core.uicomponent.alpha.view.IQAlphaTextView;

public class IQText extends IQAlphaTextView {
    /**
     * The TextView's own paint, assigned in initAttributes after the superclass constructor has
     * run.
     */
    protected TextPaint mPaint;

    public static final int HORIZONTAL = 1;
    public static final int VERTICAL = 2;

    private int gradientStart;
    private int gradientEnd;
    private int gradientOrientation = HORIZONTAL;

    private int currentColor;
    private ColorStateList colorStateList;

    public IQText(Context context) {
        this(context, null);
    }

    public IQText(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IQText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        mPaint = getPaint();
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.IQText, defStyleAttr, 0);
        // Index 2 is the gradient start, 1 the end and 0 the orientation; absent colours read as
        // 0.
        gradientStart = a.getColor(2, 0);
        gradientEnd = a.getColor(1, 0);
        gradientOrientation = a.getInt(0, HORIZONTAL);
        a.recycle();
    }

    public void setTextColor(int gradientStart, int gradientEnd) {
        // 0 means no gradient, so a fully transparent colour cannot be used as an endpoint.
        if (gradientStart == 0 || gradientEnd == 0) {
            return;
        }
        LinearGradient linearGradient = null;
        if (gradientOrientation == HORIZONTAL) {
            // Spans the measured width, so before the first measure it has zero length; onMeasure
            // rebuilds it.
            linearGradient = new LinearGradient(0, 0, getMeasuredWidth(), 0, gradientStart,
                    gradientEnd, Shader.TileMode.CLAMP);
        } else if (gradientOrientation == VERTICAL) {
            linearGradient = new LinearGradient(0, 0, 0, 0 + getMeasuredHeight(),
                    gradientStart, gradientEnd, Shader.TileMode.CLAMP);
        }
        // Any other orientation leaves the gradient null, which removes the shader.
        mPaint.setShader(linearGradient);
        invalidate();
    }

    public void clearGradient() {
        // Zeroing the fields stops onMeasure from restoring the gradient.
        this.gradientEnd = 0;
        this.gradientStart = 0;
        mPaint.setShader(null);
        invalidate();
    }

    public void setGradientOrientation(int gradientOrientation) {
        this.gradientOrientation = gradientOrientation;
    }

    @Override
    public void setTextColor(@ColorInt int color) {
        super.setTextColor(color);
        this.colorStateList = ColorStateList.valueOf(color);
        updateColor();
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        super.setTextColor(colors);
        if (colors == null) {
            return;
        }
        this.colorStateList = colors;
        updateColor();
    }

    private void updateColor() {
        final int[] state = getDrawableState();
        // Colour for the current state, or 0 if none matches. The paint changes only when this
        // differs from the last colour used.
        int color = colorStateList.getColorForState(state, 0);
        boolean colorChanged = false;
        if (color != currentColor) {
            currentColor = color;
            colorChanged = true;
        }

        // mPaint is still null for any call that arrives before initAttributes runs.
        if (colorChanged && mPaint != null) {
            mPaint.setColor(currentColor);
            invalidate();
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Only a stateful list can change colour as the view state changes.
        if (colorStateList != null && colorStateList.isStateful()) {
            updateColor();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (gradientEnd != 0 && gradientEnd != 0) {
            setTextColor(gradientStart, gradientEnd);
        }
    }
}
