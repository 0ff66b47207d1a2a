package com.norlelor.video.app.epg.opr;

import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;

import com.norlelor.tvapi.config.TvApiConfig;
import com.norlelor.tvapi.server.TvApiStubServer;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.app.epg.HomeActivity;
import com.norlelor.video.app.epg.home.HomeServers;
import com.norlelor.video.app.epg.opr.item.NChannelView;
import com.norlelor.video.app.epg.opr.item.NLiveView;
import com.norlelor.video.lib.framework.core.cache.CacheProvider;
import com.sccngitv.rzd.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The operator build's home (the build parameter APK_SUPPORT_LIVE_CARD; OprDiffImpl is in the build, so the start
 * takes it): the tab's live card (type 144) shows its recommended channels and its live window.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the start fills the app's singletons and the host settings.
@Config(shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.tvapi.config"})
public class OprLiveCardTest {
    private static TvApiStubServer server;

    @BeforeClass
    public static void startServers() throws Exception {
        server = new TvApiStubServer(new String(Files.readAllBytes(
                Paths.get("src/test/resources/epg/opr_home_server_data.json")), "UTF-8"));
        CacheProvider.getInstance().putValue("APK_VRS_UUID", "uuid-1");
        CacheProvider.getInstance().putValue("APK_SUPPORT_LIVE_CARD", "true");
        for (String host : new String[]{"itv.ptqy.gitv.tv", "epg.example"}) {
            TVApiConfig.get().addLocalPrefixUrl(host, server.host());
            TvApiConfig.get().addLocalPrefixUrl(host, server.host());
        }
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theHomeShowsTheLiveCard() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeServers.settle(5000);

        View pager = activity.findViewById(R.id.epg_pager);
        assertNotNull(find(pager, NChannelView.class));
        assertNotNull(find(pager, NLiveView.class));
    }
}
