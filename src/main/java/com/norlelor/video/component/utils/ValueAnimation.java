/*
 * Animates a float from a start value to an end value over a duration and reports each step to an
 * optional listener. All instances share one static Handler on the main looper. start() adds the
 * animation to the handler's list and posts a message. Each message stamps any missing start
 * times, advances every queued animation and posts again while the list is not empty. An animation
 * leaves the list when its time runs out or when cancel() or end() is called.
 */
package com.norlelor.video.component.utils;

import android.animation.TimeInterpolator;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

public class ValueAnimation {
    private static final TimeInterpolator DEFAULT_INTERPOLATOR = new LinearInterpolator();
    /**
     * Built on the main looper, so frame handling and the listener calls made from frames run on
     * the main thread.
     */
    private static AnimationHandler handler = new AnimationHandler(Looper.getMainLooper());
    private float animatedValue;
    private long duration;
    private float endValue;
    private TimeInterpolator interpolator = DEFAULT_INTERPOLATOR;
    private AnimationListener listener = null;
    private boolean running = false;
    private float startValue;
    /**
     * -1 marks an animation that has no start time yet; the handler sets it at the first frame
     * after start().
     */
    private long startTime = -1;

    public static class AnimationHandler extends Handler {
        private List<ValueAnimation> animations = new ArrayList(5);

        public AnimationHandler(Looper looper) {
            super(looper);
        }

        public void enqueue(ValueAnimation animation) {
            // indexOf compares by identity, so starting a running animation again does not add a
            // second entry.
            if (!isQueued(animation)) {
                this.animations.add(animation);
            }
        }

        public void dequeue(ValueAnimation animation) {
            this.animations.remove(animation);
        }

        public boolean isQueued(ValueAnimation animation) {
            return this.animations.indexOf(animation) >= 0;
        }

        @Override
        public void handleMessage(Message msg) {
            long frameTime = System.currentTimeMillis();
            // Walks the list backwards so that an animation removing itself during doFrame does
            // not make the loop skip another one.
            for (int i = this.animations.size() - 1; i >= 0; i--) {
                ValueAnimation anim = this.animations.get(i);
                if (anim != null) {
                    if (anim.getStartTime() < 0) {
                        anim.setStartTime(frameTime);
                    }
                    anim.doFrame(frameTime);
                }
            }
            scheduleFrame();
        }

        public void scheduleFrame() {
            // Skips the post while a frame message is pending, so at most one is queued; frames
            // follow each other as fast as the looper runs them.
            if (this.animations.size() > 0 && !hasMessages(0)) {
                sendEmptyMessage(0);
            }
        }
    }

    public static class AnimationListener {
        public void onAnimationCancel(ValueAnimation animation) {
        }

        public void onAnimationEnd(ValueAnimation animation) {
        }

        public void onAnimationRepeat(ValueAnimation animation) {
        }

        public void onAnimationStart(ValueAnimation animation) {
        }

        public void onAnimationUpdate(float value) {
        }
    }

    public static ValueAnimation ofFloat(float startValue, float endValue) {
        ValueAnimation anim = new ValueAnimation();
        anim.setFloatValues(startValue, endValue);
        return anim;
    }

    protected void finish() {
        this.running = false;
        handler.dequeue(this);
        if (this.listener != null) {
            this.listener.onAnimationEnd(this);
        }
    }

    public void cancel() {
        if (this.listener != null) {
            this.listener.onAnimationCancel(this);
        }
        // Reports onAnimationCancel and then, through finish, onAnimationEnd as well.
        finish();
    }

    public void doFrame(long frameTime) {
        long passed = frameTime - this.startTime;
        // A zero or negative duration ends on the first frame. Ending here sends endValue as a
        // last update before onAnimationEnd, which end() and cancel() do not do.
        if (this.duration <= 0 || passed > this.duration) {
            this.running = false;
            handler.dequeue(this);
            if (this.listener != null) {
                this.listener.onAnimationUpdate(this.endValue);
                this.listener.onAnimationEnd(this);
                return;
            }
            return;
        }
        // Going from 0 to 100 over 500 ms with the linear default, 250 ms in gives 0 + 100 * 0.5 =
        // 50.
        this.animatedValue = this.startValue + ((this.endValue - this.startValue) * this.interpolator.getInterpolation(((float) passed) / ((float) this.duration)));
        if (this.listener != null) {
            this.listener.onAnimationUpdate(this.animatedValue);
        }
        handler.scheduleFrame();
    }

    public void end() {
        finish();
    }

    public float getAnimatedValue() {
        return this.animatedValue;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public boolean isRunning() {
        return this.running;
    }

    public ValueAnimation setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public void setFloatValues(float startValue, float endValue) {
        this.startValue = startValue;
        this.endValue = endValue;
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        if (interpolator != null) {
            this.interpolator = interpolator;
        }
    }

    public void setListener(AnimationListener listener) {
        this.listener = listener;
    }

    public void setStartTime(long time) {
        this.startTime = time;
    }

    public void start() {
        if (this.listener != null) {
            this.listener.onAnimationStart(this);
        }
        this.running = true;
        // Clearing the start time lets a restarted animation be timed again from its next frame.
        this.startTime = -1;
        this.animatedValue = this.startValue;
        handler.enqueue(this);
        handler.scheduleFrame();
    }
}
