package com.tortevik.hls;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceView;

import com.lormeno.qtp.QtpStream;
import com.lormeno.qtp.Response;
import com.lormeno.qtp.ShadowQTP;
import com.sun.net.httpserver.HttpServer;
import com.tortevik.common.base.HlsGlobalParams;
import com.tortevik.decoder.localserver.DecoderRuntime;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowQTP.class})
public class HLSPlayBackTest {
    private final TsFixture origin;
    private HLSPlayBack player;

    public HLSPlayBackTest() throws Exception {
        origin = new TsFixture();
    }

    @After
    public void tearDown() {
        if (player != null) {
            player.release();
        }
        HLSPlayBack.destroy();
        origin.stop();
    }

    private final ILoaderStateCallBack loader = new ILoaderStateCallBack() {
        public void onDone(String id, int bitrate) { }
        public void onStart(String id) { }
        public void onProcess(String id, int progress) { }
        public void onError(String id, String str, int errCode) { }
        public void onWarn(String id, int warnCode) { }
    };

    /** Runs the main looper while waiting, so the model's messages are handled. */
    private static byte[] fetch(String path, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        Exception last = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // the local server moves to the next port when its port is taken
                int port = DecoderRuntime.getInstance().decoder_localserver_port;
                return TsFixture.get("http://127.0.0.1:" + port + path, 2000);
            } catch (Exception e) {
                last = e;
                Thread.sleep(100);
            }
        }
        throw last;
    }

    @Test
    public void failingPlaylistMovesPlaybackToTheSystemPlayer() throws Exception {
        origin.mediaGone = true;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(origin.url("master.m3u8")),
                new ShadowMediaPlayer.MediaInfo(6000, 0));
        final AtomicBoolean prepared = new AtomicBoolean();
        player = new HLSPlayBack(RuntimeEnvironment.getApplication(), new HlsGlobalParams(), loader);
        player.setOnPreparedListener(mp -> prepared.set(true));
        player.setDataSource(Uri.parse(origin.url("master.m3u8")));
        player.prepareAsync();

        long end = System.currentTimeMillis() + 60000;
        while (!prepared.get() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("the system player prepared the HLS url itself", prepared.get());
    }

    /** When the system player, too, cannot open the stream, playback ends in an error instead of waiting on. */
    @Test
    public void systemPlayerThatCannotOpenTheStreamReportsAnError() throws Exception {
        origin.mediaGone = true;
        ShadowMediaPlayer.addException(DataSource.toDataSource(origin.url("master.m3u8")), new IOException("cannot open"));
        final AtomicBoolean failed = new AtomicBoolean();
        player = new HLSPlayBack(RuntimeEnvironment.getApplication(), new HlsGlobalParams(), loader);
        player.setOnErrorListener((mp, what, extra) -> {
            failed.set(true);
            return true;
        });
        player.setDataSource(Uri.parse(origin.url("master.m3u8")));
        player.prepareAsync();

        long end = System.currentTimeMillis() + 60000;
        while (!failed.get() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("the player reported the stream it cannot open", failed.get());
    }

    @Test
    public void masterPlaylistIsRemuxedOfferedOnTheLocalServerAndPlayedFromThere() throws Exception {
        // a loaded machine may take longer than the decoder's 10 s start bound to start the player
        DecoderRuntime.getInstance().setDecoderConfigCC(-1, -1, -1, -1, 60000, -1, -1);
        // the local server on a port the system has free (other test JVMs may hold the default's)
        try (ServerSocket free = new ServerSocket(0)) {
            DecoderRuntime.getInstance().decoder_localserver_port = free.getLocalPort();
        }
        final List<String> played = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(ReflectionHelpers.getField(source, "dataSource"));
            return new ShadowMediaPlayer.MediaInfo(6000, 0);
        });
        final AtomicBoolean prepared = new AtomicBoolean();
        player = new HLSPlayBack(RuntimeEnvironment.getApplication(), new HlsGlobalParams(), loader);
        player.setOnPreparedListener(mp -> prepared.set(true));
        player.setDataSource(Uri.parse(origin.url("master.m3u8")));
        player.setDisplay(new SurfaceView(RuntimeEnvironment.getApplication()).getHolder());
        player.prepareAsync();

        String playlist = new String(fetch("/hls.m3u8", 60000), StandardCharsets.US_ASCII);
        assertTrue(playlist, playlist.startsWith("#EXTM3U") && playlist.contains("0.ts"));

        byte[] ts = fetch("/0.ts", 60000);
        assertTrue(ts.length > 0);
        assertEquals(0, ts.length % 188);
        assertEquals(0x47, ts[0] & 0xFF);
        String payload = new String(ts, StandardCharsets.ISO_8859_1);
        assertTrue("the first segment's SPS is served", payload.contains("\0\0\0\1\u0067\u0042\u00C0\u001E"));

        long end = System.currentTimeMillis() + 60000;
        while (!prepared.get() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("the player prepared", prepared.get());
        int port = DecoderRuntime.getInstance().decoder_localserver_port;
        assertTrue(played.toString(), played.get(0).startsWith("http://127.0.0.1:" + port + "/hls.m3u8"));
    }

    /** A Range request with a start and an end gets just those bytes of the segment. */
    @Test
    public void aRangeRequestOnTheLocalServerGetsJustTheAskedBytes() throws Exception {
        DecoderRuntime.getInstance().setDecoderConfigCC(-1, -1, -1, -1, 60000, -1, -1);
        try (ServerSocket free = new ServerSocket(0)) {
            DecoderRuntime.getInstance().decoder_localserver_port = free.getLocalPort();
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(6000, 0));
        player = new HLSPlayBack(RuntimeEnvironment.getApplication(), new HlsGlobalParams(), loader);
        player.setDataSource(Uri.parse(origin.url("master.m3u8")));
        player.setDisplay(new SurfaceView(RuntimeEnvironment.getApplication()).getHolder());
        player.prepareAsync();
        fetch("/hls.m3u8", 60000);
        byte[] whole = fetch("/0.ts", 60000);

        int port = DecoderRuntime.getInstance().decoder_localserver_port;
        HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/0.ts").openConnection();
        conn.setReadTimeout(30000);
        conn.setRequestProperty("Range", "bytes=188-375");
        assertEquals(206, conn.getResponseCode());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = conn.getInputStream()) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        }
        assertArrayEquals(Arrays.copyOfRange(whole, 188, 376), out.toByteArray());
    }

    /** A player whose shared proxy was destroyed while it played is not playing its next source until started. */
    @Test
    public void newSourceAfterDestroyWaitsForStart() {
        player = new HLSPlayBack(RuntimeEnvironment.getApplication(), new HlsGlobalParams(), loader);
        player.setDataSource(Uri.parse(origin.url("master.m3u8")));
        player.start();
        HLSPlayBack.destroy();
        player.setDataSource(Uri.parse(origin.url("master.m3u8")));
        assertFalse(player.isPlaying());
    }

    /** A segment's body stream holding just the bytes asked for hands them back without waiting for more. */
    @Test
    public void bodyStreamReadAllReturnsOnceTheAskedBytesAreRead() throws Exception {
        final QtpStream body = new QtpStream(1024);
        body.write(origin.segment(0), 188);
        final byte[] got = new byte[188];
        final int[] read = {-2};
        Thread reader = new Thread(() -> read[0] = body.readAll(got, 188));
        reader.setDaemon(true);
        reader.start();
        reader.join(5000);
        assertFalse("readAll still reads after the bytes asked for", reader.isAlive());
        assertEquals(188, read[0]);
        assertEquals(0x47, got[0] & 0xFF);
    }

    /** One-byte reads take the bytes in turn, as values 0 to 255, and end with -1. */
    @Test
    public void bodyStreamSingleByteReadsConsumeUnsignedBytes() {
        QtpStream body = new QtpStream(1024);
        body.write(new byte[]{(byte) 0x47, (byte) 0xC8}, 2);
        body.finish(0);
        assertEquals(0x47, body.read());
        assertEquals(0xC8, body.read());
        assertEquals(-1, body.read());
    }

    /** Closing a body stream (a cancelled load) ends a read that waits for data at once, not after the read timeout. */
    @Test
    public void closingTheBodyStreamEndsAWaitingReadAtOnce() throws Exception {
        final QtpStream body = new QtpStream(1024);
        final AtomicReference<Throwable> ended = new AtomicReference<>();
        Thread reader = new Thread(() -> {
            try {
                body.read(new byte[188], 0, 188);
            } catch (Throwable t) {
                ended.set(t);
            }
        });
        reader.setDaemon(true);
        reader.start();
        long end = System.currentTimeMillis() + 5000;
        while (reader.getState() != Thread.State.TIMED_WAITING && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        body.close();
        reader.join(3000);
        assertFalse("the read still waits after close", reader.isAlive());
        assertTrue(String.valueOf(ended.get()), ended.get() instanceof IOException);
    }

    /** A segment's body stream that ended normally (-1) is taken whole, also past 64 KiB without a Content-Length. */
    @Test
    public void aBodyStreamEndedWithMinusOneIsTakenWhole() {
        QtpStream body = new QtpStream(1024);
        body.write(new byte[70000], 70000);
        body.finish(-1);
        Response response = new Response();
        byte[] head = "HTTP/1.1 200 OK\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.UTF_8);
        response.parseHeader(head, head.length);
        response.parseBody(body);
        assertEquals(70000, response.getBodyLen());
    }

    /** A body stream still open when the body is read is read to its end, past 64 KiB without a Content-Length. */
    @Test
    public void anOpenBodyStreamIsReadToItsEnd() {
        QtpStream body = new QtpStream(1024);
        body.write(new byte[40000], 40000);
        Thread reader = Thread.currentThread();
        Thread network = new Thread(() -> {
            // the rest comes, and the stream ends, once the reader waits for it
            while (reader.getState() != Thread.State.TIMED_WAITING) {
                Thread.yield();
            }
            body.write(new byte[30000], 30000);
            body.finish(0);
        });
        network.setDaemon(true);
        network.start();
        Response response = new Response();
        byte[] head = "HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n".getBytes(StandardCharsets.UTF_8);
        response.parseHeader(head, head.length);
        response.parseBody(body);
        assertEquals(70000, response.getBodyLen());
    }
}

