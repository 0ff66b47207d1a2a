package app.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.media.sample.SampleStreams;
import app.player.config.DecoderConfig;
import com.ixvedor.detect.hevcchecker.render.HevcCloudUpload;

@RunWith(RobolectricTestRunner.class)
public class HevcDetectorTest {
    private final byte[] testStream = SampleStreams.stream(true, 4, 90000, 10500);
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<List<String>> uploads = new CopyOnWriteArrayList<>();
    /** Holds the report server's answers while closed. */
    private volatile CountDownLatch uploadGate = new CountDownLatch(0);
    private ServerSocket server;
    private final ProxySelector defaultSelector = ProxySelector.getDefault();

    /** Stands for the test-stream CDN (reached as an HTTP proxy) and for the report server. */
    private void startServer() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket s = server.accept()) {
                    InputStream in = s.getInputStream();
                    BufferedReader r = new BufferedReader(new InputStreamReader(in, "ISO-8859-1"));
                    String line = r.readLine();
                    int length = 0;
                    for (String h; (h = r.readLine()) != null && !h.isEmpty(); ) {
                        if (h.toLowerCase().startsWith("content-length:")) {
                            length = Integer.parseInt(h.substring(15).trim());
                        }
                    }
                    requests.add(line);
                    OutputStream out = s.getOutputStream();
                    // the start's own requests go through this proxy too: only the report uploads are counted
                    if (line.startsWith("POST /upload")) {
                        char[] body = new char[length];
                        for (int n = 0; n < length; ) {
                            n += r.read(body, n, length - n);
                        }
                        uploads.add(entries(new String(body).getBytes("ISO-8859-1")));
                        uploadGate.await(120, TimeUnit.SECONDS);
                        byte[] answer = ("reports/" + uploads.size() + ".zip").getBytes("US-ASCII");
                        out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + answer.length + "\r\nConnection: close\r\n\r\n").getBytes("US-ASCII"));
                        out.write(answer);
                    } else {
                        out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/octet-stream\r\nContent-Length: "
                                + testStream.length + "\r\nConnection: close\r\n\r\n").getBytes("US-ASCII"));
                        out.write(testStream);
                    }
                    out.flush();
                } catch (Exception ignored) {
                }
            }
        });
        t.setDaemon(true);
        t.start();
        final Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", server.getLocalPort()));
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList("127.0.0.1".equals(uri.getHost()) ? Proxy.NO_PROXY : proxy);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        HevcCloudUpload.uploadUrl = "http://127.0.0.1:" + server.getLocalPort() + "/upload";
    }

    private static List<String> entries(byte[] zip) throws IOException {
        List<String> names = new CopyOnWriteArrayList<>();
        try (ZipInputStream z = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                names.add(e.getName());
            }
        }
        return names;
    }

    @After
    public void stopServer() throws IOException {
        ProxySelector.setDefault(defaultSelector);
        server.close();
    }

    @Test
    public void detectionPlaysTheTestStreamAndUploadsTheReports() throws Exception {
        startServer();
        try (ServerSocket s = new ServerSocket(0)) {
            DecoderConfig.getInstance().localServerPort = s.getLocalPort();
        }
        // the platform player is handed the local server's playlist and can't open it
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            throw new IllegalStateException("no HEVC decoder");
        });
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        HevcDetector detector = HevcDetector.getInstance();
        detector.setRenderMode(2, RuntimeEnvironment.getApplication(), null, null);
        detector.setDetectIntervals(3600000, 3600000);
        detector.setDeviceInfo("brand", "model", "child", "maker", "35", "uuid");
        detector.setListener(new StreamListener() {
            @Override
            public void onMessage(int result, String path) {
                events.add("message " + result + " " + path);
            }

            @Override
            public void onError(int code) {
                events.add("error " + code);
            }
        });

        assertTrue(detector.startDetect());
        // 2: fewer than 7 frames were grabbed; the path is the report server's answer to the upload (the on-screen
        // check alone runs 10 s: a loaded machine gets 120 s)
        assertEquals("message 2 reports/1.zip", events.poll(120, TimeUnit.SECONDS));
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("GET http://video-cdn.example/")));
        assertTrue(uploads.get(0).toString(), uploads.get(0).contains("info.json"));
        for (long end = System.currentTimeMillis() + 60000; uploads.size() < 2 && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        assertTrue(uploads.get(1).toString(), uploads.get(1).contains("info1.json") && uploads.get(1).contains("info2.json"));

        // a second run inside the configured interval is skipped
        assertTrue(!detector.startDetect());
        assertEquals("error 5", events.poll(60, TimeUnit.SECONDS));
    }

    @Test
    public void aDetectionStoppedOnItsH264SideCanStartAgain() throws Exception {
        startServer();
        try (ServerSocket s = new ServerSocket(0)) {
            DecoderConfig.getInstance().localServerPort = s.getLocalPort();
        }
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            throw new IllegalStateException("no HEVC decoder");
        });
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        HevcDetector detector = HevcDetector.getInstance();
        detector.setRenderMode(2, RuntimeEnvironment.getApplication(), null, null);
        // no waiting time between runs
        detector.setDetectIntervals(0, 0);
        detector.setDeviceInfo("brand", "model", "child", "maker", "35", "uuid");
        detector.setListener(new StreamListener() {
            @Override
            public void onMessage(int result, String path) {
                events.add("message " + result + " " + path);
            }

            @Override
            public void onError(int code) {
                events.add("error " + code);
            }
        });

        uploadGate = new CountDownLatch(1);
        assertTrue(detector.startDetect());
        // while the report is uploaded and the H264 check runs, the service stops the run (stop mode 1)
        for (long end = System.currentTimeMillis() + 120000; uploads.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertEquals(1, uploads.size());
        detector.forceStop(1);
        assertEquals("error 9", events.poll(120, TimeUnit.SECONDS));
        uploadGate.countDown();

        Thread.sleep(10);
        assertTrue("a later run is not refused", detector.startDetect());
        // end the second run too, once it has asked for the test stream
        for (long end = System.currentTimeMillis() + 120000; System.currentTimeMillis() < end
                && requests.stream().filter(r -> r.startsWith("GET http://video-cdn.example/")).count() < 2; ) {
            Thread.sleep(20);
        }
        detector.forceStop(1);
        assertTrue(events.poll(120, TimeUnit.SECONDS) != null);
    }
}
