/*
 * Holds one parsed playlist level as segments in playlist order, each owning a numbered run of
 * stream chunks, and answers lookups by playback time or by chunk index. The parser fills the list
 * fields and segments and sets chunkCount last. Time lookups scan the segments for the first one
 * whose start plus span passes the offset, then let that segment pick the chunk. Index lookups
 * match a segment's first/last chunk range. Ad labels are written onto chunks in place, and flush
 * releases and removes every segment.
 */
package com.norvabex.hcdntv.hls.tsStream;

import com.norvabex.base.utils.Logger2;
import com.norvabex.hcdntv.ad.AdGroup;
import com.norvabex.hcdntv.ad.SegmentInfo;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChunkList {

    /**
     * Defaults to "stream" and is replaced by the upper-cased PLAYLIST-TYPE value when the
     * playlist has that tag.
     */
    String type = "stream";
    public int version = 0;

    boolean openEnded = false;

    /**
     * Target duration in milliseconds: a TARGETDURATION of 10 is stored as 10000.0.
     */
    float targetDuration = 0;

    /**
     * Running sum of every chunk's contentlength parameter; each new segment records the total
     * reached so far as its starting byte count.
     */
    public int byteCount = 0;
    /**
     * End position (height) of the most recently parsed chunk.
     */
    public int lastEndOffset = 0;
    /**
     * Encryption code from the KEY tag: 1 by default or for METHOD=NONE, 3 for MARLIN-BBTS, 5 for
     * CHINADRM; copied into chunks only after an EM tag.
     */
    int encryptMethod = 1;
    public int level;

    public String baseUrl = "";
    String streamId = "";
    String keyInfo = "";
    String tokenValue = "";
    public String url;
    String extraParam = "";

    /**
     * Set once parsing ends; chunk indexes run from 0 to chunkCount - 1.
     */
    public int chunkCount = 0;
    /**
     * Stays true only while each chunk's start parameter equals the previous chunk's end parameter
     * within the same segment; one mismatch makes it false for good.
     */
    public boolean continuous = true;
    // ids of the dispatch that gave this list, for the load pingbacks
    public String dispatchId = "";
    public String sessionId = "";
    /**
     * Lookups below index into this list and assume it holds at least one segment.
     */
    private List<Segment> segments = new ArrayList<>();

    ChunkList(String url, int level) {
        this.url = url;
        this.level = level;
    }

    /**
     * Picks between the time match and the chunk at index segmentSize + 1, returning whichever has
     * its start position (width) closer to the offset; a tie keeps the time match. For offset 9000
     * with widths 0 and 10000, the distances are 9000 and 1000, so the second chunk wins.
     */
    StreamChunk findChunkAt(int offset) {
        StreamChunk chunk = findChunkByTime(offset);
        StreamChunk previousChunk = chunkByIndex(chunk.segmentSize + 1);
        if (previousChunk != null
                && Math.abs(offset - chunk.width) > Math.abs(offset - previousChunk.width)) {
            chunk = previousChunk;
        }
        return chunk;
    }

    StreamChunk findChunkByTime(int offset) {
        int index = 0;
        Segment segment;
        // Stops at the first segment whose end (start position plus span) is past the offset; an
        // offset past all of them falls back to the last segment.
        while (index < segments.size()) {
            segment = segments.get(index);
            long end = segment.lastRequestPos + segment.lastRequestEnd;
            if (offset < end) {
                break;
            }
            index++;
        }
        if (index >= segments.size()) {
            index = segments.size() - 1;
        }
        return segments.get(index).chunkForOffset(offset);
    }

    StreamChunk chunkByIndex(int chunkIndex) {
        // Indexes past chunkCount - 1 resolve to the last chunk of the last segment; before
        // chunkCount is set it is 0, so every index lands here.
        if (chunkIndex > chunkCount - 1) {
            Logger2.debug("The index is out of level chunkCnt,use last chunk : [ " +
                    chunkIndex + ", " + chunkCount + " ]");
            return segments.get(segments.size() - 1).chunkAt(
                    segments.get(segments.size() - 1).lastChunkIndex);
        }
        for (int i = 0; i < segments.size(); i++) {
            Segment seg = segments.get(i);
            if (chunkIndex >= seg.firstChunkIndex && chunkIndex <= seg.lastChunkIndex) {
                return seg.chunkAt(chunkIndex);
            }
        }
        // Reached when no segment's first/last range holds the index, for example a negative one.
        return segments.get(segments.size() - 1).chunkAt(
                segments.get(segments.size() - 1).lastChunkIndex);
    }

    public Segment segmentAt(int index) {
        // Returns null once the index reaches the list size.
        return segments != null && index < segments.size() ? segments.get(index) : null;
    }

    public int getTotalSize() {
        int size = 0;
        if (segments != null) {
            for (Segment segment : segments) {
                size += segment.totalSize();
            }
        }
        return size;
    }


    /**
     * Releases each segment's chunks, removes the segment and sums the release results, leaving
     * the list empty.
     */
    public int flush() {
        int size = 0;
        if (segments != null) {
            Iterator<Segment> iterator = segments.iterator();
            while (iterator.hasNext()) {
                size += iterator.next().releaseChunks();
                iterator.remove();
            }
        }
        return size;
    }


    /**
     * Marks the chunks named in the ad group with its label and the ridSize count. The start
     * segment is found as in findChunkByTime, and each ad entry is searched from that same segment
     * onward; the first entry found in no later segment ends the whole call, so the entries after
     * it stay unmarked.
     */
    public void applyAdGroup(AdGroup adGroup, int currentStartPos, int nextStartPos, int ridSize) {
        Segment segment = null;
        int index = 0;
        while (index < segments.size()) {
            segment = segments.get(index);
            long end = segment.lastRequestPos + segment.lastRequestEnd;
            if (currentStartPos < end) {
                break;
            }
            index++;
        }
        if (index >= segments.size()) {
            segment = segments.get(segments.size() - 1);
        }
        if (null != adGroup.chunks) {
            for (SegmentInfo segmentInfo : adGroup.chunks) {
                StreamChunk chunk;
                int idx = index;
                Segment searchSegment = segment;
                // look in the following segments until the chunk is found
                while (true) {
                    chunk = searchSegment.findChunk(segmentInfo.toInt());
                    if (null != chunk) {
                        break;
                    }
                    if (++idx >= segments.size()) {
                        return;
                    }
                    searchSegment = segments.get(idx);
                }
                chunk.ridsText = segmentInfo.label;
                chunk.sizeCount = ridSize;
            }
        } else {
            Logger2.debug("no ad chunk info");
        }
    }

    /**
     * Concatenates each segment's chunkRanges in segment order.
     */
    public ArrayList<Integer> segmentIndexes() {
        ArrayList<Integer> rangeList = new ArrayList<>();
        if (segments != null) {
            for (Segment segment : segments) {
                rangeList.addAll(segment.chunkRanges());
            }
        }
        return rangeList;
    }

    /**
     * Each segment's pendingCount followed by a bar, for example "300|120|" for two segments,
     * trailing bar included.
     */
    String pendingCountsText() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < segments.size(); i++) {
            Segment segment = segments.get(i);
            sb.append(segment.pendingCount).append("|");
        }
        return sb.toString();
    }

    int segmentCount() {
        return segments.size();
    }

    void addSegment(Segment segment) {
        segments.add(segment);
    }

    void updateSegment(int index, String srcPath, long srcSize, boolean isBinary, boolean hasFlag, String reqFlag) {
        segments.get(index).updateLoadInfo(srcPath, srcSize, isBinary, hasFlag, reqFlag);
    }

    /**
     * One cleaned dispatch URL per segment, each followed by CRLF.
     */
    String dispatchUrlsText() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < segments.size(); i++) {
            Segment segment = segments.get(i);
            sb.append(segment.getCleanDispatchUrl()).append("\r\n");
        }
        return sb.toString();
    }

    /**
     * The video id the list was built for.
     */
    public String tvid() {
        return url;
    }

    /**
     * Returns the stream id passed to the parser.
     */
    public String aid() {
        return streamId;
    }
}