/**
 * Test helper: an HLS origin on 127.0.0.1 with a master playlist, a media playlist and MPEG-TS
 * segments of H.264 (PID 0x100) and AAC (PID 0x101) frames that this helper muxes itself.
 */
final class TsFixture {
    static final int SEGMENTS = 3;
    static final int FRAMES = 50; // 2 s at 25 fps
    private final HttpServer server;
    /** The media playlist answers 404 while set. */
    volatile boolean mediaGone;

    TsFixture() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body;
            if (path.endsWith("master.m3u8")) {
                body = "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000\nmedia.m3u8\n".getBytes(StandardCharsets.UTF_8);
            } else if (path.endsWith("media.m3u8") && !mediaGone) {
                StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n");
                for (int i = 0; i < SEGMENTS; i++) {
                    sb.append("#EXTINF:2.0,\nseg").append(i).append(".ts\n");
                }
                body = sb.append("#EXT-X-ENDLIST\n").toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.matches(".*/seg\\d+\\.ts")) {
                body = segment(Integer.parseInt(path.replaceAll(".*/seg(\\d+)\\.ts", "$1")));
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.getResponseHeaders().add("Content-Length", String.valueOf(body.length));
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    String url(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    void stop() {
        server.stop(0);
    }

    static byte[] get(String url, int timeoutMs) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(timeoutMs);
        conn.setReadTimeout(timeoutMs);
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            conn.disconnect();
        }
    }

