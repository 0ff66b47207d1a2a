/*
 * A loading indicator that draws two concentric stroked rings around a fixed centre and pulses
 * their radii back and forth until stopped. Sizes, colours and stroke widths are read once into
 * static fields when the class loads. startLoading shows the view and runs two endless reversing
 * animators that write the radii; only the inner animator invalidates, so both rings redraw at its
 * pace. stopLoading hides the view and then ends, cancels and drops both animators.
 */
package com.norlelor.video.app.player.recommend.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class RecommendLoadingView extends View {
    private static final int centerX;
    private static final int centerY;
    private static final int innerColor;
    private static final float innerEndSize;
    private static final float innerStartSize;
    private static final int innerStrokeWidth;
    private static final int maxRingSize;
    private static final int outerColor;
    private static final float outerEndSize;
    private static final float outerStartSize;
    private static final int outerStrokeWidth;
    private static final int viewSize;
    private ValueAnimator innerAnimator;
    private Paint innerPaint;
    private float innerRadius;
    private ValueAnimator outerAnimator;
    private Paint outerPaint;
    private float outerRadius;

    static {
        int dimen = ResourceUtil.getDimen(R.dimen.dimen_4dp);
        outerStrokeWidth = dimen;
        int dimen2 = ResourceUtil.getDimen(R.dimen.dimen_7dp);
        innerStrokeWidth = dimen2;
        // The side is the largest ring diameter plus the wider stroke, so half of that stroke
        // still fits at the outermost radius. If the dimensions resolve to 55, 4 and 7 pixels, the
        // side is 62, the centre is 31, and a 27.5 radius plus half of the 7px stroke reaches
        // exactly 31.
        int dimen3 = ResourceUtil.getDimen(R.dimen.dimen_55dp) + Math.max(dimen2, dimen);
        maxRingSize = dimen3;
        viewSize = dimen3;
        centerX = dimen3 / 2;
        centerY = dimen3 / 2;
        // The first hex byte is alpha, so the outer ring is drawn more transparent than the inner
        // one.
        outerColor = Color.parseColor("#8000FFA2");
        innerColor = Color.parseColor("#CC00FFA2");
        // Start and end values are diameters; the animators and the constructor halve them into
        // radii.
        outerStartSize = ResourceUtil.getDimen(R.dimen.dimen_55dp);
        outerEndSize = ResourceUtil.getDimen(R.dimen.dimen_40dp);
        innerStartSize = ResourceUtil.getDimen(R.dimen.dimen_55dp);
        innerEndSize = ResourceUtil.getDimen(R.dimen.dimen_16dp);
    }

    public RecommendLoadingView(Context context) {
        this(context, null);
    }

    /**
     * Both paints use stroke style only, so drawCircle draws rings rather than filled discs.
     */
    private void initPaints() {
        Paint paint = new Paint();
        this.outerPaint = paint;
        paint.setStrokeWidth(outerStrokeWidth);
        this.outerPaint.setStyle(Paint.Style.STROKE);
        this.outerPaint.setAntiAlias(true);
        this.outerPaint.setColor(outerColor);
        Paint paint2 = new Paint();
        this.innerPaint = paint2;
        paint2.setStrokeWidth(innerStrokeWidth);
        this.innerPaint.setStyle(Paint.Style.STROKE);
        this.innerPaint.setAntiAlias(true);
        this.innerPaint.setColor(innerColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Both rings use the static centre rather than the view's measured size.
        float cx = centerX;
        float cy = centerY;
        canvas.drawCircle(cx, cy, this.outerRadius, this.outerPaint);
        canvas.drawCircle(cx, cy, this.innerRadius, this.innerPaint);
    }

    public void startLoading() {
        setVisibility(View.VISIBLE);
        // The outer radius runs between half of 55dp and half of 40dp, and the inner one between
        // half of 55dp and half of 16dp, each over one second.
        ValueAnimator ofFloat = ValueAnimator.ofFloat(outerStartSize / 2.0f, outerEndSize / 2.0f);
        this.outerAnimator = ofFloat;
        ofFloat.setDuration(1000L);
        // 2 is REVERSE and -1 is INFINITE, so each cycle plays forward and then backward with no
        // end.
        this.outerAnimator.setRepeatMode(2);
        this.outerAnimator.setRepeatCount(-1);
        this.outerAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        this.outerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // No invalidate here; the inner animator's listener triggers the redraw, and both
                // animators share a duration and start together.
                RecommendLoadingView.this.outerRadius = ((Float) valueAnimator.getAnimatedValue()).floatValue();
            }
        });
        this.outerAnimator.start();
        ValueAnimator ofFloat2 = ValueAnimator.ofFloat(innerStartSize / 2.0f, innerEndSize / 2.0f);
        this.innerAnimator = ofFloat2;
        ofFloat2.setDuration(1000L);
        this.innerAnimator.setRepeatMode(2);
        this.innerAnimator.setRepeatCount(-1);
        this.innerAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        this.innerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                RecommendLoadingView.this.innerRadius = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                RecommendLoadingView.this.invalidate();
            }
        });
        this.innerAnimator.start();
    }

    public void stopLoading() {
        setVisibility(View.GONE);
        ValueAnimator valueAnimator = this.outerAnimator;
        if (valueAnimator != null) {
            // Listeners are removed and the field is cleared, so no radius update lands after
            // hiding, and a second stopLoading call finds null and does nothing.
            valueAnimator.end();
            this.outerAnimator.cancel();
            this.outerAnimator.removeAllListeners();
            this.outerAnimator = null;
        }
        ValueAnimator valueAnimator2 = this.innerAnimator;
        if (valueAnimator2 != null) {
            valueAnimator2.end();
            this.innerAnimator.cancel();
            this.innerAnimator.removeAllListeners();
            this.innerAnimator = null;
        }
    }

    public RecommendLoadingView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public RecommendLoadingView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        // Both radii start at the start sizes, so before any animator runs the rings match the
        // first animated frame. The view stays hidden until startLoading is called.
        this.outerRadius = outerStartSize / 2.0f;
        this.innerRadius = innerStartSize / 2.0f;
        setVisibility(View.GONE);
        initPaints();
    }
}
