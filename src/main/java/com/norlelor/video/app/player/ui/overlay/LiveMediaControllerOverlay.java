/*
 * Drives the title bar, bit-stream label and start countdown shown over a live video player. The
 * constructor subscribes to player-state, screen-mode and bit-stream events, registers a key
 * interceptor, and snapshots the live start and end times, album name and flags from the current
 * video. The first ad or playback start inflates the views. Playback start then fills the name and
 * bit-stream text and picks a show style from the live status, the screen mode and needVip. A
 * delayed handler message hides the bar 5 seconds after it is shown, and direction or select keys
 * show it again or restart that timer. viewState, isInitialized and the snapshot fields are shared
 * by all of these paths.
 */
package com.norlelor.video.app.player.ui.overlay;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.sdk.player.Parameter;
import com.norlelor.video.app.player.data.provider.CurrentVideoProvider;
import com.norlelor.video.app.player.data.provider.video.VideoUtils;
import com.norlelor.video.app.player.data.util.DataUtils;
import com.norlelor.video.app.player.ui.widget.GalaPlayerView;
import com.norlelor.video.app.player.ui.widget.views.LiveCountdownView;
import com.norlelor.video.app.player.utils.PlayerDataUtils;
import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.player.feature.ui.overlay.KeyEventInterceptor;
import com.norlelor.video.player.feature.ui.overlay.PlayerKeyController;
import com.norlelor.video.share.player.datamodel.VideoDataModel;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.IVideoProvider;
import com.norlelor.video.share.player.framework.Overlay;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnLevelBitStreamChangedEvent;
import com.norlelor.video.share.player.framework.event.OnLevelBitStreamSelectedEvent;
import com.norlelor.video.share.player.framework.event.OnPlayerStateEvent;
import com.norlelor.video.share.player.framework.event.OnScreenModeChangeEvent;
import com.sccngitv.rzd.R;

/**
 * Title bar overlay of full screen live
 */
public class LiveMediaControllerOverlay extends Overlay {
        private static final String TAG = "Player/ui/LiveMediaControllerOverlay";
        /**
         * "what" code used both to post and to cancel the delayed hide; hideTitleHandler acts on
         * no other message.
         */
        private static final int MSG_HIDE_TITLE_BAR = 4;
        // values of viewState
        private static final int STATE_HIDDEN = 0;
        /**
         * While viewState holds this value, changeShowStyle will not show the title bar or the
         * countdown, so an ad is never covered by them.
         */
        private static final int STATE_AD_PLAYING = 1;
        /**
         * Set only by the full-screen started VIP branch of changeShowStyle; in this class it is
         * otherwise read only by getStateDescription.
         */
        private static final int STATE_LIVE_STARTED = 2;
        private static final int STATE_PLAYING = 3;
        /**
         * Each constant combines the screen mode, whether the live has started, and the VIP flag;
         * changeShowStyle maps each one to its show and hide actions.
         */
        protected enum LiveViewMode{
            FULLSCREEN_LIVENOTSTARTED_NONVIP,
            FULLSCREEN_LIVENOTSTARTED_VIP,
            FULLSCREEN_LIVESTARTED_NONVIP,
            FULLSCREEN_LIVESTARTED_VIP,
            WINDOW_LIVENOTSTARTED_NONVIP,
            WINDOW_LIVENOTSTARTED_VIP,
            WINDOW_LIVESTARTED_NONVIP,
            WINDOW_LIVESTARTED_VIP;
        }

        /**
         * Result of comparing server time with the start and end times in getLiveStatus.
         * ensureShowStyle leaves the views as they are on FINISHED.
         */
        private enum LiveStatus {
            NOT_STARTED,
            ONGOING,
            FINISHED
        }

