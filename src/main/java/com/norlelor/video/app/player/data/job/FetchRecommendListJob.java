/*
 * Loads the recommendation list for a video and turns it into tree nodes that reset the playlist.
 * load uses the shared data source from the LoaderContext when there is one and a
 * PlaylistRecommendTask otherwise. RecommendCallback filters and caps the response only when no
 * shared data was used. If the first entry is of album type, fetchAlbumInfoSync loads more info
 * for it before any nodes are built. Nodes are always built by buildRecommendNodes and passed to
 * the JobRunnable, and an empty result is reported as a null node list rather than an error.
 */
package com.norlelor.video.app.player.data.job;

import android.text.TextUtils;

import com.norlelor.video.lib.share.sdk.player.util.ValueCallback;
import com.norlelor.video.lib.framework.job.JobCallback;
import com.norlelor.video.lib.framework.job.JobError;

import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.type.AlbumType;
import com.norlelor.video.app.player.data.job2.BaseTreeJob;
import com.norlelor.video.app.player.data.job2.JobRunnable;
import com.norlelor.video.app.player.data.loader.LoaderContext;
import com.norlelor.video.app.player.data.provider.video.VideoUtils;
import com.norlelor.video.app.player.data.task.FetchAlbumInfoTask;
import com.norlelor.video.app.player.data.task.FetchDetailRecommendTask;
import com.norlelor.video.app.player.data.task.PlaylistRecommendTask;
import com.norlelor.video.app.player.data.tree.node.VideoNodeBase;
import com.norlelor.video.app.player.data.tree.node.VideoTreeNode;
import com.norlelor.video.app.player.utils.PlayerUtils2;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.data.liveinfo.InfoProvider;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.framework.IVideoCreator;

import java.util.ArrayList;
import java.util.List;

public class FetchRecommendListJob extends BaseTreeJob {
    private static final String TAG = "Player/Lib/Data/FetchRecommendListJob";
    /**
     * Its data source decides which request load makes and whether RecommendCallback filters the
     * response.
     */
    private LoaderContext shareDataHolder;
    private IVideoCreator videoCreator;

    private class RecommendCallback extends HttpCallBack<List<Album>> {
        private final JobRunnable resultCallback;
        /**
         * Null when the request came from PlaylistRecommendTask; that is the case in which the
         * response is filtered and capped.
         */
        private final InfoProvider shareData;

        RecommendCallback(JobRunnable resultCallback, InfoProvider shareData) {
            this.resultCallback = resultCallback;
            this.shareData = shareData;
        }

        @Override
        public void onResponse(final List<Album> albumList) {
            LogUtils.d(TAG, "onResponse() albumList:", Integer.valueOf(ListUtils.getCount(albumList)));
            // A null or empty response is treated as a load with no nodes, not as an error.
            if (ListUtils.isEmpty(albumList)) {
                this.resultCallback.onLoaded(null);
                return;
            }
            List<Album> recommendList = new ArrayList();
            // Without shared data, entries are dropped if their qpId equals the current album's
            // qpId or their tvQid is "0". Kept entries are counted and the loop stops at 60. With
            // 100 usable albums and the current one at position 3, the loop scans 61 entries and
            // keeps 60.
            if (this.shareData == null) {
                // Skip the current album and invalid entries, up to the maximum count
                int max = 60;
                int size = 0;
                for (Album album : albumList) {
                    if (!FetchRecommendListJob.this.getVideo().getAlbum().qpId.equals(album.qpId) && !TextUtils.equals("0", album.tvQid)) {
                        size++;
                        recommendList.add(album);
                        if (size >= max) {
                            LogUtils.d(TAG, "onResponse() recommend size max size ", Integer.valueOf(max));
                            break;
                        }
                    }
                }
            } else {
                // Results from the detail recommend task are taken as they are, with no filtering
                // or cap.
                recommendList.addAll(albumList);
            }
            if (!ListUtils.isEmpty(recommendList)) {
                LogUtils.d(TAG, "onResponse() recommendList,album 0:", recommendList.get(0));
            }
            LogUtils.d(TAG, "onResponse() mAlbumsList size = ", Integer.valueOf(recommendList.size()));
            // A first entry of album type is enriched before nodes are built. An empty list, a
            // null first entry or any other type goes straight to buildRecommendNodes, which
            // returns null for an empty list.
            if (ListUtils.isEmpty(recommendList) || recommendList.get(0) == null || recommendList.get(0).getType() != AlbumType.ALBUM) {
                this.resultCallback.onLoaded(FetchRecommendListJob.this.buildRecommendNodes(recommendList));
            } else {
                // The callback ignores its argument and builds from recommendList, which holds the
                // same first Album object handed to copyAlbumInfo, so any change made to it in
                // place is included.
                FetchRecommendListJob.this.fetchAlbumInfoSync(recommendList.get(0), new ValueCallback<Album>() {
                    @Override
                    public void accept(Album result) {
                        RecommendCallback.this.resultCallback.onLoaded(FetchRecommendListJob.this.buildRecommendNodes(recommendList));
                    }
                });
            }
        }

