package com.norvabex.hcdntv.video.task.vodts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.norvabex.base.PlayerConfig;
import com.norvabex.hcdntv.PlayerState;
import com.norvabex.player.mcto.MctoPlayerError;
import com.norvabex.qtp.ShadowQTP;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A VRS answer served by a stand-in for cache.video.defaultHost on 127.0.0.1 is parsed into the movie. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowQTP.class)
public class RequestVRSTaskTest {
    private static final String VRS = "{\"code\":\"A00000\",\"data\":{\"st\":200,\"program\":{\"video\":["
            + "{\"vid\":\"v720\",\"bid\":500,\"duration\":8,\"_selected\":true,\"m3u8\":"
            + "\"#EXTM3U\\n#EXT-X-TARGETDURATION:4\\n#EXTINF:4.000,\\nhttp://127.0.0.1/a.ts?start=0&end=1128\\n"
            + "#EXTINF:4.000,\\nhttp://127.0.0.1/a.ts?start=1128&end=2256\\n#EXT-X-ENDLIST\\n\"},"
            + "{\"vid\":\"v1080\",\"bid\":600,\"duration\":8}]}}}";
    private ServerSocket server;
    private String oldHost;
    private PlayerState success;
    private MctoPlayerError error;

    @After
    public void tearDown() throws Exception {
        if (server != null) server.close();
        if (oldHost != null) PlayerConfig.getInstance().defaultHost = oldHost;
    }

    @Test
    public void vrsAnswerParsedIntoMovie() throws Exception {
        server = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            try (Socket s = server.accept()) {
                InputStream in = s.getInputStream();
                StringBuilder head = new StringBuilder();
                int b;
                while (!head.toString().endsWith("\r\n\r\n") && (b = in.read()) != -1) head.append((char) b);
                byte[] body = VRS.getBytes("UTF-8");
                OutputStream out = s.getOutputStream();
                out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
                out.write(body);
            } catch (Exception e) {
                // closed
            }
        });
        t.setDaemon(true);
        t.start();
        oldHost = PlayerConfig.getInstance().defaultHost;
        PlayerConfig.getInstance().defaultHost = "vrs.test";
        ShadowQTP.connectTo("cache.video.vrs.test:443:127.0.0.1:" + server.getLocalPort());

        PlayerState movie = new PlayerState();
        movie.vid = "tv1";
        boolean done = new RequestVRSTask(movie, new StringTaskEventListener() {
            @Override public void onSuccess(PlayerState state, String s, int id) { success = state; }
            @Override public void onTimeout(PlayerState state, int id) { }
            @Override public void onError(PlayerState state, MctoPlayerError e, int id) { error = e; }
        }, 1).call();

        assertTrue(String.valueOf(error == null ? null : error.toString()), done);
        assertEquals(null, error);
        assertNotNull(success);
        assertEquals(2, movie.videoStreams.size());
        assertEquals("v720", movie.currentKey);
        assertNotNull(movie.tsStream);
        assertEquals(2, movie.tsStream.chunkCount);
    }

    @Test
    public void bopHeaderKeepsPaddedValue() throws Exception {
        final AtomicReference<String> sent = new AtomicReference<>();
        serve(VRS, sent);
        String oldParams = PlayerConfig.getInstance().paramString;
        // a boss param whose value is padded base64
        PlayerConfig.getInstance().paramString = "version=4.0&sign=YWI=";
        try {
            PlayerState movie = new PlayerState();
            movie.vid = "tv1";
            new RequestVRSTask(movie, new StringTaskEventListener() {
                @Override public void onSuccess(PlayerState state, String s, int id) { }
                @Override public void onTimeout(PlayerState state, int id) { }
                @Override public void onError(PlayerState state, MctoPlayerError e, int id) { }
            }, 1).call();
        } finally {
            PlayerConfig.getInstance().paramString = oldParams;
        }

        String head = sent.get();
        assertTrue(String.valueOf(head), head != null && head.contains("\"sign\":\"YWI=\""));
    }

    @Test
    public void audioOnlyAnswerKeepsOneTrackPerLanguage() throws Exception {
        String vrs = "{\"code\":\"A00000\",\"data\":{\"st\":200,\"program\":{\"audio\":["
                + "{\"aid\":\"a1\",\"bid\":100,\"lid\":1,\"ct\":1,\"cf\":\"aac\"},"
                + "{\"aid\":\"a2\",\"bid\":200,\"lid\":1,\"ct\":1,\"cf\":\"aac\"}]}}}";
        serve(vrs, new AtomicReference<String>());
        PlayerState movie = new PlayerState();
        movie.vid = "tv1";
        // an audio track request, as VodStreamController sends it, carries no video levels
        movie.errorCode = 1;
        new RequestVRSTask(movie, new StringTaskEventListener() {
            @Override public void onSuccess(PlayerState state, String s, int id) { success = state; }
            @Override public void onTimeout(PlayerState state, int id) { }
            @Override public void onError(PlayerState state, MctoPlayerError e, int id) { error = e; }
        }, 1).call();

        assertEquals(null, error);
        assertNotNull(success);
        assertEquals(1, movie.audioInfos.size());
        assertTrue(movie.audioInfos.containsKey("a2"));
    }

    private void serve(String vrs, AtomicReference<String> sent) throws Exception {
        server = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            try (Socket s = server.accept()) {
                InputStream in = s.getInputStream();
                StringBuilder head = new StringBuilder();
                int b;
                while (!head.toString().endsWith("\r\n\r\n") && (b = in.read()) != -1) head.append((char) b);
                sent.set(head.toString());
                byte[] body = vrs.getBytes("UTF-8");
                OutputStream out = s.getOutputStream();
                out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
                out.write(body);
            } catch (Exception e) {
                // closed
            }
        });
        t.setDaemon(true);
        t.start();
        oldHost = PlayerConfig.getInstance().defaultHost;
        PlayerConfig.getInstance().defaultHost = "vrs.test";
        ShadowQTP.connectTo("cache.video.vrs.test:443:127.0.0.1:" + server.getLocalPort());
    }
}
