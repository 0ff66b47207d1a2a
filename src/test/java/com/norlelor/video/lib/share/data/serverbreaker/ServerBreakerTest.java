package com.norlelor.video.lib.share.data.serverbreaker;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norlelor.tvapi.config.TvApiConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerBreakerTest {

    @Before
    public void wireAsTheStartDoes() {
        // LazyInitHelper hands the breaker to the HTTP client's config.
        TvApiConfig.get().setServerBreaker(ServerBreaker.getInstance());
    }

    @Test
    public void aBreakTheServerAnnouncesStopsRequestsToThatHostOnly() {
        TvApiConfig.get().saveServerInfo("http://epg.example/api/search?key=a", 60_000L);

        assertFalse(TvApiConfig.get().checkServerState("http://epg.example/api/hot"));
        assertFalse(ServerBreaker.getInstance().checkServerState("epg.example"));
        assertTrue(TvApiConfig.get().checkServerState("http://cdn.example/api/hot"));
        assertTrue(TvApiConfig.get().checkServerState(""));
    }

    @Test
    public void breaksOfNoTimeOrOfSixHoursAndMoreAreIgnored() {
        TvApiConfig.get().saveServerInfo("http://live.example/a", 60_000L);
        TvApiConfig.get().saveServerInfo("http://long.example/a", 6L * 60 * 60 * 1000);
        TvApiConfig.get().saveServerInfo("http://none.example/a", 0L);

        assertFalse(TvApiConfig.get().checkServerState("http://live.example/b"));
        assertTrue(TvApiConfig.get().checkServerState("http://long.example/b"));
        assertTrue(TvApiConfig.get().checkServerState("http://none.example/b"));
    }
}
