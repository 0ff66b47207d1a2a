package com.norlelor.video.app.albumlist.listpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.norlelor.tvapi.server.TvApiStubServer;
import com.norlelor.video.api.ApiException;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.app.albumlist.listpage.fragment.right.gridview.ChannelGridBaseFragment;
import com.norlelor.video.app.epg.HomeActivity;
import com.norlelor.video.app.epg.home.HomeServers;
import com.norlelor.video.lib.share.albumlist.base.BaseDataApi;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.utils.AlbumUtils;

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
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The channel page after the program's start: the TV API stand-in with the album lists' data file
 * (src/test/resources/albumlist/server_data.json), set before the start; from the home AlbumUtils
 * opens a channel by its route; the page shows the channel in its left menu and the channel's
 * albums (60 a page) in its grid; moving down to the grid's last lines loads the next page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.tvapi.config",
                "com.norlelor.video.app.albumlist.listpage"})
public class AlbumActivityTest {
    private static TvApiStubServer server;

    @BeforeClass
    public static void startServers() throws Exception {
        server = HomeServers.start("albumlist/server_data.json");
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
    }

    private static ChannelGridBaseFragment waitForAlbums(AlbumActivity activity, int count) throws Exception {
        for (int i = 0; i < 600; i++) {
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
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeServers.settle(3000);
        AlbumUtils.startChannelPage(home, 1, "Movies", "home", false);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), intent.getComponent().getClassName());
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();

        ChannelGridBaseFragment grid = waitForAlbums(activity, 60);
        assertEquals(60, grid.getDataList().size());
        assertEquals("Film 1", grid.getDataList().get(0).getAlbum().name);
        assertEquals(Arrays.asList("Movies"), HomeServers.texts(
                activity.findViewById(com.sccngitv.rzd.R.id.a_albumlist_q_album_left_tags), new ArrayList<String>()));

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

    private static BaseDataApi.OnAlbumFetchedListener countPages(final AtomicInteger pages) {
        return new BaseDataApi.OnAlbumFetchedListener() {
            @Override
            public void onFetchAlbumSuccess(List<IData> list) {
                pages.incrementAndGet();
            }

            @Override
            public void onFetchAlbumFail(ApiException e) {
            }
        };
    }

    /**
     * The list's tag set again (a refresh) while a page of it is still on the way: that page is the
     * old request's and is dropped; the new request's first page is the one that counts.
     */
    @Test
    public void aPageAskedForBeforeTheTagWasSetAgainIsDropped() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeServers.settle(3000);
        AlbumUtils.startChannelPage(home, 1, "Movies", "home", false);
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        waitForAlbums(activity, 60);

        BaseDataApi api = activity.getDataApi();
        AtomicInteger oldPages = new AtomicInteger();
        AtomicInteger newPages = new AtomicInteger();
        api.resetDataApi(api.getNewTag());
        api.loadAlbumData(countPages(oldPages));
        api.resetDataApi(api.getNewTag());
        api.loadAlbumData(countPages(newPages));
        for (int i = 0; i < 100 && newPages.get() == 0; i++) {
            Thread.sleep(100);
        }
        Thread.sleep(1000);
        assertEquals(1, newPages.get());
        assertEquals(0, oldPages.get());
        assertEquals(2, api.getCurPage());
    }
}
