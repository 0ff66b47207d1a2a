/*
 * Appends bytes into one cache buffer that VideoCache supplies lazily under the REMUXER tag,
 * copying either from another cache buffer or from a byte array. Each write receives the running
 * byteCount, which then grows by length. reset recycles the buffer, zeroes the count and sets
 * lastPts to -1.
 */
package app.media.sample;

import video.cache.VideoCache;
import video.cache.VideoCache.CacheBuffer;

public class SegmentWriter {
    int byteCount;
    int lastPts;
    private CacheBuffer muxer;

    void reset() {
        this.byteCount = 0;
        this.lastPts = -1;
        if (this.muxer != null) {
            VideoCache.getInstance().recycle(this.muxer);
            this.muxer = null;
        }
    }

    void writeFromMuxer(CacheBuffer buffer, int offset, int length) {
        if (this.muxer == null) {
            this.muxer = VideoCache.getInstance().obtain("REMUXER");
        }
        this.muxer.writeBuffer(buffer, offset, this.byteCount, length);
        this.byteCount += length;
    }

    void writeBytes(byte[] buffer, int offset, int length) {
        if (this.muxer == null) {
            this.muxer = VideoCache.getInstance().obtain("REMUXER");
        }
        this.muxer.write(buffer, offset, this.byteCount, length);
        this.byteCount += length;
    }

    /**
     * Obtains the buffer without writing, so getMuxer returns non-null even while byteCount is 0.
     */
    void ensureMuxer() {
        if (this.muxer == null) {
            this.muxer = VideoCache.getInstance().obtain("REMUXER");
        }
    }

    public CacheBuffer getMuxer() {
        return this.muxer;
    }
}
