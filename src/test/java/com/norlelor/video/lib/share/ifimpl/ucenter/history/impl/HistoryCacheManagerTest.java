package com.norlelor.video.lib.share.ifimpl.ucenter.history.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norlelor.tvapi.config.TvApiConfig;
import com.norlelor.tvapi.core.HttpDnsManager;
import com.norlelor.tvapi.core.HttpRequestConfigManager;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.plugin.PartnerVideoHistoryTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.plugin.PartnerVideoModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.IHistoryCacheManager;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.history.HistoryInfo;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.history.IHistoryResultCallBack;
import com.norlelor.video.lib.share.data.search.server.SearchStubServer;
import com.norlelor.video.lib.share.utils.UserUtil;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The history server is the TV API's (uploads sent without waiting for the answer): its client's
 * native part shadowed. The signed-in user's list comes from the data server's stand-in; as
 * SearchRepositoryTest, this class asks for a sandbox of its own (the HTTP client keeps the first
 * server set for a host for the whole sandbox).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.tvapi.core",
                "com.norlelor.video.lib.share.ifimpl.ucenter.history"})
public class HistoryCacheManagerTest {
    private static final String DATA_HOST = "epg.example";
    private static SearchStubServer server;
    private IHistoryCacheManager history;

    /** The data host is set before the application starts, as a device's settings would be: the start asks it first. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = new SearchStubServer(new String(Files.readAllBytes(
                Paths.get("src/test/resources/share-data/search_data.json")), "UTF-8"));
        for (TVApiConfig config : Arrays.asList(TVApiConfig.get(), TvApiConfig.get())) {
            config.addLocalPrefixUrl(DATA_HOST, server.host());
        }
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        AppRuntimeEnv.get().init(RuntimeEnvironment.getApplication());
        history = GetInterfaceTools.getIHistoryCacheManager();
        // the manager (and its open database) is handed out once for the whole sandbox
        history.clear();
    }

    /** A record as the player makes it: the current user's cookie, the album with its episode and position. */
    private void play(String albumId, String tvId, int seconds, int contentType, long at, boolean timed) {
        Album album = new Album();
        album.qpId = albumId;
        album.tvQid = tvId;
        album.playTime = seconds;
        album.contentType = contentType;
        history.uploadHistory(new HistoryInfo.Builder(UserUtil.getCookie()).album(album).addedTime(at).uploadTime(at)
                .payMarkUrl("vip.png").build(), timed);
    }

    private static String ids(List<HistoryInfo> list) {
        List<String> ids = new ArrayList<>();
        for (HistoryInfo info : list) {
            ids.add(info.getQpId() + "/" + info.getTvId());
        }
        return ids.toString();
    }

    /**
     * The play-history job: what the player records is kept one record an album (the newest
     * episode and position), handed out newest first, long videos apart, page by page; each user
     * sees their own records.
     */
    @Test
    public void playedVideosAreKeptPerAlbumAndUserNewestFirst() {
        play("a", "a1", 100, 1, 1000L, true);
        play("b", "b1", 30, 3, 1001L, false);
        play("a", "a2", 200, 1, 1002L, false);

        HistoryInfo a = history.getAlbumHistory("a");
        assertEquals("a2", a.getTvId());
        assertEquals(200, a.getPlayTime());
        assertEquals("vip.png", a.getPayMarkUrl());
        assertEquals("b", history.getTvHistory("b1").getQpId());
        assertNull(history.getTvHistory("a1"));
        assertEquals("[a/a2, b/b1]", ids(history.getLatestVideoHistory(5)));
        assertEquals("[a/a2]", ids(history.getLatestVideoHistory(1)));
        assertEquals("[a/a2]", ids(history.getLatestLongVideoHistory(5)));
        final List<String> page = new ArrayList<>();
        history.loadHistoryList(2, 1, 0, new IHistoryResultCallBack() {
            @Override
            public void onSuccess(List<Album> list, int total) {
                page.add(list.get(0).qpId + " of " + total);
            }
        });
        assertEquals("[b of 2]", page.toString());

        GetInterfaceTools.getIGalaAccountManager().saveUserInfo("cookie-2", "uid-2", "bob", "", "");
        assertNull(history.getAlbumHistory("a"));
        history.uploadHistory(5000, "c", "c1");
        assertEquals("[c/c1]", ids(history.getLatestVideoHistory(5)));
        assertEquals(5, history.getAlbumHistory("c").getPlayTime());

        history.clear();
        assertEquals("[]", ids(history.getLatestVideoHistory(5)));
        GetInterfaceTools.getIGalaAccountManager().logOut(RuntimeEnvironment.getApplication(), "", "");
        assertEquals("[a/a2, b/b1]", ids(history.getLatestVideoHistory(5)));
    }

    /** A partner platform's record (built as the opr plugin API builds it) goes to the partner store and is listed with the others. */
    @Test
    public void partnerRecordsAreKeptApartAndListedWithTheOthers() {
        play("a", "a1", 100, 1, 1L, true);
        history.uploadHistory(PartnerVideoHistoryTools.buildHistoryInfo("{\"albumId\":\"p\",\"videoId\":\"p1\","
                + "\"albumName\":\"P\",\"videoName\":\"P 1\",\"playTime\":60,\"tvSets\":2,\"tvCount\":2,"
                + "\"albumImageUrlList\":\"[\\\"a.jpg\\\"]\",\"videoImageUrlList\":\"[\\\"v.jpg\\\"]\"}"));

        HistoryInfo partner = history.getPartnerHistory("p");
        assertTrue(partner.getAlbum() instanceof PartnerVideoModel);
        assertEquals(60, partner.getPlayTime());
        assertNull(history.getAlbumHistory("p"));
        assertEquals("[p/p1, a/a1]", ids(history.getLatestVideoHistory(5)));
    }

    /**
     * Signed in, the user's list as the data server has it replaces the one kept (records of
     * channel 10 are not taken), newest first, with the positions played.
     */
    @Test
    public void signedInListComesFromTheDataServer() throws Exception {
        for (TVApiConfig config : Arrays.asList(TVApiConfig.get(), TvApiConfig.get())) {
            config.setContext(RuntimeEnvironment.getApplication());
        }
        HttpDnsManager.getInstance().buildHttpDns();
        HttpRequestConfigManager.forceRewriteUrlConfig(DATA_HOST, DATA_HOST, "http", false, true, 10000L, 15000L);
        GetInterfaceTools.getIGalaAccountManager().saveUserInfo("cookie-9", "uid-9", "carol", "", "");
        play("a", "a1", 100, 1, 1L, false);

        history.synchronizeHistoryList();

        long end = System.currentTimeMillis() + 60000;
        while (history.getAlbumHistory("a") != null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals("[201/20100, 302/30207]", ids(history.getLatestVideoHistory(5)));
        assertEquals(300, history.getAlbumHistory("201").getPlayTime());
        GetInterfaceTools.getIGalaAccountManager().logOut(RuntimeEnvironment.getApplication(), "", "");
    }
}
