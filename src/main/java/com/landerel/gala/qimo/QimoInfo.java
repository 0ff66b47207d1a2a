package com.landerel.gala.qimo;

import java.util.List;

/**
 * The media a phone sends over the qimo protocol, as MediaInfoConverter reads it.
 */
public class QimoInfo {

    public static class Picture {
        public String url;
        public String originUrl;
        public String thumbUrl;
    }

    public static class Pictures {
        public List<Picture> before;
        public List<Picture> after;
    }

    public static class VideoItem {
        public String albumId;
        public String tvId;
        public String name;
        public String boss;
        public String ctype;
        public String history;
        public String cid;
        public String collectionId;
        public String source;
        public String res;
        public String weburl;
        public String uri;
    }

    public static class MediaData extends VideoItem {
        public Picture picture;
        public Pictures pictures;
        public String direction;
        public String uuid;
        public String session;
        public String platform;
        public String mbversion;
        public String skipHeadAndTail;
        public String landerelAuth;
        public String audiotrack;
        public String adSkip;
        public String cacheVideoId;
        public String downloadCache;
        public String version;
        public String fc;
        public String offline;
        public String offlineUrl;
        public String episode;
        public String openForOversea;
        public String predeploy;
        public String timestamp;
        public String mvVisionId;
        public String mvIsMix;
        public String thumbnailUrl;
    }
}
