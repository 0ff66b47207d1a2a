/*
 * Translates content metadata into ContentTypeV2 constants. A positive V2 value is resolved
 * directly by ContentTypeV2.getContentTypeByValue. Otherwise the older pair of content type and
 * channel id goes through hard-coded tables: content types 2 through 9 branch on the channel,
 * while 1 and 10 through 28 each map to one constant. getContentTypeV22 logs its three inputs and
 * picks between the two routes.
 */
package com.norlelor.video.lib.share.utils;

import static com.norlelor.video.lib.share.data.ContentTypeV2.*;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.data.ContentTypeV2;

public class ContentTypeV2Utils {
    /**
     * A value of zero or below never reaches the enum lookup and always yields FEATURE_FILM.
     */
    public static ContentTypeV2 getContentTypeFromValue(int contentTypeV2) {
        if (contentTypeV2 <= 0) {
            return FEATURE_FILM;
        }
        return ContentTypeV2.getContentTypeByValue(contentTypeV2);
    }

    /**
     * Channel ids not named in a branch fall to that branch's last return; for example contentType
     * 9 with channel 7 gives SHOT, and with channel 5 gives OTHER.
     */
    public static ContentTypeV2 getContentTypeByTypeAndChannel(int contentType, int channelId) {
        if (contentType == 1) {
            return FEATURE_FILM;
        }
        if (contentType == 2) {
            // For content type 2, the listed channels skip the whole block and reach the PREVUE
            // return at the end of the method. Channel 5 gives SINGLE_SCENE, 13 gives TITBIT, 17
            // gives CLIP, and any other channel, say 7, gives SPECIAL.
            if (!(channelId == 1 || channelId == 2 || channelId == 3 || channelId == 4 || channelId == 6 || channelId == 10 || channelId == 11 || channelId == 14 || channelId == 15)) {
                if (channelId == 5) {
                    return SINGLE_SCENE;
                }
                if (channelId == 13) {
                    return TITBIT;
                }
                if (channelId == 17) {
                    return CLIP;
                }
                return SPECIAL;
            }
        } else if (contentType == 3) {
            // This set is the one used for type 2 without channel 15, which here is its own case
            // returning CLIP.
            if (channelId == 1 || channelId == 2 || channelId == 3 || channelId == 4 || channelId == 6 || channelId == 10 || channelId == 11 || channelId == 14) {
                return TRAILER;
            }
            if (channelId == 5) {
                return MUSIC_CONCERT;
            }
            if (channelId == 13) {
                return PROPAGANDA;
            }
            if (channelId == 15) {
                return CLIP;
            }
            return PREVUE;
        } else if (contentType == 4) {
            // The test is inverted: the listed channels end at TITBIT at the bottom of this
            // branch, while channel 5 gives NEWS, 15 gives OTHER and any other channel, say 7,
            // gives TRAILER.
            if (!(channelId == 1 || channelId == 2 || channelId == 3 || channelId == 4 || channelId == 6 || channelId == 10 || channelId == 11 || channelId == 14)) {
                if (channelId == 5) {
                    return NEWS;
                }
                if (channelId == 15) {
                    return OTHER;
                }
                return TRAILER;
            }
            return TITBIT;
        } else if (contentType == 5) {
            if (channelId == 4) {
                return OTHER;
            }
            if (channelId == 5) {
                return INTERVIEW;
            }
            // Channels 1, 2, 3, 11, 13 and any unlisted id fall through to TITBIT.
            if (channelId == 6 || channelId == 10 || channelId == 14) {
                return CLIP;
            }
            return TITBIT;
        } else if (contentType == 6) {
            if (channelId == 5) {
                return MUSIC_RECORD;
            }
            if (channelId == 10) {
                return OTHER;
            }
            return PROPAGANDA;
        } else if (contentType == 7) {
            if (channelId == 5) {
                return MUSIC_CIRCUM;
            }
            return CLIP;
        } else if (contentType == 8) {
            if (channelId == 5) {
                return MUSIC_PROGRAM;
            }
            return SCENE;
        } else if (contentType == 9) {
            if (channelId == 5) {
                return OTHER;
            }
            return SHOT;
        } else if (contentType == 10) {
            return FOCUS;
        } else {
            // From 11 up, the result ignores channelId; any content type outside 1 to 28,
            // including 0 and negatives, ends at OTHER.
            if (contentType == 11) {
                return MV;
            }
            if (contentType == 12) {
                return SUBJECT;
            }
            if (contentType == 13) {
                return FULL_SHOW;
            }
            if (contentType == 14) {
                return SINGLE_MV;
            }
            if (contentType == 15) {
                return SINGLE_SCENE;
            }
            if (contentType == 16) {
                return MUSIC_CONCERT;
            }
            if (contentType == 17) {
                return NEWS;
            }
            if (contentType == 18) {
                return INTERVIEW;
            }
            if (contentType == 19) {
                return MUSIC_RECORD;
            }
            if (contentType == 20) {
                return MUSIC_CIRCUM;
            }
            if (contentType == 21) {
                return MUSIC_PROGRAM;
            }
            if (contentType == 22) {
                return FEATURE_CLIP;
            }
            if (contentType == 23) {
                return SHORT_VIDEO;
            }
            if (contentType == 24) {
                return SELECTED_VIDEO;
            }
            if (contentType == 25) {
                return OTHER;
            }
            if (contentType == 26) {
                return VIDEO_COVER;
            }
            if (contentType == 27) {
                return CONTENT_TYPE_BRANCH_VIDEO;
            }
            if (contentType == 28) {
                return CONTENT_TYPE_CUSTOMIZE;
            }
            return OTHER;
        }
        // Reached only from content type 2 with one of its listed channels, since every other
        // branch returns on its own.
        return PREVUE;
    }

    public static ContentTypeV2 getContentTypeV22(int contentTypeV2, int contentType, int channelId) {
        LogUtils.d("ContentTypeV2Utils", "getContentTypeV2() contentTypeV2:", Integer.valueOf(contentTypeV2), "; contentType:", Integer.valueOf(contentType), "; channelId:", Integer.valueOf(channelId));
        // Only positive V2 values go to the lookup, so getContentTypeFromValue's guard for zero
        // and below is not hit from here. Otherwise contentType and channelId decide; for example
        // (0, 4, 5) gives NEWS.
        if (contentTypeV2 > 0) {
            return getContentTypeFromValue(contentTypeV2);
        }
        return getContentTypeByTypeAndChannel(contentType, channelId);
    }
}
