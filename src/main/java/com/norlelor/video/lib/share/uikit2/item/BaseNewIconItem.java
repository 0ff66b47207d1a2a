/*
 * A settings-screen item that keeps the SettingItemView it is bound to and decides, by numeric
 * item type, whether it should be hidden. invalid() checks each known type against the
 * operator-build flag, dynamic config switches, group-account rights and login state. Types it
 * does not handle, and handled types whose checks pass through to a break, fall back to the base
 * Item rule. bindSettingItem must run before setLTDescription has any effect, because the view
 * reference is stored there.
 */
package com.norlelor.video.lib.share.uikit2.item;

import android.util.Log;

import com.norlelor.uikit.item.Item;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.card.contract.SettingPresenter;
import com.norlelor.video.lib.share.ifmanager.CreateInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.groupaccount.GroupAccountUtils;
import com.norlelor.video.lib.share.ifimpl.opr.OprAccountHolder;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.push.multiscreen.coreservice.impl.MultiScreenControl;
import com.norlelor.video.lib.share.uikit2.view.SettingItemView;

public class BaseNewIconItem  extends Item implements SettingPresenter {
	/**
	 * Null until bindSettingItem stores a view; while it is null, setLTDescription does nothing.
	 */
	private SettingItemView settingView;

    public int getItemType(){
        return mItemInfoModel.getType();
    }

	@Override
	public void bindSettingItem(SettingItemView settingItemView) {
		this.settingView = settingItemView;

    	String TAG = "SettingItem";
		// For type 233, binding asks the logout provider to load its album list using the bound
		// view's context; a null view skips the load.
		if (getItemType() == 233){//退出登录
			Log.d(TAG, "SettingItem of type ITEM_TYPE_EXIT_LOGIN_SETTING onStart(),load albumList");
			if (settingView!=null)
				CreateInterfaceTools.createLogOutProvider().loadAlbumList(settingView.getContext());
		}
	}

	@Override
	public boolean invalid() {
    	String TAG = "SettingItem";
		int itemType = getType();
		// Login state is read once here for types 232 and 233; case 265 queries the account
		// manager again itself.
		boolean isLogin =  GetInterfaceTools.getIGalaAccountManager().isLogin(this.getContext());
		switch (itemType){
			// Types 228 and 230 share one check: they are hidden in operator builds, and otherwise
			// break to the base rule.
			case 228:
			case 230://帮助中心
				if (Project.getInstance().getBuild().isOperatorVersion()) {
					LogUtils.d(TAG, "OpenApkDebug hide help center");
					return true;
				}
				break;
			case 232://账号管理
				// Account management is hidden when the config switch is off, when group-account
				// rights apply, or in operator builds. Otherwise it is hidden only when logged out
				// and the model disables it without login; for example, logged out with
				// isDisableInNoLogin true gives true.
				if (!GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getTabMineAccountManage()){
					return true;
				}
				if (new OprAccountHolder().getDiffImpl().isGroupAccountRights())
					return true;
				if (Project.getInstance().getBuild().isOperatorVersion() )
					return true;
				boolean accountManagerResult =!isLogin && getModel().isDisableInNoLogin();
				LogUtils.d(TAG,"isLogin=",isLogin," accountManagerResult=",accountManagerResult);
				return accountManagerResult;
			case 265://切换显示模式
				// Because && binds tighter than ||, the item is hidden in non-operator builds, for
				// a logged-in VIP, or when the forced mode equals "openapk" in any letter case.
				// Only an operator build with no VIP login and no forced openapk mode reaches the
				// base rule.
				if (!Project.getInstance().getBuild().isOperatorVersion()
						|| GetInterfaceTools.getIGalaAccountManager().isLogin(this.getContext())
						&& GetInterfaceTools.getIGalaAccountManager().isVip()
						|| "openapk".equalsIgnoreCase(GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getForceApkOpenApkMode())) {
					LogUtils.d(TAG, "OpenApkDebug hide switchMode");
					return true;
				}
				break;
			case 233://退出登录
				if(!GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getTabMineLogout()){
					return true;
				}
				// Group-account rights hide logout only when the HncDvb check is false.
				if(!GroupAccountUtils.isHncDvbType() && new OprAccountHolder().getDiffImpl().isGroupAccountRights())
					return true;
				if (Project.getInstance().getBuild().isOperatorVersion())
					return true;
				boolean logoutResult =!isLogin && getModel().isDisableInNoLogin();
				LogUtils.d(TAG,"isLogin=",isLogin,"logoutResult",logoutResult);
				return logoutResult;
			case 240://多屏互动
				// Returns directly and skips the base rule: hidden exactly when multi-screen is
				// not supported.
				return !MultiScreenControl.isMultiScreenSupported();
			default:
                break;
		}
		return super.invalid();
	}

	@Override
	public String getSettingText() {
		return "";
	}


    public void setLTDescription(String des) {
        if(null != this.settingView) {
            this.settingView.setLTDes(des);
        }
    }
}
