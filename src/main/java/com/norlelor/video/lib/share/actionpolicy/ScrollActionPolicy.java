/*
 * Tracks whether the attached view is between a scroll start and a scroll stop, and reports that
 * through isActive for the Selectable contract.
 */
package com.norlelor.video.lib.share.actionpolicy;

import android.view.ViewGroup;

import com.norlelor.uikit.actionpolicy.ActionPolicy;
import com.norlelor.video.widget.util.LogUtils;

public class ScrollActionPolicy extends ActionPolicy implements Selectable{
    private static final String TAG = "ScrollActionPolicy";

    /**
     * Starts false, so the policy stays inactive until the first scroll start.
     */
    private boolean scrolling = false;
    @Override
    public boolean isActive() {
        return scrolling;
    }

    @Override
    public void onScrollStart(ViewGroup parent) {
        LogUtils.d(TAG, "onScrollStart");
        scrolling = true;
    }

    @Override
    public void onScrollStop(ViewGroup parent) {
        LogUtils.d(TAG, "onScrollStop");
        scrolling = false;
    }
}
