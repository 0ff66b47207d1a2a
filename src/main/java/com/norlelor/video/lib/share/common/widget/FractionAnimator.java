/*
 * ValueAnimator that listens to itself and passes each frame's animated fraction, not the animated
 * float value, to the registered FractionCallbacks. Callbacks are one-shot: the list is cleared
 * when the fraction reaches 1 or on cancel, so they must be added again before each run.
 */
package com.norlelor.video.lib.share.common.widget;

import android.animation.ValueAnimator;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This Animator won't be applied on a view or an object. It's only for the calculation of percentage.
 */
public class FractionAnimator extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Copy-on-write, so a callback can add listeners during the update loop without a
     * ConcurrentModificationException.
     */
    private final List<FractionCallback> listeners = new CopyOnWriteArrayList<FractionCallback>();

    public FractionAnimator(float... floatValues) {
        setFloatValues(floatValues);
        addUpdateListener(this);
    }


    public void addFractionListener(FractionCallback listener) {
        listeners.add(listener);
    }

    @Override
    public void cancel() {
        super.cancel();
        if (listeners.size() > 0) {
            listeners.clear();
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float percent = animation.getAnimatedFraction();
        for (FractionCallback listener : listeners) {
            listener.onFractionChanged(percent);
        }
        if (percent >= 1.0) {
            listeners.clear();
        }
    }
}
