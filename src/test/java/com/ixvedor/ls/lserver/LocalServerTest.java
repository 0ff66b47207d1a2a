package com.ixvedor.ls.lserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.media.sample.MediaInfo;
import app.media.sample.SampleStreams;
import app.media.sample.TsRemuxer;
import app.player.config.DecoderConfig;
import com.ixvedor.player.inner.SourceType2;
import video.cache.CacheSlot;

@RunWith(RobolectricTestRunner.class)
public class LocalServerTest {
    private HlsPlayer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // as the player sets it: a port taken by another process meanwhile moves the server to the next one
        DecoderConfig.getInstance().setContext(RuntimeEnvironment.getApplication());
        try (ServerSocket s = new ServerSocket(0)) {
            DecoderConfig.getInstance().localServerPort = s.getLocalPort();
        }
        server = new HlsPlayer(null, SourceType2.L_HTTP);
        TsRemuxer remuxer = new TsRemuxer();
        CacheSlot slot = new CacheSlot();
        // three one-second chunks of one stream, each remuxed and handed to the server as it ends
        for (int chunk = 0; chunk < 3; chunk++) {
            byte[] ts = SampleStreams.stream(false, 1, 90000 + chunk * 90000L);
            slot.reset();
            System.arraycopy(ts, 0, slot.data, 0, ts.length);
            slot.size = ts.length;
            slot.chunkIndex = chunk;
            slot.streamKey = "movie";
            slot.trackId = 1;
            slot.chunkDown = true;
            MediaInfo info = remuxer.feedTsData(slot);
            assertEquals(0, info.errorCode);
            assertTrue(server.canSeek(info.getBufferedSize()));
            server.configure(info);
        }
        String url = (String) server.getFrame();
        base = url.substring(0, url.indexOf("/hls.m3u8"));
        assertEquals("http://127.0.0.1:" + DecoderConfig.getInstance().localServerPort, base);
    }

    @After
    public void stopServer() {
        server.release();
    }

    private static Object[] get(String url, String... range) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (range.length > 0) {
            c.setRequestProperty("Range", range[0]);
        }
        c.setReadTimeout(30000);
        int code = c.getResponseCode();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
            byte[] buf = new byte[4096];
            for (int n; in != null && (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
        }
        return new Object[]{code, body.toByteArray()};
    }

    @Test
    public void playlistAndSegmentsAreServed() throws Exception {
        assertTrue(server.isPrepared());
        Object[] playlist = get(server.getFrame().toString());
        assertEquals(200, playlist[0]);
        String text = new String((byte[]) playlist[1], "US-ASCII");
        assertTrue(text, text.startsWith("#EXTM3U"));
        assertTrue(text, text.contains("#EXT-X-MEDIA-SEQUENCE:0") && text.contains("\n0.ts") && text.contains("\n2.ts"));

        Object[] segment = get(base + "/1.ts");
        assertEquals(200, segment[0]);
        byte[] ts = (byte[]) segment[1];
        assertTrue(ts.length > 0 && ts.length % 188 == 0);
        assertEquals(0x47, ts[0] & 0xff);
    }

    @Test
    public void segmentsBeforeARequestedOneAreReleased() throws Exception {
        Object[] whole = get(base + "/2.ts");
        assertEquals(200, whole[0]);
        assertEquals(404, get(base + "/0.ts")[0]);
        String text = new String((byte[]) get(base + "/hls.m3u8")[1], "US-ASCII");
        assertTrue(text, text.contains("#EXT-X-MEDIA-SEQUENCE:2") && !text.contains("\n1.ts"));
        assertEquals(404, get(base + "/other.txt")[0]);
        // a range asks for the first packet of the slice only
        Object[] first = get(base + "/2.ts", "bytes=0-187");
        assertEquals(206, first[0]);
        assertEquals(188, ((byte[]) first[1]).length);
        // a range inside the slice: its own bytes, as many as it asks for
        Object[] inner = get(base + "/2.ts", "bytes=188-563");
        assertEquals(206, inner[0]);
        assertArrayEquals(Arrays.copyOfRange((byte[]) whole[1], 188, 564), (byte[]) inner[1]);
    }
}
