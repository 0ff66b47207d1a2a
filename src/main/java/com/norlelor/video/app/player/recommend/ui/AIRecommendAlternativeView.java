/*
 * A FrameLayout that, in alternate mode, swaps its first two children on a timer: the showing one
 * slides up and fades out while the other slides up from below and fades in. start posts the first
 * delayed message, the handler swaps and reposts while mode is 1 and at least two children exist,
 * and stop removes every pending message. Children should be added and the mode set before start,
 * because start only schedules when there is more than one child.
 */
package com.norlelor.video.app.player.recommend.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import com.norlelor.video.widget.util.LogUtils;

public class AIRecommendAlternativeView extends FrameLayout {
    public static final int MODE_ALTERNATE = 1;
    public static final int MODE_NORMAL = 0;
    /**
     * Milliseconds between swaps; duration is the length of each slide and fade.
     */
    private int intervalTime = 3000;
    private int duration = 500;
    private int mode = 0;
    /**
     * Starts true so the first start call schedules. It keeps repeated start or stop calls from
     * stacking or dropping messages twice.
     */
    private boolean stopped = true;
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // If mode went back to normal or fewer than two children remain, the loop ends here by
            // not reposting. start will not restart it, because stopped is still false.
            if (AIRecommendAlternativeView.this.mode == 1 && AIRecommendAlternativeView.this.getChildCount() > 1) {
                AIRecommendAlternativeView.this.swapViews();
                sendEmptyMessageDelayed(0, AIRecommendAlternativeView.this.intervalTime);
            }
        }
    };

    public AIRecommendAlternativeView(Context context) {
        super(context);
    }

    private void animateIn(View view) {
        // Slides up from one view height below. For example, a 40px tall view moves from
        // translationY 40 to 0 while alpha goes from 0 to 1 over the same duration.
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0.0f);
        ofFloat.setDuration(this.duration);
        ofFloat.setInterpolator(new AccelerateDecelerateInterpolator());
        ofFloat.start();
        ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
        ofFloat2.setDuration(this.duration);
        ofFloat2.setInterpolator(new AccelerateDecelerateInterpolator());
        ofFloat2.start();
    }

    private void animateOut(View view) {
        // The mirror of animateIn: the view moves up by its own height while fading out.
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(view, "translationY", 0.0f, -view.getHeight());
        ofFloat.setDuration(this.duration);
        ofFloat.setInterpolator(new AccelerateDecelerateInterpolator());
        ofFloat.start();
        ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
        ofFloat2.setDuration(this.duration);
        ofFloat2.setInterpolator(new AccelerateDecelerateInterpolator());
        ofFloat2.start();
    }

    private void swapViews() {
        if (getChildCount() > 1) {
            // The child with the higher alpha counts as the one showing, and on a tie child 0 goes
            // out. Only children 0 and 1 ever take part.
            if (getChildAt(0).getAlpha() >= getChildAt(1).getAlpha()) {
                animateOut(getChildAt(0));
                animateIn(getChildAt(1));
                return;
            }
            animateOut(getChildAt(1));
            animateIn(getChildAt(0));
        }
    }

    public void setDuration(int i) {
        this.duration = i;
    }

    public void setIntervalTime(int i) {
        this.intervalTime = i;
    }

    public void setMode(int i) {
        this.mode = i;
    }

    public void start() {
        if (this.stopped) {
            LogUtils.d("Ui/AlternatelView", "start.");
            if (getChildCount() > 1) {
                // With one child or none, nothing is posted, yet stopped still turns false.
                this.handler.sendEmptyMessageDelayed(0, this.intervalTime);
            }
            this.stopped = false;
        }
    }

    public void stop() {
        if (!this.stopped) {
            LogUtils.d("Ui/AlternatelView", "stop.");
            this.stopped = true;
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    public AIRecommendAlternativeView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public AIRecommendAlternativeView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }
}
