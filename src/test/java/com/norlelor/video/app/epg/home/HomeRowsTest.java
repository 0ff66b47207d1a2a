package com.norlelor.video.app.epg.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.getkeepsafe.relinker.ShadowReLinker;
import com.getkeepsafe.relinker.ShadowReLinkerInstance;
import com.norlelor.data.ShadowSdkConfig;
import com.norlelor.sdk.player.ShadowAccountManagerImpl;
import com.norlelor.sdk.player.ShadowAdCacheManagerImpl;
import com.norlelor.sdk.player.ShadowDataManagerImpl;
import com.norlelor.sdk.player.ShadowHcdnManager;
import com.norlelor.sdk.player.ShadowPingbackCacheManagerImpl;
import com.norlelor.sdk.player.ShadowSdkMediaPlayer;
import com.norlelor.sdk.player.ShadowUniPlayerSdk;
import com.norlelor.sdk.player.ShadowWhiteList;
import com.norlelor.sdk.player.data.common.ShadowDataFetchTaskImpl;
import com.norlelor.sdk.player.utils.ShadowLogUtils;
import com.norlelor.tvapi.server.TvApiStubServer;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.app.albumdetail.AlbumDetailActivity;
import com.norlelor.video.app.epg.HomeActivity;
import com.norlelor.video.app.epg.home.component.item.MultiDimensionSmallWindowItemView;
import com.norlelor.video.app.epg.home.component.item.SmallWindowSourceView;
import com.norlelor.video.app.epg.home.component.item.SmallWindowView;
import com.norlelor.video.app.epg.home.widget.pager.ScrollViewPager;
import com.norlelor.video.app.epg.home.widget.tablayout.HomeTabLayout;
import com.norlelor.video.lib.framework.core.cache.CacheProvider;
import com.norlelor.video.player.ShadowPlayerCapabilityManager;
import com.sccngitv.rzd.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The remote through a tab's card rows on a TV screen: Back from the second row shows the page's top
 * with the tab bar, and Back again the exit dialog; DOWN and UP move between the rows of a grid
 * card, UP from the first row reaches the tab bar, RIGHT at a row's end keeps the page and its tab,
 * Back returns to the tab bar, the top bar's DOWN to the selected tab, Back on another tab to the
 * first, and Back again shows the exit dialog. The second tab's page holds the small window card,
 * its play list's rows titled as its items (OK on a row opens that row's album), the
 * multi-dimension card, its title beside the player window, which plays the card's video once DOWN
 * brings the card into view, and a small window card whose window lies beside its list. The first tab's
 * background-play row steps one film a key; leaving the third tab releases its multi-dimension card's player,
 * which plays on from there on coming back (and so once the home stops and starts again); on the fourth tab DOWN
 * from a wide tile focuses the narrower one beneath it; the fifth tab's small window plays only once its tab is
 * shown; on the sixth, UP from the row below its background-play row goes back up to the tab. RIGHT along a line
 * of the first tab's scrolled page keeps the page's scroll and its bars, and DOWN from its grid's right-most tile
 * focuses the nearest tile of the shorter row below.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the start fills the app's singletons and the host settings. The player SDK's stand-ins: each
// test goes on past the start, whose SDK init fails without them, and the start's crash handler then ends the home.
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class,
        ShadowUniPlayerSdk.class, ShadowSdkMediaPlayer.class, ShadowReLinker.class, ShadowReLinkerInstance.class,
        ShadowLogUtils.class, ShadowAdCacheManagerImpl.class, ShadowAccountManagerImpl.class, ShadowDataManagerImpl.class,
        ShadowDataFetchTaskImpl.class, ShadowWhiteList.class, ShadowPingbackCacheManagerImpl.class,
        ShadowHcdnManager.class, ShadowPlayerCapabilityManager.class, ShadowSdkConfig.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.tvapi.config",
                "com.norlelor.video.app.epg.home.widget.tablayout", "com.norlelor.video.app.epg.ads.exit"})