        /**
         * Taken from playerView.getTitleView() rather than from the inflated live layout. It is
         * null until initView runs.
         */
        private View titleBarView;
        private TextView videoNameView;
        private TextView bitStreamView;
        private GalaPlayerView playerView;
        /**
         * Null until initView runs. Every method that uses it directly depends on isInitialized
         * having been checked earlier in the call path.
         */
        private LiveCountdownView countDownView;
        /**
         * Set at the end of initView. It guards key handling, hideInner and the view updates in
         * switchScreen.
         */
        private boolean isInitialized;
        /**
         * Recorded by switchScreen even before the views exist, so that initView can replay the
         * current mode.
         */
        private boolean isFullScreen;
        private int viewState;
        /**
         * Milliseconds in server time; a value of zero or less means "not set" to getLiveStatus.
         * hideInner resets it to -1.
         */
        private long liveStartTime;
        private long liveEndTime;
        private boolean showWatermark; //show watermark
        private boolean showLiveTag;
        private String recordNumber;
        private float zoomRatio;
        /**
         * Assigned only on an ad start of type 1. While it is null, updateVideoInfo does nothing.
         */
        private IVideo video;
        /**
         * Snapshot from initData. It is the name shown for non-record sources and when the
         * countdown finishes, and hideInner clears it to null.
         */
        private String albumName;
        private boolean needVip;

        /**
         * Views are not created here; they are inflated lazily when the first ad or playback
         * starts. The receiver and interceptor fields are already set when this body runs, because
         * Java runs field initializers right after super().
         */
        public LiveMediaControllerOverlay(OverlayContext overlayContext,GalaPlayerView playerView) {
            super(overlayContext);
            LogUtils.d(TAG,"<init>");
            VideoDataModel videoDataModel = overlayContext.getDataModel(VideoDataModel.class);
            overlayContext.registerReceiver(OnPlayerStateEvent.class, playerStateReceiver);
            overlayContext.registerStickyReceiver(OnScreenModeChangeEvent.class,this.screenModeReceiver);
            overlayContext.registerReceiver(OnLevelBitStreamSelectedEvent.class,new LevelBitStreamSelectedReceiver());
            overlayContext.registerReceiver(OnLevelBitStreamChangedEvent.class,new LevelBitStreamChangedReceiver());
            PlayerKeyController.getInstance().registerKeyController("KEY_LIVE_OVERLAY", keyEventInterceptor);
            this.playerView = playerView;
            initData();
        }

        /**
         * Takes the video from CurrentVideoProvider.getCurrentVideo() when the provider is of that
         * type, otherwise from getCurrent(). It copies the live fields once; later changes to the
         * video do not update them, apart from the resets in hideInner.
         */
        private void initData() {
            IVideoProvider iVideoProvider = overlayContext.getVideoProvider();
            IVideo iVideo;
            if (iVideoProvider instanceof CurrentVideoProvider)
            {
                iVideo = ((CurrentVideoProvider)iVideoProvider).getCurrentVideo();
            }
            else {
                iVideo = iVideoProvider.getCurrent();
            }
            liveStartTime = iVideo.getLiveStartTime();
            liveEndTime = iVideo.getLiveEndTime();
            albumName = iVideo.getAlbumName();
            needVip = iVideo.isLiveVipShowTrailer();
            showWatermark = iVideo.isLiveShowWatermark();
            // This flag chooses the "live" text formats in setVideoName and handleKeyEvent, and it
            // is also passed to countDownView.show.
            showLiveTag = VideoUtils.isVideoDisplayMarkEnabled(iVideo);
            recordNumber = iVideo.getLiveNumber();
            LogUtils.d(TAG,"initData: startTime=", liveStartTime,
                    ", endTime=", liveEndTime,
                    ", needVip=", needVip,
                    ", showWaterMark=", showWatermark,
                    ", mShouldShowLiveTag=", showLiveTag,
                    ", recordNumber=", recordNumber);
        }

        /**
         * Inflates the live layout with playerView as its parent, then looks up the countdown,
         * name and bit-stream views.
         */
        private void initView() {
            LogUtils.d(TAG,"initView");
            LayoutInflater.from(overlayContext.getAppContext()).inflate(R.layout.player_layout_control_live, playerView);
            countDownView = ((LiveCountdownView) playerView.findViewById(R.id.live_countdown_time));
            countDownView.setLiveStartTime(liveStartTime);
            countDownView.setCountDownListener(countDownListener);
            titleBarView = playerView.getTitleView();
            videoNameView = ((TextView) playerView.findViewById(R.id.video_name));
            bitStreamView = ((TextView) playerView.findViewById(R.id.bitstream));
            // Must be set before switchScreen is called below, or switchScreen would return early
            // and never size the countdown or apply the window style.
            isInitialized = true;
            // Replays the stored screen mode and zoom ratio, which may have arrived before the
            // views existed.
            switchScreen(isFullScreen, zoomRatio);
        }

