package com.norlelor.video.app.player.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;

import com.getkeepsafe.relinker.ShadowReLinker;
import com.getkeepsafe.relinker.ShadowReLinkerInstance;
import com.norlelor.sdk.player.ShadowAccountManagerImpl;
import com.norlelor.sdk.player.ShadowAdCacheManagerImpl;
import com.norlelor.sdk.player.ShadowDataManagerImpl;
import com.norlelor.sdk.player.ShadowHcdnManager;
import com.norlelor.sdk.player.ShadowPingbackCacheManagerImpl;
import com.norlelor.sdk.player.ShadowWhiteList;
import com.norlelor.sdk.player.data.common.ShadowDataFetchTaskImpl;
import com.norlelor.sdk.player.ShadowSdkMediaPlayer;
import com.norlelor.sdk.player.utils.ShadowLogUtils;
import com.norlelor.sdk.player.ShadowUniPlayerSdk;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.player.ShadowPlayerCapabilityManager;
import com.norlelor.data.ShadowSdkConfig;

import com.norlelor.tvapi.config.TvApiConfig;
import com.norlelor.tvapi.server.TvApiStubServer;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.video.app.player.PlayerActivity;
import com.norlelor.video.lib.share.common.model.player.BasePlayParamBuilder;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.player.feature.ui.overlay.IShowController;
import com.norlelor.video.player.feature.ui.overlay.PlayerViewController;

import org.junit.AfterClass;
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

/**
 * The player ui on the VOD player page, opened as the program opens it (the start registers the
 * player provider; its page provider starts PlayerActivity); the TV API stand-in serves the
 * video's data (1001: a free video) and the SDK stand-in plays. The presenter's overlays exist once
 * the boot load ends (the SDK's front-ad slot opens and closes before the feature starts).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class, ShadowUniPlayerSdk.class, ShadowSdkMediaPlayer.class,
        ShadowReLinker.class, ShadowReLinkerInstance.class, ShadowLogUtils.class, ShadowAdCacheManagerImpl.class,
        ShadowAccountManagerImpl.class, ShadowDataManagerImpl.class, ShadowDataFetchTaskImpl.class,
        ShadowWhiteList.class, ShadowPingbackCacheManagerImpl.class, ShadowHcdnManager.class,
        ShadowPlayerCapabilityManager.class, ShadowSdkConfig.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.tvapi.config"})
public class PlayerUiTest {
    private static TvApiStubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new TvApiStubServer(new String(Files.readAllBytes(
                Paths.get("src/test/resources/albumdetail/detail_server_data.json")), "UTF-8"));
        for (String host : new String[]{"itv.ptqy.gitv.tv", "epg.example"}) {
            TVApiConfig.get().addLocalPrefixUrl(host, server.host());
            TvApiConfig.get().addLocalPrefixUrl(host, server.host());
        }
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static PlayerActivity openFreeVideo() {
        Application app = RuntimeEnvironment.getApplication();
        Album album = new Album();
        album.qpId = "1001";
        album.tvQid = "1001";
        PlayParams params = new PlayParams();
        params.sourceType = SourceType.VOD;
        BasePlayParamBuilder builder = new BasePlayParamBuilder();
        builder.setPlayParams(params);
        builder.setAlbumInfo(album);
        builder.setFrom("test");
        GetInterfaceTools.getPlayerProvider().getPlayerPageProvider().startBasePlayerPage(app, builder);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, started).setup().get();
        // the video's data and the player's start come back from other threads: let them land
        for (int i = 0; i < 20; i++) {
            settle();
        }
        return activity;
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

    @Test
    public void theRightKeyShowsTheSeekBarAndTheMenuKeyOpensTheMenuPanel() {
        PlayerActivity activity = openFreeVideo();
        assertTrue(activity.getPlayer().isPlaying());

        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(IShowController.ViewStatus.STATUS_SHOW, PlayerViewController.getInstance().getViewStatus(3));
        press(activity, KeyEvent.KEYCODE_BACK);

        press(activity, KeyEvent.KEYCODE_MENU);
        assertEquals(IShowController.ViewStatus.STATUS_SHOW, PlayerViewController.getInstance().getViewStatus(5));
        press(activity, KeyEvent.KEYCODE_BACK);
        assertTrue(PlayerViewController.getInstance().getViewStatus(5) != IShowController.ViewStatus.STATUS_SHOW);
    }
}
