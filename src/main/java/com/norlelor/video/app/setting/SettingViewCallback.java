/*
 * Callbacks a setting screen receives: item selection, panel creation with its bundle, and panel
 * display.
 */
package com.norlelor.video.app.setting;

import android.os.Bundle;

import com.norlelor.video.app.setting.ui.SettingPanel;
import com.norlelor.video.lib.share.setting.SettingItem;

public interface SettingViewCallback {

    void onItemSelected(SettingItem item);

    void onPanelCreated(SettingPanel panel, Bundle bundle);

    void onPanelShown(SettingPanel panel);

}
