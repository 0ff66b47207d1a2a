package com.norlelor.video.app.opr.live.epg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.app.epg.bootstrap.ApplicationInitLock;
import com.norlelor.video.app.epg.home.HomeServers;
import com.norlelor.video.app.opr.live.callback.EpgConverter;
import com.norlelor.video.app.opr.live.data.model.LiveProgramModel;
import com.norlelor.video.app.opr.live.data.model.PlaybackData;
import com.norlelor.video.app.opr.live.data.model.PlaybackTask;
import com.norlelor.video.app.opr.live.data.source.remote.common.model.epg.CommonEpg;
import com.norlelor.video.app.opr.live.data.source.remote.common.model.epg.CommonEpgModel;
import com.norlelor.video.app.opr.live.epg.channel.PlaybackChannelListView;
import com.norlelor.video.app.opr.live.epg.date.PlaybackDateListView;
import com.norlelor.video.app.opr.live.epg.program.PlaybackProgramListView;
import com.norlelor.video.app.opr.live.player.playback.LivePlaybackActivity;
import com.norlelor.video.app.opr.live.server.LiveStubServer;
import com.norlelor.video.lib.framework.core.secret.SecretManager;
import com.norlelor.video.lib.share.modulemanager.LiveModuleAccessor;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The catch-up guide, opened by its route as LiveEntry opens it (the elder home's item, the voice) with no live card
 * to load the live data, on a TV-sized screen against the live server's stand-in: it starts the load and lists the
 * channels, shows the focused channel's dates and that date's catch-up programmes, and OK on a past programme opens
 * the catch-up player's route with that programme.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class PlaybackEpgTest {
    private static LiveStubServer liveServer;

    @BeforeClass
    public static void startServer() throws Exception {
        liveServer = new LiveStubServer(new String(Files.readAllBytes(
                Paths.get("src/test/resources/live/live_server_data.json")), "UTF-8"));
    }

    @AfterClass
    public static void stopServer() {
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

    private static void press(Activity page, int keyCode) throws Exception {
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        HomeServers.settle(300);
    }

    @Test
    public void theGuideShowsAChannelsDatesAndProgrammesAndOkOnAPastOneOpensCatchUp() throws Exception {
        SecretManager.getInstance().setProp("LIVE_SERVER_URL", liveServer.url());
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInitLock.getInstance().takeOrWait(18000);
        // no live card has loaded the live data: the guide starts the load and lists the channels once they are there
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        LiveModuleAccessor.getLiveEntry().init(home);
        HomeServers.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(PlaybackEpgActivity.class.getName(), opened.getComponent().getClassName());

        PlaybackEpgActivity guide = Robolectric.buildActivity(PlaybackEpgActivity.class, opened).setup().get();
        View root = guide.getWindow().getDecorView();
        HomeServers.until(() -> HomeServers.texts(find(root, PlaybackProgramListView.class), new ArrayList<String>())
                .contains("Morning Desk"));
        List<String> channels = HomeServers.texts(find(root, PlaybackChannelListView.class), new ArrayList<String>());
        assertTrue(channels.toString(), channels.containsAll(Arrays.asList("City News", "World Report")));
        List<String> dates = HomeServers.texts(find(root, PlaybackDateListView.class), new ArrayList<String>());
        assertTrue(dates.toString(), dates.contains("Yesterday "));
        // from the channel to its dates, to the date's programmes (the first: none of fewer than seven is centred)
        press(guide, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(guide, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(guide, KeyEvent.KEYCODE_DPAD_CENTER);
        // the catch-up route's interceptor hands the task on to the catch-up page
        HomeServers.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent catchUp = shadowOf(app).getNextStartedActivity();
        assertEquals(LivePlaybackActivity.class.getName(), catchUp.getComponent().getClassName());
        PlaybackTask task = catchUp.getParcelableExtra("intent_playback_task");
        PlaybackData programme = task.getCurrentProgram();
        assertEquals("Morning Desk", programme.getProgramName());
        assertEquals("5001", programme.getProgramId());
        assertEquals("City News", programme.getLiveChannelModel().getName());
        assertTrue(programme.getEndTime() < System.currentTimeMillis());
    }

    @Test
    public void aProgrammeWithoutAReadableBeginTimeLeavesTheChannelsOtherProgrammes() {
        CommonEpg undated = new CommonEpg();
        undated.setId(5000);
        undated.setName("Night Desk");
        undated.setChannel(101);
        undated.setBegin_time("");
        undated.setEnd_time("");
        CommonEpg morning = new CommonEpg();
        morning.setId(5001);
        morning.setName("Morning Desk");
        morning.setChannel(101);
        morning.setBegin_time("2026-12-17 08:00:00");
        morning.setEnd_time("2026-12-17 09:00:00");
        CommonEpgModel answer = new CommonEpgModel();
        answer.setRet_data(Arrays.asList(undated, morning));

        Map<String, List<LiveProgramModel>> days = new EpgConverter().convertEpg(answer).blockingFirst();
        assertEquals(Arrays.asList("2026-12-17"), new ArrayList<>(days.keySet()));
        assertEquals("Morning Desk", days.get("2026-12-17").get(0).getProgramName());
    }
}
