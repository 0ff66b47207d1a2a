/*
 * Item presenter that binds and unbinds a VipInfoItemView and receives VIP state changes as an
 * integer flag.
 */
package com.norlelor.video.lib.share.card.contract;

import com.norlelor.uikit.contract.ItemContract;
import com.norlelor.video.lib.share.uikit2.view.widget.userinfo.VipInfoItemView;

public interface VipInfoPresenter extends ItemContract.Presenter {
    void bindVipInfo(VipInfoItemView vipInfoItemView);

    void unbindVipInfo(VipInfoItemView vipInfoItemView);

    void onVipState(int flag);
}
