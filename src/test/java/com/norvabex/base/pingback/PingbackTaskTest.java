package com.norvabex.base.pingback;

import static org.junit.Assert.assertTrue;

import com.norvabex.base.PlayerConfig;
import com.norvabex.qtp.ShadowQTP;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A pingback fired through PingbackTask (QTP transport) reaches msg.defaultHost on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowQTP.class)
public class PingbackTaskTest {
    private final BlockingQueue<String> received = new ArrayBlockingQueue<>(4);
    private ServerSocket server;
    private String oldHost;

    @After
    public void tearDown() throws Exception {
        if (server != null) server.close();
        if (oldHost != null) PlayerConfig.getInstance().defaultHost = oldHost;
    }

    @Test
    public void pingbackReceived() throws Exception {
        server = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            try (Socket s = server.accept()) {
                InputStream in = s.getInputStream();
                StringBuilder head = new StringBuilder();
                int b;
                while (!head.toString().endsWith("\r\n\r\n") && (b = in.read()) != -1) head.append((char) b);
                received.offer(head.toString());
                OutputStream out = s.getOutputStream();
                out.write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("UTF-8"));
            } catch (Exception e) {
                // closed
            }
        });
        t.setDaemon(true);
        t.start();
        oldHost = PlayerConfig.getInstance().defaultHost;
        PlayerConfig.getInstance().defaultHost = "pb.test";
        ShadowQTP.connectTo("msg.pb.test:80:127.0.0.1:" + server.getLocalPort());

        ErrorParams params = new ErrorParams(new BaseParams());
        params.errorDetail = "A00004";
        assertTrue(new PingbackTask(params).call());

        String head = received.poll(60, TimeUnit.SECONDS);
        assertTrue(String.valueOf(head), head != null && head.startsWith("GET /core?t=0"));
        assertTrue(head, head.contains("A00004") && head.contains("&ptid=") && head.contains("&rn=") && head.contains("&stime="));
    }
}
