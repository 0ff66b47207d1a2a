package com.norlelor.video.lib.share.common.widget.topbar.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * The shine laid over the top bar's VIP item: a light band sweeps across the item, repeating,
 * from startAnimation until stopAnimation or until the item loses the focus.
 */
public class TopBarVipAnimationView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float progress = -1f;
    private boolean reverse;
    private TopBarVipItemView vipItemView;

    public TopBarVipAnimationView(Context context) {
        super(context);
        paint.setColor(0x55FFFFFF);
        setFocusable(false);
    }

    public void setVipItemView(TopBarVipItemView itemView) {
        vipItemView = itemView;
    }

    public boolean isAnimating() {
        return animator != null;
    }

    public void startAnimation(boolean needStart) {
        startAnimation(needStart, 0);
    }

    /** A direction other than 0 sweeps from right to left. */
    public void startAnimation(boolean needStart, int direction) {
        stopAnimation();
        if (!needStart || vipItemView == null) {
            return;
        }
        reverse = direction != 0;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1200);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                progress = reverse ? 1f - value : value;
                invalidate();
            }
        });
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        progress = -1f;
        invalidate();
    }

    public void onVipFocusChange(boolean hasFocus) {
        if (!hasFocus) {
            stopAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (progress < 0f) {
            return;
        }
        float band = getWidth() / 4f;
        float left = (getWidth() + band) * progress - band;
        canvas.drawRect(left, 0, left + band, getHeight(), paint);
    }
}
