package com.norlelor.video.lib.share.common.widget.topbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlelor.tvapi.server.TvApiStubServer;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.app.epg.HomeActivity;
import com.norlelor.video.app.epg.home.HomeServers;
import com.norlelor.video.app.epg.ui.search.QSearchActivity;
import com.norlelor.video.app.record.IFootEnum;
import com.norlelor.video.app.record.NavigationBarFragment;
import com.norlelor.video.app.record.RecordFavouriteActivity;
import com.norlelor.video.lib.framework.core.cache.CacheProvider;
import com.sccngitv.rzd.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The home's top bar after the program's start: Search, History (on the play history) and Log in each open their page
 * (the home's top bar control sends its pingback and leaves the click to the item); the search page so opened shows
 * the hot words of the home's data host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.tvapi.config",
                "com.norlelor.video.lib.share.common.widget.topbar"})
public class HomeTopBarClickTest {
    private static TvApiStubServer server;

    @BeforeClass
    public static void startServers() throws Exception {
        server = HomeServers.start();
        CacheProvider.getInstance().putValue("APK_IS_OPR", "false");
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        View found = null;
        for (int i = 0; view instanceof ViewGroup && found == null && i < ((ViewGroup) view).getChildCount(); i++) {
            found = withText(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }

    /** The page that the top bar item showing the text starts. */
    private static Intent opens(HomeActivity home, String text) throws Exception {
        HomeServers.until(() -> withText(home.getWindow().getDecorView(), text) != null);
        View item = withText(home.getWindow().getDecorView(), text);
        assertNotNull(text, item);
        // the item's view is the clickable one: the label or its parent
        (item.hasOnClickListeners() ? item : (View) item.getParent()).performClick();
        HomeServers.until(() -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void searchHistoryAndLogInOpenTheirPages() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeServers.settle(3000);
        assertEquals("com.norlelor.video.app.epg.ui.search.QSearchActivity", opens(home, "Search").getComponent().getClassName());
        // the build's default shows the play history: History opens on it
        RecordFavouriteActivity record = Robolectric.buildActivity(RecordFavouriteActivity.class,
                opens(home, "History")).setup().get();
        assertEquals(IFootEnum.FootLeftRefreshPage.PLAY_HISTORY_LONG, ((NavigationBarFragment) record
                .getSupportFragmentManager().findFragmentById(R.id.a_record_navigation_bar)).getSelectedPage());
        assertEquals("com.norlelor.video.app.epg.ui.ucenter.account.login.LoginActivityByQR",
                opens(home, "Log in").getComponent().getClassName());
    }

    @Test
    public void searchFromTheHomeShowsTheHotWordsOfItsDataHost() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeServers.settle(3000);
        QSearchActivity page = Robolectric.buildActivity(QSearchActivity.class, opens(home, "Search")).setup().get();
        HomeServers.until(() -> HomeServers.texts(page.findViewById(R.id.epg_search_suggest_container), new ArrayList<String>())
                .containsAll(Arrays.asList("Harbour Lights", "Paper Kites")));
        List<String> shown = HomeServers.texts(page.findViewById(R.id.epg_search_suggest_container), new ArrayList<String>());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Harbour Lights", "Paper Kites")));
        shown = HomeServers.texts(page.getWindow().getDecorView(), new ArrayList<String>());
        assertFalse(shown.toString(), shown.contains(page.getString(R.string.tip_data_error)));
    }
}
