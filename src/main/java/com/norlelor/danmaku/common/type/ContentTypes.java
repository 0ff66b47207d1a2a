package com.norlelor.danmaku.common.type;

/**
 * Server content types of a comment (0 plain, 10 reply, 11 boxed) and the danmaku type each is
 * shown as.
 */
public final class ContentTypes {
    public static final int PLAIN = 0;
    public static final int REPLY = 10;
    public static final int BOXED = 11;

    /** Danmaku type of a comment that scrolls from right to left. */
    public static final int TYPE_SCROLL_RL = 1;

    private ContentTypes() {
    }

    public static boolean isSupported(int contentType) {
        return contentType == PLAIN || contentType == REPLY || contentType == BOXED;
    }

    /**
     * A comment bound to another one (shown with its sender's name); the parsers keep only the
     * supported types, so every other type is taken as bound.
     */
    public static boolean isBindType(int contentType) {
        return !isSupported(contentType);
    }

    public static int toDanmakuType(int contentType) {
        return TYPE_SCROLL_RL;
    }
}
