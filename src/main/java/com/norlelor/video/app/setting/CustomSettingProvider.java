package com.norlelor.video.app.setting;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.setting.SettingConstants;
import com.norlelor.video.lib.share.setting.SettingItem;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The device maker's own setting items, by settings group, read once from the optional asset
 * custom_setting.json ({"upgrade": [items], "network": [items], ...}, each item with the fields of
 * SettingItem). A device without the file has no custom items.
 */
public class CustomSettingProvider {
    private static final String TAG = "CustomSettingProvider";
    private static final String FILE = "custom_setting.json";
    private static volatile CustomSettingProvider sInstance;
    private JSONObject mConfig;

    public enum SettingType {
        NETWORK("network", SettingConstants.ID_CUSTOM_NETWORK_START),
        UPGRADE("upgrade", SettingConstants.ID_CUSTOM_UPGRADE_START);

        final String key;
        final int idStart;

        SettingType(String key, int idStart) {
            this.key = key;
            this.idStart = idStart;
        }
    }

    public static CustomSettingProvider getInstance() {
        if (sInstance == null) {
            synchronized (CustomSettingProvider.class) {
                if (sInstance == null) {
                    sInstance = new CustomSettingProvider();
                }
            }
        }
        return sInstance;
    }

    private synchronized JSONObject config() {
        if (mConfig == null) {
            mConfig = new JSONObject();
            try (InputStream in = AppRuntimeEnv.get().getApplicationContext().getAssets().open(FILE)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                JSONObject read = JSON.parseObject(out.toString("UTF-8"));
                if (read != null) {
                    mConfig = read;
                }
            } catch (Exception e) {
                LogUtils.d(TAG, "no custom settings: ", e.getMessage());
            }
        }
        return mConfig;
    }

    /**
     * The group's custom items, at most MAX_CUSTOM_ITEM_SIZE; an item without its own id gets the
     * next id of the group's custom block.
     */
    public List<SettingItem> getSettingItems(SettingType type) {
        List<SettingItem> items = new ArrayList<SettingItem>();
        List<SettingItem> read = null;
        try {
            read = JSON.parseArray(config().getString(type.key), SettingItem.class);
        } catch (Exception e) {
            LogUtils.w(TAG, "bad custom setting items for ", type.key);
        }
        for (int i = 0; i < ListUtils.getCount(read) && items.size() < SettingConstants.MAX_CUSTOM_ITEM_SIZE; i++) {
            SettingItem item = read.get(i);
            if (item != null) {
                if (item.id == 0) {
                    item.id = type.idStart + i;
                }
                items.add(item);
            }
        }
        return items;
    }

    /**
     * The action that opens the network settings: the custom network item's action, else the
     * system settings.
     */
    public String getNetworkAction() {
        for (SettingItem item : getSettingItems(SettingType.NETWORK)) {
            if (!StringUtils.isEmpty(item.getItemAction())) {
                return item.getItemAction();
            }
        }
        return SettingConstants.SYSTEM_SETTINGS_ACTION;
    }
}
