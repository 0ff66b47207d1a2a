package com.norlelor.video.app.epg.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlelor.tvapi.server.TvApiStubServer;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.app.epg.HomeActivity;
import com.norlelor.video.app.epg.home.data.provider.TabDataProvider;
import com.norlelor.video.app.epg.home.util.TabSettingLauncher;
import com.norlelor.video.app.epg.home.widget.tabmanager.TabManagerActivity;
import com.norlelor.video.app.epg.home.widget.tabmanager.sorted.TabSortedItemView;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;
import com.sccngitv.rzd.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The tab manager: the home's launcher for it opens its page (route "/home/tabManager"), OK picks
 * up the focused sortable tab, D-pad right moves it one place, OK puts it down, and Back hands the
 * new order to the home's tabs; OK on a hidden tab below adds it back.
 */
@RunWith(RobolectricTestRunner.class)
// one sandbox for both tests, which share the tab lists: the move first
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
// A sandbox of its own: the start fills the app's singletons and the host settings.
@Config(shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.tvapi.config",
                "com.norlelor.video.app.epg.home.widget.tabmanager"})
public class TabManagerTest {
    private static TvApiStubServer server;

    @BeforeClass
    public static void startServers() throws Exception {
        server = HomeServers.start();
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
    }

    private static void press(Activity activity, int keyCode) throws InterruptedException {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        HomeServers.settle(300);
    }

    private static List<String> titles(List<TabModel> tabs) {
        List<String> titles = new ArrayList<>();
        for (TabModel tab : tabs) {
            titles.add(tab.getTitle());
        }
        return titles;
    }

    @Test
    public void tabManagerMovesATab() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeServers.until(() -> titles(TabDataProvider.getInstance().getTabList()).size() == 3);
        assertEquals(Arrays.asList("Recommend", "Movies", "Series"), titles(TabDataProvider.getInstance().getTabList()));

        TabSettingLauncher.openTabManager(home, "home");
        HomeServers.settle(1000);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertNotNull(started);
        TabManagerActivity manager = Robolectric.buildActivity(TabManagerActivity.class, started).setup().get();
        HomeServers.settle(500);

        // the focus is on the first sortable tab ("Recommend" keeps its place)
        TabSortedItemView focused = (TabSortedItemView) manager.getWindow().getDecorView().findFocus();
        assertEquals("Movies", focused.getData().getTitle());
        press(manager, KeyEvent.KEYCODE_DPAD_CENTER);
        press(manager, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(manager, KeyEvent.KEYCODE_DPAD_CENTER);
        press(manager, KeyEvent.KEYCODE_BACK);

        assertEquals(Arrays.asList("Recommend", "Series", "Movies"), titles(TabDataProvider.getInstance().getTabList()));
        // the home's tab bar shows the new order, then the tab manager's entry
        List<String> bar = new ArrayList<>();
        HomeServers.until(() -> {
            bar.clear();
            texts(home.findViewById(R.id.epg_home_tab_layout), bar);
            return bar.equals(Arrays.asList("Recommend", "Series", "Movies", "桌面管理"));
        });
        assertEquals(Arrays.asList("Recommend", "Series", "Movies", "桌面管理"), bar);
    }

    /** A key as the window delivers it: the activity first, then focus navigation when nothing takes it. */
    private static void move(Activity activity, int keyCode, int direction) throws InterruptedException {
        View focused = activity.getWindow().getDecorView().findFocus();
        if (!activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)) && focused.focusSearch(direction) != null) {
            focused.focusSearch(direction).requestFocus(direction);
        }
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        HomeServers.settle(300);
    }

    @Test
    public void tabManagerShowsAHiddenTab() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeServers.until(() -> titles(TabDataProvider.getInstance().getTabList()).size() == 3);
        TabSettingLauncher.openTabManager(home, "home");
        HomeServers.settle(1000);
        TabManagerActivity manager = Robolectric.buildActivity(TabManagerActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        HomeServers.settle(500);

        // down to the tabs that can be shown: "Movies", "Series", then the hidden "Kids"
        move(manager, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        move(manager, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        move(manager, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        List<String> focused = new ArrayList<>();
        texts(manager.getWindow().getDecorView().findFocus(), focused);
        assertEquals(Arrays.asList("Kids"), focused);
        press(manager, KeyEvent.KEYCODE_DPAD_CENTER);
        press(manager, KeyEvent.KEYCODE_BACK);

        List<String> tabs = titles(TabDataProvider.getInstance().getTabList());
        assertEquals("Kids", tabs.get(tabs.size() - 1));
    }

    /** Runs last (name order): OK below on the row's last tab takes it off the row; Up goes back into the row. */
    @Test
    public void tabManagerTakesFocusBackToTheRowAfterItsLastTabIsRemoved() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeServers.until(() -> titles(TabDataProvider.getInstance().getTabList()).size() >= 3);
        TabSettingLauncher.openTabManager(home, "home");
        HomeServers.settle(1000);
        TabManagerActivity manager = Robolectric.buildActivity(TabManagerActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        HomeServers.settle(500);

        // right to the row's last tab
        ViewGroup row = (ViewGroup) manager.getWindow().getDecorView().findFocus().getParent();
        int count = row.getChildCount();
        for (int i = 1; i < count; i++) {
            move(manager, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        }
        TabSortedItemView last = (TabSortedItemView) manager.getWindow().getDecorView().findFocus();
        assertEquals(row.getChildAt(count - 1), last);
        ViewGroup choices = manager.findViewById(R.id.epg_tab_manager_visibility);
        // the tabs that can be shown list the row's tabs first, in the row's order
        choices.getChildAt(count - 1).requestFocus();
        press(manager, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(count - 1, row.getChildCount());

        // up, past the tabs listed above it, to the row
        for (int i = 0; i < choices.getChildCount() && manager.getWindow().getDecorView().findFocus().getParent() == choices; i++) {
            move(manager, KeyEvent.KEYCODE_DPAD_UP, View.FOCUS_UP);
        }
        assertEquals(row, manager.getWindow().getDecorView().findFocus().getParent());
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
