/*
 * Runs a full-screen overlay that lets the viewer pick a video from a station list, with a
 * first-use guide picture shown above it. Player events drive it: a start event records the
 * current video and may show the overlay, an error or leaving full screen hides it, and a player
 * release tears it down. onShowReady sets the showing flag; onShow2 builds the station view on
 * first use, shows the guide while the helper's counters allow it, shows the list and posts a
 * five-second auto-hide message. Each handled key press posts that message again, and a selected
 * video other than the current one is passed to the listener bound through bindStateListener
 * before the overlay hides.
 */
package com.norlelor.video.app.aiwatch.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.app.aiwatch.player.utils.AIWatchPingbackUtils;
import com.norlelor.video.app.aiwatch.player.views.AIGuideShowHelper;
import com.norlelor.video.app.aiwatch.player.views.AIWatchStationView;
import com.norlelor.video.app.aiwatch.player.views.VideoSelectListener;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.aiwatch.AIWatchDataModel;
import com.norlelor.video.lib.share.sdk.player.data.aiwatch.IAIWatchVideo;
import com.norlelor.video.player.annotation.OverlayTag;
import com.norlelor.video.player.feature.pingback.PingbackHelper;
import com.norlelor.video.player.feature.ui.overlay.IShowController;
import com.norlelor.video.player.feature.ui.overlay.KeyEventInterceptor;
import com.norlelor.video.player.feature.ui.overlay.PlayerKeyController;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.Overlay;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnPlayerReleasedEvent;
import com.norlelor.video.share.player.framework.event.OnPlayerStateEvent;
import com.norlelor.video.share.player.framework.event.OnScreenModeChangeEvent;
import com.norlelor.video.share.player.module.aiwatch.ABTestMode;
import com.norlelor.video.share.player.module.aiwatch.AIWatchCallbackBinder;
import com.norlelor.video.share.player.module.aiwatch.AIWatchVideoListener;
import com.norlelor.video.share.player.module.aiwatch.IAIWatchPlaylistDataModel;
import com.norlelor.video.share.player.module.aiwatch.OnAIProgramChangeListener;
import com.sccngitv.rzd.R;

/**
 * AI Watch频道浮层
 * 
 */
@OverlayTag(key = 11, priority = 11,regions ={91, 94, 97})
public class AIWatchStationOverlay extends Overlay implements AIWatchCallbackBinder, KeyEventInterceptor, VideoSelectListener {
    // Holds the instance hash in hex, so log lines from several overlay instances can be told
    // apart.
    private final String tag;
    // Same context given to the constructor; later used for the root view, the player manager and
    // the video provider.
    private final OverlayContext overlayContext3;
    private View guideView;
    private AIWatchStationView stationView;
    private final AIWatchDataModel dataModel;

    // Starts true and is rewritten on every screen-mode event; while it is false, a player start
    // never shows the overlay.
    private boolean isFullScreen = true;
    /** 当前正在播放的video */
    private IAIWatchVideo currentVideo;
    private Context activityContext;
    /* 
     * showing:是否已准备显示，onShowReady中置为true，onHide2中置为false
    */
    private volatile boolean showing = false;

    // Set only through bindStateListener and may stay null, in which case choosing another video
    // just hides the overlay.
    private AIWatchVideoListener programChangeListener;

