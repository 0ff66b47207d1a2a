/*
 * Focus and scroll-state policy for the page. On first layout it requests focus on the group and
 * starts the engine. It reports whether it is active by passing scroll start and stop to a
 * ScrollActionPolicy. Focus requests are suppressed after onFocusLost and allowed again once a
 * focus position change reports hasFocus.
 */
package com.norlelor.video.app.epg.ui.sl;

import android.view.ViewGroup;

import com.norlelor.uikit.UIKitEngine;
import com.norlelor.uikit.actionpolicy.UserActionPolicy;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.share.actionpolicy.ScrollActionPolicy;
import com.norlelor.video.lib.share.actionpolicy.Selectable;

public class SLVideoFocusPolicy extends UserActionPolicy implements Selectable {
    private UIKitEngine engine;
    private boolean focusAllowed = true;
    private ScrollActionPolicy scrollHelper = new ScrollActionPolicy();

    public SLVideoFocusPolicy(UIKitEngine engine) {
        this.engine = engine;
    }

    private void requestGroupFocus(ViewGroup viewGroup) {
        if (focusAllowed) {
            viewGroup.requestFocus();
        }
    }

    @Override
    public boolean isActive() {
        // Active state comes only from the scroll helper, which is driven by onScrollStart and
        // onScrollStop below.
        return scrollHelper.isActive();
    }

    @Override
    public void onFirstLayout(ViewGroup viewGroup) {
        requestGroupFocus(viewGroup);
        engine.start();
    }

    @Override
    public void onFocusLost(ViewGroup view, BlocksView.ViewHolder selectedHolder) {
        focusAllowed = false;
    }

    @Override
    public void onFocusPositionChanged(ViewGroup viewGroup, int position, boolean hasFocus) {
        if (hasFocus) {
            focusAllowed = true;
        }
    }

    @Override
    public void onScrollStart(ViewGroup view) {
        scrollHelper.onScrollStart(view);
    }

    @Override
    public void onScrollStop(ViewGroup view) {
        scrollHelper.onScrollStop(view);
    }

}
