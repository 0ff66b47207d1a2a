package com.norlelor.video.app.epg.home;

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

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The AI-watch tests' start: the home against the data file's servers, the player SDK's stand-ins answering the
 * AI-watch fetches from its aiWatch part. Each job is a class of its own (a JVM of its own): a second home start in
 * one JVM finds the first's AI-watch player still playing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class,
        ShadowUniPlayerSdk.class, ShadowSdkMediaPlayer.class, ShadowReLinker.class, ShadowReLinkerInstance.class,
        ShadowLogUtils.class, ShadowAdCacheManagerImpl.class, ShadowAccountManagerImpl.class, ShadowDataManagerImpl.class,
        ShadowDataFetchTaskImpl.class, ShadowWhiteList.class, ShadowPingbackCacheManagerImpl.class,
        ShadowHcdnManager.class, ShadowPlayerCapabilityManager.class, ShadowSdkConfig.class, ShadowSdkMediaPreloader.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.tvapi.config"})
public abstract class AiWatchHome {
    static TvApiStubServer server;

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
    static void press(Window window, int keyCode, int direction) throws Exception {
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

    static boolean shows(HomeActivity activity, String text) {
        return HomeServers.texts(activity.getWindow().getDecorView(), new ArrayList<String>()).contains(text);
    }

    /** The small window's title: the AI-watch page's own text, shown (the station lists are views of their own). */
    static String windowTitle(HomeActivity activity) {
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

    /** A key as the window gets it at once (the player's views hide themselves 5 s after a key); an arrow nothing took moves the focus. */
    static void keyAtOnce(Window window, int keyCode, int direction) {
        boolean handled = window.getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        View focused = window.getDecorView().findFocus();
        if (!handled && direction != 0 && focused != null && focused.focusSearch(direction) != null) {
            focused.focusSearch(direction).requestFocus(direction);
        }
        window.getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    /** The home from the start, its first tab's card shown and the tab row focused. */
    static HomeActivity home() throws Exception {
        return startHome().get();
    }

    static ActivityController<HomeActivity> startHome() throws Exception {
        PrivacyPolicyPreference.setPolicyAccepted(RuntimeEnvironment.getApplication());
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        HomeTabLayout tabs = home.get().findViewById(R.id.epg_home_tab_layout);
        HomeServers.until(() -> shows(home.get(), "Mountain Road") && shows(home.get(), "Smart Look") && tabs.hasFocus());
        return home;
    }

    /** From the home: RIGHT to the look tab, its window playing; DOWN and RIGHT to the window; OK: full screen. */
    static void fullScreen(HomeActivity activity) throws Exception {
        press(activity.getWindow(), KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        HomeServers.until(() -> windowTitle(activity) != null);
        press(activity.getWindow(), KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        press(activity.getWindow(), KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        keyAtOnce(activity.getWindow(), KeyEvent.KEYCODE_DPAD_CENTER, 0);
        HomeServers.until(() -> activity.findViewById(R.id.gala_player_view) != null
                && activity.findViewById(R.id.gala_player_view).getWidth() == 1920);
    }
}
