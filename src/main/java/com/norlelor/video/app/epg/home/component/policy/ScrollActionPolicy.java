/*
 * Turns the scroll start and stop events of UserActionPolicy into calls on a ScrollCallback,
 * letting the base class handle each event first; a null callback is allowed and simply skipped.
 */
package com.norlelor.video.app.epg.home.component.policy;

import android.view.ViewGroup;

import com.norlelor.uikit.actionpolicy.UserActionPolicy;

public class ScrollActionPolicy extends UserActionPolicy {

    public interface ScrollCallback {
        void onStartScroll();

        void onStopScroll();
    }

    private ScrollCallback listener;

    public ScrollActionPolicy(ScrollCallback cb) {
        listener = cb;
    }

    @Override
    public void onScrollStart(ViewGroup parent) {
        super.onScrollStart(parent);
        if (listener != null) {
            listener.onStartScroll();
        }
    }

    @Override
    public void onScrollStop(ViewGroup parent) {
        super.onScrollStop(parent);
        if (listener != null) {
            listener.onStopScroll();
        }
    }
}
