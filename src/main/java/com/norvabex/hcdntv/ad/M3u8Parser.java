/*
 * Turns playlist text into ADChunk entries. A regular expression walks the text tag by tag, and
 * each #EXTINF duration is held in milliseconds until the next media line takes it. extractName
 * derives a file name from each media line, and only the first run of lines that share one name is
 * kept.
 */
package com.norvabex.hcdntv.ad;

import com.norvabex.base.utils.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class M3u8Parser {

    /**
     * Groups: 1 is the #EXTINF duration, 2 its title, 3 any token not starting with '#', and 4 and
     * 5 the byte-range and date-time values; the last alternative consumes any other tag line, so
     * its text never reaches group 3. parse reads only groups 1 and 3.
     */
    private static final String TAG_PATTERN = "#EXTINF:\\s*(\\d*(?:\\.\\d+)?)(?:,(.*)\\s+)?|(?!#)(\\S+)|#EXT-X-BYTERANGE:*(.+)|#EXT-X-PROGRAM-DATE-TIME:(.+)|#.*";

    /**
     * Example: a line ending in "/seg7.ts?k=1" gives "seg7". A line with no "ts?", no dot before
     * it, or no slash before that dot logs an error and returns "".
     */
    private String extractName(String url) {
        // 取 ts 文件名（最后一个 / 与 . 之间的部分）
        int tsIndex = url.indexOf("ts?");
        if (tsIndex == -1) {
            Logger2.error("not support m3u8 : " + url);
            return "";
        }
        int dotIndex = url.lastIndexOf(".", tsIndex);
        if (dotIndex == -1) {
            Logger2.error("not support m3u8 : " + url);
            return "";
        }
        int startIndex = url.lastIndexOf("/", dotIndex);
        if (startIndex == -1) {
            Logger2.error("not support m3u8 : " + url);
            return "";
        }

        return url.substring(startIndex + 1, dotIndex);
    }

    public List<ADTSSegment.ADChunk> parse(String content, String url) {

        Pattern pattern = Pattern.compile(TAG_PATTERN);
        Matcher matcher = pattern.matcher(content);

        List<ADTSSegment.ADChunk> chunks = new ArrayList<ADTSSegment.ADChunk>();
        String streamId = "";
        // -1 means no duration is pending; a media line seen while it is not positive is still
        // checked for its name but produces no chunk.
        int duration = -1;
        while (matcher.find()) {
            // The duration group can match an empty string, as in "#EXTINF:,", which makes
            // parseDouble throw, and the pending duration is then cleared.
            if (matcher.group(1) != null) {
                try {
                    // Durations may carry a fractional part such as "4.5"; they are converted
                    // to milliseconds.
                    duration = (int) Math.round(Double.parseDouble(matcher.group(1)) * 1000);
                } catch (NumberFormatException e) {
                    duration = -1;
                    continue;
                }
            } else if (matcher.group(3) != null) {
                String id = extractName(matcher.group(3));
                // An empty name from a rejected line leaves streamId empty, so the next non-empty
                // name becomes the reference; once streamId is set, a later empty name counts as a
                // mismatch.
                if (streamId.equals("")) {
                    streamId = id;
                } else if (!id.equals(streamId)) {
                    // 文件名不一致时停止解析
                    return chunks;
                }
                if (duration > 0) {
                    ADTSSegment.ADChunk chunk = new ADTSSegment.ADChunk();
                    // effectiveURL takes the url argument, which ADTSSegment passes as an empty
                    // string; dispatchUrl keeps the media line as written.
                    chunk.effectiveURL = url;
                    chunk.dispatchUrl = matcher.group(3);
                    chunk.duration = duration;
                    chunks.add(chunk);
                    // 每个时长只用于一个分片
                    duration = -1;
                }
            }
        }

        return chunks;
    }


}
