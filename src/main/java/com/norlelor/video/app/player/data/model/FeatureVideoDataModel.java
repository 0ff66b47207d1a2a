/*
 * Tracks the video that is currently playing and works out its related feature (full-length)
 * video, then publishes that feature video to registered consumers on the main thread. The feature
 * video comes from one of three sources: clones of data attached to the current video in the
 * AI-watch source, a copy of the album's long-video EPG, or an asynchronous album lookup by id. An
 * ad-start player event for a different tvId resets the feature to null, announces that reset, and
 * repeats the lookup. Fields shared with callback threads are guarded by mLock.
 */
package com.norlelor.video.app.player.data.model;

import android.os.Handler;
import android.os.Looper;

import com.norlelor.sdk.player.DataConsumer;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.video.app.player.aiwatch.data.tree.AIWatchPlaylistManager;
import com.norlelor.video.app.player.data.provider.video.VideoUtils;
import com.norlelor.video.app.player.data.task.FetchAlbumInfoTask;
import com.norlelor.video.app.player.data.util.DataUtils;
import com.norlelor.video.app.player.utils.PlayerJumpUtils;
import com.norlelor.video.app.player.utils.PlayerPingbackUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.framework.DataModel;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.IVideoProvider;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnPlayerStateEvent;
import com.norlelor.video.share.player.framework.event.state.OnPlayState;

public class FeatureVideoDataModel implements DataModel {
    private IVideo mCurrentVideo;
    /**
     * The observable is sticky, so consumers that register late receive the last non-null feature
     * video immediately.
     */
    private final DataModelObservable<IVideo> mDataConsumerObservable = new DataModelObservable(true);
    private IVideo mFeatureVideo;
    private final Object mLock = new Object();
    private final EventReceiver<OnPlayerStateEvent> mOnPlayerStateEventReceiver = new EventReceiver<OnPlayerStateEvent>() {
        public void onReceive(OnPlayerStateEvent event) {
            if (event.getState() == OnPlayState.ON_AD_STARTED) {
                IVideo video = event.getVideo();
                if (video != null && video.getAlbum() != null) {
                    synchronized (FeatureVideoDataModel.this.mLock) {
                        // Events whose tvId matches the current video are ignored, so repeated ad
                        // starts for one video do not trigger another lookup.
                        if (FeatureVideoDataModel.this.mCurrentVideo == null || !StringUtils.equals(FeatureVideoDataModel.this.mCurrentVideo.getTvId(), video.getTvId())) {
                            FeatureVideoDataModel.this.mCurrentVideo = video;
                        } else {
                            return;
                        }
                    }
                    synchronized (FeatureVideoDataModel.this.mLock) {
                        FeatureVideoDataModel.this.mFeatureVideo = null;
                    }
                    // Consumers first receive null to clear the old feature video. Lookup results
                    // are posted later through the same main-thread queue.
                    FeatureVideoDataModel.this.notifyDataChanged(null);
                    FeatureVideoDataModel.this.updateFeatureVideo();
                }
            }
        }
    };
    private OverlayContext mOverlayContext;
    private IVideoProvider mProvider;
    private SourceType mSourceType;
    private final String TAG = ("FeatureVideoDataModel@" + Integer.toHexString(hashCode()));

    /**
     * The receiver is registered before the current video is read, so an ad start that happens
     * during construction can still update it.
     */
    public FeatureVideoDataModel(OverlayContext context) {
        this.mOverlayContext = context;
        this.mProvider = this.mOverlayContext.getVideoProvider();
        this.mSourceType = this.mProvider.getSourceType();
        this.mOverlayContext.registerReceiver(OnPlayerStateEvent.class, this.mOnPlayerStateEventReceiver);
        this.mCurrentVideo = this.mProvider.getCurrent();
        updateFeatureVideo();
    }

    private void fetchFeatureVideoData(String qpId) {
        if (this.mProvider != null) {
            LogUtils.d(this.TAG, "createFeatureVideo fetchId = " + qpId);
            FetchAlbumInfoTask fetchTask = FetchAlbumInfoTask.getInstance();
            // Failures are only logged, so the feature video stays null and consumers get no
            // further notice.
            FetchAlbumInfoTask.AlbumInfoListener infoListener = new FetchAlbumInfoTask.AlbumInfoListener() {
                public void onFailed(ApiException e) {
                    LogUtils.e(FeatureVideoDataModel.this.TAG, "onFailed() ", e.getCode());
                }

                public void onFailed(String errorStr) {
                    LogUtils.e(FeatureVideoDataModel.this.TAG, "onFailed() ", errorStr);
                }

                public void onSuccess(Album album) {
                    LogUtils.i(FeatureVideoDataModel.this.TAG, "fetchFeatureVideoData onSuccess() qpId=", album.qpId, ", tvId=", album.tvQid);
                    IVideo video = VideoUtils.createVideoItem(FeatureVideoDataModel.this.mProvider.getSourceType(), album);
                    synchronized (FeatureVideoDataModel.this.mLock) {
                        FeatureVideoDataModel.this.mFeatureVideo = video;
                    }
                    // The recommendation attributes are copied from the current video at callback
                    // time, which may already be a newer video than the one that started the
                    // fetch.
                    PlayerPingbackUtils.copyRecommendAttributes(FeatureVideoDataModel.this.mCurrentVideo, FeatureVideoDataModel.this.mFeatureVideo);
                    FeatureVideoDataModel.this.notifyDataChanged(video);
                }
            };
            // The listener's hashCode serves as the key that pairs this listener with this load
            // request.
            fetchTask.setListener(infoListener, infoListener.hashCode());
            fetchTask.startLoad(qpId, infoListener.hashCode());
        }
    }

