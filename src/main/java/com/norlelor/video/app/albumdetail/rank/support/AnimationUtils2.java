package com.norlelor.video.app.albumdetail.rank.support;

import android.animation.Animator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

public class AnimationUtils2
{
  /**
   * A null view does nothing. Any running animation is cancelled first, so a new fade replaces it
   * rather than racing it.
   */
  public static void animateFade(View view, int duration, boolean fadeIn, Animator.AnimatorListener listener)
  {
    if (view != null)
    {
      view.animate().cancel();
      if (fadeIn) {
        crossFade(view, null, duration, 0, listener, null);
      } else {
        crossFade(null, view, 0, duration, null, listener);
      }
    }
  }
  
  public static void crossFade(View fadeInView, View fadeOutView, int fadeInDuration, int fadeOutDuration, Animator.AnimatorListener fadeInListener, Animator.AnimatorListener fadeOutListener)
  {
    if (fadeInView != null)
    {
      // A visible view keeps its current alpha, so a fade cut off partway resumes from where it
      // stopped; a hidden view starts from 0. The view is made VISIBLE (0) so the fade can be seen.
      fadeInView.setAlpha(fadeInView.getVisibility() == View.VISIBLE ? fadeInView.getAlpha() : 0.0F);
      fadeInView.setVisibility(View.VISIBLE);
      fadeInView.animate().alpha(1.0F).setDuration(fadeInDuration).setInterpolator(new DecelerateInterpolator()).setListener(fadeInListener).start();
    }
    if (fadeOutView != null) {
      // A faded-out view stays visible at alpha 0. Any change to its visibility is left to
      // fadeOutListener.
      fadeOutView.animate().alpha(0.0F).setDuration(fadeOutDuration).setInterpolator(new AccelerateInterpolator()).setListener(fadeOutListener).start();
    }
  }
  
  public static void fadeIn(View view, int duration)
  {
    animateFade(view, duration, true, null);
  }
  
  public static void fadeOut(View view, int duration)
  {
    animateFade(view, duration, false, null);
  }
}
