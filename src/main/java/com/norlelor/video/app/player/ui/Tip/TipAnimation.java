/*
 * Plays tip-view animations: a flip that swaps two views by rotating around the X axis, a slide in
 * from below and a slide out downward. flipWithCallback and slideIn report their end through an
 * AnimationEndListener with a result code. slideOut reports through the TipCallback given to
 * setListener, which stays null until set.
 */
package com.norlelor.video.app.player.ui.Tip;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TipAnimation
{
  /**
   * Used only at the end of slideOut; the flip and slide-in use their own listener parameter.
   */
  private TipCallback listener;

  public void flip(View paramView1, View paramView2, int paramInt)
  {
    flipWithCallback(paramView1, paramView2, paramInt, null);
  }

  public void flipWithCallback(final View paramView1, final View paramView2, final int paramInt, final AnimationEndListener paramAnimationEndListener)
  {
    // First half: the outgoing view turns from flat to edge-on, 0 to 90 degrees, over paramInt
    // milliseconds. Each half takes the full duration, so a flip of 300 lasts about 600 ms.
    Object localObject = ObjectAnimator.ofFloat(paramView2, "rotationX", new float[] { 0.0F, 90.0F });
    ((ObjectAnimator)localObject).setInterpolator(new LinearInterpolator());
    ((ObjectAnimator)localObject).setDuration(paramInt).start();
    ((ObjectAnimator)localObject).addListener(new AnimatorListenerAdapter()
    {
      public void onAnimationEnd(Animator paramAnimator)
      {
        paramView2.setVisibility(View.GONE);
        // With a zero duration the incoming view keeps its current visibility, though its rotation
        // still runs.
        if (paramInt > 0)
          paramView1.setVisibility(View.VISIBLE);
        paramAnimator = ObjectAnimator.ofFloat(paramView1, "rotationX", new float[] { -90.0F, 0.0F });
        paramAnimator.setInterpolator(new LinearInterpolator());
        paramAnimator.setDuration(paramInt).start();
        paramAnimator.addListener(new AnimatorListenerAdapter()
        {
          public void onAnimationEnd(Animator paramAnimator)
          {
            if (paramAnimationEndListener != null)
              paramAnimationEndListener.onResult(1);
          }
        });
      }
    });
  }

  public void setListener(TipCallback paramTipCallback)
  {
    this.listener = paramTipCallback;
  }

  public void slideIn(View paramView, int paramInt, final AnimationEndListener paramAnimationEndListener)
  {
    // Starts 100.1 pixels below its resting place and moves up to it; the deltas are pixels
    // relative to the view.
    Animation localAnimation = new TranslateAnimation(0.0F, 0.0F, 100.1F, 0.0F);
    localAnimation.setDuration(paramInt);
    paramView.startAnimation(localAnimation);
    localAnimation.start();
    localAnimation.setAnimationListener(new Animation.AnimationListener()
    {
      public void onAnimationEnd(Animation paramAnimation)
      {
        if (paramAnimationEndListener != null)
          paramAnimationEndListener.onResult(2);
      }

      public void onAnimationRepeat(Animation paramAnimation)
      {
      }

      public void onAnimationStart(Animation paramAnimation)
      {
      }
    });
  }

  public void slideOut(View paramView, int paramInt)
  {
    // Moves the view 100 pixels down. Without fillAfter, the view is drawn at its resting place
    // again once this ends, unless the callback hides it.
    Animation localAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, 100.0F);
    localAnimation.setDuration(paramInt);
    paramView.startAnimation(localAnimation);
    localAnimation.start();
    localAnimation.setAnimationListener(new Animation.AnimationListener()
    {
      public void onAnimationEnd(Animation paramAnimation)
      {
        if (TipAnimation.this.listener != null)
          TipAnimation.this.listener.execute();
      }

      public void onAnimationRepeat(Animation paramAnimation)
      {
      }

      public void onAnimationStart(Animation paramAnimation)
      {
      }
    });
  }

  /**
   * Receives 1 when flipWithCallback ends and 2 when slideIn ends.
   */
  static abstract interface AnimationEndListener
  {
    public abstract void onResult(int paramInt);
  }

  /**
   * Source-only marker with no values, not kept at runtime.
   */
  @Retention(RetentionPolicy.SOURCE)
  public static abstract @interface TipAnimationType
  {
  }
}
