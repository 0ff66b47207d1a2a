package com.norlelor.video.app.albumdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.android.arouter.launcher.ARouter;
import com.getkeepsafe.relinker.ShadowReLinker;
import com.getkeepsafe.relinker.ShadowReLinkerInstance;
import com.norlelor.sdk.player.ShadowAccountManagerImpl;
import com.norlelor.sdk.player.ShadowAdCacheManagerImpl;
import com.norlelor.sdk.player.ShadowDataManagerImpl;
import com.norlelor.sdk.player.ShadowHcdnManager;
import com.norlelor.sdk.player.ShadowPingbackCacheManagerImpl;
import com.norlelor.sdk.player.ShadowSdkMediaPlayer;
import com.norlelor.sdk.player.ShadowUniPlayerSdk;
import com.norlelor.sdk.player.ShadowWhiteList;
import com.norlelor.sdk.player.data.common.ShadowDataFetchTaskImpl;
import com.norlelor.sdk.player.utils.ShadowLogUtils;
import com.norlelor.tvapi.config.TvApiConfig;
import com.norlelor.tvapi.core.HttpDnsManager;
import com.norlelor.tvapi.core.HttpRequestConfigManager;
import com.norlelor.tvapi.server.TvApiStubServer;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.app.player.PlayerActivity;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.pingback.server.PingbackServer;
import com.norlelor.video.player.ShadowPlayerCapabilityManager;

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

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The album detail page: after the start (HostApp, its init registering the routes), the route
 * /detail/main with the album a home item's action hands on opens it; it loads the album and its
 * episodes from the data server and shows them.
 */
@RunWith(RobolectricTestRunner.class)
// the player's shadows as PlayerPageTest has them: the start's player init runs, and the play button opens its page
@Config(shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class, ShadowUniPlayerSdk.class, ShadowSdkMediaPlayer.class,
        ShadowReLinker.class, ShadowReLinkerInstance.class, ShadowLogUtils.class, ShadowAdCacheManagerImpl.class,
        ShadowAccountManagerImpl.class, ShadowDataManagerImpl.class, ShadowDataFetchTaskImpl.class,
        ShadowWhiteList.class, ShadowPingbackCacheManagerImpl.class, ShadowHcdnManager.class,
        ShadowPlayerCapabilityManager.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.tvapi.core",
                "com.norlelor.tvapi.config", "com.norlelor.video.app.albumdetail"})
public class AlbumDetailPageTest {
    private static final String DATA_HOST = "epg.example";
    private static TvApiStubServer server;

    /** The data host's setting, in place before the program starts (see RankPageTest). */
    @BeforeClass
    public static void pointTheDataHostAtTheStandIn() throws Exception {
        server = new TvApiStubServer(new String(Files.readAllBytes(
                Paths.get("src/test/resources/albumdetail/detail_server_data.json")), "UTF-8"));
        for (TVApiConfig config : Arrays.asList(TVApiConfig.get(), TvApiConfig.get())) {
            config.addLocalPrefixUrl(DATA_HOST, server.host());
        }
    }

    @Before
    public void setUp() {
        for (TVApiConfig config : Arrays.asList(TVApiConfig.get(), TvApiConfig.get())) {
            config.setContext(RuntimeEnvironment.getApplication());
        }
        HttpDnsManager.getInstance().buildHttpDns();
        HttpRequestConfigManager.forceRewriteUrlConfig(DATA_HOST, DATA_HOST, "http", false, true, 10000L, 15000L);
    }

    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static List<String> shownWith(AlbumDetailActivity activity, String text) throws Exception {
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < 600 && !shown.contains(text); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            shown.clear();
            texts(activity.getWindow().getDecorView(), shown);
        }
        return shown;
    }

    @Test
    public void theDetailPageShowsTheAlbumAndPlaysIt() throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        Application app = RuntimeEnvironment.getApplication();
        // the start's player init (PlayerApplication's async PlayerInitTask) has run, as on a device
        for (int i = 0; i < 600 && !GetInterfaceTools.getPlayerProvider().isPlayerAlready(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        // what a home album item hands on: the album of the item (its ids and name)
        Album album = new Album();
        album.qpId = "1001";
        album.tvQid = "1001";
        album.name = "River Town";
        ARouter.getInstance().build("/detail/main").withSerializable("albumInfo", album).navigation(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AlbumDetailActivity.class.getName(), intent.getComponent().getClassName());
        AlbumDetailActivity activity = Robolectric.buildActivity(AlbumDetailActivity.class, intent).setup().get();

        List<String> shown = shownWith(activity, "A town by a river.");
        assertTrue(shown.toString(), shown.contains("River Town"));
        assertTrue(shown.toString(), shown.contains("A town by a river."));

        // the play button starts the player page for the album
        activity.findViewById(R.id.share_detail_btn_album_full).performClick();
        ShadowLooper.idleMainLooper();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("1001", ((Album) player.getSerializableExtra("albumInfo")).qpId);
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        View found = null;
        for (int i = 0; view instanceof ViewGroup && found == null && i < ((ViewGroup) view).getChildCount(); i++) {
            found = withText(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }

    /** Search on the page's top bar sends the top block's click pingback (t=20, on the detail page), not only its mirror copy. */
    @Test
    public void aTopBarClickSendsItsClickPingback() throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        Application app = RuntimeEnvironment.getApplication();
        Album album = new Album();
        album.qpId = "1001";
        album.tvQid = "1001";
        album.name = "River Town";
        ARouter.getInstance().build("/detail/main").withSerializable("albumInfo", album).navigation(app);
        AlbumDetailActivity activity = Robolectric.buildActivity(AlbumDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        List<String> shown = shownWith(activity, "Search");
        assertTrue(shown.toString(), shown.contains("Search"));

        try (PingbackServer pingbacks = new PingbackServer()) {
            PingBack.PingBackInitParams params = PingBack.getInstance().getPingbackInitParams();
            params.mOprPingBackHost = pingbacks.hostAndPort();
            PingBack.getInstance().initialize(app, params);
            View search = withText(activity.getWindow().getDecorView(), "Search");
            // the item's view is the clickable one: the label or its parent
            (search.hasOnClickListeners() ? search : (View) search.getParent()).performClick();
            ShadowLooper.idleMainLooper();
            PingbackServer.Pingback click;
            do {
                click = pingbacks.next(10);
            } while (click != null && !("/pingback/longyuan".equals(click.path) && "top".equals(click.params.get("block"))));
            assertNotNull("no click pingback", click);
            assertEquals("20", click.params.get("t"));
            assertEquals("detail", click.params.get("rpage"));
        }
    }
}
