package com.norlelor.video.app.epg.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.tvapi.server.TvApiStubServer;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.app.epg.HomeActivity;
import com.norlelor.video.app.epg.home.HomeServers;
import com.norlelor.video.app.epg.ui.allview.AllViewActivity;
import com.norlelor.video.app.epg.ui.sl.SLVideoActivity;
import com.norlelor.video.app.epg.ui.supermovie.SuperMovieActivity;
import com.norlelor.video.app.epg.ui.supermovie.sellcard.SuperMovieSellItem;
import com.norlelor.video.app.epg.ui.supermovie.sellcard.view.SuperMovieSellItemView;
import com.norlelor.video.harness.RowPlacement;
import com.sccngitv.rzd.R;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.uikit2.action.ActionFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The subject pages, opened from the started program (HostApp, the launcher activity; the start
 * registers the route tables): all-view by a card's "more" action through the program's action
 * router, super movie and the short-to-long page by their routes. Each loads the page its extras
 * name from the TV API stand-in and shows its cards.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the start fills the app's singletons and the host settings.
@Config(shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.tvapi.config"})
public class SubjectPagesTest {
    private static TvApiStubServer server;

    @BeforeClass
    public static void startServers() throws Exception {
        server = HomeServers.start();
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
    }

    private static HomeActivity startHome() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeServers.settle(3000);
        return home;
    }

    /** The page the route started, built as Android would from its intent. */
    private static <T extends Activity> T opened(Activity from, Class<T> page) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    /** What the page shows once it shows the text (its data comes on worker threads), or after 60 s. */
    private static List<String> shownWith(Activity activity, String text) throws Exception {
        List<String> shown = screen(activity);
        for (int i = 0; i < 240 && !shown.contains(text); i++) {
            HomeServers.settle(250);
            shown = screen(activity);
        }
        return shown;
    }

    private static List<String> screen(Activity activity) {
        return HomeServers.texts(activity.getWindow().getDecorView(), new ArrayList<String>());
    }

    @Test
    public void allViewShowsTheCardsOfItsSource() throws Exception {
        HomeActivity home = startHome();
        // a card's "more" item: the action and jump data the card action policy hands the router
        GetInterfaceTools.getIActionRouter().startAction(home, ActionFactory.createMoreSourcePageAction(),
                ActionFactory.createMoreSourceJumpData(2002, 31), null);
        List<String> shown = shownWith(opened(home, AllViewActivity.class), "Desert Star");
        assertTrue(shown.toString(), shown.contains("Desert Star"));
    }

    @Test
    public void superMovieShowsTheCardsOfItsPage() throws Exception {
        HomeActivity home = startHome();
        ARouter.getInstance().build("/subject/superMovie").withString("pageId", "2003")
                .withString("qipuId", "202").navigation(home);
        List<String> shown = shownWith(opened(home, SuperMovieActivity.class), "Winter Garden");
        assertTrue(shown.toString(), shown.contains("Winter Garden"));
    }

    /** The super-movie page of a sell card (two movies, Lantern Bay shown) over a card, opened from the home. */
    private static SuperMovieActivity sellCardPage() throws Exception {
        HomeActivity home = startHome();
        ARouter.getInstance().build("/subject/superMovie").withString("pageId", "2004")
                .withString("qipuId", "2401").navigation(home);
        return opened(home, SuperMovieActivity.class);
    }

    /**
     * A sell card (type 149, the shown movie with its detail, no buy info: the name-only group) on a TV
     * screen: its name, description and button lie apart inside the card's item.
     */
    @Test
    @Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
    public void superMoviesSellCardShowsItsTextsApart() throws Exception {
        SuperMovieActivity page = sellCardPage();
        View screen = page.getWindow().getDecorView();
        String desc = "A ferry pilot sails one last night across the bay.";
        HomeServers.until(() -> RowPlacement.shownText(screen, "Lantern Bay") != null
                && RowPlacement.shownText(screen, desc) != null);
        TextView name = RowPlacement.shownText(screen, "Lantern Bay");
        View item = name;
        while (!(item instanceof SuperMovieSellItemView)) {
            item = (View) item.getParent();
        }
        View button = item.findViewById(R.id.btnGroup);
        assertNull(RowPlacement.apartInside(item, name, RowPlacement.shownText(screen, desc), button),
                RowPlacement.apartInside(item, name, RowPlacement.shownText(screen, desc), button));
    }

    /**
     * The sell card's item set again with its model (a refreshed card) holds its two movies, not the
     * old ones with the new appended.
     */
    @Test
    @Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
    public void superMoviesSellItemSetAgainKeepsItsTwoMovies() throws Exception {
        SuperMovieActivity page = sellCardPage();
        View screen = page.getWindow().getDecorView();
        HomeServers.until(() -> RowPlacement.shownText(screen, "Lantern Bay") != null);
        View item = RowPlacement.shownText(screen, "Lantern Bay");
        while (!(item instanceof SuperMovieSellItemView)) {
            item = (View) item.getParent();
        }
        Field presenter = SuperMovieSellItemView.class.getDeclaredField("presenter");
        presenter.setAccessible(true);
        SuperMovieSellItem sellItem = (SuperMovieSellItem) presenter.get(item);
        assertEquals(2, sellItem.getMovieCount());
        sellItem.setModel(sellItem.getModel());
        assertEquals(2, sellItem.getMovieCount());
    }

    /** The sell card's page once its button has the focus (it must), the key pressed there. */
    private static SuperMovieActivity pressedOnTheSellCardsButton(int keyCode) throws Exception {
        SuperMovieActivity page = sellCardPage();
        View screen = page.getWindow().getDecorView();
        HomeServers.until(() -> screen.findFocus() != null && screen.findFocus().getId() == R.id.btnGroup);
        assertEquals(page.findViewById(R.id.btnGroup), screen.findFocus());
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        return page;
    }

    /**
     * The super-movie page with two movies opens with the focus on the sell card's button (not on
     * the poster pager behind the cards), and DOWN takes it to the card below.
     */
    @Test
    @Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
    public void superMovieOpensOnTheSellCardsButtonAndDownReachesTheNextCard() throws Exception {
        SuperMovieActivity page = pressedOnTheSellCardsButton(KeyEvent.KEYCODE_DPAD_DOWN);
        View screen = page.getWindow().getDecorView();
        HomeServers.until(() -> "Reed Island".equals(String.valueOf(screen.findFocus().getContentDescription())));
        assertEquals("Reed Island", String.valueOf(screen.findFocus().getContentDescription()));
    }

    /**
     * RIGHT on the sell card's button shows the next movie and keeps the focus there: the button's
     * own focus search (RelativeLayoutWrap) switches the movie and keeps the key.
     */
    @Test
    @Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
    public void rightOnTheSellCardsButtonShowsTheNextMovie() throws Exception {
        SuperMovieActivity page = pressedOnTheSellCardsButton(KeyEvent.KEYCODE_DPAD_RIGHT);
        View screen = page.getWindow().getDecorView();
        HomeServers.until(() -> screen(page).contains("Salt Marsh"));
        assertTrue(screen(page).toString(), screen(page).contains("Salt Marsh"));
        assertEquals(page.findViewById(R.id.btnGroup), screen.findFocus());
    }

    @Test
    public void shortToLongVideoShowsTheCardsOfItsPage() throws Exception {
        HomeActivity home = startHome();
        ARouter.getInstance().build("/subject/shortLongVideo").withString("pageId", "2001")
                .withString("pageTitle", "Short to long").navigation(home);
        List<String> shown = shownWith(opened(home, SLVideoActivity.class), "Mountain Road");
        assertTrue(shown.toString(), shown.contains("Short to long"));
        assertTrue(shown.toString(), shown.contains("Mountain Road"));
    }
}
