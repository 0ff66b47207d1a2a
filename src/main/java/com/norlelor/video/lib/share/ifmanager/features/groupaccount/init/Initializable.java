package com.norlelor.video.lib.share.ifmanager.features.groupaccount.init;

import android.content.Context;

public interface Initializable {
    /**
     * Receives a Context for setup.
     */
    void init(Context context);

    /**
     * The settings helper (SettingsActivityLauncher) opens the system settings page in init; its callers
     * also ask for it under this name.
     */
    void gotoSystemSetting(Context context);

    /**
     * The network settings, from the operator's network dialogs: the same settings page.
     */
    void openNetworkSetting(Context context);
}
