/*
 * A settings entry whose text is "新" while the home upgrade module reports that a new icon is
 * needed, and empty otherwise. It registers a listener on the check_upgrade_event bus channel in
 * its constructor and unregisters it in onDestroy; each event on that channel sets the LT
 * description to "新".
 */
package com.norlelor.video.lib.share.uikit2.item;

import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.lib.framework.core.bus.SubscribeOnType;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.upgrade.HomeUpgradeModuleUtil;

public class UpgradeSettingItem extends BaseNewIconItem {
    public UpgradeSettingItem() {
        ExtendDataBus.getInstance().register(CHECK_UPGRADE_EVENT, upgradeListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ExtendDataBus.getInstance().unRegister(CHECK_UPGRADE_EVENT, upgradeListener);
    }

    @Override
    public String getSettingText() {
        return HomeUpgradeModuleUtil.isNeedShowNewIcon() ? "新" : "";
    }

    @SubscribeOnType(sticky = true)
    private class UpgradeListener implements IDataBus.Observer<String> {
        @Override
        public void update(String data) {
            if(LogUtils.mIsDebug) {
                LogUtils.d(TAG, "receive upgrade event");
            }
            // The event payload is ignored; any event on the channel sets the same label.
            setLTDescription("新");
        }
    }

    private static final String TAG = "UpgradeSettingItem";

    private static final String CHECK_UPGRADE_EVENT = "check_upgrade_event";

    /**
     * The same instance is used for register and for unregister, so onDestroy removes exactly the
     * observer that was added.
     */
    private UpgradeListener upgradeListener = new UpgradeListener();
}
