/*
 * Loads an AI-watch playlist tree on background threads through the player SDK's DataManager and
 * grafts the results into a shared root node. requestStations fills the root with station nodes
 * sorted by rank, requestStationVideos and requestOneSimilarVideo add video nodes under a station,
 * and requestAlbumSeries runs chained episode jobs that fill one video node's children. Every
 * change to the tree is made while holding the root node's monitor. Where the station or node
 * belongs to this root, the tree cache is then notified, and station video additions also reach
 * the refresh listener as insert or append events. The video requests read parent stations and
 * cast them to node types, so they expect the stations to be loaded already.
 */
package com.norlelor.video.app.player.aiwatch.data.tree;

import android.os.ConditionVariable;
import android.util.Pair;

import com.norlelor.sdk.player.DataManager;
import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.PlayerSdk;
import com.norlelor.sdk.player.data.aiwatch.IWatchAsYouLikeV2Callback;
import com.norlelor.sdk.player.data.aiwatch.IWatchAsYouLikeV2StationCallback;
import com.norlelor.sdk.player.data.aiwatch.ItvWatchAsYouLikeV2AttrsData;
import com.norlelor.sdk.player.data.aiwatch.ItvWatchAsYouLikeV2Data;
import com.norlelor.sdk.player.data.aiwatch.ItvWatchAsYouLikeV2EpgData;
import com.norlelor.sdk.player.data.aiwatch.ItvWatchAsYouLikeV2StationData;
import com.norlelor.sdk.player.data.aiwatch.ItvWatchAsYouLikeV2StationStationData;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.app.player.data.job.FetchAuthVipVideoJob;
import com.norlelor.video.app.player.data.job.FetchCurrentEpisodeForSource;
import com.norlelor.video.app.player.data.job.FetchDetailEpisodeForSource;
import com.norlelor.video.app.player.data.job.FetchFullEpisodeJob;
import com.norlelor.video.app.player.data.job2.BaseEpisodeJob;
import com.norlelor.video.app.player.data.job2.EpisodeJobListener;
import com.norlelor.video.lib.framework.job.JobCallback;
import com.norlelor.video.app.player.data.provider.video.VideoItem;
import com.norlelor.video.app.player.data.tree.base.VideoTreeNode;
import com.norlelor.video.app.player.data.tree.core.TreeUtils;
import com.norlelor.video.app.player.data.tree.loader.TreeLoadCallback;
import com.norlelor.video.app.player.error.SdkErrorUtils;
import com.norlelor.video.job.JM;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.sdk.player.AIWatchBIRecommendParams;
import com.norlelor.video.lib.share.sdk.player.PlayerCallback;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.aiwatch.AIWatchStation;
import com.norlelor.video.lib.share.sdk.player.data.aiwatch.IAIWatchVideo;
import com.norlelor.video.lib.share.sdk.player.data.aiwatch.IStationRefreshData;
import com.norlelor.video.lib.share.sdk.player.util.ResultCallback;
import com.norlelor.video.lib.share.sdk.player.util.ValueCallback;
import com.norlelor.video.lib.share.utils.JsonUtils2;
import com.norlelor.video.share.player.utils.EpgDataConverter;

import com.norlelor.video.lib.framework.job.BaseDetailJobWithId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * <p>文件描述：获取子树的视频列表</p>
 */
class PlaylistRequester {
    /**
     * Built from the identity hash in hex, so log lines from several requesters can be told apart.
     */
    private final String logTag = "AIWatchTreeLoader@" + Integer.toHexString(this.hashCode());
    /**
     * Held by requestStations' background task for the whole fetch, so concurrent station requests
     * run one at a time and a later one finds the filled root and answers from it instead of
     * fetching again.
     */
    private final ReentrantLock treeLock = new ReentrantLock();
    private final VideoTreeNode rootNode;
    private final TreeLoadCallback<VideoTreeNode> treeCache;
    private final ValueCallback<IStationRefreshData> refreshListener;
    /**
     * Written on the SDK callback thread and read through isStationsLoaded from other threads. It
     * becomes true only once a non-empty station list has been installed and nothing here resets
     * it.
     */
    private volatile boolean stationsLoaded;
    private final PlayerCallback playerConfig;
    /**
     * Attributes from the last station response that produced stations, written under the root
     * monitor and returned alongside cached stations. It is null until then.
     */
    private ItvWatchAsYouLikeV2AttrsData attrsData;

