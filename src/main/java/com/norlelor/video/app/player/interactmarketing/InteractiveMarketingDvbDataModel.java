/*
 * Tracks whether a cashier configuration exists for the playing video as a three-state flag: not
 * asked, has data or no data. MiniCashierFetcher fills the flag, either as a prefetch when an ad
 * of type 1 starts or when getInteractiveMarketingData finds it unset. After that the getter
 * answers from the flag. A change to another tv id and player release reset the flag to not asked;
 * onDestroy also clears the fetcher's callback. Receivers are registered only when the dynamic
 * data model turns the feature on.
 */
package com.norlelor.video.app.player.interactmarketing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.norlelor.video.lib.share.sdk.player.util.ValueCallback;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.framework.DataModel;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnPlayerReleasedEvent;
import com.norlelor.video.share.player.framework.event.OnPlayerStateEvent;
import com.norlelor.video.share.player.framework.event.OnVideoChangedEvent;
import com.norlelor.video.share.player.framework.event.state.OnPlayState;

public class InteractiveMarketingDvbDataModel implements DataModel {

    private final Context mContext;
    private final OverlayContext mOverlayContext;
    /**
     * Stays false when the dynamic data model is missing.
     */
    private boolean mEnabled = false;
    private final String TAG = "InteractiveMarketingDataModelDvb" + "@" + Integer.toHexString(hashCode());

    private IVideo mVideo;
    /**
     * Used to deliver the getter's answer on the main thread.
     */
    private Handler mMainHandle = new Handler(Looper.getMainLooper());

    /**
     * Created even when disabled, so onDestroy can clear its callback in every case.
     */
    private MiniCashierFetcher mMarketingDvbTask;

    public static final int TYPE_NONE = 0;
    public static final int TYPE_HAS_DATA = 1;
    public static final int TYPE_NO_DATA = 2;
    /**
     * TYPE_NONE until a fetch reports a value, and reset to TYPE_NONE by clearData.
     */
    private int mMarketingDataType = TYPE_NONE;

    //detect ad started.
    private final EventReceiver<OnPlayerStateEvent> mOnPlayerStateEventReceiver = new EventReceiver<OnPlayerStateEvent>() {
        @Override
        public void onReceive(OnPlayerStateEvent event) {
            LogUtils.d(TAG,"OnPlayerStateEvent event:",event);
            if (event.getState() == OnPlayState.ON_AD_STARTED && event.getAdType() == 1) {

                if (!mOverlayContext.isReleased()) {
                    mVideo = event.getVideo();
                    // The prefetch only records the type; no caller waits on it.
                    mMarketingDvbTask.requestCashierConfig(new ValueCallback<Integer>() {
                        @Override
                        public void accept(Integer type) {
                            LogUtils.d(TAG,"OnPlayerStateEvent accept type:",type);
                            mMarketingDataType = type;
                        }
                    });
                }
            }
        }
    };

    //video changed, clear data
    private final EventReceiver<OnVideoChangedEvent> mOnVideoChangedEventReceiver = new EventReceiver<OnVideoChangedEvent>() {
        @Override
        public void onReceive(OnVideoChangedEvent event) {
            LogUtils.d(TAG,"OnVideoChangedEvent event:",event);
            // Only a switch to a different tv id resets the flag; before any ad has started mVideo
            // is null, so any change resets it.
            if (mVideo == null || !TextUtils.equals(mVideo.getTvId(), event.getVideo().getTvId())) {
                clearData();
            }
        }
    };

    private final EventReceiver<OnPlayerReleasedEvent> mOnPlayerReleasedEventReceiver = new EventReceiver<OnPlayerReleasedEvent>() {
        @Override
        public void onReceive(OnPlayerReleasedEvent event) {
            LogUtils.d(TAG,"OnPlayerReleasedEvent event:",event);
            // Release resets only the flag; the fetcher callback is cleared in onDestroy.
            clearData();
        }
    };

    public InteractiveMarketingDvbDataModel(Context context, OverlayContext overlayContext) {
        mContext = context;
        mOverlayContext = overlayContext;

        IDynamicResult iDynamicResult = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel();
        if (iDynamicResult != null){
            mEnabled = iDynamicResult.getEnableDvbTinyPurchase();
        }
        if (mEnabled) {
            overlayContext.registerReceiver(OnPlayerStateEvent.class, mOnPlayerStateEventReceiver);
            overlayContext.registerReceiver(OnPlayerReleasedEvent.class, mOnPlayerReleasedEventReceiver);
            overlayContext.registerReceiver(OnVideoChangedEvent.class, mOnVideoChangedEventReceiver);
        }

        mMarketingDvbTask = new MiniCashierFetcher();
    }

    private void clearData() {
        mMarketingDataType = TYPE_NONE;
    }

    @Override
    public void onDestroy() {
        clearData();
        mMarketingDvbTask.clearCallback();
    }

    /**
     * Gives true only when the flag is TYPE_HAS_DATA; a null consumer does nothing, and when
     * disabled the consumer gets false.
     */
    public void getInteractiveMarketingData(IVideo video, int dataType, ValueCallback<Boolean> consumer) {
        LogUtils.d(TAG, "requestInteractiveMarketingData isEnable=", mEnabled, ", dataType=", dataType, ", consumer=", consumer
        , ", mMarketingDataType=",mMarketingDataType);
        if (consumer == null) {
            return;
        }
        if (!mEnabled) {
            consumer.accept(false);
            return;
        }

        // Only a forecast is mapped to its parent; the resolved video is used just to decide
        // whether a request may be made.
        IVideo valideo = video;
        if (video.getVideoSource() == VideoSource.FORECAST) {
            valideo = mOverlayContext.getVideoProvider().getParentVideo(video);
        }

        //if has video and the condition is satisfied, then do request
        if (mMarketingDataType == TYPE_NONE && valideo != null && !mOverlayContext.isReleased()) {
            // While the flag is TYPE_NONE each call starts a new request; otherwise the flag
            // answers at once on the calling thread.
            mMarketingDvbTask.requestCashierConfig(new ValueCallback<Integer>() {
                @Override
                public void accept(Integer type) {
                    LogUtils.d(TAG, "getInteractiveMarketingData accept type:", type);
                    mMarketingDataType = type;

                    // The answer is posted to the main thread and reads the field when the
                    // runnable runs.
                    mMainHandle.post(new Runnable() {
                        @Override
                        public void run() {
                            consumer.accept(mMarketingDataType == TYPE_HAS_DATA);
                        }
                    });
                }
            });
        } else {
            consumer.accept(mMarketingDataType == TYPE_HAS_DATA);
        }
    }



}
