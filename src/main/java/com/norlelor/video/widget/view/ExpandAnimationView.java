/*
 * Reveals a supplied bitmap inside this view step by step, starting from one chosen edge, over a
 * set duration. Each show() resets earlier state, makes the view visible and starts a linear
 * 0-to-1 ValueAnimator. Each tick of that animator calls updateExpandAnimation, which computes a
 * matching slice of the bitmap and a region of the view for the same fraction and stores them in
 * mSrcRect and mDestRect. onDraw then stretches that slice into that region. setBitmap must come
 * before show, and again after hide, because hide drops the bitmap. If the view has no width yet,
 * the start is posted to run after layout.
 */
package com.norlelor.video.widget.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.norlelor.video.widget.util.LogUtils;

import java.util.Arrays;

/**
 * 使用场景：从左侧/右侧/上面/下面展开一个隐藏的布局
 *
 */
public class ExpandAnimationView extends View {

    private static final String TAG = "Player/widget/ExpandAnimationView";

    public enum ExpandDirection {
        LEFT_TO_RIGHT, // 从左至右译出弹出框
        TOP_TO_BOTTOM, //从上至下译出弹出框
        RIGHT_TO_LEFT,//从右至左译出弹出框
        BOTTOM_TO_TOP  //从下至上译出弹出框
    }

    //隐藏的布局bitmap
    private Bitmap mPopBitmap;
    //动画时长
    private long mDuration = 500;
    //源矩形位置
    private Rect mSrcRect;
    //目标矩形位置
    private Rect mDestRect;
    //动画生成器
    private ValueAnimator mDrawBitmapAnimator;

    //弹出view的宽度
    private int mPopViewWidth = 682;
    /**
     * The width and height fields define the destination area in view pixels; whenever an
     * animation actually starts they are overwritten with getWidth() and getHeight().
     */
    private int mPopViewHeight = 208;


    /**
     * 计算bitmap位置
     *
     * @param fraction     类似经过百分比的数值
     * @param popViewWidth bitmap宽度
     * @param direction    方向
     */
    private int[] calDrawBitmapLocation(float fraction, int popViewWidth, int popViewHeight, ExpandDirection direction) {
        // Returns left, top, right, bottom in bitmap pixels, anchored to the edge the reveal
        // starts from. For example, RIGHT_TO_LEFT with a width of 682 and a fraction of 0.25 gives
        // 170 revealed columns (170.5 truncated), so left=512 and right=682. A null direction
        // matches no branch and leaves all four values at 0.
        int[] drawLocation = new int[4];
        if (direction == ExpandDirection.LEFT_TO_RIGHT) {
            drawLocation[0] = 0;
            drawLocation[1] = 0;
            drawLocation[2] = (int) (popViewWidth * fraction);
            drawLocation[3] = popViewHeight;
        } else if (direction == ExpandDirection.RIGHT_TO_LEFT) {
            drawLocation[0] = popViewWidth - (int) (popViewWidth * fraction);
            drawLocation[1] = 0;
            drawLocation[2] = popViewWidth;
            drawLocation[3] = popViewHeight;
        } else if (direction == ExpandDirection.BOTTOM_TO_TOP) {
            drawLocation[0] = 0;
            drawLocation[1] = popViewHeight - (int) (popViewHeight * fraction);
            drawLocation[2] = popViewWidth;
            drawLocation[3] = popViewHeight;
        } else if (direction == ExpandDirection.TOP_TO_BOTTOM) {
            drawLocation[0] = 0;
            drawLocation[1] = 0;
            drawLocation[2] = popViewWidth;
            drawLocation[3] = (int) (popViewHeight * fraction);
        }
        LogUtils.d(TAG, "calDrawBitmapLocation() drawLocation= " + Arrays.toString(drawLocation));
        return drawLocation;
    }

