package com.norlelor.video.app.albumlist.star;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.tvapi.server.TvApiStubServer;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.app.epg.HomeActivity;
import com.norlelor.video.app.epg.home.HomeServers;
import com.norlelor.video.harness.RowPlacement;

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
 * The star page (route /search/stars) after the program's start: the TV API stand-in with this
 * test's data file (src/test/resources/pages47/server_data.json) on the hosts of the itv, data and
 * api groups, set before the start. The page shows the star and the works the stand-in lists for
 * it (the file also credits an album to a star it does not hold: not listed).
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the host settings stay for the whole sandbox.
@Config(shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.tvapi.config"})
public class StarsActivityTest {
    private static TvApiStubServer server;

    @BeforeClass
    public static void startServers() throws Exception {
        server = HomeServers.start("pages47/server_data.json");
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
    }

    /** The star page that the route opens from the started home, once it shows the text (or after 20 s). */
    private static StarsActivity openStar(String qpId, String until) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeServers.settle(3000);
        ARouter.getInstance().build("/search/stars").withString("qpId", qpId).withString("keyWord", "star")
                .navigation(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(StarsActivity.class.getName(), intent.getComponent().getClassName());
        StarsActivity page = Robolectric.buildActivity(StarsActivity.class, intent).setup().get();
        for (int i = 0; i < 80 && !HomeServers.texts(page.getWindow().getDecorView(), new ArrayList<String>()).contains(until); i++) {
            HomeServers.settle(250);
        }
        return page;
    }

    @Test
    public void theStarPageShowsTheStarAndItsWorks() throws Exception {
        StarsActivity page = openStar("300001", "Amber Field");
        HomeServers.until(() -> HomeServers.texts(page.getWindow().getDecorView(), new ArrayList<String>()).toString()
                .matches("(?s)\\[Lena Frost.*Copper Sky.*"));
        List<String> shown = HomeServers.texts(page.getWindow().getDecorView(), new ArrayList<String>());
        // the star's panel: its name and description; its works under their channels' tabs
        assertTrue(shown.toString(), shown.get(0).startsWith("Lena Frost"));
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Movies", "Amber Field", "Series", "Copper Sky")));
        // the file's album of a star it does not hold is not among them
        assertTrue(shown.toString(), !shown.contains("Silent Pier"));
    }

    /**
     * On a TV screen: the keyword bar (the route's keyword) and the grid's first line, the
     * star's name and description, lie apart, inside the page.
     */
    @Test
    @Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
    public void theKeywordBarLiesAboveTheStarsFirstLine() throws Exception {
        StarsActivity page = openStar("300001", "Amber Field");
        View content = page.findViewById(android.R.id.content);
        HomeServers.until(() -> RowPlacement.shownText(content, "Lena Frost", true) != null
                && RowPlacement.shownText(content, "star") != null);
        TextView keyword = RowPlacement.shownText(content, "star");
        TextView first = RowPlacement.shownText(content, "Lena Frost", true);
        assertNull(RowPlacement.apartInside(content, keyword, first), RowPlacement.apartInside(content, keyword, first));
    }
}
