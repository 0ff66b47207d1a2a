/*
 * Message text view for dialogs that is not focusable at first and centers or left-aligns its text
 * depending on the text's width. When measurement shows the text is taller than the space between
 * its paddings, it switches once to scrolling through ScrollingMovementMethod. From then on, focus
 * changes swap the scrollbar thumb drawable through reflection. Vertical fading edges are on, and
 * the fade is built from the color getSolidColor returns from the dialog background resource.
 */
package com.norlelor.video.core.uicomponent.witget.dialog;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.norlelor.video.core.uicomponent.witget.textview.IQText;
import com.norlelor.video.widget.util.LogUtils;
import com.sccngitv.rzd.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class IQDialogMessageText extends IQText
{
    /**
     * Set once in onMeasure and never cleared. It gates the thumb swap in onFocusChanged.
     */
    private boolean scrollable;
    /**
     * Cached pixel width of the whole text laid out on one line; 0 means it has not been measured
     * yet.
     */
    private float textWidth = 0.0f;
    private TextPaint textPaint;
    private Matrix shaderMatrix;
    private Paint shaderPaint;
    
    public IQDialogMessageText(final Context context) {
        this(context, null);
    }
    
    public IQDialogMessageText(final Context context, @Nullable final AttributeSet set) {
        this(context, set, 0);
    }
    
    public IQDialogMessageText(final Context context, @Nullable final AttributeSet set, final int n) {
        super(context, set, n);
        this.initView();
    }
    
    private void initView() {
        // Kept for measuring the text width in onMeasure.
        this.textPaint = this.getPaint();
        this.setVerticalFadingEdgeEnabled(true);
        this.setClickable(false);
        this.setFocusable(false);
        this.setScrollbarFadingEnabled(false);
        // Builds the fade paint eagerly. It reads getSolidColor, which this class overrides.
        this.getShaderPaint();
    }
    
    private Matrix getShaderMatrix() {
        if (this.shaderMatrix == null) {
            this.shaderMatrix = new Matrix();
        }
        return this.shaderMatrix;
    }
    
    // Fade paint: blends into the solid background color, or erases to transparent when there is none.
    private Paint getShaderPaint() {
        if (this.shaderPaint == null) {
            this.shaderPaint = new Paint();
            // Creating the paint also resets the matrix, replacing any matrix made earlier by
            // getShaderMatrix.
            this.shaderMatrix = new Matrix();
            final int solidColor = this.getSolidColor();
            if (solidColor == 0) {
                // The gradient runs from opaque black to transparent over a unit height. DST_OUT
                // erases what is already drawn in proportion to the gradient's alpha.
                this.shaderPaint.setShader(new LinearGradient(0.0f, 0.0f, 0.0f, 1.0f, -16777216, 0, Shader.TileMode.CLAMP));
                this.shaderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            }
            else {
                // Uses the same color at full and at zero alpha, keeping its RGB through the
                // 0xFFFFFF mask.
                this.shaderPaint.setShader(new LinearGradient(0.0f, 0.0f, 0.0f, 1.0f, solidColor | 0xFF000000, solidColor & 0xFFFFFF, Shader.TileMode.CLAMP));
                this.shaderPaint.setXfermode(null);
            }
        }
        return this.shaderPaint;
    }
    
    // Replaces the vertical scrollbar thumb through reflection on View's private scroll cache.
    private void setScrollBarThumb(final int n) {
        try {
            final Field declaredField = View.class.getDeclaredField("mScrollCache");
            declaredField.setAccessible(true);
            final Object value = declaredField.get(this);
            final Field declaredField2 = value.getClass().getDeclaredField("scrollBar");
            declaredField2.setAccessible(true);
            final Object value2 = declaredField2.get(value);
            final Method declaredMethod = value2.getClass().getDeclaredMethod("setVerticalThumbDrawable", Drawable.class);
            declaredMethod.setAccessible(true);
            declaredMethod.invoke(value2, this.getContext().getResources().getDrawable(n));
        }
        catch (Exception ex) {
            LogUtils.e("IQDialogMessageText", "setScrollBarThumb failed!");
            ex.printStackTrace();
        }
    }
    
    @Override
    protected int getFadeHeight(final boolean b) {
        int topPaddingOffset;
        final int n = topPaddingOffset = this.getPaddingTop();
        if (b) {
            topPaddingOffset = n + this.getTopPaddingOffset();
        }
        return this.getBottom() - this.getTop() - this.getPaddingBottom() - topPaddingOffset;
    }
    
    @Override
    public int getSolidColor() {
        return this.getResources().getColor(R.color.iqui_dialog_background_color);
    }
    
    @Override
    protected void onFocusChanged(final boolean b, final int n, final Rect rect) {
        super.onFocusChanged(b, n, rect);
        // Text that does not scroll keeps its default thumb.
        if (this.scrollable) {
            int n2;
            if (b) {
                n2 = R.drawable.iqui_dialog_scrollbar_select;
            }
            else {
                n2 = R.drawable.iqui_dialog_scrollbar_unselect;
            }
            this.setScrollBarThumb(n2);
        }
    }
    
    @Override
    protected void onMeasure(final int n, final int n2) {
        super.onMeasure(n, n2);
        final int measuredWidth = this.getMeasuredWidth();
        // A content area shorter than the laid-out text means the text overflows. The view
        // switches to scrolling once and skips the gravity step on this pass.
        if (this.getMeasuredHeight() - this.getPaddingBottom() - this.getPaddingTop() < this.getLayout().getHeight() && !this.scrollable) {
            this.scrollable = true;
            this.setMovementMethod(ScrollingMovementMethod.getInstance());
            // setMovementMethod makes a TextView focusable and clickable. Clickable is turned back
            // off, while focusability stays so the view can take focus to scroll.
            this.setClickable(false);
            return;
        }
        float textWidth;
        if (this.textWidth == 0.0f) {
            // Measured once from the full text; later passes reuse the cached width.
            textWidth = this.textPaint.measureText(this.getText().toString());
        }
        else {
            textWidth = this.textWidth;
        }
        this.textWidth = textWidth;
        // Center short text (fits in about two lines), left-align longer text.
        if (measuredWidth * 2 > this.textWidth) {
            this.setGravity(Gravity.CENTER_HORIZONTAL);
            return;
        }
        this.setGravity(Gravity.LEFT);
    }
}
