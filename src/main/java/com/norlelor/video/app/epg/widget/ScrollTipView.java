/*
 * Frame layout that periodically swaps its first two children with a slide-and-fade transition.
 * start() queues the first message on a main-thread handler. In alternate mode, each handled
 * message animates one swap and queues the next one after intervalTime. The loop runs until stop()
 * clears the queue, or until the mode or the child count no longer allow it.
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

public class ScrollTipView extends FrameLayout {
  public static final int MODE_NORMAL = 0;
  public static final int MODE_ALTERNATE = 1;
  /**
   * True until start() runs and again after stop(). start() clears it even when fewer than two
   * children meant nothing was queued, so a later start() does nothing until stop().
   */
  private boolean started = true;
  private int intervalTime = 3000;
  private int duration = 500;
  private int mode = MODE_NORMAL;
  private Handler handler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // Mode and child count are rechecked on every message, so setMode(MODE_NORMAL) ends the loop
      // at the next tick.
      if (mode == MODE_ALTERNATE && getChildCount() > 1) {
        switchChild();
        // The next swap is timed from the start of this one: with the defaults, a 500 ms
        // transition is followed by 2500 ms at rest.
        sendEmptyMessageDelayed(0, intervalTime);
      }
    }

  };

  public ScrollTipView(Context context) {
    super(context);
  }

  public ScrollTipView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  
  public ScrollTipView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }
  
  private void switchChild() {
    if (getChildCount() > 1) {
    	// The more opaque child is treated as the visible one and leaves. On a tie, such as both
    	// children at alpha 1 initially, child 0 leaves and child 1 enters.
    	if (getChildAt(0).getAlpha() >= getChildAt(1).getAlpha()) {
    		slideOut(getChildAt(0));
	        slideIn(getChildAt(1));
    	} else {
    		slideOut(getChildAt(1));
	        slideIn(getChildAt(0));    		
    	}
    }
  }
  

  /**
   * Moves the child up by its own height while fading it from 1 to 0, with both animations running
   * together for duration ms.
   */
  private void slideOut(View child) {
	// 拉出
    ObjectAnimator animator = ObjectAnimator.ofFloat(child, "translationY", 0, - child.getHeight());
    animator.setDuration(duration);
    animator.setInterpolator(new AccelerateDecelerateInterpolator());
    animator.start();
    
    // 淡出
    ObjectAnimator animator1 = ObjectAnimator.ofFloat(child, "alpha", 1.0f, 0.0f);
    animator1.setDuration(duration);
    animator1.setInterpolator(new AccelerateDecelerateInterpolator());
    animator1.start();
  }

  /**
   * Mirror of slideOut: the child starts one height below and transparent, and ends in place at
   * full opacity.
   */
  private void slideIn(View child) {
	// 拉进
    ObjectAnimator animator = ObjectAnimator.ofFloat(child, "translationY", child.getHeight(), 0);
    animator.setDuration(duration);
    animator.setInterpolator(new AccelerateDecelerateInterpolator());
    animator.start();
    
    // 淡入
    ObjectAnimator animator1 = ObjectAnimator.ofFloat(child, "alpha", 0.0f, 1.0f);
    animator1.setDuration(duration);
    animator1.setInterpolator(new AccelerateDecelerateInterpolator());
    animator1.start();
  }
  
  /**
   * Takes effect when the next swap builds its animators.
   */
  public void setDuration(int duration) {
    this.duration = duration;
  }

  public void setIntervalTime(int intervalTime) {
    this.intervalTime = intervalTime;
  }

  public void setMode(int mode) {
    this.mode = mode;
  }

  public void start() {
    if (started) {
      LogUtils.d("Ui/AlternatelView", "start.");
      if (getChildCount() > 1) {
        handler.sendEmptyMessageDelayed(0, intervalTime);
      }
        started = false;
    }
  }

  public void stop() {
    if (!started) {
      LogUtils.d("Ui/AlternatelView", "stop.");
      started = true;
    }
    // Pending messages are cleared even if start() never ran.
    handler.removeCallbacksAndMessages(null);
  }
}
