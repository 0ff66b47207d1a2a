package com.tortevik.hls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tortevik.hls.extModel.M3U8HLSParser;
import com.tortevik.hls.extModel.MasterM3U8Parser;
import com.tortevik.hls.extModel.data.HLSList;
import com.tortevik.hls.extModel.data.HLSLoadInfo;
import com.tortevik.hls.extModel.movie.HLSMovie;
import com.tortevik.hls.util.UDP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaylistRulesTest {

    @Test
    public void masterPlaylistGivesItsFirstVariantResolvedAgainstTheMaster() {
        MasterM3U8Parser parser = new MasterM3U8Parser();
        String master = "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000\nlow/v.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=1600000\nhigh/v.m3u8\n";
        assertEquals("http://h/a/low/v.m3u8", parser.parseMasterPlaylist(master, "http://h/a/master.m3u8"));
        assertEquals("http://o/x.m3u8",
                parser.parseMasterPlaylist("#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=1\nhttp://o/x.m3u8\n", "http://h/m.m3u8"));
        assertEquals("", parser.parseMasterPlaylist("#EXTM3U\n#EXT-X-TARGETDURATION:2\n#EXTINF:2,\ns.ts\n", "http://h/m.m3u8"));
    }

    @Test
    public void rootRelativeVariantIsResolvedAgainstTheMasterHost() {
        assertEquals("http://h/v/x.m3u8", new MasterM3U8Parser().parseMasterPlaylist(
                "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=1\n/v/x.m3u8\n", "http://h/a/master.m3u8"));
    }

    @Test
    public void endListMakesAPlaylistVodAndItsAbsenceLive() {
        String segments = "#EXTM3U\n#EXT-X-TARGETDURATION:4\n#EXT-X-MEDIA-SEQUENCE:7\n#EXTINF:4.0,\na.ts\n#EXTINF:3.5,\nb.ts\n";
        HLSList live = new M3U8HLSParser().parse(segments);
        assertTrue(live.isLive);
        assertEquals(7, live.sequence);
        assertEquals(2, live.list.size());
        assertEquals(3500, live.list.get(1).duration);

        HLSList vod = new M3U8HLSParser().parse(segments + "#EXT-X-ENDLIST\n");
        assertFalse(vod.isLive);
        assertEquals(2, vod.list.size());
    }

    @Test
    public void vodSegmentWithARootPathIsLoadedFromThePlaylistHost() {
        HLSList vod = new M3U8HLSParser().parse("#EXTM3U\n#EXT-X-TARGETDURATION:4\n#EXTINF:4.0,\n/v/a.ts\n#EXT-X-ENDLIST\n");
        vod.targetUrl = "http://h:8080/p/media.m3u8";
        HLSMovie movie = new HLSMovie("http://h:8080/p/media.m3u8");
        movie.upDate(vod);
        assertEquals("http://h:8080/v/a.ts", movie.getTSLoadTask(0).tsUrl);
    }

    @Test
    public void vodDataForAChunkPastAShorterReloadedPlaylistIsRefusedAsStale() {
        HLSMovie movie = new HLSMovie("http://h/media.m3u8");
        movie.upDate(new M3U8HLSParser().parse("#EXTM3U\n#EXTINF:4.0,\na.ts\n#EXTINF:4.0,\nb.ts\n#EXT-X-ENDLIST\n"));
        movie.upDate(new M3U8HLSParser().parse("#EXTM3U\n#EXTINF:4.0,\na.ts\n#EXT-X-ENDLIST\n"));
        assertEquals(-2, movie.pushData("b.ts", 1, 188, new byte[188], 0, 188, true));
    }

    @Test
    public void liveSegmentWithARootPathIsLoadedFromThePlaylistHost() {
        HLSList live = new M3U8HLSParser().parse("#EXTM3U\n#EXT-X-TARGETDURATION:4\n#EXT-X-MEDIA-SEQUENCE:1\n#EXTINF:4.0,\n/v/a.ts\n");
        live.targetUrl = "http://h:8080/p/live.m3u8";
        HLSMovie movie = new HLSMovie("http://h:8080/p/live.m3u8");
        movie.upDate(live);
        assertEquals("http://h:8080/v/a.ts", movie.getTSLoadTask(0).tsUrl);
    }

    @Test
    public void livePlaylistThatFailedFirstIsAskedForAgainOnlyAfterAWait() {
        HLSMovie movie = new HLSMovie("http://h/live.m3u8");
        HLSLoadInfo failed = new HLSLoadInfo();
        failed.needUpdate = true;
        movie.setChunkError(failed);
        assertNotNull(movie.getM3U8LoadTask(""));
        assertNull(movie.getM3U8LoadTask(""));
    }

    @Test
    public void multicastUrlGivesGroupAndPortOrNoPort() {
        UDP udp = new UDP("udp://239.1.2.3:5000");
        assertEquals("239.1.2.3", udp.getHost());
        assertEquals(5000, udp.getPort());
        assertEquals(-1, new UDP("udp://239.1.2.3:port").getPort());
    }
}
