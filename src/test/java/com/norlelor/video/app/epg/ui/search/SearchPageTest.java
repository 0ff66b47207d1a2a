package com.norlelor.video.app.epg.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.tvapi.server.TvApiStubServer;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.app.epg.HomeActivity;
import com.norlelor.video.app.epg.home.HomeServers;
import com.norlelor.video.lib.share.data.search.server.SearchStubServer;
import com.sccngitv.rzd.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The search page after the program's start (HomeServers, with the search stand-in on the data
 * host, set before the start): from the home the route /search/main opens it, as the top bar's
 * Search does. With nothing typed its box shows the page's hint and its list the hot
 * words from the data server (the stand-in, through the device's setting for the data host);
 * typing on its keyboard lists the suggestions of what is typed and the results of the first one;
 * Back on an entry of the list gives the focus back to the keyboard.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.tvapi.core",
                "com.norlelor.tvapi.config"})
public class SearchPageTest {
    private static SearchStubServer search;
    private static TvApiStubServer server;

    @BeforeClass
    public static void startServers() throws Exception {
        search = new SearchStubServer(new String(Files.readAllBytes(
                Paths.get("src/test/resources/share-data/search_data.json")), "UTF-8"));
        server = HomeServers.start("home_server_data.json", search.host());
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
        search.stop();
    }

    /** What the part shows once it shows all the texts (the data comes on worker threads), or after 60 s. */
    private static List<String> shownWith(View part, String... wanted) throws Exception {
        List<String> shown = HomeServers.texts(part, new ArrayList<String>());
        for (int i = 0; i < 600 && !shown.containsAll(Arrays.asList(wanted)); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            shown = HomeServers.texts(part, new ArrayList<String>());
        }
        return shown;
    }

    private static void type(QSearchActivity page, String key) {
        GridView keyboard = (GridView) page.findViewById(R.id.epg_search_keyboard);
        for (int i = 0; i < keyboard.getCount(); i++) {
            // the key's cell as the keyboard draws it
            View cell = keyboard.getAdapter().getView(i, null, keyboard);
            if (key.equals(String.valueOf(((TextView) cell).getText()))) {
                keyboard.performItemClick(cell, i, i);
            }
        }
    }

    @Test
    public void hotWordsThenSuggestionsAndResultsOfWhatIsTyped() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeServers.settle(3000);
        ARouter.getInstance().build("/search/main").navigation(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(QSearchActivity.class.getName(), intent.getComponent().getClassName());
        QSearchActivity page = Robolectric.buildActivity(QSearchActivity.class, intent).setup().get();
        TextView box = (TextView) page.findViewById(R.id.epg_search_cursor);
        View suggestions = page.findViewById(R.id.epg_search_suggest_container);
        View results = page.findViewById(R.id.epg_search_result_container);

        // nothing typed: the page's hint, and the hot words
        assertEquals("", box.getText().toString());
        assertEquals(page.getString(R.string.search_cursor_hint), String.valueOf(box.getHint()));
        List<String> shown = shownWith(suggestions, "Ocean Story", "Mountain Days");
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(page.getString(R.string.search_hot),
                "Ocean Story", "Ocean Story 2", "Deep Ocean", "Mountain Days")));

        type(page, "O");
        type(page, "C");
        assertEquals("OC", box.getText().toString());
        // the names holding "oc", those starting with it first; the results of the first
        shown = shownWith(suggestions, page.getString(R.string.search_suggest));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Ocean Story", "Ocean Story 2", "Deep Ocean")));
        assertTrue(shown.toString(), !shown.contains("Mountain Days"));
        shown = shownWith(results, "Ocean Story", "Ocean Story 2");
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Ocean Story", "Ocean Story 2")));
        assertTrue(shown.toString(), !shown.contains("Deep Ocean"));
        deleteBackToEmpty(page, box, results);

        // Back on a hot word: the keyboard takes the focus, and the page stays
        assertTrue(suggestions.findViewById(R.id.gridview_epg_search_result).requestFocus() && suggestions.hasFocus());
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertTrue(!page.isFinishing() && page.findViewById(R.id.epg_search_keyboard).hasFocus());
    }

    /**
     * Delete back to an empty box: the results part empties at once (laid out as the next frame
     * would), as when the page opened, and then shows the first hot word's results again.
     */
    private static void deleteBackToEmpty(QSearchActivity page, TextView box, View results) throws Exception {
        GridView operate = (GridView) page.findViewById(R.id.epg_search_keyboard_operate);
        View delete = operate.getAdapter().getView(1, null, operate);
        operate.performItemClick(delete, 1, 1);
        operate.performItemClick(delete, 1, 1);
        assertEquals("", box.getText().toString());
        results.measure(View.MeasureSpec.makeMeasureSpec(results.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(results.getHeight(), View.MeasureSpec.EXACTLY));
        results.layout(results.getLeft(), results.getTop(), results.getRight(), results.getBottom());
        List<String> shown = HomeServers.texts(results, new ArrayList<String>());
        assertTrue(shown.toString(), !shown.contains("Ocean Story"));
        shown = shownWith(results, "Ocean Story", "Ocean Story 2");
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Ocean Story", "Ocean Story 2")));
    }
}
