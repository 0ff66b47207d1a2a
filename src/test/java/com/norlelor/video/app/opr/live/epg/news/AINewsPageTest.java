package com.norlelor.video.app.opr.live.epg.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.getkeepsafe.relinker.ShadowReLinker;
import com.getkeepsafe.relinker.ShadowReLinkerInstance;
import com.norlelor.data.ShadowSdkConfig;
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
import com.norlelor.video.app.epg.bootstrap.ApplicationInitLock;
import com.norlelor.video.app.epg.home.HomeServers;
import com.norlelor.video.app.epg.opr.item.news.LiveAIHeadNewsView;
import com.norlelor.video.app.opr.live.epg.news.player.PlaybackWindowPlayer;
import com.norlelor.video.app.opr.live.player.LiveComponentProvider;
import com.norlelor.video.app.opr.live.server.LiveStubServer;
import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.core.uicomponent.toast.IQToastListener;
import com.norlelor.video.lib.framework.core.cache.CacheProvider;
import com.norlelor.video.lib.framework.core.secret.SecretManager;
import com.norlelor.video.player.ShadowPlayerCapabilityManager;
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
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The operator home's AI news item (type 278, with the build parameter APK_SUPPORT_LIVE_CARD) on a TV-sized screen:
 * it shows the news of the live server's stand-in, and OK on it opens the AI news page (/opr/live/ai_news), which
 * lists the stand-in's categories and programmes and plays the chosen programme in its window: the programme's tv id
 * goes to the player SDK, whose data host (the TV API stand-in) gives its data. RIGHT from the programme list takes
 * the player window, which keeps its place when another category's programme is chosen (the tips bar hides); the
 * first BACK asks for a second one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class,
        ShadowUniPlayerSdk.class, ShadowSdkMediaPlayer.class, ShadowReLinker.class, ShadowReLinkerInstance.class,
        ShadowLogUtils.class, ShadowAdCacheManagerImpl.class, ShadowAccountManagerImpl.class, ShadowDataManagerImpl.class,
        ShadowDataFetchTaskImpl.class, ShadowWhiteList.class, ShadowPingbackCacheManagerImpl.class,
        ShadowHcdnManager.class, ShadowPlayerCapabilityManager.class, ShadowSdkConfig.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.tvapi.config"})
public class AINewsPageTest {
    private static final List<String> HEADLINES = Arrays.asList("Harbour bridge reopens", "Rain due by evening",
            "Council votes on parks", "Night trains return", "School term starts early", "Museum adds new wing",
            "Ferry fares to fall", "Library hours extended", "Marathon route set", "Old mill restored");
    private static TvApiStubServer server;
    private static LiveStubServer liveServer;

    /** The home's stand-in (also the player SDK's data host, the build's domain setting) and the live server's. */
    @BeforeClass
    public static void startServers() throws Exception {
        server = HomeServers.start("epg/opr_ainews_home_data.json");
        CacheProvider.getInstance().putValue("APK_DOMAIN_NAME", server.host());
        CacheProvider.getInstance().putValue("APK_SUPPORT_LIVE_CARD", "true");
        liveServer = new LiveStubServer(new String(Files.readAllBytes(
                Paths.get("src/test/resources/live/live_server_data.json")), "UTF-8"));
    }

