/*
 * Supplies a group adapter, the card model and a focus position, builds an action policy for a
 * given BlocksView, and accepts a Showable.
 */
package com.norlelor.video.lib.share.card.contract;

import com.norlelor.uikit.actionpolicy.ActionPolicy;
import com.norlelor.uikit.adapter.GroupBaseAdapter;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.video.component.widget.BlocksView;

public interface CardAdapterHost {
    GroupBaseAdapter getAdapter();

    ActionPolicy createActionPolicy(BlocksView mBlockView);

    void setShowable(Showable showable);

    CardInfoModel getCardModel();

    int getFocusPosition();
}