    /**
     * refreshListener is called without a null check whenever videos land under a station of this
     * root, so it must be non-null for station video requests.
     */
    PlaylistRequester(
            PlayerCallback playerConfig,
            VideoTreeNode rootNode,
            TreeLoadCallback<VideoTreeNode> treeLoader,
            ValueCallback<IStationRefreshData> refreshListener) {
        this.rootNode = rootNode;
        this.treeCache = treeLoader;
        this.playerConfig = playerConfig;
        this.refreshListener = refreshListener;
    }

    /**
     * Casts each root child to AIWatchStation, which holds because StationsCallback puts only
     * AIWatchStationNode objects under the root. A null list gives an empty result plus a warning.
     */
    private List<AIWatchStation> convertToStations(List<VideoTreeNode> children) {
        List<AIWatchStation> stations = new ArrayList();
        if (children != null) {
            Iterator iterator = children.iterator();

            while (iterator.hasNext()) {
                VideoTreeNode child = (VideoTreeNode) iterator.next();
                stations.add((AIWatchStation) child);
            }
        } else {
            LogUtils.w(this.logTag, "convertToStation failed");
        }

        return stations;
    }

    /**
     * Chains an auth job and a full-episode job and returns the auth job as the head for the
     * caller to run. The listener is in replace mode, so the node's old children are cleared
     * before the episodes are added.
     */
    private BaseEpisodeJob expandEpisodeBasic(final IAIWatchVideo videoNode, IVideo video) {
        LogUtils.d(this.logTag, "expandEpisode:into not isEpisodeFilled");
        FetchAuthVipVideoJob jobAuth = new FetchAuthVipVideoJob(video, null, this.playerConfig);
        FetchFullEpisodeJob detailJob = new FetchFullEpisodeJob(video, new PlaylistJobListener(videoNode, false), this.playerConfig.getConfig());
        jobAuth.link(new BaseEpisodeJob[]{detailJob});
        return jobAuth;
    }

    /**
     * Builds a three-job chain: auth, then the current episode (replace mode, clearing the node
     * first), then the detail episode list (append mode). Because of this order, the detail
     * episodes end up after the current episode's results.
     */
    private BaseEpisodeJob expandEpisodeVip(final IAIWatchVideo videoNode, IVideo video) {
        int channelId = video.getChannelId();
        LogUtils.d(this.logTag, "expandEpisode into FetchAuthVipVideoJob ChannelId=", Integer.valueOf(channelId));
        FetchAuthVipVideoJob jobAuth = new FetchAuthVipVideoJob(video, null, this.playerConfig);
        BaseDetailJobWithId<IVideo> jobEpisodesCurrent = new FetchCurrentEpisodeForSource(video, new PlaylistJobListener(videoNode, false));
        FetchDetailEpisodeForSource jobEpisodes = new FetchDetailEpisodeForSource(video, new PlaylistJobListener(videoNode, true));
        jobAuth.link(jobEpisodesCurrent);
        jobEpisodesCurrent.link(jobEpisodes);
        return jobAuth;
    }

    public boolean isStationsLoaded() {
        return this.stationsLoaded;
    }

