package com.norlelor.video.app.epg.opr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlelor.tvapi.config.TvApiConfig;
import com.norlelor.tvapi.server.TvApiStubServer;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.app.epg.HomeActivity;
import com.norlelor.video.app.epg.home.HomeServers;
import com.norlelor.video.app.epg.opr.item.NChannelView;
import com.norlelor.video.app.opr.live.player.LiveComponentProvider;
import com.norlelor.video.app.opr.live.player.surfaceview.LiveSurfaceView;
import com.norlelor.video.app.opr.live.player.LivePlayerView;
import com.norlelor.video.app.opr.live.player.error.LivePlayerErrorView;
import com.norlelor.video.app.opr.live.player.loading.LiveLoadingView;
import com.norlelor.video.app.opr.live.server.LiveStubServer;
import com.norlelor.video.lib.framework.core.cache.CacheProvider;
import com.norlelor.video.lib.framework.core.secret.SecretManager;
import com.norlelor.video.lib.share.modulemanager.LiveModuleAccessor;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The operator home's live card on a TV-sized screen (a home of its own: the window starts once per sandbox): its live
 * window asks the live server's stand-in for the first channel's address and plays it on the device's player, and OK
 * on a channel row switches the window to that row's channel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.tvapi.config"})
public class OprLiveWindowTest {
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

    @Test
    public void theLiveWindowPlaysTheFirstChannelAndOkSwitchesToTheRowsChannel() throws Exception {
        // the device's player takes any stream it is handed; the streams it was handed, in order
        List<Object> played = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(ReflectionHelpers.getField(source, "dataSource"));
            return new ShadowMediaPlayer.MediaInfo(0, 0);
        });
        LiveModuleAccessor.getLiveCustomProviderApi().getLiveDataProvider().init(true);
        HomeServers.until(() -> !(Boolean) ReflectionHelpers.getField(LiveComponentProvider.createLiveRepository(), "initializing"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeServers.until(() -> {
            NChannelView rows = find(home.getWindow().getDecorView(), NChannelView.class);
            SurfaceView view = find(home.getWindow().getDecorView(), LiveSurfaceView.class);
            return rows != null && rows.getChildCount() > 3 && view != null
                    && !Shadows.shadowOf(view).getFakeSurfaceHolder().getCallbacks().isEmpty();
        });
        // the window's surface is made as a drawn frame would make it
        View window = find(home.getWindow().getDecorView(), LivePlayerView.class);
        SurfaceView surface = find(window, LiveSurfaceView.class);
        ShadowSurfaceView.FakeSurfaceHolder holder = Shadows.shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 1, 568, 320);
        }
        HomeServers.until(() -> !played.isEmpty() && find(window, LiveLoadingView.class).getVisibility() == View.GONE);
        // the first channel's address from the live server reaches the player, which plays it in the window
        assertEquals(Arrays.<Object>asList("http://live.example/101.m3u8"), played);
        assertEquals(View.GONE, find(window, LiveLoadingView.class).getVisibility());
        assertEquals(View.GONE, find(window, LivePlayerErrorView.class).getVisibility());

        // OK on a channel row switches the window to that channel
        NChannelView column = find(home.getWindow().getDecorView(), NChannelView.class);
        column.getChildAt(2).requestFocus();
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        HomeServers.until(() -> "http://live.example/103.m3u8".equals(played.get(played.size() - 1)));
        assertEquals("http://live.example/103.m3u8", played.get(played.size() - 1));
        assertEquals(View.GONE, find(window, LivePlayerErrorView.class).getVisibility());

        // a channel whose address the live server refuses: the window shows the error view with the server's code
        column.getChildAt(3).requestFocus();
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        HomeServers.until(() -> find(window, LivePlayerErrorView.class).getVisibility() == View.VISIBLE
                && texts(find(window, LivePlayerErrorView.class), new ArrayList<String>()).contains("错误码：1"));
        LivePlayerErrorView error = find(window, LivePlayerErrorView.class);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertTrue(texts(error, new ArrayList<String>()).toString(), texts(error, new ArrayList<String>()).contains("错误码：1"));
    }
}
