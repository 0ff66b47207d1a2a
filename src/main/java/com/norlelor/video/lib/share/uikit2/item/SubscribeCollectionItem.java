package com.norlelor.video.lib.share.uikit2.item;

import android.graphics.drawable.Drawable;

import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.lib.share.card.contract.SettingDrawablePresenter;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.sccngitv.rzd.R;

/**
 * The "my collections / orders / follows / subscriptions" entry (types 218, 219, 272, 290): while
 * nobody is logged in it hands its view the login corner, and the view then sends a click to the
 * login page instead of the list.
 */
public class SubscribeCollectionItem extends BaseNewIconItem implements SettingDrawablePresenter {
    @Override
    public Drawable getDrawable() {
        if (GetInterfaceTools.getIGalaAccountManager().isLogin(getContext())) {
            return null;
        }
        return ResourceUtil.getDrawable(R.drawable.share_uikit2_corner_login);
    }
}
