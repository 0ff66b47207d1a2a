package com.norlelor.video.app.opr.live.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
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
import com.norlelor.video.app.opr.live.player.controller.timeshift.TimeShiftSeekBar;
import com.norlelor.video.app.opr.live.player.loading.LiveLoadingView;
import com.norlelor.video.app.opr.live.player.playback.LivePlaybackActivity;
import com.norlelor.video.app.opr.live.player.surfaceview.LiveSurfaceView;
import com.norlelor.video.app.opr.live.server.LiveStubServer;
import com.norlelor.video.app.opr.live.util.LiveUtils;
import com.norlelor.video.lib.framework.core.cache.CacheProvider;
import com.norlelor.video.lib.framework.core.secret.SecretManager;
import com.sccngitv.rzd.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Rewinding a live channel (beside LivePageTest, which a second home in its JVM could not start): on the live page of
 * City News (channel 101, has_delay 1, typed 1 on the operator home) LEFT held shows the time-shift bar with the
 * channel's programmes of the last day from the live server's stand-in and, over its thumb, the time that plays there;
 * on release the player is handed the channel's delayed address, delayed by as many minutes as the thumb lies behind
 * live.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.tvapi.config"})
public class LiveTimeShiftTest {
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

    @Test
    public void leftHeldRewindsTheChannelToItsDelayedAddress() throws Exception {
        File data = Files.createTempDirectory("data").toFile();
        ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_DATA", data);
        SecretManager.getInstance().setProp("LIVE_SERVER_URL", liveServer.url());
        // the device's player takes any stream it is handed (an hour long); the streams it was handed, in order
        List<Object> played = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(ReflectionHelpers.getField(source, "dataSource"));
            return new ShadowMediaPlayer.MediaInfo(3600000, 0);
        });
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeServers.until(() -> LiveComponentProvider.getLiveDataProvider().getChannelList().size() == 5);

        // "1" typed on the home: City News
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_1));
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        LivePlaybackActivity page = Robolectric.buildActivity(LivePlaybackActivity.class, started).setup().get();
        View decor = page.getWindow().getDecorView();
        HomeServers.until(() -> {
            SurfaceView view = find(decor, LiveSurfaceView.class);
            return view != null && !shadowOf(view).getFakeSurfaceHolder().getCallbacks().isEmpty();
        });
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(find(decor, LiveSurfaceView.class)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 1, 1920, 1080);
        }
        HomeServers.until(() -> played.contains("http://live.example/101.m3u8")
                && find(decor, LiveLoadingView.class).getVisibility() == View.GONE);

        // BACK closes the channel list the page opens with
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();

        // LEFT held: the key repeats until the bar shows the channel's programmes (its labels under the seek bar)
        KeyEvent left = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
        View labels = decor.findViewById(R.id.a_oprlive_layout_program_item);
        List<String> shown = new ArrayList<>();
        for (int repeat = 0; repeat < 400 && (repeat < 10 || shown.isEmpty()); repeat++) {
            page.dispatchKeyEvent(KeyEvent.changeTimeRepeat(left, left.getEventTime(), repeat));
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
            shown = labels.isShown() ? HomeServers.texts(labels, new ArrayList<>()) : new ArrayList<>();
        }
        assertTrue(String.valueOf(shown), shown.contains("Morning Desk") || shown.contains("Evening Desk"));
        TimeShiftSeekBar bar = find(decor, TimeShiftSeekBar.class);
        int minutesBehindLive = bar.getSecondProgress() - bar.getProgress();
        assertTrue(minutesBehindLive > 0);
        // the tip over the thumb shows the time that plays there (give or take the minute the test takes)
        String tip = String.valueOf(((TextView) decor.findViewById(R.id.a_oprlive_top_tips_view)).getText());
        long plays = System.currentTimeMillis() - minutesBehindLive * 60000L;
        SimpleDateFormat hourMinute = new SimpleDateFormat("HH:mm", Locale.getDefault());
        assertTrue(tip, tip.endsWith(hourMinute.format(plays - 60000)) || tip.endsWith(hourMinute.format(plays))
                || tip.endsWith(hourMinute.format(plays + 60000)));

        // release: the player is handed the delayed address, delayed by the thumb's distance from live
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
        String delayed = "http://live.example/101.m3u8?delay_second=" + minutesBehindLive * 60;
        HomeServers.until(() -> played.contains(delayed));
        assertTrue(String.valueOf(played), played.contains(delayed));
    }

    @Test
    public void aBarGivenNoLengthStillLaysOutAndDraws() {
        // an empty or unknown programme length: the laid-out bar is given a max of 0, then drawn
        TimeShiftSeekBar bar = new TimeShiftSeekBar(RuntimeEnvironment.getApplication());
        bar.layout(0, 0, 600, 20);
        bar.setMax(0);
        bar.draw(new Canvas(Bitmap.createBitmap(600, 20, Bitmap.Config.ARGB_8888)));
        assertEquals(0, bar.getMax());
        assertEquals(0, bar.getProgress());
    }

    @Test
    public void onNewYearsDayAProgrammeOfNewYearsEveIsYesterdays() throws Exception {
        long serverTime = ReflectionHelpers.getStaticField(LiveUtils.class, "serverTimeBase");
        long elapsedTime = ReflectionHelpers.getStaticField(LiveUtils.class, "elapsedTimeBase");
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        try {
            LiveUtils.updateServerTime(time.parse("2027-01-01 10:00").getTime());
            assertTrue(LiveUtils.isYesterday(time.parse("2026-12-31 20:00").getTime()));
        } finally {
            // the server time the program holds, as it was
            ReflectionHelpers.setStaticField(LiveUtils.class, "serverTimeBase", serverTime);
            ReflectionHelpers.setStaticField(LiveUtils.class, "elapsedTimeBase", elapsedTime);
        }
    }
}
