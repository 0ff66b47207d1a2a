/*
 * Describes the recommendation list carried inside AIRecommendDataEntry: an attributes string, a
 * RecDataV2 holding a pingback string, and the RecomVideo entries. Each RecomVideo carries EPG
 * data for the video and for its background video, a rank, source, reason and video id, and an
 * Extension. The Extension adds a source, a background video string, an area and a list of Tag
 * objects, and each Tag marks its kind with tag_type.
 */
package com.norlelor.video.app.player.recommend.data;

import com.norlelor.tvapi.tv3.result.model.EPGData;

import java.io.Serializable;
import java.util.List;

public class AIRecommendVideoListResult implements Serializable {
    public String attributes;
    public RecDataV2 recDataV2;
    public List<RecomVideo> recVideos;

    public static class Extension implements Serializable {
        public String source = "";
        public String backgroundVideo = "";
        public String r_area = "";
        public List<Tag> tags;

        @Override
        public String toString() {
            // tags goes through List.toString, so each Tag is printed with its own toString.
            return "Extension{source=" + this.source + ", backgroundVideo=" + this.backgroundVideo + ", r_area=" + this.r_area + ", tags='" + this.tags + "}";
        }
    }

    public static class RecDataV2 implements Serializable {
        public String pingback;
    }

    public static class RecomVideo implements Serializable {
        public EPGData backgroundEpg;
        public long backgroundVideo;
        public EPGData epg;
        public Extension extension;
        public int rank;
        public String source = "";
        public String reason = "";
        public long videoId = 0;
    }

    public static class Tag implements Serializable {
        /**
         * Values compared against tag_type; these two constants are the only ones defined here.
         */
        public static final int TAG_TYPE_STAR = 2;
        public static final int TAG_TYPE_WIND_CLOUD = 1;
        public String actor_avatar = "";
        public int tag_type;
        public String tag_id = "";
        public String tag_name = "";
        public String actor_id = "";

        @Override
        public String toString() {
            return "Tags{actorAvatar=" + this.actor_avatar + ", tag_type=" + this.tag_type + ", tag_id=" + this.tag_id + ", tag_name='" + this.tag_name + '}';
        }
    }
}
