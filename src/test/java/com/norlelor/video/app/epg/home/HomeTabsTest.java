package com.norlelor.video.app.epg.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.tvapi.server.TvApiStubServer;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.app.epg.HomeActivity;
import com.norlelor.video.app.epg.home.widget.pager.ScrollViewPager;
import com.norlelor.video.app.epg.home.widget.tablayout.HomeTabLayout;
import com.sccngitv.rzd.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The remote on the home: D-pad right on the tab bar moves to the next tab and loads its page;
 * D-pad down moves the focus from the tab bar into the page's cards.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the start fills the app's singletons and the host settings.
@Config(shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.tvapi.config",
                "com.norlelor.video.app.epg.home.widget.tablayout"})
public class HomeTabsTest {
    private static TvApiStubServer server;

    @BeforeClass
    public static void startServers() throws Exception {
        server = HomeServers.start();
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
    }

    private static void press(HomeActivity activity, int keyCode) throws InterruptedException {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        HomeServers.settle(1500);
    }

    @Test
    public void dpadMovesBetweenTabsAndIntoTheCards() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeServers.settle(5000);
        HomeTabLayout tabs = activity.findViewById(R.id.epg_home_tab_layout);
        ViewGroup pager = activity.findViewById(R.id.epg_pager);
        assertEquals(0, tabs.getCurSelectedIndex());

        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(1, tabs.getCurSelectedIndex());
        ScrollViewPager pages = (ScrollViewPager) pager;
        assertEquals(1, pages.getCurrentItem());

        System.out.println("DEBUG before down focus=" + activity.getCurrentFocus() + " tabsFocus=" + tabs.hasFocus());
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        System.out.println("DEBUG after down focus=" + activity.getCurrentFocus());
        assertTrue(pager.hasFocus());
    }
}