    /**
     * 计算弹出view的绘制位置
     *
     * @param fraction  类似经过百分比的数值
     * @param direction 方向
     */
    private int[] calDrawViewLocation(float fraction, ExpandDirection direction) {
        //left top right bottom模式
        int[] drawLocation = new int[4];
        // This uses the same rule in view coordinates; for example, TOP_TO_BOTTOM with a height of
        // 208 and a fraction of 0.5 gives a bottom of 104. Since source and destination grow by
        // the same fraction, the bitmap is scaled to the view size instead of cropped.
        if (direction == ExpandDirection.LEFT_TO_RIGHT) {
            int calPopViewWidth = (int) (mPopViewWidth * fraction);
            drawLocation[0] = 0;
            drawLocation[1] = 0;
            drawLocation[2] = calPopViewWidth;
            drawLocation[3] = mPopViewHeight;
        } else if (direction == ExpandDirection.RIGHT_TO_LEFT) {
            int calPopViewWidth = mPopViewWidth - (int) (mPopViewWidth * fraction);
            drawLocation[0] = calPopViewWidth;
            drawLocation[1] = 0;
            drawLocation[2] = mPopViewWidth;
            drawLocation[3] = mPopViewHeight;
        } else if (direction == ExpandDirection.BOTTOM_TO_TOP) {
            int calPopViewHeight = mPopViewHeight - (int) (mPopViewHeight * fraction);
            drawLocation[0] = 0;
            drawLocation[1] = calPopViewHeight;
            drawLocation[2] = mPopViewWidth;
            drawLocation[3] = mPopViewHeight;
        } else if (direction == ExpandDirection.TOP_TO_BOTTOM) {
            int calPopViewHeight = (int) (mPopViewHeight * fraction);
            drawLocation[0] = 0;
            drawLocation[1] = 0;
            drawLocation[2] = mPopViewWidth;
            drawLocation[3] = calPopViewHeight;
        }
        LogUtils.d(TAG, "calDrawViewLocation() drawLocation= " + Arrays.toString(drawLocation));
        return drawLocation;
    }

    public ExpandAnimationView(Context context) {
        super(context);
    }