    /**
     * Does nothing for a null node or one that already has sub videos, so calling it again after a
     * successful expansion does not refetch. The work runs on a JM worker thread, and only
     * AIWatchVideoNode objects that carry element album data are expanded.
     */
    public void requestAlbumSeries(final IAIWatchVideo node) {
        LogUtils.d(this.logTag, "requestAlbumSeries start ", node);
        if (node != null && !node.hasSubVideos()) {
            JM.postAsync(new Runnable() {
                public void run() {
                    if (node instanceof AIWatchVideoNode) {
                        EPGData albumEpgData = ((AIWatchVideoNode) node).getElementAlbum();
                        if (albumEpgData != null) {
                            LogUtils.d(PlaylistRequester.this.logTag, "requestAlbumSeries ", node);
                            IVideo video = new VideoItem(albumEpgData.toAlbum());
                            Object job;
                            // Source-type videos take the three-job chain; every other video takes
                            // the single full-episode chain.
                            if (video.isSourceType()) {
                                job = PlaylistRequester.this.expandEpisodeVip(node, video);
                            } else {
                                job = PlaylistRequester.this.expandEpisodeBasic(node, video);
                            }

                            ((BaseEpisodeJob) job).run((JobCallback) null);
                        } else {
                            LogUtils.d(PlaylistRequester.this.logTag, "requestAlbumSeries no getElementAlbum");
                        }
                    } else {
                        LogUtils.e(PlaylistRequester.this.logTag, "requestAlbumSeries failed, for video is not tree node ", node);
                    }

                }
            });
        }

    }

    /**
     * Fetches recommendations relative to one video. The video's parent must be a sub-station
     * whose own parent is the main station. No currentVideo is given, so no result is dropped.
     * Passing the video lets VideosCallback insert the new nodes right after it, or after its
     * parent video when it is an episode. When DataManager is missing, the callback is not called.
     */
    public void requestOneSimilarVideo(final IAIWatchVideo video, final String strategyId
            , final int strategyVersion, final String sessionId
            , final ResultCallback<List<IAIWatchVideo>, ISdkError> callback) {
        final DataManager dataManager = PlayerSdk.getInstance().getDataManager();
        if (dataManager != null) {
            JM.postAsync(new Runnable() {
                public void run() {

                    LogUtils.d(PlaylistRequester.this.logTag, "requestOneSimilarVideo video=", video);
                    AIWatchStation subStation = video.getParentStation();
                    AIWatchStation mainStation = subStation.getParentStation();

                    // Sends 3 where requestStationVideos sends 1, and the AI-watch flag as 1 or 0.
                    // The string strategyId and strategyVersion come from the caller.
                    dataManager.fetchWatchAsYouLikeV2(mainStation.getStationId(), subStation.getStationId(),
                            3, 0, PlaylistRequester.this.playerConfig.isAiWatchEnabled() ? 1 : 0, strategyVersion
                            , sessionId, strategyId, subStation.getKvPairs(),
                            new VideosCallback((AIWatchStationNode) subStation, null
                                    , (AIWatchVideoNode) video, sessionId, callback));
                }
            });
        } else {
            LogUtils.e(this.logTag, "requestStationVideos getDataManager failed");
        }

    }

    /**
     * Fetches a sub-station's video list, using its parent station's id as the main station id. A
     * result whose tvId matches currentVideo is dropped. This constructor gives no anchor node, so
     * the rest are appended to the station. The int strategyId goes in the position
     * requestOneSimilarVideo uses for strategyVersion, with an empty string in the string
     * strategyId slot.
     */
    public void requestStationVideos(final AIWatchStation station, final AIWatchVideoNode currentVideo, final int strategyId
            , final String sessionId
            , final ResultCallback<List<IAIWatchVideo>, ISdkError> callback) {
        final DataManager dataManager = PlayerSdk.getInstance().getDataManager();
        LogUtils.d(this.logTag, "requestStationVideos ", station);

        if (dataManager != null) {
            JM.postAsync(new Runnable() {
                public void run() {
                    LogUtils.d(PlaylistRequester.this.logTag, "requestStationVideos run ", station);
                    dataManager.fetchWatchAsYouLikeV2(station.getParentStation().getStationId(), station.getStationId(),
                            1, 0, PlaylistRequester.this.playerConfig.isAiWatchEnabled() ? 1 : 0,
                            strategyId, sessionId, "",
                            station.getKvPairs(),
                            new VideosCallback((AIWatchStationNode) station,
                                    currentVideo, sessionId, callback));
                }
            });
        } else {
            LogUtils.e(this.logTag, "requestStationVideos getDataManager failed");
            // Without a DataManager the caller gets onError with a null error, so callers must
            // accept null errors.
            if (callback != null) {
                callback.onError((ISdkError) null);
            }
        }

    }

