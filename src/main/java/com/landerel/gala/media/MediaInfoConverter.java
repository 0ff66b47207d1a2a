/*
 * Turns received media records into MediaInfo objects: single records into picture, video or
 * net-video items, and lists of video items into lists of video MediaInfo. Each builder creates a
 * MediaInfo of the right type and gives it an id made from a prefix and the current time in
 * milliseconds. It then copies fields across, using parseLongOrZero to turn numeric strings into
 * longs and resolveDeviceType to normalise the platform. The public static strings hold defaults
 * that other classes read; RemoteEventReporter takes its channel, source mode and source version
 * from them.
 */
package com.landerel.gala.media;

import android.text.TextUtils;

import com.landerel.gala.qimo.QimoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * This class provides helpful methods for converting the Qimo data object to the Media data object.
 */

public class MediaInfoConverter {

    /**
     * These are mutable shared defaults. RemoteEventReporter reads qualityDefault as each event's
     * source version and the two empty defaults as its source mode and channel, so changing them
     * changes every later event.
     */
    public static String mediaTypeDefault = "1";
    public static String qualityDefault = "1";
    public static String sourceDefault = "1";
    public static String emptyDefaultA = "";
    public static String emptyDefaultB = "";
    public static String featureBitmap;
    public static String appVersion;
    public static String hardVersion;
    public static String deviceId;
    public static String deviceName;
    /**
     * Platform names that resolveDeviceType can return; gphone is its fallback.
     */
    private static String deviceGphone = "gphone";
    private static String deviceIphone = "iphone";
    private static String deviceIpad = "ipad";

