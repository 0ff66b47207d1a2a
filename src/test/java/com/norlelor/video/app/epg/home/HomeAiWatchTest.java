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

    /** A key as the window gets it at once (the menu hides itself 5 s after a key); an arrow nothing took moves the focus. */
    private static void menuKey(Window window, int keyCode, int direction) {
        boolean handled = window.getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        View focused = window.getDecorView().findFocus();
        if (!handled && direction != 0 && focused != null && focused.focusSearch(direction) != null) {
            focused.focusSearch(direction).requestFocus(direction);
        }
        window.getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Where a view lies on the screen. */
    private static android.graphics.Rect menuPlace(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new android.graphics.Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    @Test
    public void fullScreenMenuShowsItsButtons() throws Exception {
        PrivacyPolicyPreference.setPolicyAccepted(RuntimeEnvironment.getApplication());
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        HomeTabLayout tabs = activity.findViewById(R.id.epg_home_tab_layout);
        HomeServers.until(() -> shows(activity, "Mountain Road") && shows(activity, "Smart Look") && tabs.hasFocus());
        press(activity.getWindow(), KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        HomeServers.until(() -> windowTitle(activity) != null);
        press(activity.getWindow(), KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        press(activity.getWindow(), KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        menuKey(activity.getWindow(), KeyEvent.KEYCODE_DPAD_CENTER, 0);
        // full screen, once the station guide shown there has hidden itself
        HomeServers.until(() -> activity.findViewById(R.id.gala_player_view) != null
                && activity.findViewById(R.id.gala_player_view).getWidth() == 1920
                && PlayerViewController.getInstance().getViewStatus(11) != IShowController.ViewStatus.STATUS_SHOW);

        // MENU: the title and the menu; the video has no feature, so no details button and the focus on scenes
        menuKey(activity.getWindow(), KeyEvent.KEYCODE_MENU, 0);
        View play = activity.findViewById(R.id.a_aiwatch_iv_aiwatch_play);
        View scenes = activity.findViewById(R.id.a_aiwatch_iv_aiwatch_scene_choose);
        View dislike = activity.findViewById(R.id.a_aiwatch_iv_aiwatch_dislike);
        assertTrue(play.isShown() && scenes.isShown() && dislike.isShown());
        assertTrue(!activity.findViewById(R.id.a_aiwatch_iv_aiwatch_jumpdetail).isShown());
        assertTrue(scenes.isFocused());
        android.graphics.Rect screen = new android.graphics.Rect(0, 0, 1920, 1080);
        assertTrue(screen.contains(menuPlace(play)) && screen.contains(menuPlace(dislike)));
        assertTrue(menuPlace(play).right <= menuPlace(scenes).left && menuPlace(scenes).right <= menuPlace(dislike).left);
        TextView name = activity.findViewById(R.id.a_aiwatch_video_name);
        View time = activity.findViewById(R.id.a_aiwatch_video_play_time);
        View tips = activity.findViewById(R.id.a_aiwatch_video_switch_tips);
        assertEquals("Laugh Track", String.valueOf(name.getText()));
        assertTrue(menuPlace(name).right <= menuPlace(time).left && menuPlace(time).right <= menuPlace(tips).left);
        assertTrue(menuPlace(tips).bottom <= menuPlace(play).top && screen.contains(menuPlace(tips)));

        // LEFT to play, where it stops; RIGHT to dislike, where it stops
        menuKey(activity.getWindow(), KeyEvent.KEYCODE_DPAD_LEFT, View.FOCUS_LEFT);
        menuKey(activity.getWindow(), KeyEvent.KEYCODE_DPAD_LEFT, View.FOCUS_LEFT);
        assertTrue(play.isFocused());
        menuKey(activity.getWindow(), KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        menuKey(activity.getWindow(), KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        menuKey(activity.getWindow(), KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        assertTrue(dislike.isFocused());
    }
}
