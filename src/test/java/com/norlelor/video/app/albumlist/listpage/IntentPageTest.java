package com.norlelor.video.app.albumlist.listpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.config.TvApiConfig;
import com.norlelor.tvapi.server.TvApiStubServer;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.app.albumlist.listpage.fragment.right.cardview.IntentDetailCardFragment;
import com.norlelor.video.app.albumlist.listpage.fragment.right.gridview.ChannelGridFilterViewFragment;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.utils.AlbumUtils;
import com.sccngitv.rzd.R;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * An intent search's "view all": after the start, AlbumUtils.startIntentPage (as the search page's
 * intent card calls it) opens the album list on the search's key word; its list holds the albums the
 * TV API's intent search (the stand-in) finds for the search's terms, loaded by IntentAlbumLoader;
 * the select button shows the categories the search hit as the list's filter menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.tvapi.config",
                "com.norlelor.video.app.albumlist.listpage"})
public class IntentPageTest {
    private static TvApiStubServer server;

    @BeforeClass
    public static void pointTheTvApiHostAtTheStandIn() throws Exception {
        JSONArray albums = new JSONArray();
        albums.add(album(4001, "River Town", 1));
        albums.add(album(4002, "Mountain Road", 1));
        albums.add(album(4003, "Down the River", 2));
        JSONObject data = new JSONObject();
        data.put("albums", albums);
        server = new TvApiStubServer(data.toJSONString());
        for (TVApiConfig config : Arrays.asList(TVApiConfig.get(), TvApiConfig.get())) {
            config.addLocalPrefixUrl("api.vendor.example", server.host());
        }
    }

    @AfterClass
    public static void stopTheStandIn() {
        server.stop();
    }

    private static JSONObject album(int qipuId, String name, int chnId) {
        JSONObject album = new JSONObject();
        album.put("qipuId", qipuId);
        album.put("albumId", qipuId);
        album.put("name", name);
        album.put("chnId", chnId);
        return album;
    }

    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void theIntentPageListsWhatTheSearchFoundAndSelectShowsItsCategories() throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        Application app = RuntimeEnvironment.getApplication();
        TVApiConfig.get().setContext(app);
        TvApiConfig.get().setContext(app);

        EPGData.TermQuery term = new EPGData.TermQuery();
        term.fieldName = "entity_name";
        term.term = "River";
        EPGData.CategoryValue drama = new EPGData.CategoryValue();
        drama.id = "drama";
        drama.name = "Drama";
        EPGData.GraphCategories genre = new EPGData.GraphCategories();
        genre.desc = "Genre";
        genre.categoryValue = Collections.singletonList(drama);
        AlbumUtils.startIntentPage(app, "1", Collections.singletonList(term), Collections.singletonList(genre));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), intent.getComponent().getClassName());
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();

        for (int i = 0; i < 100 && !(activity.getRightFragment() instanceof IntentDetailCardFragment
                && ((IntentDetailCardFragment) activity.getRightFragment()).getDataList().size() >= 2); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        IntentDetailCardFragment list = (IntentDetailCardFragment) activity.getRightFragment();
        assertEquals(2, list.getDataList().size());
        assertEquals("River Town", list.getDataList().get(0).getAlbum().name);
        assertEquals("Down the River", list.getDataList().get(1).getAlbum().name);
        List<String> left = new ArrayList<String>();
        texts(activity.findViewById(R.id.a_albumlist_q_album_left_container), left);
        assertEquals(Arrays.asList("Select", "River"), left);

        activity.findViewById(R.id.a_albumlist_q_intent_detail_btn_select).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getRightFragment() instanceof ChannelGridFilterViewFragment);
        List<String> right = new ArrayList<String>();
        texts(activity.findViewById(R.id.a_albumlist_q_album_right_container), right);
        // the category row's values by their ids (SearchRequestUtils.getIntentMultiTags names them so)
        assertTrue(right.toString(), right.contains("drama"));
    }

    /** A search that hit no categories has nothing to select: the button stays out of sight. */
    @Test
    public void withoutCategoriesTheSelectButtonIsHidden() {
        Application app = RuntimeEnvironment.getApplication();
        EPGData.TermQuery term = new EPGData.TermQuery();
        term.fieldName = "entity_name";
        term.term = "Mountain";
        AlbumUtils.startIntentPage(app, "1", Collections.singletonList(term), null);
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.a_albumlist_q_intent_detail_btn_select).getVisibility());
    }
}
