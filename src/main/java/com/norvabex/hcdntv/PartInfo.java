/*
 * Describes one part of a program (its id, url, checksum, bitrate, size, timing and order) with a
 * list of video entries, each carrying a tag and a list of fragment entries.
 */
package com.norvabex.hcdntv;

import java.util.ArrayList;
import java.util.List;

public class PartInfo {
    public String partId;
    public List<VsEntity> videos = new ArrayList<>();
    public String url;
    public String md5;
    public int bitrate;
    public long size;
    public int duration;
    public int startTime;
    public int order;
    public int fragmentCount;

    public static class VsEntity {
        public String vid;
        public int bid;
        public int duration;
        public String mu;

        public TagEntity tag = new TagEntity();

        /**
         * TagEntity is an inner, non-static class, so each instance is tied to the VsEntity that
         * creates it.
         */
        public class TagEntity {
            public String at;
            public String vt;
        }

        public List<FsEntity> fs = new ArrayList<>();

        public static class FsEntity {
            public int b;
            public int d;
            public String l;
            public int s;
        }
    }
}
