/*
 * Keeps the playlist for the AI-watch player as a tree of station and video nodes under one root,
 * and tracks which video is current. A cursor positioned just after the current video serves
 * previous, next and look-ahead queries. Every read or write of the tree, the current video and
 * the cursor holds the lock on the root node. The requester fills the tree and reports through two
 * callbacks. Those reports, and the station edits made here, reach registered listeners on the
 * main thread through a handler. Request results are also handed back on the UI thread.
 */
package com.norlelor.video.app.player.aiwatch.data.tree;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Pair;

import base.dispatch.common.core.ListenerGroup;
import com.norlelor.video.lib.framework.job.JobError;

import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.data.aiwatch.ItvWatchAsYouLikeV2AttrsData;
import com.norlelor.tvapi.tools.ITVApiDataProvider;
import com.norlelor.video.app.player.data.tree.base.VideoTreeNode;
import com.norlelor.video.app.player.data.tree.core.TreeIterator;
import com.norlelor.video.app.player.data.tree.core.TreeNode;
import com.norlelor.video.app.player.data.tree.core.TreeUtils;
import com.norlelor.video.app.player.data.tree.loader.TreeLoadCallback;
import com.norlelor.video.app.player.preload.loader.PreloadManager;
import com.norlelor.video.app.player.utils.BasePlayerProfile;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.RunUtil;
import com.norlelor.video.lib.share.sdk.player.data.aiwatch.AIWatchStation;
import com.norlelor.video.lib.share.sdk.player.data.aiwatch.IAIWatchVideo;
import com.norlelor.video.lib.share.sdk.player.data.aiwatch.IStationRefreshData;
import com.norlelor.video.lib.share.sdk.player.util.Filter;
import com.norlelor.video.lib.share.sdk.player.util.ResultCallback;
import com.norlelor.video.lib.share.sdk.player.util.ValueCallback;
import com.norlelor.video.share.player.module.aiwatch.IAIWatchPlaylistDataModel;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * A single process-wide instance, reached through getInstance. A video only counts as current if
 * the cursor's previous() returns it. Methods that change the tree check this rule and reseat the
 * cursor when it no longer holds.
 */
