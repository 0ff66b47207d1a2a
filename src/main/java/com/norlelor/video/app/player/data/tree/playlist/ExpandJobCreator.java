/*
 * Chooses the fetch job that expands a tree node, based on the node's VideoSource, for the
 * DynamicVideoTreeLoader built by MultiDimCardAlbumPlaylistManager and SeriesLoopPlaylistManager.
 * Its log tag, root video, video creator and loader context are fixed at construction, and
 * createJob picks one job per call. For EPISODE nodes, the root video decides between plain
 * episode and source-episode fetching, and the node's own video decides whether trailers are
 * fetched. The current video passed to each call is used only for the INTER_RECOMMEND and
 * SIGNLE_RECOMMEND jobs. A null result means no job fits the node.
 */
package com.norlelor.video.app.player.data.tree.playlist;

import com.norlelor.video.app.player.data.job.FetchAIRecommendVideoJob;
import com.norlelor.video.app.player.data.job.FetchEpisodeListV2Job;
import com.norlelor.video.app.player.data.job.FetchEpisodeRelatedJob;
import com.norlelor.video.app.player.data.job.FetchPlaylistJob;
import com.norlelor.video.app.player.data.job.FetchRecommendListJob;
import com.norlelor.video.app.player.data.job.FetchSourceEpisodeListV2Job;
import com.norlelor.video.app.player.data.job.FetchSuperPlaylistJob;
import com.norlelor.video.app.player.data.job.FetchTrailerPlaylistJob;
import com.norlelor.video.app.player.data.job2.BaseTreeJob;
import com.norlelor.video.app.player.data.loader.LoaderContext;
import com.norlelor.video.app.player.data.tree.loader.JobFactory;
import com.norlelor.video.app.player.data.tree.node.VideoNodeBase;
import com.norlelor.video.app.player.data.util.DataUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.data.ContentTypeV2;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.framework.IVideoCreator;

class ExpandJobCreator implements JobFactory {
    private final IVideoCreator creator;
    private final String logTag;
    private final LoaderContext playlistContext;
    private final IVideo video;

    ExpandJobCreator(String logTag, IVideo video, IVideoCreator creator, LoaderContext playlistContext) {
        this.logTag = logTag;
        this.video = video;
        this.creator = creator;
        this.playlistContext = playlistContext;
    }

    @Override
    public BaseTreeJob createJob(VideoNodeBase expandNode, IVideo current) {
        LogUtils.d(this.logTag, "createNodeExpandJob expandNode=", expandNode.dumpNodeAndParent());
        switch (expandNode.getVideoSource()) {
            case EPISODE:
                // A root video that fails isSeriesSourceVideo always fetches the episode list with
                // the context's detail data, whatever the node already holds.
                if (!DataUtils.isSeriesSourceVideo(this.video)) {
                    return new FetchEpisodeListV2Job(expandNode, this.video, true, this.creator, this.playlistContext.getDetailData());
                }
                // In the series-source case, a node without a video gets the source episode list,
                // and a node that already holds a video may instead get trailers.
                if (expandNode.hasVideo()) {
                    IVideo nodeVideo = expandNode.getVideo();
                    // Trailers are fetched when the node's video is a feature film, or its album
                    // is a detail-page source business with positiveId above 0, or the album is a
                    // prevue album; for example, a non-film, non-prevue album with positiveId 0
                    // falls through to null.
                    if (nodeVideo.getContentTypeV2() == ContentTypeV2.FEATURE_FILM || ((DataUtils.isDetailPageSourceBusiness(nodeVideo.getAlbum()) && nodeVideo.getAlbum().positiveId > 0) || DataUtils.isPrevueAlbum(nodeVideo.getAlbum()))) {
                        LogUtils.d(this.logTag, "createNodeExpandJob Trailer");
                        return new FetchTrailerPlaylistJob(expandNode, this.creator);
                    }
                } else {
                    LogUtils.d(this.logTag, "createNodeExpandJob EPISODE");
                    return new FetchSourceEpisodeListV2Job(expandNode, this.video, true, this.creator, this.playlistContext.getDetailData());
                }
                // Node already holds a video without trailer content: nothing to expand
                return null;
            // These sources ignore the node's content and map one-to-one to a job; only
            // INTER_RECOMMEND and SIGNLE_RECOMMEND take the per-call current video instead of the
            // root video.
            case RELATED:
                return new FetchEpisodeRelatedJob(expandNode, this.video, this.creator);
            case SUPER:
                return new FetchSuperPlaylistJob(expandNode, this.video, this.creator);
            case RECOMMEND:
                return new FetchRecommendListJob(this.playlistContext, expandNode, this.video, this.creator);
            case INTER_RECOMMEND:
                LogUtils.d(this.logTag, "createNodeExpandJob in INTER_RECOMMEND");
                return new FetchAIRecommendVideoJob(this.playlistContext, expandNode, current, this.creator);
            case SIGNLE_RECOMMEND:
                return new FetchPlaylistJob(expandNode, this.playlistContext, this.video, current, this.creator);
        }
        // Sources with no case above, such as BODAN, TRAILER or UNKNOWN, end here and get no job.
        LogUtils.w(this.logTag, "createNodeExpandJob failed, node = ", expandNode.dumpNodeAndParent());
        return null;
    }
}
