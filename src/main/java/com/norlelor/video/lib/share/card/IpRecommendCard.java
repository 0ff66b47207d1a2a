/*
 * Card with type 125 and no action policy that shows all IP recommendations as one item. Each
 * setModel parses the model's recommendations into ipDataList. When there are any, a single
 * IpRecommendItem, created once and reused, is given the service manager, model, list and this
 * card as parent, and is set as the only item on one line.
 */
package com.norlelor.video.lib.share.card;

import com.norlelor.uikit.actionpolicy.UserActionPolicy;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.uikit2.data.data.Model.IpRecommendData;
import com.norlelor.video.lib.share.uikit2.item.IpRecommendItem;
import com.norlelor.video.lib.share.utils.IpRecommendUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Card for ip recommend layout
 */
public class IpRecommendCard extends Card {

    private List<IpRecommendData> ipDataList = new ArrayList<>();
    private IpRecommendItem ipItem;

    @Override
    public int getItemCount() {
        // Reports one item whenever the parsed list is non-empty, regardless of the item's own
        // contents.
        return ipDataList.size() > 0 ? 1 : 0;
    }

    @Override
    public void setModel(CardInfoModel model) {
        super.setModel(model);
        // Cleared so the list holds only this model's entries.
        ipDataList.clear();
        IpRecommendUtils.parseIpRecommends(model, ipDataList);
        LogUtils.d("IpRecommendCard", "build ip recommend data, data size = ", ipDataList.size());
        // With no entries the previous item is left untouched and not re-set, but getItemCount
        // then reports 0.
        if (ipDataList.size() > 0) {
            if (ipItem == null) {
                ipItem = new IpRecommendItem();
            }
            ipItem.setServiceManager(getServiceManager());
            ipItem.setCardInfoModel(getModel());
            ipItem.setDataList(ipDataList);
            ipItem.assignParent(this);
            setItem(ipItem);
            setAllLine(1);
        }
    }

    @Override
    public UserActionPolicy createActionPolicy() {
        return null;
    }

    @Override
    public int getType() {
        return 125;
    }

}
