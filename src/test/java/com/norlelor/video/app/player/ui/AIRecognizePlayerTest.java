package com.norlelor.video.app.player.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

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
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.tvapi.tv3.api.WechatApi;
import com.landerel.gala.PsServiceManager;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.app.albumdetail.AlbumDetailActivity;
import com.norlelor.video.app.albumlist.star.StarsActivity;
import com.norlelor.video.app.epg.HomeActivity;
import com.norlelor.video.app.epg.home.HomeServers;
import com.norlelor.video.app.player.PlayerActivity;
import com.norlelor.video.lib.framework.core.cache.CacheProvider;
import com.norlelor.video.player.ShadowPlayerCapabilityManager;
import com.sccngitv.rzd.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * AI recognition from the player's menu, from the program's start: home -> card -> detail -> "Full screen"; the
 * TV API stand-in serves the home, the album and, with AIRecognizeServiceStandIn, the recognition of its data file
 * (src/test/resources/player/ai_recognize_data.json: who is seen in the first episode, which has bit streams), and
 * the SDK stand-in the episode's bit streams and the star's cards from the same file. The file's funcs name the
 * recognition's cloud config (recognize stars), served as a file of a second instance of the stand-in (its static
 * host), whose address the test puts in before the start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class,
        ShadowUniPlayerSdk.class, ShadowSdkMediaPlayer.class, ShadowReLinker.class, ShadowReLinkerInstance.class,
        ShadowLogUtils.class, ShadowAdCacheManagerImpl.class, ShadowAccountManagerImpl.class, ShadowDataManagerImpl.class,
        ShadowDataFetchTaskImpl.class, ShadowWhiteList.class, ShadowPingbackCacheManagerImpl.class,
        ShadowHcdnManager.class, ShadowPlayerCapabilityManager.class, ShadowSdkConfig.class, ShadowAdManager.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.tvapi.config",
                "com.norlelor.video.app.epg.home.component"})
public class AIRecognizePlayerTest {
    private static TvApiStubServer configHost;
    private static TvApiStubServer server;

    @BeforeClass
    public static void startServers() throws Exception {
        String data = new String(Files.readAllBytes(Paths.get("src/test/resources/player/ai_recognize_data.json")), "UTF-8");
        configHost = new TvApiStubServer(data);
        server = new TvApiStubServer(data.replace("CONFIG_HOST", configHost.host()));
        CacheProvider.getInstance().putValue("APK_VRS_UUID", "uuid-1");
        // the hosts HomeServers points at the home's stand-in, and the player SDK's data host
        for (String host : new String[]{"itv.ptqy.gitv.tv", "itv-data.example", "epg.example", "api.vendor.example",
                "community.ivendor.example", "community.vendor.example", "community.api.tvservice.example",
                "static.vendor.example"}) {
            TVApiConfig.get().addLocalPrefixUrl(host, server.host());
            TvApiConfig.get().addLocalPrefixUrl(host, server.host());
        }
        ReflectionHelpers.setStaticField(WechatApi.class, "wechatHost", server.host());
        PsServiceManager.VideoSourceCache.configUrl = "http://" + server.host() + "/uniform/cnf";
        CacheProvider.getInstance().putValue("APK_DOMAIN_NAME", server.host());
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
        configHost.stop();
    }

    /** A key; what it queued runs, then it waits until done holds. */
    private static void press(Activity activity, int keyCode, Callable<Boolean> done) throws Exception {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        HomeServers.settle(300);
        HomeServers.until(done);
    }

    private static View focus(Activity activity) {
        return activity.getWindow().getDecorView().findFocus();
    }

    private static String focusedText(Activity activity) {
        return focus(activity) == null ? "" : HomeServers.texts(focus(activity), new ArrayList<String>()).toString();
    }

    private static boolean shows(Activity activity, String text) {
        return HomeServers.texts(activity.getWindow().getDecorView(), new ArrayList<String>()).contains(text);
    }

    @Test
    public void aiRecognitionFromTheMenuShowsTheStarSeenAndOkOpensTheStarPage() throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeServers.until(() -> shows(home, "Harbor Nights") && focus(home) != null);
        // down from the tab to the card, as the window's focus search moves it
        if (!home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN))) {
            focus(home).focusSearch(View.FOCUS_DOWN).requestFocus(View.FOCUS_DOWN);
        }
        press(home, KeyEvent.KEYCODE_UNKNOWN, () -> "Harbor Nights".equals(String.valueOf(focus(home).getContentDescription())));
        press(home, KeyEvent.KEYCODE_DPAD_CENTER, () -> shadowOf(home).peekNextStartedActivity() != null);
        ActivityController<AlbumDetailActivity> detail = Robolectric.buildActivity(AlbumDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        detail.windowFocusChanged(true);
        HomeServers.until(() -> detail.get().findViewById(R.id.share_detail_btn_album_full) != null
                && detail.get().findViewById(R.id.share_detail_btn_album_full).isFocused());
        press(detail.get(), KeyEvent.KEYCODE_DPAD_CENTER, () -> shadowOf(detail.get()).peekNextStartedActivity() != null);
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class,
                shadowOf(detail.get()).getNextStartedActivity()).setup().get();
        HomeServers.until(() -> player.getPlayer() != null && player.getPlayer().isPlaying());

        // the menu's Settings row (up from the row it opens on), then its "AI recognition"; frames come at the
        // clock's vsyncs, as on a device: else each frame moved the clock 16 ms while the program's ValueAnimation
        // runs by the wall clock, so on a fast machine one key could take the menu's 5 s and the menu hid itself
        ShadowChoreographer.setPaused(true);
        press(player, KeyEvent.KEYCODE_MENU, () -> true);
        for (int i = 0; i < 5 && !(focus(player) != null && focus(player).getParent() instanceof View
                && ((View) focus(player).getParent()).getId() == R.id.comset_gridview); i++) {
            press(player, KeyEvent.KEYCODE_DPAD_UP, () -> true);
        }
        for (int i = 0; i < 8 && !focusedText(player).contains("AI recognition"); i++) {
            press(player, KeyEvent.KEYCODE_DPAD_RIGHT, () -> true);
        }
        press(player, KeyEvent.KEYCODE_DPAD_CENTER, () -> shows(player, "Mia Lund"));
        assertTrue(shows(player, "Mia Lund"));

        // OK on the star: the star page of the star seen
        press(player, KeyEvent.KEYCODE_DPAD_CENTER, () -> shadowOf(player).peekNextStartedActivity() != null);
        Intent star = shadowOf(player).getNextStartedActivity();
        assertEquals(StarsActivity.class.getName(), star.getComponent().getClassName());
        assertEquals("701", star.getStringExtra("qpId"));
    }
}
