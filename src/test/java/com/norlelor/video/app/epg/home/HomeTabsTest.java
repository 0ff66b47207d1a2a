package com.norlelor.video.app.epg.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.tvapi.server.TvApiStubServer;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.app.epg.HomeActivity;
import com.norlelor.video.app.epg.home.data.hdata.task.TabInfoTask;
import com.norlelor.video.app.epg.home.data.hdata.task.TabInfoTaskBase;
import com.norlelor.video.app.epg.home.widget.pager.ScrollViewPager;
import com.norlelor.video.app.epg.home.widget.tablayout.HomeTabLayout;
import com.norlelor.video.lib.share.bus.HomeObservableManager;
import com.sccngitv.rzd.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The remote on the home: D-pad right on the tab bar moves to the next tab, whose page shows its cards;
 * D-pad down moves the focus from the tab bar into the page's cards, where RIGHT at the page's only
 * card keeps the page and UP returns to the tab.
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

    /**
     * A remote key as the window delivers it: to the activity first and, when nothing takes a
     * D-pad key, on to focus navigation (ViewRootImpl's part, which Robolectric leaves out).
     */
    static void press(HomeActivity activity, int keyCode, int direction) throws InterruptedException {
        boolean handled = activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        View focused = activity.getWindow().getDecorView().findFocus();
        if (!handled && focused != null) {
            View next = focused.focusSearch(direction);
            if (next != null) {
                next.requestFocus(direction);
            }
        }
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        HomeServers.settle(1500);
    }

    /** Whether a view or one of its children shows the title (items give theirs as their description). */
    private static boolean shows(View view, String title) {
        if (title.equals(String.valueOf(view.getContentDescription()))) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), title)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void dpadMovesBetweenTabsAndIntoTheCards() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeTabLayout tabs = activity.findViewById(R.id.epg_home_tab_layout);
        ViewGroup pager = activity.findViewById(R.id.epg_pager);
        HomeServers.until(() -> shows(pager, "Mountain Road") && tabs.getChildCount() > 1);
        assertEquals(0, tabs.getCurSelectedIndex());

        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        assertEquals(1, tabs.getCurSelectedIndex());
        ScrollViewPager pages = (ScrollViewPager) pager;
        assertEquals(1, pages.getCurrentItem());
        HomeServers.until(() -> pages.getChildCount() > 1 && shows(pages.getChildAt(1), "Desert Star"));
        assertTrue(shows(pages.getChildAt(1), "Desert Star"));

        press(activity, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        assertTrue(pager.hasFocus());
        // RIGHT on the page's only card keeps the page; UP reaches its (channel) tab, which shows its tip
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        assertEquals(1, pages.getCurrentItem());
        press(activity, KeyEvent.KEYCODE_DPAD_UP, View.FOCUS_UP);
        assertTrue(tabs.hasFocus());
        assertEquals(1, tabs.getCurSelectedIndex());
    }

    /** A detail-tab intent (home_detail_page -101) that brings no album gives the detail tab its default title. */
    @Test
    public void detailTabIntentWithoutAlbumSignalsTheDefaultTitle() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity activity = controller.get();
        HomeTabLayout tabs = activity.findViewById(R.id.epg_home_tab_layout);
        HomeServers.until(() -> tabs.getChildCount() > 1);
        List<String> titles = new ArrayList<>();
        HomeObservableManager.getInstance().stringSignal.create().subscribe(titles::add);

        controller.newIntent(new Intent(activity, HomeActivity.class).putExtra("home_detail_page", -101));
        HomeServers.settle(500);

        assertEquals(Arrays.asList("节目详情"), titles);
    }

    /** A tab request that the server refuses with its error code (here: no device id) ends as failed. */
    @Test
    public void refusedTabRequestEndsAsFailed() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeTabLayout tabs = activity.findViewById(R.id.epg_home_tab_layout);
        HomeServers.until(() -> tabs.getChildCount() > 1);
        TVApiConfig.get().setPassportId("");
        final Boolean[] loaded = new Boolean[1];
        Thread job = new Thread(() -> new TabInfoTask().requestTabInfo(new TabInfoTaskBase.FetchCallback() {
            @Override
            public void onSuccess() {
                loaded[0] = true;
            }

            @Override
            public void onFailed() {
                loaded[0] = false;
            }
        }));
        job.setDaemon(true);
        job.start();
        job.join(30000);

        assertFalse(job.isAlive());
        assertFalse(loaded[0]);
    }
}
