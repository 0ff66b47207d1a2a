/*
 * Zooms grid items in when they gain focus and out when they lose it, and records the highest
 * layout position that has gained focus. The record starts at -1, meaning no focus yet. Focus
 * events only raise it, while callers may read, overwrite or reset it.
 */
package com.norlelor.video.app.opr.live.player.menu.policy;

import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.lib.share.utils.AnimationUtil;

import java.util.concurrent.atomic.AtomicInteger;

public class FocusActionPolicy implements RecyclerView.OnItemFocusChangedListener {
    private static final String TAG = "Live/LiveMenuGridViewActionPolicy";
    private final AtomicInteger maxFocusPosition = new AtomicInteger(-1);

    public int getMaxFocusPosition() {
        return maxFocusPosition.get();
    }

    public void resetMaxFocusPosition() {
        maxFocusPosition.set(-1);
        LiveLog.debugLog(TAG, "resetMaxFocusPosition: maxFocusPosition=", maxFocusPosition);
    }

    public void setMaxFocusPosition(int position) {
        maxFocusPosition.set(position);
    }

    @Override
    public void onItemFocusChanged(ViewGroup root, RecyclerView.ViewHolder viewHolder, boolean hasFocus) {
        if (viewHolder == null) {
            return;
        }

        final View itemView = viewHolder.itemView;
        // The zoom runs on both focus gain and focus loss, so the same call scales the item up and
        // back down.
        AnimationUtil.zoomAnimation(itemView, hasFocus, 1.09F, 300);

        if (hasFocus) {
            final int itemPosition = viewHolder.getLayoutPosition();
            // Example: focusing position 5 with a maximum of 3 raises it to 5; focusing position 2
            // afterwards leaves it at 5.
            if (itemPosition > maxFocusPosition.get()) {
                maxFocusPosition.set(itemPosition);
            }
            LiveLog.debugLog(TAG, "onItemFocusChanged: position=", itemPosition, ", maxFocusPosition=", maxFocusPosition);
        }
    }
}
