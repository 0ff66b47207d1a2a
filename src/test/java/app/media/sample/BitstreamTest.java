package app.media.sample;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import video.cache.VideoCache;
import video.cache.VideoCache.CacheBuffer;
import video.nal.NalUtil;

@RunWith(RobolectricTestRunner.class)
public class BitstreamTest {

    private static CacheBuffer buffer(byte[] data) {
        CacheBuffer b = VideoCache.getInstance().obtain("REMUXER");
        b.write(data, 0, 0, data.length);
        return b;
    }

    @Test
    public void avcSpsGivesPictureSizeAndFrameRate() {
        byte[] au = SampleStreams.keyFrame(false);
        CacheBuffer b = buffer(au);
        assertEquals(25, AvcSpsParser.getInstance().parseFromBuffer(b, 0, au.length));
        assertEquals(1280, AvcSpsParser.getInstance().getWidth());
        assertEquals(720, AvcSpsParser.getInstance().getHeight());
        // the IDR slice follows SPS and PPS: its payload starts after the slice's NAL header
        assertEquals(au.length - 4, AvcSpsParser.getInstance().findIdrStart(b, 0, au.length));
        // a frame without SPS and PPS first is no key frame
        byte[] p = SampleStreams.frame(false);
        assertEquals(-1, AvcSpsParser.getInstance().findIdrStart(buffer(p), 0, p.length));
    }

    @Test
    public void hevcSpsGivesPictureSize() {
        byte[] au = SampleStreams.keyFrame(true);
        CacheBuffer b = buffer(au);
        HevcSpsParser.getInstance().parseFromBuffer(b, 0, au.length);
        assertEquals(1280, HevcSpsParser.getInstance().width);
        assertEquals(720, HevcSpsParser.getInstance().height);
        assertTrue(HevcSpsParser.getInstance().findIdrStart(b, 0, au.length) > 0);
    }

    @Test
    public void emulationPreventionBytesAreRemoved() {
        byte[] nal = {0x67, 0, 0, 3, 1, 5, 0, 0, 3, 0, 7};
        assertEquals(9, NalUtil.removeEmulationPrevention(nal));
        assertArrayEquals(new byte[]{0x67, 0, 0, 1, 5, 0, 0, 0, 7}, java.util.Arrays.copyOf(nal, 9));
        byte[] kept = {0x67, 0, 0, 3, 9, 5};
        assertEquals(6, NalUtil.removeEmulationPrevention(kept));
    }

    @Test
    public void adtsSyncIsFoundBehindTsAndPesHeaders() {
        ByteArrayOutputStream ts = new ByteArrayOutputStream();
        SampleStreams.packets(ts, SampleStreams.AUDIO_PID, SampleStreams.pes(0xc0, 90000, SampleStreams.adtsFrame()), new int[1]);
        CacheBuffer b = buffer(ts.toByteArray());
        int offset = AdtsParser.getInstance().findNextSync(b, 0);
        assertEquals(0xff, b.getByte(offset));
        assertEquals(0xf1, b.getByte(offset + 1));
        assertEquals(offset + 1, AdtsParser.getInstance().findNextSync(b, offset));
    }
}
