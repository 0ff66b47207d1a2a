package com.norlelor.video.app.setting.update;

import android.content.Context;

import com.norlelor.video.lib.share.setting.SettingHelper;
import com.norlelor.video.lib.share.setting.SettingItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared part of the settings updates: rebuilds an entry's options as items and remembers which
 * of them is the current state; a chosen item is saved through the subclass's saveNewCache.
 */
public abstract class BaseSettingUpdate implements ISettingUpdate {
    private String mLastState;

    protected List<SettingItem> buildSettingItems(List<String> options, String curState) {
        List<SettingItem> items = new ArrayList<SettingItem>();
        for (int i = 0; i < options.size(); i++) {
            SettingItem item = new SettingItem();
            item.id = i;
            item.itemName = options.get(i);
            item.itemFocusable = true;
            items.add(item);
        }
        mLastState = curState;
        return items;
    }

    @Override
    public String getLastStateByPos(SettingItem item) {
        return mLastState;
    }

    @Override
    public void reupdateSettingMode(SettingItem item) {
    }

    @Override
    public void saveNewCacheByPos(SettingItem item) {
        if (item != null) {
            saveNewCache(item.getItemName());
            mLastState = item.getItemName();
        }
    }

    @Override
    public void startActivityByAction(Context context, String action, int openType, String customData) {
        SettingHelper.startActivityByAction(context, action, openType, customData);
    }
}