public class HomeRowsTest {
    private static TvApiStubServer server;

    @BeforeClass
    public static void startServers() throws Exception {
        server = HomeServers.start("home_rows_data.json");
        // the player SDK's data host (its s_domain_name, the build's domain setting) is the same data server
        CacheProvider.getInstance().putValue("APK_DOMAIN_NAME", server.host());
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
    }

    private static String focused(HomeActivity activity, int keyCode, int direction) throws InterruptedException {
        HomeTabsTest.press(activity, keyCode, direction);
        View focus = activity.getWindow().getDecorView().findFocus();
        return focus == null ? null : String.valueOf(focus.getContentDescription());
    }

    private static void back(HomeActivity activity) throws InterruptedException {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        HomeServers.settle(500);
    }

    @Test
    public void dpadThroughTheRowsThenBackShowsTheExitDialog() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeServers.until(() -> HomeServers.texts(activity.findViewById(R.id.epg_pager), new java.util.ArrayList<String>()).contains("Fox Glen"));
        HomeTabLayout tabs = activity.findViewById(R.id.epg_home_tab_layout);

        // Back from the second row (the page scrolled, the tab bar hidden) shows the page's top with the tab bar
        focused(activity, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        assertEquals("Elm Lane", focused(activity, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN));
        View page = (View) activity.getWindow().getDecorView().findFocus().getParent();
        assertTrue(page.getScrollY() > 0 && !tabs.isShown());
        Dialog before = ShadowDialog.getLatestDialog();
        back(activity);
        assertTrue(tabs.hasFocus() && tabs.isShown() && page.getScrollY() == 0);
        assertTrue(ShadowDialog.getLatestDialog() == before);
        back(activity);
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit != before && exit.isShowing());
        exit.findViewById(R.id.share_global_dialog_cancel).performClick();

        // DOWN from the tab bar enters the page at its focus position, and later where the focus left it
        assertEquals("Amber Coast", focused(activity, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN));
        assertEquals("Elm Lane", focused(activity, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN));
        assertEquals("Fox Glen", focused(activity, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT));
        assertEquals("Blue Fjord", focused(activity, KeyEvent.KEYCODE_DPAD_UP, View.FOCUS_UP));
        // UP from the first row reaches the tab bar (the page's next focus up), DOWN comes back
        focused(activity, KeyEvent.KEYCODE_DPAD_UP, View.FOCUS_UP);
        assertTrue(activity.findViewById(R.id.epg_home_tab_layout).hasFocus());
        assertEquals("Blue Fjord", focused(activity, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN));
        focused(activity, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        assertEquals("Dune Sea", focused(activity, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT));
        // the row's end: the focus, the page and its tab stay
        assertEquals("Dune Sea", focused(activity, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT));
        ScrollViewPager pager = activity.findViewById(R.id.epg_pager);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, tabs.getCurSelectedIndex());

        // Back takes the page to its top and the focus to the tab bar; UP to the top bar and DOWN
        // come back to the selected tab; on the next tab Back selects the first again
        back(activity);
        assertTrue(tabs.hasFocus());
        focused(activity, KeyEvent.KEYCODE_DPAD_UP, View.FOCUS_UP);
        focused(activity, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        assertTrue(tabs.hasFocus());
        assertEquals(0, tabs.getCurSelectedIndex());
        focused(activity, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        assertEquals(1, pager.getCurrentItem());
        back(activity);
        assertEquals(0, tabs.getCurSelectedIndex());
        assertEquals(0, pager.getCurrentItem());
        // Back again shows the exit dialog; Stay closes it and keeps the home
        back(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        dialog.findViewById(R.id.share_global_dialog_cancel).performClick();
        assertFalse(dialog.isShowing() || activity.isFinishing());
    }

    /** The first view of the class in the tree, or null. */
    private static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The pager settles as frames would scroll it (Robolectric draws none), and the page it shows starts. */
    private static void settle(View pager) throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            pager.computeScroll();
            HomeServers.settle(50);
        }
    }

