package com.norlelor.video.app.albumlist.listpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.config.TvApiConfig;
import com.norlelor.tvapi.server.TvApiStubServer;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.app.albumlist.listpage.fragment.right.gridview.ChannelGridBaseFragment;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.utils.AlbumUtils;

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
import java.util.List;

/**
 * The channel page: after the start (HostApp, its init registering the routes), AlbumUtils opens a
 * channel by its route; the page shows the channel in its left menu and the channel's albums from
 * the TV API (the stand-in's album list, 60 a page) in its grid; moving down to the grid's last lines
 * loads the next page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.tvapi.config",
                "com.norlelor.video.app.albumlist.listpage"})
public class AlbumActivityTest {
    private static TvApiStubServer server;

    @BeforeClass
    public static void pointTheTvApiHostAtTheStandIn() throws Exception {
        JSONArray albums = new JSONArray();
        for (int i = 1; i <= 70; i++) {
            albums.add(album(2000 + i, "Film " + i, 1));
        }
        albums.add(album(3001, "Other Channel Show", 2));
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

    private static ChannelGridBaseFragment waitForAlbums(AlbumActivity activity, int count) throws Exception {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            if (activity.getRightFragment() instanceof ChannelGridBaseFragment
                    && ((ChannelGridBaseFragment) activity.getRightFragment()).getDataList().size() >= count) {
                break;
            }
            Thread.sleep(100);
        }
        return (ChannelGridBaseFragment) activity.getRightFragment();
    }

    @Test
    public void aChannelRouteListsItsAlbumsAndMovingDownLoadsTheNextPage() throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        Application app = RuntimeEnvironment.getApplication();
        TVApiConfig.get().setContext(app);
        TvApiConfig.get().setContext(app);

        AlbumUtils.startChannelPage(app, 1, "Movies", "home", false);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), intent.getComponent().getClassName());
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();

        ChannelGridBaseFragment grid = waitForAlbums(activity, 60);
        assertEquals(60, grid.getDataList().size());
        assertEquals("Film 1", grid.getDataList().get(0).getAlbum().name);
        List<String> left = new ArrayList<String>();
        texts(activity.findViewById(com.sccngitv.rzd.R.id.a_albumlist_q_album_left_tags), left);
        assertEquals(Arrays.asList("Movies"), left);

        // down through the grid until its last lines: the second page comes
        grid.getBlocksView().requestFocus();
        for (int i = 0; i < 15 && grid.getBlocksView().getFocusPosition() < 50; i++) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
            ShadowLooper.idleMainLooper();
        }
        waitForAlbums(activity, 70);
        assertEquals(70, grid.getDataList().size());
        assertEquals("Film 70", grid.getDataList().get(69).getAlbum().name);
        assertTrue(grid.getBlocksView().getFocusPosition() >= 50);
    }
}
