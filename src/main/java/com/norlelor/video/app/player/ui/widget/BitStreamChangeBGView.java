/*
 * Fills the screen with a solid color while a stream switch is shown. On startAnimation it splits
 * that color from the center: over 1600 ms two rectangles shrink toward the left and right edges,
 * each edge marked by an optional line image, opening a growing gap in the middle. init() must run
 * first, because it creates the paint and both rectangles, and setLine loads the line image on a
 * background job. When the animation ends, the AnimationEndListener is notified.
 */
package com.norlelor.video.app.player.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.norlelor.video.job.JM;
import com.norlelor.video.lib.framework.core.utils.DisplayUtils;
import com.norlelor.video.widget.util.LogUtils;

/**
 * 切换码率背景显示
 */
public class BitStreamChangeBGView extends View {
    private final String TAG = "player/ui/BitStreamChangeBGView";
    private Paint mPaint;
    private Rect mLeftRect;
    private Rect mRightRect;
    private int mColor;
    private final int ANIMTION_DURATION = 1600;
    public static final int TYPE_MIDDLE_TO_LEFTRIGHT = 1;
    /**
     * Current half-width of the central gap in pixels, running from 0 up to half the view width.
     */
    private int mAnimateValue;
    private ValueAnimator mValueAnimator;
    private boolean mIsAnimating = false;
    private Bitmap mLineBitmap;
    private AnimationEndListener mListener;
    /**
     * Time of the last onDraw, used to throttle redraws during the animation.
     */
    private long mDrawTime;

    public BitStreamChangeBGView(@NonNull Context context) {
        super(context);
    }

    /**
     * 初始化绘制区域和画笔
     */
    public void init(int color) {
        // Both rectangles start at full screen size; the animation moves only mLeftRect.right and
        // mRightRect.left.
        mLeftRect = new Rect(0, 0, DisplayUtils.getScreenWidth(), DisplayUtils.getScreenHeight());
        mRightRect = new Rect(0, 0, DisplayUtils.getScreenWidth(), DisplayUtils.getScreenHeight());
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        setBGColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        LogUtils.d(TAG, "onDraw mIsAnimating = ", mIsAnimating, " mLineBitmap = ", mLineBitmap, " mAnimateValue = ", mAnimateValue);
        // Outside an animation the whole canvas takes mColor. During one, only the two rectangles
        // are painted in that color, and the gap between them is left undrawn.
        if (!mIsAnimating) {
            canvas.drawColor(mColor);
        } else {
            canvas.drawRect(mLeftRect, mPaint);
            canvas.drawRect(mRightRect, mPaint);
            if (null != mLineBitmap) {
                // Each line is centered on the inner edge of its rectangle. With screen width
                // 1920, mAnimateValue 300 and a 10 px line, the left line starts at x 655 and the
                // rectangle edge sits at 660.
                canvas.drawBitmap(mLineBitmap, DisplayUtils.getScreenWidth() / 2 - mAnimateValue
                        - mLineBitmap.getWidth() / 2, 0, mPaint);
                canvas.drawBitmap(mLineBitmap, DisplayUtils.getScreenWidth() / 2 + mAnimateValue
                        - mLineBitmap.getWidth() / 2, 0, mPaint);
            }
        }
        mDrawTime = System.currentTimeMillis();
    }

    /**
     * reset
     */
    public void reset() {
        LogUtils.d(TAG, "reset");
        if (null != mValueAnimator && mValueAnimator.isRunning()) {
            // On Android, cancelling an animator also fires onAnimationEnd, so the listener is
            // notified here as well.
            mValueAnimator.cancel();
        }
        mIsAnimating = false;
        invalidate();
    }

    /**
     * setBGColor
     *
     * @param color color
     */
    public void setBGColor(int color) {
        // init() must have run before this, because mPaint is created there.
        mColor = color;
        mPaint.setColor(mColor);
    }

    public void setLine(final int resourceId) {
        JM.postAsync(new Runnable() {

            @Override
            public void run() {
                // Decoding and scaling run on a background job, and the line appears from the next
                // onDraw on.
                mLineBitmap = BitmapFactory.decodeResource(getResources(), resourceId);
                BitmapFactory.Options op = new BitmapFactory.Options();
                op.inPreferredConfig = Bitmap.Config.RGB_565;
                op.inPurgeable = true;
                op.inInputShareable = true;
                // The horizontal scale is width over width, which is 1, so only the height is
                // stretched. For example, a 10x100 line on a 1080 px tall screen gets scaleY 10.8
                // and becomes 10x1080.
                float scaleX = (float) mLineBitmap.getWidth() / (float) mLineBitmap
                        .getWidth();
                float scaleY = (float) DisplayUtils.getScreenHeight() / (float) mLineBitmap
                        .getHeight();
                Matrix matrix = new Matrix();
                matrix.postScale(scaleX, scaleY);
                Bitmap scaledBitmap = Bitmap.createBitmap(mLineBitmap, 0, 0, mLineBitmap
                        .getWidth(), mLineBitmap.getHeight(), matrix, false);
                mLineBitmap = scaledBitmap;
                LogUtils.d(TAG, "setLine bitmap width = ", mLineBitmap.getWidth(), " height = ", mLineBitmap.getHeight());
            }
        });
    }

    /**
     * 设置动画结束监听
     *
     * @param listener listener
     */
    public void setListener(AnimationEndListener listener) {
        this.mListener = listener;
    }

    /**
     * 开始动画
     */
    public void startAnimation() {
        LogUtils.d(TAG, "startAnimation");
        mIsAnimating = true;
        invalidate();
        // The gap grows from 0 to half the view width, so when the view spans the screen both
        // rectangles shrink to nothing by the end. The AccelerateInterpolator makes the split
        // start slowly and speed up.
        mValueAnimator = ValueAnimator.ofInt(0, this.getWidth() / 2);
        mValueAnimator.setDuration(ANIMTION_DURATION);
        mValueAnimator.setInterpolator(new AccelerateInterpolator());
        mValueAnimator.setEvaluator(new IntEvaluator());
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAnimateValue = (Integer) animation.getAnimatedValue();
                // Rectangle updates and redraws are skipped when the last draw was within 33 ms,
                // which caps redraws near 30 per second. mAnimateValue still changes every frame,
                // so the lines use the latest value at each draw.
                if (System.currentTimeMillis() - mDrawTime > 33) {
                    mLeftRect.right = DisplayUtils.getScreenWidth() / 2 - mAnimateValue;
                    mRightRect.left = DisplayUtils.getScreenWidth() / 2 + mAnimateValue;
                    invalidate();
                }
            }
        });
        mValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                LogUtils.d(TAG, "onAnimationEnd");
                // The flag is cleared without an invalidate, so the solid fill returns at the
                // view's next redraw.
                mIsAnimating = false;
                if (null != mListener) {
                    mListener.onAnimationFinished();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        mValueAnimator.start();
    }

    public BitStreamChangeBGView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BitStreamChangeBGView(@NonNull Context context, @Nullable AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 外部可以实现这个接口来执行动画完成后的事情
     */
    public interface AnimationEndListener {
        /**
         * Called when the split animation ends, including when reset() cancels it.
         */
        void onAnimationFinished();
    }
}