    // ---- muxing ----

    private final int[] cc = new int[0x2000];

    byte[] segment(int index) {
        ByteArrayOutputStream ts = new ByteArrayOutputStream();
        psi(ts, 0x0000, new byte[]{0x00, (byte) 0xB0, 0x0D, 0x00, 0x01, (byte) 0xC1, 0x00, 0x00,
                0x00, 0x01, (byte) 0xF0, 0x00});
        psi(ts, 0x1000, new byte[]{0x02, (byte) 0xB0, 0x17, 0x00, 0x01, (byte) 0xC1, 0x00, 0x00,
                (byte) 0xE1, 0x00, (byte) 0xF0, 0x00,
                0x1B, (byte) 0xE1, 0x00, (byte) 0xF0, 0x00,
                0x0F, (byte) 0xE1, 0x01, (byte) 0xF0, 0x00});
        long videoPts = 90000L + (long) index * FRAMES * 3600;
        long audioPts = videoPts;
        for (int f = 0; f < FRAMES; f++) {
            pes(ts, 0x100, 0xE0, videoPts, f == 0 ? idrAccessUnit(index) : sliceAccessUnit(f));
            videoPts += 3600;
            while (audioPts < videoPts) {
                pes(ts, 0x101, 0xC0, audioPts, adtsFrame());
                audioPts += 1920;
            }
        }
        return ts.toByteArray();
    }

    private static byte[] idrAccessUnit(int index) {
        ByteArrayOutputStream au = new ByteArrayOutputStream();
        nal(au, new byte[]{0x09, (byte) 0xF0});
        // SPS, then PPS: baseline profile, level 3.0
        nal(au, new byte[]{0x67, 0x42, (byte) 0xC0, 0x1E, (byte) 0xDA, 0x05, 0x07, (byte) 0xE8, 0x40, 0x00,
                0x00, 0x00, 0x40, 0x00, 0x00, 0x0C, (byte) 0x83, (byte) 0xC5, (byte) 0x8B, (byte) 0xA8});
        nal(au, new byte[]{0x68, (byte) 0xCE, 0x3C, (byte) 0x80});
        byte[] idr = new byte[600];
        idr[0] = 0x65;
        idr[1] = (byte) 0x88;
        for (int i = 2; i < idr.length; i++) {
            idr[i] = (byte) (0x11 + index + i % 7);
        }
        nal(au, idr);
        return au.toByteArray();
    }

