/*
 * Caches five kinds of interactive marketing data for the playing video, keyed by types 1 to 5,
 * and tells registered listeners when a kind arrives. When an ad of type 1 starts, an
 * InteractiveMarketingTask with type -1 prefetches everything. A caller of the callback form of
 * getInteractiveMarketingData either gets the cached list at once or starts a task for its type.
 * Every task result goes through MyDataConsumer, which splits the response by interface code and
 * feeds each part to the observable. The observable checks the video still matches, stores the
 * list and forwards non-empty lists to listeners.
 */
package com.norlelor.video.app.player.interactmarketing;

import android.content.Context;
import android.text.TextUtils;

import base.dispatch.common.core.ListenerGroup;
import com.norlelor.video.lib.share.sdk.player.util.ValueCallback;

import com.norlelor.sdk.player.DataConsumer;
import com.norlelor.video.app.player.data.task.InteractiveMarketingTask;
import com.norlelor.video.app.player.utils.PlayerDynamicConfig;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.sdk.player.PlayerCallback;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.InteractiveMarketingData;
import com.norlelor.video.share.player.framework.DataModel;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnPlayerReleasedEvent;
import com.norlelor.video.share.player.framework.event.OnPlayerStateEvent;
import com.norlelor.video.share.player.framework.event.OnVideoChangedEvent;
import com.norlelor.video.share.player.framework.event.state.OnPlayState;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Used to request interactive marketing data and to notify interactive marketing data information is ready now.
 *
 */
public class InteractiveMarketingDataModel implements DataModel {

    private final Context mContext;
    private final OverlayContext mOverlayContext;
    /**
     * Read once in the constructor; when false no event receivers are registered and the callback
     * getter answers null at once.
     */
    private final boolean mEnabled;
    /**
     * Player profile read once in the constructor and passed to every InteractiveMarketingTask.
     */
    private PlayerCallback mProfile;
    /**
     * Includes the identity hash so logs from several instances can be told apart.
     */
    private final String TAG = "InteractiveMarketingDataModel" + "@" + Integer.toHexString(hashCode());

    /**
     * Video from the last type-1 ad start; a later video change with the same tv id keeps the
     * cache.
     */
    private IVideo mVideo;
    /**
     * Per-type caches: null means not fetched yet, while an empty list means fetched with nothing,
     * which stops the callback getter from requesting again.
     */
    private List<InteractiveMarketingData> mPurchaseMarketingData;
    private List<InteractiveMarketingData> mADMarketingData;
    private List<InteractiveMarketingData> mHalfPurchaseMarketingData;
    private List<InteractiveMarketingData> mPreviewMarketingData;
    private List<InteractiveMarketingData> mPrevueMarketingData;

    /**
     * Every MyDataConsumer reports here; it caches each result and relays it to the listeners
     * added through addInteractiveMarketingListener.
     */
    private OnInteractiveMarketingObservable mOnInteractiveMarketingObservable = new OnInteractiveMarketingObservable();

    private class OnInteractiveMarketingObservable extends ListenerGroup<InteractiveMarketingListener> implements InteractiveMarketingListener {
        @Override
        public void onInteractiveMarketingReady(int type, IVideo video, List<InteractiveMarketingData> data) {
            // Results arriving after release are dropped without touching the cache.
            if (mOverlayContext.isReleased()) {
                LogUtils.w(TAG, "onInteractiveMarketingReady player released");
                return;
            }
            IVideo current = mOverlayContext.getPlayerManager().getVideo();
            if (video == null || current == null) {
                LogUtils.w(TAG, "onInteractiveMarketingReady video or current is null");
                return;
            }
            // A forecast clip is matched against its parent video when a request resolved it so
            // (the ad-start prefetch asks for the clip itself), and a highlight clip against its
            // feature episode, the same way the requests resolve them.
            if (current.getVideoSource() == VideoSource.FORECAST) {
                IVideo parent = mOverlayContext.getVideoProvider().getParentVideo(current);
                if (parent != null && StringUtils.equals(video.getTvId(), parent.getTvId())) {
                    current = parent;
                }
            } else if (current.getVideoSource() == VideoSource.HIGHLIGHT) {
                current = current.getFeatureEpisodeVideoData();
            }
            // Results for a video that is no longer playing are dropped; for example, a response
            // for tv id A arriving while B plays. A highlight without a feature episode leaves
            // current null, so its result is dropped too.
            if (current == null || !StringUtils.equals(video.getTvId(), current.getTvId())) {
                LogUtils.w(TAG, "onInteractiveMarketingReady video invalid");
                return;
            }
            // Null becomes an empty list so the type is marked as fetched.
            if (data == null) {
                data = Collections.emptyList();
            }
            // Types outside 1 to 5 are not cached, but a non-empty list is still relayed.
            if (type == 4) {
                mPurchaseMarketingData = data;
            } else if (type == 5) {
                mHalfPurchaseMarketingData = data;
            } else if (type == 2) {
                mADMarketingData = data;
            } else if (type == 3) {
                mPrevueMarketingData = data;
            } else if (type == 1) {
                mPreviewMarketingData = data;
            }

            // Empty results are cached but not relayed, so listeners only hear about lists with at
            // least one item.
            if (ListUtils.isEmpty(data)) {
                LogUtils.i(TAG, "onInteractiveMarketingReady MarketingData is null, type=", type);
                return;
            }
            LogUtils.i(TAG, "onInteractiveMarketingReady type=", type);
            Iterator<InteractiveMarketingListener> iterator = getListeners().iterator();
            while (iterator.hasNext()) {
                InteractiveMarketingListener listener = iterator.next();
                listener.onInteractiveMarketingReady(type, video, data);
            }
        }
    }

