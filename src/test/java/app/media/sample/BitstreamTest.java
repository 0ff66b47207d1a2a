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
    public void interlacedAvcSpsGivesTheFrameHeight() {
        // frame_mbs_only_flag 0: each of the 34 map units spans two macroblock rows, 1920x1088
        byte[] sps = new SampleStreams().bits(0x67, 8).bits(77, 8).bits(0, 8).bits(40, 8).ue(0).ue(0).ue(0).ue(0).ue(1)
                .bits(0, 1).ue(119).ue(33).bits(0, 1).bits(0, 1).bits(1, 1).bits(0, 1).bits(0, 1).rbsp();
        ByteArrayOutputStream au = new ByteArrayOutputStream();
        au.write(new byte[]{0, 0, 0, 1}, 0, 4);
        au.write(sps, 0, sps.length);
        au.write(new byte[]{0, 0, 0, 1, 0x68, (byte) 0xce, 0x38, (byte) 0x80}, 0, 8);
        AvcSpsParser.getInstance().parseFromBuffer(buffer(au.toByteArray()), 0, au.size());
        assertEquals(1920, AvcSpsParser.getInstance().getWidth());
        assertEquals(1088, AvcSpsParser.getInstance().getHeight());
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
    public void a03BeforeAByteOf0x80IsKept() {
        byte[] nal = {0x67, 0, 0, 3, (byte) 0x80, 5};
        assertEquals(6, NalUtil.removeEmulationPrevention(nal));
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
