/*
 * Parses the text of an HLS playlist into a ChunkList in one pass. Each EXTINF duration is held
 * until the next URI line, which becomes a StreamChunk carrying positions, byte counts and query
 * parameters; chunks are grouped into Segments by the file name in their path. Other tag lines are
 * matched again with a second pattern to set the list's version, target duration, type and
 * encryption. Timing counters add up across calls, and parse drops the content at its end, so each
 * builder parses once.
 */
package com.norvabex.hcdntv.hls.tsStream;

import com.norvabex.base.utils.Logger2;
import com.norvabex.base.utils.UrlParamUtils;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TsStreamUrlBuilder {
    /**
     * Per-line alternatives: group 1 is an EXTINF duration, group 2 its title, group 3 any token
     * not starting with '#' (a URI), group 4 a BYTERANGE value, group 5 a PROGRAM-DATE-TIME value;
     * any other '#' line matches with no group set.
     */
    private static final String PATTERN_EXTINF = "#EXTINF:\\s*(\\d*(?:\\.\\d+)?)(?:,(.*)\\s+)?|(?!#)(\\S+)|#EXT-X-BYTERANGE:*(.+)|#EXT-X-PROGRAM-DATE-TIME:(.+)|#.*";
    /**
     * Each alternative puts the tag name in one group and, where it has one, its value in the next
     * group; the catch-all '#' alternatives put '#' in a group, so every '#' line yields some
     * name.
     */
    private static final String PATTERN_TAGS = "(?:(?:#(EXTM3U))|(?:#EXT-X-(PLAYLIST-TYPE):(.+))|(?:#EXT-X-(MEDIA-SEQUENCE): *(\\d+))|(?:#EXT-X-(TARGETDURATION): *(\\d+))|(?:#EXT-X-(KEY):(.+))|(?:#EXT-X-(START):(.+))|(?:#EXT-X-(ENDLIST))|(?:#EXT-X-(DISCONTINUITY-SEQ)UENCE:(\\d+))|(?:#EXT-X-(DIS)CONTINUITY)|(?:#(EM)))|(?:#EXT-X-(VERSION):(\\d+))|(?:#EXT-X-(MAP):(.+))|(?:(#)(.*):(.*))|(?:(#)(.*))(?:.*)\r?\n?";
    /**
     * Set by an EM tag and kept for the rest of this builder's life; only chunks parsed after it
     * get the list's encryption and id fields.
     */
    private boolean sawEm = false;
    private String content;
    /**
     * Millisecond counters that add up across parse calls and are written to the debug log at the
     * end of parse.
     */
    private long floatMs = 0L;
    private int index;
    private long loadTime;
    private long parseMs = 0L;
    private long startMs = 0L;
    private String url;
    private long chunkMs = 0L;
    private long rangeMs = 0L;
    private long keyMs = 0L;
    private long totalMs = 0L;

    private String extractSegmentName(String sw) {
        int seg_pos = sw.indexOf("ts?");
        if (seg_pos == -1) {
            Logger2.error("not support m3u8 : " + sw);
            return "";
        }

        int seg_extname_pos = sw.lastIndexOf(".", seg_pos);
        if (seg_extname_pos == -1) {
            Logger2.error("not support m3u8 : " + sw);
            return "";
        }

        int seg_name_pos = sw.lastIndexOf("/", seg_extname_pos);
        if (seg_name_pos == -1) {
            Logger2.error("not support m3u8 : " + sw);
            return "";
        }
        return sw.substring(seg_name_pos + 1, seg_extname_pos);
    }

    public TsStreamUrlBuilder(String url, int index, String content) {
        this.url = url;
        this.index = index;
        this.content = content;
        loadTime = 0L;
    }

    /**
     * currentTime holds the pending EXTINF duration in ms, currentStart the next chunk index,
     * currentStream the next segment number, currentPos the running position in ms, and firstChunk
     * the end parameter of the previous chunk in this segment (-1 at a segment start).
     */
    public ChunkList parse(String baseUrl, String streamId, String auditUri, String channelId) {
        int currentStart = 0;
        int currentTime = -1;
        int currentStream = 0;
        int currentPos = 0;
        int firstChunk = -1;
        long now = System.currentTimeMillis();
        Pattern patternExtinf = Pattern.compile(PATTERN_EXTINF);
        Pattern patternTags = Pattern.compile(PATTERN_TAGS);
        Matcher matcher = patternExtinf.matcher(content);

        StreamChunk lastChunk = null;
        Segment currentSegment = null;
        Segment lastSegment = null;

        ChunkList chunkList = new ChunkList(url, index);
        chunkList.byteCount = 0;
        chunkList.lastEndOffset = 0;
        chunkList.baseUrl = baseUrl;
        chunkList.streamId = streamId;
        chunkList.tokenValue = auditUri;
        chunkList.extraParam = channelId;


        parseMs += System.currentTimeMillis() - now;

        while (matcher.find()) {
            // EXTINF "4.5" becomes 4500 ms; an empty or bad number leaves -1, so the next URI
            // makes no chunk.
            if (matcher.group(1) != null) {
                startMs = System.currentTimeMillis();
                currentTime = -1;
                try {
                    float f = Float.parseFloat(matcher.group(1));
                    currentTime = (int) (f * 1000);
                } catch (NumberFormatException ignored) {
                }
                floatMs += System.currentTimeMillis() - startMs;
                continue;
            }

            if (matcher.group(3) != null) {  // TS LINE
                String segmentName = extractSegmentName(matcher.group(3));
                // A URI with a different file name opens a new segment numbered by currentStream,
                // whose byte total and first chunk index are the values reached so far;
                // lastSegment moves to the segment being closed.
                if (currentSegment == null || !currentSegment.key.equals(segmentName)) {
                    Segment lastSeg = currentSegment == null ? lastSegment : currentSegment;
                    currentSegment = new Segment(url, index);
                    currentSegment.totalBytes = chunkList.byteCount;
                    currentSegment.key = segmentName;
                    currentSegment.loadedCount = currentStream;
                    currentSegment.firstChunkIndex = currentStart;
                    chunkList.addSegment(currentSegment);
                    currentStream++;
                    lastSegment = lastSeg;
                    firstChunk = -1;
                }
                // Only a URI preceded by a positive EXTINF duration becomes a chunk; the duration
                // is cleared after use, so a second URI without its own EXTINF makes no chunk.
                if (currentTime > 0) {
                    startMs = System.currentTimeMillis();
                    StreamChunk chunk = new StreamChunk(url, index, currentSegment.loadedCount, currentStart);
                    String tsUri = matcher.group(3);
                    currentSegment.setDispatchUrl(tsUri);
                    // Before an EM tag, chunks get encryption code 1 and none of the list's id
                    // fields.
                    if (sawEm) {
                        chunk.offset = chunkList.encryptMethod;
                        chunk.path = chunkList.baseUrl;
                        chunk.dispatchUrl = chunkList.streamId;
                        chunk.hostUrl = chunkList.keyInfo;
                        chunk.sourceId = chunkList.tokenValue;
                        chunk.token = chunkList.extraParam;
                    } else {
                        chunk.offset = 1;
                    }
                    chunkMs += System.currentTimeMillis() - startMs;
                    startMs = System.currentTimeMillis();
                    chunk.ridsText = "";
                    chunk.sizeCount = 0;
                    chunk.ridSize = 0;
                    chunk.startOffset = UrlParamUtils.getInt(tsUri, "&start=", "?start=", "&");
                    chunk.endOffset = UrlParamUtils.getInt(tsUri, "&end=", "?end=", "&");
                    chunk.sampleSum = UrlParamUtils.getInt(tsUri, "&contentlength=", "?contentlength=", "&");
                    currentSegment.pendingCount += chunk.sampleSum;
                    chunkList.byteCount += chunk.sampleSum;
                    chunk.cookie = UrlParamUtils.getString(tsUri, "&hsize=", "?hsize=", "&");
                    chunk.referer = UrlParamUtils.getString(tsUri, "&tag=", "?tag=", "&");
                    // An sd parameter resets the running position to its value and resizes the
                    // previous chunk to end there, overriding its EXTINF length: a previous width
                    // of 0 and sd=9960 give it length 9960 and end 9960.
                    if (tsUri.contains("sd=")) {
                        currentPos = UrlParamUtils.getInt(tsUri, "&sd=", "?sd=", "&");
                        chunk.retries = currentPos;
                        chunk.width = currentPos;
                        // the previous chunk ends where this one starts
                        if (lastChunk != null) {
                            lastChunk.sampleCount = currentPos - lastChunk.width;
                            lastChunk.height = lastChunk.width + lastChunk.sampleCount;
                        }
                    }
                    chunk.encoding = UrlParamUtils.getString(tsUri, "&v=", "?v=", "&");
                    rangeMs += System.currentTimeMillis() - startMs;
                    chunk.sampleCount = currentTime;
                    // Width and height still at -1 are taken from the running position: durations
                    // 10000 and 10000 give the second chunk width 10000 and height 20000.
                    if (chunk.width == -1) {
                        chunk.width = currentPos;
                    }
                    if (chunk.height == -1) {
                        chunk.height = currentPos + currentTime;
                    }
                    chunkList.lastEndOffset = chunk.height;
                    // The first chunk of a segment fixes the segment's start position and sets the
                    // previous segment's span to the gap between the two starts; starts 0 and
                    // 20000 give the earlier segment a span of 20000.
                    if (currentSegment.lastRequestPos == -1) {
                        currentSegment.lastRequestPos = currentPos;
                        if (lastSegment != null) {
                            lastSegment.lastRequestEnd = currentSegment.lastRequestPos - lastSegment.lastRequestPos;
                        }
                    }
                    // Keeps start plus span equal to the end of the newest chunk, which is the end
                    // that findChunkByTime and applyAdGroup compare against: start 20000 and chunk
                    // end 30000 give span 10000.
                    currentSegment.lastRequestEnd = chunk.height - currentSegment.lastRequestPos;
                    // Compared only after a chunk in the same segment, because firstChunk is reset
                    // to -1 for each new segment.
                    if (chunkList.continuous && firstChunk != -1) {
                        chunkList.continuous = firstChunk == chunk.startOffset;
                    }
                    currentSegment.addChunk(chunk);
                    currentSegment.lastChunkIndex = currentStart;
                    currentPos += currentTime;
                    firstChunk = chunk.endOffset;
                    currentStart++;
                    lastChunk = chunk;
                    currentTime = -1;
                }
            } else if (matcher.group(4) == null && matcher.group(5) == null && matcher.group(2) == null) {
                startMs = System.currentTimeMillis();
                Matcher tagMatcher = patternTags.matcher(matcher.group());
                if (tagMatcher.find()) {
                    // The first non-null group names the tag, and the post-increment leaves _i on
                    // its value group: "#EXT-X-VERSION:3" yields "VERSION", then "3".
                    int _i = 1;
                    while (_i <= tagMatcher.groupCount() && tagMatcher.group(_i) == null) {
                        _i++;
                    }
                    try {
                        switch (tagMatcher.group(_i++)) {
                            case "#":
                            case "EXTM3U":
                            case "DIS":
                            case "START":
                            case "MEDIA-SEQUENCE":
                            case "MAP":
                                break;
                            case "ENDLIST":
                                chunkList.openEnded = false;
                                break;
                            case "DISCONTINUITY-SEQ":
                                Logger2.info("DISCONTINUITY-SEQ - " + Integer.parseInt(tagMatcher.group(_i)));
                                break;
                            case "VERSION":
                                chunkList.version = Integer.parseInt(tagMatcher.group(_i));
                                break;
                            case "EM":
                                sawEm = true;
                                break;
                            case "KEY":
                                // The whole matched tag line is checked; the first listed method
                                // wins, and an unlisted method leaves the code as it was. Only
                                // MARLIN-BBTS keeps the tag line as keyInfo.
                                String dataKey = tagMatcher.group();
                                if (dataKey.contains("METHOD=CHINADRM")) {
                                    chunkList.encryptMethod = 5;
                                    break;
                                }
                                if (dataKey.contains("METHOD=MARLIN-BBTS")) {
                                    chunkList.encryptMethod = 3;
                                    chunkList.keyInfo = dataKey;
                                    break;
                                }
                                if (dataKey.contains("METHOD=NONE")) {
                                    chunkList.encryptMethod = 1;
                                    break;
                                }
                                break;
                            case "TARGETDURATION":
                                // Seconds to milliseconds: "10" becomes 10000.0.
                                chunkList.targetDuration = Float.parseFloat(tagMatcher.group(_i)) * 1000.0f;
                                break;
                            case "PLAYLIST-TYPE":
                                chunkList.type = tagMatcher.group(_i).toUpperCase();
                                break;
                            default:
                                Logger2.info("Line parsed but not handled:" + tagMatcher.group());
                                break;
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                keyMs += System.currentTimeMillis() - startMs;
            }
        }
        totalMs += System.currentTimeMillis() - now;
        Logger2.debug("timeresume: " + parseMs + ", " + floatMs + ", " + chunkMs + ", " + loadTime + ", " + rangeMs + ", " + keyMs + ", " + totalMs);
        // Chunk indexes 0 to currentStart - 1 were assigned, so currentStart is also the chunk
        // count.
        chunkList.chunkCount = currentStart;
        // Releasing the text leaves a later parse call on this builder nothing to read.
        content = null;
        return chunkList;
    }

}
