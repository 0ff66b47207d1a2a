package com.norlelor.video.app.albumdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norlelor.tvapi.config.TvApiConfig;
import com.norlelor.tvapi.core.HttpDnsManager;
import com.norlelor.tvapi.core.HttpRequestConfigManager;
import com.norlelor.tvapi.server.TvApiStubServer;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.lib.share.data.detail.AlbumDetailInfo;
import com.norlelor.video.lib.share.detail.data.ShareDataManager;
import com.norlelor.video.lib.share.detail.data.entity.EpisodeListEntity;
import com.norlelor.video.lib.share.detailrepo.DetailRepository;
import com.norlelor.video.lib.share.detailrepo.RepositoryFactory;
import com.norlelor.video.lib.share.detailrepo.ResultCallback;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * The detail page's data, after the start (HostApp): its loader (ShareDataManager, as RDetailDataJob and REpisodeJob call it) and
 * jobs reach the data server through the repository RepositoryFactory hands out; the stand-in answers
 * from its data file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.tvapi.core",
                "com.norlelor.tvapi.config", "com.norlelor.video.lib.share.detailrepo"})
public class DetailDataTest {
    private static final String DATA_HOST = "epg.example";
    private static TvApiStubServer server;

    private static final class Result<T> implements ResultCallback<T>,
            com.norlelor.video.lib.share.detail.data.callback.ResultCallback<T> {
        volatile boolean done;
        volatile T value;

        @Override
        public void onResult(T result) {
            value = result;
            done = true;
        }

        T await() throws InterruptedException {
            for (int i = 0; i < 1200 && !done; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertTrue("no answer", done);
            return value;
        }
    }

    /**
     * The device's setting for the data host, in place before the program starts (a class's sandbox
     * starts HostApp for each test after this): the start's own init registers the data host's HTTP
     * config, and the first registration keeps the host it resolved then.
     */
    @BeforeClass
    public static void pointTheDataHostAtTheStandIn() throws Exception {
        server = new TvApiStubServer(new String(Files.readAllBytes(
                Paths.get("src/test/resources/albumdetail/detail_server_data.json")), "UTF-8"));
        for (TVApiConfig config : Arrays.asList(TVApiConfig.get(), TvApiConfig.get())) {
            config.addLocalPrefixUrl(DATA_HOST, server.host());
        }
    }

    @Before
    public void setUp() {
        for (TVApiConfig config : Arrays.asList(TVApiConfig.get(), TvApiConfig.get())) {
            config.setContext(RuntimeEnvironment.getApplication());
        }
        HttpDnsManager.getInstance().buildHttpDns();
        HttpRequestConfigManager.forceRewriteUrlConfig(DATA_HOST, DATA_HOST, "http", false, true, 10000L, 15000L);
    }

    @Test
    public void theAlbumAndItsEpisodesComeFromTheServer() throws Exception {
        ShareDataManager loader = new ShareDataManager();
        Result<AlbumDetailInfo> album = new Result<AlbumDetailInfo>();
        loader.getEpgAlbumInfo("1001", true, album);
        assertEquals("River Town", album.await().getAlbum().name);
        assertEquals("A town by a river.", album.await().getAlbum().desc);

        Result<EpisodeListEntity> episodes = new Result<EpisodeListEntity>();
        loader.getEpisodeList("1001", false, false, episodes);
        assertEquals(3, episodes.await().episodes.size());
        assertEquals("River Town 2", episodes.await().episodes.get(1).getMain().name);
    }

    @Test
    public void anUnknownAlbumGivesNoData() throws Exception {
        Result<AlbumDetailInfo> album = new Result<AlbumDetailInfo>();
        new ShareDataManager().getEpgAlbumInfo("9999", true, album);
        assertNull(album.await());
    }

    @Test
    public void anUnknownAlbumsEpisodesAreAnsweredEachTimeTheyAreAsked() throws Exception {
        // as REpisodeJob asks it: a request that got no data must not leave its job looking busy
        ShareDataManager loader = new ShareDataManager();
        Result<EpisodeListEntity> first = new Result<EpisodeListEntity>();
        loader.getEpisodeList("9999", false, false, first);
        assertNull(first.await());
        Result<EpisodeListEntity> again = new Result<EpisodeListEntity>();
        loader.getEpisodeList("9999", false, false, again);
        assertNull(again.await());
    }

    @Test
    public void aVipVideoIsNotPlayableWithoutPurchase() throws Exception {
        // as RAuthVipVideoJob asks it
        DetailRepository repository = RepositoryFactory.getRepository();
        Result<Boolean> vip = new Result<Boolean>();
        repository.hasPermission("cookie-1", "1003", "100301", vip);
        assertFalse(vip.await());
        Result<Boolean> free = new Result<Boolean>();
        repository.hasPermission("cookie-1", "1001", "100101", free);
        assertTrue(free.await());
    }
}
