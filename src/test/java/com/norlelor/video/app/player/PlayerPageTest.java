package com.norlelor.video.app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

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
import com.norlelor.tv.voice.duer.DirectiveConstants;
import com.norlelor.tv.voice.service.VoiceManager;
import com.norlelor.tvapi.config.TvApiConfig;
import com.norlelor.tvapi.server.TvApiStubServer;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv2.model.VipInfo;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.video.lib.framework.core.cache.CacheProvider;
import com.norlelor.tvapi.vrs.model.ChannelCarousel;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.lib.share.common.model.player.BasePlayParamBuilder;
import com.norlelor.video.player.ShadowPlayerCapabilityManager;
import com.norlelor.data.ShadowSdkConfig;
import com.norlelor.video.lib.share.common.model.player.CarouselPlayParamBuilder;
import com.norlelor.video.lib.share.common.model.player.LivePlayParamBuilder;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.sdk.player.IGalaVideoPlayer;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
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

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.nio.file.Paths;

/**
 * The player page through the program's own wiring: after the start (HostApp, the module
 * applications with PlayerApplication registering "playerInterfaceFactory"), the player page
 * provider opens PlayerActivity, which builds its player; the video's data comes from the TV API
 * stand-in (the detail data file) and the SDK stand-in plays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class, ShadowUniPlayerSdk.class, ShadowSdkMediaPlayer.class,
        ShadowReLinker.class, ShadowReLinkerInstance.class, ShadowLogUtils.class, ShadowAdCacheManagerImpl.class,
        ShadowAccountManagerImpl.class, ShadowDataManagerImpl.class, ShadowDataFetchTaskImpl.class,
        ShadowWhiteList.class, ShadowPingbackCacheManagerImpl.class, ShadowHcdnManager.class,
        ShadowPlayerCapabilityManager.class, ShadowSdkConfig.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.tvapi.config"})
public class PlayerPageTest {
    private static TvApiStubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new TvApiStubServer(new String(Files.readAllBytes(
                Paths.get("src/test/resources/albumdetail/detail_server_data.json")), "UTF-8"));
        // the player SDK's data host (its s_domain_name, the build's domain setting) is the same data server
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

    private static Album album(String qipuId) {
        Album album = new Album();
        album.qpId = qipuId;
        album.tvQid = qipuId;
        return album;
    }

    /** Opens the page through the provider and builds the activity from the intent it started. */
    private static ActivityController<PlayerActivity> open(Runnable start) {
        Application app = RuntimeEnvironment.getApplication();
        // The start's player init (PlayerApplication's async PlayerInitTask) has run, as on a device.
        assertTrue(within(60000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PlayerSdkManager.getInstance().isPlayerSdkInitializeSuccess();
            }
        }));
        start.run();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(PlayerActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, started).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** Whether the condition holds within the time, the main looper running meanwhile (the SDK answers from its own thread). */
    private static boolean within(long millis, Callable<Boolean> condition) {
        try {
            for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
                ShadowLooper.idleMainLooper();
                if (condition.call()) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static BasePlayParamBuilder vod(String qipuId) {
        BasePlayParamBuilder builder = new BasePlayParamBuilder();
        PlayParams params = new PlayParams();
        params.sourceType = SourceType.VOD;
        builder.setPlayParams(params);
        builder.setAlbumInfo(album(qipuId));
        builder.setFrom("test");
        return builder;
    }

    @Test
    public void aFreeVideoPlaysPausesOnOkAndBackLeaves() {
        final Application app = RuntimeEnvironment.getApplication();
        ActivityController<PlayerActivity> controller = open(new Runnable() {
            @Override
            public void run() {
                GetInterfaceTools.getPlayerProvider().getPlayerPageProvider().startBasePlayerPage(app, vod("1001"));
            }
        });
        PlayerActivity activity = controller.get();
        final IGalaVideoPlayer player = activity.getPlayer();
        assertNotNull(player);
        assertEquals("1001", player.getVideo().getAlbumId());
        // the SDK fetches the video's data from its data host before it plays
        assertTrue(within(60000, player::isPlaying));

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        assertTrue(within(60000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return player.isPaused();
            }
        }));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        assertTrue(within(60000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return player.isPlaying();
            }
        }));
        // the voice service's player directives: the page offers its player's voice commands (SceneActionProvider)
        for (String name : new String[]{"Pause", "Continue"}) {
            VoiceManager.instance().onTransmit("{\"header\":{\"namespace\":\"" + DirectiveConstants.TV_PLAYER_CONTROL
                    + "\",\"name\":\"" + name + "\"},\"payload\":{}}", -1, null);
            assertTrue(name, within(60000, "Pause".equals(name) ? player::isPaused : player::isPlaying));
        }

        // Back first closes the panels the page shows (the menu, the title and seek bar), then asks once
        // ("Press Back again") and leaves
        for (int i = 0; i < 4 && !activity.isFinishing(); i++) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            ShadowLooper.idleMainLooper();
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void liveAndCarouselStartsOpenThePageInTheirModes() {
        final Application app = RuntimeEnvironment.getApplication();
        PlayerActivity live = open(new Runnable() {
            @Override
            public void run() {
                LivePlayParamBuilder builder = new LivePlayParamBuilder();
                builder.setLiveAlbum(album("1002"));
                GetInterfaceTools.getPlayerProvider().getPlayerPageProvider().startLivePlayerPage(app, builder);
            }
        }).get();
        assertEquals(SourceType.LIVE, live.getPlayer().getSourceType());

        PlayerActivity carousel = open(new Runnable() {
            @Override
            public void run() {
                ChannelCarousel channel = new ChannelCarousel();
                channel.id = 7;
                channel.name = "Movies";
                CarouselPlayParamBuilder builder = new CarouselPlayParamBuilder();
                builder.setChannel(channel);
                GetInterfaceTools.getPlayerProvider().getPlayerPageProvider().startCarouselPlayerPage(app, builder);
            }
        }).get();
        assertEquals(SourceType.CAROUSEL, carousel.getPlayer().getSourceType());
    }

    /** The player SDK released and then initialized again starts its engine anew, and a video plays. */
    @Test
    public void theSdkReleasedAndInitializedAgainStartsItsEngineAnew() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        assertTrue(within(60000, () -> PlayerSdkManager.getInstance().isPlayerSdkInitializeSuccess()));
        PlayerSdkManager.getInstance().release();
        // initialize waits for the SDK's answer on the main looper, so it runs on a thread of its own, as at the start
        FutureTask<Void> init = new FutureTask<Void>(() -> PlayerSdkManager.getInstance().initialize(app), null);
        new Thread(init).start();
        assertTrue(within(60000, init::isDone));
        init.get();
        assertTrue(ShadowUniPlayerSdk.isInitialized());
        IGalaVideoPlayer player = open(() -> GetInterfaceTools.getPlayerProvider().getPlayerPageProvider()
                .startBasePlayerPage(app, vod("1001"))).get().getPlayer();
        assertTrue(within(60000, player::isPlaying));
    }

    /** A playlist start whose video list is empty plays the clicked entry of its album list. */
    @Test
    public void aPlaylistWithAnEmptyVideoListPlaysFromItsAlbumList() {
        final Application app = RuntimeEnvironment.getApplication();
        final BasePlayParamBuilder playlist = vod("1001");
        PlayParams params = new PlayParams();
        params.sourceType = SourceType.BO_DAN;
        params.continueVideoList = new ArrayList<IVideo>();
        params.continuePlayList = new ArrayList<Album>(Collections.singletonList(album("1001")));
        playlist.setPlayParams(params);
        PlayerActivity activity = open(new Runnable() {
            @Override
            public void run() {
                GetInterfaceTools.getPlayerProvider().getPlayerPageProvider().startBasePlayerPage(app, playlist);
            }
        }).get();
        assertEquals("1001", activity.getPlayer().getVideo().getAlbumId());
    }

    /**
     * A paid album (the stand-in's "Gold Coast", marked VIP) for a user who holds no rights: the SDK's auth
     * step refuses it, so the page does not play it but shows the members' error panel (OK: to the purchase).
     */
    @Test
    public void aPaidVideoWithoutRightsShowsThePurchasePath() {
        final Application app = RuntimeEnvironment.getApplication();
        // the album as its caller hands it, with the pay mark the stand-in's data gives "Gold Coast" (VIP)
        final BasePlayParamBuilder paid = vod("1003");
        Album album = album("1003");
        album.vipInfo = new VipInfo();
        album.vipInfo.isVip = 1;
        album.vipInfo.payMark = "VIP_MARK";
        paid.setAlbumInfo(album);
        final PlayerActivity activity = open(new Runnable() {
            @Override
            public void run() {
                GetInterfaceTools.getPlayerProvider().getPlayerPageProvider().startBasePlayerPage(app, paid);
            }
        }).get();
        final String members = app.getString(R.string.player_error_vip);
        assertTrue(within(60000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View message = activity.findViewById(R.id.player_error_panel_message);
                return message != null && message.isShown()
                        && members.contentEquals(((TextView) message).getText());
            }
        }));
        assertFalse(activity.getPlayer().isPlaying());
    }
}
