package com.norlelor.video.app.compound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.norlelor.tvapi.server.TvApiStubServer;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.app.epg.HomeActivity;
import com.norlelor.video.app.epg.action.PlayerNavigator;
import com.norlelor.video.app.epg.home.HomeServers;
import com.norlelor.video.harness.RowPlacement;
import com.sccngitv.rzd.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The compound topic page (route /subject/compoundTopic, as PlayerNavigator opens it) after the
 * program's start: the TV API stand-in with this test's data file (src/test/resources/pages47/
 * server_data.json) on the hosts of the itv, data and api groups, set before the start. On a TV
 * screen the page shows the resource group's categories (one of them empty) and the first one's
 * play list, given by id only, with its videos from api/pls, and no error panel; its three columns
 * lie side by side and LEFT/RIGHT move the focus among them.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the host settings stay for the whole sandbox.
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.tvapi.config",
                "com.norlelor.video.app.compound"})
public class CompoundTopicActivityTest {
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
    public void theTopicShowsItsCategoriesAndPlayList() throws Exception {
        CompoundTopicActivity page = open();
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < 240 && !shown.containsAll(java.util.Arrays.asList("Harbour Week", "Empty Shelf",
                "Morning Boats", "Boats at Dawn", "Nets Drying")); i++) {
            HomeServers.settle(250);
            shown = HomeServers.texts(page.getWindow().getDecorView(), new ArrayList<String>());
        }
        // the categories (the file's empty one too: the player's page keeps it), the play list and its videos
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Harbour Week", "Empty Shelf",
                "Morning Boats", "Boats at Dawn", "Nets Drying")));
        // the error panel shows only on an error (CompoundTopicActivity.showError)
        assertTrue(shown.toString(), !shown.contains(page.getString(R.string.share_feedback_panel_button)));

        // the columns side by side: LEFT takes the focus from the second video to the play list, then to
        // the categories (which slide in beside it), RIGHT back to the videos
        View categories = page.findViewById(R.id.a_compound_left_label_first);
        View playList = page.findViewById(R.id.a_compound_left_label_second);
        View videos = page.findViewById(R.id.a_compound_left_label_content);
        HomeServers.until(videos::hasFocus);
        press(page, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        press(page, KeyEvent.KEYCODE_DPAD_LEFT, View.FOCUS_LEFT);
        assertTrue(playList.hasFocus());
        press(page, KeyEvent.KEYCODE_DPAD_LEFT, View.FOCUS_LEFT);
        assertTrue(categories.hasFocus() && x(categories) >= 0 && x(categories) + categories.getWidth() <= x(playList));
        press(page, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        press(page, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        assertTrue(videos.hasFocus() && !page.isFinishing() && x(playList) >= 0
                && x(playList) + playList.getWidth() <= x(videos) && x(videos) + videos.getWidth() < 1920);
    }

    /**
     * The videos' first row (a_compound_list_item_content): its score (the file's 8.7, a
     * film's meta text) and its title lie apart, inside the row, the cover left of the title.
     */
    @Test
    public void theFirstVideoRowShowsScoreAndTitleApart() throws Exception {
        CompoundTopicActivity page = open();
        View videos = page.findViewById(R.id.a_compound_left_label_content);
        HomeServers.until(() -> RowPlacement.shownText(videos, "Boats at Dawn") != null
                && RowPlacement.shownText(videos, "8.7") != null);
        TextView title = RowPlacement.shownText(videos, "Boats at Dawn");
        View row = RowPlacement.rowOf(title, videos);
        View cover = row.findViewById(R.id.a_compound_third_img);
        assertNull(RowPlacement.apartInside(row, RowPlacement.shownText(row, "8.7"), title),
                RowPlacement.apartInside(row, RowPlacement.shownText(row, "8.7"), title));
        assertTrue(RowPlacement.onScreen(cover).right <= RowPlacement.onScreen(title).left);
    }

    private static CompoundTopicActivity open() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeServers.settle(3000);
        PlayerNavigator.startCompoundTopic(home, "0", "", "4710", "", "", "", "", "test", "Harbour", "");
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(CompoundTopicActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CompoundTopicActivity.class, intent).setup().get();
    }

    /**
     * A remote key as the window delivers it (HomeTabsTest's way): to the page and, when nothing takes it,
     * on to focus navigation; then what the key started (the columns' slide, the focus reports) runs.
     */
    private static void press(CompoundTopicActivity page, int keyCode, int direction) {
        View focused = page.getWindow().getDecorView().findFocus();
        if (!page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)) && focused.focusSearch(direction) != null) {
            focused.focusSearch(direction).requestFocus(direction);
        }
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static int x(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[0];
    }
}
