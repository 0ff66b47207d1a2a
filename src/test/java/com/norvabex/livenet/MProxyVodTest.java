package com.norvabex.livenet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.SurfaceView;

import app.media.sample.SampleStreams;

import com.norvabex.base.PlayerConfig;
import com.norvabex.hcdntv.PlayerState;
import com.norvabex.localserver.DecoderConfig;
import com.norvabex.player.mcto.MctoPlayerError;
import com.norvabex.qtp.QtpStream;
import com.norvabex.qtp.Response;
import com.norvabex.qtp.ShadowQTP;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The engine's VOD play through its public MProxy: a new VOD movie fed with the HCDN switch on (its
 * default) asks the VRS server on cache.video.HOST (a stand-in for PlayerConfig.defaultHost on
 * 127.0.0.1) for the stream list, the ad engine for the episode's ads (none), loads the chunks (the
 * HCDN task fails, so the engine turns HCDN off and dispatches each segment and loads its chunks over
 * QTP with a range), remuxes them to its local server, and hands the local server's playlist address
 * to MediaPlayer, which prepares and starts. The origin serves the VRS reply, the dispatch answers and
 * the bytes of two one-second TS chunks of one file (the second one late, so the play starts on the
 * first before the stream ends). After the start the play goes on without a decoder error: the late
 * chunk is remuxed and the player's playlist lists and serves a further slice. The slices carry the
 * video at rising timestamps and the audio. A refused VRS answer ends in the error state (6) with the server's code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowQTP.class})
public class MProxyVodTest {
    private ServerSocket server;
    private String oldHost;
    private final List<String> requests = new CopyOnWriteArrayList<String>();
    private final List<Integer> states = new CopyOnWriteArrayList<Integer>();

    @After
    public void tearDown() throws Exception {
        if (server != null) server.close();
        if (oldHost != null) PlayerConfig.getInstance().defaultHost = oldHost;
    }

