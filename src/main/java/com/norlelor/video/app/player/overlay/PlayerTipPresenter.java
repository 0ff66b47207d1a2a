/*
 * Turns player, ad, stream and screen events received through an OverlayContext into on-screen
 * tips and toasts: preview and start tips, bit-stream change results, play-next prompts near the
 * end of a video, carousel ad tips and diamond VIP unlock toasts. The constructor registers every
 * event receiver and the playlist and marketing listeners, and the receivers share boolean flags
 * that decide whether each tip may still be sent. A stop, completion or error runs reset3, which
 * clears most of these flags and detaches the tail reminder. The tail reminder is a progress
 * listener that is attached again whenever the duration or skip setting may have moved. Toasts
 * that arrive outside full screen are parked in fields and sent when a full-screen mode event
 * comes in. Tip clicks come back through a weakly held listener and are forwarded to the
 * PlayerEventCallback as numeric event codes.
 */
package com.norlelor.video.app.player.overlay;

import android.content.Context;

import com.norlelor.sdk.player.AdItem;
import com.norlelor.sdk.player.ILanguage;
import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.sdk.player.IPlayRateInfo;
import com.norlelor.sdk.player.ISwitchBitStreamInfo;
import com.norlelor.sdk.player.NamingAdData;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.app.player.PlayerSdkManager;
import com.norlelor.video.app.player.common.AdaptiveStreamDataModel;
import com.norlelor.video.app.player.data.provider.video.CarouselVideoInfo;
import com.norlelor.video.app.player.data.util.DataUtils;
import com.norlelor.video.app.player.interactmarketing.InteractiveMarketingDataModel;
import com.norlelor.video.app.player.interactmarketing.InteractiveMarketingListener;
import com.norlelor.video.app.player.ui.Tip.TipUIHelper;
import com.norlelor.video.app.player.ui.overlay.AdStateListener;
import com.norlelor.video.app.player.ui.overlay.OverlayUtils;
import com.norlelor.video.app.player.ui.overlay.ToastManager;
import com.norlelor.video.app.player.utils.DiamondVipUnlockHelper;
import com.norlelor.video.app.player.utils.PlayerDataUtils;
import com.norlelor.video.app.player.utils.PlayRateUtils;
import com.norlelor.video.app.player.utils.BundleUtils;
import com.norlelor.video.app.player.utils.VideoStateUtils;
import com.norlelor.video.app.player.webh5.AdVisibilityController;
import com.norlelor.video.app.player.webh5.H5WebDataModel;
import com.norlelor.video.lib.framework.job.JobError;
import com.norlelor.tvapi.tv2.model.TVChannelCarousel;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.lib.share.sdk.player.PlaybackInfo;
import com.norlelor.video.lib.share.sdk.player.PlayerCallback;
import com.norlelor.video.lib.share.sdk.player.PlayerEventCallback;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.InteractiveMarketingData;
import com.norlelor.video.lib.share.sdk.player.data.carousel.CarouselResult;
import com.norlelor.video.lib.share.sdk.player.data.carousel.ChannelCarouselCallback;
import com.norlelor.video.lib.share.sdk.player.progress.ProgressListener;
import com.norlelor.video.lib.share.sdk.player.ui.CarouselDataFetcher;
import com.norlelor.video.lib.share.sdk.player.ui.PanelListener;
import com.norlelor.video.share.player.datamodel.ProgressDataModel;
import com.norlelor.video.share.player.datamodel.VideoDataModel;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.IPlayerManager;
import com.norlelor.video.share.player.framework.IPlaylist;
import com.norlelor.video.share.player.framework.IVideoProvider;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnAdInfoEvent;
import com.norlelor.video.share.player.framework.event.OnAdaptiveStreamSupportedEvent;
import com.norlelor.video.share.player.framework.event.OnBaseAdDataEvent;
import com.norlelor.video.share.player.framework.event.OnInteractBlockPlayEvent;
import com.norlelor.video.share.player.framework.event.OnLanguageChangedEvent;
import com.norlelor.video.share.player.framework.event.OnLanguageChangingEvent;
import com.norlelor.video.share.player.framework.event.OnLevelBitStreamChangedEvent;
import com.norlelor.video.share.player.framework.event.OnLevelBitStreamChangingEvent;
import com.norlelor.video.share.player.framework.event.OnLevelBitStreamSelectedEvent;
import com.norlelor.video.share.player.framework.event.OnPlayerStateEvent;
import com.norlelor.video.share.player.framework.event.OnPreviewInfoEvent;
import com.norlelor.video.share.player.framework.event.OnScreenModeChangeEvent;
import com.norlelor.video.share.player.framework.event.OnSkipHeadAndTailEvent;
import com.norlelor.video.share.player.framework.event.OnStarPointChangedEvent;
import com.norlelor.video.share.player.framework.event.OnVideoChangedEvent;
import com.norlelor.video.share.player.framework.event.state.NormalState;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Serves as the bit-stream action handler, the playlist load listener and the interactive
 * marketing listener for one overlay, so the callbacks from all three sources share the fields
 * below.
 */