    @Before
    public void pointTheLiveServerAtTheStandIn() {
        SecretManager.getInstance().setProp("LIVE_SERVER_URL", liveServer.url());
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
        liveServer.stop();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) {
            out.add(String.valueOf(((TextView) view).getText()));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    private static void press(android.app.Activity activity, int keyCode) throws Exception {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        HomeServers.settle(300);
    }

    /** A key the page leaves to the window moves the focus by the window's focus search, as a device does it. */
    private static void move(android.app.Activity activity, int keyCode, int direction) throws Exception {
        View focused = activity.getWindow().getDecorView().findFocus();
        if (!activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode))) {
            focused.focusSearch(direction).requestFocus(direction);
        }
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        HomeServers.settle(300);
    }

    @Test
    public void okOnTheHomesNewsItemOpensTheNewsPageWhichListsTheNewsAndPlaysTheChosenProgramme() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // the item shows the news of the live server's stand-in
        HomeServers.until(() -> {
            LiveAIHeadNewsView item = find(home.getWindow().getDecorView(), LiveAIHeadNewsView.class);
            return item != null && String.valueOf(((TextView) item.findViewById(R.id.live_head_news_current_name))
                    .getText()).matches("(Harbour bridge reo|Rain due by evenin)\\.\\.\\.");
        });
        LiveAIHeadNewsView item = find(home.getWindow().getDecorView(), LiveAIHeadNewsView.class);
        assertTrue(String.valueOf(((TextView) item.findViewById(R.id.live_head_news_current_name)).getText())
                .matches("(Harbour bridge reo|Rain due by evenin)\\.\\.\\."));
        item.findViewById(R.id.live_head_news_bg).requestFocus();
        // the item starts the headline it is at (the first category's first or second programme)
        String chosen = HEADLINES.get((Integer) ReflectionHelpers.getField(item, "currentIndex"));
        press(home, KeyEvent.KEYCODE_DPAD_CENTER);

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(LiveAINewsActivity.class.getName(), started.getComponent().getClassName());
        LiveAINewsActivity page = Robolectric.buildActivity(LiveAINewsActivity.class, started).setup().get();
        HomeServers.settle(300);
        // the categories with enough programmes, and the first one's programmes, newest first
        View categories = page.findViewById(R.id.a_oprlive_ai_left_label_category);
        View programmes = page.findViewById(R.id.a_oprlive_ai_left_label_program);
        assertEquals(Arrays.asList("Headlines", "Business"), texts(categories, new ArrayList<String>()));
        assertEquals(HEADLINES, texts(programmes, new ArrayList<String>()));

        // the window's surface is made as a drawn frame would make it; the chosen programme plays in it
        HomeServers.until(() -> {
            SurfaceView view = find(page.getWindow().getDecorView(), SurfaceView.class);
            return view != null && !shadowOf(view).getFakeSurfaceHolder().getCallbacks().isEmpty();
        });
        SurfaceView surfaceView = find(page.getWindow().getDecorView(), SurfaceView.class);
        Surface surface = new Surface(new SurfaceTexture(0));
        ShadowSurfaceView.FakeSurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return surface;
            }
        };
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(surfaceView).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 1, 1000, 562);
        }
        PlaybackWindowPlayer player = ReflectionHelpers.getField(page, "player");
        HomeServers.until(() -> player.getCurrentPosition() > 0);
        assertTrue(player.getCurrentPosition() > 0);
        assertEquals(chosen, String.valueOf(((TextView) page.findViewById(R.id.a_oprlive_video_title)).getText()));
        assertEquals(View.GONE, page.findViewById(R.id.a_oprlive_error_view).getVisibility());

        // RIGHT from the programme list takes the player window (the window's focus search, as a device does it)
        View focused = page.getWindow().getDecorView().findFocus();
        assertTrue(focused.getParent() == programmes);
        View window = page.findViewById(R.id.a_oprlive_ai_player_windowed_position);
        move(page, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        assertTrue(window.isFocused());

        // another category's programme chosen (Business' second), the tips bar hides: the window keeps its place
        int[] place = new int[2];
        window.getLocationOnScreen(place);
        move(page, KeyEvent.KEYCODE_DPAD_LEFT, View.FOCUS_LEFT);
        move(page, KeyEvent.KEYCODE_DPAD_LEFT, View.FOCUS_LEFT);
        move(page, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        move(page, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        move(page, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        press(page, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("Bakery chain expands", String.valueOf(((TextView) page.findViewById(R.id.a_oprlive_video_title)).getText()));
        assertEquals(View.GONE, page.findViewById(R.id.a_oprlive_ai_news_tips).getVisibility());
        int[] now = new int[2];
        window.getLocationOnScreen(now);
        assertEquals(Arrays.toString(place), Arrays.toString(now));
        move(page, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        assertTrue(window.isFocused());

        // the first BACK asks for a second one
        List<String> shown = new ArrayList<>();
        IQToastListener listener = new IQToastListener() {
            @Override
            public void onToastShow(CharSequence text) {
                shown.add(text.toString());
            }

            @Override
            public void onToastHide(CharSequence text) {
            }
        };
        IQToast.get().registerToastListener(listener);
        press(page, KeyEvent.KEYCODE_BACK);
        IQToast.get().unRegisterToastListener(listener);
        assertEquals(Arrays.asList("Press Back again to leave"), shown);
    }

    @Test
    public void okOnTheTipsBarWhileTheLiveServerIsUnreachableLeavesThePageAsItIs() throws Exception {
        // the start's init tasks, then the AI news of the live server's stand-in, as the home's news item loads them
        ApplicationInitLock.getInstance().takeOrWait(18000);
        LiveComponentProvider.getLiveDataProvider().requestAllAINewsData("test").blockingFirst();
        LiveAINewsActivity page = Robolectric.buildActivity(LiveAINewsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveAINewsActivity.class)).setup().get();
        HomeServers.settle(300);
        View programmes = page.findViewById(R.id.a_oprlive_ai_left_label_program);
        assertEquals(HEADLINES, texts(programmes, new ArrayList<String>()));

        // the network drops (nothing answers at the live server's address), and OK on the tips bar asks it for the
        // category's programmes: the failed request leaves the page and its list as they were, and no exception
        // reaches the main thread's uncaught handler (which on a device ends the app)
        List<Throwable> uncaught = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        SecretManager.getInstance().setProp("LIVE_SERVER_URL", "http://127.0.0.1:1/");
        assertTrue(page.findViewById(R.id.a_oprlive_ai_news_tips).requestFocus());
        press(page, KeyEvent.KEYCODE_DPAD_CENTER);
        HomeServers.settle(2000);
        Thread.currentThread().setUncaughtExceptionHandler(handler);
        assertEquals(new ArrayList<Throwable>(), uncaught);
        assertTrue(!page.isFinishing());
        assertEquals(HEADLINES, texts(programmes, new ArrayList<String>()));
    }
}
