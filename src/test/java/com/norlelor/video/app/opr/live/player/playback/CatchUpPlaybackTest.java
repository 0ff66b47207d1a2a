package com.norlelor.video.app.opr.live.player.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Environment;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.tv.voice.VoiceEvent;
import com.norlelor.tv.voice.service.AbsVoiceAction;
import com.norlelor.video.app.epg.bootstrap.ApplicationInitLock;
import com.norlelor.video.app.epg.home.HomeServers;
import com.norlelor.video.app.opr.events.EventNotifier;
import com.norlelor.video.app.opr.events.ObjectEvent;
import com.norlelor.video.app.opr.live.data.model.PlaybackData;
import com.norlelor.video.app.opr.live.data.model.PlaybackTask;
import com.norlelor.video.app.opr.live.player.LiveAndPlaybackManager;
import com.norlelor.video.app.opr.live.player.LiveComponentProvider;
import com.norlelor.video.app.opr.live.player.playback.controller.PlaybackTimedSeekBar;
import com.norlelor.video.app.opr.live.server.LiveStubServer;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.secret.SecretManager;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.modulemanager.LiveModuleAccessor;
import com.sccngitv.rzd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Catch-up on a TV-sized screen: a past programme handed to the route /opr/playback/player, as the catch-up guide
 * hands it, plays in the catch-up player from its start, on the address the live server's stand-in gives for it; the
 * voice's pause, said in full screen, goes to the player's controls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class CatchUpPlaybackTest {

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
    public void aPastProgrammePlaysInCatchUpFromItsStart() throws Exception {
        // a device's data partition (the live disk cache checks its free space)
        ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_DATA", Files.createTempDirectory("data").toFile());
        LiveStubServer liveServer = new LiveStubServer(new String(Files.readAllBytes(
                Paths.get("src/test/resources/live/live_server_data.json")), "UTF-8"));
        SecretManager.getInstance().setProp("LIVE_SERVER_URL", liveServer.url());
        // the device's player takes any stream it is handed; the streams it was handed, in order
        List<Object> played = Collections.synchronizedList(new ArrayList<>());
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(ReflectionHelpers.getField(source, "dataSource"));
            return new ShadowMediaPlayer.MediaInfo(0, 0);
        });
        ApplicationInitLock.getInstance().takeOrWait(18000);
        LiveModuleAccessor.getLiveCustomProviderApi().getLiveDataProvider().init(true);
        HomeServers.until(() -> LiveComponentProvider.getLiveDataProvider().getChannelList().size() == 5);

        // yesterday's run of City News' "Morning Desk" (programme 5001, 00:00 to 12:00)
        LiveChannelModel cityNews = LiveComponentProvider.getLiveDataProvider().getChannelList().get(0);
        assertEquals("City News", cityNews.getName());
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        PlaybackData morningDesk = new PlaybackData();
        morningDesk.setLiveChannelModel(cityNews);
        morningDesk.setProgramId("5001");
        morningDesk.setProgramName("Morning Desk");
        morningDesk.setBeginTime(day.getTimeInMillis());
        morningDesk.setEndTime(day.getTimeInMillis() + 12 * 3600 * 1000L);
        // as the catch-up guide's programme list hands its choice on
        ARouter.getInstance().build("/opr/playback/player")
                .withParcelable("intent_playback_task", new PlaybackTask(0, Collections.singletonList(morningDesk)))
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation(AppRuntimeEnv.get().getApplicationContext());
        HomeServers.settle(200);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LivePlaybackActivity.class.getName(), started.getComponent().getClassName());
        LivePlaybackActivity page = Robolectric.buildActivity(LivePlaybackActivity.class, started).setup().get();

        // the player's surface is made as a drawn frame would make it, with a Surface as a device's holder has
        HomeServers.until(() -> find(page.getWindow().getDecorView(), SurfaceView.class) != null);
        SurfaceView view = find(page.getWindow().getDecorView(), SurfaceView.class);
        Surface surface = new Surface(new SurfaceTexture(0));
        ShadowSurfaceView.FakeSurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return surface;
            }
        };
        for (SurfaceHolder.Callback callback : Shadows.shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            holder.addCallback(callback);
        }
        ReflectionHelpers.setField(Shadows.shadowOf(view), "fakeSurfaceHolder", holder);
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 1, 1920, 1080);
        }

        // the catch-up player plays the programme's catch-up address from the live server, from its start
        PlaybackTimedSeekBar seekBar = find(page.getWindow().getDecorView(), PlaybackTimedSeekBar.class);
        HomeServers.until(() -> !played.isEmpty() && seekBar.getMax() > 0);
        assertEquals(Arrays.<Object>asList("http://live.example/101.m3u8?program_id=5001"), played);
        assertEquals(12 * 3600 * 1000, seekBar.getMax());
        assertTrue("position " + seekBar.getProgress(), seekBar.getProgress() < 60 * 1000);

        // the voice's pause, said while the programme plays in full screen, goes to the player's controls
        PlaybackPlayer2 player = ReflectionHelpers.getField(LiveAndPlaybackManager.getInstance(), "basePlayer");
        assertTrue(player.isFullScreen());
        List<Integer> codes = new ArrayList<>();
        EventNotifier voiceBus = ReflectionHelpers.getField(player, "voiceEventBus");
        voiceBus.addObserver((bus, event) -> codes.add(((ObjectEvent) event).code));
        for (AbsVoiceAction action : player.getVoiceActions()) {
            if (page.getString(R.string.a_oprlive_vc_pause).equals(action.getSupportedEvent().getKeyword())) {
                ReflectionHelpers.callInstanceMethod(action, "dispatchVoiceEvent",
                        ReflectionHelpers.ClassParameter.from(VoiceEvent.class, action.getSupportedEvent()));
            }
        }
        HomeServers.settle(300);
        assertEquals(Collections.singletonList(1007), codes);
        liveServer.stop();
    }
}
