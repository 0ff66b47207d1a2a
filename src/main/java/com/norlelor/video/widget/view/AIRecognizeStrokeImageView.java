/*
 * Draws an outline over an ImageView's image as a rectangle, a circle or a rounded rectangle,
 * chosen with setShape. DEFAULT, or any other value, draws no outline. The stroke starts as a
 * 0.4px anti-aliased line in half-transparent white, and its color, width and corner radius can be
 * changed. Visibility changes are passed on to an optional listener.
 */
package com.norlelor.video.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class AIRecognizeStrokeImageView extends ImageView {

    public final static int RECTANGLE = 0;
    public final static int CIRCLE = 1;
    public final static int ROUND_RECTANGLE = 2;
    public final static int DEFAULT = -1;

    private int mShape = DEFAULT;

    private final float DEFAULT_OFFSET = 0.1f;
    private Paint mPaint;
    private float mStrokeWidth;
    private int mColor;
    private float mRadius;
    private RectF mRect;
    private IVisibilityChangedListener visibilityChangedListener;

    public AIRecognizeStrokeImageView(Context context) {
        super(context);
        init();
    }

    public AIRecognizeStrokeImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AIRecognizeStrokeImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mStrokeWidth = 0.4f;
        mColor = Color.parseColor("#80FFFFFF");
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setColor(mColor);
        mPaint.setAntiAlias(true);
        mRect = new RectF(0,0,0,0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bounds are rebuilt on every draw from the current size, so a resize is picked up
        // without a callback.
        mRect.left = 0;
        mRect.top = 0;
        mRect.bottom = getHeight();
        mRect.right = getWidth();
        if (mShape == RECTANGLE) {
            canvas.drawRect(mRect, mPaint);
        } else if (mShape == CIRCLE) {
            // The radius comes only from the width minus the left padding, so on a view that is
            // not square the circle fits the width and ignores the height.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2,
                    getWidth() / 2 - getPaddingLeft(), mPaint);
        } else if (mShape == ROUND_RECTANGLE) {
            // mRadius is used only for this shape; it starts at 0, which draws sharp corners until
            // setCornerRadius is called.
            canvas.drawRoundRect(mRect,mRadius,mRadius,mPaint);
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if(visibilityChangedListener != null){
            visibilityChangedListener.onVisibilityChanged(visibility);
        }
    }

    /**
     * None of these setters redraw the view, so a change shows only on the next draw.
     */
    public void setColor(int color) {
        mColor = color;
        mPaint.setColor(mColor);
    }

    public void setCornerRadius(float r) {
        mRadius = r;
    }

    public void setOnVisibilityChangedListener(IVisibilityChangedListener listener){
        this.visibilityChangedListener = listener;
    }

    public void setShape(int shape) {
        mShape = shape;
    }

    public void setStrokeWidth(float width) {
        mStrokeWidth = width;
        mPaint.setStrokeWidth(width);
    }

    public interface IVisibilityChangedListener{
        void onVisibilityChanged(int visibility);
    }
}
