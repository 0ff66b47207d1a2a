package com.norlelor.video.app.player.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.getkeepsafe.relinker.ShadowReLinker;
import com.getkeepsafe.relinker.ShadowReLinkerInstance;
import com.norlelor.data.ShadowSdkConfig;
import com.norlelor.sdk.ext.player.ShadowAdManager;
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
import com.norlelor.tvapi.server.TvApiStubServer;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.tvapi.type.AlbumType;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.app.player.HcdnAdvanceSettingActivity;
import com.norlelor.video.app.player.PlayerActivity;
import com.norlelor.video.app.player.PlayerSdkManager;
import com.norlelor.video.app.player.inspectcap.InspectCapActivity;
import com.norlelor.video.app.player.utils.PlayerDynamicConfig;
import com.norlelor.video.app.player.utils.cache.PlayerInfoProvider;
import com.norlelor.video.lib.framework.core.cache.CacheProvider;
import com.norlelor.video.lib.share.common.model.player.BasePlayParamBuilder;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.player.PlayerConfigProvider;
import com.norlelor.video.player.ShadowPlayerCapabilityManager;
import com.norlelor.video.share.player.framework.IPlayerManager;
import com.sccngitv.rzd.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The player's menu and its settings pages, from the program's start (HostApp's player init, the
 * player provider's page start) against the TV API stand-in (menu_server_data.json: a free series
 * of two episodes, each with bids 200/300/500) and the SDK stand-ins; the settings pages by their
 * explicit intents.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi",
        shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class, ShadowUniPlayerSdk.class, ShadowSdkMediaPlayer.class,
        ShadowReLinker.class, ShadowReLinkerInstance.class, ShadowLogUtils.class, ShadowAdCacheManagerImpl.class,
        ShadowAccountManagerImpl.class, ShadowDataManagerImpl.class, ShadowDataFetchTaskImpl.class,
        ShadowWhiteList.class, ShadowPingbackCacheManagerImpl.class, ShadowHcdnManager.class,
        ShadowPlayerCapabilityManager.class, ShadowSdkConfig.class, ShadowAdManager.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.tvapi.config"})
public class PlayerMenuTest {
    private static TvApiStubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new TvApiStubServer(new String(Files.readAllBytes(
                Paths.get("src/test/resources/playermenu/menu_server_data.json")), "UTF-8"));
        CacheProvider.getInstance().putValue("APK_DOMAIN_NAME", server.host());
        for (String host : new String[]{"itv.ptqy.gitv.tv", "epg.example"}) {
            TVApiConfig.get().addLocalPrefixUrl(host, server.host());
            TvApiConfig.get().addLocalPrefixUrl(host, server.host());
        }
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static ActivityController<PlayerActivity> openSeries() {
        await(() -> PlayerSdkManager.getInstance().isPlayerSdkInitializeSuccess());
        Album album = new Album();
        album.qpId = "2001";
        album.tvQid = "200101";
        album.type = AlbumType.ALBUM.getValue();
        album.chnId = 2;
        album.isSeries = 1;
        album.tvCount = 2;
        album.name = "Harbour Lights";
        PlayParams params = new PlayParams();
        params.sourceType = SourceType.VOD;
        BasePlayParamBuilder builder = new BasePlayParamBuilder();
        builder.setPlayParams(params);
        builder.setAlbumInfo(album);
        builder.setFrom("test");
        GetInterfaceTools.getPlayerProvider().getPlayerPageProvider().startBasePlayerPage(
                RuntimeEnvironment.getApplication(), builder);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        ActivityController<PlayerActivity> page = Robolectric.buildActivity(PlayerActivity.class, started).setup();
        await(() -> page.get().getPlayer() != null && page.get().getPlayer().isPlaying());
        return page;
    }

    private static IPlayerManager manager(PlayerActivity activity) throws Exception {
        Method playerManager = activity.getPlayer().getClass().getDeclaredMethod("getPlayerManager");
        playerManager.setAccessible(true);
        return (IPlayerManager) playerManager.invoke(activity.getPlayer());
    }