public class AIWatchPlaylistManager implements IAIWatchPlaylistDataModel {
    private static final String TAG = "AIWatchPlaylistManager";
    /**
     * Message codes for RefreshHandler. One routes station edits to stationListeners; the other
     * routes videos whose children were added to albumVideoListeners.
     */
    private static final int MSG_STATION_REFRESHED = 1;
    private static final int MSG_ALBUM_VIDEO_REFRESHED = 2;
    private static volatile AIWatchPlaylistManager sInstance;
    private final StationListenerList stationListeners = new StationListenerList();
    private final AlbumVideoListenerList albumVideoListeners = new AlbumVideoListenerList();
    private final SimilarVideoListenerList similarVideoListeners = new SimilarVideoListenerList();
    /**
     * Bound to the main looper, so listener callbacks run on the main thread after the posting
     * code has released the root lock.
     */
    private final Handler refreshHandler = new RefreshHandler(Looper.getMainLooper());
    /**
     * Root of the playlist tree and also the monitor that guards currentVideo and cursor;
     * setCurrent accepts only nodes whose tree root is this object.
     */
    private final VideoTreeNode rootNode = new VideoTreeNode();
    /**
     * Given to the requester; it posts station refresh data to the main thread instead of calling
     * listeners on the caller's thread.
     */
    private final ValueCallback<IStationRefreshData> stationRefreshListener = new ValueCallback<IStationRefreshData>() {
        @Override
        public void accept(IStationRefreshData data) {
            notifyDataRefreshed(MSG_STATION_REFRESHED, data);
        }
    };
    /**
     * Given to the requester as its tree-load callback. Only onNodeChildrenAdded acts; the other
     * two callbacks just log.
     */
    private final TreeLoadCallback<VideoTreeNode> treeListener = new TreeLoadCallback<VideoTreeNode>() {
        @Override
        public void onAllExpand(VideoTreeNode node) {
            LogUtils.d(TAG, "nodeExpand onAllNodeExpand");
        }

        @Override
        public void onNodeExpandError(VideoTreeNode node, JobError jobError) {
            LogUtils.d(TAG, "nodeExpand onException ", TreeUtils.dumpParents(node), ", jobError=", jobError);
        }

        private void handleStationExpand(AIWatchStationNode station) {
            // Acts only when the expanded station is the one holding the current video, and only
            // if the new children moved the cursor off it. If rebuilding fails, the stale cursor
            // is kept.
            if (currentVideo != null && station == currentVideo.getParentStation()) {
                if (currentVideo != cursor.clone().previous()) {
                    LogUtils.i(TAG, "nodeExpand onNodeExpand current changed");
                    // Re-seats cursor with a fresh iterator from the station, as setCurrent does,
                    // when it still lands on currentVideo.
                    TreeIterator<VideoTreeNode> iterator = station.treeIterator(currentVideo);
                    if (iterator.clone().previous() == currentVideo) {
                        cursor = iterator;
                        LogUtils.d(TAG, "update current success");
                    } else {
                        LogUtils.e(TAG, "update current failed");
                    }
                }
            }
        }

        // Videos whose children were added are passed to album-video listeners on the main thread.
        private void handleVideoExpand(AIWatchVideoNode node) {
            notifyDataRefreshed(MSG_ALBUM_VIDEO_REFRESHED, node);
        }

        @Override
        public void onNodeChildrenAdded(VideoTreeNode node) {
            LogUtils.d(TAG, "nodeExpand onNodeExpand node ", TreeUtils.dumpParents(node), ", current=", currentVideo, ", cursor=", cursor);
            if (node instanceof AIWatchStationNode) {
                handleStationExpand((AIWatchStationNode) node);
            } else if (node instanceof AIWatchVideoNode) {
                handleVideoExpand((AIWatchVideoNode) node);
            }
        }
    };
    /**
     * Shares rootNode and both callbacks above, so anything the requester loads into the tree
     * flows back through this class.
     */
    private final PlaylistRequester playlistRequester = new PlaylistRequester(new BasePlayerProfile(), rootNode, treeListener, stationRefreshListener);

    /**
     * Null until setCurrent succeeds, and reset to null by clearStations or when a station edit
     * removes the current video.
     */
    private AIWatchVideoNode currentVideo;
    /**
     * Positioned just after currentVideo; it is always cloned before it is walked, so queries
     * never move it.
     */
    private TreeIterator<VideoTreeNode> cursor;
    /**
     * Null until createAIWatchSessionId is called; it is passed along with every station and
     * similar-video request.
     */
    private String sessionId;

    public static AIWatchPlaylistManager getInstance() {
        // Double-checked locking; the volatile field ensures no thread sees a partly built
        // instance.
        if (sInstance == null) {
            synchronized (AIWatchPlaylistManager.class) {
                if (sInstance == null) {
                    sInstance = new AIWatchPlaylistManager();
                }
            }
        }
        return sInstance;
    }

    private AIWatchPlaylistManager() {

    }

    private TreeVideoFilter createStationEditor(AIWatchStation station) {
        if (station instanceof AIWatchStationNode) {
            return new StationEditorImpl((AIWatchStationNode) station);
        }
        LogUtils.e(TAG, "createStationEditor failed, station=", station);
        return null;
    }

    /**
     * Null data is dropped with a warning. Otherwise the message is queued and delivered later by
     * RefreshHandler.
     */
    private void notifyDataRefreshed(int id, Object data) {
        if (data != null) {
            refreshHandler.obtainMessage(id, data).sendToTarget();
        } else {
            LogUtils.w(TAG, "notifyDataRefreshed data is null, id=", id);
        }
    }

    private void runOnUiThread(Runnable runnable) {
        RunUtil.runOnUiThread(runnable);
    }

    @Override
    public void onDestroy() {
        // do nothing.
    }