    public ExpandAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandAnimationView(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void startExpandAnimation(final ExpandDirection direction, final AnimatorListenerAdapter listener) {
        LogUtils.d(TAG, "startExpandAnimation()");
        // A fresh animator is built on every start; with the linear interpolator the animated
        // value equals the elapsed share of mDuration.
        mDrawBitmapAnimator = ValueAnimator.ofFloat(0, 1).setDuration(mDuration);
        mDrawBitmapAnimator.setInterpolator(new LinearInterpolator());
        mDrawBitmapAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
                // The caller's listener runs first, then a forced update at fraction 1 makes sure
                // the full bitmap is drawn even if the last tick stopped short of 1.
                updateExpandAnimation(1, direction);
            }
        });
        mDrawBitmapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is the Float between 0 and 1 produced by ofFloat(0, 1).
                float fraction = (Float) animation.getAnimatedValue();
                updateExpandAnimation(fraction, direction);
            }
        });
        LogUtils.d(TAG, "startExpandAnimation() mPopViewWidth=" + getWidth() + "; mPopViewHeight=" + getHeight());

        if (getWidth() == 0) {//尚未测量宽度，等布局完成后再开始动画
            // The animator is captured locally so the posted runnable can check by identity
            // whether it is still the current one.
            final ValueAnimator animator = mDrawBitmapAnimator;
            post(new Runnable() {
                @Override
                public void run() {
                    if (mDrawBitmapAnimator != animator) {
                        return;
                    }
                    // The size is read only after layout has run, so the destination rectangles
                    // match the measured view.
                    mPopViewWidth = getWidth();
                    mPopViewHeight = getHeight();
                    LogUtils.d(TAG, "startExpandAnimation() post mPopViewWidth=" + mPopViewWidth + "; mPopViewHeight=" + mPopViewHeight);
                    // This starts the animator created by this call only. If clear() or a later
                    // show has replaced it meanwhile, the post returns above without starting.
                    animator.start();
                }
            });
        } else {
            // The view is already laid out, so its current size is taken and the animation starts
            // at once.
            mPopViewWidth = getWidth();
            mPopViewHeight = getHeight();
            mDrawBitmapAnimator.start();
        }
    }

    /**
     * 根据动画进度更新绘制区域
     */
    private void updateExpandAnimation(float fraction, ExpandDirection direction) {
        LogUtils.d(TAG, "updateExpandAnimation() fraction= " + fraction);
        // Without a bitmap the update stops here and leaves the rectangles as they were, so onDraw
        // draws nothing new.
        if (mPopBitmap == null) {
            LogUtils.e(TAG, "updateExpandAnimation(): mPopBitmap is null");
            return;
        }
        // With a zero width or height the destination rectangle would be empty, so the update is
        // skipped.
        if (mPopViewWidth == 0 || mPopViewHeight == 0) {//宽高都不能为0
            LogUtils.e(TAG, "updateExpandAnimation(): mPopViewWidth:" + mPopViewWidth + "; mPopViewHeight=" + mPopViewHeight);
            return;
        }
        // The bitmap's own size is used for the source rectangle and the view size for the
        // destination rectangle; drawBitmap scales between the two.
        int bitmapWidth = mPopBitmap.getWidth();
        int bitmapHeight = mPopBitmap.getHeight();
        int[] drawViewLocation = calDrawViewLocation(fraction, direction);
        int[] drawBitmapLocation = calDrawBitmapLocation(fraction, bitmapWidth, bitmapHeight, direction);
        //源位置
        if (mSrcRect == null) {
            // Both rectangles are created once and then reused on every frame; clear() sets them
            // to null, so the next show starts without a stale area.
            mSrcRect = new Rect();
            mSrcRect.left = drawBitmapLocation[0];
            mSrcRect.top = drawBitmapLocation[1];
            mSrcRect.right = drawBitmapLocation[2];
            mSrcRect.bottom = drawBitmapLocation[3];

        } else {
            mSrcRect.left = drawBitmapLocation[0];
            mSrcRect.top = drawBitmapLocation[1];
            mSrcRect.right = drawBitmapLocation[2];
            mSrcRect.bottom = drawBitmapLocation[3];
        }
        //目标位置
        if (mDestRect == null) {
            mDestRect = new Rect();
            mDestRect.left = drawViewLocation[0];
            mDestRect.top = drawViewLocation[1];
            mDestRect.right = drawViewLocation[2];
            mDestRect.bottom = drawViewLocation[3];
        } else {
            mDestRect.left = drawViewLocation[0];
            mDestRect.top = drawViewLocation[1];
            mDestRect.right = drawViewLocation[2];
            mDestRect.bottom = drawViewLocation[3];
        }
        //重新绘制
        postInvalidate();
    }

    public void setBitmap(Bitmap bitmap) {
        // The new bitmap is not drawn until the next animation update.
        mPopBitmap = bitmap;
    }

    public void setDuration(long duration) {
        // This only affects animators built later; a running animator keeps the duration it was
        // given.
        mDuration = duration;
    }

    /**
     * 开始动画并显示
     */
    public void show(ExpandDirection direction) {
        // Clearing first cancels any running reveal and removes the old rectangles, so nothing
        // from the previous reveal is drawn before the first new update.
        clear();
        setVisibility(View.VISIBLE);
        startExpandAnimation(direction, null);
    }

    /**
     * 开始动画并显示
     */
    public void show(ExpandDirection direction, AnimatorListenerAdapter listener) {
        clear();
        setVisibility(View.VISIBLE);
        startExpandAnimation(direction, listener);
    }

    /**
     * 消失。消失后会清空bitmap，再次显示的时候，需要重新传入
     */
    public void hide() {
        // After clearing, the bitmap reference is dropped and the view is set to GONE, so a later
        // show needs setBitmap again.
        clear();
        mPopBitmap = null;
        setVisibility(View.GONE);
    }

    /**
     * 清除内部数据
     */
    public void clear() {
        if (mDrawBitmapAnimator != null) {
            //取消动画
            mDrawBitmapAnimator.cancel();
            // Setting the field to null makes any start still waiting in the post queue see a
            // different animator and return without starting.
            mDrawBitmapAnimator = null;
        }
        //重置
        mSrcRect = null;
        mDestRect = null;

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Checking only mSrcRect is enough because mDestRect is always set and cleared together
        // with it.
        if (mSrcRect != null && mPopBitmap != null && getVisibility() == View.VISIBLE) {
            canvas.drawBitmap(mPopBitmap, mSrcRect, mDestRect, null);
        }
    }
}