    private static void await(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            settle();
        }
    }

    private static void settle() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        ShadowLooper.idleMainLooper();
    }

    private static void press(PlayerActivity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        for (int i = 0; i < 5; i++) {
            settle();
        }
    }

    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[1];
    }

    @Test
    public void theMenusRowsStandStackedAndSpeed15PlaysAtOneAndAHalf() throws Exception {
        PlayerActivity activity = openSeries().get();
        press(activity, KeyEvent.KEYCODE_MENU);
        // the rows lie one under another: the resolution row's list above the speed row's
        View resolutions = activity.findViewById(R.id.player_bitstream_listview);
        ViewGroup rows = activity.findViewById(R.id.water_pull_view);
        assertTrue(resolutions.isShown());
        for (int i = 1; i < rows.getChildCount(); i++) {
            assertTrue(top(rows.getChildAt(i)) >= top(rows.getChildAt(i - 1)) + rows.getChildAt(i - 1).getHeight());
        }
        // the menu opens on the resolution row; down is the speed row (1.0x, 1.25x, 1.5x, ...)
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        IPlayerManager manager = manager(activity);
        await(() -> manager.getRate() == 150);
        assertEquals(150, manager.getRate());
        // it plays at 1.5: two seconds move the position three
        int from = manager.getCurrentPosition();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        int moved = manager.getCurrentPosition() - from;
        assertTrue("moved " + moved, moved >= 2900 && moved <= 3100);
    }

    @Test
    public void aValueSetOnTheHcdnPageReachesThePlayersHcdnSettings() {
        HcdnAdvanceSettingActivity page = Robolectric.buildActivity(HcdnAdvanceSettingActivity.class).setup().visible().get();
        ShadowLooper.idleMainLooper();
        Spinner memory = page.findViewById(R.id.sp_hcdn_memlevel);
        Spinner range = page.findViewById(R.id.sp_hcdnls_range);
        assertTrue(memory.isFocusable() && memory.isShown());
        // stacked: the memory level's row under the range's
        assertTrue(top(memory) >= top(range) + range.getHeight());
        // the memory level's fourth entry is level 2, as PlayerInfoProvider reads it; the HCDN
        // settings go to the player SDK's escaped parameters
        memory.setSelection(3);
        ShadowLooper.idleMainLooper();
        assertEquals(2, PlayerInfoProvider.getInstance().getLimitHcdnMemoryLevel());
        assertTrue(PlayerDynamicConfig.getEscapedParams().get("hcdnForceConfig").contains("\"key_i_limit_mem_level\":2"));
    }

    @Test
    @Config(instrumentedPackages = {"com.norlelor.video.player"}) // the forced cloud setting stays in its sandbox
    public void aSpeedListedForInspectionOpensTheInspectionPageWhichRunsToItsResultAndThePlayerPlaysOnAtIt() throws Exception {
        ActivityController<PlayerActivity> playerPage = openSeries();
        PlayerActivity activity = playerPage.get();
        // the SDK's cloud setting lists the speed for inspection (through the config provider's
        // forced values, as the player's escaped parameters hand them on)
        Map<String, String> forced = new HashMap<String, String>();
        forced.put("play_inspect_methods", "{\"SpeedPlayback\":[1]}");
        PlayerConfigProvider.getInstance().setForceMap(forced);
        press(activity, KeyEvent.KEYCODE_MENU);
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(InspectCapActivity.class.getName(), started.getComponent().getClassName());
        playerPage.pause();
        InspectCapActivity page = Robolectric.buildActivity(InspectCapActivity.class, started).setup().get();
        for (int i = 0; i < 20; i++) {
            settle();
        }
        // the page waits no longer: start the check, watch until its countdown ends (15 s of the
        // wall clock), answer that it played well
        View start = page.findViewById(R.id.player_inspect_start_btn);
        assertNotNull("the page still waits for the player SDK", start);
        assertTrue(start.isShown() && start.isFocused());
        assertTrue(!page.findViewById(R.id.inspect_cap_loading).isShown());
        pressOn(page);
        View ok = page.findViewById(R.id.player_inspect_ok_btn);
        for (int i = 0; i < 1200 && !ok.isShown(); i++) {
            settle();
        }
        assertTrue(ok.isShown() && ok.isFocused());
        // the check's video played: its loading view went when it started
        assertTrue(!page.findViewById(R.id.share_loading_container).isShown());
        pressOn(page);
        pressOn(page);
        assertTrue(page.isFinishing());
        assertEquals(5001, shadowOf(page).getResultCode());
        assertTrue(shadowOf(page).getResultIntent().getBooleanExtra("inspect_result", false));
        // the check's player released the page's (one player at a time); back on the page, with
        // the result, a player plays again at the checked 1.5
        shadowOf(activity).receiveResult(started, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        playerPage.resume();
        await(() -> !activity.getPlayer().isReleased() && activity.getPlayer().isPlaying());
        assertTrue(activity.getPlayer().isPlaying());
        assertEquals(150, manager(activity).getRate());
    }

    private static void pressOn(InspectCapActivity page) {
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        for (int i = 0; i < 10; i++) {
            settle();
        }
    }
}