    /**
     * Answers from the root when it already has stations. Otherwise it fetches them and blocks the
     * worker until the SDK reply has been applied.
     */
    public void requestStations(final ResultCallback<Pair<List<AIWatchStation>, ItvWatchAsYouLikeV2AttrsData>, ISdkError> callback) {
        LogUtils.d(this.logTag, "requestStations listener=", callback);
        final DataManager dataManager = PlayerSdk.getInstance().getDataManager();
        if (dataManager != null) {
            JM.postAsync(new Runnable() {
                public void run() {
                    LogUtils.d(PlaylistRequester.this.logTag, "requestStations thread run start");
                    // Locking before the child-count check keeps two concurrent calls from both
                    // fetching. The second waits and then sees the children, provided the first
                    // installed a non-empty list.
                    PlaylistRequester.this.treeLock.lock();

                    try {
                        // Reads the root under the same monitor the callbacks use when they
                        // replace or extend it.
                        synchronized (PlaylistRequester.this.rootNode) {
                            LogUtils.d(PlaylistRequester.this.logTag, new Object[]{"requestStations mRootNode.getChildCount:", PlaylistRequester.this.rootNode.getChildCount()});
                            if (PlaylistRequester.this.rootNode.getChildCount() > 0) {
                                callback.onSuccess(new Pair(PlaylistRequester.this.convertToStations(PlaylistRequester.this.rootNode.children()), PlaylistRequester.this.attrsData));
                                // Returning inside the try still runs the finally block, so
                                // treeLock is released on the cached path too.
                                return;
                            }

                            LogUtils.i(PlaylistRequester.this.logTag, "requestStations use DataManager request");
                        }

                        // The SDK reply may arrive on another thread. Blocking here keeps treeLock
                        // held until StationsCallback has installed the stations, which happens
                        // before it reaches this wrapper.
                        ConditionVariable wait = new ConditionVariable();
                        LogUtils.d(PlaylistRequester.this.logTag, ">>requestStations fetchWatchAsYouLikeV2Station()");
                        StationsCallback requestCallback = PlaylistRequester.this.new StationsCallback(new ResultCallback<Pair<List<AIWatchStation>, ItvWatchAsYouLikeV2AttrsData>, ISdkError>() {
                            public void onError(ISdkError e) {
                                LogUtils.d(PlaylistRequester.this.logTag, "requestStations onError() error:", e);
                                // Opening before forwarding releases the waiting worker even if
                                // the caller's callback throws.
                                wait.open();
                                callback.onError(e);
                            }

                            public void onSuccess(Pair<List<AIWatchStation>, ItvWatchAsYouLikeV2AttrsData> v) {
                                LogUtils.d(PlaylistRequester.this.logTag, "requestStations onSuccess()");
                                wait.open();
                                callback.onSuccess(v);
                            }
                        });
                        dataManager.fetchWatchAsYouLikeV2Station(0L, PlaylistRequester.this.playerConfig.isAiWatchEnabled() ? 1 : 0, requestCallback);
                        wait.block();
                        LogUtils.d(PlaylistRequester.this.logTag, "<<requestStations fetchWatchAsYouLikeV2Station()");
                    } finally {
                        PlaylistRequester.this.treeLock.unlock();
                        LogUtils.d(PlaylistRequester.this.logTag, "requestStations thread finished");
                    }

                }
            });
        } else {
            LogUtils.e(this.logTag, "requestStations getDataManager failed");
        }

    }

