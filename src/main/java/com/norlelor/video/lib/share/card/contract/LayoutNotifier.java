/*
 * Callback that applies BlocksView layout parameters and signals a changed data set.
 */
package com.norlelor.video.lib.share.card.contract;

import com.norlelor.video.component.widget.BlocksView;

public interface LayoutNotifier {
    void applyLayoutParams(BlocksView.LayoutParams layoutParams);

    void notifyDataSetChanged();
}
