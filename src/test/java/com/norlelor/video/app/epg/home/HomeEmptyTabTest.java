package com.norlelor.video.app.epg.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.tvapi.server.TvApiStubServer;
import com.norlelor.uikit.view.LoadingView;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.app.epg.HomeActivity;
import com.norlelor.video.app.epg.home.widget.pager.ScrollViewPager;
import com.sccngitv.rzd.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A tab whose page has no cards and a tab whose page the server refuses (E000404) show the page's
 * loading card, and the tab asks for its page again, as a tab without data does.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the start fills the app's singletons and the host settings.
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.tvapi.config",
                "com.norlelor.video.app.epg.home.widget.tablayout"})
public class HomeEmptyTabTest {
    private static TvApiStubServer server;

    @BeforeClass
    public static void startServers() throws Exception {
        server = HomeServers.start("home_states_data.json");
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
    }

    @Test
    public void emptyAndRefusedTabsShowTheLoadingCard() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ScrollViewPager pager = activity.findViewById(R.id.epg_pager);
        HomeServers.until(() -> HomeServers.texts(pager, new java.util.ArrayList<String>()).contains("Quay Light"));
        for (int tab = 1; tab <= 2; tab++) {
            HomeTabsTest.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
            // the frames that settle the pager, then the tab's retry
            for (int frame = 0; frame < 20; frame++) {
                pager.computeScroll();
                HomeServers.settle(100);
            }
            String id = tab == 1 ? "5002" : "5003";
            HomeServers.until(() -> server.pageRequests(id) >= 2);
            assertEquals(tab, pager.getCurrentItem());
            ViewGroup page = pager.getAdapter().getPage(tab).getPageView();
            assertEquals(1, page.getChildCount());
            assertTrue(page.getChildAt(0) instanceof LoadingView);
            assertEquals(2, server.pageRequests(id));
        }
    }
}
