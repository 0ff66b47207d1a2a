/*
 * Feeds the player from a station-based AI-watch playlist whose tree, including the current video,
 * lives in the shared AIWatchPlaylistManager singleton. The constructor reads a default station
 * id, title and EPG video from the launch bundle and builds an AIWatchLoader. The first startLoad,
 * or any startLoad while the tree has no current video, fetches the station list asynchronously.
 * It then picks or inserts the station and default video and hands the chosen video to the loader;
 * other startLoad calls load the tree's current video directly. Next, previous and switch calls
 * resolve album entries to one episode using the AIWatchPlayRecord history, then only move the
 * tree's current pointer. Stored play time from the same records sets where the loader starts.
 */
package com.norlelor.video.app.player.aiwatchpresenter.data.provider;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.data.aiwatch.ItvWatchAsYouLikeV2AttrsData;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.app.player.aiwatch.bean.AIWatchDefaultParam;
import com.norlelor.video.app.player.aiwatch.data.tree.AIWatchPlaylistManager;
import com.norlelor.video.app.player.aiwatch.data.tree.AIWatchStationNode;
import com.norlelor.video.app.player.aiwatch.data.tree.AIWatchVideoNode;
import com.norlelor.video.app.player.data.loader.DefaultLoaderContext;
import com.norlelor.video.app.player.data.loader.VideoLoader;
import com.norlelor.video.app.player.data.aiwatch.AIWatchLoader;
import com.norlelor.video.app.player.data.provider.BaseVideoProvider;
import com.norlelor.video.app.player.data.provider.VideoSwitchInfo;
import com.norlelor.video.app.player.data.provider.video.VideoItem;
import com.norlelor.video.app.player.data.provider.video.VideoUtils;
import com.norlelor.video.app.player.utils.StringUtils2;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.sdk.player.PlayerCallback;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.aiwatch.AIWatchStation;
import com.norlelor.video.lib.share.sdk.player.data.aiwatch.IAIWatchVideo;
import com.norlelor.video.lib.share.sdk.player.util.Filter;
import com.norlelor.video.lib.share.sdk.player.util.ResultCallback;
import com.norlelor.video.share.player.framework.IVideoSwitchInfo;
import com.norlelor.video.share.player.module.aiwatch.AIWatchPlayRecord;
import com.norlelor.video.share.player.module.aiwatch.AIWatchVideoRecord;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class AIWatchVideoProvider extends BaseVideoProvider implements com.norlelor.video.share.player.module.aiwatch.AIWatchVideoProvider {
    /**
     * The hash code is included so log lines from different provider instances can be told apart.
     */
    private final String logTag = ("AIWatchVideoProvider@" + hashCode());
    /**
     * Every read and change of the current video goes through this manager, so the current video
     * is not stored in this class.
     */
    private AIWatchPlaylistManager treeManager;
    private VideoLoader currentLoader;
    /**
     * Stays true until the first startLoad, which then requests stations instead of loading the
     * current video.
     */
    private volatile boolean firstLoad = true;
    private PlayerCallback playerParams;
    /**
     * Set only in onStationReady, when the default EPG video is found in, or inserted into, the
     * chosen station; startLoadPlaylist passes it on while it is still current.
     */
    private AIWatchVideoNode currentNode = null;
    /**
     * Station matched or inserted for the default station id in onStationReady; it stays null when
     * no default id above zero was given.
     */
    private volatile AIWatchStation currentStation;
    /**
     * Bundle defaults, captured once here and passed to requestStations by startLoad.
     */
    private AIWatchDefaultParam stationInfo;

    public AIWatchVideoProvider(Context context, Bundle defaultVideoInfo, PlayerCallback callback) {
        this.treeManager = AIWatchPlaylistManager.getInstance();
        this.playerParams = callback;
        // A missing station_id key gives -1, and onStationReady only searches for a default
        // station when the id is above zero. A missing title gives null, which prevents inserting
        // a new sub-station.
        this.stationInfo = new AIWatchDefaultParam(StringUtils2.toLong(defaultVideoInfo.getString("station_id", "-1")), defaultVideoInfo.getString("station_title", null), (EPGData) defaultVideoInfo.getSerializable("aiwatch_qpid"));
        LogUtils.d(this.logTag, this.stationInfo);
        // The loader reports history through the base class's historyInfoDispatcher.
        this.currentLoader = new AIWatchLoader(new DefaultLoaderContext(context, callback), null);
        this.currentLoader.setHistoryInfoListener(this.historyInfoDispatcher);
        // Without the back-to-father-page flag (default -1), the tree's first video becomes
        // current. When the flag is present, the tree keeps whatever current video it already had.
        if (defaultVideoInfo.getInt("ai_watch_back_to_ai_watch_father_page", -1) == -1) {
            AIWatchPlaylistManager.getInstance().setFirstVideoAsCurrent();
        }
    }

    @Override
    public IVideoSwitchInfo moveToNext() {
        LogUtils.d(this.logTag, "vp_MoveToNext");
        // getNext already resolves an album to the episode to play, so switchToVideo receives
        // either an episode or a plain video.
        IAIWatchVideo next = getNext();
        if (next != null) {
            return switchToVideo(next);
        }
        // Returning null leaves the tree's current video unchanged.
        LogUtils.e(this.logTag, "moveToNext failed, for no next video");
        return null;
    }

    @Override
    public IVideoSwitchInfo moveToPrevious() {
        LogUtils.d(this.logTag, "vp_MoveToPre");
        // getPrevious resolves albums to their history episode the same way getNext does.
        IAIWatchVideo previous = getPrevious();
        if (previous != null) {
            return switchToVideo(previous);
        }
        LogUtils.e(this.logTag, "moveToPrevious failed, for no previous video");
        return null;
    }

    @Override
    public void startLoad() {
        LogUtils.d(this.logTag, "startLoad");
        // firstLoad is cleared as soon as the request is issued, not when it completes. A later
        // call therefore loads the current video directly, unless the tree still has none, in
        // which case stations are requested again.
        if (this.firstLoad || getCurrent() == null) {
            requestStations(this.stationInfo);
            this.firstLoad = false;
            return;
        }
        doStartLoad(getCurrent());
    }

    @Override
    public void stopLoad() {
        LogUtils.d(this.logTag, "stopLoad()");
        // After release the loader is null, so stopping then does nothing.
        if (this.currentLoader != null) {
            this.currentLoader.cancelLoad2();
        }
    }

    @Override
    public void startLoadPlaylist() {
        LogUtils.d(this.logTag, "startLoadPlaylist");
        AIWatchPlaylistManager aIWatchPlaylistManager = this.treeManager;
        // only hand over the default node while it is still the current video
        AIWatchVideoNode video = (this.currentNode == null || getCurrent() != this.currentNode) ? null : this.currentNode;
        aIWatchPlaylistManager.startLoadPlaylist(video);
    }

    @Override
    public void insertVideo(int index, IVideo video) {
    }

    @Override
    public IVideoSwitchInfo switchVideo(IVideo video) {
        // Only AI-watch videos can move the tree pointer; any other IVideo returns null and
        // changes nothing.
        if (video instanceof IAIWatchVideo) {
            return switchToVideo((IAIWatchVideo) video);
        }
        LogUtils.e(this.logTag, "switchVideo(IVideo) unsupported");
        return null;
    }

    /**
     * Picks the video to play and makes it current without loading it. Example: an album with
     * sub-videos A, B, C and a record whose tvId is B and whose play time is 0 or more gives B. A
     * missing record or a negative time gives A, and a recorded tvId not among A, B, C also gives
     * A. A plain video without sub-videos is used as is.
     */
    public IVideoSwitchInfo switchToVideo(IAIWatchVideo video) {
        LogUtils.d(this.logTag, "switchVideo ", VideoUtils.toDebugString(video));
        if (video == null) {
            LogUtils.e(this.logTag, "switchVideo failed");
            return null;
        }
        List<IAIWatchVideo> videoList = video.getSubVideos();
        IAIWatchVideo needPlayVideo = null;
        if (videoList == null || videoList.size() <= 0) {
            needPlayVideo = video;
        } else {
            LogUtils.d(this.logTag, "getNextInPlaylist next video is album, need history");
            AIWatchVideoRecord record = AIWatchPlayRecord.getInstance().getRecordByAlbumId(video.getElementAlbum().qipuId);
            // Only a negative play time makes the record count as absent; a time of 0 still
            // selects the recorded episode.
            if (record == null || record.getPlayTime() < 0) {
                needPlayVideo = video.getSubVideo(0);
            } else {
                String historyTvId = String.valueOf(record.getTvId());
                for (IAIWatchVideo subVideo : videoList) {
                    if (historyTvId.equals(subVideo.getTvId())) {
                        needPlayVideo = subVideo;
                        break;
                    }
                }
                if (needPlayVideo == null) {
                    needPlayVideo = videoList.get(0);
                }
            }
        }
        // Resume time is looked up by the chosen episode's own tvId, separately from the album
        // record used to pick it.
        int historyPlayTime = getHistoryPlayTime(needPlayVideo.getTvId());
        // getHistoryPlayTime returns -1 for unusable records, so only a positive time turns on
        // history start.
        if (historyPlayTime > 0) {
            needPlayVideo.setVideoPlayTime(historyPlayTime);
            needPlayVideo.setStartPlayWithHistory(true);
        }
        // A VideoSwitchInfo is returned only if the tree accepts the video as current; otherwise
        // the result is null.
        if (this.treeManager.setCurrent(needPlayVideo)) {
            return new VideoSwitchInfo();
        }
        LogUtils.e(this.logTag, "switchVideo setCurrent failed, ", video);
        return null;
    }

    /**
     * Returns the stored play time, or -1 for a null tvId, no record, or a time of 0 or less.
     * Callers treat any value above zero as a resume point.
     */
    private int getHistoryPlayTime(String tvId) {
        if (tvId == null) {
            return -1;
        }
        AIWatchVideoRecord record = AIWatchPlayRecord.getInstance().getRecordByTvId(StringUtils.parseLong(tvId));
        if (record == null || record.getPlayTime() <= 0) {
            return -1;
        }
        // The long play time is narrowed to int before it is returned.
        return (int) record.getPlayTime();
    }

    @Override
    public IAIWatchVideo getCurrent() {
        LogUtils.i(this.logTag, "get current video");
        // Logged on every call, and the navigation and load paths call this often.
        return this.treeManager.getCurrent();
    }

    @Override
    public IAIWatchVideo getPrevious() {
        IAIWatchVideo current = getCurrent();
        // The current video's album, if it is an episode; used to keep the step back from landing
        // on that album.
        final IAIWatchVideo currentParent = current != null ? current.getParentVideo() : null;
        IAIWatchVideo previousVideo = this.treeManager.getPrevious(new Filter<IAIWatchVideo>() {
            @Override
            public boolean test(IAIWatchVideo data) {
                // Only top-level entries (those without a parent video) qualify, excluding the
                // current episode's own album, so stepping back from an episode skips over its
                // album.
                if (data.getParentVideo() == null && data != currentParent) {
                    return true;
                }
                return false;
            }
        });
        // When the previous entry is an album, it is resolved to an episode. Unlike switchToVideo,
        // if the recorded tvId is not among the sub-videos, the album itself is returned.
        if (previousVideo != null && previousVideo.getSubVideos() != null && previousVideo.getSubVideos().size() > 0) {
            List<IAIWatchVideo> subVideoList = previousVideo.getSubVideos();
            AIWatchVideoRecord historyRecord = AIWatchPlayRecord.getInstance().getRecordByAlbumId(previousVideo.getElementAlbum().qipuId);
            // A missing record or a negative play time falls back to the first sub-video.
            if (historyRecord == null || historyRecord.getPlayTime() < 0) {
                LogUtils.w(this.logTag, "historyRecord is null, use first video");
                previousVideo = subVideoList.get(0);
            } else {
                String historyTvId = String.valueOf(historyRecord.getTvId());
                Iterator it = subVideoList.iterator();
                while (it.hasNext()) {
                    IAIWatchVideo sub = (IAIWatchVideo) it.next();
                    if (historyTvId.equals(sub.getTvId())) {
                        previousVideo = sub;
                        break;
                    }
                }
            }
        }
        return previousVideo;
    }

    /**
     * Two cases. A current video without sub-videos asks the tree for the next entry and resolves
     * an album to its episode. A current video with sub-videos searches its own list for the entry
     * after the one equal to it, and falls back to the next top-level entry.
     */
    @Override
    public IAIWatchVideo getNext() {
        IAIWatchVideo current = getCurrent();
        IAIWatchVideo nextVideo = null;
        if (current == null) {
            return null;
        }
        if (current.getSubVideos() == null || current.getSubVideos().size() <= 0) {
            // A null filter lets the tree return any next entry, including an album node that is
            // resolved below.
            nextVideo = this.treeManager.getNext(null);
            if (nextVideo != null) {
                IAIWatchVideo needPlayVideo = null;
                if (nextVideo.getSubVideos() == null || nextVideo.getSubVideos().size() <= 0) {
                    needPlayVideo = nextVideo;
                } else {
                    LogUtils.d(this.logTag, "getNextInPlaylist next video is album, need history");
                    AIWatchVideoRecord record = AIWatchPlayRecord.getInstance().getRecordByAlbumId(nextVideo.getElementAlbum().qipuId);
                    // No record or a negative time starts the album at its first sub-video.
                    if (record == null || record.getPlayTime() < 0) {
                        needPlayVideo = nextVideo.getSubVideo(0);
                    } else {
                        LogUtils.d(this.logTag, "getNextInPlaylist get history ", record.toString());
                        // the album itself is played unless the history episode is found
                        needPlayVideo = nextVideo;
                        String historyTvId = String.valueOf(record.getTvId());
                        List<IAIWatchVideo> videoList = nextVideo.getSubVideos();
                        if (videoList != null) {
                            Iterator it = videoList.iterator();
                            while (it.hasNext()) {
                                IAIWatchVideo sub = (IAIWatchVideo) it.next();
                                if (historyTvId.equals(sub.getTvId())) {
                                    needPlayVideo = sub;
                                    break;
                                }
                            }
                        } else {
                            LogUtils.e(this.logTag, "getNextInPlaylist videoList null");
                        }
                    }
                }
                nextVideo = needPlayVideo;
            }
        } else {
            LogUtils.d(this.logTag, "getNextInPlaylist hasSubVideos, currentVideo=", current);
            // Example: sub-videos [A, B, C] with current equal to B gives C. Current equal to C,
            // or matching none of them, leaves nextVideo null.
            ListIterator<IAIWatchVideo> iterator = current.getSubVideos().listIterator();
            while (iterator.hasNext()) {
                // next() consumes the matching entry before hasNext is checked, so the following
                // next() returns the entry after the match.
                if (iterator.next().equalVideo(current) && iterator.hasNext()) {
                    nextVideo = iterator.next();
                    break;
                }
            }
            if (nextVideo == null) {
                // Falling back to the tree, only top-level entries qualify, so the jump leaves the
                // current album instead of entering another episode.
                nextVideo = this.treeManager.getNext(new Filter<IAIWatchVideo>() {
                    @Override
                    public boolean test(IAIWatchVideo data) {
                        return data.getParentVideo() == null;
                    }
                });
            }
        }
        LogUtils.d(this.logTag, "getNextInPlaylist nextVideo=", nextVideo);
        return nextVideo;
    }

    @Override
    public IAIWatchVideo getNext(Filter<IAIWatchVideo> filter) {
        return this.treeManager.getNext(filter);
    }

    @Override
    public boolean hasNext() {
        // Runs the full getNext, including record lookups, just to test for a next video.
        return getNext() != null;
    }

    @Override
    public boolean hasPrevious() {
        // Runs the full getPrevious lookup, including the album history resolution.
        return getPrevious() != null;
    }

    @Override
    public void release() {
        // playerParams is dereferenced here, so release expects the callback passed to the
        // constructor to be non-null.
        LogUtils.d(this.logTag, "release vip=" + this.playerParams.isVip());
        super.release();
        // After this the loader is null, so later doStartLoad and stopLoad calls do nothing.
        releaseCurrentLoader();
    }

    private void requestStations(final AIWatchDefaultParam stationInfo) {
        // The result arrives through the callback; nothing is loaded until onStationReady runs.
        this.treeManager.requestStations(new ResultCallback<Pair<List<AIWatchStation>, ItvWatchAsYouLikeV2AttrsData>, ISdkError>() {
            @Override
            public void onSuccess(Pair<List<AIWatchStation>, ItvWatchAsYouLikeV2AttrsData> data) {
                // A null or empty station list is only logged, and playback does not start.
                if (data == null || data.first == null || ((List) data.first).size() <= 0) {
                    LogUtils.e(AIWatchVideoProvider.this.logTag, "startLoad requestStations return data invalid");
                    return;
                }
                LogUtils.d(AIWatchVideoProvider.this.logTag, "startLoad requestStations station list size ", Integer.valueOf(((List) data.first).size()));
                AIWatchVideoProvider.this.onStationReady((List) data.first, stationInfo);
            }

            @Override
            public void onError(ISdkError err) {
                // Errors are only logged, and no retry is made here.
                LogUtils.e(AIWatchVideoProvider.this.logTag, "startLoad requestStations error ", err);
            }
        });
    }

    /**
     * Chooses the station and video to play after the station list arrives. The first list entry
     * is used as the root whose sub-stations are searched. With a default station id above zero,
     * it looks up that sub-station or inserts it at index 0 when a non-empty title exists. It then
     * makes the default EPG video current, adding it to the station when it is not already there.
     */
    private void onStationReady(List<AIWatchStation> stations, AIWatchDefaultParam stationInfo) {
        long defaultStationId = -1;
        LogUtils.d(this.logTag, "onStationReady main station size ", Integer.valueOf(ListUtils.getCount(stations)));
        EPGData defaultTVQIPUID = null;
        String defaultStationTitle = null;
        if (stationInfo != null) {
            defaultStationId = stationInfo.getStationId();
            defaultStationTitle = stationInfo.getStationTitle();
            defaultTVQIPUID = stationInfo.getEpgData();
            LogUtils.d(this.logTag, "onStationReady find default defaultStationId=", Long.valueOf(defaultStationId), ",defaultStationTitle=", defaultStationTitle, ",default tvid=", defaultTVQIPUID == null ? "is null" : Long.valueOf(defaultTVQIPUID.getTvQid()));
        }
        AIWatchStation playStation = null;
        if (ListUtils.getCount((List) stations) > 0) {
            if (defaultStationId > 0) {
                playStation = stations.get(0).getSubStationById(defaultStationId);
                LogUtils.d(this.logTag, "onStationReady find default station=", playStation);
                if (playStation == null && defaultStationTitle != null && !defaultStationTitle.isEmpty()) {
                    // Inserting needs a non-empty title. Without one, playStation stays null and
                    // the fallback below is used.
                    playStation = this.treeManager.insertSubStation(stations.get(0), 0, defaultStationId, defaultStationTitle);
                }
                this.currentStation = playStation;
                if (defaultTVQIPUID != null && this.currentStation != null) {
                    boolean hasBeenAdd = false;
                    List<IAIWatchVideo> subs = this.currentStation.getSubVideos();
                    if (!ListUtils.isEmpty(subs)) {
                        Iterator it = subs.iterator();
                        while (it.hasNext()) {
                            IAIWatchVideo sub = (IAIWatchVideo) it.next();
                            if (StringUtils2.isEqual(sub.getTvId(), defaultTVQIPUID.toAlbum().tvQid)) {
                                hasBeenAdd = true;
                                // An existing entry is reused instead of adding a duplicate of the
                                // default video.
                                this.treeManager.setCurrent(sub);
                                this.currentNode = (AIWatchVideoNode) sub;
                                // Resetting both the node and the stored record to 0 makes
                                // getHistoryPlayTime return -1, so the default video starts from
                                // the beginning.
                                this.currentNode.setVideoPlayTime(0);
                                AIWatchPlayRecord.getInstance().updatePlayTime(this.currentNode.getTvId(), 0L);
                                break;
                            }
                        }
                    }
                    // the default video is not in the station yet, put it first
                    if (!hasBeenAdd) {
                        // The cast expects the station to be an AIWatchStationNode, so a node can
                        // be added to it at position 0.
                        AIWatchStationNode stationNode = (AIWatchStationNode) this.currentStation;
                        // defaultTVQIPUID is non-null here, so buildVideoNode returns a node.
                        AIWatchVideoNode newVideoNode = buildVideoNode(defaultTVQIPUID);
                        stationNode.addNode(0, newVideoNode);
                        this.treeManager.setCurrent(newVideoNode);
                        this.currentNode = newVideoNode;
                    }
                }
            }
            // The current video is read after any changes above, so it can be the default video
            // just set.
            IAIWatchVideo current = this.treeManager.getCurrent();
            if (playStation == null) {
                if (current != null) {
                    AIWatchStation currentParentStation = current.getParentStation();
                    LogUtils.d(this.logTag, "onStationReady current station ", currentParentStation);
                    // Without a chosen station, a current video that already belongs to some
                    // station is resumed instead of switching stations.
                    if (currentParentStation != null) {
                        doStartLoad(current);
                        return;
                    }
                }
                // Final fallback: the first sub-station of the root.
                playStation = stations.get(0).getSubStation(0);
                LogUtils.i(this.logTag, "onStationReady usr first substation to play ", playStation);
            } else if (current != null && current.getParentStation() == playStation) {
                LogUtils.d(this.logTag, "onStationReady use currentVideo");
                doStartLoad(current);
                return;
            }
        }
        if (playStation != null) {
            startLoadPlayStationVideos(playStation, null);
        } else {
            LogUtils.e(this.logTag, "onStationReady no playSubStation found");
        }
    }

    /**
     * Wraps the EPG album in a VideoItem without recommendation parameters, as a node with null
     * links. A null input returns null.
     */
    private AIWatchVideoNode buildVideoNode(EPGData videoInfo) {
        if (videoInfo != null) {
            IVideo video = new VideoItem(videoInfo.toAlbum());
            video.setAIWatchBIRecommendParams(null);
            return new AIWatchVideoNode(video, null, null, null);
        }
        return null;
    }

    /**
     * Loads from an already filled station when possible. A station without the wanted video
     * triggers a request for its videos, after which the first one is made current and loaded. The
     * only caller here passes a null parentNode, so the first sub-video is wanted.
     */
    private void startLoadPlayStationVideos(final AIWatchStation playStation, AIWatchVideoNode parentNode) {
        IAIWatchVideo needPlayVideo;
        if (parentNode != null) {
            needPlayVideo = playStation.getSubVideoByTvId(parentNode.getTvId());
        } else {
            needPlayVideo = playStation.getSubVideo(0);
        }
        if (needPlayVideo != null) {
            this.treeManager.setCurrent(needPlayVideo);
            doStartLoad(needPlayVideo);
            return;
        }
        this.treeManager.requestStationVideos(playStation, parentNode, new ResultCallback<List<IAIWatchVideo>, ISdkError>() {
            @Override
            public void onSuccess(List<IAIWatchVideo> datas) {
                if (ListUtils.getCount((List) datas) > 0) {
                    // setCurrent failing is only logged, and nothing loads.
                    if (AIWatchVideoProvider.this.treeManager.setCurrent(playStation.getSubVideo(0))) {
                        AIWatchVideoProvider.this.doStartLoad(AIWatchVideoProvider.this.getCurrent());
                    } else {
                        LogUtils.e(AIWatchVideoProvider.this.logTag, "startLoadPlayStationVideos setCurrent failed ", datas.get(0));
                    }
                }
            }

            @Override
            public void onError(ISdkError err) {
                // A failed video request is only logged, so playback does not start.
                LogUtils.d(AIWatchVideoProvider.this.logTag, "startLoadPlayStationVideos onError=", err);
            }
        });
    }

    private void doStartLoad(IVideo currentVideo) {
        // A null video or a released loader makes this call do nothing.
        if (currentVideo == null) {
            LogUtils.w(this.logTag, "doStartLoad currentVideo is null");
            return;
        }
        LogUtils.d(this.logTag, "doStartLoad() mCurrentLoader=", this.currentLoader, ", currentVideo=", currentVideo);
        if (this.currentLoader != null) {
            startLoader(currentVideo);
        }
    }

    private void startLoader(IVideo video) {
        LogUtils.d(this.logTag, "startLoader video=", video, "mCurrentLoader=", this.currentLoader);
        if (this.currentLoader != null && video != null) {
            // History is applied to the video before setVideo and load, so the loader starts at
            // the stored position.
            int playtime = getHistoryPlayTime(video.getTvId());
            if (playtime > 0) {
                video.setVideoPlayTime(playtime);
                video.setStartPlayWithHistory(true);
            }
            // setVideo comes before load so that load works on this video.
            this.currentLoader.setVideo(video);
            this.currentLoader.load();
        }
    }

    private void releaseCurrentLoader() {
        LogUtils.d(this.logTag, "releaseCurrentLoader() mCurrentLoader=", this.currentLoader);
        if (this.currentLoader != null) {
            this.currentLoader.release();
            // Clearing the reference makes every later loader use in this class skip its work.
            this.currentLoader = null;
        }
    }

    @Override
    public SourceType getSourceType() {
        // Marks this provider as the AI-watch source for the player.
        return SourceType.AIWATCH;
    }
}