        /**
         * Packs the watermark flag, the live-tag flag and the record number into a Parameter and
         * passes it to the player manager. The player-state receiver calls it only for a live
         * video on an ad of type 1.
         */
        private void invokeParam() {
            Parameter parameter = Parameter.createInstance();
            parameter.setBoolean("b_show_live_water_mark", showWatermark);
            parameter.setBoolean("b_show_live_sample", showLiveTag);
            parameter.setString("s_record_number", recordNumber);
            LogUtils.d(TAG,"invokeParam mShouldShowWatermark:",showWatermark,
                    "; mShouldShowLiveTag:",showLiveTag,"; mLiveRecordNumber:",recordNumber);
            overlayContext.getPlayerManager().invokeOperation(1021,parameter);
        }

        /**
         * A null video is accepted and clears the stored one, which turns updateVideoInfo into a
         * no-op.
         */
        private void setVideo(IVideo iVideo) {
            if (iVideo != null) {
                LogUtils.d(TAG,"setVideo: ", iVideo.toLiveStringBrief());
            }
            video = iVideo;
        }

        /**
         * For a record source, the shown name is the current video's album name, or a string
         * resource when that name is empty. For any other source, it is the albumName snapshot
         * from initData. Each setVideoName call also re-runs ensureShowStyle.
         */
        private void updateVideoInfo()
        {
            if (video == null) {
                return;
            }
            IVideoProvider iVideoProvider = overlayContext.getVideoProvider();
            if (DataUtils.isRecordSource(iVideoProvider.getSourceType())) {
                String realName = video.getAlbumName();
                if (StringUtils.isEmpty(realName))
                    realName = overlayContext.getAppContext().getString(R.string.title_qiyiguo_push);
                setVideoName(realName);
            }
            // Reads the level bit stream currently reported by the player manager. An empty name
            // string from PlayerDataUtils hides the label in setBitStreamText.
            ILevelBitStream iLevelBitStream = overlayContext.getPlayerManager().getCurrentLevelBitStream();
            LogUtils.d(TAG,"updateVideoInfo: mIsNeedVip=", needVip, ", mVideo=", video.toLiveStringBrief(), ", currentBitStream=", iLevelBitStream);
            setBitStreamText(PlayerDataUtils.getBitStreamName(overlayContext.getAppContext(), iLevelBitStream));
            // This runs after the bit stream text is set and uses albumName captured in initData,
            // not the current video's name. It is skipped for a record source, which keeps the name set above.
            if (!DataUtils.isRecordSource(iVideoProvider.getSourceType())) {
                setVideoName(albumName);//setText albumName and maybe upcoming
            }
        }

        /**
         * In the full-screen not-started modes, the bar and the countdown are shown unless an ad
         * is playing. In every window mode, the overlay and the bar are hidden, and the countdown
         * is shown only when the live has not started and no ad is playing. showTitleBar also arms
         * the 5-second auto hide.
         */
        private void changeShowStyle(LiveViewMode liveMode){
            LogUtils.d(TAG,"changeShowStyle mode=",liveMode);

            switch (liveMode) {
                case FULLSCREEN_LIVENOTSTARTED_NONVIP:
                case FULLSCREEN_LIVENOTSTARTED_VIP:
                    if (viewState != STATE_AD_PLAYING){
                        showTitleBar();
                        showCountDown();
                    }
                    break;
                case FULLSCREEN_LIVESTARTED_NONVIP:
                    if (viewState != STATE_AD_PLAYING){
                        showTitleBar();
                    }
                    break;
                case FULLSCREEN_LIVESTARTED_VIP:
                    hideTitleBar();
                    viewState = STATE_LIVE_STARTED;
                    break;
                case WINDOW_LIVENOTSTARTED_NONVIP:
                case WINDOW_LIVENOTSTARTED_VIP:
                    // The arguments are passed through to the overlay context as given; the
                    // window-mode cases all make this same call.
                    overlayContext.hideOverlay(1,1006);
                    hideTitleBar();
                    if (viewState != STATE_AD_PLAYING){
                        showCountDown();
                    }
                    break;
                case WINDOW_LIVESTARTED_NONVIP:
                    overlayContext.hideOverlay(1,1006);
                    hideTitleBar();
                    break;
                case WINDOW_LIVESTARTED_VIP:
                    overlayContext.hideOverlay(1,1006);
                    hideTitleBar();
                    break;
                default:
                    break;
            }
        }