    /**
     * Turns one recommendation response into AIWatchVideoNode objects, grafts them into the
     * station under the root monitor, notifies the cache and listener, then reports the new nodes
     * to the caller.
     */
    private class VideosCallback implements IWatchAsYouLikeV2Callback {
        private final AIWatchStationNode station;
        private final AIWatchVideoNode currentVideo;
        private final AIWatchVideoNode parentNode;
        private final String sessionId;
        private final ResultCallback<List<IAIWatchVideo>, ISdkError> callback;

        /**
         * parentNode stays null here, so the results are always appended at the end of the
         * station.
         */
        VideosCallback(AIWatchStationNode station, AIWatchVideoNode currentVideo
                , String sessionId, ResultCallback<List<IAIWatchVideo>, ISdkError> callback) {
            this.station = station;
            this.callback = callback;
            this.parentNode = null;
            this.currentVideo = currentVideo;
            this.sessionId = sessionId;
        }

        /**
         * For an episode node the anchor becomes its parent video, so new nodes sit beside
         * top-level videos. For example, with station children [A, B] and an episode of A, the
         * anchor is A and the new nodes go between A and B.
         */
        VideosCallback(AIWatchStationNode station, AIWatchVideoNode currentVideo, AIWatchVideoNode videoNode,
                       String sessionId,
                       ResultCallback<List<IAIWatchVideo>, ISdkError> callback) {
            this.station = station;
            this.callback = callback;
            this.currentVideo = currentVideo;
            this.sessionId = sessionId;
            if (videoNode != null && videoNode.getParentVideo() != null) {
                this.parentNode = (AIWatchVideoNode) videoNode.getParentVideo();
            } else {
                this.parentNode = videoNode;
            }

        }

        /**
         * Builds one params object shared by every video from this response. Card ids come from
         * the response's sub and main station ids, and card ranks come from the local station node
         * and its parent. It returns null when data is null.
         */
        private AIWatchBIRecommendParams createBIParams(ItvWatchAsYouLikeV2Data data, AIWatchStation station) {
            AIWatchBIRecommendParams biParams = null;
            if (data != null) {
                biParams = new AIWatchBIRecommendParams();
                biParams.setCardId(String.valueOf(data.getSubStationId()));
                biParams.setCardId1(String.valueOf(data.getMainStationId()));

                if (data.getAttrs() != null) {
                    biParams.setArea(data.getAttrs().getArea());
                    biParams.setBucket(data.getAttrs().getBucket());
                    biParams.setEventId(data.getAttrs().getEventId());
                } else {
                    LogUtils.w(PlaylistRequester.this.logTag, "createBIParams attr is null");
                }

                if (station != null) {
                    AIWatchStation mainStation = station.getParentStation();
                    biParams.setCardRank(String.valueOf(station.getRank()));
                    if (mainStation != null) {
                        biParams.setCardRank1(String.valueOf(mainStation.getRank()));
                    }
                }

                biParams.setSessionId(this.sessionId);
            } else {
                LogUtils.w(PlaylistRequester.this.logTag, "createBIParams data is null");
            }

            return biParams;
        }

        public void onFailed(ISdkError error) {
            LogUtils.e(PlaylistRequester.this.logTag, "VideosCallBack onFailed ", SdkErrorUtils.toDebugString(error));
            if (this.callback != null) {
                this.callback.onError(error);
            }

        }

