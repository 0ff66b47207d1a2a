/*
 * Runs a step-by-step fade slideshow on a single view, using two runnables posted to a main-thread
 * Handler. mStepRunnable advances mStep and skips steps that have no item, retrying after
 * getStepDelay until isLastItem ends the sequence. Otherwise it shows the item, fades it in and
 * schedules mFadeOutRunnable. mFadeOutRunnable fades the view out, then either hands control to
 * onSequenceEnd when another item follows or reposts mStepRunnable. Subclasses supply the items,
 * durations and hooks. reset clears the counters but does not remove runnables that are already
 * posted.
 */
package com.norlelor.video.app.screensaver;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;

abstract class FadeAnimation {
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Index of the next step to run. It grows each time mStepRunnable fires, including for steps
     * that had no item.
     */
    protected int mStep = 0;

    /**
     * Count of items actually shown, which is not the step index; it is what hasNextItem and
     * onFadeOutStarted receive.
     */
    protected int mShowCount = 0;

    public void reset() {
        mShowCount = 0;
        mStep = 0;
    }

    protected Runnable mFadeOutRunnable = new Runnable() {
        @Override
        public void run() {
            onFadeOutPrepare();

            final AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
            fadeOutAnimation.setDuration(getFadeOutDuration());

            // When another item follows, the listener passes control to onSequenceEnd after the
            // fade ends; otherwise this runnable schedules the next step itself below.
            final boolean hasNextItem = hasNextItem(mShowCount);

            if ( hasNextItem ) {
                fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        onSequenceEnd();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }

            getTargetView().startAnimation(fadeOutAnimation);

            if (!hasNextItem){
                // The delay equals the fade-out duration, so with the default 2000 ms the next
                // step starts just as the view reaches full transparency.
                mHandler.postDelayed(mStepRunnable, getFadeOutDuration());
            }

            onFadeOutStarted(mShowCount);
        }
    };

    protected Runnable mStepRunnable = new Runnable() {
        @Override
        public void run() {
            // Post-increment: with mStep at 3, step 3 runs and mStep becomes 4, so a skipped step
            // is never tried again.
            final int step = mStep++;

            if ( !hasItem(step) ) {
                if (isLastItem(step)) {
                    onSequenceFinished();
                } else {
                    // With the default 1 ms delay, empty steps are walked through almost at once
                    // until an item or the last step is reached.
                    mHandler.postDelayed(mStepRunnable, getStepDelay());
                }
                return;
            }

            mShowCount++;

            showItem(step);

            AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
            fadeInAnimation.setDuration(getFadeInDuration());
            getTargetView().startAnimation(fadeInAnimation);

            onFadeInStarted(step);

            // The fade-out begins getItemDuration(step) ms after the fade-in starts, so the
            // fade-in time is counted inside that duration.
            mHandler.postDelayed(mFadeOutRunnable, getItemDuration(step));
        }
    };

    protected abstract boolean hasItem(int step) ;

    protected abstract void showItem(int step) ;

    protected abstract int getItemDuration(int step) ;

    protected abstract boolean isLastItem(int step) ;

    protected abstract boolean hasNextItem(int showCount) ;

    protected void onFadeOutPrepare() {
    }

    protected void onFadeInStarted(int step){
    }

    protected void onFadeOutStarted(int showCount){
    }

    protected abstract void onSequenceFinished() ;

    protected abstract void onSequenceEnd() ;

    protected abstract View getTargetView() ;

    protected int getFadeInDuration() {
        return 2000;
    }

    protected int getStepDelay() {
        return 1;
    }

    protected int getFadeOutDuration(){
        return 2000;
    }

    /**
     * Returns "home" only when the current activity's local class name contains HomeActivity, and
     * "other" when there is no activity or it is any other class.
     */
    protected String getPageTag() {
        LogUtils.d("FadeAnim", "getRfr, current activity name: ", AppRuntimeEnv.get().getActivity() != null ? AppRuntimeEnv.get().getActivity().getLocalClassName() : "null");
        return AppRuntimeEnv.get().getActivity() != null && AppRuntimeEnv.get().getActivity().getLocalClassName().contains("HomeActivity") ? "home" : "other";
    }
}
