package com.norlelor.danmaku.bullet;

/**
 * Emoji in a bullet's text: the engine draws each as an image, which takes the place of one
 * character.
 */
public final class EmojiHelper {
    private EmojiHelper() {
    }

    /**
     * Code points above the basic plane's symbols, and the miscellaneous symbols and dingbats.
     */
    public static boolean isEmoji(int codePoint) {
        return codePoint >= 0x1F000 || (codePoint >= 0x2600 && codePoint <= 0x27BF);
    }

    /**
     * The text with each emoji as one placeholder character, so that its length counts what the
     * engine draws.
     */
    public static String replaceEmojis(String text) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            if (isEmoji(codePoint)) {
                out.append('\uFFFC');
            } else {
                out.appendCodePoint(codePoint);
            }
            i += Character.charCount(codePoint);
        }
        return out.toString();
    }
}
