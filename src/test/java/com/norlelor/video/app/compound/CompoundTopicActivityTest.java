package com.norlelor.video.app.compound;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.norlelor.tvapi.config.TvApiConfig;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.app.epg.bootstrap.EpgInterfaceProvider;
import com.norlelor.video.lib.framework.core.cache2.ext.CacheHelper;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.ifmanager.InterfaceWrapperRegistry;
import com.sccngitv.rzd.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.util.Arrays;

/**
 * The compound topic page (route /subject/compoundTopic) while the TV API's host answers nothing: the page asks
 * for its resource group and shows its error panel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class},
        // its own package too: a sandbox of its own, so its host setting and registrations stay in this test
        instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.tvapi.config",
                "com.norlelor.video.app.compound"})
public class CompoundTopicActivityTest {
    // the TV API's data host points at a port of this machine where nothing listens, set before the
    // application starts, as the start's init registers hosts too
    @BeforeClass
    public static void pointTheDataHostAtAClosedPort() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        for (TVApiConfig config : Arrays.asList(TVApiConfig.get(), TvApiConfig.get())) {
            config.addLocalPrefixUrl("api.vendor.example", "127.0.0.1:" + closedPort);
        }
    }

    @Before
    public void setUp() throws Exception {
        // as AppInitializer.init6 starts the app: the runtime env, the epg factory (Project's build) and the cache
        AppRuntimeEnv.get().init(RuntimeEnvironment.getApplication());
        InterfaceWrapperRegistry.getInstance().register("epgInterfaceFactory", new EpgInterfaceProvider());
        CacheHelper.initCache(RuntimeEnvironment.getApplication());
        for (TVApiConfig config : Arrays.asList(TVApiConfig.get(), TvApiConfig.get())) {
            config.setContext(RuntimeEnvironment.getApplication());
        }
    }

    @Test
    public void aTopicThatCannotBeLoadedShowsTheErrorPanel() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompoundTopicActivity.class)
                .putExtra("tvShowName", "topic").putExtra("from", "test");
        CompoundTopicActivity activity = Robolectric.buildActivity(CompoundTopicActivity.class, intent).setup().get();
        for (int i = 0; i < 100 && activity.findViewById(R.id.a_compound_error_view).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.a_compound_error_view).getVisibility());
    }
}
