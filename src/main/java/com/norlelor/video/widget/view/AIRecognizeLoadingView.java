/*
 * Draws a loading bitmap over the normal ImageView content, sliding it down over and over while it
 * fades in and out. startLoading centers the bitmap across mTotalWidth and sizes it to
 * mContentWidth, then schedules a Timer task on a background thread. Each tick calls
 * setAlpahAndTranslate to advance one frame and then postInvalidate; onDraw paints the bitmap with
 * the current matrix and alpha. The frame state is shared between the timer thread and the UI
 * thread under this object's monitor. The content, offsets, movement and widths should be set
 * before startLoading; stopAnimation runs on detach, on an image change and when the view is
 * hidden.
 */
package com.norlelor.video.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class AIRecognizeLoadingView extends ImageView {
    private int mAlpha = 0;
    private static final int MAX_ALPHA = 255;

    //每帧间隔时间
    private int mIntervalTime = 70;
    //总时间
    private int mTotalTime = 2000;

    private int frame = 0;

    private float mOffsetY = 0;
    private float mOffsetX = 0;
    private float mScale = 1f;
    //y轴总移动距离
    private float mTotalMovement = 0;
    private Paint mPaint;
    private Timer mTimer;
    //动画total的frame数
    private int mTotalFramNum = 30;

    //透明变化参数
    private int mOffsetAlpha = 51;
    /**
     * Frames below mAlphaEnd fade in and frames above mAlphaStart fade out, at 51 per frame; for
     * example, frame 5 gives 255 and frame 29 gives (30-29)*51=51, and frames 6 to 24 stay fully
     * opaque.
     */
    private int mAlphaEnd = 6;
    private int mAlphaStart = 24;
    private Matrix mMatrix;
    private Bitmap mLoadingContent;
    //内容宽度
    private int mContentWidth = 0;
    //内容高度
    private int mContentHeight = 0;
    //配置的总宽度
    private int mTotalWidth;
    private boolean isAnimation= true;

    public AIRecognizeLoadingView(Context context) {
        super(context);
        init();
    }

    public AIRecognizeLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AIRecognizeLoadingView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mPaint = new Paint(); //建立画笔
        mPaint.setAntiAlias(true);
    }

    private synchronized void setAlpahAndTranslate() {
        // With no movement set, the frame counter never advances and the matrix keeps whatever
        // state it already had.
        if(mTotalMovement==0){
            return;
        }
        if(frame < mAlphaEnd){
            if(frame ==0){
                mAlpha = 0;
            }else{
                mAlpha = frame * mOffsetAlpha;
            }
        } else {
            if (frame > mAlphaStart) {
                mAlpha = (mTotalFramNum - frame) * mOffsetAlpha;
            } else {
                mAlpha = 255;
            }
        }
        // The time fraction goes through an ease curve; for example, frame 10 at 70 ms out of 2000
        // gives 0.35, which the curve maps to about 0.27 of the total movement.
        float y = getInterpolation((float) (frame * mIntervalTime)/mTotalTime) * mTotalMovement;
        mMatrix.setTranslate(mOffsetX, mOffsetY+y);
        // The scale pivots on the translated origin, so the top-left corner stays at the offset
        // while the bitmap shrinks or grows to the content width.
        mMatrix.postScale(mScale,mScale,mOffsetX,mOffsetY+y);
        // The frame wraps after mTotalFramNum frames, so with the defaults frames run 0 to 29 and
        // the slide then restarts from the top.
        if(frame == mTotalFramNum-1){
            frame = 0;
        }else{
            frame++;
        }
    }

    /**
     * A cosine ease-in-out curve gives 0 at 0, 0.5 at 0.5 and 1 at 1, with a slow start and a slow
     * end.
     */
    public float getInterpolation(float input) {
        return (float)(Math.cos(Math.PI * (input + 1.0f))/2) + 0.5f;
    }

    public Bitmap getmLoadingContent() {
        return mLoadingContent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (this) {
            // Nothing extra is drawn before startLoading creates the matrix, or after
            // stopAnimation clears isAnimation.
            if (!isAnimation || mLoadingContent == null || mMatrix == null) {
                return;
            }
            mPaint.setAlpha(mAlpha);
            canvas.drawBitmap(mLoadingContent, mMatrix, mPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    public void setImageResource(int resId) {
        stopAnimation();
        super.setImageResource(resId);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == GONE ||visibility == INVISIBLE){
            stopAnimation();
        }
    }

    public void setmLoadingContent(Drawable loadingDrawable,int width, int height) {
        // Only a BitmapDrawable is accepted; any other drawable type makes this cast throw
        // ClassCastException.
        this.mLoadingContent = ((BitmapDrawable)loadingDrawable).getBitmap();
        this.mContentWidth = width;
        this.mContentHeight = height;
    }

    public void setmOffsetY(float mOffsetY) {
        this.mOffsetY = mOffsetY;
    }

    public void setmTotalMovement(float mTotalMovement) {
        this.mTotalMovement = mTotalMovement;
    }

    public void setmTotalTime(int mTotalTime) {
        this.mTotalTime = mTotalTime;
    }
    public void setmTotalWidth(int mTotalWidth) {
        this.mTotalWidth = mTotalWidth;
    }

    public void setmmIntervalTime(int mIntervalTime) {
        this.mIntervalTime = mIntervalTime;
    }

    private static class MyTimerTask extends TimerTask {

        /**
         * The weak reference keeps a scheduled task from holding a detached view in memory.
         */
        private WeakReference<AIRecognizeLoadingView> mLoadingViewWeakReference;

        protected MyTimerTask(AIRecognizeLoadingView loadingView) {
            mLoadingViewWeakReference = new WeakReference<>(loadingView);
        }

        @Override
        public void run() {
            AIRecognizeLoadingView loadingView = mLoadingViewWeakReference.get();
            if (loadingView !=  null) {
                loadingView.setAlpahAndTranslate();
                // This runs on the Timer thread, which is why the redraw is requested with
                // postInvalidate.
                loadingView.postInvalidate();
            }
        }
    }
    public void startLoading(){
        isAnimation=true;
        mMatrix = new Matrix();
        // The centering uses integer division; for example, a total of 300 and a content width of
        // 101 give an offset of 99.
        mOffsetX = (mTotalWidth-mContentWidth)/2;
        if(mLoadingContent != null) {
            // The scale maps the bitmap's pixel width onto mContentWidth, and the same factor
            // applies to the height; for example, a 200px bitmap at width 100 gives 0.5.
            mScale = (float) mContentWidth/mLoadingContent.getWidth();
        }
        mAlpha = 0;
        frame = 0;
        // The timer is reused, so each startLoading call without a stop in between schedules one
        // more task on it.
        if(mTimer == null){
            mTimer = new Timer();
        }
        mTimer.schedule(new MyTimerTask(this), 0, mIntervalTime);
    }

    public void stopAnimation() {
        isAnimation=false;
        if (mTimer != null) {
            // A cancelled Timer cannot take new tasks, so it is set to null and the next
            // startLoading creates a new one.
            mTimer.cancel();
            mTimer.purge();
            mTimer= null;
        }
    }
}
