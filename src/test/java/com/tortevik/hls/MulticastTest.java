package com.tortevik.hls;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tortevik.hls.sysModel.SYSTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Multicast on this machine only: the group is 224.0.0.1, which every host belongs to without
 * announcing it, and the sender's datagrams have a time to live of 0, so the kernel loops them back
 * and sends nothing out.
 */
@RunWith(RobolectricTestRunner.class)
public class MulticastTest {
    private static final String GROUP = "224.0.0.1";
    private volatile boolean sending = true;
    private Thread sender;

    @After
    public void stopSending() throws Exception {
        sending = false;
        if (sender != null) {
            sender.join(2000);
        }
    }

    /** Sends numbered 188-byte TS packets, seven a datagram, to the group until stopped. */
    private void startSender(final int port) {
        sender = new Thread(() -> {
            try (MulticastSocket socket = new MulticastSocket()) {
                socket.setTimeToLive(0);
                InetAddress group = InetAddress.getByName(GROUP);
                int counter = 0;
                while (sending) {
                    byte[] datagram = new byte[7 * 188];
                    for (int i = 0; i < 7; i++) {
                        Arrays.fill(datagram, i * 188 + 1, (i + 1) * 188, (byte) (counter & 0x7F));
                        datagram[i * 188] = 0x47;
                        counter++;
                    }
                    socket.send(new DatagramPacket(datagram, datagram.length, group, port));
                    if (counter % 700 == 0) {
                        Thread.sleep(5);
                    }
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        sender.start();
    }

    @Test
    public void groupIsRelayedOnTheLocalServer() throws Exception {
        int port = 31000 + (int) (System.nanoTime() % 1000);
        startSender(port);
        final AtomicReference<String> ready = new AtomicReference<>();
        final CountDownLatch latch = new CountDownLatch(1);
        SYSTask task = new SYSTask(new ICallBack() {
            public void serverReady(String url, int taskId) {
                ready.set(url);
                latch.countDown();
            }

            public void onError(int a, int b, int c, int taskId) {
                latch.countDown();
            }
        }, 1, "udp://" + GROUP + ":" + port);
        try {
            assertTrue(latch.await(20, TimeUnit.SECONDS));
            assertTrue(String.valueOf(ready.get()), ready.get().matches("http://127\\.0\\.0\\.1:\\d+/multi\\.ts"));
            HttpURLConnection conn = (HttpURLConnection) new URL(ready.get()).openConnection();
            conn.setReadTimeout(5000);
            byte[] head = new byte[188];
            try (InputStream in = conn.getInputStream()) {
                int n = 0;
                while (n < head.length) {
                    int r = in.read(head, n, head.length - n);
                    assertTrue(r > 0);
                    n += r;
                }
            }
            assertTrue(head[0] == 0x47);
            byte[] body = Arrays.copyOfRange(head, 1, 188);
            byte[] same = new byte[187];
            Arrays.fill(same, head[1]);
            assertArrayEquals("a whole packet of the group is relayed", same, body);
        } finally {
            task.stop();
        }
    }

    @Test
    public void probeSeesADatagramOrTimesOut() {
        int port = 32000 + (int) (System.nanoTime() % 1000);
        assertFalse(MultiProbe.getInstance().probe("udp://" + GROUP + ":" + port));
        startSender(port);
        assertTrue(MultiProbe.getInstance().probe("udp://" + GROUP + ":" + port));
    }
}