    // A delayed MSG_HIDE hides the overlay. onShow2 and key presses remove any pending message
    // before posting a new one, so the five seconds count from the last show or key press, and
    // onHide2 removes it.
    @SuppressLint("HandlerLeak")
    private Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtils.d(tag,"handleMessage(",msg,")");
            // Other message codes are ignored.
            if (msg.what == H.MSG_HIDE){
                hide();
            }
        };
    };

    //-----------------------------------------------------------
    //				EVENT RECEIVERS
    //-----------------------------------------------------------
    private EventReceiver<OnPlayerStateEvent> playerStateReceiver = new EventReceiver<OnPlayerStateEvent>(){
        @Override
        public void onReceive(OnPlayerStateEvent event) {
            // The started video is stored before any show, so a show triggered here lists it as
            // current; the overlay only appears in full screen and while the guide is still due.
            switch (event.getState()) {
            case ON_STARTED:
                setCurrentVideo((IAIWatchVideo) event.getVideo());
                //不是全屏的时候，是不显示的
                if (isFullScreen && shouldShowGuide()) {
                    // Type 10005 matches none of sendClickPingback's cases, so the pingback
                    // reports the button name "first".
                    show(10005, null);
                }
                break;
            case ON_ERROR:
                hide();
                break;
            default:
                break;
            }
        }
    };

    private final EventReceiver<OnScreenModeChangeEvent> screenModeReceiver = new EventReceiver<OnScreenModeChangeEvent>(){
        @Override
        public void onReceive(OnScreenModeChangeEvent event) {
            // Any mode other than FULLSCREEN hides the overlay; returning to full screen shows it
            // only if the guide is still due and the player is playing.
            isFullScreen = event.getMode() == ScreenMode.FULLSCREEN;
            if (!isFullScreen){
                hide();
            }else{
                if (shouldShowGuide() && overlayContext3.getPlayerManager().isPlaying()){
                    show(10005, null);
                }
            }
        }
    };

    private final EventReceiver<OnPlayerReleasedEvent> playerReleasedReceiver = new EventReceiver<OnPlayerReleasedEvent>() {
        @Override
        public void onReceive(OnPlayerReleasedEvent event) {
            release();
        }
    };

    public AIWatchStationOverlay(OverlayContext overlayContext) {
        super(overlayContext);
        tag = "Player/ui/AIWatchStationOverlay@"+Integer.toHexString(hashCode());
        activityContext = overlayContext.getActivityContext();
        overlayContext3 = overlayContext;
        // The field is declared near the end of the class; it is read when the station view is
        // built, to pick the test mode.
        activityBundle = overlayContext.getActivityBundle();
        overlayContext.register(this);//注入当前，对于有人需要找我的时候可以找到
        // Registered under a fixed key so the key controller can route key events here;
        // onInterceptKeyEvent decides when this overlay takes them.
        PlayerKeyController.getInstance().registerKeyController("KEY_AIWATCH_STATION", this);
        dataModel = overlayContext.getDataModel(IAIWatchPlaylistDataModel.class);
        overlayContext.registerReceiver(OnPlayerStateEvent.class, playerStateReceiver);
        overlayContext.registerStickyReceiver(OnScreenModeChangeEvent.class, screenModeReceiver);
        overlayContext.registerReceiver(OnPlayerReleasedEvent.class, playerReleasedReceiver);
    }
    
    private void addGuideView() {
        // Inflated with attachToRoot false so layout params come from the root view, then added to
        // the root explicitly.
        guideView = LayoutInflater.from(activityContext).inflate(R.layout.a_aiwatch_player_layout_station_guide, overlayContext3.getRootView(), false);
        overlayContext3.getRootView().addView(guideView);
    }


    private void initStationView(){
        // Built only on the first show; it starts GONE, fills the root view, and reports
        // selections back through onVideoSelected.
        stationView = new AIWatchStationView(activityContext, true, dataModel);
        stationView.setOnVideoChangeListener(this);
        // A missing key defaults to "A"; any value other than "A" selects mode B.
        String abTestMode = activityBundle.getString("AI_WATCH_ABTEST_MODE", "A");
        if (abTestMode.equals("A")){
            stationView.setABTestMode(ABTestMode.A);
        }else{
            stationView.setABTestMode(ABTestMode.B);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        
        stationView.setBackgroundResource(R.drawable.a_aiwatch_player_station_bg_gradient);
        stationView.setVisibility(View.GONE);
        overlayContext3.getRootView().addView(stationView, lp);
    }
    
    /**
     * 新手引导是否在显示
     */
    private boolean isGuideShown(){
        // View.isShown is true only when the view and all its ancestors are visible.
        return guideView != null && guideView.isShown();
    }
    /**
     * 这次是否应该显示新手引导
     */
    private boolean shouldShowGuide() {
        // Example: first-show flag true and count 2 gives true; count 3 or a negative count gives
        // false. Each time onShow2 shows the guide, it increments the count and sets the
        // first-show flag to false.
        boolean isFirstShow = AIGuideShowHelper.isFirstShowAIWatchGuide(activityContext);
        int show = AIGuideShowHelper.getShowGuideTimes(activityContext);
        LogUtils.d(tag, "isFirstShow = ", isFirstShow, "  time = ", show);
        return isFirstShow && show>=0 && show<3;//首次引导，并且已显示次数少于3次
    }

    
    /**
     * 视频选择界面是否在显示
     */
    private boolean isStationShown(){
        return stationView != null && stationView.isShown();
    }
    
    /**
     * 选择视频后的回调
     */
    @Override
    public void onVideoSelected(IAIWatchVideo video, boolean isPlayingVideo) {
        LogUtils.i(tag, "onVideoChange() isPlayingVideo = ", isPlayingVideo,
                "; video = ", video);
        
        if (!isPlayingVideo){//选中的不是当前正在播放的视频，通知切换频道
            if (programChangeListener!=null){
                programChangeListener.onVideoChanged(OnAIProgramChangeListener.Type.USER_SWITCH_CHANNEL, video);
            }
        }
        // Hides in both cases, so selecting the already-playing video simply closes the list.
        hide();
    }

    /**
     * 按键分发
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN is handled; key-up events return false and pass on.
        if (event.getAction() == KeyEvent.ACTION_DOWN){
            //判断跟返回键有关系的事件
            int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE){
                // With the guide visible, the first back press only dismisses the guide, and a
                // second back press hides the overlay.
                if (isGuideShown()){
                    guideView.setVisibility(View.GONE);
                }else{
                    hide();
                }
                return true;//消费了，不继续传递
            }
            if (isGuideShown()){//如果当前的提示图是可见的，隐藏它
                guideView.setVisibility(View.GONE);
            }
            // Every other key restarts the five-second timer, then goes to the station view, whose
            // result says whether the key was consumed.
            hideHandler.removeMessages(H.MSG_HIDE);
            hideHandler.sendEmptyMessageDelayed(H.MSG_HIDE, H.DELAY_HIDE_MILLS);
            return stationView.dispatchKeyEvent(event);
        }
        return false;
    }

    /**
     * 是否拦截当前按键事件
     * 
     */
    @Override
    public boolean onInterceptKeyEvent(KeyEvent event) {
        // Keys are taken only while the list is visible; otherwise they continue to other
        // controllers.
        return isStationShown();
    }
    
    /**
     * 发送点击PINGBACK
     * @param showType
     */
    private void sendClickPingback(int showType){
        // Maps 10001 to "left", 10002 to "right", 10004 to "ok" and 10003 to "menu"; any other
        // type keeps "first".
        String btnName = "first";
        if (showType == 10001){
            btnName = "left";
        }else if (showType == 10002){
            btnName = "right";
        }else if (showType == 10004){
            btnName = "ok";
        }else if (showType == 10003){
            btnName = "menu";
        }
        AIWatchPingbackUtils.sendAIChannelPingback(btnName, PingbackHelper.channelIdOf(currentVideo, overlayContext3.getVideoProvider().getSourceType()), PingbackHelper.tvIdOf(currentVideo), dataModel.getSessionId());
    }

    private void setCurrentVideo(IAIWatchVideo video){
        LogUtils.i(tag, "setVideo() video=", video);
        this.currentVideo = video;
        // The view is updated only while it is visible; otherwise onShow2 passes currentVideo the
        // next time it shows the list.
        if (isStationShown() && video != null){
            stationView.setCurrentVideo(video);
        }
    }

    /**
     * 不显示后的扫尾工作
     */
    @Override
	protected void onHide2(int type){
		// Cleared first, so getViewStatus reports hidden once the station view is also hidden.
		showing = false;
		LogUtils.i(tag, "hide type=", type);
        hideHandler.removeMessages(H.MSG_HIDE);
        if (isGuideShown()){
            guideView.setVisibility(View.GONE);
        }
        if (isStationShown()){
            stationView.hide();
        }
	}

    /**
     * 
     * 显示
     */
    @Override
    protected void onShow2(int type, Bundle showExtra) {
        LogUtils.i(tag, "onShow() type=", type);
        // The pending hide is removed here and posted again at the end, so a repeated show
        // restarts the full delay.
        hideHandler.removeMessages(H.MSG_HIDE);
        
        if (stationView == null){
            initStationView();
        }
        // Showing the guide uses up one of its allowed displays and sets the first-show flag to
        // false.
        if (shouldShowGuide()){
            if (guideView == null) addGuideView();
            AIGuideShowHelper.increaseShowGuideTimes(activityContext);
            AIGuideShowHelper.setFirstShowAIWatchGuide(activityContext, false);
            guideView.setVisibility(View.VISIBLE);
        }else if (guideView != null){
        	guideView.setVisibility(View.GONE);
        }
        // The list is filled, shown and counted in a pingback only when it is not already visible;
        // a repeated show only restarts the timer.
        if (!stationView.isShown()){
            stationView.setCurrentVideo(currentVideo);
            stationView.show();
            sendClickPingback(type);
        }
        hideHandler.sendEmptyMessageDelayed(H.MSG_HIDE, H.DELAY_HIDE_MILLS);
    }
    
    private static class H {
        private static final int MSG_HIDE = 1001;
        /**
         * Auto-hide delay, in milliseconds.
         */
        private static final long DELAY_HIDE_MILLS = 5000;
    }


	/**
	 * 准备显示
     * {@inheritDoc}
	 */
    @Override
    public void onShowReady(int type, Bundle showExtra) {
        showing=true;
    }

	/**
	 * 获取显示状态
     * {@inheritDoc}
	 */
    @Override
    public IShowController.ViewStatus getViewStatus() {
        // Reports shown while showing is set, even before the station view is actually visible.
        return isStationShown()||showing?IShowController.ViewStatus.STATUS_SHOW:IShowController.ViewStatus.STATUS_HIDE;
    }

	/**
	 * 绑定视频变化接口
     * {@inheritDoc}
	 */
	@Override
	public void bindStateListener(AIWatchVideoListener listener) {
		programChangeListener = listener;
	}
	
	private Bundle activityBundle;

    // Runs on a player release event; hides the overlay before releasing the station view, which
    // may still be null if the overlay was never shown.
    public void release() {
        LogUtils.d(tag, "release()");
        hide();
        if (stationView != null) {
            stationView.release();
        }
    }
}
