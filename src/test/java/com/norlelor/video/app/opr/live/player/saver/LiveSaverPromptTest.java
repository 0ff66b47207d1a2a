package com.norlelor.video.app.opr.live.player.saver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlelor.tvapi.server.TvApiStubServer;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.app.epg.HomeActivity;
import com.norlelor.video.app.epg.home.HomeServers;
import com.norlelor.video.app.opr.live.player.LiveComponentProvider;
import com.norlelor.video.app.opr.live.player.loading.LiveLoadingView;
import com.norlelor.video.app.opr.live.player.playback.LivePlaybackActivity;
import com.norlelor.video.app.opr.live.player.surfaceview.LiveSurfaceView;
import com.norlelor.video.app.opr.live.screensaver.ScreenSaverActivity;
import com.norlelor.video.app.opr.live.screensaver.dialog.GlobalScreenSaverDialog;
import com.norlelor.video.app.opr.live.server.LiveStubServer;
import com.norlelor.video.app.screensaver.ScreenSaverImageProvider;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The still-watching prompt of the full-screen live page (a build with the screen saver, the dynamic data's LiveSaver
 * {"start":"0000","end":"2359","enter":3}): three minutes without a key on a playing channel, the prompt shows the
 * seconds left, and when they run out with no key the screen-saver page opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.tvapi.config"})
public class LiveSaverPromptTest {
    private static TvApiStubServer server;
    private static LiveStubServer liveServer;

    @BeforeClass
    public static void startServers() throws Exception {
        server = HomeServers.start("live/live_saver_home_data.json");
        CacheProvider.getInstance().putValue("APK_SUPPORT_LIVE_CARD", "true");
        CacheProvider.getInstance().putValue("APK_SUPPORT_SCREEN_SAVER", "true");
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

    private static void press(Activity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void thePromptCountsItsSecondsAndThenOpensTheScreenSaverPage() throws Exception {
        // a device's data partition (the live page's disk cache checks its free space)
        File data = Files.createTempDirectory("data").toFile();
        ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_DATA", data);
        SecretManager.getInstance().setProp("LIVE_SERVER_URL", liveServer.url());
        // the device's player takes any stream it is handed
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(0, 0));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeServers.until(() -> LiveComponentProvider.getLiveDataProvider().getChannelList().size() == 5);

        // "2" typed on the home opens the live page on channel 102, which plays full screen
        press(home, KeyEvent.KEYCODE_2);
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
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
        HomeServers.until(() -> find(page.getWindow().getDecorView(), LiveLoadingView.class).getVisibility() == View.GONE);

        // a minute before the prompt the screen saver's pictures are fetched; at three minutes the prompt shows
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        HomeServers.until(() -> ScreenSaverImageProvider.getInstance().getImageCount() > 0);
        for (int i = 0; i < 180 && !(ShadowDialog.getLatestDialog() instanceof GlobalScreenSaverDialog); i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof GlobalScreenSaverDialog && prompt.isShowing());
        // it shows the seconds left, one less each second
        TextView text = (TextView) prompt.findViewById(R.id.a_oprlive_gdss_dialog_text);
        int left = 30;
        while (left > 0 && !page.getString(R.string.a_oprlive_live_saver_tip, left).equals(text.getText().toString())) {
            left--;
        }
        assertTrue(text.getText().toString(), left > 20 && text.getText().toString().contains(String.valueOf(left)));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(page.getString(R.string.a_oprlive_live_saver_tip, left - 1), text.getText().toString());
        assertTrue(text.getText().toString().contains(String.valueOf(left - 1)));

        // no key: when the seconds run out the screen-saver page opens
        ShadowLooper.idleMainLooper(left, TimeUnit.SECONDS);
        assertFalse(prompt.isShowing());
        Intent saver = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(saver);
        assertEquals(ScreenSaverActivity.class.getName(), saver.getComponent().getClassName());
    }
}
