package video.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import video.cache.VideoCache.CacheBuffer;

@RunWith(RobolectricTestRunner.class)
public class VideoCacheTest {

    @Test
    public void buffersSpanBlocksAreCopiedAndRecycled() {
        VideoCache cache = new VideoCache();
        CacheBuffer buffer = cache.obtain("REMUXER");
        byte[] data = new byte[70000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        // 70000 bytes take three 33088-byte blocks
        buffer.write(data, 0, 0, data.length);
        assertEquals(70000, buffer.getLength());
        assertEquals(69999 & 0xff, buffer.getByte(69999));

        CacheBuffer copy = cache.copy(buffer);
        byte[] out = new byte[100];
        assertEquals(100, copy.read(33050, out, 0, 100));
        assertEquals((byte) 33050, out[0]);
        assertEquals((byte) 33149, out[99]);

        cache.recycle(buffer);
        assertEquals(0, buffer.getLength());
        assertEquals(33060 & 0xff, copy.getByte(33060));
        // a recycled buffer is handed out again; recycling it twice does not free it twice
        cache.recycle(buffer);
        CacheBuffer again = cache.obtain("REMUXER");
        assertEquals(buffer, again);
        assertNotSame(again, cache.obtain("REMUXER"));
    }

    @Test
    public void readsStopAtTheWrittenEndAndRejectBadArguments() {
        CacheBuffer buffer = new VideoCache().obtain("REMUXER");
        buffer.write(new byte[]{1, 2, 3, 4, 5}, 0, 10, 5);
        byte[] out = new byte[20];
        assertEquals(3, buffer.read(12, out, 0, 10));
        assertEquals(3, out[0]);
        assertEquals(0, buffer.read(5, out, 0, 2));
        assertEquals(0, buffer.read(10, out, 15, 10));
        assertEquals(-1, buffer.getByte(9));
        assertEquals(-1, buffer.getByte(15));
    }

    @Test
    public void readsPastTheWrittenEndCopyNothing() {
        CacheBuffer buffer = new VideoCache().obtain("REMUXER");
        byte[] out = new byte[10];
        assertEquals(-1, buffer.getByte(0));
        assertEquals(0, buffer.read(0, out, 0, 5));
        buffer.write(new byte[]{1, 2, 3, 4, 5}, 0, 10, 5);
        assertEquals(0, buffer.read(20, out, 0, 5));
    }

    @Test
    public void aReadOverAnUnwrittenBlockCopiesNothing() {
        CacheBuffer buffer = new VideoCache().obtain("REMUXER");
        buffer.write(new byte[]{1}, 0, 0, 1);
        buffer.write(new byte[]{2}, 0, 100000, 1);
        assertEquals(0, buffer.read(50000, new byte[10], 0, 10));
    }
}
