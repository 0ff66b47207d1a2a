package com.norlelor.hcdnwrapper;

import static org.junit.Assert.assertEquals;

import com.norvabex.localserver.ShadowLocalServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A task of the local server (HcdnWrapper over LocalServer, here its stand-in) serves its local URL
 * on 127.0.0.1 from its pull URL, an origin on 127.0.0.1; once stopped, the URL is gone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalServer.class)
public class HcdnWrapperTest {
    private ServerSocket origin;

    @After
    public void tearDown() throws Exception {
        HcdnWrapper.stopLocalServer();
        if (origin != null) origin.close();
    }

    private static Object[] get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        int code = c.getResponseCode();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
            byte[] buf = new byte[4096];
            for (int n; in != null && (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        }
        return new Object[]{code, body.toString("UTF-8")};
    }

    @Test
    public void taskServesItsPullUrlLocallyUntilStopped() throws Exception {
        origin = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            while (!origin.isClosed()) {
                try (Socket s = origin.accept()) {
                    InputStream in = s.getInputStream();
                    StringBuilder head = new StringBuilder();
                    int b;
                    while (!head.toString().endsWith("\r\n\r\n") && (b = in.read()) != -1) head.append((char) b);
                    byte[] body = ("#EXTM3U\n# " + head.toString().split(" ")[1] + "\n").getBytes("UTF-8");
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
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        assertEquals(0, HcdnWrapper.startLocalServer(String.valueOf(port)));
        String pull = "http://127.0.0.1:" + origin.getLocalPort() + "/live/ch1.m3u8";
        // the task's start is told through its callback: 0 only once it came
        assertEquals(0, HcdnWrapper.startTask("tv1", "v1", "", pull, "", "/hcdn/ch1.m3u8", "", false));
        assertEquals(0, HcdnWrapper.setParam("tv1", "v1", "rate", "2"));
        assertEquals("2", HcdnWrapper.getParam("tv1", "v1", "rate"));

        Object[] served = get("http://127.0.0.1:" + port + "/hcdn/ch1.m3u8?t=5");
        assertEquals(200, served[0]);
        assertEquals("#EXTM3U\n# /live/ch1.m3u8?t=5\n", served[1]);

        assertEquals(0, HcdnWrapper.stopTask("tv1", "v1"));
        assertEquals(404, get("http://127.0.0.1:" + port + "/hcdn/ch1.m3u8")[0]);
        assertEquals(-1, HcdnWrapper.startTask("tv1", "v2", "", "not a url", "", "/x", "", false));
    }
}
