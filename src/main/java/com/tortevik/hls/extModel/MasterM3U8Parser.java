package com.tortevik.hls.extModel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MasterM3U8Parser {
    /**
     * Group 1 holds the STREAM-INF attributes and group 2 the URI on the next non-empty line.
     */
    private final static String MASTER_PLAYLIST_REGEX = "#EXT-X-STREAM-INF:([^\n\r]*)[\r\n]+([^\r\n]+)";
    /**
     * Returns an absolute URL unchanged, meaning any URL whose lowercased text starts with "http".
     * Otherwise it joins the URL to base with exactly one '/', except that a URL starting with '/'
     * on a base with a scheme and no trailing '/' is resolved against the base's host root.
     */
    private String resolve(String url, String base) {
        if (url.toLowerCase().indexOf("http") == 0)
            return url;
        else if (base.lastIndexOf("/") == base.length() - 1) {
            if (url.indexOf("/") == 0) {
                url = url.substring(1);
            }
            return base + url;
        } else {
            if (url.indexOf("/") == 0) {
                int scheme = base.indexOf("://");
                if (scheme >= 0) {
                    int slash = base.indexOf("/", scheme + 3);
                    return (slash < 0 ? base : base.substring(0, slash)) + url;
                }
                return base + url;
            }
            // Both are playlist paths, so the base file name is replaced: "a/b/master.m3u8" with
            // "v.m3u8" gives "a/b/v.m3u8".
            if (url.contains(".m3u8") && base.contains(".m3u8")) {
                String baseSub = base.substring(0, base.lastIndexOf(".m3u8"));
                return (baseSub.contains("/") ? baseSub.substring(0, baseSub.lastIndexOf("/") + 1) : "") + url;
            }
            return base + "/" + url;
        }
    }

    public String parseMasterPlaylist(String sourceText, String baseUrl) {
        // "> 0" does not detect a tag at offset 0. Such text is then treated as a master playlist,
        // and since it has no STREAM-INF line the method returns "".
        if (sourceText.indexOf("#EXTINF:") > 0 || sourceText.indexOf("#EXT-X-TARGETDURATION:") > 0) {
            // media playlist, not a master
        } else {
            // master m3u8
            Pattern masterpattern = Pattern.compile(MASTER_PLAYLIST_REGEX);
            Matcher matcher = masterpattern.matcher(sourceText);
            // Returns only the first variant listed, in document order.
            while (matcher.find()) {
                if (matcher.group(2) != null) {
                    return resolve(matcher.group(2), baseUrl);
                }
            }
        }
        // An empty string means a media playlist or no variant found.
        return "";
    }

}
