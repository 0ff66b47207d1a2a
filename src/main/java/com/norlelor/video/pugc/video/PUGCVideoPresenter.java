/*
 * Coordinates a video page with a data source and two views: a player view and a list view, both
 * taken from the host and bound back to this presenter. The data source loads an initial list,
 * further pages and single inserted items. Its callbacks post their results to the main-thread
 * handler, where the shared videoList is replaced, appended to or inserted into, and both views
 * are updated together. Playback starts only when the list is non-empty and canPlayVideo is set,
 * so it waits for both attachTo (or a resume) and the first data result. Host lifecycle calls go
 * to the player, and destroy or recycle release follow registration, pending posts and the list.
 */
package com.norlelor.video.pugc.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.RunUtil;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.modulemanager.api.IPUGCVideo;
import com.norlelor.video.lib.share.modulemanager.api.PugcVideoControl;
import com.norlelor.video.lib.share.pugc.model.UpUserModel;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.uikit2.action.biaction.BIActionCollector;
import com.norlelor.video.lib.share.uikit2.loader.refresh.RefreshPingback;
import com.norlelor.video.pugc.data.model.PUGCModel;
import com.norlelor.video.pugc.datasource.BaseDataSource;
import com.norlelor.video.pugc.datasource.DataSourceFactory;
import com.norlelor.video.pugc.video.list.player.PUGCPlayerPresenter;
import com.norlelor.video.pugc.video.list.player.PUGCPlayerView;
import com.norlelor.video.pugc.video.list.video.VideoListPresenter;
import com.norlelor.video.pugc.video.list.video.VideoListView;
import com.norlelor.video.pugc.video.util.PugcListHelper;
import com.norlelor.video.pugc.video.util.PugcPingbackHelper;
import com.norlelor.video.pugc.video.view.PUGCVideoHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PUGCVideoPresenter implements PugcVideoControl, VideoListPresenter, PUGCPlayerPresenter {
    static final String TAG = "PUGCVideo/PUGCVideo";
    private final IPUGCVideo.PUGCVideoParams pugcParams;
    final PUGCVideoHost pugcPageView;
    /**
     * The player view from the host. It receives the full model list, including entries the list
     * view does not get.
     */
    final PUGCPlayerView playerPresenter;
    private final VideoListView videoListPresenter;
    IPUGCVideo.ScreenModeListener dataRefreshListener;
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Full list in data-source order. The player and the pingback loops index into it, while the
     * list view only receives the second element of PugcListHelper.splitVideosAndAlbums.
     */
    private final List<PUGCModel> videoList;
    private BaseDataSource dataManager;
    private final FollowStateManager followManager;
    /**
     * Guards loadMore against overlapping requests. It is set in loadMore and cleared on the main
     * thread when a load-more or insert result is applied, or by releaseResources.
     */
    private boolean isLoadingMore = false;
    /**
     * Set by attachTo, showControls and onActivityResume, and cleared by stop and onActivityPause.
     * While it is false, tryStartPlayVideo starts nothing.
     */
    private boolean canPlayVideo = false;
    /**
     * One-shot flag for the exposure pingback. onActivityResume and attachTo re-arm it, and
     * sendListShowPingback clears it as soon as it posts.
     */
    private boolean shouldSendShowPingback = true;
    /**
     * Timing value of the last successful initial load or refresh, and -1 until then.
     * getCurrentPosition returns it, and appendRequestParams falls back to it when no timing is
     * given.
     */
    int dataFrom = -1;
    private Context context;
    @Nullable
    private ViewGroup container;

    /**
     * The player view is bound and given the page view and container before the list view is
     * bound. The data source is chosen from params by DataSourceFactory.
     */
    PUGCVideoPresenter(IPUGCVideo.PUGCVideoParams params, Context activity, ViewGroup parentViewgroup, PUGCVideoHost view) {
        this.pugcParams = params;
        this.context = activity;
        this.container = parentViewgroup;
        this.pugcPageView = view;
        this.videoList = new ArrayList<>();
        if (parentViewgroup != null) {
            parentViewgroup.setVisibility(View.GONE);
        }
        this.playerPresenter = view.providePlayerView();
        this.playerPresenter.bindPresenter(this);
        this.playerPresenter.initPlayerController(this.pugcPageView.providePUGCPage(), parentViewgroup);

        this.videoListPresenter = view.provideVideoView();
        this.videoListPresenter.bindPresenter(this);

        this.dataManager = DataSourceFactory.createSource(params);
        this.followManager = new FollowStateManager();
    }

    /**
     * Runs on the main thread. A null or empty list returns early, so a failed load leaves the
     * previous list and the loading view unchanged. Past that check the list is non-empty, so
     * showLoading receives false and hides the loading view.
     */
    final void notifyVideoListChange(List<PUGCModel> videoList) {
        if (ListUtils.isEmpty(videoList)) {
            LogUtils.w(TAG, "notifyVideoListChange, pugc data is empty");
            return;
        }
        LogUtils.d(TAG, "notifyVideoListChange");
        showLoading(ListUtils.isEmpty(videoList));
        final Pair album = PugcListHelper.splitVideosAndAlbums(videoList);
        // The player gets the whole list, but the list view gets only the second element of the
        // split.
        this.playerPresenter.setVideoList(videoList);
        this.videoListPresenter.setVideoList((List) album.second);
        this.videoList.clear();
        this.videoList.addAll(videoList);
        // Playback can begin here if attachTo or a resume has already set canPlayVideo.
        tryStartPlayVideo();
    }

    /**
     * Called from data source callbacks, possibly off the main thread, so the update is posted to
     * mainHandler. A null list from a failure reaches notifyVideoListChange, where it is logged
     * and dropped.
     */
    final void onPUGCDataRequestFinish(final List<PUGCModel> videoList) {
        LogUtils.i(TAG, "onGetPUGCDataRequestFinish, videoList size: ", videoList != null ? videoList.size() : 0);
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                PUGCVideoPresenter.this.notifyVideoListChange(videoList);
            }
        });
    }

    private void onInsertItemRequestFinish(final PUGCModel video, final int position) {
        LogUtils.i(TAG, "onInsertItemRequestFinish video: ", video, ", position: ", position);
        // A null video, from an empty result or a failure, returns without posting, so
        // isLoadingMore is not cleared on this path.
        if (video == null) {
            return;
        }
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                PUGCVideoPresenter.this.insertVideo(video, position);
                PUGCVideoPresenter.this.isLoadingMore = false;
            }
        });
    }

    /**
     * A failure posts a null list too, which notifyVideoListLoadMore turns into onNoMoreVideos.
     * isLoadingMore is cleared either way, so a later loadMore can request again.
     */
    private void onLoadMoreDataRequestFinish(final List<PUGCModel> videoList) {
        LogUtils.i(TAG, "onLoadMoreDataRequestFinish, videoList size: ", videoList != null ? videoList.size() : 0);
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                PUGCVideoPresenter.this.notifyVideoListLoadMore(videoList);
                PUGCVideoPresenter.this.isLoadingMore = false;
            }
        });
    }

    /**
     * Gathers the videos at the visible positions of both views and sends them in two pingbacks.
     * Each view returns an inclusive [first, last] pair; the start is clamped to 0 and indices
     * past the end of videoList are skipped. For example, positions {-1, 4} with three items yield
     * indices 0, 1 and 2.
     */
    private void sendListShowPingback() {
        LogUtils.d(TAG, "sendListShowPingBack, shouldSendShowPingback: ", this.shouldSendShowPingback);
        if (this.shouldSendShowPingback) {
            this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    List<IVideo> videoListPayBack = new ArrayList();
                    int[] videoPositions = PUGCVideoPresenter.this.videoListPresenter.getShowItemPositions();
                    for (int i = Math.max(videoPositions[0], 0); i <= videoPositions[1]; i++) {
                        if (i < PUGCVideoPresenter.this.videoList.size()) {
                            videoListPayBack.add(PUGCVideoPresenter.this.videoList.get(i).getVideo());
                        }
                    }
                    List<IVideo> playListPayBack = new ArrayList();
                    int[] playerPositions = PUGCVideoPresenter.this.playerPresenter.getShowItemPositions();
                    // Player positions index the same videoList, so the player's list has to stay
                    // in the same order.
                    for (int i = Math.max(playerPositions[0], 0); i <= playerPositions[1]; i++) {
                        if (i < PUGCVideoPresenter.this.videoList.size()) {
                            playListPayBack.add(PUGCVideoPresenter.this.videoList.get(i).getVideo());
                        }
                    }
                    PugcPingbackHelper.postVideoListViewPingback(PUGCVideoPresenter.this.pugcParams.title, videoListPayBack);
                    PugcPingbackHelper.postWindowVideosWithTiming(PUGCVideoPresenter.this.pugcParams.title, playListPayBack);
                    LogUtils.i(PUGCVideoPresenter.TAG, "shouldSendShowPingback, videoListPosition: ", Arrays.toString(videoPositions),
                            ", playListPosition: ", Arrays.toString(playerPositions));
                }
            });
            // The flag is cleared when the runnable is posted, not when it runs, so calls made
            // before the next resume or attachTo send nothing.
            this.shouldSendShowPingback = false;
        }
    }

    private void showLoading(boolean isLoading) {
        this.pugcPageView.showLoading(isLoading);
    }

    /**
     * Issues a refresh request with the caller's extra parameters and timing 10. Only the first
     * returned model is used, and it is inserted at position.
     */
    private void startRequestInsertItemData(final int position, Map<String, String> params) {
        LogUtils.i(TAG, "startRequestInsertItemData, position: ", position);
        this.dataManager.requestRefresh(new BaseDataSource.LoadCallback() {
            @Override
            public void onSuccess(List<PUGCModel> pugcModels) {
                PUGCVideoPresenter.this.onInsertItemRequestFinish(ListUtils.isEmpty(pugcModels) ? null : pugcModels.get(0), position);
            }

            @Override
            public void onFailure() {
                PUGCVideoPresenter.this.onInsertItemRequestFinish(null, position);
            }
        }, appendRequestParams(params, String.valueOf(10)));
    }

    private void startRequestLoadMoreData() {
        LogUtils.i(TAG, "startRequestLoadMoreData");
        // Requests the next page with timing 10. The data-loaded pingback is reported only on
        // success.
        this.dataManager.requestMore(new BaseDataSource.LoadCallback() {
            @Override
            public void onSuccess(List<PUGCModel> pugcModels) {
                PUGCVideoPresenter.this.onLoadMoreDataRequestFinish(pugcModels);
                RefreshPingback.reportDataLoaded(10);
            }

            @Override
            public void onFailure() {
                PUGCVideoPresenter.this.onLoadMoreDataRequestFinish(null);
            }
        }, appendRequestParams(null, String.valueOf(10)));
    }

    /**
     * type comes from setPageIndex and is sent as req_timing. It becomes dataFrom only on success,
     * so a failure keeps the earlier value.
     */
    private void startRequestPUGCVideoData(final int type) {
        LogUtils.i(TAG, "startRequestPUGCVideoData, dataFrom = ", Integer.valueOf(type));
        this.dataManager.requestInitial(new BaseDataSource.LoadCallback() {
            @Override
            public void onSuccess(List<PUGCModel> pugcModels) {
                PUGCVideoPresenter.this.onPUGCDataRequestFinish(pugcModels);
                RefreshPingback.reportDataLoaded(type);
                // This runs in the callback before the posted list update, so dataFrom can change
                // before the displayed list does.
                PUGCVideoPresenter.this.dataFrom = type;
            }

            @Override
            public void onFailure() {
                PUGCVideoPresenter.this.onPUGCDataRequestFinish(null);
            }
        }, appendRequestParams(null, String.valueOf(type)));
    }

    /**
     * Called after each list replacement and from attachTo, and proceeds only when the list is
     * non-empty and canPlayVideo is set. Window parameters are applied every time, but playback is
     * requested only when showPlayButton or fromCache is set, and fromCache is passed through.
     */
    private void tryStartPlayVideo() {
        LogUtils.i(TAG, "tryStartPlayVideo, canPlayVideo: ", this.canPlayVideo,
                ", mVideoList isEmpty: ", ListUtils.isEmpty(this.videoList),
                ", isSupportSmallWindowPlay: ", Boolean.valueOf(this.pugcParams.showPlayButton),
                ", autoPlayInNotSupportSmallWindow: ", Boolean.valueOf(this.pugcParams.fromCache),
                ", shouldSendShowPingback: ", this.shouldSendShowPingback);
        if (!ListUtils.isEmpty(this.videoList) && this.canPlayVideo) {
            sendListShowPingback();
            this.playerPresenter.setPlayerWindowParam();
            if (this.pugcParams.showPlayButton || this.pugcParams.fromCache) {
                this.playerPresenter.tryStartPlay(this.pugcParams.fromCache);
            }
        }
    }

    /**
     * On a successful follow, every model whose up user has the same uid takes user's followed
     * state, and then both views are refreshed. Nothing changes unless the success callback fires.
     */
    private void followUser(final UpUserModel user) {
        this.followManager.follow(this.context, user, new FollowStateManager.SuccessCallback() {
            @Override
            public void success() {
                for (PUGCModel pugc : PUGCVideoPresenter.this.videoList) {
                    if (pugc.getUpUser().uid == user.uid) {
                        pugc.getUpUser().setFollowed(user.isFollowed());
                    }
                }
                PUGCVideoPresenter.this.videoListPresenter.updateGuideItemState(user);
                PUGCVideoPresenter.this.playerPresenter.refreshFollowState(user);
            }
        });
    }

    /**
     * Shared by onActivityDestroy and recycle. Removing all callbacks and messages drops results
     * that were posted but have not yet run, so they cannot refill the cleared list.
     */
    private void releaseResources() {
        this.followManager.unregister();
        this.mainHandler.removeCallbacksAndMessages(null);
        this.videoList.clear();
        this.isLoadingMore = false;
        this.playerPresenter.onActivityDestroy();
    }

    /**
     * Adds action_seq and req_timing, creating a map when params is null; a map passed in is
     * modified in place. An empty timing falls back to dataFrom.
     */
    private Map<String, String> appendRequestParams(Map<String, String> params, String timing) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put("action_seq", BIActionCollector.getInstance().toSerializedString());
        params.put("req_timing", TextUtils.isEmpty(timing) ? String.valueOf(this.dataFrom) : timing);

        return params;
    }

    /**
     * A null or empty page tells the list view there are no more videos. Otherwise the whole page
     * is appended to videoList and to the player, and only the split's second element goes to the
     * list view, the same division as in notifyVideoListChange.
     */
    public void notifyVideoListLoadMore(List<PUGCModel> pugcList) {
        if (ListUtils.isEmpty(pugcList)) {
            this.videoListPresenter.onNoMoreVideos();
            return;
        }
        LogUtils.d(TAG, "notifyVideoListLoadMore, start");
        Pair album = PugcListHelper.splitVideosAndAlbums(pugcList);
        this.videoList.addAll(pugcList);
        this.videoListPresenter.appendVideoList((List) album.second);
        this.playerPresenter.appendVideoList(pugcList);
        LogUtils.d(TAG, "notifyVideoListLoadMore, end");
    }

    @Override
    public ViewGroup getContainerView() {
        return pugcPageView.providePUGCPage();
    }

    @Override
    public void setEventListener(IPUGCVideo.ScreenModeListener dataRefreshListener) {
        this.dataRefreshListener = dataRefreshListener;
    }

    @Override
    public void play() {
        // Only refreshes the list item images; playback starts through tryStartPlayVideo.
        this.videoListPresenter.updateItemImage();
    }

    @Override
    public void setPageIndex(int uiEntry) {
        LogUtils.i(TAG, "startRequestData");
        // Loading is hidden when a non-empty list reaches notifyVideoListChange; if the request
        // fails, loading stays shown.
        showLoading(true);//首先展示loading
        startRequestPUGCVideoData(uiEntry);
    }

    @Override
    public void setVideoTitle(String uid, boolean isLogin) {
        // uid and isLogin are only logged. The data source merges follow info into the current
        // list, and when that completes the guide item is hidden and the player list is redrawn on
        // the UI thread.
        LogUtils.i(TAG, "onLoginStateChange, uid: ", uid, " login: ", isLogin);
        this.dataManager.mergeFollowInfo(this.videoList, new BaseDataSource.MergeCallback() {
            @Override
            public void onComplete() {
                RunUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PUGCVideoPresenter.this.videoListPresenter.hideGuideItemImmediate();
                        PUGCVideoPresenter.this.playerPresenter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    @Override
    public void updateUpUserInfo(UpUserModel upUser) {
        // Copies the followed state onto every model with the same uid whose state differs. The
        // views are refreshed only if at least one model changed, so repeated notifications with
        // an unchanged state do nothing.
        boolean changed = false;
        for (PUGCModel pugc : this.videoList) {
            if (pugc.getUpUser().uid == upUser.uid && pugc.getUpUser().isFollowed() != upUser.isFollowed()) {
                if (!changed) {
                    changed = true;
                }
                pugc.getUpUser().setFollowed(upUser.isFollowed());
            }
        }
        LogUtils.d(TAG, "FollowStateObserver, followStateChanged: ", changed);
        if (changed) {
            this.playerPresenter.refreshFollowState(upUser);
            this.videoListPresenter.updateGuideItemState(upUser);
        }
    }

    @Override
    public void showUpUserInfo(UpUserModel upUserModel) {
        LogUtils.d(TAG, "onFollowClicked, pos: ", upUserModel);
        followUser(upUserModel);
    }

    @Override
    public int getCurrentPosition() {
        // Returns dataFrom, the timing of the last successful load, not a playback position.
        return this.dataFrom;
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        // Every key event goes to the player's interceptor, and its result tells whether the event
        // was consumed.
        return this.playerPresenter.provideKeyEventInterceptor().onKeyEvent(event);
    }

    @Override
    public IPUGCVideo.PUGCVideoParams getVideoInfoProvider() {
        return this.pugcParams;
    }

    @Override
    public void stop() {
        LogUtils.i(TAG, "stopPlayVideo");
        // Blocks auto play until attachTo, showControls or a resume, then releases the player and
        // shows its cover.
        this.canPlayVideo = false;
        this.playerPresenter.releasePlay();
        this.playerPresenter.showWindowCoverView();
    }

    @Override
    public void loadMore() {
        LogUtils.i(TAG, "onLoadMoreData, isLoadingMoreData: ", this.isLoadingMore);
        if (!this.isLoadingMore) {
            this.isLoadingMore = true;
            startRequestLoadMoreData();
        }
    }

    @Override
    public void onAlbumChanged(Album album) {
        // The index is looked up in PugcListHelper.getVideos(videoList), so it is relative to that
        // list.
        final int pos = PugcListHelper.findIndexOfAlbum(PugcListHelper.getVideos(this.videoList), album);
        LogUtils.d(TAG, "onPlayerVideoSwitched, pos: ", pos);
        this.videoListPresenter.setPlayingVideoIndex(pos);
    }

    @Override
    public void playVideo(int videoIndex, boolean hasFullScreen) {
        // With showPlayButton, a full-screen request enlarges the player and otherwise switches to
        // videoIndex. Without it, full screen switches the video and a plain selection only moves
        // the playing index in both views. The click pingback is sent only when the index lies
        // inside videoList.
        if (this.pugcParams.showPlayButton) {
            if (hasFullScreen) {
                this.playerPresenter.switchToFullScreen();
            } else {
                this.playerPresenter.switchVideo(videoIndex);
            }
        } else if (hasFullScreen) {
            this.playerPresenter.switchVideo(videoIndex);
        } else {
            this.videoListPresenter.setPlayingVideoIndex(videoIndex);
            this.playerPresenter.setPlayingVideoIndex(videoIndex);
        }
        if (ListUtils.isLegal(this.videoList, videoIndex)) {
            PugcPingbackHelper.postVideoClickPingback(videoIndex, this.pugcParams.title, this.videoList.get(videoIndex).getVideo());
        }
    }

    @Override
    public void onPositionChanged(final int position) {
        LogUtils.d(TAG, "onPlayerListScrollStop, pos: ", position);
        // With showPlayButton set, the list highlight is not synced to the player's scroll
        // position.
        if (!this.pugcParams.showPlayButton) {
            this.videoListPresenter.setPlayingVideoIndex(position);
        }
    }

    @Override
    public void onVideoChanged(IVideo video) {
        // Shows the follow guide at the current video's index + 1 only when its up user is
        // present, not yet followed and allowed by RecordManager. The show is recorded and pinged
        // only if the list view reports that it showed the guide.
        final Pair targetInfo = PugcListHelper.findUpUserAndIndex(this.videoList, video);
        if (targetInfo == null || ((UpUserModel) targetInfo.first).isEmptyItem()) {
            LogUtils.d(TAG, "showVideoGuideItem, illegal upUserInfo: ", targetInfo);
        } else if (((UpUserModel) targetInfo.first).isFollowed()) {
            LogUtils.d(TAG, "showVideoGuideItem failed, already followed.");
        } else if (RecordManager.getInstance().shouldShow(((UpUserModel) targetInfo.first).uid)) {
            LogUtils.i(TAG, "showVideoGuideItem success, upUserInfo: ", targetInfo.first);
            if (this.videoListPresenter.showGuideItem((UpUserModel) targetInfo.first, ((Integer) targetInfo.second).intValue() + 1)) {
                RecordManager.getInstance().recordShow();
                PugcPingbackHelper.postIqiyihaoFollowBlock(this.pugcParams.title);
            }
        } else {
            LogUtils.d(TAG, "showVideoGuideItem failed, illegal PUGCRecordMgr condition.");
        }
    }

    @Override
    public void onScreenModeChanged(ScreenMode mode) {
        if (this.dataRefreshListener != null) {
            this.dataRefreshListener.onScreenModeSwitched(mode);
        }
    }

    @Override
    public void hideControls() {
        LogUtils.d(TAG, "clearLocalRecord");
        // Only resets RecordManager, which gates the guide item in onVideoChanged.
        RecordManager.getInstance().reset();
    }

    @Override
    public void onAlbumSelected(Album album, String videoAction) {
        // Requests one item for the album and inserts it right after the album's index; the
        // album's tvQid and the action are sent as extra parameters.
        final int pos = PugcListHelper.findIndexOfAlbum(PugcListHelper.getVideos(this.videoList), album);
        Map<String, String> extra = new HashMap<String, String>();
        extra.put("video_id", album.tvQid);
        extra.put("userActions", videoAction);
        startRequestInsertItemData(pos + 1, extra);
    }

    @Override
    public void showControls() {
        // Allows play but pauses the player behind its cover.
        this.canPlayVideo = true;
        this.playerPresenter.showWindowCoverView();
        this.playerPresenter.pausePlay();
    }

    @Override
    public void onActivityDestroy() {
        LogUtils.i(TAG, "onActivityDestroy");
        releaseResources();
    }

    @Override
    public void onActivityPause() {
        LogUtils.i(TAG, "onActivityPause");
        this.canPlayVideo = false;
        this.playerPresenter.onActivityPause();
        // The cover is shown only when the context is an Activity that is finishing; a
        // non-Activity context skips this step.
        if (this.context instanceof Activity && ((Activity) this.context).isFinishing()) {
            LogUtils.i(TAG, "onActivityPause, isFinishing: true, showWindowCoverView");
            this.playerPresenter.showWindowCoverView();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.i(TAG, "onActivityResult");
        // Every result is passed to the player first. For request code 14, the login state decides
        // whether the pending follow resumes or the follow registration is dropped.
        this.playerPresenter.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 14) {
            final boolean login = GetInterfaceTools.getIGalaAccountManager().isLogin(AppRuntimeEnv.get().getApplicationContext());
            LogUtils.d(TAG, "onActivityResult, resumeFollow, isLogin: ", login);
            if (login) {
                this.followManager.resumeFollow();
            } else {
                this.followManager.unregister();
            }
        }
    }

    @Override
    public void onActivityResume() {
        LogUtils.i(TAG, "onActivityResume");
        this.canPlayVideo = true;//允许自动播放
        // Re-arms the exposure pingback and sends it at once; with an empty videoList, both
        // pingbacks carry empty lists.
        this.shouldSendShowPingback = true;//更新曝光埋点
        sendListShowPingback();
        this.playerPresenter.onActivityResume();
    }

    @Override
    public void onActivityStart() {
        LogUtils.i(TAG, "onActivityStart");
        this.playerPresenter.onActivityStart();
    }

    @Override
    public void onActivityStop() {
        LogUtils.i(TAG, "onActivityStop");
        this.playerPresenter.onActivityStop();
    }

    @Override
    public void onNewIntent(Intent intent) {
        LogUtils.i(TAG, "onNewIntent");
        this.playerPresenter.onNewIntent(intent);
    }

    @Override
    public void recycle() {
        LogUtils.i(TAG, "recycle");
        releaseResources();
    }

    @Override
    public void switchToWindow() {
        this.playerPresenter.switchToWindow();
    }

    @Override
    public void attachTo(@NonNull ViewGroup container) {
        LogUtils.i(TAG, "startPlayVideo");
        // Allows play, re-arms the pingback and stores the container. If data has already arrived,
        // playback starts now; otherwise it waits for notifyVideoListChange.
        this.canPlayVideo = true;
        this.shouldSendShowPingback = true;
        this.container = container;
        this.playerPresenter.setPlayerContainer(this.container);
        tryStartPlayVideo();
    }

    @Override
    public void seekTo(final int position) {
        // The refresh is skipped in full screen or while the page has focus, so the list does not
        // change under the user; RefreshTask repeats both checks when the result arrives. position
        // is sent as req_timing and becomes dataFrom once the result is applied.
        if (this.playerPresenter.getPlayerScreenMode().equals(ScreenMode.FULLSCREEN)) {
            LogUtils.w(TAG, "refresh failed, since screenMode: ", this.playerPresenter.getPlayerScreenMode());
        } else if (this.pugcPageView.providePUGCPage().hasFocus()) {
            LogUtils.w(TAG, "refresh failed, since videoPage hasFocus");
        } else {
            this.dataManager.requestInitial(new RefreshCallback(this, position), appendRequestParams(null, String.valueOf(position)));
        }
    }

    /**
     * 插入视频以更新视频列表
     *
     * @param video    插入的视频实体数据
     * @param position 插入的位置
     * @return 是否更新成功
     */
    public boolean insertVideo(PUGCModel video, final int position) {
        if (video == null) {
            LogUtils.e(TAG, "insert video failed since video == null");
            return false;
        }
        LogUtils.i(TAG, "notifyInsertVideoInPosition success, pos: ", position);
        // List.add throws IndexOutOfBoundsException when position exceeds the current size. The
        // list view gets only the album, while the player gets the full model at the same
        // position.
        this.videoList.add(position, video);
        this.videoListPresenter.addVideoInPosition(video.getAlbum(), position);
        this.playerPresenter.addVideoInPosition(video, position);
        return true;
    }
}
