/*
 * Supplies an action policy and an IpRecommendItem adapter, and accepts an ActionHostConsumer
 * whose show method receives an ActionHost.
 */
package com.norlelor.video.lib.share.card.contract;

import com.norlelor.uikit.actionpolicy.ActionPolicy;
import com.norlelor.video.lib.share.uikit2.item.IpRecommendItem;

public interface ActionHost {

    void setConsumer(ActionHostConsumer consumer);

    ActionPolicy getActionPolicy();

    IpRecommendItem.IpRecommendAdapter getAdapter();

}