    private static byte[] sliceAccessUnit(int frame) {
        ByteArrayOutputStream au = new ByteArrayOutputStream();
        nal(au, new byte[]{0x09, (byte) 0xF0});
        byte[] slice = new byte[200];
        slice[0] = 0x41;
        slice[1] = (byte) 0x9A;
        for (int i = 2; i < slice.length; i++) {
            slice[i] = (byte) (0x21 + frame % 5);
        }
        nal(au, slice);
        return au.toByteArray();
    }

    private static void nal(ByteArrayOutputStream out, byte[] nal) {
        out.write(0);
        out.write(0);
        out.write(0);
        out.write(1);
        out.write(nal, 0, nal.length);
    }

    /** One ADTS AAC-LC frame, 48 kHz stereo, of a silent channel pair element. */
    private static byte[] adtsFrame() {
        byte[] raw = {0x21, 0x00, 0x49, (byte) 0x90, 0x02, 0x19, 0x00, 0x23, (byte) 0x80};
        int len = 7 + raw.length;
        byte[] f = new byte[len];
        f[0] = (byte) 0xFF;
        f[1] = (byte) 0xF1;
        f[2] = (byte) ((1 << 6) | (3 << 2));
        f[3] = (byte) ((2 << 6) | (len >> 11));
        f[4] = (byte) ((len >> 3) & 0xFF);
        f[5] = (byte) (((len & 7) << 5) | 0x1F);
        f[6] = (byte) 0xFC;
        System.arraycopy(raw, 0, f, 7, raw.length);
        return f;
    }

    private void psi(ByteArrayOutputStream ts, int pid, byte[] section) {
        byte[] p = new byte[188];
        java.util.Arrays.fill(p, (byte) 0xFF);
        p[0] = 0x47;
        p[1] = (byte) (0x40 | (pid >> 8));
        p[2] = (byte) pid;
        p[3] = (byte) (0x10 | (cc[pid]++ & 0xF));
        p[4] = 0;
        System.arraycopy(section, 0, p, 5, section.length);
        int crc = crc32(p, 5, section.length);
        int e = 5 + section.length;
        p[e] = (byte) (crc >> 24);
        p[e + 1] = (byte) (crc >> 16);
        p[e + 2] = (byte) (crc >> 8);
        p[e + 3] = (byte) crc;
        ts.write(p, 0, 188);
    }

    private void pes(ByteArrayOutputStream ts, int pid, int streamId, long pts, byte[] payload) {
        ByteArrayOutputStream pes = new ByteArrayOutputStream();
        boolean video = streamId == 0xE0;
        int headerData = video ? 10 : 5;
        int length = video ? 0 : 3 + headerData + payload.length;
        pes.write(0);
        pes.write(0);
        pes.write(1);
        pes.write(streamId);
        pes.write(length >> 8);
        pes.write(length);
        pes.write(0x80);
        pes.write(video ? 0xC0 : 0x80);
        pes.write(headerData);
        timestamp(pes, video ? 0x3 : 0x2, pts);
        if (video) {
            timestamp(pes, 0x1, pts);
        }
        pes.write(payload, 0, payload.length);
        byte[] data = pes.toByteArray();
        int pos = 0;
        boolean first = true;
        while (pos < data.length) {
            byte[] p = new byte[188];
            p[0] = 0x47;
            p[1] = (byte) ((first ? 0x40 : 0) | (pid >> 8));
            p[2] = (byte) pid;
            int remaining = data.length - pos;
            int room = 184;
            if (remaining < room) {
                int stuffing = room - remaining;
                p[3] = (byte) (0x30 | (cc[pid]++ & 0xF));
                p[4] = (byte) (stuffing - 1);
                if (stuffing > 1) {
                    p[5] = 0;
                    for (int i = 6; i < 4 + stuffing; i++) {
                        p[i] = (byte) 0xFF;
                    }
                }
                System.arraycopy(data, pos, p, 4 + stuffing, remaining);
                pos += remaining;
            } else {
                p[3] = (byte) (0x10 | (cc[pid]++ & 0xF));
                System.arraycopy(data, pos, p, 4, room);
                pos += room;
            }
            ts.write(p, 0, 188);
            first = false;
        }
    }

    private static void timestamp(ByteArrayOutputStream out, int prefix, long ts) {
        out.write((int) ((prefix << 4) | ((ts >> 29) & 0x0E) | 1));
        out.write((int) (ts >> 22));
        out.write((int) (((ts >> 14) & 0xFE) | 1));
        out.write((int) (ts >> 7));
        out.write((int) (((ts << 1) & 0xFE) | 1));
    }

    static int crc32(byte[] data, int start, int len) {
        int crc = 0xFFFFFFFF;
        for (int i = start; i < start + len; i++) {
            crc ^= (data[i] & 0xFF) << 24;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 0x80000000) != 0 ? (crc << 1) ^ 0x04C11DB7 : crc << 1;
            }
        }
        return crc;
    }
}
