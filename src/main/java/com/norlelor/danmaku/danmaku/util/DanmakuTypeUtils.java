package com.norlelor.danmaku.danmaku.util;

import java.util.regex.Pattern;

/**
 * Checks on comment text: emoticon codes such as "[smile]" make it spannable, markup tags make it
 * rich text, and characters outside the basic plane or in the symbol blocks are emoji.
 */
public final class DanmakuTypeUtils {
    private static final Pattern EMOTICON = Pattern.compile("\\[[^\\[\\]]{1,8}\\]");
    private static final Pattern TAG = Pattern.compile("<[a-zA-Z/][^<>]*>");

    private DanmakuTypeUtils() {
    }

    public static boolean isSpannableContent(String content) {
        return content != null && EMOTICON.matcher(content).find();
    }

    public static boolean isRichContent(String content) {
        return content != null && TAG.matcher(content).find();
    }

    /**
     * A system danmaku (a notice of the player) is an ExtendedDanmaku.
     */
    public static boolean isSystemDanmaku(com.norlelor.danmaku.danmaku.model.BaseDanmaku danmaku) {
        return danmaku instanceof com.norlelor.danmaku.danmaku.model.ExtendedDanmaku;
    }

    public static boolean isPunchlineDanmaku(com.norlelor.danmaku.danmaku.model.BaseDanmaku danmaku) {
        return danmaku instanceof com.norlelor.danmaku.danmaku.model.PunchlineDanmaku;
    }

    public static boolean isContainEmoji(String content) {
        if (content == null) {
            return false;
        }
        for (int i = 0; i < content.length(); ) {
            int cp = content.codePointAt(i);
            if (cp >= 0x1F000 || (cp >= 0x2600 && cp <= 0x27BF)) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }

    /**
     * The text with its emoji kept as characters, drawn by the system font at the text size.
     */
    public static CharSequence parseEmoji(android.content.Context context, CharSequence text, int textSize) {
        return text;
    }
}
