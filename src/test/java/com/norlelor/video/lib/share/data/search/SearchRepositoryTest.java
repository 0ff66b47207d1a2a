package com.norlelor.video.lib.share.data.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.config.TvApiConfig;
import com.norlelor.tvapi.core.HttpDnsManager;
import com.norlelor.tvapi.core.HttpRequestConfigManager;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.tvapi.tv3.result.AlbumListResult;
import com.norlelor.tvapi.tv3.result.SuggestResult;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.lib.share.data.Observable;
import com.norlelor.video.lib.share.data.Observer;
import com.norlelor.video.lib.share.data.search.model.HotWordsResult;
import com.norlelor.video.lib.share.data.search.server.SearchStubServer;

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
import java.util.Arrays;

/**
 * The search job: SearchRepository asks the data server's api/search (the stand-in on 127.0.0.1,
 * reached through the client's local prefix setting for the data host) and hands the parsed result
 * to its observer.
 * The HTTP client keeps the first config registered for a host for the whole process
 * (HttpRequestConfigManager), so this class asks for a sandbox of its own (tvapi.core instrumented):
 * in a sandbox shared with a test that registered the data host first, the search would go there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.tvapi.core"})
public class SearchRepositoryTest {
    private static final String DATA_HOST = "epg.example";
    private static SearchStubServer server;

    private static final class Outcome implements Observer<AlbumListResult, ApiException> {
        AlbumListResult result;
        ApiException error;
        int subscribed;

        @Override
        public void onComplete(AlbumListResult result) {
            this.result = result;
        }

        @Override
        public void onError(ApiException e) {
            error = e;
        }

        @Override
        public void onSubscribe(Observable observable) {
            subscribed++;
        }
    }

    // the data host is given its server before the application starts, as the start's init registers it too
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
    public void setUp() throws Exception {
        for (TVApiConfig config : Arrays.asList(TVApiConfig.get(), TvApiConfig.get())) {
            config.setContext(RuntimeEnvironment.getApplication());
        }
        HttpDnsManager.getInstance().buildHttpDns();
        HttpRequestConfigManager.forceRewriteUrlConfig(DATA_HOST, DATA_HOST, "http", false, true, 10000L, 15000L);
    }

    private static Outcome search(String key, String chnId, int pageNo, int pageSize) {
        Outcome outcome = new Outcome();
        new DefaultSearchRepository().searchAlbums(false, outcome, "u", "pu", key, chnId, "0", "0",
                pageNo, pageSize, 0, 0, "");
        return outcome;
    }

    @Test
    public void searchIsAnsweredByTheDataServer() {
        Outcome outcome = search("Ocean", "", 1, 10);
        assertEquals(1, outcome.subscribed);
        assertNull(outcome.error);
        assertNotNull(outcome.result);
        assertEquals(3, outcome.result.total);
        assertEquals("Ocean Story", outcome.result.epg.get(0).name);
    }

    @Test
    public void channelAndPageNarrowTheAnswer() {
        Outcome outcome = search("Ocean", "1", 2, 1);
        assertEquals(2, outcome.result.total);
        assertEquals(1, outcome.result.epg.size());
        assertEquals(102, outcome.result.epg.get(0).qipuId);
    }

    /** What the search page's suggestion panel asks for: suggestions for the typed key, and the hot words. */
    @Test
    public void suggestionsAndHotWordsComeFromTheDataServer() {
        final SuggestResult[] suggest = new SuggestResult[1];
        final HotWordsResult[] hot = new HotWordsResult[1];
        new DefaultSearchRepository().requestSuggest(false, new Observer<SuggestResult, ApiException>() {
            @Override public void onComplete(SuggestResult result) { suggest[0] = result; }
            @Override public void onError(ApiException e) { }
            @Override public void onSubscribe(Observable observable) { }
        }, "u", "pu", "Ocean");
        new DefaultSearchRepository().requestHotWords(false, new Observer<HotWordsResult, ApiException>() {
            @Override public void onComplete(HotWordsResult result) { hot[0] = result; }
            @Override public void onError(ApiException e) { }
            @Override public void onSubscribe(Observable observable) { }
        }, "u", "pu");

        assertNotNull(suggest[0]);
        assertEquals(Arrays.asList("Ocean Story", "Ocean Story 2", "Deep Ocean"),
                Arrays.asList(suggest[0].data.get(0).name, suggest[0].data.get(1).name, suggest[0].data.get(2).name));
        assertEquals(3, suggest[0].data.size());
        assertNotNull(hot[0]);
        assertTrue(hot[0].isSuccess());
        assertEquals(4, hot[0].getHotWords().size());
        assertEquals("Ocean Story", hot[0].getHotWords().get(0).query);
    }
}
