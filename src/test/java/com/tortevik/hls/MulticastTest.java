package com.tortevik.hls;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Looper;

import com.lormeno.qtp.ShadowQTP;
import com.tortevik.common.base.HlsGlobalParams;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Multicast on this machine only: the group is 224.0.0.1, which every host belongs to without
 * announcing it, and the sender's datagrams have a time to live of 0, so the kernel loops them back
 * and sends nothing out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowQTP.class})
public class MulticastTest {
    private static final String GROUP = "224.0.0.1";
    private volatile boolean sending = true;
    private Thread sender;
    private HLSPlayBack player;

    private final ILoaderStateCallBack loader = new ILoaderStateCallBack() {
        public void onDone(String id, int bitrate) { }
        public void onStart(String id) { }
        public void onProcess(String id, int progress) { }
        public void onError(String id, String str, int errCode) { }
        public void onWarn(String id, int warnCode) { }
    };

    @After
    public void stopSending() throws Exception {
        if (player != null) {
            player.release();
            HLSPlayBack.destroy();
        }
        sending = false;
        if (sender != null) {
            sender.join(2000);
        }
    }

    /** A UDP port free on this machine now. */
    private static int freePort() throws Exception {
        try (DatagramSocket socket = new DatagramSocket(0)) {
            return socket.getLocalPort();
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
    public void udpUrlIsRelayedFromTheGroupToTheSystemPlayer() throws Exception {
        int port = freePort();
        startSender(port);
        final AtomicReference<String> relayed = new AtomicReference<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            for (int p = 30001; p < 30101; p++) {
                String url = "http://127.0.0.1:" + p + "/multi.ts";
                if (source.equals(DataSource.toDataSource(url))) {
                    relayed.set(url);
                }
            }
            // A live stream: the system player must not reach its end while the test reads the relay (at a play
            // end the program resets the proxy, which stops the relay).
            return new ShadowMediaPlayer.MediaInfo(60 * 60 * 1000, 0);
        });
        player = new HLSPlayBack(RuntimeEnvironment.getApplication(), new HlsGlobalParams(), loader);
        player.setDataSource(Uri.parse("udp://" + GROUP + ":" + port));
        player.prepareAsync();

        long end = System.currentTimeMillis() + 60000;
        while (relayed.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("the system player got the local relay", relayed.get() != null);
        HttpURLConnection conn = (HttpURLConnection) new URL(relayed.get()).openConnection();
        conn.setReadTimeout(30000);
        byte[] packet = new byte[188];
        try (InputStream in = conn.getInputStream()) {
            int n = 0;
            while (n < packet.length) {
                int r = in.read(packet, n, packet.length - n);
                assertTrue(r > 0);
                n += r;
            }
        }
        assertEquals(0x47, packet[0]);
        byte[] same = new byte[187];
        Arrays.fill(same, packet[1]);
        assertArrayEquals("a whole packet of the group is relayed", same, Arrays.copyOfRange(packet, 1, 188));
    }

    @Test
    public void probeSeesADatagramOrTimesOut() throws Exception {
        int port = freePort();
        assertFalse(MultiProbe.getInstance().probe("udp://" + GROUP + ":" + port));
        // the probe's worker may still wait out its socket's time and then flag the timeout: let it end first
        ReflectionHelpers.<ExecutorService>getField(MultiProbe.getInstance(), "service").submit(() -> { }).get(60, TimeUnit.SECONDS);
        startSender(port);
        assertTrue(MultiProbe.getInstance().probe("udp://" + GROUP + ":" + port));
    }
}
