/*
 * Shows a white full-screen flash that fades in and then shrinks and fades out, for a screenshot
 * effect. startScreenShot stores the sound flag, resets the view to transparent at screen size,
 * makes it visible, and starts a 130 ms fade-in. When the fade-in ends it starts a 460 ms shrink
 * unless AIRecognizeManager reports trial enabled. The end or cancel of either phase calls
 * releaseAnimation(false), which drops both animators and hides the view, and then notifies the
 * AnimationListener.
 */
package com.norlelor.video.player.feature.airecognize.ui.views;

import android.animation.Animator;
import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.player.airecognize.AIRecognizeManager;
import com.norlelor.video.player.audio.track.AudioTrackManager;
import com.sccngitv.rzd.R;

public class ScreenShotAnimationView extends View {
    /**
     * Callbacks for the whole sequence. onAnimationStart2 fires when the fade-in starts.
     * onAnimationEnd fires after the shrink phase, or right after the fade-in when trial is
     * enabled. onAnimationCancel fires when either phase is cancelled. The view is already hidden
     * when end or cancel is delivered.
     */
    public interface AnimationListener {
        void onAnimationCancel();

        void onAnimationEnd();

        void onAnimationStart2();
    }

    private ValueAnimator alphaAnimator;
    private AnimationListener animationListener;
    private Paint paint;

    private ValueAnimator sizeAnimator;
    /**
     * Set again on every startScreenShot call and read only when the fade-in starts, so it must be
     * stored before the animation starts.
     */
    private boolean soundOpen;

    /**
     * Piecewise-linear evaluator: covers 60% of the range up to the split point,
     * then the remaining 40% over the rest of the fraction.
     */
    private class EaseEvaluator extends FloatEvaluator {
        private float splitPoint;

        private EaseEvaluator() {
            // The split is a fraction of the animator's progress. With the 460 ms shrink phase it
            // falls about 100 ms in.
            this.splitPoint = 0.2173913f;
        }

        @Override
        public Float evaluate(float fraction, Number startValue, Number endValue) {
            float start = startValue.floatValue();
            // tmpEnd is 60% of the way from start to end. For the shrink alpha (0.5 to 0.0) it is
            // 0.2, so alpha falls from 0.5 to 0.2 by the split and then from 0.2 to 0 over the
            // rest. At fraction 0.1087, half the split, alpha is 0.35.
            float tmpEnd = startValue.floatValue() + (((endValue.floatValue() - startValue.floatValue()) * 0.3f) / 0.5f);
            if (fraction <= this.splitPoint) {
                return Float.valueOf(start + ((fraction / this.splitPoint) * (tmpEnd - start)));
            }
            return Float.valueOf(tmpEnd + (((fraction - this.splitPoint) / (1.0f - this.splitPoint)) * (endValue.floatValue() - tmpEnd)));
        }
    }

    /**
     * Delegates so that code-created and inflated views share one setup path.
     */
    public ScreenShotAnimationView(Context context) {
        this(context, null);
    }

