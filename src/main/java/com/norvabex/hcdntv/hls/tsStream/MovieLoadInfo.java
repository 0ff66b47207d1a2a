/*
 * Extends TaskInfo2 with download parameters and a list of ChunkInfo descriptors. copy2 assigns
 * fields one by one, and copy() and copyAsObject() both return its result. Fields it does not
 * assign keep their defaults in the copy, including bitrates, so the running average starts over
 * on the copy. toTaskInfo maps the inherited fields and the first chunk onto a TaskInfo. addChunk
 * appends a descriptor and recomputes currentIndex as the mean of all chunk bitrates added so far.
 */
package com.norvabex.hcdntv.hls.tsStream;

import com.norvabex.hcdntv.TaskInfo;
import com.norvabex.hcdntv.video.model.TaskInfo2;

import java.util.ArrayList;

public final class MovieLoadInfo extends TaskInfo2 {
    public String streamId = "";
    public String serverHost = "";
    public boolean merged = false;
    public boolean httpSock = false;
    public boolean uproxy = false;
    public int size = -1;
    public int sizeValue = -1;
    public int average = -1;
    public int loaderStart = -1;
    public int loaderEnd = -1;
    public int endOffset = -1;
    public String aid = "";
    public int segmentCount = -1;
    public String dispatchId = "";
    public String sessionId = "";
    public int logLevel = -1;
    public String capabilityCode = "";
    public String cacheKey = "";
    public String errorMessage = "";
    public ArrayList<ChunkInfo> chunks = null;
    public int sequenceNumber = -1;
    public String hostName = "";
    public String uuidText = "";
    public String tokenText = "";
    private ArrayList<Integer> bitrates = null;

    MovieLoadInfo() {
    }

    @Override
    public Object copyAsObject() {
        return copy2();
    }

    @Override
    public TaskInfo2 copy() {
        return copy2();
    }

    @Override
    public String describe() {
        StringBuilder indexText = new StringBuilder("[ ");
        // Lists only the chunk indexes, e.g. "[ 3 4 5 ]", and "[ ]" when chunks is null.
        if (chunks != null) {
            for(ChunkInfo info: chunks)
                indexText.append(info.chunkIndex).append(" ");
        }
        indexText.append("]");
        return "{ " + url + " , " + bitrate + " , " + isEnabled + " , " + indexText + " , " + fileSize + " }";
    }

    public MovieLoadInfo copy2() {
        MovieLoadInfo info = new MovieLoadInfo();
        info.skipRetry = skipRetry;
        info.url = url;
        info.valid = valid;
        info.host = host;
        info.ip = ip;
        info.sourceId = sourceId;
        info.bitrate = bitrate;
        info.level = level;
        info.isEnabled = isEnabled;
        info.fileSize = fileSize;
        info.startTime = startTime;
        info.hasError = hasError;
        info.isCached = isCached;
        info.offset = offset;
        info.startNanos = startNanos;
        info.hasPlayed = hasPlayed;
        info.protocol = protocol;
        info.region = region;
        info.packetSize = packetSize;
        info.packetCount = packetCount;
        info.lastPacket = lastPacket;
        info.priority = priority;
        info.token = token;
        info.appVersion = appVersion;
        info.videoId = videoId;
        info.extra = extra;
        info.isHttps = isHttps;
        // The copy gets the same list object, so chunks added to either instance show in both.
        info.chunks = chunks;
        info.sequenceNumber = sequenceNumber;
        info.hostName = hostName;
        info.uuidText = uuidText;
        info.tokenText = tokenText;

        return info;
    }

    public String getCacheKey() {
        // Plain concatenation with no separator between the three values.
        return videoId + region + lastPacket;
    }

    public TaskInfo toTaskInfo() {
        TaskInfo ti = new TaskInfo();
        ti.m_vid = videoId;
        ti.m_vname = sourceId;
        ti.m_aid = appVersion;
        ti.m_tvid = sourceId;
        ti.m_uuid = extra;
        ti.m_rids = protocol;
        ti.m_sizes = region;
        ti.m_ridsz = packetSize;
        // Requires at least one chunk: a null or empty list throws here. Start position is the
        // first chunk's segmentStartPos plus its chunkStartOffset.
        ti.m_startpos = chunks.get(0).segmentStartPos + chunks.get(0).chunkStartOffset;
        // A priority of 2 maps to 11; every other value maps to 7.
        ti.m_priority = priority == 2 ? 11 : 7;
        // E.g. packetCount 500000 and lastPacket 4000 give 500000 / 4 * 8 = 1000000.
        ti.m_bitrate = packetCount / (lastPacket / 1000) * 8;
        ti.m_platform_id = token;

        return ti;
    }

    public void addChunk(int index, int offset, int startPos, int endPos, int segmentStartPos, float bitrate) {
        if (chunks == null)
            chunks = new ArrayList<>();
        if (bitrates == null)
            bitrates = new ArrayList<>();
        // Each bitrate is truncated before averaging: 1500.7 and 2000.2 are stored as 1500 and
        // 2000, so currentIndex becomes 3500 / 2 = 1750.
        bitrates.add((int)bitrate);
        ChunkInfo ci = new ChunkInfo(index, offset, startPos, endPos, segmentStartPos, bitrate);
        chunks.add(ci);
        int sum = 0;
        int count = 0;
        for (Integer b: bitrates) {
            sum += b;
            count++;
        }
        // average bitrate of all added chunks
        currentIndex = sum / count;
    }

    /**
     * Non-static inner class, so each instance is tied to its MovieLoadInfo.
     */
    public class ChunkInfo {
        public int chunkIndex;
        public int chunkStartPos;
        public int chunkStartOffset;
        public int chunkEndPos;
        public int segmentStartPos;
        public float bitrate;

        ChunkInfo(int index, int offset, int startPos, int endPos, int segmentStartPos, float bitrate) {
            this.chunkIndex = index;
            this.chunkStartPos = startPos;
            // Note the argument order (index, offset, startPos, ...): startPos 1000 with offset
            // 188 gives chunkStartOffset 1188.
            this.chunkStartOffset = startPos + offset;
            this.chunkEndPos = endPos;
            this.segmentStartPos = segmentStartPos;
            this.bitrate = bitrate;
        }
    }
}
