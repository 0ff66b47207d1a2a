package com.norlelor.video.app.albumdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.tvapi.server.TvApiStubServer;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.app.albumdetail.rank.RankLadingPageActivity;
import com.norlelor.video.app.epg.HomeActivity;
import com.norlelor.video.app.epg.home.HomeServers;

import androidx.test.platform.app.InstrumentationRegistry;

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
 * The rank page's paging after the program's start: a chart of 25 albums (src/test/resources/
 * pages47/server_data.json; those without a play count last) comes in pages of 20; the page asks
 * for page 2 after page 1, so ranks 21 to 25 follow rank 20.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.tvapi.core",
                "com.norlelor.tvapi.config", "com.norlelor.video.app.albumdetail.rank"})
public class RankPagingTest {
    private static TvApiStubServer server;

    @BeforeClass
    public static void startServers() throws Exception {
        server = HomeServers.start("pages47/server_data.json");
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
    }

    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(String.valueOf(((TextView) view).getText()));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    @Test
    public void ranksAfterTheFirstPageFollowInOrder() throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeServers.settle(3000);
        ARouter.getInstance().build("/rank/main").withString("fr_homepage_label", "1").navigation(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(RankLadingPageActivity.class.getName(), intent.getComponent().getClassName());
        RankLadingPageActivity page = Robolectric.buildActivity(RankLadingPageActivity.class, intent).setup().get();
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < 240 && !shown.containsAll(java.util.Arrays.asList("Thistle Lane", "Umber Lane", "Violet Lane")); i++) {
            HomeServers.settle(250);
            shown = texts(page.getWindow().getDecorView(), new ArrayList<String>());
        }
        int twenty = shown.indexOf("Thistle Lane"), last = shown.indexOf("Violet Lane");
        assertTrue(shown.toString(), twenty >= 0 && twenty < shown.indexOf("Umber Lane") && shown.indexOf("Umber Lane") < last);
    }
}
