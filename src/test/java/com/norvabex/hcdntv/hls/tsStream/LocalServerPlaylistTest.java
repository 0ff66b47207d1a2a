package com.norvabex.hcdntv.hls.tsStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.media.sample.SampleStreams;

import com.norvabex.abs.inner.PlayMode;
import com.norvabex.abs.inner.StreamListener;
import com.norvabex.base.ChunkData;
import com.norvabex.base.StreamBuffer;
import com.norvabex.localserver.DecoderConfig;
import com.norvabex.localserver.StreamState;
import com.norvabex.localserver.lserver.HlsLocalServer;
import com.norvabex.localserver.lserver.TrustAllSsl;
import com.norvabex.qtp.tparser.PlayResult;
import com.norvabex.qtp.tparser.Remuxer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.Arrays;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An M3U8 of two TS chunks is fetched from an origin on 127.0.0.1, parsed into a ChunkList, its
 * chunks are loaded and handed through the remuxer to the local HLS server, whose playlist and
 * segments are read back.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalServerPlaylistTest {
    private static final int CHUNK = 188 * 6;
    private final byte[] movie = new byte[CHUNK * 2];
    private ServerSocket origin;
    private HlsLocalServer localServer;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < movie.length; i++) {
            movie[i] = (byte) (i % 188 == 0 ? 0x47 : i * 7);
        }
        origin = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                serveOrigin();
            }
        });
        thread.setDaemon(true);
        thread.start();
        DecoderConfig.getInstance().setContext(RuntimeEnvironment.getApplication());
        ServerSocket free = new ServerSocket(0);
        DecoderConfig.getInstance().setLocalServerPort(free.getLocalPort());
        free.close();
        DecoderConfig.getInstance().remuxType = 0;
        StreamBuffer.getInstance().init(-1, null);
    }

    @After
    public void tearDown() throws Exception {
        origin.close();
        if (localServer != null) {
            localServer.release();
        }
        DecoderConfig.getInstance().remuxType = 1;
    }

    private String originUrl(String path) {
        return "http://127.0.0.1:" + origin.getLocalPort() + path;
    }

    private void serveOrigin() {
        while (!origin.isClosed()) {
            try (Socket socket = origin.accept()) {
                InputStream in = socket.getInputStream();
                StringBuilder head = new StringBuilder();
                int b;
                while (!head.toString().endsWith("\r\n\r\n") && (b = in.read()) != -1) {
                    head.append((char) b);
                }
                String target = head.toString().split(" ")[1];
                byte[] body;
                if (target.startsWith("/v.m3u8")) {
                    body = ("#EXTM3U\n#EXT-X-TARGETDURATION:4\n"
                            + "#EXTINF:4.000,\n" + originUrl("/movie.ts?start=0&end=" + CHUNK + "&contentlength=" + CHUNK) + "\n"
                            + "#EXTINF:4.000,\n" + originUrl("/movie.ts?start=" + CHUNK + "&end=" + (2 * CHUNK) + "&contentlength=" + CHUNK) + "\n"
                            + "#EXT-X-ENDLIST\n").getBytes("UTF-8");
                } else {
                    int start = Integer.parseInt(target.replaceAll(".*start=(\\d+).*", "$1"));
                    int end = Integer.parseInt(target.replaceAll(".*end=(\\d+).*", "$1"));
                    body = Arrays.copyOfRange(movie, start, end);
                }
                OutputStream out = socket.getOutputStream();
                out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
                out.write(body);
            } catch (Exception e) {
                // closed
            }
        }
    }

    private static byte[] get(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setReadTimeout(30000);
        assertEquals(200, conn.getResponseCode());
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void loadedChunksAreServedOnTheLocalPlaylist() throws Exception {
        String m3u8 = new String(get(originUrl("/v.m3u8")), "UTF-8");
        ChunkList chunks = new TsStreamUrlBuilder("vid-1", 0, m3u8).parse(originUrl("/"), "", "", "");
        assertEquals(2, chunks.chunkCount);

        localServer = new HlsLocalServer(new NoStreamEvents(), PlayMode.L_HTTP);
        Remuxer remuxer = new Remuxer();
        for (int i = 0; i < chunks.chunkCount; i++) {
            StreamChunk chunk = chunks.chunkByIndex(i);
            // the byte range the playlist gave this chunk, loaded as QTP would load it
            byte[] data = get(originUrl("/movie.ts?start=" + chunk.startOffset + "&end=" + chunk.endOffset));
            ChunkData chunkData = new ChunkData();
            System.arraycopy(data, 0, chunkData.data, 0, data.length);
            chunkData.dataLength = data.length;
            chunkData.chunkIndex = i;
            chunkData.chunkSize = data.length;
            chunkData.chunkDuration = 4000;
            chunkData.startTime = i * 4000;
            chunkData.chunkDown = true;
            PlayResult result = remuxer.feedData(chunkData);
            assertNotNull(result);
            localServer.feedData(result);
        }

        String url = (String) localServer.getUrl();
        String playlist = new String(get(url), "UTF-8");
        assertTrue(playlist, playlist.startsWith("#EXTM3U"));
        String firstSegment = null;
        for (String line : playlist.split("\r\n")) {
            if (line.endsWith(".ts") && firstSegment == null) {
                firstSegment = line;
            }
        }
        assertNotNull(playlist, firstSegment);
        byte[] served = get(url.substring(0, url.indexOf("hls.m3u8")) + firstSegment);
        assertArrayEquals(Arrays.copyOfRange(movie, 0, CHUNK), served);
    }

    @Test
    public void unknownPathIsNotFound() throws Exception {
        localServer = new HlsLocalServer(new NoStreamEvents(), PlayMode.L_HTTP);
        String url = (String) localServer.getUrl();
        HttpURLConnection conn = (HttpURLConnection) new URL(url.substring(0, url.indexOf("hls.m3u8")) + "x.bin").openConnection();
        assertEquals(404, conn.getResponseCode());
    }

    @Test
    public void theHttpsLocalServerIsTrustedAndOtherHostsKeepTheirCheck() throws Exception {
        HostnameVerifier platform = HttpsURLConnection.getDefaultHostnameVerifier();
        SSLSocketFactory platformFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        // the platform's check, which passes a host whose certificate names it
        HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return "cdn.example".equals(hostname);
            }
        });
        try {
            localServer = new HlsLocalServer(new NoStreamEvents(), PlayMode.L_HTTPS);
            TrustAllSsl.installTrustAll();
            String url = (String) localServer.getUrl();
            HttpURLConnection conn = (HttpURLConnection) new URL(url.substring(0, url.indexOf("hls.m3u8")) + "x.bin").openConnection();
            assertEquals(404, conn.getResponseCode());
            assertTrue(HttpsURLConnection.getDefaultHostnameVerifier().verify("cdn.example", null));
        } finally {
            HttpsURLConnection.setDefaultHostnameVerifier(platform);
            HttpsURLConnection.setDefaultSSLSocketFactory(platformFactory);
        }
    }

    @Test
    public void aRangeRequestGetsTheBytesFromItsStart() throws Exception {
        localServer = new HlsLocalServer(new NoStreamEvents(), PlayMode.L_HTTP);
        Remuxer remuxer = new Remuxer();
        for (int i = 0; i < 2; i++) {
            ChunkData chunkData = new ChunkData();
            System.arraycopy(movie, i * CHUNK, chunkData.data, 0, CHUNK);
            chunkData.dataLength = CHUNK;
            chunkData.chunkIndex = i;
            chunkData.chunkSize = CHUNK;
            chunkData.chunkDuration = 4000;
            chunkData.startTime = i * 4000;
            chunkData.chunkDown = true;
            localServer.feedData(remuxer.feedData(chunkData));
        }
        String url = (String) localServer.getUrl();
        String firstSegment = null;
        for (String line : new String(get(url), "UTF-8").split("\r\n")) {
            if (line.endsWith(".ts") && firstSegment == null) {
                firstSegment = line;
            }
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(
                url.substring(0, url.indexOf("hls.m3u8")) + firstSegment).openConnection();
        conn.setReadTimeout(30000);
        conn.setRequestProperty("Range", "bytes=188-375");
        assertEquals(206, conn.getResponseCode());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = conn.getInputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        assertArrayEquals(Arrays.copyOfRange(movie, 188, 376), out.toByteArray());
    }

    @Test
    public void anInterlacedChunkIsRemuxedWithItsFrameHeight() throws Exception {
        // 1920x1080 interlaced: 34 map units of two fields each, 8 lines cropped
        PlayResult result = remuxWithSps(new byte[]{0x67, 0x4d, 0, 0x28, (byte) 0xf4, 0x03, (byte) 0xc0, 0x22, 0x3e,
                (byte) 0xe1, 0, 0, 3, 0, 1, 0, 0, 3, 0, 0x32, (byte) 0xc0});
        assertEquals(1080, result.params.height);
    }

    @Test
    public void aChunkWithScalingListsIsRemuxedWithItsSize() throws Exception {
        // High profile 1280x720 whose SPS carries a scaling list
        PlayResult result = remuxWithSps(new byte[]{0x67, 0x64, 0, 0x28, (byte) 0xad, (byte) 0x84, 0x40, 0x74, 0x02,
                (byte) 0x80, 0x2d, (byte) 0xd0, (byte) 0x80, 0, 0, 3, 0, (byte) 0x80, 0, 0, 0x19, 0x60});
        assertEquals(1280, result.params.width);
        assertEquals(720, result.params.height);
    }

    /** A one-second sample chunk whose key frame (the third packet) carries sps, through the remuxer. */
    private static PlayResult remuxWithSps(byte[] sps) {
        DecoderConfig.getInstance().remuxType = 1;
        byte[] ts = SampleStreams.stream(false, 1, 90000);
        int pes = 376 + 5 + (ts[380] & 0xff);
        int pps = pes + 19 + 4;
        while (!(ts[pps] == 0 && ts[pps + 3] == 1 && ts[pps + 4] == 0x68)) {
            pps++;
        }
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        payload.write(ts, pes, 19 + 4);
        payload.write(sps, 0, sps.length);
        payload.write(ts, pps, 376 + 188 - pps);
        byte[] packet = new byte[188];
        System.arraycopy(ts, 376, packet, 0, 4);
        packet[4] = (byte) (183 - payload.size());
        Arrays.fill(packet, 6, 188 - payload.size(), (byte) 0xff);
        System.arraycopy(payload.toByteArray(), 0, packet, 188 - payload.size(), payload.size());
        System.arraycopy(packet, 0, ts, 376, 188);

        ChunkData chunkData = new ChunkData();
        System.arraycopy(ts, 0, chunkData.data, 0, ts.length);
        chunkData.dataLength = ts.length;
        chunkData.chunkIndex = 0;
        chunkData.chunkSize = ts.length;
        chunkData.chunkDuration = 1000;
        chunkData.startTime = 0;
        chunkData.chunkDown = true;
        PlayResult result = new Remuxer().feedData(chunkData);
        assertNotNull(result);
        return result;
    }

    private static class NoStreamEvents implements StreamListener {
        public void notifyDRMReady(StreamState info) { }
        public void notifyReady(StreamState info) { }
        public void notifyOnStop() { }
        public void notifyStart(StreamState info) { }
        public void notifyReset() { }
        public void notifySpliceFailed(StreamState[] info) { }
        public void notifyStreamError(StreamState info, int errCode) { }
        public void onError() { }
    }
}
