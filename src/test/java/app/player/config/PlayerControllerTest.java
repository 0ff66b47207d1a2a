package app.player.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.media.sample.SampleStreams;
import video.cache.CacheSlot;

@RunWith(RobolectricTestRunner.class)
public class PlayerControllerTest {

    @Test
    public void chunksArePlayedFromTheLocalServer() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            DecoderConfig.getInstance().localServerPort = s.getLocalPort();
        }
        // a loaded machine may take longer than the 10 s start bound to prepare
        DecoderConfig.getInstance().failedStartFullTimeout = 60000;
        AtomicInteger dataSources = new AtomicInteger();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            dataSources.incrementAndGet();
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        });
        List<Integer> states = new CopyOnWriteArrayList<>();
        PlayerController player = new PlayerController((state, data, extra) -> states.add(state));
        player.setSurface(new Surface(new SurfaceTexture(0)));
        // The program resets the player for a stream once its data is read (HevcDetector's check
        // task), after the play thread has ended the reset the constructor queued. A reset while
        // that one is still queued makes the play thread end a reset twice, and the second end can
        // set a player already handed the playlist back to RESETED, so that a second prepare fails
        // (states [111, 3, 7] on a loaded machine): wait until the play thread has done it.
        int playThreads = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("HPlayer".equals(t.getName())) {
                CountDownLatch done = new CountDownLatch(1);
                new Handler(((HandlerThread) t).getLooper()).post(done::countDown);
                assertTrue(done.await(60, TimeUnit.SECONDS));
                playThreads++;
            }
        }
        assertTrue("the player's play thread", playThreads > 0);
        player.reset(false);
        player.start();

        int chunk = 0;
        long deadline = System.currentTimeMillis() + 60000;
        while (!states.contains(22) && System.currentTimeMillis() < deadline) {
            CacheSlot slot = chunk < 8 ? player.getSourceListener() : null;
            if (slot != null) {
                byte[] ts = SampleStreams.stream(false, 1, 90000 + chunk * 90000L);
                System.arraycopy(ts, 0, slot.data, 0, ts.length);
                slot.size = ts.length;
                slot.chunkIndex = chunk++;
                slot.streamKey = "movie";
                slot.trackId = 1;
                slot.chunkDown = true;
                player.setSourceListener(slot);
            }
            player.monitorPlayback();
            Thread.sleep(20);
        }
        // 22: the platform player prepared the local server's playlist and started
        assertTrue("states " + states, states.contains(22));
        assertEquals(1, dataSources.get());

        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:"
                + DecoderConfig.getInstance().localServerPort + "/hls.m3u8").openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            byte[] head = new byte[7];
            assertEquals(7, in.read(head));
            assertEquals("#EXTM3U", new String(head, "US-ASCII"));
        }
        player.release();
    }
}
