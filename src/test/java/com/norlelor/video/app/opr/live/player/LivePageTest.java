package com.norlelor.video.app.opr.live.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.tvapi.config.TvApiConfig;
import com.norlelor.tvapi.server.TvApiStubServer;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.app.epg.HomeActivity;
import com.norlelor.video.albumlist4.widget.ListView;
import com.norlelor.video.app.epg.home.HomeServers;
import com.norlelor.video.app.opr.live.player.controller.category.LiveCategoryListView;
import com.norlelor.video.app.opr.live.player.controller.channel.LiveChannelListView;
import com.norlelor.video.app.opr.live.player.controller.date.LivePlayDateListView;
import com.norlelor.video.app.opr.live.player.controller.program.LiveProgramListView;
import com.norlelor.video.app.opr.live.player.loading.LiveLoadingView;
import com.norlelor.video.app.opr.live.player.menu.OprLiveMenuView;
import com.norlelor.video.app.opr.live.player.playback.LivePlaybackActivity;
import com.norlelor.video.app.opr.live.player.surfaceview.LiveSurfaceView;
import com.norlelor.video.app.opr.live.server.LiveStubServer;
import com.norlelor.video.lib.framework.core.cache.CacheProvider;
import com.norlelor.video.lib.framework.core.secret.SecretManager;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.modulemanager.LiveModuleAccessor;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The full-screen live page from the operator home on a TV-sized screen: a channel number typed on the home (channel
 * 102 is numbered 2: its id is not its number) opens the live page, which plays that channel's address from the live
 * server's stand-in; OK shows the live panel, whose columns (categories, channels, then dates and programmes) stand
 * side by side with every row inside its column, and a channel without catch-up says it has no programme information;
 * MENU shows the menu; a channel the voice hands LiveEntry opens the live page too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.tvapi.config"})
public class LivePageTest {
    private static TvApiStubServer server;
    private static LiveStubServer liveServer;

    @BeforeClass
    public static void startServers() throws Exception {
        server = new TvApiStubServer(new String(Files.readAllBytes(
                Paths.get("src/test/resources/epg/opr_home_server_data.json")), "UTF-8"));
        CacheProvider.getInstance().putValue("APK_VRS_UUID", "uuid-1");
        CacheProvider.getInstance().putValue("APK_SUPPORT_LIVE_CARD", "true");
        for (String host : new String[]{"itv.ptqy.gitv.tv", "epg.example"}) {
            TVApiConfig.get().addLocalPrefixUrl(host, server.host());
            TvApiConfig.get().addLocalPrefixUrl(host, server.host());
        }
        liveServer = new LiveStubServer(new String(Files.readAllBytes(
                Paths.get("src/test/resources/live/live_server_data.json")), "UTF-8"));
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

    private static void press(android.app.Activity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A key, then what a drawn frame and the live server's answers would do. */
    private static void key(android.app.Activity activity, int keyCode) throws Exception {
        press(activity, keyCode);
        for (int i = 0; i < 5; i++) {
            HomeServers.settle(100);
            scroll(activity.getWindow().getDecorView());
        }
    }

    private static void scroll(View view) {
        view.computeScroll();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            scroll(((ViewGroup) view).getChildAt(i));
        }
    }

    /** The number of rows of a column's list, each checked to lie inside the column. */
    private static int rowsInside(View column) {
        ListView list = find(column, ListView.class);
        assertTrue(list.getRight() <= column.getWidth() && list.getBottom() <= column.getHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            assertTrue("row " + i + " of " + list.getChildCount() + " outside its column", row.getLeft() >= 0
                    && row.getRight() <= list.getWidth() && row.getTop() - list.getScrollY() >= 0
                    && row.getBottom() - list.getScrollY() <= list.getHeight());
        }
        return list.getChildCount();
    }

    @Test
    public void theLivePageOpensForChannelsWhoseIdIsNotTheirNumber() throws Exception {
        // a device's data partition (the live page's disk cache checks its free space)
        File data = Files.createTempDirectory("data").toFile();
        ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_DATA", data);
        SecretManager.getInstance().setProp("LIVE_SERVER_URL", liveServer.url());
        // the device's player takes any stream it is handed; the streams it was handed, in order
        List<Object> played = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(ReflectionHelpers.getField(source, "dataSource"));
            return new ShadowMediaPlayer.MediaInfo(0, 0);
        });
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // the home's live card loads the live server's channels
        HomeServers.until(() -> LiveComponentProvider.getLiveDataProvider().getChannelList().size() == 5);

