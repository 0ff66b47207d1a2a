package com.norlelor.video.app.albumlist.listpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.norlelor.tvapi.server.TvApiStubServer;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.app.albumlist.listpage.fragment.right.cardview.IntentDetailCardFragment;
import com.norlelor.video.app.albumlist.listpage.fragment.right.gridview.ChannelGridFilterViewFragment;
import com.norlelor.video.app.epg.HomeActivity;
import com.norlelor.video.app.epg.home.HomeServers;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.utils.AlbumUtils;
import com.sccngitv.rzd.R;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * An intent search's "view all" after the program's start: the TV API stand-in with the album lists'
 * data file (src/test/resources/albumlist/server_data.json), set before the start; from the home
 * AlbumUtils.startIntentPage (as the search page's intent card calls it) opens the album list on the
 * search's key word; its list holds the albums the stand-in's intent search finds for the search's
 * terms, loaded by IntentAlbumLoader; the select button shows the categories the search hit as the
 * list's filter menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.tvapi.config",
                "com.norlelor.video.app.albumlist.listpage"})
public class IntentPageTest {
    private static TvApiStubServer server;

    @BeforeClass
    public static void startServers() throws Exception {
        server = HomeServers.start("albumlist/server_data.json");
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
    }

    /** The intent page on the name term that the started home opens, with the search's categories. */
    private static AlbumActivity open(String name, List<EPGData.GraphCategories> categories) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeServers.settle(3000);
        EPGData.TermQuery term = new EPGData.TermQuery();
        term.fieldName = "entity_name";
        term.term = name;
        AlbumUtils.startIntentPage(home, "1", Collections.singletonList(term), categories);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
    }

    @Test
    public void theIntentPageListsWhatTheSearchFoundAndSelectShowsItsCategories() throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        EPGData.CategoryValue drama = new EPGData.CategoryValue();
        drama.id = "drama";
        drama.name = "Drama";
        EPGData.GraphCategories genre = new EPGData.GraphCategories();
        genre.desc = "Genre";
        genre.categoryValue = Collections.singletonList(drama);
        AlbumActivity activity = open("River", Collections.singletonList(genre));

        for (int i = 0; i < 600 && !(activity.getRightFragment() instanceof IntentDetailCardFragment
                && ((IntentDetailCardFragment) activity.getRightFragment()).getDataList().size() >= 2); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        IntentDetailCardFragment list = (IntentDetailCardFragment) activity.getRightFragment();
        assertEquals(2, list.getDataList().size());
        assertEquals("River Town", list.getDataList().get(0).getAlbum().name);
        assertEquals("Down the River", list.getDataList().get(1).getAlbum().name);
        assertEquals(Arrays.asList("Select", "River"), HomeServers.texts(
                activity.findViewById(R.id.a_albumlist_q_album_left_container), new ArrayList<String>()));

        activity.findViewById(R.id.a_albumlist_q_intent_detail_btn_select).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getRightFragment() instanceof ChannelGridFilterViewFragment);
        List<String> right = HomeServers.texts(activity.findViewById(R.id.a_albumlist_q_album_right_container),
                new ArrayList<String>());
        // the category row's values by their ids (SearchRequestUtils.getIntentMultiTags names them so)
        assertTrue(right.toString(), right.contains("drama"));
    }

    /** A search that hit no categories has nothing to select: the button stays out of sight. */
    @Test
    public void withoutCategoriesTheSelectButtonIsHidden() throws Exception {
        AlbumActivity activity = open("Mountain", null);
        ShadowLooper.idleMainLooper();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.a_albumlist_q_intent_detail_btn_select).getVisibility());
    }
}
