/*
 * Loads the playlist that sits under a video tree node and turns it into child VideoTreeNodes.
 * load picks one of three sources. It uses the shared detail data or data source from the
 * LoaderContext when either exists. Otherwise it asks a PlaylistRecommendTask, keyed either on the
 * fetch video or on the pre-expanded video depending on the node's expand type. Every path reports
 * through PlaylistCallback, which hands buildNodes' result to the JobRunnable on success or a
 * JobError on failure.
 */
package com.norlelor.video.app.player.data.job;

import com.norlelor.video.lib.framework.job.JobCallback;
import com.norlelor.video.lib.framework.job.JobError;

import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.player.data.job2.BaseTreeJob;
import com.norlelor.video.app.player.data.job2.JobRunnable;
import com.norlelor.video.app.player.data.loader.LoaderContext;
import com.norlelor.video.app.player.data.task.FetchDetailEpisodeForSingleTask;
import com.norlelor.video.app.player.data.task.PlaylistRecommendTask;
import com.norlelor.video.app.player.data.tree.NodeExpandType;
import com.norlelor.video.app.player.data.tree.node.VideoNodeBase;
import com.norlelor.video.app.player.data.tree.node.VideoTreeNode;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.data.liveinfo.InfoProvider;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.framework.IVideoCreator;

import java.util.ArrayList;
import java.util.List;

public class FetchPlaylistJob extends BaseTreeJob {
    private static final String TAG = "Player/Lib/Data/FetchPlaylistFromTvRecommend";
    /**
     * Video of the node being expanded; it heads the list for PRE_EXPAND nodes and seeds the
     * recommend request for other nodes.
     */
    private final IVideo preExpandVideo;
    /**
     * Provides the detail data and data source that decide which branch load takes.
     */
    private LoaderContext shareDataHolder;
    /**
     * Makes the IVideo for each album returned by the request.
     */
    private final IVideoCreator videoCreator;

    private class PlaylistCallback extends HttpCallBack<List<Album>> {
        private final JobRunnable resultCallback;

        PlaylistCallback(JobRunnable resultCallback) {
            this.resultCallback = resultCallback;
        }

        @Override
        public void onResponse(List<Album> albumList) {
            LogUtils.d(TAG, "onResponse albumList:", Integer.valueOf(ListUtils.getCount(albumList)));
            // A null albumList still reaches buildNodes, which handles it.
            this.resultCallback.onLoaded(FetchPlaylistJob.this.buildNodes(albumList));
        }

        @Override
        public void onFailure(ApiException error) {
            // Lets the base callback handle the failure before it is logged and reported to the
            // runnable.
            super.onFailure(error);
            LogUtils.e(TAG, "onFailure ", error);
            if (error != null) {
                // The error code becomes the JobError code as a string, and "apiName:PlayList"
                // marks which request failed.
                this.resultCallback.onError(new JobError("" + error.getErrorCode(), error.getResponse(), error.getError(), "apiName:PlayList", null));
                return;
            }
            this.resultCallback.onError(null);
        }
    }

    public FetchPlaylistJob(VideoNodeBase node, LoaderContext loaderContext, IVideo fetchVideo, IVideo preExpandVideo, IVideoCreator videoCreator) {
        super(node, fetchVideo);
        this.shareDataHolder = loaderContext;
        this.preExpandVideo = preExpandVideo;
        this.videoCreator = videoCreator;
    }

    /**
     * Result order is the pre-expanded video first, if any, then one node per album in response
     * order. Each video and node is tagged with the parent node's VideoSource. A null albumList
     * gives either an empty list or a single pre-expand node.
     */
    private List<VideoNodeBase> buildNodes(List<Album> albumList) {
        List<VideoNodeBase> recommendNodes = new ArrayList();
        // A pre-expanded node keeps its own video at the head of the list
        if (getNode().getExpandType() == NodeExpandType.PRE_EXPAND) {
            this.preExpandVideo.setVideoSource(getNode().getVideoSource());
            recommendNodes.add(new VideoTreeNode(this.preExpandVideo, getNode().getVideoSource()));
        }
        if (albumList != null) {
            for (Album album : albumList) {
                IVideo video = this.videoCreator.createVideo(album);
                video.setVideoSource(getNode().getVideoSource());
                recommendNodes.add(new VideoTreeNode(video, getNode().getVideoSource()));
            }
        }
        return recommendNodes;
    }

    @Override
    public void load(JobCallback callback, JobRunnable resultCallback) {
        InfoProvider shareDataFetch = this.shareDataHolder.getDataSource();
        LogUtils.d(TAG, "onRun,shareDataFetch=", shareDataFetch);
        // Either piece of shared data is enough to use the detail task; the data source may be
        // null here when only detail data exists.
        if (shareDataFetch != null || this.shareDataHolder.getDetailData() != null) {
            FetchDetailEpisodeForSingleTask task = new FetchDetailEpisodeForSingleTask(this.shareDataHolder.getDetailData(), shareDataFetch);
            task.getSingleEpisodeList(getVideo().getAlbum(), new PlaylistCallback(resultCallback));
        } else if (getNode().getExpandType() == NodeExpandType.PRE_EXPAND) {
            // A PRE_EXPAND node asks for recommendations based on the fetch video, while other
            // nodes use preExpandVideo; both send 1003 and false.
            new PlaylistRecommendTask(getVideo()).fetchPlaylist(1003, false, new PlaylistCallback(resultCallback));
        } else {
            new PlaylistRecommendTask(this.preExpandVideo).fetchPlaylist(1003, false, new PlaylistCallback(resultCallback));
        }
    }
}