    //detect ad started.
    private final EventReceiver<OnPlayerStateEvent> mOnPlayerStateEventReceiver = new EventReceiver<OnPlayerStateEvent>() {
        @Override
        public void onReceive(OnPlayerStateEvent event) {
            // Prefetch when an ad of type 1 starts; type -1 and a null callback mean the result
            // reaches only the observable, never a caller.
            if (event.getState() == OnPlayState.ON_AD_STARTED && event.getAdType() == 1) {
                if (!mOverlayContext.isReleased()) {
                    // mVideo keeps the event's video as it is, while the request uses the feature
                    // episode for a highlight.
                    mVideo = event.getVideo();
                    IVideo video = event.getVideo();
                    if (video.getVideoSource() == VideoSource.HIGHLIGHT) {
                        video = video.getFeatureEpisodeVideoData();
                    }
                    DataConsumer<InteractiveInfo> dataConsumer = new MyDataConsumer(TAG, video, mOnInteractiveMarketingObservable, -1, null);
                    InteractiveMarketingTask dataManager = new InteractiveMarketingTask(mContext, video, mOverlayContext.getVideoProvider(), mProfile, -1, dataConsumer);
                    dataManager.startFetch();
                }
            }
        }
    };

    //video changed, clear data
    private final EventReceiver<OnVideoChangedEvent> mOnVideoChangedEventReceiver = new EventReceiver<OnVideoChangedEvent>() {
        @Override
        public void onReceive(OnVideoChangedEvent event) {
            // Only a switch to a different tv id clears the cache; before any ad has started
            // mVideo is null, so any change clears it.
            if (mVideo == null || !TextUtils.equals(mVideo.getTvId(), event.getVideo().getTvId())) {
                clearData();
            }
        }
    };

    private final EventReceiver<OnPlayerReleasedEvent> mOnPlayerReleasedEventReceiver = new EventReceiver<OnPlayerReleasedEvent>() {
        @Override
        public void onReceive(OnPlayerReleasedEvent event) {
            reset();
        }
    };

    public InteractiveMarketingDataModel(Context context, OverlayContext overlayContext) {
        mContext = context;
        mOverlayContext = overlayContext;
        mProfile = overlayContext.getConfigProvider().getPlayerProfile();
        mEnabled = PlayerDynamicConfig.isInteractiveMarketingEnabled();
        if (mEnabled) {
            overlayContext.registerReceiver(OnPlayerStateEvent.class, mOnPlayerStateEventReceiver);
            overlayContext.registerReceiver(OnPlayerReleasedEvent.class, mOnPlayerReleasedEventReceiver);
            overlayContext.registerReceiver(OnVideoChangedEvent.class, mOnVideoChangedEventReceiver);
        }
    }

    /**
     * Drops all listeners as well as cached data; run on player release and on destroy.
     */
    private void reset() {
        LogUtils.i(TAG, "reset()");
        mOnInteractiveMarketingObservable.clear();
        clearData();
    }

    /**
     * Setting every list to null marks all types as not fetched, so the next callback request
     * fetches again.
     */
    private void clearData() {
        mPurchaseMarketingData = null;
        mADMarketingData = null;
        mPrevueMarketingData = null;
        mPreviewMarketingData = null;
        mHalfPurchaseMarketingData = null;
    }

    //note: CAN call this method after cleared
    public void addInteractiveMarketingListener(InteractiveMarketingListener listener) {
        mOnInteractiveMarketingObservable.addListener(listener);
    }

    /**
     * Returns the raw cache for types 1 to 5, which is null when not fetched and can be an empty
     * list; any other type gives null.
     */
    public List<InteractiveMarketingData> getInteractiveMarketingData(int type) {
        LogUtils.d(TAG, "getInteractiveMarketingData() dataType=", type);
        if (type == 4) {
            return mPurchaseMarketingData;
        } else if (type == 5) {
            return mHalfPurchaseMarketingData;
        } else if (type == 2) {
            return mADMarketingData;
        } else if (type == 3) {
            return mPrevueMarketingData;
        } else if (type == 1) {
            return mPreviewMarketingData;
        }
        return null;
    }


