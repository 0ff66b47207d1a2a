package com.norlelor.video.pluginconfig;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norlelor.video.module.plugincenter.api.IPluginConfig;
import com.norlelor.video.module.v2.ModuleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The "pluginconfig" module as the plugin center reaches it, and its version rules. */
@RunWith(RobolectricTestRunner.class)
public class PluginConfigModuleTest {

    @Test
    public void pluginVersionsAreCheckedThroughTheModule() {
        // registered by the host's start
        IPluginConfig config = ModuleManager.getModule("pluginconfig", IPluginConfig.class);
        assertTrue(config.isSupportVersion("com.example.plugin", "1.2.0", ""));
        assertFalse(config.isSupportVersion("com.example.plugin", "1.2.0", "1.3.0"));
        assertFalse(config.isSupportVersion("com.example.plugin", "", ""));

        // a registered minimum applies as well as the caller's
        PluginLocalPolicy.registerMinSupportVersion("com.example.plugin", "2.0.0");
        assertFalse(config.isSupportVersion("com.example.plugin", "1.5.0", ""));
        assertTrue(config.isSupportVersion("com.example.plugin", "2.1.0", "2.0.0"));
    }
}
