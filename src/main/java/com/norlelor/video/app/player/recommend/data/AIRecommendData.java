/*
 * Holds recommendation results in a form the player can use: a request id, source, episode,
 * attribute and video-id strings, and a list of RecommendVideo entries. Each RecommendVideo keeps
 * a rank, source, reason, video id and background video id, along with optional trailer and
 * feature videos and the server's Extension.
 */
package com.norlelor.video.app.player.recommend.data;

import com.norlelor.video.lib.share.sdk.player.data.IVideo;

import java.io.Serializable;
import java.util.List;

public class AIRecommendData {
    public String requestId;
    public List<RecommendVideo> recommendVideos = null;
    public String sourceName = null;
    public String sourceType = null;
    public String episodeId;
    public String attributes;
    public String videoIds;

    public static class RecommendVideo implements Serializable {
        public AIRecommendVideoListResult.Extension extension;
        public IVideo mTrailerVideo;
        public IVideo mFeatureVideo = null;
        public int mRank = 0;
        public String mSource = "";
        public String mReason = "";
        public long mVideoId = 0;
        public long mBackgroundVideo = 0;

        @Override
        public String toString() {
            // The string leaves out mFeatureVideo, and the Extension is printed through its own
            // toString.
            return "RecommendVideo{, mTrailerVideo=" + this.mTrailerVideo + ", mRank=" + this.mRank + ", mVideoId=" + this.mVideoId + ", mSource='" + this.mSource + "', mReason='" + this.mReason + "', mBackgroundVideo=" + this.mBackgroundVideo + ", extension=" + this.extension + '}';
        }
    }
}
