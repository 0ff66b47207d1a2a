/*
 * Item presenter exposing a keyed, titled list of VipBenefitItem.BenefitEntry values by count and
 * index, plus the first entry, and accepting a Marker.
 */
package com.norlelor.video.lib.share.card.contract;

import com.norlelor.uikit.contract.ItemContract;
import com.norlelor.video.lib.share.uikit2.item.VipBenefitItem;

public interface DataPresenter extends ItemContract.Presenter {

    VipBenefitItem.BenefitEntry getFirstData();

    String getKey();

    int getDataCount();

    VipBenefitItem.BenefitEntry getDataAt(int position);

    void setMarker(Marker marker);

    String getTitle();
}