    private void notifyDataChanged(final IVideo video) {
        LogUtils.e(this.TAG, "NotifyDataChanged() ", video);
        // Posting to the main looper means consumers always run on the main thread. The handler
        // queue keeps notifications in the order they were posted.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                FeatureVideoDataModel.this.mDataConsumerObservable.acceptData(video);
            }
        });
    }

    /**
     * Chooses the feature-video source based on the source type. AIWATCH_NEW always notifies, even
     * with null. The listed source types either notify immediately or start an asynchronous fetch.
     * All other source types leave the feature video unchanged and send no notice.
     */
    private void updateFeatureVideo() {
        LogUtils.d(this.TAG, "sourceType=", this.mSourceType, ", mCurrentVideo = ", this.mCurrentVideo);
        Album album;
        IVideo video;
        if (this.mSourceType == SourceType.AIWATCH_NEW) {
            synchronized (this.mLock) {
                if (this.mCurrentVideo != null && this.mCurrentVideo.getFeatureEpisodeVideoData() != null) {
                    this.mFeatureVideo = this.mCurrentVideo.getFeatureEpisodeVideoData().clone();
                }
                // When both album and episode data exist, the album clone replaces the episode
                // clone, so album data takes priority.
                if (this.mCurrentVideo != null && this.mCurrentVideo.getFeatureAlbumVideoData() != null) {
                    this.mFeatureVideo = this.mCurrentVideo.getFeatureAlbumVideoData().clone();
                }
            }
            if (this.mFeatureVideo != null) {
                PlayerPingbackUtils.copyRecommendAttributes(this.mCurrentVideo, this.mFeatureVideo);
                // Tags the feature album's recommendation attributes with the current AI-watch
                // session id; this assumes the cloned feature video has an album.
                PlayerPingbackUtils.appendJsonValue(this.mFeatureVideo.getAlbum().recAttributes, "session_id", AIWatchPlaylistManager.getInstance().getSessionId());
            }
            notifyDataChanged(this.mFeatureVideo);
        } else if (this.mCurrentVideo != null && this.mCurrentVideo.getAlbum() != null) {
            album = this.mCurrentVideo.getAlbum();
            if (this.mSourceType == SourceType.SHORT_TO_FEATURE || this.mSourceType == SourceType.SUI_KE || this.mSourceType == SourceType.SHORT_EXPLORE || this.mSourceType == SourceType.UPLOADER_DETAIL || this.mSourceType == SourceType.VOD || this.mSourceType == SourceType.PUSH_VOD) {
                // A present long-video EPG is used directly, without a network call. It is copied
                // so the current album's object is not shared.
                if (album.longVideoEpg != null) {
                    video = VideoUtils.createVideoItem(this.mProvider.getSourceType(), album.longVideoEpg.copy());
                    synchronized (this.mLock) {
                        this.mFeatureVideo = video;
                    }
                    PlayerPingbackUtils.copyRecommendAttributes(this.mCurrentVideo, video);
                    notifyDataChanged(this.mFeatureVideo);
                } else if (album.positiveId > 0) {
                    fetchFeatureVideoData(String.valueOf(album.positiveId));
                } else if (DataUtils.isShortVideoSource(this.mSourceType) && !StringUtils.isEmpty(album.qpId) && !StringUtils.equals(album.qpId, album.tvQid)) {
                    fetchFeatureVideoData(String.valueOf(album.qpId));
                }
            }
        }
    }

    public IVideo getCurrentVideo() {
        IVideo iVideo;
        synchronized (this.mLock) {
            iVideo = this.mCurrentVideo;
        }
        return iVideo;
    }

    public IVideo getFeatureVideo() {
        IVideo iVideo;
        synchronized (this.mLock) {
            iVideo = this.mFeatureVideo;
        }
        return iVideo;
    }

    /**
     * Reads the current video without taking the lock.
     */
    public PlayerJumpUtils.JumpFeatureType getJumpFeatureType() {
        return PlayerJumpUtils.getJumpFeatureType(this.mCurrentVideo, this.mSourceType);
    }

    /**
     * The receiver is removed, but registered consumers stay in the observable, and fetches
     * already posted can still notify them.
     */
    public void onDestroy() {
        this.mCurrentVideo = null;
        this.mFeatureVideo = null;
        this.mOverlayContext.unregisterReceiver(OnPlayerStateEvent.class, this.mOnPlayerStateEventReceiver);
    }

    /**
     * With sticky delivery, the consumer is called right away if a non-null feature video has
     * already been published.
     */
    public void registerFeatureDataListener(DataConsumer<IVideo> dataConsumer) {
        this.mDataConsumerObservable.addListener(dataConsumer);
    }

    public void unregisterFeatureDataListener(DataConsumer<IVideo> dataConsumer) {
        this.mDataConsumerObservable.removeListener(dataConsumer);
    }
}