        /**
         * A missing or empty epg list reports onError(null) and leaves the tree unchanged.
         */
        public void onWatchAsYouLikeV2Ready(ItvWatchAsYouLikeV2Data data) {
            List<ItvWatchAsYouLikeV2EpgData> epgDataList = data.getEpg();
            LogUtils.d(PlaylistRequester.this.logTag, "VideosCallBack.onWatchAsYouLikeV2Ready ", this.station, " epgDataList size=",
                    Integer.valueOf(ListUtils.getCount(epgDataList)));
            if (ListUtils.getCount(epgDataList) <= 0) {
                if (this.callback != null) {
                    this.callback.onError((ISdkError) null);
                }

            } else {
                AIWatchBIRecommendParams biParams = this.createBIParams(data, this.station);
                List videosNodes = new ArrayList();
                Iterator iterator = epgDataList.iterator();
                // Starts at -1 and is incremented before use, so it holds the zero-based position
                // of the current entry. It is only logged.
                int dataIndex = -1;

                while (iterator.hasNext()) {
                    ItvWatchAsYouLikeV2EpgData epgData = (ItvWatchAsYouLikeV2EpgData) iterator.next();
                    EPGData tempEpgData = EpgDataConverter.toEpgData(epgData);
                    IVideo video = new VideoItem(tempEpgData.toAlbum());
                    video.setAIWatchBIRecommendParams(biParams);

                    if (epgData.getKvPairs() != null) {
                        String playStartTs = epgData.getKvPairs().get("playStartTs");
                        if (!StringUtils.isEmpty(playStartTs)) {
                            // The parsed long is cast to int, so start times beyond int range
                            // wrap.
                            video.setVideoPlayTime((int) StringUtils.parseLong(playStartTs));
                        }
                    }

                    LogUtils.d(PlaylistRequester.this.logTag, "onWatchAsYouLikeV2Ready video=", video, ", getElementAlbum=",
                            epgData.getElementAlbum(), ", getVideo=", epgData.getVideo(), ", getAlbum=", epgData.getAlbum());

                    ++dataIndex;
                    // Skips the entry for the video already playing, so it is not added to the
                    // station twice. This can only match when currentVideo was given.
                    if (this.currentVideo != null
                            && StringUtils.equals(video.getTvId(), this.currentVideo.getTvId())) {
                        LogUtils.d(PlaylistRequester.this.logTag, "onWatchAsYouLikeV2Ready dataIndex=", Integer.valueOf(dataIndex));
                    } else {
                        AIWatchVideoNode videoNode = new AIWatchVideoNode(video,
                                EpgDataConverter.toAlbumEpgData(epgData.getElementAlbum()),
                                EpgDataConverter.toVideoEpgData(epgData.getVideo())
                                , EpgDataConverter.toAlbumEpgData(epgData.getAlbum()));
                        videosNodes.add(videoNode);
                    }

                    LogUtils.d(PlaylistRequester.this.logTag, "onWatchAsYouLikeV2Ready getElementAlbum="
                            , JsonUtils2.toJson(EpgDataConverter.toAlbumEpgData(epgData.getElementAlbum())));

                    LogUtils.d(PlaylistRequester.this.logTag, "onWatchAsYouLikeV2Ready getVideo="
                            , JsonUtils2.toJson(EpgDataConverter.toVideoEpgData(epgData.getVideo())));

                    LogUtils.d(PlaylistRequester.this.logTag, "onWatchAsYouLikeV2Ready getAlbum="
                            , JsonUtils2.toJson(EpgDataConverter.toAlbumEpgData(epgData.getAlbum())));
                }

                LogUtils.d(PlaylistRequester.this.logTag, "videoNodes size=", Integer.valueOf(videosNodes.size()));
                synchronized (PlaylistRequester.this.rootNode) {
                    // insert right after the parent node if it is found, otherwise append
                    int insertIndex = -1;
                    if (this.parentNode != null) {
                        Iterator<VideoTreeNode> childIterator = this.station.children().iterator();
                        int position = 0;

                        while (childIterator.hasNext()) {
                            VideoTreeNode child = childIterator.next();
                            // position is incremented before the comparison, so insertIndex ends
                            // up one past the anchor's index. An anchor at index 0 gives 1,
                            // placing the new nodes directly after it.
                            ++position;
                            if (child == this.parentNode) {
                                insertIndex = position;
                                break;
                            }
                        }
                    }

                    LogUtils.d(PlaylistRequester.this.logTag, "onWatchAsYouLikeV2Ready insert index ", insertIndex);
                    if (insertIndex >= 0) {
                        this.station.addNodeAll(insertIndex, new ArrayList(videosNodes));
                        // Notifies only while the station is still reachable from this root. If a
                        // later station load replaced the root's children, the nodes go into the
                        // detached station silently.
                        if (TreeUtils.root(this.station) == PlaylistRequester.this.rootNode) {
                            PlaylistRequester.this.treeCache.onNodeChildrenAdded(this.station);
                            PlaylistRequester.this.refreshListener.accept(new StationRefreshEvent(this.station, IStationRefreshData.RefreshType.INSERT,
                                    videosNodes, insertIndex));
                        }
                    } else {
                        // Captured before adding, so the event index is where the first appended
                        // node lands. For example, 5 existing children plus 3 new gives start 5,
                        // with the new nodes at 5 to 7.
                        int start = this.station.getChildCount();
                        this.station.addNodeAll(new ArrayList(videosNodes));
                        if (TreeUtils.root(this.station) == PlaylistRequester.this.rootNode) {
                            PlaylistRequester.this.treeCache.onNodeChildrenAdded(this.station);
                            PlaylistRequester.this.refreshListener.accept(new StationRefreshEvent(this.station, IStationRefreshData.RefreshType.APPEND,
                                    videosNodes, start));
                        }
                    }

                    if (this.currentVideo != null) {
                        // When a current video was given, the station's sub video at index 0 also
                        // receives this response's BI params.
                        IVideo subVideo = this.station.getSubVideo(0);
                        if (subVideo != null) {
                            subVideo.setAIWatchBIRecommendParams(biParams);
                        }
                    }
                }

                LogUtils.d(PlaylistRequester.this.logTag, "VideosCallBack.onWatchAsYouLikeV2Ready ", TreeUtils.dumpParents(this.station),
                        ", rootNode=", PlaylistRequester.this.rootNode);
                if (this.callback != null) {
                    // A station no longer under this root yields onError(null), even though its
                    // nodes were added. Otherwise the caller gets its own copy of the new nodes.
                    if (TreeUtils.root(this.station) == PlaylistRequester.this.rootNode) {
                        this.callback.onSuccess(new ArrayList(videosNodes));
                    } else {
                        this.callback.onError((ISdkError) null);
                    }
                }

            }
        }
    }

