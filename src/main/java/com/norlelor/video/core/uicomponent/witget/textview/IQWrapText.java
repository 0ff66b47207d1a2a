/*
 * Text view that hands line breaking, measuring and drawing to a WrapTextLayout built over
 * IQText's paint, with optional line spacing, a line limit and an end icon. onMeasure sizes the
 * view from the layout's text width and height and then places the layout inside the padding, and
 * onDraw draws only through the layout. The setters forward to the layout and request a new layout
 * pass.
 */
package com.norlelor.video.core.uicomponent.witget.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * 换行文字
 */

public class IQWrapText extends IQText {

    private WrapTextLayout layout;

    public IQWrapText(Context context) {
        this(context, null);
    }

    public IQWrapText(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IQWrapText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    /**
     * Private, so it does not replace IQText's method of the same name. IQText's version runs
     * first, in the superclass constructor, so mPaint is already set here.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        layout = new WrapTextLayout(this, mPaint);
        layout.loadAttributes(context, attrs, defStyleAttr);
    }


    public void setLineSpace(float space) {
        layout.setLineSpacing(space);
        requestLayout();
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        // layout is still null while the superclass constructors run.
        if (layout != null) {
            layout.setMaxLines(maxLines);
        }
        requestLayout();
    }

    @Override
    public int getMaxLines() {
        // TextView.getMaxLines exists only from API 16; a non-zero value from the layout takes
        // precedence.
        int max = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? super.getMaxLines() : 0;
        if (layout != null && layout.getMaxLines() != 0) {
            max = layout.getMaxLines();
        }
        return max;
    }

    @Override
    public int getMaxWidth() {
        if (layout == null) {
            return 0;
        }
        // Returns the laid-out text width, not the configured limit; onMeasure reads the limit
        // through super.getMaxWidth.
        return (int) layout.getTextWidth();
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        // Accepting the end icon here lets its invalidations redraw this view.
        return who == layout.getDrawable() || super.verifyDrawable(who);
    }

    public void setTextEndIcon(Drawable icon) {
        layout.setDrawable(icon);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int paddingWidth = getPaddingLeft() + getPaddingRight();
        int paddingHeight = getPaddingTop() + getPaddingBottom();
        int measuredWidth, measuredHeight;
        // An exact width is used as given, and the layout is measured with the content width
        // inside the padding.
        if (widthMode == MeasureSpec.EXACTLY) {
            measuredWidth = widthSize;
            layout.measure(measuredWidth - paddingWidth);
        } else {
            int maxWidth = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? super.getMaxWidth() : 0;
            // Otherwise the available size is used, capped by the max width when one is set.
            measuredWidth = maxWidth > 0 ? Math.min(maxWidth, widthSize) : widthSize;
            layout.measure(measuredWidth - paddingWidth);

            int newWidth = (int) layout.getTextWidth() + paddingWidth;
            // Shrinks to the text plus padding, never below the suggested minimum unless the
            // available space is itself smaller. Example: at most 500, padding 20 and text 200
            // give 220.
            if (measuredWidth < getSuggestedMinimumWidth()) {
                measuredWidth = Math.min(newWidth, measuredWidth);
            } else {
                measuredWidth = Math.min(measuredWidth, Math.max(getSuggestedMinimumWidth(), newWidth));
            }
        }

        if (heightMode != MeasureSpec.EXACTLY) {
            int newHeight = (int) layout.getTextHeight() + paddingHeight;
            // With no height limit this takes the text height plus padding, at least the minimum;
            // with a limit it also clamps to the given size.
            if (heightMode == MeasureSpec.UNSPECIFIED) {
                measuredHeight = Math.max(getSuggestedMinimumHeight(), newHeight);
            } else if (heightSize < getSuggestedMinimumHeight()) {
                measuredHeight = Math.min(heightSize, newHeight);
            } else {
                measuredHeight = Math.min(heightSize, Math.max(getSuggestedMinimumHeight(), newHeight));
            }
        } else {
            measuredHeight = heightSize;
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
        // Places the layout in the content box inside the padding.
        layout.layout(getPaddingLeft(), getPaddingTop(), measuredWidth - getPaddingRight(), measuredHeight - getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is never called: the layout draws everything, and empty text draws nothing.
        if (TextUtils.isEmpty(getText())) {
            return;
        }
        layout.draw(canvas);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // New text needs a fresh measure of the layout.
        requestLayout();
    }

}
