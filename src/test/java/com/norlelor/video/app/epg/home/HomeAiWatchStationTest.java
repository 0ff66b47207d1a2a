package com.norlelor.video.app.epg.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSON;
import com.getkeepsafe.relinker.ShadowReLinker;
import com.getkeepsafe.relinker.ShadowReLinkerInstance;
import com.norlelor.data.ShadowSdkConfig;
import com.norlelor.sdk.player.ShadowAccountManagerImpl;
import com.norlelor.sdk.player.ShadowAdCacheManagerImpl;
import com.norlelor.sdk.player.ShadowDataManagerImpl;
import com.norlelor.sdk.player.ShadowHcdnManager;
import com.norlelor.sdk.player.ShadowPingbackCacheManagerImpl;
import com.norlelor.sdk.player.ShadowSdkMediaPlayer;
import com.norlelor.sdk.player.ShadowSdkMediaPreloader;
import com.norlelor.sdk.player.ShadowUniPlayerSdk;
import com.norlelor.sdk.player.ShadowWhiteList;
import com.norlelor.sdk.player.data.common.ShadowDataFetchTaskImpl;
import com.norlelor.sdk.player.utils.ShadowLogUtils;
import com.norlelor.tvapi.server.TvApiStubServer;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.app.aiwatch.player.views.AIWatchStationView;
import com.norlelor.video.app.epg.HomeActivity;
import com.norlelor.video.app.epg.home.widget.tablayout.HomeTabLayout;
import com.norlelor.video.lib.framework.core.cache.CacheProvider;
import com.norlelor.video.lib.share.privacy.PrivacyPolicyPreference;
import com.norlelor.video.player.ShadowPlayerCapabilityManager;
import com.sccngitv.rzd.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import com.norlelor.video.player.feature.ui.overlay.IShowController;
import com.norlelor.video.player.feature.ui.overlay.PlayerViewController;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The AI-watch station view from the start: in full screen (RIGHT to the look tab, DOWN, RIGHT to the window, OK) the
 * station view's first show (the guide's) hides itself, and LEFT shows it again with the stations, the playing
 * station's sub-stations and their videos, answered by the player SDK's stand-in from the data file's aiWatch part.
 * A class of its own: a second home started in one test JVM opens without its AI-watch page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class,
        ShadowUniPlayerSdk.class, ShadowSdkMediaPlayer.class, ShadowReLinker.class, ShadowReLinkerInstance.class,
        ShadowLogUtils.class, ShadowAdCacheManagerImpl.class, ShadowAccountManagerImpl.class, ShadowDataManagerImpl.class,
        ShadowDataFetchTaskImpl.class, ShadowWhiteList.class, ShadowPingbackCacheManagerImpl.class,
        ShadowHcdnManager.class, ShadowPlayerCapabilityManager.class, ShadowSdkConfig.class, ShadowSdkMediaPreloader.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.tvapi.config"})
public class HomeAiWatchStationTest {
    private static TvApiStubServer server;

    @BeforeClass
    public static void startServers() throws Exception {
        server = HomeServers.start("home_aiwatch_data.json");
        String data = new String(Files.readAllBytes(Paths.get("src/test/resources/epg-home/home_aiwatch_data.json")), "UTF-8");
        // the player SDK's data host (its s_domain_name, the build's domain setting) is the same data server
        CacheProvider.getInstance().putValue("APK_DOMAIN_NAME", server.host());
        ShadowDataManagerImpl.setAiWatchData(JSON.parseObject(data).getJSONObject("aiWatch").toJSONString());
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
    }

    /** A key as the window gets it; an arrow nothing took moves the focus, as the view root does; the pager settles. */
    private static void stationPress(Window window, int keyCode, int direction) throws Exception {
        boolean handled = window.getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        View focused = window.getDecorView().findFocus();
        if (!handled && direction != 0 && focused != null) {
            View next = focused.focusSearch(direction);
            if (next != null) {
                next.requestFocus(direction);
            }
        }
        window.getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 20; i++) {
            window.getDecorView().findViewById(R.id.epg_pager).computeScroll();
            HomeServers.settle(50);
        }
        HomeServers.settle(1000);
    }

    /** The texts of the full-screen station view (the one whose station list shows), none while it is hidden. */
    private static List<String> stationViewTexts(View view) {
        if (view instanceof AIWatchStationView && view.isShown() && view.findViewById(R.id.a_aiwatch_station_content).isShown()) {
            return HomeServers.texts(view, new ArrayList<String>());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            List<String> texts = stationViewTexts(((ViewGroup) view).getChildAt(i));
            if (!texts.isEmpty()) {
                return texts;
            }
        }
        return new ArrayList<String>();
    }

    @Test
    public void fullScreenLeftListsTheStations() throws Exception {
        PrivacyPolicyPreference.setPolicyAccepted(RuntimeEnvironment.getApplication());
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        HomeTabLayout tabs = activity.findViewById(R.id.epg_home_tab_layout);
        HomeServers.until(() -> HomeServers.texts(activity.getWindow().getDecorView(), new ArrayList<String>())
                .contains("Smart Look") && tabs.hasFocus());
        stationPress(activity.getWindow(), KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        HomeServers.until(() -> HomeServers.texts(activity.findViewById(R.id.epg_pager), new ArrayList<String>())
                .contains("Laugh Track"));
        stationPress(activity.getWindow(), KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        stationPress(activity.getWindow(), KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        // full screen: the station view's first show (the guide's) hides itself after 5 s
        HomeServers.until(() -> PlayerViewController.getInstance().getViewStatus(11) == IShowController.ViewStatus.STATUS_SHOW);
        HomeServers.until(() -> PlayerViewController.getInstance().getViewStatus(11) == IShowController.ViewStatus.STATUS_HIDE);
        assertEquals(IShowController.ViewStatus.STATUS_HIDE, PlayerViewController.getInstance().getViewStatus(11));

        // LEFT shows it again: the stations (the adapter cuts a name past 5 letters to 4 and "...", the playing
        // station's past 4 to 3), the playing station's sub-station, its videos
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
        HomeServers.until(() -> stationViewTexts(activity.getWindow().getDecorView()).contains("Natu..."));
        List<String> texts = stationViewTexts(activity.getWindow().getDecorView());
        assertEquals(Arrays.asList("Com...", "Natu...", "Sit...", "Laugh Track", "Second Laugh"),
                texts.subList(0, Math.min(5, texts.size())));
    }
}
