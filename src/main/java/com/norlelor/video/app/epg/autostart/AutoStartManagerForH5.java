/*
 * Exposes the boot-start flags through the IAutoStartService stub as one shared instance,
 * delegating each of the three calls to BootManager: whether the feature is enabled, whether it is
 * on, and switching it on.
 */
package com.norlelor.video.app.epg.autostart;

import com.norlelor.video.lib.share.boot.BootManager;
import com.norlelor.video.lib.share.ifmanager.autostart.IAutoStartService;

public class AutoStartManagerForH5 extends IAutoStartService.Stub {
    private static AutoStartManagerForH5 sInstance = new AutoStartManagerForH5();

    public static AutoStartManagerForH5 getInstance() {
        return sInstance;
    }

    @Override
    public boolean enableAutoStart() {
        return BootManager.isEnableUserBoot();
    }

    @Override
    public boolean isAutoStart() {
        return BootManager.isUserBoot();
    }

    @Override
    public void openAutoStart() {
        BootManager.saveUserBoot(true);
    }
}
