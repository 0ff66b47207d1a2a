package com.norlelor.video.lib.share.ifimpl.openplay.service.util;

import java.util.Map;

/**
 * Text of a media's user tags for the logs.
 */
public class AINewsPresenterImpl {
    /** "{key=value, ...}", or "null" when there are none to show. */
    public static String formatUserTags(Map<String, String> userTags) {
        return String.valueOf(userTags);
    }
}
