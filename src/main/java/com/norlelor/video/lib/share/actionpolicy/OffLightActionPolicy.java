/*
 * Links list item events to the shared OffLightManager: a click resets and dismisses it, and a
 * focus change toggles it for the item's view, whether focus was gained or lost.
 */
package com.norlelor.video.lib.share.actionpolicy;

import android.view.ViewGroup;

import com.norlelor.uikit.actionpolicy.UserActionPolicy;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.share.uikit2.globallayer.offlight.OffLightManager;

public class OffLightActionPolicy extends UserActionPolicy {
    @Override
    public boolean onItemClick(ViewGroup parent, BlocksView.ViewHolder viewHolder) {
        super.onItemClick(parent, viewHolder);
        OffLightManager.getInstance().resetAndDismiss();
        // Always returns false, whatever the superclass call returned.
        return false;
    }

    @Override
    public void onItemFocusChanged(ViewGroup parent, BlocksView.ViewHolder holder, boolean gainFocus) {
        super.onItemFocusChanged(parent, holder, gainFocus);
        OffLightManager.getInstance().toggleForView(holder.itemView, gainFocus);
    }
}
