/*
 * Holds AI recommendation data delivered by an optional fetch task and decides whether the
 * recommendation should auto-play. The flag is true only when data exists, the playlist was
 * reported all ready for a video that is not an INTER_RECOMMEND_TRAILER while overlay 27 was not
 * showing, and AIRecommendUtils reports the current video as the last one. Data and readiness can
 * arrive in either order: the ready event always recomputes, and incoming data recomputes only
 * once the playlist is ready, so both orders give the same result. Listeners receive the raw data
 * and each recomputed flag through an internal ListenerGroup that fans calls out to them.
 */
package com.norlelor.video.app.player.recommend;

import com.norlelor.sdk.player.DataConsumer;
import com.norlelor.video.app.player.data.task.FetchAIRecommendVideoTask;
import com.norlelor.video.app.player.recommend.data.AIRecommendData;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.share.player.framework.DataModel;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.IVideoProvider;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnPlaylistAllReadyEvent;
import com.norlelor.video.share.player.framework.event.OnVideoChangedEvent;

import base.dispatch.common.core.ListenerGroup;

public class AIRecommendDataModel
implements DataModel,
               IVideoProvider.PlaylistChangedListener {
    /**
     * The hex hash code makes the tag differ per instance, so logs from several models can be told
     * apart.
     */
    private final String TAG = "AIRecommendDataModel@" + Integer.toHexString(hashCode());;

    private OverlayContext mOverlayContext;
    private IVideoProvider mProvider;
    private AIRecommendData mRecommendData;
    private boolean mPlaylistReady;
    private boolean mAIRecommendAutoType = false;

    private final AIRecommendDataConsumer mDataConsumer = new AIRecommendDataConsumer();
    private final AIRecommendDataModel.AIRecommendDataObservable mAIRecommendDataObservable = new AIRecommendDataModel.AIRecommendDataObservable();

    private final EventReceiver<OnVideoChangedEvent> onVideoChangedEventEventReceiver = new EventReceiver<OnVideoChangedEvent>() {
        @Override
        public void onReceive(OnVideoChangedEvent event) {
            // Clears the flag without notifying listeners and leaves mPlaylistReady as it was, so
            // a later data delivery can set the flag again without a new ready event.
            mAIRecommendAutoType = false;
        }
    };

    private final EventReceiver<OnPlaylistAllReadyEvent> mOnPlaylistAllReadyEventReceiver = new EventReceiver<OnPlaylistAllReadyEvent>() {
        @Override
        public void onReceive(OnPlaylistAllReadyEvent event) {
            // If overlay 27 is showing when the playlist becomes ready, readiness is recorded as
            // false, which keeps the auto flag off.
            boolean inRecommentUI = mOverlayContext.isShowing(27);
            LogUtils.i(TAG, "onAllPlaylistReady() recommendViewShown: ", inRecommentUI, "; video:", event.getVideo());

            if (event.getVideo().getVideoSource() != VideoSource.INTER_RECOMMEND_TRAILER && !inRecommentUI) {
                mPlaylistReady = true;
            } else {
                mPlaylistReady = false;
            }
            updateAutoPlay();
        }
    };

    /**
     * The task may be null; then no data arrives through it and the flag stays false, since
     * updateAutoPlay needs mRecommendData to be non-null.
     */
    public AIRecommendDataModel(OverlayContext overlayContext, FetchAIRecommendVideoTask task) {
        mOverlayContext = overlayContext;
        mProvider = overlayContext.getVideoProvider();

        overlayContext.registerReceiver(OnVideoChangedEvent.class, onVideoChangedEventEventReceiver);
        overlayContext.registerReceiver(OnPlaylistAllReadyEvent.class, mOnPlaylistAllReadyEventReceiver);
        overlayContext.getVideoProvider().addPlaylistChangedListener(this);

        if (task != null) {
            task.addConsumer(mDataConsumer);
        }
    }

    private void updateAutoPlay() {
        if (mRecommendData == null) {
            mAIRecommendAutoType = false;
        } else if (mPlaylistReady) {
            boolean currentIsLast = AIRecommendUtils.isLastVideo(mProvider.getCurrent(), mProvider.getNext());
            LogUtils.i(TAG, "updateAutoPlay() isLastVideo:", currentIsLast);
            // auto recommend play only when the current video is the last one
            mAIRecommendAutoType = currentIsLast;
        } else {
            mAIRecommendAutoType = false;
        }

        LogUtils.i(TAG, "updateAutoPlay() isAutoAIRecommendPlay:", mAIRecommendAutoType, "; mRecommendData:", mRecommendData);
        // Listeners are notified on every recompute, including when the value has not changed.
        mAIRecommendDataObservable.notifyAutoAIRecommendPlay(mAIRecommendAutoType);
    }

    @Override
    public void onPlaylistChanged() {
    }

    public AIRecommendData getRecommendData() {
        return mRecommendData;
    }

    public boolean isAIRecommendAutoType() {
        return mAIRecommendAutoType;
    }

    @Override
    public void onDestroy() {
        // Unlike onPlaylistReset, this clears state without notifying listeners, and the receivers
        // and listeners registered in the constructor are not removed here.
        mRecommendData = null;
        mPlaylistReady = false;
        mAIRecommendAutoType = false;
    }

    @Override
    public void onPlaylistReset() {
        LogUtils.i(TAG, "onPlaylistReset()");
        // The auto flag is recomputed, which clears it with no data, and listeners are notified.
        mRecommendData = null;
        mPlaylistReady = false;
        updateAutoPlay();
    }

    public void registerAIRecommendDataListener(AIRecommendDataListener listener) {
        mAIRecommendDataObservable.addListener(listener);
    }

    public void unregisterAIRecommendDataListener(AIRecommendDataListener listener) {
        mAIRecommendDataObservable.removeListener(listener);
    }

    /**
     * Forwards each listener call to every registered listener, letting the model notify all of
     * them through a single AIRecommendDataListener reference.
     */
    private class AIRecommendDataObservable
    extends ListenerGroup<AIRecommendDataListener>
    implements AIRecommendDataListener {

        @Override
        public void acceptData(AIRecommendData data) {
            for(AIRecommendDataListener mAIRecommendDataListener: getListeners()) {
                mAIRecommendDataListener.acceptData(data);
            }
        }

        @Override
        public void notifyAutoAIRecommendPlay(boolean data) {
            for(AIRecommendDataListener mAIRecommendDataListener: getListeners()) {
                mAIRecommendDataListener.notifyAutoAIRecommendPlay(data);
            }
        }
    }

    public class AIRecommendDataConsumer
    implements DataConsumer<AIRecommendData> {
        @Override
        public void acceptData(AIRecommendData data) {
            LogUtils.i(TAG, "acceptData() data:", data);
            // The data is stored and forwarded before the flag is recomputed, so listeners get
            // acceptData before the matching notifyAutoAIRecommendPlay.
            mRecommendData = data;
            mAIRecommendDataObservable.acceptData(data);

            // Before the playlist is ready, the flag is left untouched; the later ready event
            // recomputes it using this stored data.
            if (mPlaylistReady) {
                updateAutoPlay();
            }
        }
    }
}
