/*
 * Starts the UI engine at the first layout and focuses the view group then, unless focus was lost
 * before that.
 */
package com.norlelor.video.app.epg.ui.allview;

import android.view.ViewGroup;

import com.norlelor.uikit.UIKitEngine;
import com.norlelor.uikit.actionpolicy.UserActionPolicy;
import com.norlelor.video.component.widget.BlocksView;

public class AllViewActionPolicy extends UserActionPolicy {
    private boolean shouldRequestFocus = true;
    private UIKitEngine uiKitEngine;

    public AllViewActionPolicy(UIKitEngine uiKitEngine) {
        this.uiKitEngine = uiKitEngine;
    }

    private void requestFocusIfNeeded(ViewGroup view) {
        if (this.shouldRequestFocus) {
            view.requestFocus();
        }
    }

    @Override
    public void onFirstLayout(ViewGroup viewGroup) {
        this.uiKitEngine.start();
        requestFocusIfNeeded(viewGroup);
    }

    @Override
    public void onFocusLost(ViewGroup viewGroup, BlocksView.ViewHolder viewHolder) {
        // Never set back to true, so once focus leaves, this policy makes no further focus
        // requests.
        this.shouldRequestFocus = false;
    }

    @Override
    public void onScroll(ViewGroup viewGroup, int i) {
        super.onScroll(viewGroup, i);
    }
}
