/*
 * Decides which of two floating tips may show in fullscreen, the short-to-feature tip (view key
 * 37) or the end-of-video AI tip (view key 28), and publishes the choice in the static
 * currentTipViewKey. Player state, screen mode, head/tail info, single-loop and AI autoplay events
 * each update shared flags and then call switchShowTipView. Feature-video updates do the same, and
 * switchShowTipView re-evaluates everything from those flags. Once either tip reports shown
 * through onViewShown, no tip is chosen again until the player stops, completes or errors. The
 * constructor fills the source type and feature data that the checks read before it registers any
 * receiver.
 */
package com.norlelor.video.app.player.common;

import android.text.TextUtils;

import com.norlelor.sdk.player.DataConsumer;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.app.player.data.model.FeatureVideoDataModel;
import com.norlelor.video.app.player.data.util.DataUtils;
import com.norlelor.video.app.player.recommend.AIRecommendDataListener;
import com.norlelor.video.app.player.recommend.AIRecommendDataModel;
import com.norlelor.video.app.player.recommend.data.AIRecommendData;
import com.norlelor.video.app.player.ui.overlay.OverlayUtils;
import com.norlelor.video.app.player.utils.PlayerJumpUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.data.ContentTypeV2;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.player.feature.ui.overlay.PlayerViewController;
import com.norlelor.video.player.feature.ui.overlay.ViewShowListener;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnHeadTailInfoEvent;
import com.norlelor.video.share.player.framework.event.OnPlayerStateEvent;
import com.norlelor.video.share.player.framework.event.OnScreenModeChangeEvent;
import com.norlelor.video.share.player.framework.event.OnSingleMovieLoopChangedEvent;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/*
 * 滞空显示 片尾ai tip 或者 短转长 tip
 */
public class AiTipController implements ViewShowListener {

	// 相关视频来源
	private FeatureVideoDataModel featureVideoDataModel ;
	private IVideo featureVideo ; // 相关视频
	private IVideo headTailVideo ; // 片尾视频
	private SourceType sourceType;

	private final String TAG = "Player/Ui/AITipController@" + Integer.toHexString(hashCode());

	/**
	 * Static, so every instance and the static isShowing queries share one value. -1 means no tip,
	 * 37 the short-to-feature tip and 28 the AI tip.
	 */
	public static volatile int currentTipViewKey = -1 ; // 当前的滞空view

	private OverlayContext overlayContext;
	/**
	 * Set once a tip view has actually appeared. While it is true, switchShowTipView always
	 * answers -1, so a tip shows at most once per playback.
	 */
	private volatile boolean hasShowTipView = false;
	/**
	 * Ids of videos started while the short-to-feature tip is supported, oldest first and capped
	 * at ten. They are used to skip suggesting a feature that was already played.
	 */
	private ArrayList<String> playHistoryIds  = new ArrayList<>(10);
	private boolean hasShort2FeatureTip = false; //是否是支持短转长提示
    private boolean hasFeature=false; //是否有相关视频

