/*
 * Gathers animators into one AnimatorSet that plays them all together, and tracks whether that set
 * has finished. The expected order is prepareAnim, then one or more addAnimation calls, then
 * startAnimation. The builder field doubles as the "set is open" marker: the set's end and cancel
 * callbacks, and reset, all clear it, so the next addAnimation starts a fresh set.
 */
package com.norlelor.video.widget.waterfall.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;

import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.waterfall.IWaterFallAnimListener;

public class AnimHelper
{
    /**
     * Each set is created by the first addAnimation after builder is cleared; reset cancels it but
     * keeps the reference.
     */
    private AnimatorSet animatorSet;
    
    private AnimatorSet.Builder builder;
    
    /**
     * Stays false from prepareAnim until the set ends or is cancelled, reset is called, or
     * startAnimation finds nothing queued.
     */
    private volatile boolean isFinish = true;
    
    private IWaterFallAnimListener animListener;
    
    public AnimHelper()
    {
        
    }
    
    /**
     * The first animator becomes the play() root of a new set, and later ones are attached with
     * with(), so all of them start at the same moment.
     */
    public void addAnimation(Animator animator)
    {
        if (builder == null)
        {
            animatorSet = new AnimatorSet();
            builder = animatorSet.play(animator);
        }
        else
        {
            builder.with(animator);
        }
    }
    
    public boolean isFinish()
    {
        return isFinish;
    }
    
    public void prepareAnim()
    {
        isFinish = false;
    }
    
    public void reset()
    {
        if (animatorSet != null)
        {
            animatorSet.cancel();
        }
        builder = null;
        isFinish = true;
    }

    public void setAnimListener(IWaterFallAnimListener animListener)
    {
        this.animListener = animListener;
    }
    
    /**
     * Because reset clears builder, calling this after reset without adding animators takes the
     * else branch.
     */
    public void startAnimation()
    {
        if (animatorSet != null && builder != null)
        {
            // A new AnimatorSet has no listeners, so each set gets exactly one listener on its
            // first start.
            if (ListUtils.isEmpty(animatorSet.getListeners()))
            {
                animatorSet.addListener(new Animator.AnimatorListener()
                {
                    
                    @Override
                    public void onAnimationStart(Animator animation)
                    {
                        if (animListener != null)
                        {
                            animListener.animStart();
                        }
                    }
                    
                    @Override
                    public void onAnimationRepeat(Animator animation)
                    {
                        
                    }
                    
                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        if (animListener != null)
                        {
                            animListener.animEnd();
                        }
                        isFinish = true;
                        builder = null;
                    }
                    
                    @Override
                    public void onAnimationCancel(Animator animation)
                    {
                        isFinish = true;
                        builder = null;
                    }
                });
            }
            
            // The set's duration is applied to every child animator, so 150 ms overrides any
            // per-animator duration.
            animatorSet.setDuration(150L);
            animatorSet.start();
        }
        else
        {
            // With nothing queued, animEnd fires at once without a matching animStart, so waiting
            // listeners are still released.
            isFinish = true;
            if (animListener != null)
            {
                animListener.animEnd();
            }
        }
    }
}
