package com.norlelor.video.pugc.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.tvapi.server.TvApiStubServer;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.app.epg.HomeActivity;
import com.norlelor.video.app.epg.home.HomeServers;
import com.norlelor.video.harness.RowPlacement;
import com.norlelor.video.pugc.video.list.player.PUGCPlayerListView;
import com.norlelor.video.pugc.video.list.video.PUGCVideoListView;
import com.sccngitv.rzd.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The short-video page after the program's start: the route as the home's PUGC jump opens a tag's
 * page (source type 2) shows the tag as its title, the row of the player list and the video list
 * that its presenter drives, and the tag's videos that the data server's stand-in (this test's data
 * file, src/test/resources/pages47/server_data.json, set before the start) recommends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.tvapi.config",
                "com.norlelor.video.pugc.video"})
public class PUGCVideoActivityTest {
    private static TvApiStubServer server;

    @BeforeClass
    public static void startServers() throws Exception {
        server = HomeServers.start("pages47/server_data.json");
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
    }

    @Test
    public void aTagsShortVideoPageShowsItsVideos() throws Exception {
        PUGCVideoActivity activity = open();
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < 240 && !shown.containsAll(java.util.Arrays.asList("Baking", "Knife Skills", "Sourdough Starter")); i++) {
            HomeServers.settle(250);
            shown = HomeServers.texts(activity.findViewById(android.R.id.content), new ArrayList<String>());
        }
        ViewGroup page = activity.providePUGCPage();
        assertTrue(page.getChildAt(0) instanceof PUGCPlayerListView);
        assertTrue(page.getChildAt(1) instanceof PUGCVideoListView);
        assertEquals(activity.providePlayerView(), page.getChildAt(0));
        // the tag as the title; its videos (one without an uploader), not another tag's
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Baking", "Knife Skills", "Sourdough Starter")));
        assertTrue(shown.toString(), !shown.contains("Bike Repair"));
    }

    /**
     * On a TV screen: the player list's first row (a video with its uploader) shows the
     * uploader, Follow and full-screen buttons apart on its title strip, under the cover; the video
     * list's first row shows its title and its duration apart.
     */
    @Test
    @Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
    public void theFirstRowsShowTheirPartsApart() throws Exception {
        PUGCVideoActivity activity = open();
        ViewGroup page = activity.providePUGCPage();
        View players = page.getChildAt(0);
        View videos = page.getChildAt(1);
        HomeServers.until(() -> RowPlacement.shownText(players, "Chef Ann") != null
                && RowPlacement.shownText(videos, "Knife Skills") != null
                && RowPlacement.shownText(videos, "00:01:35") != null);
        View playerRow = RowPlacement.rowOf(RowPlacement.shownText(players, "Chef Ann"), players);
        View cover = playerRow.findViewById(R.id.a_pugc_video_iv_cover);
        View uploader = playerRow.findViewById(R.id.a_pugc_avatar_btn);
        View follow = playerRow.findViewById(R.id.a_pugc_follow_btn);
        View fullScreen = playerRow.findViewById(R.id.a_pugc_fullscreen_btn);
        assertNull(RowPlacement.apartInside(playerRow, cover, uploader, follow, fullScreen),
                RowPlacement.apartInside(playerRow, cover, uploader, follow, fullScreen));
        View videoRow = RowPlacement.rowOf(RowPlacement.shownText(videos, "Knife Skills"), videos);
        TextView title = RowPlacement.shownText(videoRow, "Knife Skills");
        TextView duration = RowPlacement.shownText(videoRow, "00:01:35");
        assertNull(RowPlacement.apartInside(videoRow, title, duration), RowPlacement.apartInside(videoRow, title, duration));
    }

    /**
     * DOWN on the player list's first row takes the focus to the second row, which the list scrolls
     * wholly into the window.
     */
    @Test
    @Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
    public void afterDownTheFocusedPlayerRowLiesInTheWindow() throws Exception {
        PUGCVideoActivity activity = open();
        View players = activity.providePUGCPage().getChildAt(0);
        HomeServers.until(() -> RowPlacement.shownText(players, "Sourdough Starter") != null && players.hasFocus());
        View focused = activity.getCurrentFocus();
        if (!activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN))) {
            focused.focusSearch(View.FOCUS_DOWN).requestFocus(View.FOCUS_DOWN);
        }
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
        HomeServers.settle(500);
        View row = RowPlacement.rowOf(RowPlacement.shownText(players, "Sourdough Starter"), players);
        assertTrue(String.valueOf(activity.getCurrentFocus()), row.hasFocus());
        Rect shown = RowPlacement.onScreen(row);
        assertTrue(shown.toShortString(), shown.top >= 0 && shown.bottom <= activity.getWindow().getDecorView().getHeight());
    }

    private static PUGCVideoActivity open() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeServers.settle(3000);
        ARouter.getInstance().build("/pugc/video")
                .withInt("pugc_video_source_type", 2)
                .withString("pugc_video_tag", "Baking")
                .withString("pugc_video_id", "490100")
                .navigation(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(PUGCVideoActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PUGCVideoActivity.class, intent).setup().get();
    }
}