        @Override
        public void onFailure(com.norlelor.tvapi.api.ApiException error) {
            super.onFailure(error);
            LogUtils.w(TAG, "onFailure ", error);
            if (error != null) {
                // The error code becomes the JobError code as a string, and
                // "apiName:RecommendList" marks which request failed.
                this.resultCallback.onError(new JobError("" + error.getErrorCode(), error.getResponse(), error.getError(), "apiName:RecommendList", null));
                return;
            }
            this.resultCallback.onError(null);
        }
    }

    public FetchRecommendListJob(LoaderContext loaderContext, VideoNodeBase node, IVideo fetchVideo, IVideoCreator videoCreator) {
        super(node, fetchVideo);
        this.shareDataHolder = loaderContext;
        this.videoCreator = videoCreator;
    }

    /**
     * Returns null instead of an empty list when there are no albums. Each video is tagged
     * UNKNOWN, while its node is tagged RECOMMEND and marked to reset the playlist when chosen.
     */
    private List<VideoNodeBase> buildRecommendNodes(List<Album> albumList) {
        if (albumList == null || albumList.size() <= 0) {
            return null;
        }
        List<VideoNodeBase> recommendNodes = new ArrayList();
        for (Album album : albumList) {
            IVideo video = this.videoCreator.createVideo(album);
            video.setVideoSource(VideoSource.UNKNOWN);
            VideoTreeNode videoNodeBase = new VideoTreeNode(video, VideoSource.RECOMMEND);
            videoNodeBase.setResetPlaylist(true);
            recommendNodes.add(videoNodeBase);
        }
        return recommendNodes;
    }

    /**
     * Despite the name, this returns before the load finishes. Every listener outcome, two failure
     * kinds and one success, calls the callback exactly once with the original album, so a failed
     * lookup still lets the node list be built. The listener and startLoad are both tagged with
     * this job's hashCode on the shared FetchAlbumInfoTask instance.
     */
    private void fetchAlbumInfoSync(final Album album, final ValueCallback<Album> callback) {
        LogUtils.d(TAG, ">>doSyncFetchAlbumInfo");
        FetchAlbumInfoTask fetchAlbumInfoTask = FetchAlbumInfoTask.getInstance();
        fetchAlbumInfoTask.setListener(new FetchAlbumInfoTask.AlbumInfoListener() {
            @Override
            public void onSuccess(Album fetchedAlbum) {
                LogUtils.d(TAG, "doSyncFetchAlbumInfo onSuccess() fetch album=", PlayerUtils2.albumToString(fetchedAlbum));
                VideoUtils.copyAlbumInfo(album, fetchedAlbum);
                callback.accept(album);
            }

            @Override
            public void onFailed(ApiException e) {
                LogUtils.d(TAG, "doSyncFetchAlbumInfo onFailed() ");
                callback.accept(album);
            }

            @Override
            public void onFailed(String errMsg) {
                LogUtils.d(TAG, "doSyncFetchAlbumInfo onFailed() ");
                callback.accept(album);
            }
        }, hashCode());
        // The album is looked up by its tvQid, not its qpId.
        fetchAlbumInfoTask.startLoad(album.tvQid, hashCode());
    }

    @Override
    public void load(JobCallback callback, JobRunnable resultCallback) {
        InfoProvider shareDataFetch = this.shareDataHolder.getDataSource();
        LogUtils.d(TAG, "onRun,shareDataFetch=", shareDataFetch);
        if (shareDataFetch != null) {
            new FetchDetailRecommendTask(shareDataFetch).getRecommendList(getVideo().getAlbum(), new RecommendCallback(resultCallback, shareDataFetch));
        } else {
            // Sends 1002 and true, unlike the playlist job, which sends 1003 and false.
            new PlaylistRecommendTask(getVideo()).fetchPlaylist(1002, true, new RecommendCallback(resultCallback, null));
        }
    }
}
