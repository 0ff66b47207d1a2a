/*
 * Alternates its first two children on a repeating Handler tick. start schedules the first tick
 * after intervalTime ms. Each tick, while mode is MODE_ALTERNATE and there are at least two
 * children, hides the more visible child, shows the other, and schedules the next tick. stop and
 * release cancel the pending tick. Only children 0 and 1 ever take part.
 */
package com.norlelor.video.player.ui.ad;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

public class AlternatelView extends FrameLayout {
    public static final int MODE_NORMAL = 0;
    public static final int MODE_ALTERNATE = 1;
    /**
     * Animation length in milliseconds; intervalTime below is the delay between swaps.
     */
    private int duration = 500;
    private int intervalTime = 3000;
    private int mode = 0;
    /**
     * Built without a Looper argument, so it runs on the looper of the thread that creates the
     * view; message what 0 is the only one used.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the mode changes or children drop below two, the chain ends without rescheduling,
            // and start must be called again.
            if (mode == MODE_ALTERNATE && getChildCount() > 1) {
                alternate();
                sendEmptyMessageDelayed(0, intervalTime);
            }
        }
    };

    public AlternatelView(Context context) {
        super(context);
    }

    public AlternatelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlternatelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Clearing first keeps a repeated start from running two tick chains at once.
     */
    public void start() {
        if (getChildCount() > 1) {
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, intervalTime);
        }
    }

    public void stop() {
        handler.removeMessages(0);
    }

    public void release() {
        handler.removeMessages(0);
    }

    private void alternate() {
        if (getChildCount() > 1) {
            // The child with higher or equal alpha counts as visible; in a tie, such as both at
            // 1.0 initially, child 0 hides and child 1 shows.
            if (getChildAt(0).getAlpha() >= getChildAt(1).getAlpha()) {
                hideView(getChildAt(0));
                showView(getChildAt(1));
            } else {
                hideView(getChildAt(1));
                showView(getChildAt(0));
            }
        }
    }

    private void hideView(View target) {
        // Slides up by its own height while fading out.
        ObjectAnimator oa = ObjectAnimator.ofFloat(target, "translationY", 0f, -target.getHeight());//平移
        oa.setDuration(duration);
        oa.setInterpolator(new AccelerateDecelerateInterpolator());
        oa.start();
        ObjectAnimator oaAlpha = ObjectAnimator.ofFloat(target, "alpha", 1f, 0f);//透明度
        oaAlpha.setDuration(duration);
        oaAlpha.setInterpolator(new AccelerateDecelerateInterpolator());
        oaAlpha.start();
    }

    private void showView(View target) {
        // Starts one height below its rest position and rises while fading in.
        ObjectAnimator oa = ObjectAnimator.ofFloat(target, "translationY", target.getHeight(), 0f);//平移
        oa.setDuration(duration);
        oa.setInterpolator(new AccelerateDecelerateInterpolator());
        oa.start();
        ObjectAnimator oaAlpha = ObjectAnimator.ofFloat(target, "alpha", 0f, 1f);//透明度
        oaAlpha.setDuration(duration);
        oaAlpha.setInterpolator(new AccelerateDecelerateInterpolator());
        oaAlpha.start();
    }
}