    @Override
    public void onDestroy() {
        reset();
    }

    /**
     * Answers from the cache when possible; otherwise it starts a task whose MyDataConsumer hands
     * the list for dataType to the callback. A null callback does nothing, and when disabled the
     * callback gets null.
     */
    public void getInteractiveMarketingData(IVideo video, int dataType, ValueCallback<List<InteractiveMarketingData>> callback) {
        //get interactive marketing data, and notify.
        LogUtils.d(TAG, "requestInteractiveMarketingData isEnable=", mEnabled, ", dataType=", dataType, ", consumer=", callback);
        if (callback == null) {
            return;
        }
        if (!mEnabled) {
            callback.accept(null);
            return;
        }
        List<InteractiveMarketingData> data = getInteractiveMarketingData(dataType);
        // A forecast is replaced by its parent and a highlight by its feature episode, the same
        // way the observable resolves the current video.
        if (video.getVideoSource() == VideoSource.FORECAST) {
            video = mOverlayContext.getVideoProvider().getParentVideo(video);
        } else if (video.getVideoSource() == VideoSource.HIGHLIGHT) {
            video = video.getFeatureEpisodeVideoData();
        }

        //if has video and the condition is satisfied, then do request
        if (data == null && video != null && !mOverlayContext.isReleased()) {
            DataConsumer<InteractiveInfo> dataConsumer = new MyDataConsumer(TAG, video, mOnInteractiveMarketingObservable, dataType, callback);
            InteractiveMarketingTask dataManager = new InteractiveMarketingTask(mContext, video, mOverlayContext.getVideoProvider(), mProfile, dataType, dataConsumer);
            dataManager.startFetch();
        } else {
            // Reached with cached data, with a null resolved video or with a released player; the
            // last two pass on whatever the cache holds, possibly null.
            callback.accept(data);//notify result
        }
    }

    /**
     * Turns one InteractiveInfo into typed lists: each entry's interface code selects a type from
     * 1 to 5, and every recognised entry goes to the listener. The entry matching mType becomes
     * the callback result.
     */
    private static class MyDataConsumer implements DataConsumer<InteractiveInfo> {
        private final String TAG;
        private final IVideo mVideo;
        private final InteractiveMarketingListener mListener;
        private final int mType;
        private final ValueCallback<List<InteractiveMarketingData>> mConsumer;

        MyDataConsumer(String tag, IVideo video, InteractiveMarketingListener listener, int type, ValueCallback<List<InteractiveMarketingData>> consumer) {
            TAG = tag;
            mVideo = video;
            mListener = listener;
            mType = type;
            mConsumer = consumer;
        }

        @Override
        public void acceptData(InteractiveInfo info) {
            // Stays null when the response is null, holds no entry for mType, or mType is -1; the
            // callback is still called with it.
            List<InteractiveMarketingData> result = null;
            if (info != null && info.data != null) {
                for (int i = 0; i < info.data.size(); i++) {
                    InteractiveData interactiveData = info.data.get(i);
                    if (interactiveData != null) {
                        List<InteractiveMarketingData> marketingData = InteractiveMarketingUtil.buildMarketingDataList(interactiveData);
                        String interfaceCode = interactiveData.interfaceCode;
                        LogUtils.d(TAG, "mInteractiveMarketingProxy.onJobDone interfaceCode：", interfaceCode, "; marketingData:", ListUtils.getCount(marketingData));
                        // Entries with unknown interface codes are built but not used; if two
                        // entries share a code, the later one becomes the result.
                        if (StringUtils.equals("94d761fad1b10196", interfaceCode)) {
                            mListener.onInteractiveMarketingReady(2, mVideo, marketingData);
                            if (mType == 2) {
                                result = marketingData;
                            }
                        } else if (StringUtils.equals("ab59893838b64e31", interfaceCode)) {
                            mListener.onInteractiveMarketingReady(3, mVideo, marketingData);
                            if (mType == 3) {
                                result = marketingData;
                            }
                        } else if (StringUtils.equals("94cc167878457d99", interfaceCode)) {
                            mListener.onInteractiveMarketingReady(1, mVideo, marketingData);
                            if (mType == 1) {
                                result = marketingData;
                            }
                        } else if (StringUtils.equals("bc05ab4832265746", interfaceCode)) {
                            mListener.onInteractiveMarketingReady(4, mVideo, marketingData);
                            if (mType == 4) {
                                result = marketingData;
                            }
                        } else if (StringUtils.equals("86a716341d8b9139", interfaceCode)) {
                            mListener.onInteractiveMarketingReady(5, mVideo, marketingData);
                            if (mType == 5) {
                                result = marketingData;
                            }
                        }
                    }
                }
            }
            // Null for the ad-start prefetch, whose result only feeds the observable.
            if (mConsumer != null) {
                mConsumer.accept(result);
            }
        }
    }


}