	private final EventReceiver<OnPlayerStateEvent> playerStateReceiver = new EventReceiver<OnPlayerStateEvent>() {
		@Override
		public void onReceive(OnPlayerStateEvent event) {
			LogUtils.d(TAG, "onReceive state=", event.getState());
			switch (event.getState()) {
				// Playback start records the current id before re-evaluating, so a feature film
				// that has just started already counts as played when the tip check runs.
				case ON_STARTED:
				    if(hasShort2FeatureTip) {
                        addPlayHistoryVideo();
                    }
					switchShowTipView();
					break;
				case ON_ERROR:
				case ON_COMPLETED:
				// Ending playback clears the shown flag and the choice so the next video can show
				// a tip. hasFeature is cleared too, and after that only the feature listener sets
				// it again.
				case ON_STOPPED:
					currentTipViewKey = -1 ;
					hasShowTipView = false ;
					hasFeature=false; // 重置相关视频标识
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 全屏显示 滞空
	 */
	private final EventReceiver<OnScreenModeChangeEvent> screenModeReceiver = new EventReceiver<OnScreenModeChangeEvent>() {
		@Override
		public void onReceive(OnScreenModeChangeEvent event) {
			if(event.getMode() == ScreenMode.FULLSCREEN) {
				//全屏，显示
				switchShowTipView();
			}else{
				//从全屏切换成非全屏，隐藏短转长(37)和片尾ai(28)滞空
				currentTipViewKey = -1 ;
				overlayContext.hideOverlay(37, 2);
				overlayContext.hideOverlay(28, 2);
			}
		}
	};

	/**
	 * 片尾相关 视频数据
	 */
	private AtomicBoolean hasHeadTailInfo = new AtomicBoolean(false) ;

	private final EventReceiver<OnHeadTailInfoEvent> headTailInfoReceiver = new EventReceiver<OnHeadTailInfoEvent>() {
		@Override
		public void onReceive(OnHeadTailInfoEvent event) {
			// The flag is set before the video is stored. Because of short-circuit evaluation,
			// shouldShowAiTip reads headTailVideo only once this flag is true.
			hasHeadTailInfo.set(true);
			headTailVideo = event.getVideo();
			switchShowTipView();
		}
	};

	private boolean isAutoAIRecommendPlay ; // 是否自动播放ai推荐
	/**
	 * ai 播放
	 */
	private final AIRecommendDataListener aiRecommendListener = new AIRecommendDataListener(){

		@Override
		public void acceptData(AIRecommendData aiRecommendData) {

		}

		@Override
		public void notifyAutoAIRecommendPlay(boolean isAutoAIRecommendPlay) {
			LogUtils.i(TAG, "notifyAutoAIRecommendPlay() isAutoAIRecommendPlay:",isAutoAIRecommendPlay);
			// Stored before re-evaluating so that shouldShowAiTip sees the new value.
			AiTipController.this.isAutoAIRecommendPlay = isAutoAIRecommendPlay ; // 设置标记，片尾显示ai
			switchShowTipView();
		}
	};

	/**
	 * 单循环状态
	 */
	private boolean isSingleLoop = false;
	private final EventReceiver<OnSingleMovieLoopChangedEvent> singleLoopReceiver = new EventReceiver<OnSingleMovieLoopChangedEvent>() {
		@Override
		public void onReceive(OnSingleMovieLoopChangedEvent event) {
			LogUtils.d(TAG, "onSingleMovieLoopChange use=", event.isSingleLoop());
			isSingleLoop = event.isSingleLoop();
			switchShowTipView();
		}
	};

	public AiTipController(OverlayContext context) {
		// 片尾ai设置
		AIRecommendDataModel aiRecommendDataModel = context.getDataModel(AIRecommendDataModel.class);
		if(aiRecommendDataModel != null) {
			aiRecommendDataModel.registerAIRecommendDataListener(aiRecommendListener);
		}

		this.overlayContext = context;
		PlayerViewController.getInstance().addViewListener(this);
		sourceType = overlayContext.getVideoProvider().getSourceType();
		// vod 或 短视频来源
		if(sourceType == SourceType.VOD || DataUtils.isShortVideoSource(sourceType)) {
			this.hasShort2FeatureTip = !isBranchOrInsertVideo(context.getVideoProvider().getCurrent()) ;
			//短转长设置
			if(hasShort2FeatureTip) {
				featureVideoDataModel = overlayContext.getDataModel(FeatureVideoDataModel.class);
				hasFeature = false ;
				if(featureVideoDataModel != null) {
					//拿到feature数据，赋值
					featureVideo = featureVideoDataModel.getFeatureVideo();
                    // The feature counts only if it exists and the current video is not that same
                    // feature film. For example, a current FEATURE_FILM with the same tvId leaves
                    // hasFeature false.
                    if(featureVideo != null &&
							(overlayContext.getVideoProvider().getCurrent().getContentTypeV2() != ContentTypeV2.FEATURE_FILM ||
									!StringUtils.equals(featureVideo.getTvId(), overlayContext.getVideoProvider().getCurrent().getTvId()))) {

                        hasFeature = true;
                    }
					//拿到feature数据，更新hasFeature标识位
                    featureVideoDataModel.registerFeatureDataListener(new DataConsumer<IVideo>(){
                        @Override
                        public void acceptData(IVideo data) {
                            LogUtils.d(TAG, "acceptData data=", data);
                            featureVideo = data;
                            if(data!=null){
                                hasFeature=true;
                            }else{
                                hasFeature=false;
                            }
                            switchShowTipView();
                        }
                    });
				}else {
					LogUtils.e(TAG, "getFeatureVideo == null");
				}
			}
		}

		context.registerReceiver(OnPlayerStateEvent.class, playerStateReceiver);
		context.registerReceiver(OnScreenModeChangeEvent.class, screenModeReceiver);
		// Head/tail info is registered as sticky, unlike the other three events.
		context.registerStickyReceiver(OnHeadTailInfoEvent.class, headTailInfoReceiver);
		context.registerReceiver(OnSingleMovieLoopChangedEvent.class, singleLoopReceiver);

	}

	/**
	 * 添加已播放视频的 id
	 * 视频开始播放时调用
	 */
	private void addPlayHistoryVideo() {
		// Duplicates are skipped, so a replayed id keeps its old position in the list.
		if(playHistoryIds.contains(overlayContext.getVideoProvider().getCurrent().getTvId())) {
			LogUtils.d(TAG, "addPlayHistoryVideo contain", overlayContext.getVideoProvider().getCurrent().getTvId(), " list:", playHistoryIds.toString());
			return ;
		}
		// A video that is not a feature film is only logged here; its id is still added below.
		if(overlayContext.getVideoProvider().getCurrent().getContentTypeV2() != ContentTypeV2.FEATURE_FILM) {
			LogUtils.d(TAG, "addPlayHistoryVideo not FEATURE_FILM contentTypeV2:", overlayContext.getVideoProvider().getCurrent().getContentTypeV2());
		}
		//限制 列表大小 为 10
		while(playHistoryIds.size()>=10) {
			playHistoryIds.remove(0);
		}
		playHistoryIds.add(overlayContext.getVideoProvider().getCurrent().getTvId());

		LogUtils.d(TAG, "addPlayHistoryVideo list=", playHistoryIds.toString());
	}

	/**
	 * 滞空可见
	 * 1.已收到片尾信息
	 * 2.设置了自动播放ai推荐
	 * 3.片尾视频不是 分支视频或嵌插视频
	 * 4.不是单循环
	 * 5.当前浮层状态不需隐藏滞空
	 */
	private boolean shouldShowAiTip() {
		// The order matters: headTailVideo is checked only after head/tail info has arrived, and
		// all five conditions must hold for the AI tip.
		return hasHeadTailInfo.get() &&
				isAutoAIRecommendPlay &&
				!isBranchOrInsertVideo(headTailVideo) &&
				!isSingleLoop && !OverlayUtils.isAd5s(overlayContext);
	}

	/**
	 * 片尾ai tip 是否是当前的滞空
	 * @return
	 */
	public static boolean isShowingAiTip(){
		return currentTipViewKey == 28;
	}

	/**
	 * 短转长 tip 是否是当前的滞空
	 * @return
	 */
	public static boolean isShowingShort2FeatureTip(){
		return currentTipViewKey == 37;
	}

	/**
	 * 是否是  分支视频 or 嵌插视频
	 * @param data
	 * @return
	 */
	private boolean isBranchOrInsertVideo(IVideo data) {
			return DataUtils.isBranchVideo(data) || DataUtils.isInteractInsertVideo(data);
	}


	/**
	 * 短转长 可见
	 */
	private boolean shouldShowShort2Feature() {
		LogUtils.d(TAG, "short2FeatureShow, hasShort2FeatureTip=", hasShort2FeatureTip, " mHasFeature=",  hasFeature);

		// Each check that fails returns false at once. This first one rejects every case where the
		// constructor did not enable the tip.
		if(!hasShort2FeatureTip) { // 没有支持 短转长，直接返回false
			return false ;
		}
        // 没有相关视频
        if(!hasFeature){
            return false;
        }

		IVideo current = overlayContext.getVideoProvider().getCurrent();

		if(current.isPreview()) {
			LogUtils.d(TAG, "short2FeatureShow is preview");
			return false ;
		}

		// A non-null album whose canSub is not 0 suppresses the tip; a null album passes.
		if(current.getAlbum() != null && current.getAlbum().canSub != 0) {
			LogUtils.d(TAG, "short2FeatureShow can sub!");
			return false ;
		}

		// 没有相关视频 或者（不是跳转到专辑 并且 相关视频在历史列表中播放过）
		if(featureVideo == null || ( PlayerJumpUtils.getJumpFeatureType(current, sourceType)!= PlayerJumpUtils.JumpFeatureType.JUMP_ALBUM && playHistoryIds.contains(featureVideo.getTvId())) ) {
			LogUtils.d(TAG, "short2FeatureShow has featurevideo id");
			return false ;
		}

		// Offline, short-video and playback sources accept at this point, without the album
		// comparison below.
		if( DataUtils.isOfflineSource(sourceType)
				|| DataUtils.isShortVideoSource(sourceType)
				|| DataUtils.isPlaybackSourceType(sourceType)
				  ) {
			LogUtils.d(TAG, "short2FeatureShow retun true");
			return true ;
		}else{
            // 其他来源，对同一个 album id 的会进行过滤。
            if(!TextUtils.isEmpty(current.getAlbumId()) && TextUtils.equals(current.getAlbumId(), featureVideo.getAlbumId())){
                LogUtils.i(TAG,"related album id equals video album id.");
                return false;
            }else{
                LogUtils.i(TAG,"related album id not equals video album id.");
            }
        }

		LogUtils.d(TAG, "short2FeatureShow retun true");

		return true ;
	}

	/**
	 * 更新 ai短转长/ai片尾 滞空可见状态
	 */
	private synchronized void switchShowTipView() {
		LogUtils.d(TAG, "switchShowTipView hasShowTipView:", hasShowTipView, " screenmode=", overlayContext.getPlayerManager().getScreenMode());

		// The checks run in priority order and every branch writes currentTipViewKey, so each call
		// leaves it at -1, 37 or 28. The method is synchronized so that concurrent event callbacks
		// cannot interleave.
		if(hasShowTipView) { // 滞空已显示过，不显示
			currentTipViewKey = -1 ;
			return ;
		}

		if(overlayContext.getPlayerManager().getScreenMode() != ScreenMode.FULLSCREEN) { // 只有全屏 才显示滞空
			currentTipViewKey = -1 ;
			return ;
		}

		// The short-to-feature tip wins when both tips qualify.
		if(shouldShowShort2Feature()) { // 短转长优先级高，优先判断 是否满足
			currentTipViewKey = 37 ;
			return ;
		}

		if(shouldShowAiTip()) { // 条件满足
			currentTipViewKey = 28 ;
			return ;
		}

		currentTipViewKey = -1 ;
	}


	/**
	 * 滞空可见，隐藏所有滞空
	 */
	@Override
	public void onViewShown(int viewKey, int position) {
		LogUtils.d(TAG, " hasViewShow viewKey=", viewKey);
		// Only the two tip keys count and any other view key is ignored. Either tip key marks a
		// tip as shown and clears the current choice.
		switch (viewKey) {
			case 37:
			case 28:
				hasShowTipView = true ;
				currentTipViewKey = -1 ;
			default:
				break;
		}
	}
}
