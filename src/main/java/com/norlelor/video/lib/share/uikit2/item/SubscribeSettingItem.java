/*
 * Extends the base settings item with a drawable and a visibility rule for type 290. Type 290 gets
 * no drawable and is shown only when the config value showSubscribeButton is "true" or
 * "onlydetail". Other types get the login corner drawable while logged out and defer to the base
 * invalid().
 */
package com.norlelor.video.lib.share.uikit2.item;

import android.graphics.drawable.Drawable;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.card.contract.SettingDrawablePresenter;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.utils.ResourceUtil;

public class SubscribeSettingItem extends BaseNewIconItem implements SettingDrawablePresenter {
	private boolean isSubscribeButtonShown() {
		// The match is exact and case-sensitive; any other value hides the item.
		return GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel()
				.showSubscribeButton().equals("true")
				|| GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel()
				.showSubscribeButton().equals("onlydetail");
	}

	@Override
	public Drawable getDrawable() {
		Drawable drawable = null;
		if (getItemType() == 290) {//订阅设置项
			return drawable;
		} else {
			if (!GetInterfaceTools.getIGalaAccountManager().isLogin(
					AppRuntimeEnv.get().getApplicationContext())){
				drawable = ResourceUtil.getDrawableFromResidStr("share_corner_login");
			}
		}
		return drawable;
	}

	@Override
	public boolean invalid() {
		int type = this.getType();

		switch (type) {
			case 290:
				return !isSubscribeButtonShown();

			default:
                break;
		}

		return super.invalid();
	}
}
