/*
 * Holds one media item to play, either a video, an audio track or a picture, selected by
 * mediaType. The constructor creates only the sub-object that matches the type and leaves the
 * other two null. clone works from whichever sub-objects are present, and toString works from
 * mediaType. VideoInfo, AudioInfo2 and PictureInfo are inner classes, so they are created through
 * a MediaInfo instance, while PictureItem is static and can be built on its own. clone copies the
 * whole tree, so nested lists and picture items are not shared with the original.
 */
package com.landerel.gala.media;

import java.util.ArrayList;
import java.util.List;

/**
 * Define the data object for the media.
 */

public class MediaInfo implements Cloneable{

    /**
     * Values for mediaType; the constructor and toString switch on them.
     */
    public static final int MEDIA_TYPE_VIDEO = 1;
    public static final int MEDIA_TYPE_AUDIO = 2;
    public static final int MEDIA_TYPE_PICTURE = 3;

    /**
     * One of the MEDIA_TYPE constants, set by the constructor; toString uses it to pick which
     * sub-object to print.
     */
    public int mediaType;

    public String id;

    public VideoInfo videoInfo;

    public AudioInfo2 audioInfo2;

    public PictureInfo pictureInfo;

    /**
     * A type other than the three constants leaves all sub-objects null, and toString then prints
     * only the type.
     */
    public MediaInfo(int type) {
        this.mediaType = type;

        switch (type) {
            case MEDIA_TYPE_AUDIO:
                audioInfo2 = new AudioInfo2();
                break;

            case MEDIA_TYPE_PICTURE:
                pictureInfo = new PictureInfo();
                break;

            case MEDIA_TYPE_VIDEO:
                videoInfo = new VideoInfo();
                break;
        }
    }

    /**
     * Video details. Most string fields start as empty strings, while session, uri and resList
     * start null, and toString prints null for them.
     */
    public class VideoInfo implements Cloneable {

        public String albumId = "";

        public String tvId = "";

        public String episode = "";

        public String collectionId = "";

        public String cid = "";

        public String audiotrack = "";

        public String boss = "";

        public String ctype = "";

        public String name = "";

        public long history = 0;

        public String openForOversea = "";

        public String platform = "";

        public String mbversion = "";

        public String uuid = "";

        public String session;

        public String landerelAuth = "";

        public String version = "";

        public long timestamp = 0;

        /**
         * adSkip, skipHeadAndTail and downloadCache start true and stay true unless a caller sets
         * them.
         */
        public boolean adSkip = true;

        public String source = "";

        public String fc = "";

        public String offlineUrl = "";

        public String offline = "";

        public String weburl = "";

        public String predeploy = "";

        public boolean skipHeadAndTail = true;

        public boolean downloadCache = true;

        public String cacheVideoId = "";

        public String uri;

        /**
         * Nested entries of the same VideoInfo type; clone copies each one, and toString prints
         * them through videoListToString.
         */
        public List<VideoInfo> resList;

        public String res = "";

        public String thumbnailUrl = "";

        //新视像
        public String mvVisionId = "";
        public String mvIsMix = "";

        @Override
        public String toString() {
            // Some labels differ from the field names, such as collection_id for collectionId and
            // v for version, so log output does not match the Java names one to one.
            return "VideoInfo{" +
                    "albumId='" + albumId + '\'' +
                    ", tvId='" + tvId + '\'' +
                    ", episode='" + episode + '\'' +
                    ", collection_id='" + collectionId + '\'' +
                    ", cid='" + cid + '\'' +
                    ", audiotrack='" + audiotrack + '\'' +
                    ", boss='" + boss + '\'' +
                    ", ctype='" + ctype + '\'' +
                    ", name='" + name + '\'' +
                    ", history=" + history +
                    ", open_for_oversea=" + openForOversea +
                    ", platform='" + platform + '\'' +
                    ", mbversion='" + mbversion + '\'' +
                    ", uuid='" + uuid + '\'' +
                    ", session='" + session + '\'' +
                    ", landerelAuth='" + landerelAuth + '\'' +
                    ", v='" + version + '\'' +
                    ", timestamp=" + timestamp +
                    ", ad_skip=" + adSkip +
                    ", source='" + source + '\'' +
                    ", fc='" + fc + '\'' +
                    ", offline_url='" + offlineUrl + '\'' +
                    ", offline='" + offline + '\'' +
                    ", weburl='" + weburl + '\'' +
                    ", predeploy='" + predeploy + '\'' +
                    ", skipHeadAndTail=" + skipHeadAndTail +
                    ", download_cache=" + downloadCache +
                    ", cache_video_id='" + cacheVideoId + '\'' +
                    ", uri='" + uri + '\'' +
                    ", resList=" + videoListToString(resList) +
                    ", res='" + res + '\'' +
                    ", thumbnailUrl='" + thumbnailUrl + '\'' +
                    ", mv_vision_id='" + mvVisionId + '\'' +
                    ", mv_is_mix='" + mvIsMix + '\'' +
                    '}';
        }

