/*
 * Item presenter that binds a SettingItemView and supplies the setting's display text.
 */
package com.norlelor.video.lib.share.card.contract;

import com.norlelor.uikit.contract.ItemContract;
import com.norlelor.video.lib.share.uikit2.view.SettingItemView;

public interface SettingPresenter extends ItemContract.Presenter {
    void bindSettingItem(SettingItemView settingItemView);

    String getSettingText();
}
