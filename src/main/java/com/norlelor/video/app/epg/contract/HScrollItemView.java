/*
 * Item side of a horizontal scroller: the view registers through setItemView, and the item exposes
 * its action policy, adapter and card model.
 */
package com.norlelor.video.app.epg.contract;

import com.norlelor.uikit.actionpolicy.ActionPolicy;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.video.app.epg.fullscreen.adapter.BaseHScrollAdapter;

public interface HScrollItemView {
    void setItemView(FocusPositionView itemView);

    ActionPolicy getActionPolicy();

    BaseHScrollAdapter getAdapter();

    CardInfoModel getCardModel();
}