    private static byte[] get(String url) throws Exception {
        java.net.URLConnection c = new URL(url).openConnection();
        c.setConnectTimeout(30000);
        c.setReadTimeout(30000);
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    /** The PTS of each video PES start in a TS slice, in order, and -1 for each audio PES start. */
    private static List<Long> pes(byte[] ts) {
        List<Long> out = new ArrayList<Long>();
        for (int p = 0; p + 188 <= ts.length; p += 188) {
            int o = p + 4 + ((ts[p + 3] & 0x20) != 0 ? 1 + (ts[p + 4] & 0xff) : 0);
            if ((ts[p + 1] & 0x40) != 0 && o + 14 <= p + 188 && ts[o] == 0 && ts[o + 1] == 0 && ts[o + 2] == 1) {
                int id = ts[o + 3] & 0xff;
                out.add(id == 0xc0 ? -1L : ((ts[o + 9] & 0x0eL) << 29) | ((ts[o + 10] & 0xffL) << 22)
                        | ((ts[o + 11] & 0xfeL) << 14) | ((ts[o + 12] & 0xffL) << 7) | ((ts[o + 13] & 0xffL) >> 1));
            }
        }
        return out;
    }

    /** The origin on server: the VRS answer (vrs) on cache.video.vrs.test, the dispatch answers and the chunks of file. */
    private void serveOrigin(String vrs, byte[] file) {
        String origin = "http://127.0.0.1:" + server.getLocalPort();
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket s = server.accept()) {
                    InputStream in = s.getInputStream();
                    StringBuilder head = new StringBuilder();
                    int b;
                    while (!head.toString().endsWith("\r\n\r\n") && (b = in.read()) != -1) head.append((char) b);
                    String target = head.toString().split(" ")[1];
                    requests.add(target);
                    String status = "200 OK";
                    byte[] body;
                    Matcher range = Pattern.compile("(?i)range: bytes=(\\d+)-(\\d+)").matcher(head);
                    if (target.startsWith("/data/") && range.find()) {
                        // the second chunk comes late: the play starts on the first
                        if (!"0".equals(range.group(1))) Thread.sleep(3000);
                        body = Arrays.copyOfRange(file, Integer.parseInt(range.group(1)), Integer.parseInt(range.group(2)) + 1);
                        status = "206 Partial Content";
                    } else if (target.startsWith("/a.ts")) {
                        body = ("{\"l\":\"" + origin + "/data/a.ts\"}").getBytes("UTF-8");
                    } else {
                        body = vrs.getBytes("UTF-8");
                    }
                    OutputStream out = s.getOutputStream();
                    out.write(("HTTP/1.1 " + status + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
                    out.write(body);
                } catch (Exception e) {
                    // closed
                }
            }
        });
        t.setDaemon(true);
        t.start();
        oldHost = PlayerConfig.getInstance().defaultHost;
        PlayerConfig.getInstance().defaultHost = "vrs.test";
        ShadowQTP.connectTo("cache.video.vrs.test:443:127.0.0.1:" + server.getLocalPort());
    }

    @Test
    public void vodFeedPlaysFromTheLocalServer() throws Exception {
        byte[] first = SampleStreams.stream(false, 1, 90000);
        byte[] second = SampleStreams.stream(false, 1, 180000);
        byte[] file = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, file, first.length, second.length);
        server = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        String origin = "http://127.0.0.1:" + server.getLocalPort();
        String vrs = "{\"code\":\"A00000\",\"data\":{\"st\":200,\"program\":{\"video\":["
                + "{\"vid\":\"v720\",\"bid\":500,\"duration\":2,\"_selected\":true,\"m3u8\":\"#EXTM3U\\n#EXT-X-TARGETDURATION:1\\n"
                + "#EXTINF:1.000,\\n" + origin + "/a.ts?start=0&end=" + first.length + "&contentlength=" + first.length + "\\n"
                + "#EXTINF:1.000,\\n" + origin + "/a.ts?start=" + first.length + "&end=" + file.length + "&contentlength=" + second.length
                + "\\n#EXT-X-ENDLIST\\n\"}]}}}";
        serveOrigin(vrs, file);
        // a loaded machine may take longer than the engine's 10 s start bound to start the player
        DecoderConfig.getInstance().setDecoderParams(-1, -1, -1, -1, 60000, -1, -1);
        // the engine's local server on a port the system has free (other test JVMs may hold the default's)
        try (ServerSocket free = new ServerSocket(0)) {
            DecoderConfig.getInstance().localServerPort = free.getLocalPort();
        }

        // MediaPlayer is handed the local server's playlist; the playlist and a slice are read then
        List<String> served = new CopyOnWriteArrayList<String>();
        List<byte[]> slices = new CopyOnWriteArrayList<byte[]>();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            try {
                Field f = DataSource.class.getDeclaredField("dataSource");
                f.setAccessible(true);
                String url = (String) f.get(ds);
                String playlist = new String(get(url), "US-ASCII");
                String slice = playlist.replaceAll("(?s).*?\\n(\\d+\\.ts)\\r?\\n.*", "$1");
                byte[] ts = get(url.substring(0, url.indexOf("hls.m3u8")) + slice);
                served.add(url);
                served.add(playlist);
                slices.add(ts);
                served.add(ts.length > 0 && ts.length % 188 == 0 && ts[0] == 0x47 ? "ts" : "not ts");
            } catch (Exception e) {
                served.add(String.valueOf(e));
            }
            return new ShadowMediaPlayer.MediaInfo(2000, 0);
        });

        // a follow-up feed before any new movie is refused
        assertFalse(new MProxy(null, (what, info, id) -> { }).feed(new PlayerState()));
        MProxy proxy = new MProxy(new SurfaceView(RuntimeEnvironment.getApplication()).getHolder(),
                (what, info, id) -> states.add(what));
        assertFalse(proxy.feed(null));
        PlayerState movie = new PlayerState();
        movie.startNew = true;
        movie.isCurrent = true;
        movie.movieType = 1;
        movie.vid = "1001";
        assertTrue(proxy.feed(movie));
        // a second new movie before a reset is refused
        PlayerState second2 = new PlayerState();
        second2.startNew = true;
        second2.movieType = 1;
        second2.vid = "1002";
        assertFalse(proxy.feed(second2));

        boolean resumed = false;
        for (long end = System.currentTimeMillis() + 60000; !states.contains(2) && System.currentTimeMillis() < end; ) {
            // the player resumes once the movie's info is ready, as the SDK does
            if (!resumed && states.contains(1)) {
                resumed = proxy.resume(false);
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(String.valueOf(states), states.contains(1));
        assertTrue(requests.get(0), requests.get(0).startsWith("/dash?tvid=1001&"));
        assertEquals("1001", proxy.getCurrentInfo().vid);
        assertTrue(String.valueOf(requests), requests.contains("/data/a.ts"));
        assertEquals(String.valueOf(served), 3, served.size());
        assertTrue(served.get(0), served.get(0).startsWith("http://127.0.0.1:") && served.get(0).contains("/hls.m3u8"));
        assertTrue(served.get(1), served.get(1).startsWith("#EXTM3U") && served.get(1).contains(".ts"));
        assertEquals("ts", served.get(2));
        // MediaPlayer prepared and started: the main movie's start is reported (25, 3, 2)
        assertTrue(String.valueOf(states), states.contains(25) && states.contains(2));
        // the play goes on after the start: once the late chunk is remuxed, the player's playlist
        // lists a further slice and serves it (a decoder error resets the player and its server)
        List<String> listed = Arrays.asList(served.get(1).split("\\r?\\n"));
        String next = null;
        byte[] nextTs = null;
        for (long end = System.currentTimeMillis() + 60000; nextTs == null && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
            try {
                for (String line : new String(get(served.get(0)), "US-ASCII").split("\\r?\\n")) {
                    if (line.endsWith(".ts") && !listed.contains(line)) next = line;
                }
                if (next != null) nextTs = get(served.get(0).substring(0, served.get(0).indexOf("hls.m3u8")) + next);
            } catch (Exception e) {
                // not served (yet)
            }
        }
        assertTrue(String.valueOf(next), nextTs != null && nextTs.length > 0 && nextTs.length % 188 == 0 && nextTs[0] == 0x47);
        assertFalse(String.valueOf(states), states.contains(6));
        // the video timestamps rise from slice to slice, and each slice carries audio
        List<Long> played = pes(slices.get(0));
        played.addAll(pes(nextTs));
        assertTrue(String.valueOf(played), pes(slices.get(0)).contains(-1L) && pes(nextTs).contains(-1L));
        played.removeAll(Arrays.asList(-1L));
        for (int i = 1; i < played.size(); i++) {
            assertTrue(String.valueOf(played), played.get(i) > played.get(i - 1));
        }
        proxy.release();
    }

    @Test
    public void aRefusedVrsAnswerEndsInTheErrorState() throws Exception {
        server = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        serveOrigin("{\"code\":\"A00004\"}", new byte[0]);
        List<Object> errors = new CopyOnWriteArrayList<Object>();
        MProxy proxy = new MProxy(new SurfaceView(RuntimeEnvironment.getApplication()).getHolder(), (what, info, id) -> {
            if (what == 6) errors.add(info);
        });
        PlayerState movie = new PlayerState();
        movie.startNew = true;
        movie.movieType = 1;
        movie.vid = "2002";
        assertTrue(proxy.feed(movie));
        for (long end = System.currentTimeMillis() + 60000; errors.isEmpty() && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // the VRS server's refusal (no data) reaches the player as the engine's error, with the server's code
        assertTrue(requests.get(0), requests.get(0).startsWith("/dash?tvid=2002&"));
        assertEquals(1, ((MctoPlayerError) errors.get(0)).business);
        assertEquals("A00004", ((MctoPlayerError) errors.get(0)).details);
        proxy.release();
    }

    /** A body stream that ended normally (-1) is taken whole, also past 64 KiB without a Content-Length. */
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
