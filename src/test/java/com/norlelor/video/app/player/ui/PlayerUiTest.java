package com.norlelor.video.app.player.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.TextView;

import com.getkeepsafe.relinker.ShadowReLinker;
import com.getkeepsafe.relinker.ShadowReLinkerInstance;
import com.norlelor.sdk.ext.player.ShadowAdManager;
import com.norlelor.sdk.player.IMediaPlayer;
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
import com.norlelor.video.player.PlayerCapabilityManager;
import com.norlelor.sdk.player.IPlayerCapability;
import com.norlelor.video.app.player.PlayerSdkManager;
import com.norlelor.video.share.player.framework.IPlayerManager;
import com.norlelor.video.widget.CustomSeekBar;
import com.norlelor.data.ShadowSdkConfig;

import com.norlelor.tvapi.config.TvApiConfig;
import com.norlelor.tvapi.server.TvApiStubServer;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.core.uicomponent.toast.IQToastListener;
import com.norlelor.video.lib.framework.core.cache.CacheProvider;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.network.check.NetWorkManager;
import com.norlelor.tvapi.type.AlbumType;
import com.norlelor.video.app.player.PlayerActivity;
import com.norlelor.video.lib.share.common.model.player.BasePlayParamBuilder;
import com.norlelor.video.lib.share.common.model.player.LivePlayParamBuilder;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.player.feature.ui.overlay.IShowController;
import com.norlelor.video.player.feature.ui.overlay.PlayerViewController;
import com.sccngitv.rzd.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;