public class PlayerTipPresenter implements BitStreamActionHandler, // NOSONAR
        IVideoProvider.PlaylistLoadListener, InteractiveMarketingListener {
    /**
     * The identity hash in hex is added to the tag so that log lines from two presenters alive at
     * once can be told apart.
     */
    private final String mTag = "Player/App/TipMessageReminder@" + Integer.toHexString(hashCode());
    /**
     * 5 * 1000 = 5000 ms, passed with the current position to TailReminderChecker to decide
     * whether the play-next point has been reached.
     */
    private static final int TIME_COMPENSATION_FOR_BUFFER_MS = 5 * 1000;
    /**
     * Only the first preview-info event after construction or reset3 is handled. The preview
     * receiver clears this flag and reset3 sets it back to true.
     */
    private boolean mIsFirstPreviewInfo = true;
    /**
     * Written by the interact block receiver. While it is true, the diamond preview check, the
     * ON_STARTED preview tips and the started tips on first bit-stream selection are all skipped.
     */
    private boolean mIsFromInsertVideo = false;
    /**
     * Set from the player in reAddReachTailReminder. handleBitStreamChanged compares it with the
     * current duration to decide whether the reminder must be attached again.
     */
    private int mLastDuration = 0; // 已播放视频的总时长
    private AdaptiveStreamDataModel mAdaptiveDataModel;
    /**
     * Written by the unsupported-rate and unsupported-stream callbacks, and sent as the payload
     * for tip click types 328, 344, 345 and 349.
     */
    private ILevelBitStream mSupportedBitStream = null; // 码流不支持时推荐的码流
    /**
     * The first entry of the last marketing list of type 1 or 3. It is copied into every
     * PlayerTipInfo and cleared by reset3.
     */
    private InteractiveMarketingData mMarketingData = null;
    /**
     * Becomes true once the ON_STARTED preview tips have been sent, so marketing data that arrives
     * later triggers a switch-preview tip at once. Cleared by reset3.
     */
    private boolean mCanSendPreviewTip = false;
    /**
     * The type of the most recent changing event with non-null ends. A changed event of type 5
     * shows the plain success toast only when this is not also 5.
     */
    private int mBitStreamChangedType = 0;
    /**
     * False makes handleBitStreamChanged return before any change-result toast. onFullScreenToggle
     * sets it to the full-screen state.
     */
    private boolean mBitStreamAllowed = true;
    /**
     * Comes from the adaptive-stream event. Together with an ABS-enabled profile, it makes
     * shouldSkipTip true.
     */
    private boolean mAdapativeStreamSupport = false;
    /**
     * Set by onAdStarted whenever the video in the event differs. It is never cleared, so it holds
     * the last video that started an ad.
     */
    private IVideo mCurrentVideo; // 当前的视频
    /**
     * Copied from PlayParams.fromH5 in the activity bundle and used as the tip tag. It stays empty
     * when the bundle has no play list info.
     */
    private String mFromH5 = "";
    private boolean mReleased = false; // 是否已经释放了
    /**
     * A one-shot latch. checkPlayNextTip runs its checks until the play-next point is reached
     * once, and reAddReachTailReminder opens the latch again.
     */
    private boolean mIsNextTipSended = false;
    /**
     * Tracks the last screen mode event. Diamond toasts that arrive while this is false are parked
     * instead of shown.
     */
    private boolean mIsFullScreen = false;
    /**
     * A diamond toast type waiting for full screen, or -1 when none is waiting.
     */
    private int mPendingDiamondToastType = -1;
    /**
     * Stored only by changing events whose type is not 5. The changed handler compares
     * mBitStreamTo's front name with the stream actually reached.
     */
    private ILevelBitStream mBitStreamFrom;
    private ILevelBitStream mBitStreamTo;
    /**
     * Non-null from a language-changing event until the matching language-changed event. While
     * set, bit-stream change toasts are suppressed.
     */
    private ILanguage mLanguageFrom;
    private ILanguage mLanguageTo;

    /**
     * A diamond single-pay preview event held until full screen. It is cleared when it is shown,
     * on video change and on release.
     */
    private OnPreviewInfoEvent mPreviewInfoEvent;

    /**
     * Read once from the config provider and handed to every tip as its player callback.
     */
    private PlayerCallback mPlayerProfile;
   
    private final OverlayContext mOverlayContext;
    private Context mContext;
    private final SourceType mSourceType;
    private final IVideoProvider mVideoProvider;

    /**
     * Receives the numeric event codes that onTipClicked maps from tip types. While it is null,
     * tip clicks have no effect.
     */
    private PlayerEventCallback mPlayerListener;
    /**
     * Set by ad info code 600, passed into tips as their flag and cleared by reset3.
     */
    private boolean mIsAdShowing;
    
    /**
     * Set by ad info code 800, passed into tips as their shown state and cleared by reset3.
     */
    private boolean mConcurrentTipShown;
    /**
     * Set by ad info code 100 for carousel sources. It is consumed by sendCarouselAdTip2 and
     * cleared when a type 2 ad ends, so the carousel tip is sent at most once per ready signal.
     */
    private boolean mCarouselAdReady;
    /**
     * Holds whether sendPreviewGuideTips reported sending. When true, the first bit-stream
     * selection does not also send the started tips.
     */
    private boolean mIsSendPreviewTips;
    /**
     * True from a changing event until the next changed event or reset3. ON_STARTED skips the
     * preview tips while it is set.
     */
    private boolean mBitStreamChanging;
    private boolean mStreamChanging;
   
   
    /**
     * Lets only the first bit-stream selection after construction or reset3 send the started tips.
     */
    private boolean mIsFirstBitStreamSelected = true;

    private CarouselDataFetcher mCarouselDataFetcher;
	/**
	 * Consulted in checkPlayNextTip. Its business group and window style decide whether the player
	 * is paused instead of a play-next tip being shown.
	 */
	private final H5WebDataModel mH5WebDataModel;
	private AdVisibilityController mH5WebController;
    /**
     * Only progress updates act. Each one runs checkPlayNextTip with the current position, and
     * only while reAddReachTailReminder has this listener attached to the progress model.
     */
    private ProgressListener mProgressListener = new ProgressListener() {

        @Override
        public void onProgressUpdate(int curPosition, boolean isSeek, int pos) {
            checkPlayNextTip(curPosition);
        }

        @Override
        public void onDurationUpdate(int duration, int bufferedDuration) {
        }

        @Override
        public void onCachePercentUpdate(int cachePercent) {

        }
    };

    /**
     * The endpoints are recorded before the changing flag is raised. Both must be in place when
     * the matching changed event reaches handleBitStreamChanged.
     */
    private final EventReceiver<OnLevelBitStreamChangingEvent> mOnBitStreamChangingReceiver = new EventReceiver<OnLevelBitStreamChangingEvent>() {
        @Override
        public void onReceive(OnLevelBitStreamChangingEvent event) {
            handleStreamChanging2(event.getFrom(), event.getTo(), false, event.getType());
            mBitStreamChanging = true;
        }
    };
    
    /**
     * handleBitStreamChanged clears mBitStreamChanging itself, then decides which toast, if any,
     * reports the result.
     */
    private final EventReceiver<OnLevelBitStreamChangedEvent> mOnBitStreamChangedReceiver = new EventReceiver<OnLevelBitStreamChangedEvent>() {
        @Override
        public void onReceive(OnLevelBitStreamChangedEvent event) {
        	handleBitStreamChanged(event.getBitStream(),event.getType());
            mStreamChanging = false;
        }
    };
    
    private final EventReceiver<OnAdaptiveStreamSupportedEvent> mOnAdpativeStreamSupportReceiver = new EventReceiver<OnAdaptiveStreamSupportedEvent>() {
        @Override
        public void onReceive(OnAdaptiveStreamSupportedEvent event) {
            mAdapativeStreamSupport = event.isSupport();

        }
    };
    
    /**
     * A skip-head-and-tail change re-arms the tail reminder, which resets its latch and duration
     * snapshot. Nothing happens before a video has started an ad and so set mCurrentVideo.
     */
    private final EventReceiver<OnSkipHeadAndTailEvent> mOnSkipHeadAndTailReceiver = new EventReceiver<OnSkipHeadAndTailEvent>() {
        @Override
        public void onReceive(OnSkipHeadAndTailEvent event) {
            LogUtils.d(mTag, "onSkipHeadTailChange(", event.isSkip(), ")");
            if (mCurrentVideo != null) {
                reAddReachTailReminder();
            }
        }

    };
    
    /**
     * Only onDataReady acts. It passes the carousel name on, and the tip is sent only if a
     * carousel ad has been marked ready in the meantime.
     */
    private ChannelCarouselCallback mMarketingCacheListener = new ChannelCarouselCallback() {

        @Override
        public void onCacheReady(CarouselResult data) {
            LogUtils.d(mTag, "onCacheReady()");
        }

        @Override
        public void onError(IVideo video, String errorType, String errorMessage) {

        }

        @Override
        public void onDataReady(CarouselResult data) {
            LogUtils.d(mTag, "onDataReady()");
            if (data != null) {
                String channel = data.getCarouselName();
                sendCarouselAdTip2(channel);
            }
        }
    };
    
    /**
     * During an ad the event is ignored without clearing mIsFirstPreviewInfo, so the next preview
     * event is still treated as the first one.
     */
    private final EventReceiver<OnPreviewInfoEvent> mOnPreviewInfoReadyReceiver = new EventReceiver<OnPreviewInfoEvent>() {
        @Override
        public void onReceive(final OnPreviewInfoEvent event) {
            LogUtils.d(mTag, "onPreviewInfoReady mIsFromInsertVideo=", mIsFromInsertVideo);

            if (mOverlayContext.getPlayerManager().isAdPlayingOrPausing()) {
                return;
            }

            // The diamond check skips AIWATCH sources and insert videos, but the tail reminder is
            // re-armed on the first preview for every source.
            if (mIsFirstPreviewInfo) {
            	
            	SourceType sourceType = mVideoProvider != null ? mVideoProvider.getSourceType() : null;
                if (sourceType != SourceType.AIWATCH && !mIsFromInsertVideo) {
                // When the preview type and the tip type are both 4, the auth-success toast is
                // shown now in full screen. Otherwise the event is kept for the screen mode
                // receiver.
                if (isDiamondSinglePayTip(event.getPreviewType(), event.getVideoRightTipType())) {
                	
                	
                		if (mIsFullScreen) {
                            // 如果已经是全屏，直接发 Tip
                            TipSendHelper.showDiamondVipSinglePayAuthSuccessToast(mContext, event);
                        } else {
                            // 如果不是全屏，保存事件，等待切换到全屏后再发
                            mPreviewInfoEvent = event;
                        }
                    }
                }
                reAddReachTailReminder();
            }
            mIsFirstPreviewInfo = false;
        }
    };
    
    /**
     * BEGIN clears the insert-video flag and any other state sets it, and only when the block's
     * video counts as an interact insert video.
     */
    private final EventReceiver<OnInteractBlockPlayEvent> mOnInteractBlockPlayReceiver = new EventReceiver<OnInteractBlockPlayEvent>() {
        @Override
        public void onReceive(OnInteractBlockPlayEvent event) {
            if (event.getState() == NormalState.BEGIN) {
                LogUtils.d(mTag, "onPlayBlockPlayStart iVideo=" + event.getVideo());
                if ((DataUtils.isInteractInsertVideo(event.getVideo()))) {
                    mIsFromInsertVideo = false;
                }
            } else {
                LogUtils.d(mTag, "onPlayBlockPlayEnd iVideo=" + event.getVideo());
                if (DataUtils.isInteractInsertVideo(event.getVideo())) {
                    mIsFromInsertVideo = true;
                }
            }
        }
    };
    
    /**
     * Sends a VIP guide tip only when no ad is playing, the star id is non-empty, the player has a
     * non-empty care list and the event carries no star point. Choosing the tip plays the next
     * video.
     */
    private final EventReceiver<OnStarPointChangedEvent> mOnStarPointChangedReceiver = new EventReceiver<OnStarPointChangedEvent>() {
        @Override
        public void onReceive(OnStarPointChangedEvent event) {
            LogUtils.d(mTag, "onReceive ", event);
            if (mOverlayContext.getPlayerManager().isAdPlayingOrPausing()) {
                return;
            }
            String starId = event.getStarId();
            if (!StringUtils.isEmpty(starId) && !ListUtils.isEmpty(mOverlayContext.getPlayerManager().getJustCareStarList())
                    && event.getStarPoint() == null) {
                LogUtils.d(mTag, "sendTipOnVideoChanged()");
                TipSendHelper.sendVipGuideTip(new PanelListener() {
                    @Override
                    public void onItemChosen(PlaybackInfo data) {
                        LogUtils.d(mTag, "onClick switch next video");
                        mOverlayContext.getPlayerManager().playNext();
                    }
                });
            }
        }
    };
    
    /**
     * Each new video asks for fresh base ad data and drops any diamond preview event or toast
     * still waiting for full screen.
     */
    EventReceiver<OnVideoChangedEvent> mOnVideoChangedReceiver = new EventReceiver<OnVideoChangedEvent>() {
        @Override
        public void onReceive(OnVideoChangedEvent event) {
            requestAdData();
            mPreviewInfoEvent = null;
            mPendingDiamondToastType = -1;
        }
    };
    
    /**
     * Only onRequest acts, forwarding the ad type to the ad manager. requestAdData drives it with
     * type 1.
     */
    private AdStateListener mAdStateListener = new AdStateListener() {
        @Override
        public void onShow(int adType, Object payload) {
            LogUtils.d(mTag, "onShow():" + adType);
        }

        @Override
        public void onRequest(int adType) {
        	LogUtils.d(mTag, "OnAdStateListener Request():", adType);
            mOverlayContext.getAdManager().requestAd(adType);
        }
    };
    
    private final EventReceiver<OnAdInfoEvent> mOnAdInfoReceiver = new EventReceiver<OnAdInfoEvent>() {
		@Override
		public void onReceive(OnAdInfoEvent event) {
			// Code 600 marks an ad as showing, 100 may mark a carousel ad ready, 800 marks the
			// concurrent tip as shown and 301 sends a middle-ad-ready tip that depends on the
			// source. Every other code is ignored.
			switch (event.getWhat()) {
			case 600:
				mIsAdShowing = true;
				break;
			case 100:
				// For code 100 the extra is cast to AdItem without a check. Only type 2 items
				// whose deliver type is not 4 are considered.
				AdItem adItem = (AdItem) event.getExtra();
				if (adItem.getType() == 2
						&& adItem.getAdDeliverType() != 4) {
					// 如果当前轮播广告尚未播完，等播完弹tips
					if (mSourceType == SourceType.CAROUSEL) {
						mCarouselAdReady = true;
					} else if (PlayerSdkManager.getInstance().getAccountManager().getVipInvalidReason() == 2) {
						LogUtils.d(mTag, "sendMiddleAdStartConcurrentTip");

					}
				}
				break;
			case 800:
				mConcurrentTipShown = true;
				LogUtils.d(mTag, "sendAdStartConcurrentTip",
						PlayerSdkManager.getInstance().getAccountManager().getVipInvalidReason());
				break;
			case 301:
				if (mSourceType == SourceType.CAROUSEL) {
					TipSendHelper.sendCarouselMiddleAdReadyTip(mContext);
				} else {
					TipSendHelper.sendMiddleAdReadyTip(mContext);
				}
				break;
			default:
				break;
			}
		}

	};
    
    /**
     * Only type 1 base ad data is kept. Its text becomes the prefix of the bit-stream changed
     * toast.
     */
    EventReceiver<OnBaseAdDataEvent> mOnBaseAdDataReceiver = new EventReceiver<OnBaseAdDataEvent>() {
        @Override
        public void onReceive(OnBaseAdDataEvent event) {
            if (event.getType() == 1) {
                mBaseAdData = event.getBaseAdData();
            }
        }
    };
    
    /**
     * Cleared by requestAdData on every request, so a toast never uses ad text from an earlier
     * video once a new request has started.
     */
    private NamingAdData mBaseAdData;
    
    /**
     * Besides gating the ToastManager, entering full screen flushes both parked diamond toasts,
     * the preview event and the pending type, in that order.
     */
    private final EventReceiver<OnScreenModeChangeEvent> mOnScreenModeChangeReceiver = new EventReceiver<OnScreenModeChangeEvent>() {
        @Override
        public void onReceive(OnScreenModeChangeEvent event) {
            mIsFullScreen = event.getMode() == ScreenMode.FULLSCREEN;
            LogUtils.d(mTag, "onReceive mIsFullScreen:", mIsFullScreen, "; mPreviewInfoEvent:", mPreviewInfoEvent);
            // The deferred event is checked again against the diamond single-pay types before it
            // is shown, and is cleared only when it is shown.
            if (mIsFullScreen && mPreviewInfoEvent != null && isDiamondSinglePayTip(mPreviewInfoEvent.getPreviewType(), mPreviewInfoEvent.getVideoRightTipType())) {
                    TipSendHelper.showDiamondVipSinglePayAuthSuccessToast(mContext, mPreviewInfoEvent);
                    mPreviewInfoEvent = null;
                }
            //补偿发送非全屏时挂起的提示
            if (mIsFullScreen && mPendingDiamondToastType != -1) {
                // The unlock time is saved only when the toast is actually sent, just as in the
                // direct path of handleEpisodeDiamondUnlockToast.
                TipSendHelper.sendTipById(mPendingDiamondToastType);
                mPendingDiamondToastType = -1;
                DiamondVipUnlockHelper.saveCurrentUnlockTime();
            }
            // Toasts may show only in full screen. Windowed modes also cancel the toasts already
            // queued, and an unknown mode blocks toasts and logs a warning.
            switch (event.getMode()) {
                case FULLSCREEN:
                    ToastManager.getInstance().setCanShow(true);
                    break;
                case SCROLL_WINDOWED:
                case WINDOWED:
                    ToastManager.getInstance().setCanShow(false);
                    ToastManager.getInstance().cancelAll();
                    break;
                default:
                    ToastManager.getInstance().setCanShow(false);
                    LogUtils.w(mTag, "Unknown screen mode ", event.getMode());
                    break;
            }
        }
    };
    
    private final EventReceiver<OnPlayerStateEvent> mOnPlayerStateReceiver = new EventReceiver<OnPlayerStateEvent>() {
        @Override
        public void onReceive(OnPlayerStateEvent event) {
            // After release every player state is ignored, so no tip or reset can run on a
            // released presenter.
            if (mReleased) {
                return;
            }

            switch (event.getState()) {
                case ON_AD_STARTED:
                    onAdStarted(event.getVideo(), event.getAdType(), event.hasAdData());
                    break;
                case ON_AD_END:
                    onAdEnd(event.getAdType(), event.hasAdData());

                    break;
                case ON_STOPPED:
                case ON_COMPLETED:
                case ON_ERROR:
                    // Toasts stay up for AIWATCH sources when playback stops, completes or fails,
                    // but the presenter state is reset in every case.
                    if (mOverlayContext.getVideoProvider().getSourceType() != SourceType.AIWATCH) {
                        ToastManager.getInstance().cancelAll();
                    }
                    reset3();

                    break;
                case ON_STARTED:// 视频播放时的提示信息:试看提示、连播提示等
                    LogUtils.d(mTag, "onStarted() isPreview:", event.getVideo().isPreview());

                    // Preview guide tips are skipped while a bit-stream change is in progress, for
                    // AIWATCH sources and for insert videos. The send result later stops the
                    // started tips on bit-stream selection.
                    if (!mBitStreamChanging && mVideoProvider.getSourceType() != SourceType.AIWATCH && !mIsFromInsertVideo) {
                        PlayerTipInfo params = buildTipParams();

                        mIsSendPreviewTips = TipSendHelper.sendPreviewGuideTips(params, mVideoProvider);
                        mCanSendPreviewTip = true;
                    }

                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * Holds the progress model the tail reminder attaches to. It may be null, and the add and
     * remove calls check for that.
     */
    private final ProgressDataModel mProgressDataModel;

    /**
     * Holds the presenter only weakly, so a listener kept by the tip helpers does not by itself
     * keep this presenter reachable.
     */
    private PanelListener mTipClickListener = new WeakTipClickListener(this);



    /**
     * Fields are taken from the overlay context before the listeners and receivers are registered.
     * The constructor ends by requesting base ad data for the first video.
     */
    public PlayerTipPresenter(OverlayContext mOverlayContext, Context mContext, SourceType mSourceType) {
        super();
        this.mOverlayContext = mOverlayContext;
        this.mPlayerProfile = mOverlayContext.getConfigProvider().getPlayerProfile();
        this.mContext = mContext;
        this.mSourceType = mSourceType;
        this.mVideoProvider = mOverlayContext.getVideoProvider();
        this.mProgressDataModel = mOverlayContext.getDataModel(ProgressDataModel.class);
        this.mAdaptiveDataModel = mOverlayContext.getDataModel(AdaptiveStreamDataModel.class);
        mH5WebDataModel=mOverlayContext.getDataModel(H5WebDataModel.class);
        //添加回调
        mOverlayContext.getVideoProvider().addPlaylistLoadListener(this);
        // The play_list_info entry is cast to PlayParams. When it is absent, mFromH5 keeps its
        // empty value.
        PlayParams params = (PlayParams) mOverlayContext.getActivityBundle().getSerializable("play_list_info");
        if (params != null) {
            mFromH5 = params.fromH5;
        }

        mOverlayContext.registerReceiver(OnPlayerStateEvent.class, mOnPlayerStateReceiver);
        mOverlayContext.registerReceiver(OnPreviewInfoEvent.class, mOnPreviewInfoReadyReceiver);
        mOverlayContext.registerReceiver(OnAdInfoEvent.class, mOnAdInfoReceiver);
        mOverlayContext.registerReceiver(OnInteractBlockPlayEvent.class, mOnInteractBlockPlayReceiver);
        mOverlayContext.registerReceiver(OnLevelBitStreamChangingEvent.class, mOnBitStreamChangingReceiver);
        mOverlayContext.registerReceiver(OnLevelBitStreamChangedEvent.class, mOnBitStreamChangedReceiver);
        // The selected-stream and language receivers are created inline, so this presenter keeps
        // no references to them.
        mOverlayContext.registerReceiver(OnLevelBitStreamSelectedEvent.class, new BitStreamSelectedReceiver());
        mOverlayContext.registerReceiver(OnAdaptiveStreamSupportedEvent.class, mOnAdpativeStreamSupportReceiver);
        mOverlayContext.registerReceiver(OnLanguageChangedEvent.class, new LanguageChangedReceiver());
        mOverlayContext.registerReceiver(OnLanguageChangingEvent.class, new LanguageChangingReceiver());
        mOverlayContext.registerReceiver(OnSkipHeadAndTailEvent.class, mOnSkipHeadAndTailReceiver);
        mOverlayContext.registerReceiver(OnStarPointChangedEvent.class, mOnStarPointChangedReceiver);
        mOverlayContext.registerReceiver(OnVideoChangedEvent.class, mOnVideoChangedReceiver);
        mOverlayContext.registerReceiver(OnBaseAdDataEvent.class, mOnBaseAdDataReceiver);
        mOverlayContext.registerStickyReceiver(OnScreenModeChangeEvent.class, mOnScreenModeChangeReceiver);

        // The marketing listener is added only if the overlay provides that data model.
        InteractiveMarketingDataModel dataModel = mOverlayContext.getDataModel(InteractiveMarketingDataModel.class);
        if (dataModel != null) {
            dataModel.addInteractiveMarketingListener(this);
        }

        requestAdData();
    }

    /**
     * Uses mCurrentVideo once an ad start has set it, and the player's current video before that.
     * Each call builds a new PlayerTipInfo from the current flags, so tips built at different
     * times see different state.
     */
    private PlayerTipInfo buildTipParams() {
        IVideo video;

        if (mCurrentVideo == null) {
            video = mOverlayContext.getPlayerManager().getVideo();
        } else {
            video = mCurrentVideo;
        }

        PlayerTipInfo params = new PlayerTipInfo();
        params.setContext(mContext);
        params.setOverlayContext(mOverlayContext);
        params.setVideo(video);
        params.setPlayerCallback(mPlayerProfile);
        params.setFlag(mIsAdShowing);
        params.setShown(mConcurrentTipShown);
        params.setPanelListener(mTipClickListener);
        params.setMarketingData(mMarketingData);
        params.setTipTag(mFromH5);

        return params;
    }
    
    /**
     * Runs on each progress update while the reminder is attached. Once TailReminderChecker
     * reports the point reached, the latch closes before the ad and H5 checks, so an ad playing at
     * that moment stops the tip for this round.
     */
    private void checkPlayNextTip(int curPosition) {
    	
		if (mIsNextTipSended) {
			LogUtils.d(mTag, "checkPlayNextTip mIsNextTipSended!", curPosition);
			return;
		}
		IPlayerManager player = mOverlayContext.getPlayerManager();
		IVideo currentVideo = player.getVideo();

		if (currentVideo != null) {

			// Read from mCurrentVideo, not the player's video, and used only in the log line
			// below.
			int curDuration = mCurrentVideo.getEndTime();
			
			boolean reachedPlayPoint = TailReminderChecker.canReAddReachTailReminder(mTag, curPosition, mOverlayContext,
					currentVideo, TIME_COMPENSATION_FOR_BUFFER_MS);

			if (reachedPlayPoint) {

				LogUtils.d(mTag, "checkPlayNextTip reach show point progress=", curPosition, " endTime=", curDuration);
				mIsNextTipSended = true;
				
				if (mOverlayContext.getPlayerManager().isAdPlayingOrPausing()) {
					LogUtils.d(mTag, "checkPlayNextTip is Ad5s");
					return;
				}
				
				// In the login or purchase business groups no play-next tip is sent. A preview or
				// benefit video returns, and a half cashier or half login window records the
				// player status and pauses playback through a new controller.
				if (mH5WebDataModel.getBussinessGroup()==H5WebDataModel.BussinessGroup.BUSSINISS_TYPE_LOGIN||mH5WebDataModel.getBussinessGroup()==H5WebDataModel.BussinessGroup.BUSSINISS_TYPE_PURCHASE){
					LogUtils.d(mTag, "checkPlayNextTip is tiny,",mH5WebDataModel.getBussinessGroup());
					if(com.norlelor.video.app.player.data.provider.video.VideoUtils.isPreviewOrBenefit(currentVideo, mOverlayContext.getPlayerManager().getCurrentLevelBitStream())){
						return;
					}
					if(!PlayerDataUtils.isVideoBenefitOnly(mOverlayContext.getPlayerManager().getCurrentLevelBitStream())&&(mH5WebDataModel.getWindowStyle()==H5WebDataModel.WindowStyle.WINDOW_STYLE_HALF_CASHIER||mH5WebDataModel.getWindowStyle()==H5WebDataModel.WindowStyle.WINDOW_STYLE_HALF_LOGIN) ){
						 mH5WebDataModel.setPlayerStatusBefore(mOverlayContext.getPlayerManager().getStatus());
					 mH5WebController=new AdVisibilityController(mOverlayContext);
					 mH5WebController.pausePlayback();
					}
				}else if (!mOverlayContext.getPlayerFeature().getBoolean("enable_about_play_next_tip")
						&& !mOverlayContext.getPlayerFeature().getBoolean("enable_auto_play_next", true)) {
					LogUtils.d(mTag, "mReachTailListener return because current is interact recommend video");
					return;
				} else {
					IVideo nextVideo = player.getNextVideo();
					PanelListener panelListener = null;
					// A released presenter or an AIWATCH source gets a null click listener, so the
					// tip cannot start the next video. Inside the listener, mReleased is checked
					// again at click time.
					if (!mReleased && mSourceType != SourceType.AIWATCH) {
						panelListener = new PanelListener() {
							@Override
							public void onItemChosen(PlaybackInfo data) {
								if (!mReleased) {
									mOverlayContext.getPlayerManager().playNext();
								}
							}
						};
					}

					LogUtils.d(mTag, "checkPlayNextTip nextVideo=", nextVideo);
					if (nextVideo != null) {
						
						
						boolean isSeries = false;
						String albumId = currentVideo.getAlbumId();
						int playOrder = currentVideo.getPlayOrder();
						
						String nextAlbumId = nextVideo.getAlbumId();
						int nextPlayOrder = nextVideo.getPlayOrder();
						
						// Same album and a larger play order mark a series. For example, album A
						// order 3 followed by album A order 4 gives true, while order 3 followed
						// by order 3 or a different album gives false.
						if (albumId != null && albumId.equals(nextAlbumId) && nextPlayOrder > playOrder) {
							isSeries = true;
						}

						TipSendHelper.sendCheckTailTip2(currentVideo, nextVideo, isSeries, mOverlayContext,
								panelListener);
					}

				}

			}

		} else {
			LogUtils.d(mTag, "checkPlayNextTip currentvideo is null!");
		}

	}

    /**
     * Returns early during ABS changes. Otherwise it may send a benefit tip and re-arm the
     * reminder, then returns without a toast if the endpoints are missing, changes are disallowed
     * or a language change is pending. Type 5 and other types then choose their toast.
     */
    private void handleBitStreamChanged(ILevelBitStream bitStream, int type) {
        LogUtils.d(mTag, "handleBitStreamChanged to=", bitStream, " bitStreamChangedType=", type);
        mBitStreamChanging = false;

        IVideo video = mCurrentVideo;
        if (video != null && bitStream != null) {
            LogUtils.d(mTag, "OnBitStreamChanged mVideo.isPreview ", video.isPreview());

            // Checked before any tip, so an adaptive switch produces no benefit tip, no reminder
            // refresh and no toast.
            if (mAdaptiveDataModel != null && mAdaptiveDataModel.isAbsChanging()) {
                LogUtils.d(mTag, "OnBitStreamChanged isAbsChanging ");
                return;
            }

            if (!mCurrentVideo.isPreview() && PlayerDataUtils.isVideoBenefitOnly(bitStream)) {
                TipSendHelper.sendBitStreamTip(mTipClickListener, bitStream);
            }

            int curDuration = mOverlayContext.getPlayerManager().getDuration();

            // Any change in the player duration since the last snapshot, larger or smaller,
            // attaches the reminder again with the new duration.
            if (curDuration != mLastDuration) {
                LogUtils.d(mTag, "onBitStreamChanged curDuration < mLastDuration reAddReachTailReminder");
                reAddReachTailReminder();
            }
            if (mBitStreamFrom == null || mBitStreamTo == null) {
                return;
            }
            if (!mBitStreamAllowed) {
                return;
            }
            if (mLanguageFrom != null) {
                LogUtils.d(mTag, "handleBitStreamChanged return 因为是切配音");
                return;
            }

            // For type 5, a front name that differs from the last recorded target shows a failure
            // toast naming both streams. A match shows a success toast only when the preceding
            // changing type was not 5.
            if ( type == 5) {
                if (!StringUtils.equals(mBitStreamTo.getFrontName(), bitStream.getFrontName())) {
                    TipUIHelper.getInstance().showBitStreamChangedFailFromToToast(mBitStreamTo, bitStream);
                } else {
                    if (mBitStreamChangedType != 5) {
                        TipUIHelper.getInstance().showBitStreamChangedToast(bitStream, "");
                    } 
                }
                return;
            }

            // Other types compare the recorded target's front name with the stream reached. A
            // mismatch shows a failure toast, and a match shows a success toast unless ABS tips
            // are skipped or overlay 38 is showing.
            if (!StringUtils.equals(mBitStreamTo.getFrontName(), bitStream.getFrontName())) {
                TipUIHelper.getInstance().showBitStreamChangedFailToast(mBitStreamTo);
            } else {
                if (!shouldSkipTip() && !mOverlayContext.isShowing(38)) {
                	String adTip="";
                	// With base ad text X the toast prefix is "X:", and without ad data it is
                	// empty.
                	if(mBaseAdData!=null){
						adTip = mBaseAdData.getAdTxt() + ":";
                	}
                    TipUIHelper.getInstance().showBitStreamChangedToast(bitStream, adTip);
                }
            }
        }
    }
    
    /**
     * Goes ahead only when the callback video and the player's video share a tvId. Two
     * asynchronous checks follow: whether a diamond event applies, then which toast type to show.
     */
    private void handleEpisodeDiamondUnlockToast(final IVideo video, final Context context) {
        IVideo playerVideo = mOverlayContext.getPlayerManager().getVideo();
        if(video == null || playerVideo == null){
            return;
        }

        if(!StringUtils.equals(playerVideo.getTvId(),video.getTvId())){
            LogUtils.i(mTag,"handleEpisodeDiamondUnlockToast currentVideo not equal callbackVideo");
            return;
        }
        LogUtils.i(mTag, "handleEpisodeDiamondUnlockToast video: ", video);
        DiamondVipUnlockHelper.needShowDiamondH5Page(video, mSourceType, mOverlayContext.getPlayerManager().getPreviewInfo(), new DiamondVipUnlockHelper.ResultCallback<Integer>(){
            @Override
            public void onCallback(Integer needShowDiamondH5Page) {
                LogUtils.d(mTag, "needShowDiamondH5Page = " + needShowDiamondH5Page);
                VideoDataModel vdm = mOverlayContext.getDataModel(VideoDataModel.class);
                // The toast query runs only for results other than NO_DIAMOND_EVENT and only when
                // a VideoDataModel exists.
                if(needShowDiamondH5Page.intValue() != DiamondVipUnlockHelper.NO_DIAMOND_EVENT && vdm != null){
                    DiamondVipUnlockHelper.needShowToast(video, mSourceType, mOverlayContext.getPlayerManager().getPreviewInfo(), context, new DiamondVipUnlockHelper.ResultCallback<Integer>() {
                        @Override
                        public void onCallback(Integer toastType) {
                            int type = toastType;
                            LogUtils.d(mTag, "handleEpisodeDiamondUnlockToast toastType = " + type);
                            // -1 means no toast. Any other type is sent now with the unlock time
                            // saved in full screen, or parked in mPendingDiamondToastType for the
                            // screen mode receiver.
                            if (type != -1) {
                                if (mIsFullScreen) {
                                    TipSendHelper.sendTipById(type);
                                    DiamondVipUnlockHelper.saveCurrentUnlockTime();
                                } else {
                                    mPendingDiamondToastType = type;
                                }
                            }
                        }
                    });
                }
            }
        });
    }
    
    /**
     * Null endpoints change nothing, not even the stored type. Type 5 updates only the type and
     * keeps the earlier endpoints, which the changed handler then compares against.
     */
    private void handleStreamChanging2(ILevelBitStream from, ILevelBitStream to, boolean needWaitStreamReady, int type) {
        if (from == null || to == null) {
            return;
        }
        this.mBitStreamChangedType=type;
        LogUtils.d(mTag, "handleStreamChanging( from=", from, ", to=", to, " type=", type);
       
        if (type != 5) {
            mBitStreamFrom = from;
            mBitStreamTo = to;
        }
    }
    
    /**
     * The data is always stored for later tips. A switch-preview tip is sent only if ON_STARTED
     * has already sent the preview tips since the last reset.
     */
    private void handleTipMarketingDataReady(final InteractiveMarketingData marketingData) {
		LogUtils.d(mTag, "handleTipMarketingDataReady data:", marketingData, " canSendPreviewTip=",
				mCanSendPreviewTip);
		this.mMarketingData = marketingData;
		if (mCanSendPreviewTip) {
			TipSendHelper.sendSwitchPreviewTip(buildTipParams(), mVideoProvider);
		}
	}

   
    
    /**
     * True only when adaptive streams are supported and the current profile has ABS enabled. The
     * profile is read fresh here instead of from mPlayerProfile.
     */
    private boolean shouldSkipTip() {
        return mOverlayContext != null && mAdapativeStreamSupport
                && mOverlayContext.getConfigProvider().getPlayerProfile().isAbsEnabled();
    }

    /**
     * Both values must equal 4. For example, preview type 4 with tip type 3 gives false.
     */
    private boolean isDiamondSinglePayTip(int previewType, int bossTipType) {
        LogUtils.i(mTag, "isDiamondVipSinglePayAuthSuccess: previewType=", previewType, ", bossTipType=", bossTipType);
        return previewType == 4 && bossTipType == 4;
    }
    
    /**
     * Only the end of a type 2 ad clears the carousel readiness, so a carousel tip cannot arrive
     * after that ad has finished.
     */
    private void onAdEnd(int adType,boolean hasData) {
        LogUtils.d(mTag, "onAdEnd adType=", adType,", dataComing=",hasData);
            if (adType == 2) {
                mCarouselAdReady = false;
            }
         
    }
    
    /**
     * Remembers the ad's video as current. For a type 2 ad on a carousel source with a fetcher, it
     * fetches carousel data, and the callback may then send the carousel ad tip.
     */
    private void onAdStarted(IVideo video,int adType,boolean hasData) {
        LogUtils.d(mTag, "onAdStarted adType=", adType,", dataComing=",hasData);
        if (video != mCurrentVideo) {
            LogUtils.d(mTag, "first video started");
            mCurrentVideo = video;
        }
        if (adType == 2) {
            if (mCurrentVideo != null && mSourceType == SourceType.CAROUSEL && mCarouselDataFetcher != null) {
                // On carousel sources the video is cast to CarouselVideoInfo to read its channel.
                TVChannelCarousel carouselChannel = ((CarouselVideoInfo) mCurrentVideo).getCarouselChannel();
                mCarouselDataFetcher.fetchCarouselData(carouselChannel, mMarketingCacheListener);
            }
        }
    }
    
    /**
     * Maps each clicked tip type to an event code for mPlayerListener. The payload is the
     * PlaybackInfo, its bit stream, null or mSupportedBitStream, depending on the type. Unlisted
     * types and null data do nothing.
     */
    private void onTipClicked(PlaybackInfo data) {
        if (data == null ) {
            LogUtils.d(mTag, "data == null");
            return;
        }

        LogUtils.d(mTag, "TipClickListener type:" + data.getAttributes());

        switch (data.getAttributes().getType()) {
            case 301:
            case 336:
                if (mPlayerListener != null) {
                    mPlayerListener.onPlayerEvent(109, data);
                }
                break;
            case 302: {
                if (mPlayerListener != null) {
                    mPlayerListener.onPlayerEvent(114, data.getBitStream());
                }
                break;
            }
            case 307: {
                if (mPlayerListener != null) {
                    mPlayerListener.onPlayerEvent(120, null);
                }
                break;
            }

            case 330: {
                if (mPlayerListener != null) {
                    mPlayerListener.onPlayerEvent(116, data.getBitStream());
                }
                break;
            }
            case 316: {
                if (mPlayerListener != null) {
                    mPlayerListener.onPlayerEvent(119, null);
                }
                break;
            }

            case 325: {
                if (mPlayerListener != null) {
                    mPlayerListener.onPlayerEvent(100, null);
                }
                break;
            }

            case 328:
                // Types 328, 344 and 345 need a recorded supported stream. Type 349 forwards
                // mSupportedBitStream even when it is null.
                if (mPlayerListener != null && mSupportedBitStream != null) {
                    mPlayerListener.onPlayerEvent(115, mSupportedBitStream);
                }

                break;
            case 352: {
                if (mPlayerListener != null) {
                    mPlayerListener.onPlayerEvent(117, data);
                }
                break;
            }

            case 362: {
                if (mPlayerListener != null) {
                    mPlayerListener.onPlayerEvent(118, data);
                }
                break;
            }

            case 344: {
                if (mPlayerListener != null && mSupportedBitStream != null) {
                    mPlayerListener.onPlayerEvent(102, mSupportedBitStream);
                }
                break;
            }
            case 345: {
                if (mPlayerListener != null && mSupportedBitStream != null) {
                    mPlayerListener.onPlayerEvent(103, mSupportedBitStream);
                }
                break;
            }
            case 349:
                if (mPlayerListener != null) {
                    mPlayerListener.onPlayerEvent(107, mSupportedBitStream);
                }
                break;

        }
    }

    /**
     * Always detaches first and opens the latch, then attaches only for non-preview videos with a
     * usable end. An end time of 0 falls back to the player duration, and a result of 5000 ms or
     * less, such as 4000, leaves the reminder detached.
     */
    private void reAddReachTailReminder() {
        removeReachTailReminder();
        mIsNextTipSended = false;
        mLastDuration = mOverlayContext.getPlayerManager().getDuration();
        IVideo video = mCurrentVideo;
        if (video != null && !video.isPreview()) {
            int duration = mCurrentVideo.getEndTime();
            if (duration <= 0) {
                duration = mOverlayContext.getPlayerManager().getDuration();
            }
            if (duration <= 5000) {
                LogUtils.d(mTag, "reAddReachTailReminder endTime illegal ", duration);
                return;
            }
            if (mProgressDataModel != null) {
                LogUtils.d(mTag, "reAddReachTailReminder add listener");
                mProgressDataModel.addListener(mProgressListener);
            }
        }
    }

    /**
     * Removing the same listener instance undoes reAddReachTailReminder, so repeated calls leave
     * at most one attachment.
     */
    private void removeReachTailReminder() {
        if (mProgressDataModel != null) {
            LogUtils.d(mTag, "removeReachTailReminder");
            mProgressDataModel.removeListener(mProgressListener);
        }
    }

    /**
     * Clearing the old data first means the bit-stream toast has no ad prefix until a type 1 base
     * ad event arrives.
     */
    private void requestAdData() {
        mBaseAdData = null;
        mAdStateListener.onRequest(1);
    }
    
    /**
     * Leaves mCurrentVideo, mIsFromInsertVideo, mCarouselAdReady and the stream endpoints as they
     * are, and detaches the tail reminder until the next preview event or stream change re-arms
     * it.
     */
    private void reset3() {
        LogUtils.d(mTag, "reset()");
        mIsFirstPreviewInfo = true;
        mIsAdShowing = false;
        mBitStreamChanging = false;
        mConcurrentTipShown = false;
        mCanSendPreviewTip = false;
        mMarketingData = null;
        mIsSendPreviewTips = false;
        mIsFirstBitStreamSelected = true;
        removeReachTailReminder();
    }
    
    /**
     * Sends once per ready signal: the flag is cleared before the tip, and a null channel leaves
     * it set.
     */
    private void sendCarouselAdTip2(String channel) {
        LogUtils.d(mTag, "sendCarouselAdTip() mIsCarouselAdReady=", mCarouselAdReady, ", mCarouselName=", channel);

        if(mCarouselAdReady && channel != null){
            mCarouselAdReady = false;
            TipSendHelper.sendCarouselAdTip(channel);
        }
    }
    
    /**
     * The VIP flag is computed over the player's stream list after it is filtered for this source
     * type.
     */
    private void sendStartedTips2() {
        LogUtils.d(mTag, "sendStartedTips()");
		PlayerTipInfo params = buildTipParams();
		boolean hasVip = PlayerDataUtils.hasVipStream(PlayerDataUtils
				.filterBitStreams(mOverlayContext.getPlayerManager().getLevelBitStreamList(), mSourceType));
		TipSendHelper.sendStartedPlayTips2(params, mSourceType, hasVip);
	}
    
    private void trySendPrevueTip2() {
        PlayerTipInfo params = buildTipParams();
        LogUtils.d(mTag, "trySendPrevueTip(", params, ")");
        TipSendHelper.sendPrevueTip(params);
    }

    /**
     * Unsupported type 0 stores the rate. Type 1 sends a switch tip only when a supported stream
     * is offered, and other types are ignored.
     */
    @Override
    public void onSetRateResult(IPlayRateInfo playRateInfo, int rate, boolean onUserClick) {
        LogUtils.d(mTag, "dealSetRateResult playRateInfo=", playRateInfo);
        if (playRateInfo == null) {
            return;
        }
        int bitstreamUnsupported = playRateInfo.unSupportedType();
        switch (bitstreamUnsupported) {
            case 0:
                PlayRateUtils.setPlayRate(mContext, rate);
                break;
            case 1:
                if (playRateInfo.getSupportedLevelBitStream() == null) {
                    return;
                }

                onSetRateUnableReason(playRateInfo.getSupportedLevelBitStream(), onUserClick);
                break;
            default:
                break;
        }
    }

    /**
     * The tip is sent with the new stream before the stream is stored for later click handling.
     */
    @Override
    public void onSupportedBitStreamChanged(ILevelBitStream supportedBitStream) {
        TipSendHelper.sendBitStreamTip(mTipClickListener, supportedBitStream);
        mSupportedBitStream = supportedBitStream;
    }

    /**
     * Needs a supported stream in the switch info. Without one, neither the stored stream nor any
     * tip changes.
     */
    @Override
    public void onBitStreamChangeUnable(ILevelBitStream from, ILevelBitStream to, int reason, ISwitchBitStreamInfo switchBitStreamInfo,
    		boolean onUserClick) {
        LogUtils.d(mTag, "onBitStreamChangeUnable from ", from, ", to ", to, ", unableType ", reason, " switchBitRet=",
                switchBitStreamInfo,
                " userClick=", onUserClick);

        if (switchBitStreamInfo == null || switchBitStreamInfo.getSupportedLevelBitStream() == null) {
            return;
        }

        mSupportedBitStream = switchBitStreamInfo.getSupportedLevelBitStream();

        TipSendHelper.sendSwitchBitUnableTip(to, reason, switchBitStreamInfo, mTipClickListener, onUserClick);
    }

    @Override
    public void setBitStreamAllowed(boolean allowed) {
        mBitStreamAllowed = allowed;
    }

    @Override
    public void setPlayerListener(PlayerEventCallback playerListener) {
        this.mPlayerListener = playerListener;
    }

    @Override
    public void onTipAdded(PlayerEventCallback callback) {
        setPlayerListener(callback);
    }

    /**
     * Change-result toasts are allowed only in full screen, because the flag follows the
     * full-screen state.
     */
    @Override
    public void onFullScreenToggle(boolean isFullScreen) {
        setBitStreamAllowed(isFullScreen);
    }

    @Override
    public void onPlayRateChanged(IPlayRateInfo rateInfo, int newRate, boolean immediate) {
        onSetRateResult(rateInfo, newRate, immediate);
    }

    /**
     * The new level is passed on as the error code, so only level 1001 leads to a tip.
     */
    @Override
    public void onStreamLevelChanged(int newLevel, ILevelBitStream levelBitStream) {
        onSetBitStreamFailed(newLevel, levelBitStream);
    }

    @Override
    public void onBitStreamChanged(ILevelBitStream bitStream) {
        onSupportedBitStreamChanged(bitStream);
    }

    /**
     * The new index is passed on as the unable reason, in the same argument order as
     * onBitStreamChangeUnable.
     */
    @Override
    public void onBitStreamSwitch(ILevelBitStream newBitStream, ILevelBitStream currentBitStream, int newIndex,
            ISwitchBitStreamInfo info, boolean flag) {
        onBitStreamChangeUnable(newBitStream, currentBitStream, newIndex, info, flag);
    }

    /**
     * Only error code 1001 sends the VIP stream failure tip. Other codes are ignored.
     */
    @Override
    public void onSetBitStreamFailed(int errCode, ILevelBitStream bit) {
        if (errCode == 1001) {
            TipSendHelper.sendVipBitStreamFailedTip(mTipClickListener, bit);
        }
    }

    /**
     * Stores the supported stream for later clicks before sending the switch tip.
     */
    public void onSetRateUnableReason(ILevelBitStream supportedBistream, boolean onUserClick) {
        LogUtils.d(mTag, "onSetRateUnableReasonDefinition supportedBistream=", supportedBistream);
        mSupportedBitStream = supportedBistream;

        TipSendHelper.sendSwitchBitStreamTip(supportedBistream, mTipClickListener, onUserClick);
    }

    /**
     * A playable video gets the prevue tip, but only while the player is playing. A video that is
     * not playable goes to the diamond unlock toast path.
     */
    @Override
    public void onAllPlaylistReady(IVideo video) {
        LogUtils.i(mTag, "onAllPlayListReady");
        if (VideoStateUtils.isPlayableVideo(video)) {
			LogUtils.d(mTag, "onAllPlayListReady isPlaying:", mOverlayContext.getPlayerManager().isPlaying());
			if (mOverlayContext.getPlayerManager().isPlaying()) {
				trySendPrevueTip2();
			}
		} else {
			handleEpisodeDiamondUnlockToast(video, mContext);
		}
    }

    @Override
    public void onPlaylistReady(IVideo video, VideoSource sourceType, IPlaylist playerList) {

    }

    /**
     * Only types 1 and 3 are handled, and only the first entry of a non-empty list is used.
     */
    @Override
    public void onInteractiveMarketingReady(int type, IVideo video, List<InteractiveMarketingData> list) {
        LogUtils.i(mTag, "onInteractiveMarketingReady type:", type);

        switch (type) {
            case 3:
            case 1: {
                if (!ListUtils.isEmpty(list)) {
                    handleTipMarketingDataReady(list.get(0));
                }
                break;
            }
        }
    }

    @Override
    public void onException(IVideo iVideo, JobError jobError) {

    }

    /**
     * Runs only once. It detaches the tail reminder and drops parked diamond toasts. The player
     * state receiver and the play-next click listener check mReleased afterwards.
     */
    @Override
    public void release() {
        if (!mReleased) {
            LogUtils.d(mTag, "release");
            removeReachTailReminder();
            mReleased = true;
            mPreviewInfoEvent = null;
            mPendingDiamondToastType = -1; // 清空待处理类型
        }
    }

    /**
     * Records the language endpoints while a dub change is in progress, which suppresses
     * bit-stream change toasts.
     */
    private class LanguageChangingReceiver implements EventReceiver<OnLanguageChangingEvent> {

        LanguageChangingReceiver() {
        }

        @Override
        public void onReceive(OnLanguageChangingEvent paramOnLanguageChangingEvent) {
            mLanguageFrom = paramOnLanguageChangingEvent.getFrom();
            mLanguageTo = paramOnLanguageChangingEvent.getTo();
        }
    }

    /**
     * Clears both endpoints once the language change completes, allowing bit-stream toasts again.
     */
    private class LanguageChangedReceiver implements EventReceiver<OnLanguageChangedEvent> {

        LanguageChangedReceiver() {
        }

        @Override
        public void onReceive(OnLanguageChangedEvent paramOnLanguageChangedEvent) {
            mLanguageFrom = null;
            mLanguageTo = null;
        }
    }

    /**
     * Forwards clicks to the presenter while it is still reachable. Once it has been collected,
     * clicks are dropped.
     */
    private static class WeakTipClickListener implements PanelListener {

        private final WeakReference<PlayerTipPresenter> mPresenter;

        WeakTipClickListener(PlayerTipPresenter presenter) {
            mPresenter = new WeakReference<>(presenter);
        }

        @Override
        public void onItemChosen(PlaybackInfo data) {
            PlayerTipPresenter reminder = mPresenter.get();

            if (reminder != null) {
                reminder.onTipClicked(data);
            }
        }

    }
    /**
     * The first selection after reset sends the started tips, unless the preview tips were already
     * sent, the source is AIWATCH or an insert video is playing. The flag is cleared either way.
     */
    private class BitStreamSelectedReceiver implements EventReceiver<OnLevelBitStreamSelectedEvent> {
        BitStreamSelectedReceiver() {
        }

        @Override
        public void onReceive(OnLevelBitStreamSelectedEvent paramOnBitStreamSelectedEvent) {
            LogUtils.d(mTag, "OnBitStreamSelectedEvent isSendPreviewTips:", mIsSendPreviewTips, "; isFirstBitStreamSelected:", mIsFirstBitStreamSelected);
            if (mIsFirstBitStreamSelected && (!mIsSendPreviewTips) && mVideoProvider.getSourceType() != SourceType.AIWATCH && !mIsFromInsertVideo) {
                sendStartedTips2();
            }

            mIsFirstBitStreamSelected = false;
        }
    }
    
}