    /**
     * Converts the station response into AIWatchStationNode objects ordered by rank and replaces
     * the root's children with them.
     */
    private class StationsCallback implements IWatchAsYouLikeV2StationCallback {
        private ResultCallback<Pair<List<AIWatchStation>, ItvWatchAsYouLikeV2AttrsData>, ISdkError> callback;

        StationsCallback(ResultCallback<Pair<List<AIWatchStation>, ItvWatchAsYouLikeV2AttrsData>, ISdkError> callback) {
            this.callback = callback;
        }

        public void onFailed(ISdkError error) {
            LogUtils.e(PlaylistRequester.this.logTag, "StationCallBack onFailed ", SdkErrorUtils.toDebugString(error));
            this.callback.onError(error);
        }

        public void onWatchAsYouLikeV2StationReady(ItvWatchAsYouLikeV2StationData data) {
            // A null station list is treated as empty, which ends in onError(null).
            List<ItvWatchAsYouLikeV2StationStationData> stations = data.getStations() != null
                    ? data.getStations() : new ArrayList<ItvWatchAsYouLikeV2StationStationData>();
            LogUtils.d(PlaylistRequester.this.logTag, "StationCallBack.onWatchAsYouLikeV2StationReady ", data, ", station size=",
                    Integer.valueOf(ListUtils.getCount(stations)));
            List stationNodes = new ArrayList();
            // Sorts the response list in place, ascending by rank, using the sign of the
            // difference. Ranks 3, 1, 2 become 1, 2, 3.
            Collections.sort(stations, new Comparator<ItvWatchAsYouLikeV2StationStationData>() {
                public int compare(ItvWatchAsYouLikeV2StationStationData stationData1
                        , ItvWatchAsYouLikeV2StationStationData stationData2) {
                    long rank = stationData1.getRank() - stationData2.getRank();
                    return rank < 0L ? -1 : (rank == 0L ? 0 : 1);
                }
            });
            Iterator iterator = stations.iterator();

            while (iterator.hasNext()) {
                ItvWatchAsYouLikeV2StationStationData station = (ItvWatchAsYouLikeV2StationStationData) iterator.next();
                AIWatchStationNode stationNode = new AIWatchStationNode(station);
                stationNodes.add(stationNode);
                LogUtils.d(PlaylistRequester.this.logTag, "onWatchAsYouLikeV2StationReady ", stationNode);
            }

            ItvWatchAsYouLikeV2AttrsData attr = data.getAttrs();
            // The root is replaced only when at least one station came back, so an empty reply
            // keeps the previous tree.
            if (stationNodes.size() > 0) {
                synchronized (PlaylistRequester.this.rootNode) {
                    // The clear, the add, attrsData and stationsLoaded all change inside one
                    // monitor block, so requestStations readers see the stations and attributes as
                    // a matching pair.
                    PlaylistRequester.this.rootNode.clear();
                    PlaylistRequester.this.rootNode.addNodeAll(new ArrayList(stationNodes));
                    PlaylistRequester.this.attrsData = attr;
                    PlaylistRequester.this.stationsLoaded = true;
                    if (PlaylistRequester.this.treeCache != null) {
                        PlaylistRequester.this.treeCache.onAllExpand(PlaylistRequester.this.rootNode);
                    }
                }

                this.callback.onSuccess(new Pair(new ArrayList(stationNodes), attr));
            } else {
                this.callback.onError((ISdkError) null);
            }

        }
    }

