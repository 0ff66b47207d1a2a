/*
 * Initializable whose init, system-settings and network-settings entry points all open the same
 * activity, built from the settings action in the Project config.
 */
package com.norlelor.video.app.opr.settings;

import android.content.Context;
import android.content.Intent;

import com.norlelor.video.lib.share.ifmanager.features.groupaccount.init.Initializable;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.utils.PageIOUtils;

public class SettingsActivityLauncher implements Initializable {

    @Override
    public void init(Context context) {
        Intent intent;
        // Failures while building or starting the intent are printed and swallowed, so callers get
        // no signal that no page opened.
        try {
            intent = new Intent(Project.getInstance().getConfig().getSettingAction());
            PageIOUtils.activityIn(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The system settings: the settings page init opens. */
    @Override
    public void gotoSystemSetting(Context context) {
        init(context);
    }

    /** The network settings are on the same settings page. */
    @Override
    public void openNetworkSetting(Context context) {
        init(context);
    }
}
