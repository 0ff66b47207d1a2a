package com.norvabex.livenet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norvabex.base.PlayerConfig;
import com.norvabex.base.jni.cupid.ShadowCupid;
import com.norvabex.hcdntv.PlayerState;
import com.norvabex.hcdntv.ShadowHCDN;
import com.norvabex.qtp.ShadowQTP;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The engine's VOD set-up through its public MProxy: a new VOD movie fed with the HCDN switch on
 * (its default) starts the peer CDN module and asks the ad engine for the episode's ads (the
 * stand-ins: HCDN, Cupid with no ads), asks the VRS server on cache.video.HOST (a stand-in for
 * PlayerConfig.defaultHost on 127.0.0.1) for the stream list, and reports the movie's info ready.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowQTP.class, ShadowHCDN.class, ShadowCupid.class})
public class MProxyVodTest {
    private static final String VRS = "{\"code\":\"A00000\",\"data\":{\"st\":200,\"program\":{\"video\":["
            + "{\"vid\":\"v720\",\"bid\":500,\"duration\":3,\"_selected\":true,\"m3u8\":"
            + "\"#EXTM3U\\n#EXT-X-TARGETDURATION:2\\n#EXTINF:1.500,\\nhttp://127.0.0.1/a.ts?start=0&end=1128\\n"
            + "#EXTINF:1.500,\\nhttp://127.0.0.1/a.ts?start=1128&end=2256\\n#EXT-X-ENDLIST\\n\"}]}}}";
    private ServerSocket server;
    private String oldHost;
    private final List<String> requests = new CopyOnWriteArrayList<String>();
    private final List<Integer> states = new CopyOnWriteArrayList<Integer>();

    @After
    public void tearDown() throws Exception {
        if (server != null) server.close();
        if (oldHost != null) PlayerConfig.getInstance().defaultHost = oldHost;
    }

    @Test
    public void vodFeedReachesTheStreamList() throws Exception {
        server = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket s = server.accept()) {
                    InputStream in = s.getInputStream();
                    StringBuilder head = new StringBuilder();
                    int b;
                    while (!head.toString().endsWith("\r\n\r\n") && (b = in.read()) != -1) head.append((char) b);
                    requests.add(head.toString().split(" ")[1]);
                    byte[] body = VRS.getBytes("UTF-8");
                    OutputStream out = s.getOutputStream();
                    out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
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

        // a follow-up feed before any new movie is refused
        assertFalse(new MProxy(null, (what, info, id) -> { }).feed(new PlayerState()));
        MProxy proxy = new MProxy(null, (what, info, id) -> states.add(what));
        assertFalse(proxy.feed(null));
        PlayerState movie = new PlayerState();
        movie.startNew = true;
        movie.isCurrent = true;
        movie.movieType = 1;
        movie.vid = "1001";
        assertTrue(proxy.feed(movie));
        // a second new movie before a reset is refused
        PlayerState second = new PlayerState();
        second.startNew = true;
        second.movieType = 1;
        second.vid = "1002";
        assertFalse(proxy.feed(second));

        for (long end = System.currentTimeMillis() + 20000; !states.contains(1) && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(String.valueOf(states), states.contains(1));
        assertFalse(String.valueOf(states), states.contains(6));
        assertTrue(requests.get(0), requests.get(0).startsWith("/dash?tvid=1001&"));
        assertEquals("1001", proxy.getCurrentInfo().vid);
        proxy.release();
    }
}