        /**
         * A time of zero or less counts as unset. Both unset gives ONGOING. With only a start of
         * 1000: a time of 500 gives NOT_STARTED and 1500 gives ONGOING. With only an end of 2000:
         * a time of 1999 gives ONGOING and 2000 gives FINISHED. The clock is
         * DeviceUtils.getServerTimeMillis(), not local time.
         */
        private LiveStatus getLiveStatus(long startTime, long endTime) {
            long currentTime = DeviceUtils.getServerTimeMillis();
             if (startTime <= 0 && endTime <= 0) {
                return LiveStatus.ONGOING;
            } else if (startTime > 0 && endTime <= 0) {
                if (currentTime < startTime) {
                    return LiveStatus.NOT_STARTED;
                } else {
                    return LiveStatus.ONGOING;
                }
            } else if (startTime <= 0 && endTime > 0) {
                if (currentTime < endTime) {
                    return LiveStatus.ONGOING;
                } else {
                    return LiveStatus.FINISHED;
                }
            } else {
                // With start 1000 and end 2000: times up to 999 are NOT_STARTED, 1000 to 1999 are
                // ONGOING, and 2000 onward is FINISHED. If the end is not after the start, the
                // result is ONGOING at any time.
                if (startTime < endTime) {
                    if (currentTime < startTime) {
                        return LiveStatus.NOT_STARTED;
                    } else if (currentTime >= endTime) {
                        return LiveStatus.FINISHED;
                    } else {
                        return LiveStatus.ONGOING;
                    }
                } else {
                    return LiveStatus.ONGOING;
                }
            }
        }

        /**
         * Turns the live status, isFullScreen and needVip into a LiveViewMode and applies it. A
         * FINISHED status changes nothing here.
         */
        private void ensureShowStyle() {
            LogUtils.d(TAG,"ensureShowStyle: startTime=", liveStartTime,
                    ", endTime=", liveEndTime,
                    ", mIsFullScreen=", isFullScreen,
                    ", mIsVip=", needVip);

            switch (getLiveStatus(liveStartTime, liveEndTime)) {
                case NOT_STARTED:
                    if (isFullScreen) {
                        changeShowStyle(needVip ? LiveViewMode.FULLSCREEN_LIVENOTSTARTED_NONVIP :
                                LiveViewMode.FULLSCREEN_LIVENOTSTARTED_VIP);
                    } else {
                        changeShowStyle(needVip ? LiveViewMode.WINDOW_LIVENOTSTARTED_NONVIP :
                                LiveViewMode.WINDOW_LIVENOTSTARTED_VIP);
                    }
                    break;
                case ONGOING:
                    if (isFullScreen) {
                        changeShowStyle(needVip ? LiveViewMode.FULLSCREEN_LIVESTARTED_NONVIP :
                                LiveViewMode.FULLSCREEN_LIVESTARTED_VIP);
                    } else {
                        changeShowStyle(needVip ? LiveViewMode.WINDOW_LIVESTARTED_NONVIP :
                                LiveViewMode.WINDOW_LIVESTARTED_VIP);
                    }
                    break;
                case FINISHED:
                    //finished
                    break;
                default:
                    break;
            }
        }

