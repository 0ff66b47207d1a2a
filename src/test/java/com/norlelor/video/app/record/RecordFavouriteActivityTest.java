package com.norlelor.video.app.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tileui.tile.Tile;
import com.norlelor.tvapi.server.SubscriptionStubServer;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.config.TvApiConfig;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.app.epg.home.HomeServers;
import com.norlelor.video.app.opr.live.data.model.PlaybackData;
import com.norlelor.video.app.opr.live.player.playback.recorder.PlaybackRecordRepository;
import com.norlelor.video.app.opr.live.player.recorder.PlaybackItemView;
import com.norlelor.video.app.record.item.TimeGroupItem;
import com.norlelor.video.app.record.widget.HistoryItemView;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.framework.core.cache.CacheProvider;
import com.norlelor.video.lib.share.drawable.ProgressDrawable;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.utils.AlbumUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.IHistoryCacheManager;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.history.HistoryInfo;
import com.norlelor.video.lib.share.sns.server.SnsStubServer;
import com.norlelor.video.lib.share.utils.UserUtil;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The record page: after the start (HostApp, its init registering the routes and the record
 * route's interceptor), the play history page opens by its route and shows the records the
 * player's history recorder left in the history cache; in delete mode OK deletes one, and the
 * clear-all dialog empties the history. A build that hides the history tab opens the favourites.
 * The look-back records page (a card's action) lists the records the playback recorder saved, on
 * the default build too, and there the menu key and OK delete one.
 * Deleting the last favourite hands the focus to the page's tabs. A page whose list fails to load
 * shows its error alone, without the clear-all button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.tvapi.config"})
public class RecordFavouriteActivityTest {

    private static SubscriptionStubServer service;
    private static SnsStubServer sns;

    /** The favourites' service (every favourites page of the class asks it; one without would wait on its host). */
    @BeforeClass
    public static void startTheService() throws Exception {
        service = new SubscriptionStubServer(
                "{\"albums\": [{\"qpId\": \"301\", \"tvQid\": \"3011\", \"name\": \"Quiet Bay\", \"chnId\": 1}]}");
        TVApiConfig.get().addLocalPrefixUrl("subscription.service.example", service.host());
        // the uploader (hao) service on the data host, with uploaders 1..61 ("Uploader n")
        JSONArray users = new JSONArray();
        for (int i = 1; i <= 61; i++) {
            JSONObject user = new JSONObject();
            user.put("uid", i);
            user.put("nickName", "Uploader " + i);
            users.add(user);
        }
        JSONObject data = new JSONObject();
        data.put("users", users);
        sns = new SnsStubServer(data.toJSONString());
        TVApiConfig.get().addLocalPrefixUrl("epg.example", sns.host());
        TvApiConfig.get().addLocalPrefixUrl("epg.example", sns.host());
    }

    @AfterClass
    public static void stopTheService() {
        service.stop();
        sns.stop();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1200 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    /** A record as the player's history recorder keeps it while it plays (a timed record). */
    private static void play(String qpId, String name, long secondsAgo) {
        Album album = new Album();
        album.qpId = qpId;
        album.tvQid = qpId + "1";
        album.name = name;
        album.contentType = 1;
        long now = System.currentTimeMillis() / 1000;
        GetInterfaceTools.getIHistoryCacheManager().uploadHistory(new HistoryInfo.Builder(UserUtil.getCookie())
                .album(album).addedTime(now - secondsAgo).uploadTime(now - secondsAgo).build(), true);
    }

    private static List<String> names(RecordFavouriteContentFragment content) {
        List<String> names = new ArrayList<>();
        for (IData item : content.getAdapter().getDataList()) {
            names.add(item instanceof TimeGroupItem ? "[" + item.getData() + "]" : item.getAlbum().name);
        }
        return names;
    }

    private static RecordFavouriteActivity open(Application app) {
        AlbumUtils.startFootPlayhistoryPage(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(RecordFavouriteActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RecordFavouriteActivity.class, intent).setup().get();
    }

    @Test
    public void theHistoryPageShowsThePlayedRecordsDeletesOneAndClearsAll() throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        Application app = RuntimeEnvironment.getApplication();
        CacheProvider.getInstance().putValue("APK_VISIBLE_HISTORY_ALL", "true");
        // signed in, as the login page leaves it
        GetInterfaceTools.getIGalaAccountManager().saveUserInfo("cookie-1", "uid-1", "alice", "", "");
        play("101", "River Song", 60);
        play("102", "Mountain Trail", 30);
        play("103", "Old Harbour", 8 * 24 * 3600);

        final RecordFavouriteActivity activity = open(app);
        final RecordFavouriteContentFragment content = (RecordFavouriteContentFragment) activity
                .getSupportFragmentManager().findFragmentById(R.id.a_record_content);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return content.getAdapter() != null && content.getAdapter().getDataList().size() == 5;
            }
        });
        String today = RuntimeEnvironment.getApplication().getString(R.string.a_record_timeline_today);
        String earlier = RuntimeEnvironment.getApplication().getString(R.string.a_record_timeline_earlier);
        assertEquals("[[" + today + "], Mountain Trail, River Song, [" + earlier + "], Old Harbour]",
                names(content).toString());

        // each record shows its play progress (the history style's progress tile)
        BlocksView grid = activity.findViewById(R.id.a_record_content_grid);
        assertTrue(((HistoryItemView) grid.getViewByPosition(1)).getProgressImage().getBackground() instanceof ProgressDrawable);
        // on the list (the top bar holds the first focus, and there the menu key does nothing), the menu key: delete
        // mode; OK on "River Song" deletes it here and in the history cache
        grid.requestFocus();
        activity.handleKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertTrue(content.isDeleteMode());
        ShadowLooper.idleMainLooper();
        grid.getViewByPosition(2).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[[" + today + "], Mountain Trail, [" + earlier + "], Old Harbour]", names(content).toString());
        IHistoryCacheManager cache = GetInterfaceTools.getIHistoryCacheManager();
        assertEquals(2, cache.getLatestVideoHistory(10).size());
        assertEquals("102", cache.getLatestVideoHistory(10).get(0).getAlbum().qpId);

        // clear all, confirmed in its dialog: the page and the cache are empty
        activity.findViewById(R.id.a_record_content_clear_all).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.share_global_dialog_ok).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(content.isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.a_record_content_message).getVisibility());
        assertEquals(0, cache.getLatestVideoHistory(10).size());
    }

    /** A look-back record as the player's playback recorder saves it when the programme stops. */
    private static void lookBack(String programId, String name) {
        PlaybackData data = new PlaybackData();
        data.setProgramId(programId);
        data.setProgramName(name);
        data.setBeginTime(System.currentTimeMillis() - 3 * 3600 * 1000L);
        PlaybackRecordRepository.getInstance().saveRecord(data);
    }

    @Test
    public void theLookBackRecordsPageListsItsRecordsAndDeletesOne() throws Exception {
        // the default build (no DVB live)
        Application app = RuntimeEnvironment.getApplication();
        GetInterfaceTools.getIGalaAccountManager().saveUserInfo("cookie-2", "uid-2", "bob", "", "");
        lookBack("p-1", "Harbour Lights");
        lookBack("p-2", "Evening Weather");

        // the card action record_favourite/playback
        AlbumUtils.startPlaybackHitoryActivity(app);
        RecordFavouriteActivity activity = Robolectric.buildActivity(RecordFavouriteActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        final ViewGroup grid = activity.findViewById(R.id.a_oprlive_qalbum_gridview);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getChildCount() == 2;
            }
        });
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            PlaybackItemView row = (PlaybackItemView) grid.getChildAt(i);
            titles.add(row.getTitle().getText());
            // the row's date, time and title lie apart, left to right
            Tile date = row.getTile("ID_DATE");
            Tile time = row.getTile("ID_TIME");
            assertTrue(date.getRight() <= time.getLeft() && time.getRight() <= row.getTitle().getLeft());
        }
        Collections.sort(titles);
        assertEquals("[Evening Weather, Harbour Lights]", titles.toString());

        // the menu key's delete mode on the look-back tab; OK on a record deletes it here and in the recorder's store
        activity.handleKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        String deleted = ((PlaybackItemView) grid.getChildAt(0)).getTitle().getText();
        grid.getChildAt(0).performClick();
        await(() -> PlaybackRecordRepository.getInstance().getAllPlaybackData().blockingFirst().size() == 1);
        assertEquals(1, grid.getChildCount());
        String left = ((PlaybackItemView) grid.getChildAt(0)).getTitle().getText();
        assertEquals(left, PlaybackRecordRepository.getInstance().getAllPlaybackData().blockingFirst().get(0).getProgramName());
        assertTrue(!left.equals(deleted));
    }

    @Test
    public void deletingTheLastFavouriteHandsTheFocusToTheTabs() throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        Application app = RuntimeEnvironment.getApplication();
        GetInterfaceTools.getIGalaAccountManager().saveUserInfo("cookie-2", "uid-2", "carol", "", "");
        // the user's one favourite, as the detail page's Favourite button leaves it at the service
        new URL("http://" + service.host() + "/dingyue/api/subscribe.action?authcookie=cookie-2&subKey=301&subType=1")
                .openStream().close();
        AlbumUtils.startFootFavouritePage(app);
        RecordFavouriteActivity activity = Robolectric.buildActivity(RecordFavouriteActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        RecordFavouriteContentFragment content = (RecordFavouriteContentFragment) activity
                .getSupportFragmentManager().findFragmentById(R.id.a_record_content);
        // the list's load runs on the clock (HomeServers.until lets it go on)
        HomeServers.until(() -> content.getAdapter() != null && !content.getAdapter().getDataList().isEmpty());
        // on the favourite, the menu key's delete mode; OK deletes it there and at the service
        BlocksView grid = activity.findViewById(R.id.a_record_content_grid);
        grid.getViewByPosition(0).requestFocus();
        activity.handleKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        grid.getViewByPosition(0).performClick();
        HomeServers.until(() -> service.asked().contains("/dingyue/api/unsubscribe.action?301"));
        assertTrue(content.isEmpty());
        // the focus is on the Favourites tab, not on the top bar
        assertTrue(activity.findViewById(R.id.a_record_navigation_list).hasFocus());
        NavigationBarFragment navigation = (NavigationBarFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.a_record_navigation_bar);
        assertEquals(IFootEnum.FootLeftRefreshPage.FAVOURITE, navigation.getSelectedPage());
    }

    @Test
    public void aPageThatFailsToLoadShowsItsErrorWithoutTheClearAll() throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        Application app = RuntimeEnvironment.getApplication();
        CacheProvider.getInstance().putValue("APK_VISIBLE_HISTORY_ALL", "true");
        CacheProvider.getInstance().putValue("APK_VISIBLE_HISTORY_FAVOURITE", "true");
        GetInterfaceTools.getIGalaAccountManager().saveUserInfo("cookie-3", "uid-3", "dave", "", "");
        play("104", "Harbour Bells", 60);
        final RecordFavouriteActivity activity = open(app);
        final RecordFavouriteContentFragment content = (RecordFavouriteContentFragment) activity
                .getSupportFragmentManager().findFragmentById(R.id.a_record_content);
        await(() -> content.getAdapter() != null && !content.getAdapter().getDataList().isEmpty());
        View clearAll = activity.findViewById(R.id.a_record_content_clear_all);
        assertEquals(View.VISIBLE, clearAll.getVisibility());
        NavigationBarFragment navigation = (NavigationBarFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.a_record_navigation_bar);
        // the focus moves onto the Reminders tab, whose list comes from the TV API, which can't be reached here
        BlocksView tabs = activity.findViewById(R.id.a_record_navigation_list);
        tabs.getViewByPosition(navigation.getPages().indexOf(IFootEnum.FootLeftRefreshPage.REMIND)).requestFocus();
        final TextView message = activity.findViewById(R.id.a_record_content_message);
        final String failed = app.getString(R.string.a_record_load_failed);
        await(() -> message.getVisibility() == View.VISIBLE && failed.equals(message.getText().toString()));
        assertEquals(failed, message.getText().toString());
        // the error stands alone: nothing is there to clear
        assertEquals(View.GONE, clearAll.getVisibility());
    }

    @Test
    public void aBuildThatHidesTheHistoryOpensTheFavourites() {
        Application app = RuntimeEnvironment.getApplication();
        CacheProvider.getInstance().putValue("APK_VISIBLE_HISTORY_ALL", "false");
        CacheProvider.getInstance().putValue("APK_VISIBLE_HISTORY_FAVOURITE", "true");
        CacheProvider.getInstance().putValue("APK_OPR_DVB_LIVE", "false");
        RecordFavouriteActivity activity = open(app);
        NavigationBarFragment navigation = (NavigationBarFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.a_record_navigation_bar);
        assertEquals(IFootEnum.FootLeftRefreshPage.FAVOURITE, navigation.getSelectedPage());
        assertEquals(IFootEnum.FootLeftRefreshPage.FAVOURITE, navigation.getPages().get(0));
    }

    /** The signed-in user cUid follows the uploaders 1..count, in that order, at the service; the follow page opens. */
    private static RecordFavouriteContentFragment openFollows(String cUid, int count) throws Exception {
        GetInterfaceTools.getIGalaAccountManager().saveUserInfo("cookie-" + cUid, cUid, cUid, "", "");
        for (int i = 1; i <= count; i++) {
            new URL("http://" + sns.host() + "/api/hao/follow?c_uid=" + cUid + "&uid=" + i).openStream().close();
        }
        Application app = RuntimeEnvironment.getApplication();
        AlbumUtils.startFootFollowPage(app);
        RecordFavouriteActivity activity = Robolectric.buildActivity(RecordFavouriteActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        RecordFavouriteContentFragment content = (RecordFavouriteContentFragment) activity
                .getSupportFragmentManager().findFragmentById(R.id.a_record_content);
        HomeServers.until(() -> content.getAdapter() != null && !content.getAdapter().getDataList().isEmpty());
        return content;
    }

    private static List<String> uploaders(RecordFavouriteContentFragment content) {
        List<String> names = new ArrayList<>();
        for (IData item : content.getAdapter().getDataList()) {
            names.add(item.getText(0));
        }
        return names;
    }

    @Test
    public void twoUnfollowsInQuickSuccessionRemoveTheirOwnRows() throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        RecordFavouriteContentFragment content = openFollows("uid-7", 3);
        assertEquals("[Uploader 3, Uploader 2, Uploader 1]", uploaders(content).toString());
        RecordFavouriteActivity activity = (RecordFavouriteActivity) content.getActivity();
        BlocksView grid = activity.findViewById(R.id.a_record_content_grid);
        grid.getViewByPosition(0).requestFocus();
        activity.handleKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        // OK on the first two rows, the second before the first one's reply
        grid.getViewByPosition(0).performClick();
        grid.getViewByPosition(1).performClick();
        HomeServers.until(() -> !sns.follows("uid-7", "3") && !sns.follows("uid-7", "2") && uploaders(content).size() == 1);
        assertEquals("[Uploader 1]", uploaders(content).toString());
    }

    @Test
    public void aFollowListLongerThanAPageLoadsTheNextPageMovingDown() throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        RecordFavouriteContentFragment content = openFollows("uid-8", 61);
        assertEquals(60, uploaders(content).size());
        RecordFavouriteActivity activity = (RecordFavouriteActivity) content.getActivity();
        BlocksView grid = activity.findViewById(R.id.a_record_content_grid);
        grid.getViewByPosition(0).requestFocus();
        for (int i = 0; i < 15 && grid.getFocusPosition() < 56; i++) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
            ShadowLooper.idleMainLooper();
        }
        HomeServers.until(() -> uploaders(content).size() == 61);
        assertEquals(61, uploaders(content).size());
        assertEquals("Uploader 1", uploaders(content).get(60));
    }
}
