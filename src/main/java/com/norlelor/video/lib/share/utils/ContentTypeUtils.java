package com.norlelor.video.lib.share.utils;

import com.norlelor.video.lib.share.data.ContentTypeV2;

/**
 * The content type of an album as the player and detail pages ask for it: ContentTypeV2Utils
 * works it out from the album's contentTypeV2, or its contentType and channel.
 */
public class ContentTypeUtils {

    public static ContentTypeV2 getContentTypeV2(int contentTypeV2, int contentType, int channelId) {
        return ContentTypeV2Utils.getContentTypeV22(contentTypeV2, contentType, channelId);
    }

    public static ContentTypeV2 resolveContentTypeV2(int contentTypeV2, int contentType, int channelId) {
        return getContentTypeV2(contentTypeV2, contentType, channelId);
    }
}
