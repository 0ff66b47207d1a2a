package com.norlelor.video.lib.share.common.widget.alignmentview;

import android.graphics.Paint;

/**
 * Text measuring and the line-break rules of Chinese typesetting used by the aligned text views:
 * which characters may not start a line, may not end one, or may hang past the right edge.
 */
public class UtilsTools {
    /** Closing punctuation: may not start a line. */
    private static final String LINE_START_FORBIDDEN = "）】》」』〉〕｝］’”)]}>!?:;";
    /** Symbols that stay with the character before them. */
    private static final String LINE_START_FORBIDDEN_SYMBOL = "…—～·%％‰℃";
    /** Opening punctuation: may not end a line. */
    private static final String LINE_END_FORBIDDEN = "（【《「『〈〔｛［‘“([{<";
    /** Punctuation that may hang past the right edge. */
    private static final String HANGING_PUNCTUATION = "，。、．：；！？,.";

    public static float getWidth(String text, Paint paint) {
        return paint.measureText(text);
    }

    public static boolean isLineStartForbidden(char ch) {
        return LINE_START_FORBIDDEN.indexOf(ch) >= 0;
    }

    public static boolean isLineStartForbiddenSymbol(char ch) {
        return LINE_START_FORBIDDEN_SYMBOL.indexOf(ch) >= 0;
    }

    public static boolean isLineEndForbidden(char ch) {
        return LINE_END_FORBIDDEN.indexOf(ch) >= 0;
    }

    public static boolean isHangingPunctuation(char ch) {
        return HANGING_PUNCTUATION.indexOf(ch) >= 0;
    }
}