import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The player ui on the player page, opened as the program opens it (the start registers the
 * player provider; its page provider starts PlayerActivity); the TV API stand-in serves the
 * video's data (1001: a free series of three episodes; 1002: a free live) and the SDK stand-ins play
 * (the ad manager's serves no naming ad). The presenter's overlays exist once the boot load ends
 * (the SDK's front-ad slot opens and closes before the feature starts).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class, ShadowUniPlayerSdk.class, ShadowSdkMediaPlayer.class,
        ShadowReLinker.class, ShadowReLinkerInstance.class, ShadowLogUtils.class, ShadowAdCacheManagerImpl.class,
        ShadowAccountManagerImpl.class, ShadowDataManagerImpl.class, ShadowDataFetchTaskImpl.class,
        ShadowWhiteList.class, ShadowPingbackCacheManagerImpl.class, ShadowHcdnManager.class,
        ShadowPlayerCapabilityManager.class, ShadowSdkConfig.class, ShadowAdManager.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.tvapi.config"})
public class PlayerUiTest {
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

    /** The start's player init (PlayerApplication's async PlayerInitTask) has run, as on a device (see PlayerPageTest). */
    @Before
    public void awaitPlayerInit() {
        await(() -> PlayerSdkManager.getInstance().isPlayerSdkInitializeSuccess());
    }

    /** The series 1001 (its three episodes from the stand-in), as its detail page hands it on: episode 1. */
    private static PlayerActivity openSeries() {
        Album album = new Album();
        album.qpId = "1001";
        album.tvQid = "100101";
        album.type = AlbumType.ALBUM.getValue();
        album.chnId = 2;
        album.isSeries = 1;
        album.tvCount = 3;
        album.name = "River Town";
        return openVod(album);
    }

    private static PlayerActivity openVod(Album album) {
        PlayParams params = new PlayParams();
        params.sourceType = SourceType.VOD;
        BasePlayParamBuilder builder = new BasePlayParamBuilder();
        builder.setPlayParams(params);
        builder.setAlbumInfo(album);
        builder.setFrom("test");
        GetInterfaceTools.getPlayerProvider().getPlayerPageProvider().startBasePlayerPage(
                RuntimeEnvironment.getApplication(), builder);
        return launch();
    }

    private static PlayerActivity launch() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, started).setup().get();
        // the video's data and the player's start come back from other threads: let them land
        for (int i = 0; i < 20; i++) {
            settle();
        }
        await(() -> activity.getPlayer().isPlaying() || activity.findViewById(R.id.player_error_panel_message) != null
                && activity.findViewById(R.id.player_error_panel_message).isShown());
        return activity;
    }

    /** The same until the condition holds (a loaded machine may take long): at most a minute. */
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

    @Test
    public void theStartShowsTheSeekBarAndTheMenuKeyOpensTheMenuPanel() {
        PlayerActivity activity = openSeries();
        assertTrue(activity.getPlayer().isPlaying());

        // the start shows the title and seek bar; the menu key opens the menu panel, back closes it
        assertEquals(IShowController.ViewStatus.STATUS_SHOW, PlayerViewController.getInstance().getViewStatus(3));
        press(activity, KeyEvent.KEYCODE_MENU);
        assertEquals(IShowController.ViewStatus.STATUS_SHOW, PlayerViewController.getInstance().getViewStatus(5));
        press(activity, KeyEvent.KEYCODE_BACK);
        assertTrue(PlayerViewController.getInstance().getViewStatus(5) != IShowController.ViewStatus.STATUS_SHOW);
    }

    @Test
    public void rightShowsTheSeekBarAtTheNewPositionAndItsReleaseSeeksThePlayerThere() throws Exception {
        PlayerActivity activity = openSeries();
        Method playerManager = activity.getPlayer().getClass().getDeclaredMethod("getPlayerManager");
        playerManager.setAccessible(true);
        IPlayerManager manager = (IPlayerManager) playerManager.invoke(activity.getPlayer());
        int from = manager.getCurrentPosition();
        // RIGHT down: the seek bar shows the position 10 s on (its progress counts seconds); the player plays on
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        CustomSeekBar bar = activity.findViewById(R.id.play_seekbar);
        await(() -> bar.getProgress() == (from + 10000) / 1000);
        assertEquals(IShowController.ViewStatus.STATUS_SHOW, PlayerViewController.getInstance().getViewStatus(3));
        assertEquals((from + 10000) / 1000, bar.getProgress());
        assertTrue(manager.getCurrentPosition() < from + 10000);
        // the key's end seeks the player there (it plays on from there): SeekBarController takes the release
        // while the bar shows, and the input ends the seek once the key-downs stop
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        await(() -> manager.getCurrentPosition() >= from + 10000);
        assertTrue(manager.getCurrentPosition() >= from + 10000 && manager.getCurrentPosition() < from + 11000);
    }

    @Test
    public void heldRightKeepsTheSeekBarShownAtEachKeyDownsTarget() throws Exception {
        PlayerActivity activity = openSeries();
        Method playerManager = activity.getPlayer().getClass().getDeclaredMethod("getPlayerManager");
        playerManager.setAccessible(true);
        int from = ((IPlayerManager) playerManager.invoke(activity.getPlayer())).getCurrentPosition();
        CustomSeekBar bar = activity.findViewById(R.id.play_seekbar);
        // RIGHT held 5 s: a key-down, then a repeat every 50 ms, each moving the seek 10 s on
        long down = SystemClock.uptimeMillis();
        for (int repeat = 0; repeat <= 100; repeat++) {
            activity.dispatchKeyEvent(new KeyEvent(down, SystemClock.uptimeMillis(), KeyEvent.ACTION_DOWN,
                    KeyEvent.KEYCODE_DPAD_RIGHT, repeat));
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        // at the last key-down the bar still shows, at that key-down's target
        assertEquals(IShowController.ViewStatus.STATUS_SHOW, PlayerViewController.getInstance().getViewStatus(3));
        assertTrue(bar.isShown());
        assertEquals((from + 101 * 10000) / 1000, bar.getProgress());
    }

    @Test
    public void choosingAnotherEpisodeInTheMenuSwitchesThePlayerToIt() {
        PlayerActivity activity = openSeries();
        assertEquals("100101", activity.getPlayer().getVideo().getTvId());
        // the menu opens on the resolution row; up is the episodes row, right the second episode
        press(activity, KeyEvent.KEYCODE_MENU);
        press(activity, KeyEvent.KEYCODE_DPAD_UP);
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        await(() -> "100102".equals(activity.getPlayer().getVideo().getTvId()) && activity.getPlayer().isPlaying());
        assertEquals("100102", activity.getPlayer().getVideo().getTvId());
        assertTrue(activity.getPlayer().isPlaying());
    }

    @Test
    @Config(instrumentedPackages = {"com.norlelor.video.player"}) // the capability table's setting stays in its sandbox
    public void choosingAnotherSpeedInTheMenuReachesThePlayer() throws Exception {
        // the device's fast playback measured as supported, as the inspection records it
        PlayerCapabilityManager.getInstance().setUserConfig(PlayerCapabilityManager.featureString2LongWhenSet(
                IPlayerCapability.CapabilityFeature.SPEED_PLAYBACK), IPlayerCapability.CapabilityStatus.KNOWN_ENABLE, 0);
        PlayerActivity activity = openSeries();
        // the menu opens on the resolution row; down is the speed row (1.0x, 1.25x, 1.5x, ...)
        press(activity, KeyEvent.KEYCODE_MENU);
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        Method playerManager = activity.getPlayer().getClass().getDeclaredMethod("getPlayerManager");
        playerManager.setAccessible(true);
        IPlayerManager manager = (IPlayerManager) playerManager.invoke(activity.getPlayer());
        // the rate goes to the player on the SDK's own thread
        await(() -> manager.getRate() == 150);
        assertEquals(150, manager.getRate());
    }

    @Test
    public void theResolutionRowListsTheMediasStreams() throws Exception {
        PlayerActivity activity = openSeries();
        Method playerManager = activity.getPlayer().getClass().getDeclaredMethod("getPlayerManager");
        playerManager.setAccessible(true);
        IPlayerManager manager = (IPlayerManager) playerManager.invoke(activity.getPlayer());
        // the episode's streams (bids 200, 300, 500) merged with the shipped level config, highest first
        StringBuilder names = new StringBuilder();
        for (com.norlelor.sdk.player.ILevelBitStream stream : manager.getLevelBitStreamList()) {
            names.append(stream.getFrontName()).append(' ');
        }
        assertEquals("1080P 720P 480P ", names.toString());
        assertEquals("480P", manager.getCurrentLevelBitStream().getFrontName());
    }

    @Test
    public void choosingAnotherResolutionInTheMenuSwitchesThePlayersLevel() throws Exception {
        PlayerActivity activity = openSeries();
        Method playerManager = activity.getPlayer().getClass().getDeclaredMethod("getPlayerManager");
        playerManager.setAccessible(true);
        IPlayerManager manager = (IPlayerManager) playerManager.invoke(activity.getPlayer());
        // the menu opens on the resolution row (1080P 720P 480P, 480P focused); left is 720P
        press(activity, KeyEvent.KEYCODE_MENU);
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        // the SDK's changed event (from its own thread) makes the row show 720P as the playing one
        android.view.ViewGroup row = activity.findViewById(R.id.player_bitstream_listview);
        await(() -> "720P".equals(manager.getCurrentLevelBitStream().getFrontName()) && activity.getPlayer().isPlaying()
                && row.getChildAt(1).isSelected() && !row.getChildAt(2).isSelected());
        assertEquals("720P", manager.getCurrentLevelBitStream().getFrontName());
        assertTrue(activity.getPlayer().isPlaying());
        assertTrue(row.getChildAt(1).isSelected() && !row.getChildAt(2).isSelected());

        // above the lowest resolution, each stall of 5 s (the SDK's buffer start, then its end) shows the lag hint;
        // the toast's window comes from the app's current activity (on a device the home, under the player)
        AppRuntimeEnv.get().addActivity(activity);
        List<String> toasts = new ArrayList<>();
        // the toast holds its listeners weakly: this one stays reachable until it is unregistered
        IQToastListener listener = new IQToastListener() {
            @Override
            public void onToastShow(CharSequence text) {
                toasts.add(text.toString());
            }

            @Override
            public void onToastHide(CharSequence text) {
            }
        };
        IQToast.get().registerToastListener(listener);
        IMediaPlayer.OnBufferChangedListener buffer = ReflectionHelpers.getField(
                ReflectionHelpers.getField(activity.getPlayer(), "controller"), "interactEventHandler");
        for (int i = 0; i < 2; i++) {
            buffer.onBufferStarted(null, activity.getPlayer().getVideo());
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            buffer.onBufferEnd(null, activity.getPlayer().getVideo());
        }
        IQToast.get().unRegisterToastListener(listener);
        AppRuntimeEnv.get().removeActivity(activity);
        String lag = activity.getString(R.string.player_toast_lag);
        assertEquals(Arrays.asList(lag, lag), toasts);
    }

    @Test
    public void anErrorFromThePlayerShowsTheErrorPanel() {
        // no playable video id: the player reports the error as it loads the video
        Album album = new Album();
        album.qpId = "1001";
        album.tvQid = "0";
        PlayerActivity activity = openVod(album);
        TextView message = activity.findViewById(R.id.player_error_panel_message);
        assertTrue(message.isShown());
        // a data job's error carries no code: the tip shows none
        assertEquals("This video can not be played now", message.getText().toString());
    }

    @Test
    @Config(instrumentedPackages = "com.norlelor.video.lib.framework.core.network.check") // a sandbox of its own: the
    // network watcher listens to the connectivity broadcasts of its sandbox's first application
    public void theNetworkComingBackUnderTheNetworkErrorPlaysTheVideoAgain() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // the network goes down, as Android tells it; a data error while offline shows the network error
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> NetWorkManager.getInstance().getNetState() == 0);
        Album album = new Album();
        album.qpId = "1001";
        album.tvQid = "0";
        PlayerActivity activity = openVod(album);
        TextView message = activity.findViewById(R.id.player_error_panel_message);
        assertEquals("The network is not connected", message.getText().toString());
        // the network comes back: the video plays again (its data fails again: its own error), OK goes back
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> "This video can not be played now".equals(message.getText().toString()));
        assertEquals("This video can not be played now", message.getText().toString());
        assertEquals("Press OK to go back", ((TextView) activity.findViewById(R.id.player_error_panel_hint)).getText().toString());
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theSeekBarShowsTheLengthAndThePlayTimeAnUnknownIdTheErrorPanel() {
        PlayerActivity activity = openSeries();
        // the episode's length from the data server (2700 s); the play time runs with the clock and stops on pause
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        // the pause reaches the player on the SDK's own thread before the clock goes on
        await(() -> activity.getPlayer().isPaused());
        TextView played = activity.findViewById(R.id.play_text_video_time);
        assertEquals("00:45:00", ((TextView) activity.findViewById(R.id.play_text_total_time)).getText().toString());
        assertEquals("00:00:05", played.getText().toString());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("00:00:05", played.getText().toString());

        Album unknown = new Album();
        unknown.qpId = "1009";
        unknown.tvQid = "1009";
        PlayerActivity failed = openVod(unknown);
        TextView message = failed.findViewById(R.id.player_error_panel_message);
        assertTrue(message.isShown());
        // the SDK's error code (native module 106, VOD data 1002, the server's E000404); OK ends the play
        assertEquals("This video can not be played now (error 106-1002-E000404)", message.getText().toString());
        assertEquals("Press OK to go back", ((TextView) failed.findViewById(R.id.player_error_panel_hint)).getText().toString());
    }

    @Test
    public void theLivePresenterShowsTheLiveTitleBarOnAKey() {
        Album album = new Album();
        album.qpId = "1002";
        album.tvQid = "1002";
        album.name = "Night Train";
        // on the air from an hour ago to an hour from now
        album.sliveTime = String.valueOf(System.currentTimeMillis() - 3600000L);
        album.eliveTime = String.valueOf(System.currentTimeMillis() + 3600000L);
        LivePlayParamBuilder builder = new LivePlayParamBuilder();
        builder.setLiveAlbum(album);
        GetInterfaceTools.getPlayerProvider().getPlayerPageProvider().startLivePlayerPage(
                RuntimeEnvironment.getApplication(), builder);
        PlayerActivity activity = launch();
        assertEquals(SourceType.LIVE, activity.getPlayer().getSourceType());
        TextView title = activity.findViewById(R.id.video_name);
        assertFalse(title.isShown());
        press(activity, KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(title.isShown());
        assertTrue(title.getText().toString().contains("Night Train"));
    }
}