    /**
     * Writes episode job results as children of one video node. appendMode chooses between adding
     * after the existing children and replacing them.
     */
    private class PlaylistJobListener implements EpisodeJobListener {
        private AIWatchVideoNode videoNode;
        private boolean appendMode;

        /**
         * The cast means only AIWatchVideoNode may be passed, which requestAlbumSeries checks
         * before building jobs.
         */
        PlaylistJobListener(IAIWatchVideo video, boolean appendMode) {
            this.videoNode = (AIWatchVideoNode) video;
            this.appendMode = appendMode;
        }

        @Override
        public void onJobDone(BaseDetailJobWithId<IVideo> baseJob) {
            BaseEpisodeJob job = (BaseEpisodeJob) baseJob;
            LogUtils.d(PlaylistRequester.this.logTag, "PlaylistListener onJobDone ", job.getState());
            // Albums are applied only when the job state is 2; any other state is just logged.
            if (job.getState() == 2) {
                List<Album> albums = job.getAlbums();
                if (albums != null) {
                    List<VideoTreeNode> videos = new ArrayList(albums.size());
                    Iterator iterator = albums.iterator();

                    while (iterator.hasNext()) {
                        Album album = (Album) iterator.next();
                        IVideo v = new VideoItem(album);
                        // Each episode inherits the BI params of the video it expands, and its
                        // node carries no epg data.
                        v.setAIWatchBIRecommendParams(this.videoNode.getAIWatchBIRecommendParams());
                        videos.add(new AIWatchVideoNode(v, null, null, null));
                    }

                    LogUtils.d(PlaylistRequester.this.logTag, "PlaylistListener size=", Integer.valueOf(videos.size()));
                    synchronized (PlaylistRequester.this.rootNode) {
                        if (this.appendMode) {
                            this.videoNode.addNodeAll(videos);
                        } else {
                            this.videoNode.clear();
                            this.videoNode.addNodeAll(videos);
                        }

                        // The cache is notified under the root monitor, once the node's children
                        // have changed.
                        PlaylistRequester.this.treeCache.onNodeChildrenAdded(this.videoNode);
                    }
                } else {
                    LogUtils.w(PlaylistRequester.this.logTag, "PlaylistListener onJobDone albumList is null");
                }
            }

        }
    }
}
