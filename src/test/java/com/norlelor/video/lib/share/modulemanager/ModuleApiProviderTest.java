package com.norlelor.video.lib.share.modulemanager;

import static org.junit.Assert.assertTrue;

import com.norlelor.video.app.opr.settings.SettingsActivityLauncher;
import com.norlelor.video.helper.ModuleManagerHelper;
import com.norlelor.video.lib.share.modulemanager.api.IOprCommonProviderApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModuleApiProviderTest {

    /**
     * The module API job: with the module manager started (its own init), a call through
     * ModuleApiProvider's proxy reaches the module, which its generated register class
     * (ModuleRegisterOprCommonProvider) registers on first use.
     */
    @Test
    public void aModuleApiCallReachesTheModuleRegisteredOnFirstUse() {
        IOprCommonProviderApi api = ModuleApiProvider.getOprCommonProviderApi();

        assertTrue(api.getCallSettingHelper() instanceof SettingsActivityLauncher);
    }
}
