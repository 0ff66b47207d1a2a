/*
 * Item presenter that exposes VipSignInItem.SignData and accepts a SignCallback for sign-in
 * results.
 */
package com.norlelor.video.lib.share.card.contract;

import com.norlelor.uikit.contract.ItemContract;
import com.norlelor.video.lib.share.uikit2.item.VipSignInItem;

public interface SignDataPresenter extends ItemContract.Presenter {
    VipSignInItem.SignData getData();

    void setCallback(SignCallback callback);
}
