/*
 * Swaps between its first two children on a repeating timer when in alternate mode. The child
 * being shown slides up and fades out while the other slides up into place and fades in. start
 * posts a delayed message to a Handler on the main looper, and each message does one swap and
 * posts the next. The cycle runs until stop removes every pending message. isStart guards start
 * and stop so that repeated calls do not queue more than one cycle.
 */
package com.norlelor.video.widget.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

public class AlternateTextView extends FrameLayout {

    private static final int ALTERNATE = 0;

    public static final int MODE_NORMAL = 0;
    public static final int MODE_ALTERNATE = 1;
    private static final int DEFAULT_DURATION = 500;
    private static final int DEFAULT_TIME = 3000;

    private boolean isStart = true;
    private int mIntervalTime = DEFAULT_TIME;
    private int mDuration = DEFAULT_DURATION;
    private int mMode = MODE_NORMAL;

    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The mode and child count are checked on each tick, so switching to MODE_NORMAL or
            // dropping below two children ends the cycle without posting another message.
            if (mMode == MODE_ALTERNATE) {
                if (getChildCount() > 1) {
                    alternatel();
                    sendEmptyMessageDelayed(ALTERNATE, mIntervalTime);
                }
            }
        }
    };

    public AlternateTextView(Context context) {
        super(context);
    }

    public AlternateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlternateTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void alternatel() {
        if (getChildCount() > 1) {
            // The child with the higher alpha counts as the one showing; on a tie, such as both at
            // 1, child 0 hides and child 1 shows.
            if (getChildAt(0).getAlpha() >= getChildAt(1).getAlpha()) {
                hide(getChildAt(0));
                show(getChildAt(1));
            } else {
                hide(getChildAt(1));
                show(getChildAt(0));
            }
        }
    }

    private void hide(View view) {
        ObjectAnimator transitionAnim = ObjectAnimator
                .ofFloat(view, "translationY", 0.f, -view.getHeight());
        transitionAnim.setDuration(mDuration);
        transitionAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        transitionAnim.start();
        ObjectAnimator alphaAnim = ObjectAnimator
                .ofFloat(view, "alpha", 1, 0);
        alphaAnim.setDuration(mDuration);
        alphaAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        alphaAnim.start();
    }

    private void reset() {
        getChildAt(0).setAlpha(0);
        getChildAt(1).setAlpha(1);
        getChildAt(0).setTranslationY(0);
        getChildAt(1).setTranslationY(0);
    }

    private void show(View view) {
        ObjectAnimator transitionAnim = ObjectAnimator
                .ofFloat(view, "translationY", view.getHeight(), 0.f);
        transitionAnim.setDuration(mDuration);
        transitionAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        transitionAnim.start();
        ObjectAnimator alphaAnim = ObjectAnimator
                .ofFloat(view, "alpha", 0, 1);
        alphaAnim.setDuration(mDuration);
        alphaAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        alphaAnim.start();
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public void setIntervalTime(int intervalTime) {
        mIntervalTime = intervalTime;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void start() {
        // isStart is true while no cycle is running; with fewer than two children nothing is
        // posted, but the flag still clears, so later start calls do nothing until stop.
        if (isStart) {
            if (getChildCount() > 1) {
                mHandler.sendEmptyMessageDelayed(ALTERNATE, mIntervalTime);
            }
            isStart = false;
        }
    }

    public void stop() {
        if (!isStart) {
            isStart = true;
            // A null token removes every message and callback on this handler, including a swap
            // that is waiting.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

}
