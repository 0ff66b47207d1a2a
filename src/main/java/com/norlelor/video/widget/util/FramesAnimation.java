/*
 * Plays a frame-by-frame animation in an ImageView. It reads a typed-array resource of drawable
 * ids and posts a self-rescheduling Runnable on a Handler that swaps in the next frame after each
 * delay. start stops any previous run, re-reads the frames, resets the index and begins ticking;
 * stop halts the loop and drops pending posts. The Handler is created inside start, so it binds to
 * the calling thread's Looper and every frame change runs on that thread.
 */
package com.norlelor.video.widget.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

public class FramesAnimation {
    private static final String TAG = "FramesAnimation";

    private int[] mAnimationFrames;
    private int mDelayMillis;
    private SoftReference<ImageView> mSoftReferenceImageView;
    /**
     * Index of the frame last shown; -1 means none yet, so the first getNext yields index 0.
     */
    private int mCurrentFrames = -1;
    private Handler mHandler;
    private int mFramesResourceID;
    private Context mContext;
    private boolean mIsOneShot = false;
    private FramesSequenceAnimationListener mOnAnimationStoppedListener;
    private boolean mShouldRun;

    /**
     * 把动画数组中的图片引用转成int数组。
     */
    private void getFramesResource() {
        // Each entry's resource id is copied in order; an entry that is not a resource reference
        // gives 0.
        TypedArray mArray = mContext.getResources().obtainTypedArray(
                mFramesResourceID);
        int len = mArray.length();
        mAnimationFrames = new int[len];
        for (int i = 0; i < mAnimationFrames.length; i++) {
            int resId = mArray.getResourceId(i, 0);
            mAnimationFrames[i] = resId;
        }
        mArray.recycle();
    }

    /**
     * With 3 frames this returns indexes 0, 1, 2, 0 in a loop. In one-shot mode it stays on 2 and
     * clears mShouldRun, which ends the loop on the next tick.
     */
    private int getNext() {
        mCurrentFrames++;
        if (mCurrentFrames >= mAnimationFrames.length) {
            if (mIsOneShot) {
                mShouldRun = false;
                mCurrentFrames = mAnimationFrames.length - 1;
            } else {
                mCurrentFrames = 0;
            }
        }
        return mAnimationFrames[mCurrentFrames];
    }

    /**
     * 类初始化
     *
     * @param context              应用程序上下文
     * @param imageView            显示图像的ImageView
     * @param framesResourceID     动画的引用（注意：不是图片的引用。动画的引用）
     * @param delayMillis          每帧切换时间
     */
    private void initData(Context context, ImageView imageView,
                          int framesResourceID, int delayMillis) {
        // On bad parameters nothing is set up, and start returns without posting the runnable.
        if (imageView == null || framesResourceID == 0 || delayMillis == 0) {
            Log.d(TAG, "params error " + imageView + " framesResourceID="
                    + framesResourceID + " duration=" + delayMillis);
        } else {//常规方式初始化
            // The application context is kept rather than the caller's context.
            this.mContext = context.getApplicationContext();
            this.mFramesResourceID = framesResourceID;
            this.mShouldRun = false;
            this.mCurrentFrames = -1;
            this.mDelayMillis = delayMillis;
            this.mSoftReferenceImageView = new SoftReference<>(imageView);
            mHandler = new Handler();
            //从引用中获取所有动画数据
            getFramesResource();
            //加载第一张动画图
            imageView.setImageResource(mAnimationFrames[0]);
        }

    }

    /**
     * Listener notified when the animation stops.
     *
     */
    public interface FramesSequenceAnimationListener {
        void AnimationStarted();

        void AnimationStopped();
    }

    /**
     * 设置动画结束监听器
     */
    public void setFramesSequenceAnimationListener(FramesSequenceAnimationListener listener) {
        mOnAnimationStoppedListener = listener;
    }

    public void setOneShot(boolean isOneShot) {
        mIsOneShot = isOneShot;
    }
    /**
     * 开启帧动画
     *
     * @param context              应用程序的上下信息
     * @param imageView            播放动画信息的View
     * @param framesResourceID     动画数据引用
     * @param delayMillis          每帧切换时间
     */
    public synchronized void start(Context context, ImageView imageView, int framesResourceID, int delayMillis) {

        //先停止一遍
        FramesSequenceAnimationListener listener = mOnAnimationStoppedListener;
        // stop() nulls the listener, so it is saved first and restored afterwards to survive a
        // restart.
        stop();
        mOnAnimationStoppedListener = listener;
        //初始化数据
        initData(context, imageView, framesResourceID, delayMillis);
        // Repeats initData's check, because on bad input initData only logs and sets nothing up.
        if (imageView == null || framesResourceID == 0 || delayMillis == 0) {
            return;
        }
        mShouldRun = true;
        Runnable frameRunnable = new Runnable() {

            @Override
            public void run() {
                ImageView imageView = mSoftReferenceImageView.get();
                // AnimationStopped fires here after a one-shot run has shown its last frame;
                // stop() removes pending posts instead, so stop does not trigger it.
                if (!mShouldRun) {
                    if (mOnAnimationStoppedListener != null) {
                        mOnAnimationStoppedListener.AnimationStopped();
                    }

                    return;
                }
                // Rescheduled before the frame is drawn, so the delay runs from tick to tick.
                // While the view is hidden the ticks go on but the index does not advance.
                mHandler.postDelayed(this, mDelayMillis);

                if (imageView != null && imageView.isShown()) {
                    imageView.setImageResource(getNext());
                }
            }
        };

        mHandler.post(frameRunnable);
    }

    public synchronized void stop() {

        mShouldRun = false;

        // 去掉对context的引用
        mContext = null;
        mOnAnimationStoppedListener = null;

        if (mHandler != null) {
            // Passing null removes every pending Runnable and message on this Handler.
            mHandler.removeCallbacksAndMessages(null);
        }
    }


}