    @Override
    public void clearStations() {
        LogUtils.i(TAG, "clearStations");
        // Empties the tree and forgets the current video and cursor in one locked step, so readers
        // never see a cursor into removed nodes. It also clears all videos in the preload manager.
        synchronized (rootNode) {
            LogUtils.d(TAG, "clearStations synchronized");
            rootNode.clear();
            cursor = null;
            currentVideo = null;
            LogUtils.d(TAG, "clearStations clearAllVideos into>>");
            PreloadManager.getInstance().clearAllVideos();
            LogUtils.d(TAG, "clearStations clearAllVideos out<<");
        }
    }

    @Override
    public void createAIWatchSessionId() {
        sessionId = ITVApiDataProvider.getInstance().createSessionId();
        LogUtils.d(TAG, "createAIWatchSessionId session_id = ", sessionId);
    }

    @Override
    public IAIWatchVideo getCurrent() {
        synchronized (rootNode) {
            return currentVideo;
        }
    }

    @Override
    public IAIWatchVideo getNext(Filter<IAIWatchVideo> filter) {
        synchronized (rootNode) {
            if (cursor != null) {
                // The clone's next() returns null at the end of the tree, which ends the walk.
                // Nodes that are not IAIWatchVideo, such as stations, are stepped over. A null
                // filter accepts the first video found.
                ListIterator<VideoTreeNode> iterator = cursor.clone();
                while (true) {
                    VideoTreeNode node = iterator.next();
                    if (node == null) {
                        break;
                    } else if (node instanceof IAIWatchVideo) {
                        if (filter == null || filter.test((IAIWatchVideo) node)) {
                            LogUtils.d(TAG, "getNext success ", node);
                            return (IAIWatchVideo) node;
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public List<IAIWatchVideo> getNextVideoList(Filter<IAIWatchVideo> filter, int maxSize) {
        LogUtils.d(TAG, "getNextVideoList maxSize=", maxSize);
        List<IAIWatchVideo> videoList = new ArrayList<>();
        synchronized (rootNode) {
            if (cursor != null) {
                ListIterator<VideoTreeNode> iterator = cursor.clone();
                while (true) {
                    VideoTreeNode node = iterator.next();
                    if (node == null) {
                        break;
                    } else if (node instanceof IAIWatchVideo) {
                        if (filter == null || filter.test((IAIWatchVideo) node)) {
                            LogUtils.d(TAG, "getNext success ", node);
                            videoList.add((IAIWatchVideo) node);
                            if (videoList.size() >= maxSize) {
                                break;
                            }
                        }
                    }
                }
            }
        }
        return videoList;
    }

    @Override
    public IAIWatchVideo getPrevious(Filter<IAIWatchVideo> filter) {
        synchronized (rootNode) {
            if (cursor != null) {
                ListIterator<VideoTreeNode> iterator = cursor.clone();
                // The first previous() returns the current video itself, so it is skipped before
                // the backward search for an earlier video that passes the filter.
                iterator.previous();
                while (true) {
                    VideoTreeNode node = iterator.previous();
                    if (node == null) {
                        break;
                    } else if (node instanceof IAIWatchVideo) {
                        if (filter == null || filter.test((IAIWatchVideo) node)) {
                            return (IAIWatchVideo) node;
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public boolean isPlaylistReady() {
        // Reports only whether the requester has loaded the station list; it does not check
        // whether a current video is set.
        return playlistRequester.isStationsLoaded();
    }

    /**
     * Through canExpand with inclusive false, removes every entry before the current video's
     * anchor in its station. If that succeeds, setCurrent reseats the cursor in the trimmed
     * station.
     */
    public void setFirstVideoAsCurrent() {
        IAIWatchVideo current = getCurrent();
        if (current != null) {
            LogUtils.d(TAG, "set current video as first");
            AIWatchStation parentStation = current.getParentStation();
            if (parentStation != null) {
                if (createStationEditor(parentStation).canExpand(current, false)) {
                    setCurrent(current);
                }
            }
        }
    }

    /**
     * Does nothing when there is no current video or the video has no station. The callback is
     * called only from the request's result.
     */
    public void dislikeCurrentVideo(final ValueCallback<IAIWatchVideo> callback) {
        IAIWatchVideo current = getCurrent();
        if (current == null) {
            LogUtils.d(TAG, "dislike failed current video is null");
            return;
        }

        LogUtils.d(TAG, "dislike video=", current);

        final AIWatchStation parentStation = current.getParentStation();
        if (parentStation == null) {
            LogUtils.e(TAG, "dislike failed, parent station is null");
            return;
        }
        // canFetch with inclusive true removes the current video's anchor and everything after it.
        // If the removed video was current, the current video and cursor are cleared. Then new
        // videos for that station are requested.
        if (createStationEditor(parentStation).canFetch(current, true)) {
            // request more station videos
            requestStationVideos(parentStation, null, new ResultCallback<List<IAIWatchVideo>, ISdkError>() {
                @Override
                public void onSuccess(List<IAIWatchVideo> value) {
                    LogUtils.d(TAG, "dislike onSuccess, videos size=", ListUtils.getCount(value));
                    if (value != null && value.size() > 0) {
                        // Only a non-empty result becomes current. On an empty result or an error,
                        // the callback gets the station's first sub-video, but the current video
                        // is not changed.
                        setCurrent(value.get(0));
                        callback.accept(value.get(0));
                    } else {
                        LogUtils.e(TAG, "dislike onSuccess play first station video");
                        callback.accept(parentStation.getSubVideo(0));
                    }
                }

                @Override
                public void onError(ISdkError error) {
                    LogUtils.e(TAG, "dislike onError ", error, ", parentStation=", parentStation);
                    callback.accept(parentStation.getSubVideo(0));
                }
            });
        } else {
            LogUtils.e(TAG, "dislike failed");
        }
    }

    /**
     * Only a station that is an AIWatchStationNode can take a sub-station; any other station gets
     * null. The new node goes in at the given child index.
     */
    public AIWatchStation insertSubStation(AIWatchStation station, int index, long tabId, String tabName) {
        if (station instanceof AIWatchStationNode) {
            AIWatchStationNode subStation = new AIWatchStationNode(tabId, tabName);
            LogUtils.d(TAG, "insertSubStation station=", station, ", subStation=", subStation, ", index=", index);
            synchronized (rootNode) {
                ((AIWatchStationNode) station).addNode(index, subStation);
                // Inserting a node can move the cursor off the current video. setCurrent then
                // rebuilds it. This is safe under the lock because Java monitors are reentrant.
                if (currentVideo != null && cursor != null) {
                    if (currentVideo != cursor.clone().previous()) {
                        LogUtils.d(TAG, "insertSubStation setCurrent");
                        setCurrent(currentVideo);
                    }
                }
                return subStation;
            }
        }
        LogUtils.e(TAG, "insertSubStation failed for invalid station ", station);
        return null;
    }

    /**
     * Asks for similar videos from position 0 with the current session id. Results come back on
     * the UI thread; on success the caller's callback runs first, then every similar-video
     * listener gets the same list. A null callback is allowed.
     */
    public void requestSimilarVideos(final IAIWatchVideo videoAnchor, String sortType, final ResultCallback<List<IAIWatchVideo>, ISdkError> callback) {
        playlistRequester.requestOneSimilarVideo(videoAnchor, sortType, 0, sessionId, new ResultCallback<List<IAIWatchVideo>, ISdkError>() {
            @Override
            public void onError(final ISdkError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(final List<IAIWatchVideo> videos) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(videos);
                        }
                        similarVideoListeners.accept(videos);
                    }
                });
            }
        });
    }

    @Override
    public void registerAlbumVideoRefreshListener(ValueCallback<IAIWatchVideo> listener) {
        LogUtils.d(TAG, "registerAlbumVideoRefreshListener ", listener);
        albumVideoListeners.addListener(listener);
    }

    @Override
    public void registerOnSimilarVideoRefreshListener(ValueCallback<List<IAIWatchVideo>> listener) {
        LogUtils.d(TAG, "registerOnSimilarVideoRefreshListener ", listener);
        similarVideoListeners.addListener(listener);
    }

    @Override
    public void registerStationRefreshListener(ValueCallback<IStationRefreshData> listener) {
        LogUtils.d(TAG, "registerStationRefreshListener ", listener);
        stationListeners.addListener(listener);
    }

    @Override
    public void requestStationVideos(AIWatchStation station, IAIWatchVideo routerVideo, final ResultCallback<List<IAIWatchVideo>, ISdkError> callback) {
        // routerVideo must be null or an AIWatchVideoNode, or the cast throws. The callback is
        // called without a null check, so callers must pass one.
        playlistRequester.requestStationVideos(station, (AIWatchVideoNode) routerVideo, 0, sessionId, new ResultCallback<List<IAIWatchVideo>, ISdkError>() {
            @Override
            public void onError(final ISdkError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(error);
                    }
                });
            }

            @Override
            public void onSuccess(final List<IAIWatchVideo> videos) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(videos);
                    }
                });
            }
        });
    }

    @Override
    public void requestStations(final ResultCallback<Pair<List<AIWatchStation>, ItvWatchAsYouLikeV2AttrsData>, ISdkError> callback) {
        // Only moves both outcomes onto the UI thread; the requester is what records that stations
        // are loaded, which isPlaylistReady reports.
        playlistRequester.requestStations(new ResultCallback<Pair<List<AIWatchStation>, ItvWatchAsYouLikeV2AttrsData>, ISdkError>() {
            @Override
            public void onError(final ISdkError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(error);
                    }
                });
            }

            @Override
            public void onSuccess(final Pair<List<AIWatchStation>, ItvWatchAsYouLikeV2AttrsData> stationPair) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(stationPair);
                    }
                });
            }
        });
    }

    /**
     * Always requests the album series of the current video. Then it counts how many videos follow
     * its anchor in the station; the anchor is the parent video if there is one, otherwise the
     * video itself.
     */
    public void startLoadPlaylist(AIWatchVideoNode anchorVideo) {
        IAIWatchVideo current = getCurrent();
        if (current != null) {
            playlistRequester.requestAlbumSeries(current);

            IAIWatchVideo video = current;
            if (current.getParentVideo() != null) {
                video = current.getParentVideo();
            }
            final AIWatchStation station = video.getParentStation();
            if (station != null) {
                List<IAIWatchVideo> videos = station.getSubVideos();
                if (videos != null) {
                    // If the anchor is not among the station's videos, this loop uses up the
                    // iterator, the count stays 0, and more videos are requested.
                    ListIterator<IAIWatchVideo> iterator = videos.listIterator();
                    while (iterator.hasNext()) {
                        if (iterator.next() == video) {
                            break;
                        }
                    }
                    int count = 0;
                    while (iterator.hasNext()) {
                        iterator.next();
                        count++;
                        // more than 5 videos left after the current one need no further request
                        if (count > 5) {
                            break;
                        }
                    }
                    // The count stops at 6. More videos are requested only when fewer than 5
                    // follow the anchor. Example: anchor at index 7 of 10 gives count 2 and a
                    // request, while exactly 5 left gives no request.
                    if (count < 5) {
                        // request more station videos
                        LogUtils.d(TAG, "startLoadPlaylist left video count=", count);
                        playlistRequester.requestStationVideos(station, anchorVideo, 0, sessionId, null);
                    }
                }

            }
        }
    }

    @Override
    public boolean setCurrent(@NonNull IAIWatchVideo video) {
        boolean returnValue = false;
        LogUtils.d(TAG, "setCurrent ", video);
        if (video instanceof VideoTreeNode && TreeUtils.root((VideoTreeNode) video) == rootNode) {
            synchronized (rootNode) {
                // The do-while(false) only gives a single exit through break once the new cursor
                // is accepted.
                do {
                    AIWatchStation station = video.getParentStation();
                    if (station != null) {
                        TreeIterator<VideoTreeNode> iterator = ((VideoTreeNode) station).treeIterator((VideoTreeNode) video);
                        // The new iterator must sit just after the video; otherwise the video is
                        // not reachable from its station's iterator, and it is rejected.
                        if (video == iterator.clone().previous()) {
                            currentVideo = (AIWatchVideoNode) video;
                            cursor = iterator;
                            returnValue = true;
                            LogUtils.i(TAG, "setCurrent success ", video, ", parent=", video.getParentVideo(), ", ", iterator);
                            break;
                        } else {
                            LogUtils.e(TAG, "setCurrent failed, create tree iterator failed");
                        }
                    } else {
                        LogUtils.e(TAG, "setCurrent failed, parent station is null");
                    }
                } while (false);

            }
        } else {
            LogUtils.e(TAG, "setCurrent failed invalid video ", video);
        }

        return returnValue;
    }

    @Override
    public void unregisterAlbumVideoRefreshListener(ValueCallback<IAIWatchVideo> listener) {
        LogUtils.d(TAG, "unregisterAlbumVideoRefreshListener ", listener);
        albumVideoListeners.removeListener(listener);
    }

    @Override
    public void unregisterOnSimilarVideoRefreshListener(ValueCallback<List<IAIWatchVideo>> listener) {
        LogUtils.d(TAG, "unregisterOnSimilarVideoRefreshListener ", listener);
        similarVideoListeners.removeListener(listener);
    }

    @Override
    public void unregisterStationRefreshListener(ValueCallback<IStationRefreshData> listener) {
        LogUtils.d(TAG, "unregisterStationRefreshListener ", listener);
        stationListeners.removeListener(listener);
    }

    /**
     * Passes one station refresh on to every registered listener. It is called only from
     * RefreshHandler on the main thread.
     */
    private static class StationListenerList extends ListenerGroup<ValueCallback<IStationRefreshData>> implements ValueCallback<IStationRefreshData> {
        @Override
        public void accept(final IStationRefreshData refreshData) {
            for (ValueCallback<IStationRefreshData> listener : getListeners()) {
                listener.accept(refreshData);
            }
        }
    }

    /**
     * Passes a video whose children were added on to every album-video listener, from the main
     * thread.
     */
    private static class AlbumVideoListenerList extends ListenerGroup<ValueCallback<IAIWatchVideo>> implements ValueCallback<IAIWatchVideo> {
        @Override
        public void accept(final IAIWatchVideo video) {
            for (ValueCallback<IAIWatchVideo> listener : getListeners()) {
                listener.accept(video);
            }
        }
    }


    /**
     * Passes similar-video results on to every registered listener, from the UI-thread runnable in
     * requestSimilarVideos.
     */
    private static class SimilarVideoListenerList extends ListenerGroup<ValueCallback<List<IAIWatchVideo>>> implements ValueCallback<List<IAIWatchVideo>> {
        @Override
        public void accept(final List<IAIWatchVideo> videoList) {
            for (ValueCallback<List<IAIWatchVideo>> listener : getListeners()) {
                listener.accept(videoList);
            }
        }
    }

    private class RefreshHandler extends Handler {
        RefreshHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Unknown codes are ignored. A payload of the wrong type is logged and not sent to
            // listeners.
            switch (msg.what) {
                case MSG_STATION_REFRESHED:
                    // station refreshed
                    if (msg.obj instanceof IStationRefreshData) {
                        stationListeners.accept((IStationRefreshData) msg.obj);
                    } else {
                        LogUtils.e(TAG, "handleMessage MSG_STATION_REFRESHED Error: ", msg.obj);
                    }

                    break;
                case MSG_ALBUM_VIDEO_REFRESHED:
                    // album video refreshed
                    if (msg.obj instanceof IAIWatchVideo) {
                        albumVideoListeners.accept((IAIWatchVideo) msg.obj);
                    } else {
                        LogUtils.e(TAG, "handleMessage MSG_ALBUM_VIDEO_REFRESHED error: ", msg.obj);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Deletes entries from one station's list of children: canExpand deletes those before an
     * anchor and canFetch deletes those after it. Both post a DELETE refresh event listing what
     * was removed.
     */
    private class StationEditorImpl implements TreeVideoFilter {
        private final AIWatchStationNode station;

        StationEditorImpl(AIWatchStationNode station) {
            this.station = station;
        }

        @Override
        public boolean canExpand(IAIWatchVideo video, boolean inclusive) {
            boolean returnValue = false;
            synchronized (rootNode) {
                LogUtils.d(TAG, "deleteBefore station=", station, ", video=", video);
                // The anchor is taken from currentVideo, or its parent video, and not from the
                // video argument. The argument only decides whether current is cleared afterwards.
                VideoTreeNode anchor = currentVideo;
                if (currentVideo.getParentVideo() != null) {
                    anchor = (VideoTreeNode) currentVideo.getParentVideo();
                }
                ListIterator<VideoTreeNode> iterator = station.listIterator();
                List<IAIWatchVideo> removedVideos = new ArrayList<>();
                while (iterator.hasNext()) {
                    if (iterator.next() == anchor) {
                        // Stepping back once leaves the anchor out. Example: children [A,B,C,D]
                        // with anchor C gives removed [B,A] when not inclusive, and [C,B,A] when
                        // inclusive. The list is in reverse tree order.
                        if (!inclusive) {
                            iterator.previous();
                        }
                        while (iterator.hasPrevious()) {
                            removedVideos.add((AIWatchVideoNode) iterator.previous());
                            iterator.remove();
                        }
                        returnValue = true;
                        break;
                    }
                }
                if (returnValue) {
                    LogUtils.d(TAG, "deleteBefore success ");
                    if (inclusive && video == currentVideo) {
                        cursor = null;
                        currentVideo = null;
                    }
                    // The event is posted only if the station is still in this tree. Its position
                    // is 0 because the deleted entries were at the front.
                    if (TreeUtils.root(station) == rootNode) {
                        notifyDataRefreshed(MSG_STATION_REFRESHED, new StationRefreshEvent(station, IStationRefreshData.RefreshType.DELETE, removedVideos, 0));
                    }
                } else {
                    LogUtils.w(TAG, "deleteBefore failed");
                }
            }
            return returnValue;
        }

        @Override
        public boolean canFetch(IAIWatchVideo video, boolean inclusive) {
            synchronized (rootNode) {
                LogUtils.d(TAG, "deleteAfter station=", station, ", video=", video);
                VideoTreeNode anchor;
                // Unlike canExpand, the anchor here comes from the video argument, or its parent
                // video.
                if (video.getParentVideo() != null) {
                    anchor = (VideoTreeNode) video.getParentVideo();
                } else {
                    anchor = (VideoTreeNode) video;
                }
                ListIterator<VideoTreeNode> iterator = station.listIterator();
                List<IAIWatchVideo> removedVideos = new ArrayList<>();

                boolean returnValue = false;
                while (iterator.hasNext()) {
                    if (iterator.next() == anchor) {
                        // When inclusive, the anchor is removed too. Current is cleared only if
                        // the argument itself is the current video.
                        if (inclusive) {
                            if (video == currentVideo) {
                                currentVideo = null;
                                cursor = null;
                            }
                            removedVideos.add((IAIWatchVideo) anchor);
                            iterator.remove();
                        }
                        while (iterator.hasNext()) {
                            removedVideos.add((IAIWatchVideo) iterator.next());
                            iterator.remove();
                        }
                        returnValue = true;
                        break;
                    }
                }
                if (returnValue) {
                    if (TreeUtils.root(station) == rootNode) {
                        // The position is the child count after removal, which is where the
                        // deleted tail started. Example: [A,B,C,D] with anchor C, inclusive,
                        // removes [C,D] and reports 2.
                        notifyDataRefreshed(MSG_STATION_REFRESHED, new StationRefreshEvent(station, IStationRefreshData.RefreshType.DELETE, removedVideos, station.getChildCount()));
                    }
                }
                return returnValue;
            }
        }
    }
}
