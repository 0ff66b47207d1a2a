/*
 * Attaches a headless fragment under a fixed tag to an activity so that the fragment's lifecycle
 * callbacks reach a listener. bind chooses the support or platform fragment manager by activity
 * type, reuses the tagged fragment or adds a new one, then registers the listener on whichever
 * host it holds. unbind removes the listener from that same host.
 */
package com.norlelor.video.lib.share.prioritypop;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

class LifecycleBinder {

    /**
     * The fragment attached or adopted by the last successful bind; kept when a later bind finds
     * none.
     */
    private PopLifecycleHost listener;

    /**
     * Illegal-state and null-pointer exceptions from the fragment manager are printed and
     * swallowed; the listener is then still added to the host from an earlier bind if there is
     * one, and to nothing when no host was ever found.
     */
    void bind(@NonNull Activity activity, @NonNull LifecycleListener lifecycleListener) {
        try {
            if (activity instanceof FragmentActivity) {
                FragmentActivity fragmentActivity = (FragmentActivity)activity;
                FragmentManager fm = fragmentActivity.getSupportFragmentManager();
                Fragment candidate = fm.findFragmentByTag("com.norlelor.prioritymanager.lifecyclefragment");
                // A fragment already under the tag is adopted as host; a finishing activity gets no
                // new fragment and the previous host stays in use.
                if (candidate instanceof SupportLifecycleFragment) {
                    listener = (SupportLifecycleFragment) candidate;
                } else if (!activity.isFinishing()) {
                    SupportLifecycleFragment fragment = SupportLifecycleFragment.newInstance();
                    // commitAllowingStateLoss lets the add go through even after the activity has
                    // saved its state.
                    fm.beginTransaction().add(fragment, "com.norlelor.prioritymanager.lifecyclefragment").commitAllowingStateLoss();
                    listener = fragment;
                }
            } else {
                // Activities that are not FragmentActivity use the platform fragment manager and
                // LifecycleFragment.
                android.app.FragmentManager fm = activity.getFragmentManager();
                android.app.Fragment candidate = fm.findFragmentByTag("com.norlelor.prioritymanager.lifecyclefragment");
                if (candidate instanceof LifecycleFragment) {
                    listener = (LifecycleFragment) candidate;
                } else if (!activity.isFinishing()) {
                    LifecycleFragment fragment = LifecycleFragment.newInstance();
                    fm.beginTransaction().add(fragment, "com.norlelor.prioritymanager.lifecyclefragment").commitAllowingStateLoss();
                    listener = fragment;
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        if (listener != null) {
            listener.addListener(lifecycleListener);
        }
    }

    /**
     * Only the host from the latest successful bind is touched.
     */
    void unbind(LifecycleListener lifecycleListener) {
        if (listener != null) {
            listener.removeListener(lifecycleListener);
        }
    }
}
