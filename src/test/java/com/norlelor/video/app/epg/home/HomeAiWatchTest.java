package com.norlelor.video.app.epg.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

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
import com.norlelor.video.app.epg.HomeActivity;
import com.norlelor.video.app.epg.home.widget.tablayout.HomeTabLayout;
import com.norlelor.video.lib.framework.core.cache.CacheProvider;
import com.norlelor.video.lib.share.home.aiwatch.AIWatchPageView;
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

/**
 * The AI-watch look tab from the start: RIGHT from the first tab to the look tab opens its page, whose small window
 * plays the first station's first video with its title; DOWN into the page's video list and RIGHT reach the window,
 * which shows its playing mark. The player SDK's stand-ins answer the AI-watch fetches from the data file's aiWatch
 * part.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class,
        ShadowUniPlayerSdk.class, ShadowSdkMediaPlayer.class, ShadowReLinker.class, ShadowReLinkerInstance.class,
        ShadowLogUtils.class, ShadowAdCacheManagerImpl.class, ShadowAccountManagerImpl.class, ShadowDataManagerImpl.class,
        ShadowDataFetchTaskImpl.class, ShadowWhiteList.class, ShadowPingbackCacheManagerImpl.class,
        ShadowHcdnManager.class, ShadowPlayerCapabilityManager.class, ShadowSdkConfig.class, ShadowSdkMediaPreloader.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.tvapi.config"})
public class HomeAiWatchTest {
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

    /** A key as the window gets it; an arrow nothing took moves the focus, as the view root does. */
    private static void press(Window window, int keyCode, int direction) throws Exception {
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
        // the pager settles on a new page as frames would scroll it
        for (int i = 0; i < 20; i++) {
            window.getDecorView().findViewById(R.id.epg_pager).computeScroll();
            HomeServers.settle(50);
        }
        HomeServers.settle(1000);
    }

    private static boolean shows(HomeActivity activity, String text) {
        return HomeServers.texts(activity.getWindow().getDecorView(), new ArrayList<String>()).contains(text);
    }

    /** The small window's title: the AI-watch page's own text, shown (the station lists are views of their own). */
    private static String windowTitle(HomeActivity activity) {
        ViewGroup pages = activity.findViewById(R.id.epg_pager);
        for (int i = 0; i < pages.getChildCount(); i++) {
            View page = ((ViewGroup) pages.getChildAt(i)).getChildAt(0);
            for (int j = 0; page instanceof AIWatchPageView && j < ((ViewGroup) page).getChildCount(); j++) {
                View title = ((ViewGroup) page).getChildAt(j);
                if (title instanceof TextView && title.isShown() && ((TextView) title).getText().length() > 0) {
                    return String.valueOf(((TextView) title).getText());
                }
            }
        }
        return null;
    }

    @Test
    public void lookTabPlaysTheFirstStationInItsWindow() throws Exception {
        PrivacyPolicyPreference.setPolicyAccepted(RuntimeEnvironment.getApplication());
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        HomeTabLayout tabs = activity.findViewById(R.id.epg_home_tab_layout);
        HomeServers.until(() -> shows(activity, "Mountain Road") && shows(activity, "Smart Look") && tabs.hasFocus());

        // RIGHT to the look tab: its page's small window plays the first station's first video, with its title
        press(activity.getWindow(), KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        assertEquals(1, tabs.getCurSelectedIndex());
        HomeServers.until(() -> windowTitle(activity) != null);
        assertEquals("Laugh Track", windowTitle(activity));

        // DOWN into the page's video list, RIGHT to the window: it takes the focus and shows its playing mark
        press(activity.getWindow(), KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        press(activity.getWindow(), KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        View window = activity.getWindow().getDecorView().findFocus();
        assertTrue(window.getParent() instanceof AIWatchPageView);

        // OK: the window goes full screen, where the station view shows (the guide's first show)
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        HomeServers.until(() -> PlayerViewController.getInstance().getViewStatus(11) == IShowController.ViewStatus.STATUS_SHOW);
        assertEquals(IShowController.ViewStatus.STATUS_SHOW, PlayerViewController.getInstance().getViewStatus(11));
    }

    /**
     * Full screen, BACK: the small window again, playing, with the focus; BACK: the tab row; LEFT to another tab stops
     * the AI-watch player, which stays stopped when the home comes back (paused and resumed, as from another page).
     */
    @Test
    // a sandbox of its own (the extra instrumented package): the start fills the app's singletons
    @Config(instrumentedPackages = "com.norlelor.video.app.aiwatch.epg")
    public void backReturnsToTheWindowAndLeavingTheTabStopsThePlayer() throws Exception {
        PrivacyPolicyPreference.setPolicyAccepted(RuntimeEnvironment.getApplication());
        org.robolectric.android.controller.ActivityController<HomeActivity> home =
                Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity activity = home.get();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        HomeTabLayout tabs = activity.findViewById(R.id.epg_home_tab_layout);
        HomeServers.until(() -> shows(activity, "Smart Look") && tabs.hasFocus());
        press(activity.getWindow(), KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        HomeServers.until(() -> windowTitle(activity) != null);
        press(activity.getWindow(), KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        press(activity.getWindow(), KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        View window = activity.getWindow().getDecorView().findFocus();
        press(activity.getWindow(), KeyEvent.KEYCODE_DPAD_CENTER, 0);
        HomeServers.until(() -> backPlayer(activity) != null && backPlayer(activity).getWidth() > window.getWidth());
        assertTrue(backPlayer(activity).getWidth() > window.getWidth());

        press(activity.getWindow(), KeyEvent.KEYCODE_BACK, 0);
        HomeServers.until(() -> backPlayer(activity).getWidth() == window.getWidth());
        assertEquals(window.getWidth(), backPlayer(activity).getWidth());
        assertTrue(window.isFocused());

        press(activity.getWindow(), KeyEvent.KEYCODE_BACK, 0);
        assertTrue(tabs.hasFocus());
        press(activity.getWindow(), KeyEvent.KEYCODE_DPAD_LEFT, View.FOCUS_LEFT);
        assertEquals(0, tabs.getCurSelectedIndex());
        assertEquals(null, backPlayer(activity));

        home.pause();
        HomeServers.settle(500);
        home.resume();
        HomeServers.settle(3000);
        assertEquals(null, backPlayer(activity));
    }

    /** The AI-watch player's view when shown (AIWatchProvider puts its container over the home, tagged). */
    private static View backPlayer(HomeActivity activity) {
        View player = activity.getWindow().getDecorView().findViewWithTag("ai_watch_view_tag")
                .findViewById(R.id.gala_player_view);
        return player != null && player.isShown() ? player : null;
    }

    /** Item 6: no stations (the station request's error path): no crash, the window keeps its start-up picture. */
    @Test
    // a sandbox of its own (the extra instrumented package): the start fills the app's singletons
    @Config(instrumentedPackages = "com.norlelor.video.app.player.aiwatch.data.tree")
    public void emptyStationListKeepsTheWindowPicture() throws Exception {
        String data = new String(Files.readAllBytes(Paths.get("src/test/resources/epg-home/home_aiwatch_data.json")), "UTF-8");
        com.alibaba.fastjson.JSONObject noStations = JSON.parseObject(data).getJSONObject("aiWatch");
        noStations.put("stations", new com.alibaba.fastjson.JSONArray());
        ShadowDataManagerImpl.setAiWatchData(noStations.toJSONString());
        try {
            PrivacyPolicyPreference.setPolicyAccepted(RuntimeEnvironment.getApplication());
            HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
            InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
            HomeTabLayout tabs = activity.findViewById(R.id.epg_home_tab_layout);
            HomeServers.until(() -> shows(activity, "Smart Look") && tabs.hasFocus());
            press(activity.getWindow(), KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
            HomeServers.until(() -> backPicture(activity) != null);
            HomeServers.settle(3000);
            assertTrue(backPicture(activity) != null);
            assertEquals(null, windowTitle(activity));
        } finally {
            ShadowDataManagerImpl.setAiWatchData(JSON.parseObject(data).getJSONObject("aiWatch").toJSONString());
        }
    }

    /** The picture the window's player shows before a video (AIWatchAnimationView's first image), when shown. */
    private static android.widget.ImageView backPicture(HomeActivity activity) {
        View container = activity.getWindow().getDecorView().findViewWithTag("ai_watch_view_tag");
        for (int id : new int[]{R.id.a_aiwatch_image_current, R.id.a_aiwatch_image_next_pre}) {
            View image = container.findViewById(id);
            if (image != null && image.isShown() && ((android.widget.ImageView) image).getDrawable() != null) {
                return (android.widget.ImageView) image;
            }
        }
        return null;
    }
}
