/*
 * Turns the text of an HLS media playlist into an HLSList of segments with millisecond start and
 * end times, plus the media sequence, target duration and end-of-list state. A first regex walks
 * the text token by token: each #EXTINF sets a pending duration, and the next bare line becomes a
 * chunk that uses it. Every other tag line goes to a second regex that names the tag. Timing
 * accumulates across chunks in document order, and a discontinuity tag flags the chunk built just
 * before it. Both patterns are compiled on each call, so the parser object keeps no state between
 * calls.
 */
package com.tortevik.hls.extModel;

import com.tortevik.common.utils.LoggerUtil;
import com.tortevik.hls.extModel.data.HLSChunk;
import com.tortevik.hls.extModel.data.HLSList;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class M3U8HLSParser {
    /**
     * Alternatives are tried left to right at each position, so #EXTINF is caught before the
     * catch-all "#.*". The URL branch refuses a leading '#', so tag lines never become segments,
     * and "#.*" consumes whole unknown tag lines so their text is not rescanned as URLs.
     */
    private final static String FIRST_LEVEL_PLAYLIST_REGEX = "#EXTINF:\\s*(\\d*(?:\\.\\d+)?)(?:,(.*)\\s+)?" // EXTINF, group 1 is segment length
            + "|(?!#)(\\S+)" // segment url, group 3
            + "|#EXT-X-BYTERANGE:*(.+)" // byterange value
            + "|#EXT-X-PROGRAM-DATE-TIME:(.+)" // program date time value
            + "|#.*"; // other tags, handled by the second level pattern
    /**
     * Each alternative puts the tag name in its own group and its value, if any, in the group
     * right after it. parse relies on this by reading group i+1 after the first non-null group i;
     * the trailing "#" branches catch any other comment or tag.
     */
    private static final String SECOND_LEVEL_PLAYLIST_REGEX =
            "(?:(?:#(EXTM3U))|(?:#EXT-X-(PLAYLIST-TYPE):(.+))|(?:#EXT-X-(MEDIA-SEQUENCE): *(\\d+))"
                    + "|(?:#EXT-X-(TARGETDURATION): *(\\d+))|(?:#EXT-X-(KEY):(.+))"
                    + "|(?:#EXT-X-(START):(.+))|(?:#EXT-X-(ENDLIST))|(?:#EXT-X-(DISCONTINUITY-SEQ)UENCE:(\\d+))|"
                    + "(?:#EXT-X-(DIS)CONTINUITY)" + "|(?:#(EM)))|(?:#EXT-X-(VERSION):(\\d+))" + "|(?:#EXT-X-(MAP):(.+))"
                    + "|(?:(#)(.*):(.*))|(?:(#)(.*))(?:.*)\r?\n?";

    public HLSList parse(String sourceText) {

        Pattern firstLevelPattern = Pattern.compile(FIRST_LEVEL_PLAYLIST_REGEX);
        Pattern secondLevelpattern = Pattern.compile(SECOND_LEVEL_PLAYLIST_REGEX);
        Matcher matcher = firstLevelPattern.matcher(sourceText);
        int tagValue = 0;
        int chunkIndex = 0;
        int startTime = 0;
        // -1 means no usable EXTINF is pending; a URL line becomes a chunk only while this is
        // positive.
        int segmentDurationMs = -1;
        // Last chunk built, kept so a later discontinuity tag can flag it; it stays null until the
        // first segment.
        HLSChunk chunkInfo = null;
        HLSList playlist = new HLSList();
        playlist.list = new ArrayList<>();

        while (matcher.find()) {
            if (matcher.group(1) != null) {
                // EXTINF
                try {
                    // Converts seconds to whole milliseconds, truncated: "9.5" gives 9500, while
                    // "0.0004" gives 0 and so yields no chunk. Group 1 can match an empty string,
                    // as in "#EXTINF:,title", which makes parseFloat throw and leaves the duration
                    // at -1.
                    segmentDurationMs = (int) (Float.parseFloat(matcher.group(1)) * 1000);
                } catch (NumberFormatException ignored) {
                    segmentDurationMs = -1;
                }
            } else if (matcher.group(3) != null) {
                // Line which is not a tag line
                if (segmentDurationMs > 0) {
                    chunkInfo = new HLSChunk();
                    chunkInfo.url = matcher.group(3);
                    chunkInfo.duration = segmentDurationMs;
                    chunkInfo.startTime = startTime;
                    // Running sum: two 9.5 s segments get 0–9500 and 9500–19000.
                    startTime += segmentDurationMs;
                    chunkInfo.endTime = startTime;
                    chunkInfo.index = chunkIndex;

                    // chunkIndex always equals the list size here, so this appends.
                    playlist.list.add(chunkIndex, chunkInfo);
                    chunkIndex++;
                }

                // Reset after every URL line, so each segment needs its own EXTINF, and a URL
                // without one is dropped.
                segmentDurationMs = -1;
            } else if (matcher.group(4) != null) {
                // byterange

            } else if (matcher.group(5) != null) {
                // program date time
            } else {
                Matcher secondLevelMatcher = secondLevelpattern.matcher(matcher.group());
                if (secondLevelMatcher.find()) {
                    try {
                        int i = 1;
                        // Finds the first group that matched; its text is the tag name and the
                        // next group holds the value, e.g. "#EXT-X-MEDIA-SEQUENCE: 42" gives
                        // "MEDIA-SEQUENCE" and "42".
                        while (i <= secondLevelMatcher.groupCount()) {
                            if (secondLevelMatcher.group(i) != null) {
                                break;
                            }
                            i++;
                        }
                        String tagName = secondLevelMatcher.group(i);
                        String tagContent = secondLevelMatcher.group(i + 1);
                        // Maps the name to a numeric code that the second switch dispatches on;
                        // lines caught by the generic "#" branches yield "#" and code 0.
                        switch (tagName) {
                            case "EXTM3U":
                                tagValue = 5;
                                break;
                            case "PLAYLIST-TYPE":
                                tagValue = 1;
                                break;
                            case "MEDIA-SEQUENCE":
                                tagValue = 2;
                                break;
                            case "TARGETDURATION":
                                tagValue = 3;
                                break;
                            case "VERSION":
                                tagValue = 4;
                                break;
                            case "KEY":
                                tagValue = 11;
                                break;
                            case "MAP":
                                tagValue = 10;
                                break;
                            case "START":
                                tagValue = 9;
                                break;
                            case "ENDLIST":
                                tagValue = 6;
                                break;
                            case "DISCONTINUITY-SEQ":
                                tagValue = 8;
                                break;
                            case "DIS":
                                tagValue = 7;
                                break;
                            case "EM":
                                tagValue = 12;
                                break;
                            case "#":
                                tagValue = 0;
                                break;
                            default:
                                tagValue = -1;
                        }
                        // Only the media sequence, target duration, end list, discontinuity and
                        // discontinuity sequence tags change anything or log; the other known
                        // codes are accepted silently, and -1 is logged as unhandled.
                        switch (tagValue) {
                            case 2:
                                try {
                                    playlist.sequence = Long.parseLong(tagContent);
                                } catch (Error e) {
                                    playlist.sequence = -1;
                                }
                                break;
                            case 3:
                                // Seconds to milliseconds: "#EXT-X-TARGETDURATION:10" stores
                                // 10000.
                                playlist.targetDuration = Float.parseFloat(tagContent) * 1000;
                                break;
                            case 6:
                                // This is the only place parse touches isLive, and it only ever
                                // clears it.
                                playlist.isLive = false;
                                break;
                            case 7:
                                // 标记上一个分片为不连续
                                if(chunkInfo != null) {
                                    chunkInfo.isDiscontinuity = true;
                                }
                                break;
                            case 8:
                            // The regex admits only digits, so parseInt fails only on overflow,
                            // which lands in the NumberFormatException handler and abandons that
                            // line.
                            LoggerUtil.d("DISCONTINUITY-SEQ - " + Integer.parseInt(tagContent));
                            break;
                        case 0:
                        case 1:
                        case 4:
                        case 5:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                            break;
                        default:
                            LoggerUtil.d("Line parsed but not handled:" + secondLevelMatcher.group());
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                }
            }
        }
        return playlist;
    }


}