    /**
     * Returns 0 for null, empty or unparseable input, printing the stack trace in the last case.
     * "42" gives 42, "4x" gives 0 and "-5" gives -5, so callers that need a non-negative value
     * clamp it themselves.
     */
    private static long parseLongOrZero(String value){
        long v;
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            v = Long.parseLong(value);
        } catch (Exception e) {
            e.printStackTrace();
            v = 0;
        }
        return v;
    }

    /**
     * Builds a picture MediaInfo; mediaInfo and mediaInfo.picture must be non-null. The main
     * item's type is not copied and stays 0.
     */
    public static MediaInfo buildPictureInfo(com.landerel.gala.qimo.QimoInfo.MediaData mediaInfo) {
        MediaInfo ret = new MediaInfo(MediaInfo.MEDIA_TYPE_PICTURE);
        ret.id = "gala" + String.valueOf(System.currentTimeMillis());
        ret.pictureInfo.picture = new MediaInfo.PictureItem();
        ret.pictureInfo.picture.url = mediaInfo.picture.url;
        ret.pictureInfo.picture.originUrl = mediaInfo.picture.originUrl;
        ret.pictureInfo.picture.thumbUrl = mediaInfo.picture.thumbUrl;
        ret.pictureInfo.direction = mediaInfo.direction;
        // before and after are filled only when both pictures and that list are present; otherwise
        // they stay null rather than empty.
        if (mediaInfo.pictures != null && mediaInfo.pictures.before != null) {
            ret.pictureInfo.before = new ArrayList<MediaInfo.PictureItem>();
            for (com.landerel.gala.qimo.QimoInfo.Picture item : mediaInfo.pictures.before) {
                ret.pictureInfo.before.add(convertPictureItem(item));
            }
        }

        if (mediaInfo.pictures != null && mediaInfo.pictures.after != null) {
            ret.pictureInfo.after = new ArrayList<MediaInfo.PictureItem>();
            for (QimoInfo.Picture item : mediaInfo.pictures.after) {
                ret.pictureInfo.after.add(convertPictureItem(item));
            }
        }
        return ret;
    }



    /**
     * Builds a full video MediaInfo from one record, copying string fields by reference and
     * converting history, timestamp and the three flags.
     */
    public static MediaInfo buildVideoInfo(com.landerel.gala.qimo.QimoInfo.MediaData mediaInfo) {
        MediaInfo ret = new MediaInfo(MediaInfo.MEDIA_TYPE_VIDEO);
        ret.id = "gala" + String.valueOf(System.currentTimeMillis());
        ret.videoInfo.albumId = mediaInfo.albumId;
        ret.videoInfo.tvId = mediaInfo.tvId;
        ret.videoInfo.name = mediaInfo.name;
        ret.videoInfo.uuid = mediaInfo.uuid;
        ret.videoInfo.session = mediaInfo.session;
        ret.videoInfo.platform = resolveDeviceType(mediaInfo.platform);
        ret.videoInfo.mbversion = mediaInfo.mbversion;
        ret.videoInfo.boss = mediaInfo.boss;
        ret.videoInfo.ctype = mediaInfo.ctype;

        // Negative history is clamped to 0, so "-30" ends as 0 and "120" as 120; timestamp is
        // parsed without clamping.
        long history = parseLongOrZero(mediaInfo.history);
        ret.videoInfo.history = history > 0 ? history : 0;
        // Each flag is true only for the exact string "1". Null, "0" or "true" all give false,
        // which overrides the true defaults in VideoInfo.
        ret.videoInfo.skipHeadAndTail = TextUtils.equals(mediaInfo.skipHeadAndTail, "1");

        ret.videoInfo.cid = mediaInfo.cid;
        ret.videoInfo.collectionId = mediaInfo.collectionId;
        ret.videoInfo.source = mediaInfo.source;
        ret.videoInfo.res = mediaInfo.res;
        ret.videoInfo.landerelAuth = mediaInfo.landerelAuth;
        ret.videoInfo.audiotrack = mediaInfo.audiotrack;
        ret.videoInfo.adSkip = TextUtils.equals(mediaInfo.adSkip, "1");
        ret.videoInfo.cacheVideoId = mediaInfo.cacheVideoId;
        ret.videoInfo.downloadCache = TextUtils.equals(mediaInfo.downloadCache, "1");
        ret.videoInfo.weburl = mediaInfo.weburl;
        ret.videoInfo.version = mediaInfo.version;
        ret.videoInfo.fc = mediaInfo.fc;
        ret.videoInfo.offline = mediaInfo.offline;
        ret.videoInfo.offlineUrl= mediaInfo.offlineUrl;

        ret.videoInfo.episode = mediaInfo.episode;
        ret.videoInfo.openForOversea = mediaInfo.openForOversea;
        ret.videoInfo.predeploy = mediaInfo.predeploy;
        ret.videoInfo.timestamp = parseLongOrZero(mediaInfo.timestamp);

        ret.videoInfo.mvVisionId = mediaInfo.mvVisionId;
        ret.videoInfo.mvIsMix = mediaInfo.mvIsMix;
        return ret;
    }

    /**
     * Builds one video MediaInfo per list item with a smaller field set, and history is clamped at
     * 0 as in buildVideoInfo; recommends must be non-null. Every id comes from the current
     * millisecond, so items converted in one call can share an id.
     */
    public static List<MediaInfo> convertVideoList(List<QimoInfo.VideoItem> recommends) {
        List<MediaInfo> mediainfoList = new ArrayList<MediaInfo>();
        for (int i = 0; i < recommends.size(); i++) {
            QimoInfo.VideoItem qimoVideoInfo = recommends.get(i);
            MediaInfo mediaInfo = new MediaInfo(MediaInfo.MEDIA_TYPE_VIDEO);
            mediaInfo.id = "gala" + String.valueOf(System.currentTimeMillis());
            mediaInfo.videoInfo.albumId = qimoVideoInfo.albumId;
            mediaInfo.videoInfo.tvId = qimoVideoInfo.tvId;
            mediaInfo.videoInfo.name = qimoVideoInfo.name;
            mediaInfo.videoInfo.boss = qimoVideoInfo.boss;
            mediaInfo.videoInfo.ctype = qimoVideoInfo.ctype;
            long history = parseLongOrZero(qimoVideoInfo.history);
            mediaInfo.videoInfo.history = history > 0 ? history : 0;
            mediaInfo.videoInfo.cid = qimoVideoInfo.cid;
            mediaInfo.videoInfo.collectionId = qimoVideoInfo.collectionId;
            mediaInfo.videoInfo.source = qimoVideoInfo.source;
            mediaInfo.videoInfo.res = qimoVideoInfo.res;
            mediaInfo.videoInfo.weburl = qimoVideoInfo.weburl;
            mediainfoList.add(mediaInfo);
        }
        return mediainfoList;
    }

    /**
     * Builds a video MediaInfo for a network source, marked by the "net" id prefix and carrying a
     * uri and a thumbnail. A null name becomes "". History is parsed without clamping, so a
     * negative value passes through.
     */
    public static MediaInfo buildNetVideoInfo(com.landerel.gala.qimo.QimoInfo.MediaData mediaInfo) {
        MediaInfo ret = new MediaInfo(MediaInfo.MEDIA_TYPE_VIDEO);
        ret.id = "net" + String.valueOf(System.currentTimeMillis());
        ret.videoInfo.name = mediaInfo.name != null ? mediaInfo.name : "";
        ret.videoInfo.uri = mediaInfo.uri;
        ret.videoInfo.source = mediaInfo.source;
        ret.videoInfo.tvId = mediaInfo.tvId;
        ret.videoInfo.uuid = mediaInfo.uuid;
        ret.videoInfo.res = mediaInfo.res;
        ret.videoInfo.history = parseLongOrZero(mediaInfo.history);
        ret.videoInfo.platform = resolveDeviceType(mediaInfo.platform);
        ret.videoInfo.session = mediaInfo.session;
        ret.videoInfo.thumbnailUrl = mediaInfo.thumbnailUrl;
        return ret;
    }

    /**
     * Network counterpart of convertVideoList: copies uri and the basic identity fields and leaves
     * source, res and weburl at their defaults. History is not clamped, and recommends must be
     * non-null.
     */
    public static List<MediaInfo> convertNetVideoList(List<QimoInfo.VideoItem> recommends) {
        List<MediaInfo> mediainfoList = new ArrayList<MediaInfo>();
        for (int i = 0; i < recommends.size(); i++) {
            QimoInfo.VideoItem qimoVideoInfo = recommends.get(i);
            MediaInfo mediaInfo = new MediaInfo(MediaInfo.MEDIA_TYPE_VIDEO);
            mediaInfo.id = "net" + String.valueOf(System.currentTimeMillis());
            mediaInfo.videoInfo.uri = qimoVideoInfo.uri;
            mediaInfo.videoInfo.albumId = qimoVideoInfo.albumId;
            mediaInfo.videoInfo.tvId = qimoVideoInfo.tvId;
            mediaInfo.videoInfo.name = qimoVideoInfo.name;
            mediaInfo.videoInfo.boss = qimoVideoInfo.boss;
            mediaInfo.videoInfo.ctype = qimoVideoInfo.ctype;
            mediaInfo.videoInfo.history = parseLongOrZero(qimoVideoInfo.history);
            mediaInfo.videoInfo.cid = qimoVideoInfo.cid;
            mediainfoList.add(mediaInfo);
        }
        return mediainfoList;
    }

    /**
     * Copies url, originUrl and thumbUrl; type keeps its default 0.
     */
    private static MediaInfo.PictureItem convertPictureItem(QimoInfo.Picture item) {
        MediaInfo.PictureItem result = new MediaInfo.PictureItem();
        result.url = item.url;
        result.originUrl = item.originUrl;
        result.thumbUrl = item.thumbUrl;
        return result;
    }

    /**
     * Maps a platform string to gphone, iphone or ipad. A name matching one of the three, ignoring
     * case, is returned as given, so "IPhone" stays "IPhone". Otherwise, a string of at least five
     * characters is split into its first two and next two characters. "xx02..." gives gphone,
     * "0203..." gives iphone and "0303..." gives ipad. Anything else gives gphone, including null,
     * empty, four-character strings and other codes.
     */
    private static String resolveDeviceType(String type) {
        if (deviceGphone.equalsIgnoreCase(type)
                || deviceIphone.equalsIgnoreCase(type)
                || deviceIpad.equalsIgnoreCase(type)) {
            return type;
        }
        if (!TextUtils.isEmpty(type) && type.length() > 4) {
            String head = type.substring(0, 2);
            String time = type.substring(2, 4);
            if ("02".equals(time)) {
                return deviceGphone;
            }
            if ("03".equals(time)) {
                if ("02".equals(head)) {
                    return deviceIphone;
                } else if ("03".equals(head)) {
                    return deviceIpad;
                }
            }
        }
        return deviceGphone;
    }
}
