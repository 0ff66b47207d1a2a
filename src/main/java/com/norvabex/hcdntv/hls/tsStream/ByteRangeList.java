/*
 * Stores a URL and an optional flat list of integers read as (start, end) pairs at even and odd
 * indexes; a trailing unpaired entry is never read. Methods test a chunk against the pairs, map a
 * position to the next pair start, or return the first start. A null list means no restriction:
 * overlapsRanges returns true and rangeFor returns null.
 */
package com.norvabex.hcdntv.hls.tsStream;

import com.norvabex.hcdntv.video.model.StreamPosition;

import java.util.List;

public class ByteRangeList {
    public String url;
    public List<Integer> ranges = null;

    public ByteRangeList(String urlText) {
        url = urlText;
    }

    public void setRanges(List<Integer> data) {
        ranges = data;
    }

    boolean overlapsRanges(StreamChunk sc, SeekPointer target) {
        if (ranges == null) {
            return true;
        }

        // Succeeds when some pair fully contains the chunk, meaning sc.width >= start and
        // sc.height <= end.
        for (int i = 0; i < ranges.size() - 1; i += 2) {
            int start = ranges.get(i);
            int end = ranges.get(i + 1);

            // The target offset replaces the start of the first pair whose end lies above it, and
            // is cleared so it applies once; if it is never used, the last pair's end is opened to
            // Integer.MAX_VALUE.
            if (target != null && target.offset < end) {
                start = target.offset;
                target = null;
            }

            if (i >= ranges.size() - 2 && target != null) {
                end = Integer.MAX_VALUE;
            }

            if (sc.width >= start && sc.height <= end) {
                return true;
            }
        }

        return false;
    }

    StreamPosition rangeFor(long pos) {
        if (ranges == null || ranges.size() <= 0)
            return null;

        for (int i = 0; i < ranges.size() - 1; i += 2) {
            int min = ranges.get(i);
            int max = ranges.get(i + 1);

            // With ranges [100, 200, 300, 400], pos 250 gives time 300, pos 150 gives null, and
            // pos 500 gives an "EOF" position.
            if (pos < min) {
                StreamPosition sp = new StreamPosition();
                sp.time = min;
                return sp;
            }

            if (pos < max) {
                return null;
            }
        }

        StreamPosition sp = new StreamPosition();
        sp.type = "EOF";
        return sp;
    }

    public int getFirstOffset() {
        if (ranges == null || ranges.size() <= 0)
            return 0;
        return ranges.get(0);
    }
}
