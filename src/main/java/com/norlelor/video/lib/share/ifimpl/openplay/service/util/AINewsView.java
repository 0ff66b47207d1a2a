package com.norlelor.video.lib.share.ifimpl.openplay.service.util;

import java.util.Map;

/**
 * Copies a media's user tags (Media.getUserTags(), a map changed in place) between the open-API's
 * media copies.
 */
public class AINewsView {
    /** Puts the tags of source into target, whose own tags stay unless source replaces them. */
    public static void copyUserTagsTo(Map<String, String> target, Map<String, String> source) {
        if (target != null && source != null) {
            target.putAll(source);
        }
    }

    /** The same copy, named from the side of the copy that receives the tags. */
    public static void copyUserTagsFrom(Map<String, String> target, Map<String, String> source) {
        copyUserTagsTo(target, source);
    }
}