    /** The first view of the class on the pager's page that shows the title, or null. */
    private static <T extends View> T onPageShowing(ViewGroup pager, String title, Class<T> type) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (HomeServers.texts(pager.getChildAt(i), new ArrayList<String>()).contains(title)) {
                return first(pager.getChildAt(i), type);
            }
        }
        return null;
    }

    /** The home on its second tab (RIGHT on the tab bar), until a view of the class stands on its page. */
    private static <T extends View> T secondTab(Class<T> type) throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeServers.until(() -> HomeServers.texts(activity.findViewById(R.id.epg_pager), new ArrayList<String>()).contains("Fox Glen"));
        focused(activity, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        HomeServers.until(() -> first(activity.findViewById(R.id.epg_pager), type) != null);
        return first(activity.findViewById(R.id.epg_pager), type);
    }

    @Test
    @Config(instrumentedPackages = "com.norlelor.video.app.epg.home.component.item")
    public void smallWindowCardShowsItsPlayListRows() throws Exception {
        SmallWindowSourceView list = secondTab(SmallWindowSourceView.class);
        HomeServers.until(() -> list.getChildCount() == 2);
        assertEquals(Arrays.asList("Nettle Bank", "Quartz Hill"), HomeServers.texts(list, new ArrayList<String>()));
        assertTrue(list.getChildAt(1).getTop() >= list.getChildAt(0).getBottom());
    }

    /**
     * The last card of the second tab: the window beside its play list. The second row's element the data host does
     * not know (E000404) fails: the home stays and the window does not play it again; the first row's plays.
     */
    @Test
    @Config(instrumentedPackages = "com.norlelor.video.app.epg.home.component")
    public void aWindowElementThatFailsEndsNothingAndTheNextRowPlays() throws Exception {
        HomeActivity activity = (HomeActivity) secondTab(SmallWindowSourceView.class).getContext();
        // the pager settles on the page as frames would scroll it (a page off the window plays nothing)
        settle(activity.findViewById(R.id.epg_pager));
        // DOWN to the second card's window (the first card's plays its unknown element on the way)
        View focus = null;
        for (int windows = 0, keys = 0; windows < 2 && keys < 12; windows += focus instanceof SmallWindowView ? 1 : 0, keys++) {
            focused(activity, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
            focus = activity.getWindow().getDecorView().findFocus();
        }
        SmallWindowView window = (SmallWindowView) focus;
        ViewGroup video = window.getVideoShowInView();
        int[] added = {0};
        video.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) {
                added[0]++;
            }

            public void onChildViewRemoved(View parent, View child) {
            }
        });
        focused(activity, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        focused(activity, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        HomeServers.until(() -> added[0] > 0 && video.getChildCount() == 0);
        added[0] = 0;
        HomeServers.settle(3000);
        assertEquals(0, added[0]);
        assertFalse(activity.isFinishing());
        focused(activity, KeyEvent.KEYCODE_DPAD_UP, View.FOCUS_UP);
        HomeServers.until(() -> video.getChildCount() > 0 && !window.isCoverShowing());
        assertTrue(video.getChildCount() > 0 && !window.isCoverShowing());
    }

    @Test
    // a sandbox of its own (a second home in one sandbox shows no page)
    @Config(instrumentedPackages = "com.norlelor.video.lib.share.uikit2.model")
    public void okOnAPlayListRowOpensThatRowsAlbum() throws Exception {
        SmallWindowSourceView list = secondTab(SmallWindowSourceView.class);
        HomeActivity activity = (HomeActivity) list.getContext();
        HomeServers.until(() -> list.getChildCount() == 2);
        // down the first card and the window to the play list's second row
        for (int i = 0; i < 4; i++) {
            focused(activity, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        }
        assertTrue(list.getChildAt(1).isFocused());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("340200", ((Album) detail.getExtras().get("albumInfo")).qpId);
    }

    @Test
    @Config(instrumentedPackages = "com.norlelor.video.app.epg.home.component.card")
    public void multiDimensionCardsTitleLiesBesideItsPlayer() throws Exception {
        MultiDimensionSmallWindowItemView card = secondTab(MultiDimensionSmallWindowItemView.class);
        HomeServers.until(() -> "Rowan Ford".contentEquals(((TextView) card.findViewById(R.id.title)).getText()));
        View window = card.findViewById(card.getPlayerWindowId());
        View cover = card.findViewById(R.id.player_cover);
        assertTrue(card.findViewById(R.id.title).getLeft() >= window.getRight());
        assertTrue(card.findViewById(R.id.publish_time).getLeft() >= window.getRight());
        assertEquals(window.getWidth(), cover.getWidth());
        assertEquals(window.getHeight(), cover.getHeight());
        assertTrue(cover.getWidth() > 0 && cover.getHeight() > 0);
    }

    /** DOWN to the card: its window plays the video (the cover gone). */
    @Test
    @Config(instrumentedPackages = "com.norlelor.video.app.epg.home.component.play")
    public void multiDimensionCardsWindowPlaysItsVideo() throws Exception {
        MultiDimensionSmallWindowItemView card = secondTab(MultiDimensionSmallWindowItemView.class);
        HomeActivity activity = (HomeActivity) card.getContext();
        // the pager settles on the page as frames would scroll it, and the page starts
        settle(activity.findViewById(R.id.epg_pager));
        for (int i = 0; i < 8 && !card.hasFocus(); i++) {
            focused(activity, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        }
        HomeServers.until(() -> card.getPlaytime() > 0);
        assertTrue(card.getPlaytime() > 0);
        assertEquals(View.GONE, card.findViewById(R.id.player_cover).getVisibility());
    }

    /**
     * DOWN from the first tab's third row enters the background-play row at its first film, and RIGHT steps to the
     * second (the keys come at once: the posters' carousel moves the focus some seconds after it enters the row).
     */
    @Test
    @Config(instrumentedPackages = "com.norlelor.video.app.epg.ui.bgplay")
    public void rightInTheBackgroundPlayRowFocusesItsSecondFilm() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeServers.until(() -> HomeServers.texts(activity.findViewById(R.id.epg_pager), new ArrayList<String>()).contains("Slate Bay"));
        focused(activity, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        focused(activity, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        assertEquals("Ivy Court", focused(activity, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN));
        for (int key : new int[]{KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT}) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
            HomeServers.settle(100);
        }
        assertEquals("Nook Bend", String.valueOf(activity.getWindow().getDecorView().findFocus().getContentDescription()));
    }

    /**
     * In a sandbox of its own: the third tab's multi-dimension card plays as its tab is shown; RIGHT to the next tab
     * releases its player (no player, no play time), LEFT back plays it on from where it was (the place is kept in
     * whole seconds).
     */
    @Test
    @Config(instrumentedPackages = "com.norlelor.video.app.epg.home.component.video")
    public void leavingATabReleasesItsMultiDimensionCardsPlayerAndBackPlaysItOn() throws Exception {
        HomeActivity activity = (HomeActivity) secondTab(MultiDimensionSmallWindowItemView.class).getContext();
        ViewGroup pager = activity.findViewById(R.id.epg_pager);
        focused(activity, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        MultiDimensionSmallWindowItemView[] card = {null};
        HomeServers.until(() -> {
            pager.computeScroll();
            card[0] = onPageShowing(pager, "Sloe Brook", MultiDimensionSmallWindowItemView.class);
            return card[0] != null && card[0].getPlaytime() > 4000;
        });
        int played = card[0].getPlaytime();
        focused(activity, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        settle(pager);
        assertEquals(-1, card[0].getPlaytime());
        focused(activity, KeyEvent.KEYCODE_DPAD_LEFT, View.FOCUS_LEFT);
        HomeServers.until(() -> {
            pager.computeScroll();
            return card[0].getPlaytime() > 0;
        });
        assertTrue(card[0].getPlaytime() >= played / 1000 * 1000);
    }

    /**
     * In a sandbox of its own: the home stops while the third tab's multi-dimension card plays; started again, the card
     * plays on from where it was (the place is kept in whole seconds).
     */
    @Test
    @Config(instrumentedPackages = "com.norlelor.video.app.epg.home.component.item.corner")
    public void stoppingTheHomeKeepsTheMultiDimensionCardsPlaceAndBackPlaysItOn() throws Exception {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity activity = home.get();
        ViewGroup pager = activity.findViewById(R.id.epg_pager);
        HomeServers.until(() -> HomeServers.texts(pager, new ArrayList<String>()).contains("Fox Glen"));
        focused(activity, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        focused(activity, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        MultiDimensionSmallWindowItemView[] card = {null};
        HomeServers.until(() -> {
            pager.computeScroll();
            card[0] = onPageShowing(pager, "Sloe Brook", MultiDimensionSmallWindowItemView.class);
            return card[0] != null && card[0].getPlaytime() > 4000;
        });
        int played = card[0].getPlaytime();
        home.pause().stop();
        HomeServers.settle(500);
        assertEquals(-1, card[0].getPlaytime());
        home.restart().resume();
        HomeServers.until(() -> {
            pager.computeScroll();
            return card[0].getPlaytime() > 0;
        });
        assertTrue(card[0].getPlaytime() >= played / 1000 * 1000);
    }

    /**
     * On the fourth tab, the fifth tab's page beside it (laid out and scrolled to its focus item) holds a small window
     * wholly in its page's area but off the window: it does not play, and its scroll hides no bar of the shown tab;
     * it plays once its tab is shown.
     */
    @Test
    @Config(instrumentedPackages = "com.norlelor.video.app.epg.home.component.layout")
    public void theNextTabsSmallWindowPlaysOnlyOnceItsTabIsShown() throws Exception {
        HomeActivity activity = (HomeActivity) secondTab(SmallWindowSourceView.class).getContext();
        ViewGroup pager = activity.findViewById(R.id.epg_pager);
        focused(activity, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        focused(activity, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        // the pager settles on the fourth tab as frames would scroll it, and the page starts
        settle(pager);
        HomeServers.until(() -> onPageShowing(pager, "Vetch Hollow", SmallWindowView.class) != null);
        SmallWindowView window = onPageShowing(pager, "Vetch Hollow", SmallWindowView.class);
        HomeServers.settle(5000);
        assertTrue(window.getVideoShowInView().getChildCount() == 0 && window.isCoverShowing());
        // the fifth page's scroll leaves the tab bar and its focus alone; RIGHT to the fifth tab
        HomeTabLayout tabs = activity.findViewById(R.id.epg_home_tab_layout);
        assertTrue(tabs.isShown() && tabs.hasFocus());
        focused(activity, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        settle(pager);
        HomeServers.until(() -> window.getVideoShowInView().getChildCount() > 0 && !window.isCoverShowing());
        assertTrue(window.getVideoShowInView().getChildCount() > 0 && !window.isCoverShowing());
    }

    /** The home on the tab that so many RIGHTs on the tab bar reach, once the pager shows its page with the title. */
    private static HomeActivity onTab(int rights, String title) throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup pager = activity.findViewById(R.id.epg_pager);
        HomeServers.until(() -> HomeServers.texts(pager, new ArrayList<String>()).contains("Fox Glen"));
        for (int i = 0; i < rights; i++) {
            focused(activity, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        }
        settle(pager);
        HomeServers.until(() -> onPageShowing(pager, title, View.class) != null);
        return activity;
    }

    /**
     * RIGHT along the first card's second line, the page scrolled and its bars hidden: each key keeps the page's
     * scroll, the tab bar hidden and the pager where it was (under the top bar when that shows).
     */
    @Test
    @Config(instrumentedPackages = "com.norlelor.video.app.epg.home.controller")
    public void rightAlongALineOfAScrolledPageKeepsItsScrollAndBars() throws Exception {
        HomeActivity activity = onTab(0, "Elm Lane");
        focused(activity, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        assertEquals("Elm Lane", focused(activity, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN));
        View page = (View) activity.getWindow().getDecorView().findFocus().getParent();
        View pager = activity.findViewById(R.id.epg_pager);
        HomeTabLayout tabs = activity.findViewById(R.id.epg_home_tab_layout);
        int scroll = page.getScrollY();
        int pagerTop = pager.getTop();
        assertTrue(scroll > 0 && !tabs.isShown());
        for (String title : new String[]{"Fox Glen", "Gold Reef", "Hazel Moor"}) {
            assertEquals(title, focused(activity, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT));
            assertTrue(page.getScrollY() == scroll && !tabs.isShown() && pager.getTop() == pagerTop);
        }
    }

    /**
     * On the fourth tab, DOWN from a wide tile (848-1248) over a row of narrower ones focuses the one wholly beneath it
     * (882-1152), not the one left of it that overlaps its edge (588-858).
     */
    @Test
    @Config(instrumentedPackages = "com.norlelor.video.component.widget")
    public void downFromAWideTileFocusesTheNarrowerOneBeneathIt() throws Exception {
        HomeActivity activity = onTab(3, "Sedge Fell");
        focused(activity, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        focused(activity, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        focused(activity, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        assertEquals("Sedge Fell", focused(activity, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT));
        assertEquals("Yarrow Dell", focused(activity, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN));
    }

    /**
     * On the first tab, DOWN from the grid's right-most tile (1272-1672) over the shorter row below it (two tiles,
     * 0-824) focuses that row's tile whose centre lies nearest, not the background-play row two rows down.
     */
    @Test
    @Config(instrumentedPackages = "com.norlelor.video.app.epg.home.widget.pager")
    public void downFromTheRightMostTileOverAShorterRowFocusesItsNearestTile() throws Exception {
        HomeActivity activity = onTab(0, "Jade Bay");
        focused(activity, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        focused(activity, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        for (int i = 0; i < 2; i++) {
            focused(activity, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        }
        assertEquals("Hazel Moor", focused(activity, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT));
        assertEquals("Jade Bay", focused(activity, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN));
    }

    /**
     * The sixth tab's first card is a background-play row: DOWN to the row below it (the page scrolls, the tab bar
     * hides), UP to the background-play row shows the page's top with the tab bar, and UP again focuses the tab.
     */
    @Test
    @Config(instrumentedPackages = "com.norlelor.uikit.actionpolicy")
    public void upFromTheRowBelowTheBackgroundPlayRowReachesTheTab() throws Exception {
        HomeActivity activity = onTab(5, "Wild Tor");
        focused(activity, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        assertEquals("Wild Tor", focused(activity, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN));
        View page = (View) activity.getWindow().getDecorView().findFocus().getParent();
        HomeTabLayout tabs = activity.findViewById(R.id.epg_home_tab_layout);
        assertTrue(page.getScrollY() > 0 && !tabs.isShown());
        focused(activity, KeyEvent.KEYCODE_DPAD_UP, View.FOCUS_UP);
        focused(activity, KeyEvent.KEYCODE_DPAD_UP, View.FOCUS_UP);
        assertTrue(tabs.hasFocus() && tabs.isShown() && page.getScrollY() == 0);
        assertEquals(5, tabs.getCurSelectedIndex());
    }
}
