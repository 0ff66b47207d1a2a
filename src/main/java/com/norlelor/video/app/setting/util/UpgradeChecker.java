package com.norlelor.video.app.setting.util;

import android.content.Context;

import com.norlelor.video.app.setting.CustomSettingProvider;
import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.upgrade.HomeUpgradeModuleUtil;
import com.sccngitv.rzd.R;

/**
 * The settings' upgrade entries: the app's check goes to the home upgrade module (its dialog and
 * download when a new version is known, else a toast); the system upgrade opens the device maker's
 * upgrade item when it has one.
 */
public class UpgradeChecker {

    public static void checkUpgrade(Context context) {
        if (HomeUpgradeModuleUtil.hasUpdate()) {
            HomeUpgradeModuleUtil.showDialogAndStartDownload(context, Boolean.FALSE, null);
        } else {
            IQToast.showText(R.string.a_setting_upgrade_newest, 3000);
        }
    }

    public static void startSystemUpgrade(Context context) {
        if (!ListUtils.isEmpty(CustomSettingProvider.getInstance().getSettingItems(CustomSettingProvider.SettingType.UPGRADE))) {
            SettingUtils.launchUpgradeItem(context);
        } else {
            checkUpgrade(context);
        }
    }
}
