package com.norlelor.video.app.epg.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norlelor.video.app.epg.project.builder.BuildProvider;
import com.norlelor.video.app.epg.project.config.ConfigCreator;
import com.norlelor.video.app.epg.project.config.base.DeviceConfig;
import com.norlelor.video.app.epg.project.control.ControlProvider;
import com.norlelor.video.lib.framework.core.cache.CacheProvider;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.project.builder.IBuildInterface;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.project.config.IConfigInterface;
import com.norlelor.video.lib.share.project.Project;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProjectWiringTest {

    /** What Project hands out once the start (AppInitializer.init6) has registered the epg factory. */
    @Test
    public void projectHandsOutTheEpgBuildControlAndConfig() {

        Project project = Project.getInstance();
        IBuildInterface build = project.getBuild();
        assertTrue(build instanceof BuildProvider);
        assertTrue(project.getControl() instanceof ControlProvider);
        // an opr build without a customer of its own takes the opr base configuration
        assertTrue(project.getConfig() instanceof DeviceConfig);

        assertEquals("com.sccngitv.rzd", build.getPackageName());
        assertEquals("11.0.621.0", build.getVersionName());
        assertEquals("621", build.getApkThirdVersionCode());
        assertTrue(build.isOprProject());
        // the authorisation switches stay on
        assertTrue(build.isSupportThirdAuth());
        assertTrue(build.shouldAuthMac());
    }

    @Test
    public void customerNameChoosesTheDeviceConfig() {
        CacheProvider.getInstance().putValue("APK_CUSTOMER_NAME", "zhaoge");
        try {
            Object config = new ConfigCreator().config().getInterface();
            assertTrue(config instanceof com.norlelor.video.app.epg.project.config.zhaoge.DeviceConfig);
            assertEquals("net.sunniwell.action.SW_POWER", ((IConfigInterface) config).getPowerOffServiceAction());
        } finally {
            CacheProvider.getInstance().getMap().remove("APK_CUSTOMER_NAME");
        }
    }
}