        // "2" typed on the home: channel 102, numbered 2
        press(home, KeyEvent.KEYCODE_2);
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(LivePlaybackActivity.class.getName(), started.getComponent().getClassName());

        LivePlaybackActivity page = Robolectric.buildActivity(LivePlaybackActivity.class, started).setup().get();
        HomeServers.until(() -> {
            SurfaceView view = find(page.getWindow().getDecorView(), LiveSurfaceView.class);
            return view != null && !shadowOf(view).getFakeSurfaceHolder().getCallbacks().isEmpty();
        });
        // the page's surface is made as a drawn frame would make it
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf(find(page.getWindow().getDecorView(), LiveSurfaceView.class)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 1, 1920, 1080);
        }
        HomeServers.until(() -> played.contains("http://live.example/102.m3u8")
                && find(page.getWindow().getDecorView(), LiveLoadingView.class).getVisibility() == View.GONE);
        assertEquals("http://live.example/102.m3u8", played.get(played.size() - 1));

        // OK: the categories and the channels (focus on World Report); UP to City News, RIGHT: its dates and
        // today's programmes, side by side in the order the focus moves, every row inside its column
        View decor = page.getWindow().getDecorView();
        key(page, KeyEvent.KEYCODE_DPAD_CENTER);
        View categories = find(decor, LiveCategoryListView.class);
        View channels = find(decor, LiveChannelListView.class);
        assertEquals(3, rowsInside(categories));
        assertEquals(5, rowsInside(channels));
        assertTrue(categories.getRight() <= channels.getLeft());
        key(page, KeyEvent.KEYCODE_DPAD_UP);
        key(page, KeyEvent.KEYCODE_DPAD_RIGHT);
        View dates = find(decor, LivePlayDateListView.class);
        View programmes = find(decor, LiveProgramListView.class);
        assertEquals(7, rowsInside(dates));
        assertEquals(2, rowsInside(programmes));
        assertTrue(channels.getRight() <= dates.getLeft() && dates.getRight() <= programmes.getLeft());
        // Arena Sports has no catch-up: its programme column says so
        key(page, KeyEvent.KEYCODE_DPAD_LEFT);
        key(page, KeyEvent.KEYCODE_DPAD_DOWN);
        key(page, KeyEvent.KEYCODE_DPAD_DOWN);
        key(page, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(Arrays.asList("No programme information"), HomeServers.texts(programmes, new ArrayList<>()));
        // LEFT back to the channels, the categories, then out
        key(page, KeyEvent.KEYCODE_DPAD_LEFT);
        key(page, KeyEvent.KEYCODE_DPAD_LEFT);
        key(page, KeyEvent.KEYCODE_DPAD_LEFT);

        press(page, KeyEvent.KEYCODE_MENU);
        OprLiveMenuView menu = find(page.getWindow().getDecorView(), OprLiveMenuView.class);
        assertNotNull(menu);
        assertEquals(View.VISIBLE, menu.getVisibility());

        // the voice hands LiveEntry a channel (its id, name and number): the live page opens for it
        LiveChannelModel spoken = new LiveChannelModel();
        spoken.setId("103");
        spoken.setName("Arena Sports");
        spoken.setNumber("3");
        assertTrue(LiveModuleAccessor.getLiveEntry().matchesProgram(spoken, "duervoice"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent byVoice = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(byVoice);
        assertEquals(LivePlaybackActivity.class.getName(), byVoice.getComponent().getClassName());
    }
}
