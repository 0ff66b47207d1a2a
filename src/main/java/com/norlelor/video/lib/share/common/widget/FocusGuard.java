/*
 * Holds focus on a helper view added to the given parent and, after a set delay, moves focus to a
 * target view. focusTarget makes the helper focusable and visible and requests focus for it. When
 * setTargetView has stored a target and a positive timeout, it also posts a main-looper runnable
 * that focuses the target, replacing any earlier pending one, so repeated calls restart the delay.
 * As soon as the helper loses focus, its listener makes it unfocusable and GONE and removes the
 * pending runnable, so focus leaving early cancels the handover.
 */
package com.norlelor.video.lib.share.common.widget;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.widget.util.LogUtils;

/**
 * FocusGuard takes focus with a hidden guard view and, after a timeout,
 * hands it over to the target view. The guard view hides itself once it loses focus.
 */
public class FocusGuard {

    private static final String TAG = "c";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final View guardView;
    private View target;
    private long timeoutMillis;
    private Runnable pendingRunnable;

    public FocusGuard(ViewGroup parent) {
        guardView = new View(parent.getContext());
        guardView.setOnFocusChangeListener(new FocusResetListener());
        parent.addView(guardView);
    }

    public void focusTarget() {
        guardView.setFocusable(true);
        guardView.setVisibility(View.VISIBLE);
        guardView.requestFocus();

        if (target != null && timeoutMillis > 0) {
            if (pendingRunnable != null) {
                handler.removeCallbacks(pendingRunnable);
            }
            handler.postDelayed(pendingRunnable = new Runnable() {
                @Override
                public void run() {
                    target.requestFocus();
                }
            }, timeoutMillis);
        }
    }

    /**
     * Null views and non-positive timeouts are logged and ignored, so the earlier target and
     * timeout stay in force.
     */
    public void setTargetView(View view, long timeout) {
        if (view == null) {
            LogUtils.w(TAG, "view is null");
            return;
        }

        if (timeout <= 0) {
            LogUtils.w(TAG, "timeout <= 0, timeout: " + timeout);
            return;
        }

        target = view;
        timeoutMillis = timeout;
    }

    private class FocusResetListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                v.setFocusable(false);
                v.setVisibility(View.GONE);
                if (pendingRunnable != null) {
                    handler.removeCallbacks(pendingRunnable);
                }
            }
        }
    }
}
