package com.norlelor.video.app.albumdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.tvapi.config.TvApiConfig;
import com.norlelor.tvapi.core.HttpDnsManager;
import com.norlelor.tvapi.core.HttpRequestConfigManager;
import com.norlelor.tvapi.server.TvApiStubServer;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.app.albumdetail.rank.RankLadingPageActivity;
import com.norlelor.video.app.albumdetail.rank.RankListAdapter;
import com.norlelor.video.component.widget.BlocksView;

import androidx.test.platform.app.InstrumentationRegistry;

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
 * The ranking page: after the start (HostApp, its init registering the routes), the route /rank/main
 * with the extras a home rank item gives (RankProcessor) opens it; it asks the data server for the charts
 * and the first page of the first one, and lists the albums in their rank order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.tvapi.core",
                "com.norlelor.tvapi.config", "com.norlelor.video.app.albumdetail"})
public class RankPageTest {
    private static final String DATA_HOST = "epg.example";
    private static TvApiStubServer server;

    /**
     * The device's setting for the data host, in place before the program starts (a class's sandbox
     * starts HostApp for each test after this): the start's own init registers the data host's HTTP
     * config, and the first registration keeps the host it resolved then.
     */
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

    /** The texts of the visible views, in layout order. */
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

    @Test
    public void theRankPageListsTheAlbumsOfTheFirstChartInRankOrder() throws Exception {
        // a TV: no touch screen, D-pad focus
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build("/rank/main").withString("fr_homepage_label", "1").withString("facebook", "1")
                .withString("player_from", "home_rank").navigation(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(RankLadingPageActivity.class.getName(), intent.getComponent().getClassName());
        RankLadingPageActivity activity = Robolectric.buildActivity(RankLadingPageActivity.class, intent).setup().get();
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < 600 && !shown.contains("River Town"); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            shown.clear();
            texts(activity.getWindow().getDecorView(), shown);
        }
        // the charts in the channel row's tab list, the first chart's albums by play count
        assertTrue(shown.toString(), shown.contains("Hot"));
        int night = shown.indexOf("Night Train"), gold = shown.indexOf("Gold Coast"), river = shown.indexOf("River Town");
        assertTrue(shown.toString(), night >= 0 && night < gold && gold < river);
    }

    /** The rank list's adapter among the page's views, or null. */
    private static RankListAdapter rankAdapter(View view) {
        if (view instanceof BlocksView && ((BlocksView) view).getAdapter() instanceof RankListAdapter) {
            return (RankListAdapter) ((BlocksView) view).getAdapter();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RankListAdapter found = rankAdapter(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void playbackEndingOnTheLastRankedAlbumDoesNotMoveOntoTheLoadingRow() throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build("/rank/main").withString("fr_homepage_label", "1").withString("facebook", "1")
                .withString("player_from", "home_rank").navigation(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        RankLadingPageActivity activity = Robolectric.buildActivity(RankLadingPageActivity.class, intent).setup().get();
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < 600 && !shown.contains("River Town"); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            shown.clear();
            texts(activity.getWindow().getDecorView(), shown);
        }
        RankListAdapter adapter = rankAdapter(activity.getWindow().getDecorView());
        // the three albums of the first chart, and the loading row after them
        assertEquals(3, adapter.getDataSize());
        assertEquals(4, adapter.getCount());
        adapter.showItemDetail(adapter.getDataSize() - 1);
        adapter.onPlaybackFinished();
        ShadowLooper.idleMainLooper();
        shown.clear();
        texts(activity.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.contains("River Town"));
    }
}