    public ScreenShotAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint = new Paint();
        initView(attrs, 0);
    }

    private void initView(AttributeSet attrs, int defStyle) {
        initPaint();
        // Starts transparent and GONE, so nothing shows until startScreenShot makes the view
        // visible.
        setAlpha(0.0f);
        setVisibility(View.GONE);
    }

    private void initPaint() {
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setStrokeWidth(10.0f);
    }

    /**
     * Returns the view to its start state of transparent and screen-sized, undoing the shrink left
     * by a previous run.
     */
    private void resetBeforeStart() {
        setAlpha(0.0f);
        fitToScreen();
        long start = System.currentTimeMillis();
    }

    private void stopAnimationSilently() {
        releaseAnimation(false);
    }

    /**
     * When the current params are margin params they are edited in place; the requestLayout in
     * startScreenShot then applies the screen size and zero margins.
     */
    private void fitToScreen() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        ViewGroup.MarginLayoutParams marginLayoutParams = !(lp instanceof ViewGroup.MarginLayoutParams) ? new ViewGroup.MarginLayoutParams(lp) : (ViewGroup.MarginLayoutParams) lp;
        marginLayoutParams.width = ResourceUtil.getScreenWidth();
        marginLayoutParams.height = ResourceUtil.getScreenHeight();
        marginLayoutParams.setMargins(0, 0, 0, 0);
    }

    /**
     * A fresh animator, with fresh listeners, is built whenever none is running, because
     * releaseAnimation nulls the field after every run. The 1 to 100 values are never read; only
     * the animated fraction drives alpha.
     */
    private void startAlphaAnimation() {
        if (this.alphaAnimator == null || !this.alphaAnimator.isRunning()) {
            this.alphaAnimator = ValueAnimator.ofFloat(new float[]{1.0f, 100.0f});
            this.alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                private FloatEvaluator floatEvaluator = new FloatEvaluator();

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = animation.getAnimatedFraction();
                    // Alpha rises linearly with the interpolated fraction from 0 to 0.5. At
                    // fraction 0.5 it is 0.25, so the flash peaks at half opacity.
                    ScreenShotAnimationView.this.setAlpha(this.floatEvaluator.evaluate(fraction, Float.valueOf(0.0f), Float.valueOf(0.5f)).floatValue());
                }
            });
            // The listener is added only when the animator is created, so a running animator that
            // is started again keeps a single listener.
            this.alphaAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    LogUtils.d("player/ScreenShotAnimationView", "startAlphaAnimationP1>>mAnimatorP1.onAnimationStart");
                    // The audio track plays only when the caller asked for sound.
                    if (ScreenShotAnimationView.this.soundOpen) {
                        AudioTrackManager.getInstance().play();
                    }
                    if (ScreenShotAnimationView.this.animationListener != null) {
                        ScreenShotAnimationView.this.animationListener.onAnimationStart2();
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    LogUtils.d("player/ScreenShotAnimationView", "startAlphaAnimationP1>>mAnimatorP1.onAnimationEnd");
                    // A cancel delivers onAnimationCancel and then onAnimationEnd. The cancel
                    // handler has already nulled the field, so this check stops a cancelled run
                    // from going on into the shrink phase or reporting end twice.
                    if (animation != ScreenShotAnimationView.this.alphaAnimator) {
                        return;
                    }
                    // In trial mode the sequence stops after the fade-in: the view is hidden and
                    // end is reported without the shrink phase.
                    if (AIRecognizeManager.getInstance().isTrialEnabled()) {
                        ScreenShotAnimationView.this.stopAnimationSilently();
                        if (ScreenShotAnimationView.this.animationListener != null) {
                            ScreenShotAnimationView.this.animationListener.onAnimationEnd();
                            return;
                        }
                        return;
                    }
                    ScreenShotAnimationView.this.startSizeAnimation();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    LogUtils.d("player/ScreenShotAnimationView", "startAlphaAnimationP1>>mAnimatorP1.onAnimationCancel");
                    // The view is cleared and hidden before the listener hears of the cancel, so
                    // the listener sees the final state.
                    ScreenShotAnimationView.this.stopAnimationSilently();
                    if (ScreenShotAnimationView.this.animationListener != null) {
                        ScreenShotAnimationView.this.animationListener.onAnimationCancel();
                    }
                }
            });
        }
        this.alphaAnimator.setDuration(130).start();
    }

    /**
     * The update listener is attached only when a new animator is built, but the end and cancel
     * listener below is added on every call.
     */
    private void startSizeAnimation() {
        if (this.sizeAnimator == null || !this.sizeAnimator.isRunning()) {
            this.sizeAnimator = ValueAnimator.ofFloat(new float[]{1.0f, 100.0f});
            this.sizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                private EaseEvaluator easeEvaluator = new EaseEvaluator();
                private FloatEvaluator floatEvaluator = new FloatEvaluator();

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = animation.getAnimatedFraction();
                    // Alpha follows the two-slope curve from 0.5 down to 0 while the view shrinks.
                    float alpha = this.easeEvaluator.evaluate(fraction, Float.valueOf(0.5f), Float.valueOf(0.0f)).floatValue();
                    ScreenShotAnimationView.this.setAlpha(alpha);
                    ViewGroup.LayoutParams lp = ScreenShotAnimationView.this.getLayoutParams();
                    ViewGroup.MarginLayoutParams marginLayoutParams = !(lp instanceof ViewGroup.MarginLayoutParams) ? new ViewGroup.MarginLayoutParams(lp) : (ViewGroup.MarginLayoutParams) lp;
                    int endLeft = this.floatEvaluator.evaluate(fraction, Integer.valueOf(0), Integer.valueOf(ResourceUtil.getDimensionPixelSize(R.dimen.dimen_28dp))).intValue();
                    int endBottom = this.floatEvaluator.evaluate(fraction, Integer.valueOf(0), Integer.valueOf(ResourceUtil.getDimensionPixelSize(R.dimen.dimen_80dp))).intValue();
                    // The start width and height are read from params that the previous frame
                    // already updated. Each frame therefore covers part of the remaining distance
                    // instead of following a straight line from screen size. At fraction 1 the
                    // evaluator returns exactly the 179dp by 101dp target.
                    int endWidth = this.floatEvaluator.evaluate(fraction, Integer.valueOf(marginLayoutParams.width), Integer.valueOf(ResourceUtil.getDimensionPixelSize(R.dimen.dimen_179dp))).intValue();
                    int endHeight = this.floatEvaluator.evaluate(fraction, Integer.valueOf(marginLayoutParams.height), Integer.valueOf(ResourceUtil.getDimensionPixelSize(R.dimen.dimen_101dp))).intValue();
                    // Only the left and bottom margins grow (0 to 28dp and 0 to 80dp), so the box
                    // moves away from the left and bottom edges as it shrinks.
                    marginLayoutParams.setMargins(endLeft, 0, 0, endBottom);
                    marginLayoutParams.width = endWidth;
                    marginLayoutParams.height = endHeight;
                    // Reapplying the params makes the parent lay the view out again with the new
                    // size each frame.
                    ScreenShotAnimationView.this.setLayoutParams(marginLayoutParams);
                    ScreenShotAnimationView.this.requestLayout();
                }
            });
        }
        this.sizeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                LogUtils.d("player/ScreenShotAnimationView", "startAlphaAnimationP2>>mAnimatorP2.onAnimationStart");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                LogUtils.d("player/ScreenShotAnimationView", "startAlphaAnimationP2>>mAnimatorP2.onAnimationEnd");
                // Ignores end events from an animator that is no longer held in the field, such as
                // the end that follows a cancel.
                if (animation != ScreenShotAnimationView.this.sizeAnimator) {
                    return;
                }
                ScreenShotAnimationView.this.stopAnimationSilently();
                if (ScreenShotAnimationView.this.animationListener != null) {
                    ScreenShotAnimationView.this.animationListener.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                LogUtils.d("player/ScreenShotAnimationView", "startAlphaAnimationP2>>mAnimatorP2.onAnimationCancel");
                ScreenShotAnimationView.this.stopAnimationSilently();
                if (ScreenShotAnimationView.this.animationListener != null) {
                    ScreenShotAnimationView.this.animationListener.onAnimationCancel();
                }
            }
        });
        this.sizeAnimator.setDuration(460).start();
    }

    /**
     * Layer type 2 is a hardware layer, so the per-frame alpha changes do not redraw the view's
     * content.
     */
    private void startAnimations() {
        setLayerType(2, null);
        setVisibility(View.VISIBLE);
        startAlphaAnimation();
        long end = System.currentTimeMillis();
    }

    public boolean isRunning() {
        // Reports running while either phase is playing.
        return (this.alphaAnimator != null && this.alphaAnimator.isRunning()) || (this.sizeAnimator != null && this.sizeAnimator.isRunning());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Fills the view with opaque white (-1 is 0xFFFFFFFF); all visible fading comes from the
        // view alpha.
        canvas.drawColor(-1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public boolean hasOverlappingRendering() {
        // The view draws a single fill, so alpha can be applied directly without an offscreen
        // buffer.
        return false;
    }

    /**
     * With true, running animators are cancelled (shrink first, then fade-in), which fires their
     * cancel callbacks and the listener. With false, running animators are not stopped, but
     * because the fields are nulled their later end callbacks are ignored by the identity checks.
     * Either way the view ends GONE.
     */
    public void releaseAnimation(boolean needCallback) {
        if (needCallback && this.sizeAnimator != null && this.sizeAnimator.isRunning()) {
            this.sizeAnimator.cancel();
        }
        if (needCallback && this.alphaAnimator != null && this.alphaAnimator.isRunning()) {
            this.alphaAnimator.cancel();
        }
        this.sizeAnimator = null;
        this.alphaAnimator = null;
        setVisibility(View.GONE);
    }

    public void setAnimationListener(AnimationListener listener) {
        LogUtils.d("player/ScreenShotAnimationView", "setAnimationListener");
        this.animationListener = listener;
    }

    /**
     * The sound flag is stored first because the fade-in start callback reads it. The reset and
     * requestLayout run before the view becomes visible so that the first frame is full-screen.
     */
    public void startScreenShot(boolean isSoundOpen) {
        LogUtils.i("player/ScreenShotAnimationView", new Object[]{">>startScreenShot , isSoundOpen = ", Boolean.valueOf(isSoundOpen)});
        this.soundOpen = isSoundOpen;
        resetBeforeStart();
        requestLayout();
        startAnimations();
    }
}
