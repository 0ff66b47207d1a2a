package com.norlelor.video.app.compound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norlelor.tvapi.server.TvApiStubServer;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.app.epg.HomeActivity;
import com.norlelor.video.app.epg.action.PlayerNavigator;
import com.norlelor.video.app.epg.home.HomeServers;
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
 * The compound topic page (route /subject/compoundTopic, as PlayerNavigator opens it) after the
 * program's start: the TV API stand-in with this test's data file (src/test/resources/pages47/
 * server_data.json) on the hosts of the itv, data and api groups, set before the start. On a TV
 * screen the page shows the resource group's categories (one of them empty) and the first one's
 * play list, given by id only, with its videos from api/pls, and no error panel.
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
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeServers.settle(3000);
        PlayerNavigator.startCompoundTopic(home, "0", "", "4710", "", "", "", "", "test", "Harbour", "");
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(CompoundTopicActivity.class.getName(), intent.getComponent().getClassName());
        CompoundTopicActivity page = Robolectric.buildActivity(CompoundTopicActivity.class, intent).setup().get();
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
    }
}