        /**
         * Acts only after initialization, and only on the first ACTION_DOWN of up, left, right,
         * center or enter. Each such press shows a 3-second hint toast. If the name view is not on
         * screen, the bar is shown and the key is consumed. Otherwise the hide timer restarts and
         * false is returned, so the key keeps travelling.
         */
        private boolean handleKeyEvent(KeyEvent keyEvent) {
            LogUtils.d(TAG,"handleKeyEvent(", keyEvent, ") mInitialized=", isInitialized);

            if (!isInitialized) {
                return false;
            }
            // A repeat count of zero skips auto-repeat events, so a held key shows the toast only
            // once.
            boolean isKeyDown = (keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (keyEvent.getRepeatCount() == 0);
            int keyCode = keyEvent.getKeyCode();
            if (isKeyDown) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        LogUtils.d(TAG,"mTxtVideoName=",videoNameView," mState=",viewState);
                        // When showLiveTag is false, the hint's format argument is an empty
                        // string.
                        IQToast.showText(ResourceUtil.getStr(R.string.live_key_silence_hint, (showLiveTag) ? ResourceUtil.getStr(R.string.live_tag_switch_watch_live) : ""), 3000);
                        if(videoNameView != null) {
                            // isShown() is also false when an ancestor of the view is hidden, so a
                            // hidden title bar makes this branch show the bar.
                            if (!videoNameView.isShown()){
                                showTitleBar();
                                return true;
                            }
                            startHideTitleBarCountDown();
                        }
                        break;
                    default:
                        break;
                }
            }
            return false;
        }

        /**
         * Removes any pending hide message by its "what" code. The method is synchronized on this
         * overlay instance.
         */
        private synchronized void clearHideViewMessageQueue() {
            LogUtils.d(TAG,"clearHideViewMessageQueue()");
            hideTitleHandler.removeMessages(MSG_HIDE_TITLE_BAR);
            //removeMessages through "what"
        }

        /**
         * Refreshes the label as soon as a level bit stream is selected.
         */
        private class LevelBitStreamSelectedReceiver implements EventReceiver<OnLevelBitStreamSelectedEvent> {

            @Override
            public void onReceive(OnLevelBitStreamSelectedEvent event) {
                setBitStreamText(PlayerDataUtils.getBitStreamName(overlayContext.getAppContext(), event.getLevelBitStream()));
            }
        }

        /**
         * Refreshes the label again when the player reports the bit stream change, so the text
         * follows what is actually playing.
         */
        private class LevelBitStreamChangedReceiver implements EventReceiver<OnLevelBitStreamChangedEvent>{
            @Override
            public void onReceive(OnLevelBitStreamChangedEvent event) {

                setBitStreamText(PlayerDataUtils.getBitStreamName(overlayContext.getAppContext(),event.getBitStream()));
            }
        }

        private void hideCountDown() {
            LogUtils.d(TAG,"hideCountDown");
            countDownView.hide();
        }

        /**
         * viewState becomes STATE_HIDDEN even before initialization; the rest runs only once the
         * views exist. After the reset, liveStartTime is -1, which getLiveStatus treats as unset,
         * while liveEndTime keeps its value. For example, with end 2000 kept, a later call returns
         * FINISHED once server time reaches 2000.
         */
        private void hideInner() {
            LogUtils.d(TAG,"hideInner: state=", getStateDescription());
            viewState = STATE_HIDDEN;
            if (!isInitialized) {
                return;
            }
            clearHideViewMessageQueue();
            hideTitleBar();
            hideCountDown();
            liveStartTime = -1;
            albumName = null;
            needVip = false;
        }

        /**
         * The 150 ms animation runs only while the bar is VISIBLE, so a bar that is already hidden
         * is not animated again.
         */
        private void hideTitleBar() {
            LogUtils.d(TAG,"hideTitleBar: visibility=", titleBarView.getVisibility());
            if (titleBarView.getVisibility() == View.VISIBLE) {
                AnimationUtil.topViewAnimation(titleBarView, false, 150);
            }
        }

        /**
         * Left empty: this overlay's views follow player and screen events, not framework show or
         * hide calls.
         */
        @Override
        protected void onHide2(int hideType) {
        }

        @Override
        protected void onShow2(int hideType, Bundle data) {
        }

        /**
         * The text depends on the live status recomputed at the time of the call. NOT_STARTED
         * wraps the name in an "upcoming" string, with a live or program variant chosen by
         * showLiveTag. ONGOING wraps it in a "now playing" string only when showLiveTag is set.
         * FINISHED leaves the text unchanged and hides the bar. The first two cases re-run
         * ensureShowStyle.
         */
        private void setVideoName(String name) {
            LogUtils.d(TAG,"setVideoName name=", name, ", startTime=", liveStartTime, ", endTime=", liveEndTime);
            String displayName;
            switch (getLiveStatus(liveStartTime, liveEndTime)) {
                case NOT_STARTED:
                    if (showLiveTag) {
                        displayName = ResourceUtil.getStr(R.string.live_upcoming_name, name);
                    } else {
                        displayName = ResourceUtil.getStr(R.string.program_upcoming_name, name);
                    }
                    videoNameView.setText(displayName);
                    ensureShowStyle();
                    break;
                case ONGOING:
                    if(showLiveTag){
                        displayName = ResourceUtil.getStr(R.string.live_now_playing_name, name);
                    } else {
                        displayName = name;
                    }
                    videoNameView.setText(displayName);
                    ensureShowStyle();
                    break;
                case FINISHED:
                    //finished
                    hideTitleBar();
                    break;
                default:
                    break;
            }
        }

        /**
         * Lazily creates the views, then sets STATE_AD_PLAYING, which keeps changeShowStyle from
         * showing the bar or the countdown until showPlaying replaces the state.
         */
        private void showAdPlaying() {
            LogUtils.d(TAG,"showAdPlaying state=", getStateDescription());
            if (!isInitialized) {
                initView();
            }
            viewState = STATE_AD_PLAYING;
            hideTitleBar();
            hideCountDown();
        }

        private void showCountDown() {
            LogUtils.d(TAG,"showCountDown");
            countDownView.show(showLiveTag);
        }

        /**
         * updateVideoInfo can reach ensureShowStyle while viewState is still STATE_AD_PLAYING. So
         * the state is switched to STATE_PLAYING first and ensureShowStyle runs again, now without
         * the ad gate.
         */
        private void showPlaying(){
            LogUtils.d(TAG,"showPlaying: state=", getStateDescription());
            if (!isInitialized) {
                initView();
            }
            updateVideoInfo();
            viewState = STATE_PLAYING;
            ensureShowStyle();
        }

        /**
         * Slides the bar in over 300 ms and arms the 5-second hide.
         */
        private void showTitleBar() {
            LogUtils.d(TAG,"showTitleBar");
            AnimationUtil.topViewAnimation(titleBarView, true, 300);
            startHideTitleBarCountDown();
        }

        /**
         * Removing first leaves at most one pending hide, so each call moves the deadline to 5000
         * ms from now.
         */
        private void startHideTitleBarCountDown() {
            LogUtils.d(TAG,"startHideTitleBarCountDown");
            hideTitleHandler.removeMessages(MSG_HIDE_TITLE_BAR);
            hideTitleHandler.sendEmptyMessageDelayed(MSG_HIDE_TITLE_BAR, 5000L);
        }

        /**
         * The mode and ratio are stored before the initialization check, so initView can apply
         * them later. Toasts are allowed only in full screen, and any showing toasts are cancelled
         * when leaving it. Only the windowed path re-applies the style here; entering full screen
         * does not show the bar by itself.
         */
        private void switchScreen(boolean isFullScreen, float zoomRatio) {
            LogUtils.d(TAG,"switchScreen: isFullScreen=", isFullScreen, ", zoomRatio=", zoomRatio, ", initialized=", isInitialized);
            this.isFullScreen = isFullScreen;
            ToastManager.getInstance().setCanShow(this.isFullScreen);
            if (!this.isFullScreen)
            {
                ToastManager.getInstance().cancelAll();
            }
            this.zoomRatio = zoomRatio;
            if (!isInitialized) {
                return;
            }
            if (countDownView != null){
                updateLiveCountDownView(zoomRatio);
            }
            if (!isFullScreen) {
                ensureShowStyle();
            }
        }

        /**
         * Scales the margin dimensions by zoomRatio with Math.round. For example, a 25 px top
         * margin at ratio 0.5 gives 12.5, which rounds to 13. The cast requires the countdown's
         * layout params to be FrameLayout params.
         */
        private void updateLiveCountDownView(float zoomRatio) {
            LogUtils.d(TAG,"updateLiveCountDownView: zoomRatio=", zoomRatio);
            int marginTop = overlayContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.live_tag_margin_top);
            marginTop = Math.round(marginTop * zoomRatio);
            int marginRight = overlayContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.live_tag_margin_right);
            marginRight = Math.round(marginRight * zoomRatio);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)countDownView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.topMargin = marginTop;
            params.rightMargin = marginRight;
            countDownView.setLayoutParams(params);
            countDownView.switchScreen(zoomRatio);
        }

        /**
         * An empty string leaves the label GONE, so it takes no space in the title bar; any other
         * text makes it VISIBLE.
         */
        private void setBitStreamText(String text) {
            this.bitStreamView.setText(text);
            if (StringUtils.isEmpty(text)) {
                this.bitStreamView.setVisibility(View.GONE);
            } else {
                this.bitStreamView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Used only to build log messages in this class.
         */
        public String getStateDescription() {
            return "[mState=" + viewState + ", mIsFullScreen=" + isFullScreen + ", mInitialized=" + isInitialized + "]";
        }

        /**
         * Performs the same reset as hideInner: state, pending hide, views and the snapshot
         * fields.
         */
        public void releaseOverlay() {
            LogUtils.d(TAG,"release");
            hideInner();
        }

    /**
     * Implemented by countDownListener and handed to LiveCountdownView in initView.
     */
    public interface CountDownListener {
        void onFinished();
    }

    /**
     * A Handler built with no arguments is bound to the Looper of the thread that creates the
     * overlay, so the delayed hide runs on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler hideTitleHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtils.d(TAG,"handleMessage(", msg, ")");
            if (msg.what == MSG_HIDE_TITLE_BAR) {
                hideTitleBar();
                // Removes any other queued hide, so one expiry hides the bar only once.
                hideTitleHandler.removeMessages(MSG_HIDE_TITLE_BAR);
            }
        }
    };

    /**
     * ON_STARTED leads to showPlaying. On ON_AD_STARTED, an ad of type 1 records the event's video
     * and, for a live video, pushes the watermark parameters. Separately, any ad start with ad
     * data enters the ad state. Other states are ignored.
     */
    private final EventReceiver<OnPlayerStateEvent> playerStateReceiver = new EventReceiver<OnPlayerStateEvent>() {
        @Override
        public void onReceive(OnPlayerStateEvent event) {
            LogUtils.d(TAG,"receive OnPlayerStateEvent: ", event);
            switch (event.getState()) {
                case ON_STARTED:
                    showPlaying();
                    break;
                case ON_AD_STARTED:
                    if (event.getAdType() == 1)
                    {
                        setVideo(event.getVideo());
                        if(video != null && video.isLive()){
                            invokeParam();
                        }
                    }
                    if (event.hasAdData()) {
                        showAdPlaying();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Both WINDOWED and SCROLL_WINDOWED are treated as windowed; the event's zoom ratio is
     * forwarded in every handled case.
     */
    private final EventReceiver<OnScreenModeChangeEvent> screenModeReceiver = new EventReceiver<OnScreenModeChangeEvent>() {
        @Override
        public void onReceive(OnScreenModeChangeEvent event) {
            switch (event.getMode()) {
                case FULLSCREEN:
                    switchScreen(true, event.getZoomRatio());
                    break;
                case WINDOWED:
                case SCROLL_WINDOWED:
                    switchScreen(false, event.getZoomRatio());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Registered with PlayerKeyController in the constructor; dispatchKeyEvent hands each event to
     * handleKeyEvent.
     */
    private final KeyEventInterceptor keyEventInterceptor = new KeyEventInterceptor() {
        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            return LiveMediaControllerOverlay.this.handleKeyEvent(event);
        }

        // intercepts the first key down of the keys that bring up the title bar
        @Override
        public boolean onInterceptKeyEvent(KeyEvent event) {
            // Claims only the first key down of the five title-bar keys, whether or not the views
            // exist yet; repeats and key-ups are not intercepted.
            boolean isKeyDown = (event.getAction() == KeyEvent.ACTION_DOWN) && (event.getRepeatCount() == 0);
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    return isKeyDown;
                default:
                    return false;
            }
        }
    };

    /**
     * When the countdown ends, the name is rendered again from albumName. Because getLiveStatus is
     * recomputed, once server time has passed the start the text switches from the upcoming form
     * to the now-playing form.
     */
    private CountDownListener countDownListener = new CountDownListener() {
        @Override
        public void onFinished() {
            LogUtils.d(TAG,"onFinished() name=", albumName);
            setVideoName(albumName);
        }
    };
}
