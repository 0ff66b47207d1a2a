/*
 * Cycles two stacked child views: a main-looper handler fires every intervalTime milliseconds and,
 * while alternate mode is set and there are at least two children, swaps which of the first two
 * children shows by sliding one up and out while the other slides up from below. start() queues
 * the first message and stop() clears the queue, and the stopped flag keeps repeated calls to
 * either from queuing or logging twice. Duration, interval and mode are read each time a message
 * or animation runs, so changing them mid-cycle takes effect on the next swap.
 */
package com.norlelor.video.app.epg.widget;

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

public class AlternatelView extends FrameLayout {
    public static final int MODE_ALTERNATE = 1;
    public static final int MODE_NORMAL = 0;
    private boolean stopped = true;
    private int intervalTime = 3000;
    private int duration = 500;
    private int mode = 0;
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The handler re-posts itself only from here, so switching to normal mode or dropping
            // below two children ends the loop after the pending message, and start() will not
            // restart it until stop() has been called.
            if (mode == MODE_ALTERNATE && getChildCount() > 1){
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

    public AlternatelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void alternate(){
        if (getChildCount() > 1){
            // The child with the higher alpha is taken as the one showing; a tie, such as both at
            // the default 1.0, fades out child 0. Children past index 1 are never animated.
            if (getChildAt(0).getAlpha() >= getChildAt(1).getAlpha()){
                fadeOut(getChildAt(0));
                fadeIn(getChildAt(1));
            }else{
                fadeOut(getChildAt(1));
                fadeIn(getChildAt(0));
            }
        }
    }

    private void fadeOut(View view){
        // Slides up by its own height while fading to transparent; both animators run together for
        // duration milliseconds.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(view, "translationY", 0, -view.getHeight());
        anim1.setDuration(duration);
        anim1.setInterpolator(new AccelerateDecelerateInterpolator());
        anim1.start();
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
        anim2.setDuration(duration);
        anim2.setInterpolator(new AccelerateDecelerateInterpolator());
        anim2.start();
    }

    private void fadeIn(View view){
        // Starts one height below its resting place and rises to it while becoming opaque, so it
        // enters as the other child leaves upward.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0);
        anim1.setDuration(duration);
        anim1.setInterpolator(new AccelerateDecelerateInterpolator());
        anim1.start();
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
        anim2.setDuration(duration);
        anim2.setInterpolator(new AccelerateDecelerateInterpolator());
        anim2.start();
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setIntervalTime(int intervalTime){
        this.intervalTime = intervalTime;
    }

    public void setMode(int mode){
        this.mode = mode;
    }

    public void start(){
        if (stopped){
            LogUtils.d("Ui/AlternatelView", "start.");
            // Only the child count at this moment decides whether the first message is queued; the
            // view is marked started either way.
            if (getChildCount() > 1){
                handler.sendEmptyMessageDelayed(0, intervalTime);
            }
            stopped = false;
        }
    }

    public void stop(){
        if (!stopped){
            LogUtils.d("Ui/AlternatelView", "stop.");
            stopped = true;
            // Clearing all messages also drops a swap queued by handleMessage; animations already
            // running are left to finish.
            handler.removeCallbacksAndMessages(null);
        }
    }

}
