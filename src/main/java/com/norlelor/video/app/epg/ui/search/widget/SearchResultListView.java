/*
 * Extends a block-layout ListView with an optional gradient rectangle drawn beneath its content.
 * Setters store colours, size, margins and corner radius; changes to colours or size drop the
 * cached shader. On each draw, when the background is enabled and both colours are non-zero, the
 * rectangle is placed relative to the first layout's bottom edge and painted before super.onDraw.
 * The view also disables the bottom fading edge and moves the top fading edge up by the top
 * padding.
 */
package com.norlelor.video.app.epg.ui.search.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.norlelor.video.component.layout.BlockLayout;
import com.norlelor.video.component.widget.ListView;
import com.norlelor.video.lib.framework.core.utils.ListUtils;

import java.util.List;

/**
 * Draws an optional gradient background placed after the first block layout
 * while the first item is attached.
 */
public class SearchResultListView extends ListView {
    private Paint backgroundPaint;
    private LinearGradient gradient;

    /**
     * A value of 0 counts as unset, so a fully transparent colour also turns the background off.
     */
    private int startColor;
    private int endColor;

    private int backgroundLeft;
    private int backgroundTop;
    private int backgroundWidth;
    private int backgroundHeight;
    private int backgroundRadius;

    /**
     * The top used for the current gradient; when it changes, updateGradient rebuilds the shader.
     */
    private int lastGradientY;
    private boolean backgroundShown;
    private RectF backgroundRect = new RectF(); // for performance

    public SearchResultListView(Context context) {
        super(context);
    }

    public SearchResultListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchResultListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void drawBackground(Canvas canvas) {
        if (!hasColors()) {
            return;
        }

        // Nothing is drawn unless position 0 is attached, that is, while the list is scrolled to
        // the top.
        if (this.getFirstAttachedPosition() != 0) {
            return;
        }

        List<BlockLayout> layoutList = getLayoutManager().getLayouts();
        if (ListUtils.isEmpty(layoutList)) {
            return;
        }

        BlockLayout aLayout = layoutList.get(0);
        // Anchors the rectangle at the first layout's getLayoutMax. With 300, backgroundTop 20 and
        // height 200, the rectangle spans y 320 to 520.
        int layoutBottom = aLayout.getLayoutMax();

        int left = backgroundLeft;
        int top = layoutBottom + backgroundTop;
        int right = left + backgroundWidth;
        int bottom = top + backgroundHeight;
        // The gradient spans top to top+height vertically and is rebuilt only when top, colors or
        // size change, avoiding a shader allocation each frame.
        updateGradient(top);

        // A positive radius draws rounded corners; zero or a negative radius draws a plain
        // rectangle.
        if (backgroundRadius > 0) {
            backgroundRect.left = left;
            backgroundRect.top = top;
            backgroundRect.right = right;
            backgroundRect.bottom = bottom;

            canvas.drawRoundRect(backgroundRect, backgroundRadius, backgroundRadius, backgroundPaint);
        } else {
            canvas.drawRect(left, top, right, bottom, backgroundPaint);
        }
    }

    private void updateGradient(int top) {
        // The gradient is built on the first draw and again whenever it was cleared or top moved.
        if (gradient == null || lastGradientY != top) {
            lastGradientY = top;
            gradient = new LinearGradient(0, top, 0, top + backgroundHeight,
                                          startColor, endColor, Shader.TileMode.CLAMP);
            // The paint is created once and only gets its shader swapped afterwards.
            if (backgroundPaint == null) {
                backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            }
            backgroundPaint.setShader(gradient);
        }
    }

    private boolean hasColors() {
        return startColor != 0 && endColor != 0;
    }

    @Override
    protected boolean isPaddingOffsetRequired() {
        // With this returning true, View shifts the top fading edge by getTopPaddingOffset.
        return true;
    }

    @Override
    protected int getTopPaddingOffset() {
        // The negative offset moves the top fading edge up into the top padding.
        return -getPaddingTop();
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        // A strength of zero turns off the bottom fading edge.
        return 0;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (backgroundShown) {
            // The background is drawn before super.onDraw so that it sits beneath the list's own
            // drawing.
            drawBackground(canvas);
        }
        super.onDraw(canvas);
    }

    public void setBackgroundColors(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        // Clearing the shader forces the next draw to rebuild it with the new colours.
        gradient = null;
    }

    public void setBackgroundMargin(int left, int top, int right, int bottom) {
        backgroundLeft = left;
        backgroundTop = top;
    }

    public void setBackgroundRadius(int radius) {
        backgroundRadius = radius;
    }

    public void setBackgroundSize(int width, int height) {
        backgroundWidth = width;
        backgroundHeight = height;
        // Height feeds the gradient's end point, so the shader is rebuilt on the next draw.
        gradient = null;
    }

    public void showBackground(boolean show) {
        backgroundShown = show;
    }
}
