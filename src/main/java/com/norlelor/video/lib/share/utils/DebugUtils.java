package com.norlelor.video.lib.share.utils;

/** The name FeedItemView calls DebugUtil.isDebugAllowed by. */
public class DebugUtils {
    public static boolean isDebugEnabled(boolean enabled) {
        return DebugUtil.isDebugAllowed(enabled);
    }
}