        /**
         * Makes a shallow copy first, which is enough for the string, long and boolean fields
         * because strings are immutable. It then builds a new resList whose entries are cloned
         * recursively, so edits to the copy's list do not reach the original. Returns null if
         * Object.clone throws, which it does only for classes that do not implement Cloneable.
         */
        @Override
        public VideoInfo clone() {
            VideoInfo cloned = null;
            try {
                cloned = (VideoInfo) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                return null;
            }

            if (resList != null) {
                cloned.resList = new ArrayList<>();
                for (VideoInfo item : resList) {
                    cloned.resList.add(item.clone());
                }
            }

            return cloned;
        }
    }

    /**
     * Audio details; every field is a string or an int, so the shallow copy made by clone already
     * separates the copy from the original.
     */
    public class AudioInfo2 implements Cloneable {

        public String songId;

        public String uri = "";

        public String name = "";

        public String artist = "";

        public String album = "";

        public String albumUri = "";

        public int type = 0;

        public String source = "";

        @Override
        public String toString() {
            return "AudioInfo{" +
                    "songId='" + songId + '\'' +
                    ", uri='" + uri + '\'' +
                    ", name='" + name + '\'' +
                    ", artist='" + artist + '\'' +
                    ", album='" + album + '\'' +
                    ", albumUri='" + albumUri + '\'' +
                    ", type=" + type +
                    ", source='" + source + '\'' +
                    '}';
        }

        /**
         * On failure this returns cloned while it is still null instead of returning early, so the
         * result is the same null as in VideoInfo.clone.
         */
        @Override
        public AudioInfo2 clone() {
            AudioInfo2 cloned = null;
            try {
                cloned = (AudioInfo2) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return cloned;
        }
    }

    /**
     * Joins the toString of each non-null item inside brackets with no separator. A null or empty
     * list gives "[]", and two items give "[VideoInfo{...}VideoInfo{...}]".
     */
    private String videoListToString(List<VideoInfo> list) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        if (list != null && list.size() > 0) {
            for (VideoInfo item : list) {
                if (item == null) {
                    continue;
                }
                sb.append(item.toString());
            }
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Static, so MediaInfoConverter can build items without a MediaInfo; clone is protected, which
     * is still reachable from PictureInfo.clone inside the same outer class.
     */
    public static class PictureItem implements Cloneable  {

        public String url = "";

        public String thumbUrl;

        public String originUrl;

        public int type = 0;

        @Override
        public String toString() {
            return "PictureInfoItem{" +
                    "url='" + url + '\'' +
                    ", thumburl='" + thumbUrl + '\'' +
                    ", originurl='" + originUrl + '\'' +
                    ", type=" + type +
                    '}';
        }

        @Override
        protected PictureItem clone() {
            PictureItem cloned = null;
            try {
                cloned = (PictureItem) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return cloned;
        }
    }

    /**
     * Picture details: the current picture, a direction string, and the pictures listed before and
     * after it.
     */
    public class PictureInfo implements Cloneable  {

        public PictureItem picture;

        public String direction;

        public List<PictureItem> before;

        public List<PictureItem> after;

        /**
         * Copies the main picture and rebuilds before and after with cloned items, so the copy
         * shares no PictureItem with the original; lists that are null stay null.
         */
        @Override
        public PictureInfo clone() {
            PictureInfo cloned = null;
            try {
                cloned = (PictureInfo) super.clone();
                cloned.picture = this.picture.clone();
                if (this.before != null) {
                    cloned.before = new ArrayList<>();
                    for (PictureItem item : this.before) {
                        cloned.before.add(item.clone());
                    }
                }
                if (this.after != null) {
                    cloned.after = new ArrayList<>();
                    for (PictureItem item : this.after) {
                        cloned.after.add(item.clone());
                    }
                }
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return cloned;
        }

        @Override
        public String toString() {
            return "PictureInfo{" +
                    "picture=" + picture +
                    ", direction='" + direction + '\'' +
                    ", before=" + itemsToString(before) +
                    ", after=" + itemsToString(after) +
                    '}';
        }
    }

    /**
     * Uses the same joining rule as videoListToString for picture items: nulls are skipped, there
     * is no separator, and a null or empty list gives "[]".
     */
    private String itemsToString(List<PictureItem> items) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        if (items != null && items.size() > 0) {
            for (PictureItem item : items) {
                if (item == null) {
                    continue;
                }
                sb.append(item.toString());
            }
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Makes a shallow copy of mediaType and id, then replaces each non-null sub-object with its
     * own clone, so the copy can be edited freely.
     */
    @Override
    public MediaInfo clone() {
        MediaInfo cloned = null;
        try {
            cloned = (MediaInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }

        if (videoInfo != null) {
            cloned.videoInfo = videoInfo.clone();
        }
        if (audioInfo2 != null) {
            cloned.audioInfo2 = audioInfo2.clone();
        }
        if (pictureInfo != null) {
            cloned.pictureInfo = pictureInfo.clone();
        }

        return cloned;
    }

    /**
     * Prints the type followed by the matching sub-object with no separator, for example
     * "[MediaInfo, mediaType:2AudioInfo{...}]". For a known type, the matching sub-object must be
     * non-null.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[MediaInfo, mediaType:" + mediaType);
        switch (mediaType) {
            case MEDIA_TYPE_VIDEO:
                sb.append(videoInfo.toString());
                break;

            case MEDIA_TYPE_AUDIO:
                sb.append(audioInfo2.toString());
                break;

            case MEDIA_TYPE_PICTURE:
                sb.append(pictureInfo.toString());
                break;
        }
        sb.append("]");
        return sb.toString();
    }
}
