package com.norlelor.video.app.albumdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import com.norlelor.tvapi.server.TvApiStubServer;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.app.epg.HomeActivity;
import com.norlelor.video.app.epg.home.HomeServers;
import com.norlelor.video.app.player.PlayerActivity;
import com.norlelor.video.lib.framework.core.cache.CacheProvider;
import com.norlelor.video.player.ShadowPlayerCapabilityManager;
import com.sccngitv.rzd.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The album detail page from the home: the TV API stand-in serves a home whose cards hold a
 * 4-episode series (with a 2-episode one beside it), a paid album and an album it does not know;
 * OK on a card opens /detail/main, and OK on its "Full screen" the player page with the album the
 * detail page loaded. Each job's test is a class of its own, a JVM each: the start fills the singletons, and a
 * second home in one JVM shows no page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class,
        ShadowUniPlayerSdk.class, ShadowSdkMediaPlayer.class, ShadowReLinker.class, ShadowReLinkerInstance.class,
        ShadowLogUtils.class, ShadowAdCacheManagerImpl.class, ShadowAccountManagerImpl.class, ShadowDataManagerImpl.class,
        ShadowDataFetchTaskImpl.class, ShadowWhiteList.class, ShadowPingbackCacheManagerImpl.class,
        ShadowHcdnManager.class, ShadowPlayerCapabilityManager.class, ShadowSdkConfig.class, ShadowAdManager.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.tvapi.config",
                "com.norlelor.video.app.epg.home.component"})
public abstract class AlbumDetailHome {
    private static TvApiStubServer server;

    /** The home's stand-in with the detail page's data (HomeServers), and the player SDK's data host, before the start. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = HomeServers.start("albumdetail/detail_home_data.json");
        CacheProvider.getInstance().putValue("APK_DOMAIN_NAME", server.host());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * A key; one the page leaves moves the focus down, as the window's focus search does. What the key queued runs (the
     * main looper idles), then it waits until done holds.
     */
    static void press(Activity activity, int keyCode, Callable<Boolean> done) throws Exception {
        View focused = activity.getWindow().getDecorView().findFocus();
        if (!activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)) && focused != null
                && keyCode == KeyEvent.KEYCODE_DPAD_DOWN && focused.focusSearch(View.FOCUS_DOWN) != null) {
            focused.focusSearch(View.FOCUS_DOWN).requestFocus(View.FOCUS_DOWN);
        }
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
        HomeServers.until(done);
    }

    /** The title of the focused item (its description). */
    static String focused(Activity activity) {
        View focus = activity.getWindow().getDecorView().findFocus();
        return focus == null ? null : String.valueOf(focus.getContentDescription());
    }

    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(String.valueOf(((TextView) view).getText()));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    static List<String> shown(Activity activity) {
        List<String> out = new ArrayList<String>();
        texts(activity.getWindow().getDecorView(), out);
        return out;
    }

    /** OK on the home card (its title) that downs reach; the window gets the focus, as the device gives it. */
    static AlbumDetailActivity openCard(String title, int downs) throws Exception {
        return openCardPage(title, downs).get();
    }

    /** The same, giving the page's controller (its lifecycle, as another page of the app covers it). */
    static ActivityController<AlbumDetailActivity> openCardPage(String title, int downs) throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeServers.until(() -> HomeServers.texts(home.findViewById(R.id.epg_pager), new ArrayList<String>()).contains("Lantern Street"));
        for (int i = 0; i < downs; i++) {
            View from = home.getWindow().getDecorView().findFocus();
            press(home, KeyEvent.KEYCODE_DPAD_DOWN, () -> home.getWindow().getDecorView().findFocus() != from);
        }
        assertEquals(title, focused(home));
        press(home, KeyEvent.KEYCODE_DPAD_CENTER, () -> shadowOf(home).peekNextStartedActivity() != null);
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(AlbumDetailActivity.class.getName(), detail.getComponent().getClassName());
        ActivityController<AlbumDetailActivity> page = Robolectric.buildActivity(AlbumDetailActivity.class, detail).setup();
        page.windowFocusChanged(true);
        return page;
    }

    /** OK on the page's first focus, "Full screen": the player page plays. */
    static PlayerActivity playFullScreen(AlbumDetailActivity page) throws Exception {
        assertTrue(page.findViewById(R.id.share_detail_btn_album_full).isFocused());
        press(page, KeyEvent.KEYCODE_DPAD_CENTER, () -> shadowOf(page).peekNextStartedActivity() != null);
        Intent player = shadowOf(page).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        return Robolectric.buildActivity(PlayerActivity.class, player).setup().get();
    }
}
