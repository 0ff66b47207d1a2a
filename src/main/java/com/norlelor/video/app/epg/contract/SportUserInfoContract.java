/*
 * Presenter for the sport user info item: initView and bindView attach the view, and onEntryClick
 * handles an entry chosen by index.
 */
package com.norlelor.video.app.epg.contract;

import com.norlelor.uikit.contract.ItemContract;
import com.norlelor.video.app.epg.uikit.view.SportUserInfoItemView;

public interface SportUserInfoContract extends ItemContract.Presenter {
    void initView(SportUserInfoItemView sportUserInfoItemView);

    void bindView(SportUserInfoItemView sportUserInfoItemView);

    void onEntryClick(int i);
}
