/*
 * Fills itself with a background colour except for a see-through cut-out, and hosts one optional
 * custom child view. GuideParams supplies the cut-out rectangle, its shape, the background colour
 * and an optional outline; setGuideParams copies these into fields that onDraw and drawHighlight
 * read. The cut-out is painted with a CLEAR transfer mode on a software layer, which erases the
 * background colour inside the shape. update swaps in new parameters and a new child, reapplying
 * the outline paint and replacing all children.
 */
package com.norlelor.video.app.player.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.norlelor.video.widget.util.LogUtils;

public class GuideLayout extends FrameLayout {

    /**
     * The identity hash in hex tells instances apart in the log.
     */
    private final String mTag = "GuideLayout@" + Integer.toHexString(hashCode());

    private Paint mFillPaint;
    private Paint mStrokePaint;
    private int mBackgroundColor;
    private RectF mOuterRect;
    private RectF mHighlightRect;
    private HighlightShape mShape;
    private float mCornerRadius;
    private float mCircleRadius;
    private float mStrokeWidth;
    private int mStrokeColor;
    private View mCustomView;
    private FrameLayout.LayoutParams mCustomParams;
    private final PorterDuffXfermode mClearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    public enum HighlightShape {
        RECTANGLE,
        ROUND_RECTANGLE,
        OVAL,
        CIRCLE
    }

    /**
     * A null shape becomes RECTANGLE and a strokeColor of 0 becomes green; a null highlightRect
     * draws no cut-out, and outerRect is only tested for null.
     */
    public static class GuideParams {
        public RectF highlightRect;
        public RectF outerRect;
        public int backgroundColor;
        public HighlightShape shape;
        public float cornerRadius;
        public float circleRadius;
        public float strokeWidth;
        public int strokeColor;
    }

    public GuideLayout(Context context, GuideParams params, int layoutId, FrameLayout.LayoutParams viewParams) {
        super(context);

        View customView = null;
        // A layoutId of 0 means no custom view; the inflated root's own layout params are not
        // used, since refreshCustomView adds it with viewParams, or wrap_content when that is
        // null.
        if (layoutId != 0) {
            customView = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        }

        initialize(params, customView, viewParams);
    }

    public GuideLayout(Context context, GuideParams params, View customView, FrameLayout.LayoutParams viewParams) {
        super(context);
        initialize(params, customView, viewParams);
    }

    private void initialize(GuideParams params, View customView, FrameLayout.LayoutParams viewParams) {
        setGuideParams(params);
        mCustomView = customView;
        mCustomParams = viewParams;

        mFillPaint = new Paint();
        mFillPaint.setAntiAlias(true);
        mFillPaint.setStyle(Paint.Style.FILL);
        // CLEAR ignores the paint colour and sets the covered pixels to fully transparent.
        mFillPaint.setXfermode(mClearXfermode);

        mStrokePaint = new Paint();
        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setColor(mStrokeColor);
        mStrokePaint.setStrokeWidth(mStrokeWidth);

        // Gives the view its own software buffer, so CLEAR erases only this view's pixels and what
        // lies beneath shows through the hole.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // FrameLayout skips onDraw by default; without this the overlay would not be painted.
        setWillNotDraw(false);
        setFocusable(true);
        refreshCustomView();
    }

    private void setGuideParams(GuideParams params) {
        // With null params every earlier value is kept; on a fresh instance that leaves the
        // highlight rect null, so nothing is cut out.
        if (params == null) {
            return;
        }
        mHighlightRect = params.highlightRect;
        mBackgroundColor = params.backgroundColor;
        mOuterRect = params.outerRect;
        mShape = params.shape;
        if (mShape == null) {
            mShape = HighlightShape.RECTANGLE;
        }
        mCornerRadius = params.cornerRadius;
        mCircleRadius = params.circleRadius;
        mStrokeWidth = params.strokeWidth;
        mStrokeColor = params.strokeColor;
        if (mStrokeColor == 0) {
            mStrokeColor = Color.GREEN;
        }
    }

    private void refreshCustomView() {
        // Drops every child, including any view added from outside, before adding the current
        // custom view back.
        removeAllViews();
        if (mCustomView == null) {
            return;
        }
        if (mCustomParams == null) {
            mCustomParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
        }
        addView(mCustomView, mCustomParams);
    }

    @Override
    protected void onAttachedToWindow() {
        LogUtils.i(mTag, "onAttachedToWindow");
        super.onAttachedToWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(mOuterRect == null) {
            // The background is filled only when no outerRect is given.
            canvas.drawColor(mBackgroundColor);
        }
        if (mHighlightRect != null) {
            drawHighlight(canvas);
        }
    }

    private void drawHighlight(Canvas canvas){
        // Each shape is first cleared with the fill paint, then outlined with the stroke paint
        // only when strokeWidth is above zero.
        switch(mShape) {
            case RECTANGLE:
                canvas.drawRect(mHighlightRect, mFillPaint);
                if (mStrokeWidth > 0) {
                    canvas.drawRect(mHighlightRect, mStrokePaint);
                }
                break;
            case ROUND_RECTANGLE:
                canvas.drawRoundRect(mHighlightRect, mCornerRadius, mCornerRadius, mFillPaint);
                if (mStrokeWidth > 0) {
                    canvas.drawRoundRect(mHighlightRect, mCornerRadius, mCornerRadius, mStrokePaint);
                }
                break;
            case CIRCLE:
                // CIRCLE uses circleRadius around the rect's centre and ignores its size, so a
                // rect from (100,100) to (300,200) with radius 40 clears a circle of radius 40 at
                // (200,150).
                canvas.drawCircle(mHighlightRect.centerX(), mHighlightRect.centerY(), mCircleRadius, mFillPaint);
                if (mStrokeWidth > 0) {
                    canvas.drawCircle(mHighlightRect.centerX(), mHighlightRect.centerY(), mCircleRadius, mStrokePaint);
                }
                break;
            case OVAL:
                canvas.drawOval(mHighlightRect, mFillPaint);
                if (mStrokeWidth > 0) {
                    canvas.drawOval(mHighlightRect, mStrokePaint);
                }
                break;
            default:
                canvas.drawRect(mHighlightRect, mFillPaint);
                if (mStrokeWidth > 0) {
                    canvas.drawRect(mHighlightRect, mStrokePaint);
                }
                break;
        }
    }

    public void update(GuideParams params, int layoutId, LayoutParams viewParams) {
        View customView = null;
        if (layoutId != 0) {
            customView = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        }
        update(params, customView, viewParams);
    }

    public void update(GuideParams params, View customView, LayoutParams viewParams) {
        setGuideParams(params);
        mCustomView = customView;
        mCustomParams = viewParams;

        // The stroke paint holds its own colour and width, so it must be refreshed after
        // setGuideParams for a changed outline to show.
        mStrokePaint.setColor(mStrokeColor);
        mStrokePaint.setStrokeWidth(mStrokeWidth);
        refreshCustomView();
    }
}
