/*
 * Alternates the first two children of a FrameLayout on a timer. While mode is MODE_ALTERNATE, a
 * main-looper Handler swaps them every intervalTime ms: the showing child slides up and fades out
 * while the other rises from below and fades in. start() arms the first message, and each handled
 * message arms the next. stop() or release() breaks that chain, and so does setting MODE_NORMAL,
 * at the next tick. Children after the second are never animated.
 */
package com.norlelor.video.share.player.ui.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

public class AlternatelView
  extends FrameLayout
{
  public static final int MODE_ALTERNATE = 1;
  public static final int MODE_NORMAL = 0;
  /**
   * The delay in ms between swaps, read each time a message is sent, so a change applies from the
   * next tick.
   */
  private int intervalTime = 3000;
  private int duration = 500;
  private int mode = 0;
  private Handler handler = new Handler(Looper.getMainLooper())
  {
    public void handleMessage(Message paramAnonymousMessage)
    {
      super.handleMessage(paramAnonymousMessage);
      // Mode and child count are checked on every tick, so turning the mode off or dropping to one
      // child stops the re-arming without a stop() call.
      if ((mode == 1) && (getChildCount() > 1))
      {
        swapViews();
        sendEmptyMessageDelayed(0, intervalTime);
      }
    }
  };
  
  public AlternatelView(Context paramContext)
  {
    super(paramContext);
  }
  
  public AlternatelView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }
  
  public AlternatelView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
  }
  
  private void animateIn(View paramView)
  {
    // Integer division: a 41 px view starts 20 px below its rest place and rises to 0 over
    // duration ms while fading in.
    Object localObject = ObjectAnimator.ofFloat(paramView, "translationY", new float[] { paramView.getHeight() / 2, 0.0F });
    ((ObjectAnimator)localObject).setDuration(duration);
    ((ObjectAnimator)localObject).setInterpolator(new AccelerateDecelerateInterpolator());
    ((ObjectAnimator)localObject).start();
    localObject = ObjectAnimator.ofFloat(paramView, "alpha", new float[] { 0.0F, 1.0F });
    ((ObjectAnimator)localObject).setDuration(duration);
    ((ObjectAnimator)localObject).setInterpolator(new AccelerateDecelerateInterpolator());
    ((ObjectAnimator)localObject).start();
  }
  
  private void animateOut(View paramView)
  {
    // The leaving view moves up by its full height as it fades to transparent.
    Object localObject = ObjectAnimator.ofFloat(paramView, "translationY", new float[] { 0.0F, -paramView.getHeight() });
    ((ObjectAnimator)localObject).setDuration(duration);
    ((ObjectAnimator)localObject).setInterpolator(new AccelerateDecelerateInterpolator());
    ((ObjectAnimator)localObject).start();
    localObject = ObjectAnimator.ofFloat(paramView, "alpha", new float[] { 1.0F, 0.0F });
    ((ObjectAnimator)localObject).setDuration(duration);
    ((ObjectAnimator)localObject).setInterpolator(new AccelerateDecelerateInterpolator());
    ((ObjectAnimator)localObject).start();
  }
  
  private void swapViews()
  {
    if (getChildCount() > 1) {
      // Alpha decides which child is showing. With alphas 1 and 0 after reset(), child 0 leaves
      // and child 1 enters, and the next tick flips the order. On a tie, child 0 goes out.
      if (getChildAt(0).getAlpha() >= getChildAt(1).getAlpha())
      {
        animateOut(getChildAt(0));
        animateIn(getChildAt(1));
      }
      else
      {
        animateOut(getChildAt(1));
        animateIn(getChildAt(0));
      }
    }
  }
  
  public void release()
  {
    handler.removeMessages(0);
  }
  
  public void reset()
  {
    // Expects at least two children, and makes child 0 the visible one.
    getChildAt(0).setAlpha(1.0F);
    getChildAt(1).setAlpha(0.0F);
    getChildAt(0).setTranslationY(0.0F);
    getChildAt(1).setTranslationY(0.0F);
  }
  
  public void setDuration(int paramInt)
  {
    duration = paramInt;
  }
  
  public void setIntervalTime(int paramInt)
  {
    intervalTime = paramInt;
  }
  
  public void setMode(int paramInt)
  {
    mode = paramInt;
  }
  
  public void start()
  {
    if (getChildCount() > 1)
    {
      // Clearing first keeps repeated start() calls from running two timers at once.
      handler.removeMessages(0);
      handler.sendEmptyMessageDelayed(0, intervalTime);
    }
  }
  
  public void stop()
  {
    handler.removeMessages(0);
  }
}
