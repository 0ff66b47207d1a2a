package app.media.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.player.config.DecoderConfig;
import video.cache.CacheSlot;

@RunWith(RobolectricTestRunner.class)
public class TsRemuxerTest {

    /** Feeds the stream as one chunk in slot-sized pieces; returns a copy of each result's main values. */
    static List<long[]> feed(TsRemuxer remuxer, byte[] ts, int chunkIndex, String streamKey) {
        List<long[]> results = new ArrayList<>();
        CacheSlot slot = new CacheSlot();
        for (int pos = 0; pos < ts.length; pos += slot.data.length) {
            slot.reset();
            slot.size = Math.min(slot.data.length, ts.length - pos);
            System.arraycopy(ts, pos, slot.data, 0, slot.size);
            slot.chunkIndex = chunkIndex;
            slot.streamKey = streamKey;
            slot.sourceId = "test";
            slot.trackId = 1;
            slot.chunkDown = pos + slot.size >= ts.length;
            MediaInfo info = remuxer.feedTsData(slot);
            if (info != null) {
                results.add(new long[]{info.errorCode, info.videoIndex, info.autoPlay ? 1 : 0, info.getBufferedSize(),
                        info.videoDuration, info.audioDuration, info.listener == null ? -1 : info.listener.videoType,
                        info.listener == null ? -1 : info.listener.width, info.listener == null ? -1 : info.listener.videoFrameDuration,
                        info.getSampleSource() == null ? -1 : info.getSampleSource().getByte(0)});
            }
        }
        return results;
    }

    @Test
    public void avcChunkIsRemuxedToMediaInfo() {
        List<long[]> results = feed(new TsRemuxer(), SampleStreams.stream(false, 2), 0, "movie");
        assertTrue(!results.isEmpty());
        long[] last = results.get(results.size() - 1);
        assertEquals(0, last[0]);
        assertEquals(0, last[1]);
        assertEquals(1, last[2]);
        assertTrue(last[3] > 0);
        assertEquals(27, last[6]);
        assertEquals(1280, last[7]);
        assertEquals(3600, last[8]);
        assertEquals(0x47, last[9]);
    }

    @Test
    public void hevcStreamTypeAndSpsAreRecognised() {
        List<long[]> results = feed(new TsRemuxer(), SampleStreams.stream(true, 1), 3, "hevc");
        long[] last = results.get(results.size() - 1);
        assertEquals(0, last[0]);
        assertEquals(3, last[1]);
        assertEquals(36, last[6]);
        assertEquals(1280, last[7]);
    }

    @Test
    public void dataThatIsNotTransportStreamIsAnError() {
        CacheSlot slot = new CacheSlot();
        slot.size = 376;
        slot.chunkIndex = 0;
        slot.streamKey = "movie";
        slot.trackId = 1;
        MediaInfo info = new TsRemuxer().feedTsData(slot);
        assertNotNull(info);
        assertEquals(-2, info.errorCode);
    }

    @Test
    public void startModeZeroPassesChunksThroughOnTheirOwnClock() {
        DecoderConfig.getInstance().startMode = 0;
        try {
            TsRemuxer remuxer = new TsRemuxer();
            CacheSlot slot = new CacheSlot();
            slot.size = slot.chunkSize = 188;
            slot.chunkDown = true;
            assertEquals(-1, remuxer.feedTsData(slot).errorCode);
            slot.startTime = 5000;
            slot.duration = 2000;
            MediaInfo first = remuxer.feedTsData(slot);
            assertEquals(5000, first.videoStartTime);
            assertEquals(0, first.duration);
            assertEquals(2000, first.videoDuration);
            MediaInfo second = remuxer.feedTsData(slot);
            assertEquals(7000, second.videoStartTime);
            assertEquals(2000, second.duration);
            assertEquals(188, second.getBufferedSize());
        } finally {
            DecoderConfig.getInstance().startMode = 2;
        }
    }

    @Test
    public void videoBeforeTheFirstKeyFrameIsDroppedWithoutError() {
        // cut inside a GOP, at a PTS of 100 s: 12 frames come before the first key frame
        List<long[]> results = feed(new TsRemuxer(), SampleStreams.stream(false, 2, 9000000, 0, 12), 0, "live");
        long[] last = results.get(results.size() - 1);
        assertEquals(0, last[0]);
        assertEquals(27, last[6]);
    }

    @Test
    public void aStreamWithASubtitleTrackIsRemuxed() {
        // the program also carries a subtitle track (private data, stream type 6, PID 0x102)
        byte[] av = SampleStreams.stream(false, 2);
        byte[] pmt = {0, 0x02, (byte) 0xb0, 0x1c, 0, 1, (byte) 0xc1, 0, 0, (byte) 0xe1, 0x00, (byte) 0xf0, 0,
                27, (byte) 0xe1, 0x00, (byte) 0xf0, 0,
                0x0f, (byte) 0xe1, 0x01, (byte) 0xf0, 0,
                0x06, (byte) 0xe1, 0x02, (byte) 0xf0, 0, 0, 0, 0, 0};
        ByteArrayOutputStream ts = new ByteArrayOutputStream();
        ts.write(av, 0, 188);
        SampleStreams.packets(ts, SampleStreams.PMT_PID, pmt, new int[1]);
        SampleStreams.packets(ts, 0x102, SampleStreams.pes(0xbd, 90000, new byte[]{0x20, 0, 0x0f, 0, 1, 0, 2}), new int[1]);
        ts.write(av, 376, av.length - 376);

        List<long[]> results = feed(new TsRemuxer(), ts.toByteArray(), 0, "movie");
        long[] last = results.get(results.size() - 1);
        assertEquals(0, last[0]);
        assertEquals(27, last[6]);
        assertTrue("video", last[4] > 0);
        assertTrue("audio", last[5] > 0);
    }
}
