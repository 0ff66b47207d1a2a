/*
 * A base FrameLayout that hosts a live player's overlay views (loading, buffering, error and AI
 * recognition) and, as the PlayerListener, switches which overlay is visible as player events
 * arrive. Timed behaviour goes through a main-looper PlayerHandler. Showing loading or buffering
 * arms a loading timeout that publishes a play event when it fires, and a buffering start waits a
 * subclass-chosen delay before the buffering view appears. Subclasses supply the layout,
 * controller, channel data and error content. setMediaPlayer must be called before
 * setInitLayoutParams or any screen-mode change, because those use the player directly.
 */
package com.norlelor.video.app.opr.live.player;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.video.app.opr.live.errorcode.DvbPlayerErrorCode;
import com.norlelor.video.app.opr.live.pingback.LivePingback;
import com.norlelor.video.app.opr.live.player.buffering.LiveBufferingView;
import com.norlelor.video.app.opr.live.player.controller.LivePlayerViewCallback;
import com.norlelor.video.app.opr.live.player.controller.feedback.FeedBackContract;
import com.norlelor.video.app.opr.live.player.controller.feedback.FeedBackListener;
import com.norlelor.video.app.opr.live.player.error.LivePlayerErrorView2;
import com.norlelor.video.app.opr.live.player.error.LivePlayerErrorView;
import com.norlelor.video.app.opr.live.player.loading.LiveLoadingView;
import com.norlelor.video.app.opr.live.player.text.ErrorViewUiConfig;
import com.norlelor.video.app.opr.live.player.text.LivePlayerHelper;
import com.norlelor.video.app.opr.live.util.ScreenShotsHelper;
import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.app.opr.log.PlayerListener;
import com.norlelor.video.app.opr.debug.DebugAddressHelper;
import com.norlelor.video.app.opr.events.PlayEventPublisher;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.debug.MonitorHandler;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprLiveScreenMode;
import com.norlelor.video.lib.share.ifmanager.groupaccount.GroupAccountUtils;
import com.norlelor.video.lib.share.live.player.GlobalAIRecognizeType;
import com.norlelor.video.lib.share.live.player.LiveAiPlayer;
import com.norlelor.video.lib.share.live.player.ScreenModeSwitcher;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.utils.KeyEventUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class AbsPlayerParentView extends FrameLayout implements PlayerListener, FeedBackListener {
    /**
     * Message codes carried in what by PlayerHandler; each maps to one method in handleMessage.
     */
    protected static final int MSG_SATRT_AIRECOGNIZE = 3;
    protected static final int MSG_SHOW_BUFFERING_VIEW = 2;
    protected static final int MSG_LOADING_TIMEOUT = 1;
    protected String TAG;
    protected LivePlayer mediaPlayer;
    private LivePlayerViewCallback controller;
    protected PlayerHandler mHandler;
    protected PlayerState2 stateManager;
    protected FrameLayout rootView;
    protected LiveLoadingView liveLoadingView;
    private LiveBufferingView bufferingView;
    protected LivePlayerErrorView livePlayerErrorView;
    protected LiveAiPlayer mLiveAIViewController;
    protected FeedBackContract mFeedBackPresenter;
    /**
     * Starts windowed. toFullScreenMode, toSmallWindowMode and setCurrentScreenMode change it, and
     * isFullScreenMode reads it to pick the error view layout.
     */
    private OprLiveScreenMode screenMode = OprLiveScreenMode.WINDOWED;

    /**
     * Window geometry saved by setInitLayoutParams and restored by toSmallWindowMode; all six stay
     * 0 until that call.
     */
    private int initWidth;
    private int initHeight;
    private int initLeftMargin;
    private int initRightMargin;
    private int initTopMargin;
    private int initBottomMargin;
    /**
     * Scale passed to the screen-mode switchers and error text sizing. It is 0 until setZoomRatio
     * is called, and showOutsideRegionPromptView divides by it, so it must be set before that
     * prompt shows.
     */
    protected float zoomRatio;
    /**
     * Reset to false on detach and reported by isActive().
     */
    protected boolean isActive;

    private PlayEventPublisher playEventPublisher;
    /**
     * Delay for MSG_LOADING_TIMEOUT, re-armed each time loading or buffering is shown; initialize
     * raises it to 60000 for the isHncDvbLive account type.
     */
    private int loadingTimeout = 18000;// milleseconds
    /**
     * Overlays told about screen-mode changes, in insertion order: loading, buffering, error, AI.
     */
    protected List<ScreenModeSwitcher> screenModeSwitchers;

    protected abstract String getChannelId();

    protected abstract String getChannelName();

    /**
     * Milliseconds between a buffering-start info and the buffering view appearing;
     * delayShowBufferingView calls it twice, once to post and once to log.
     */
    protected abstract long getShowBufferingViewDelayTime();

    protected abstract int getLayoutResId();

    protected abstract LivePlayerViewCallback initControllerView(View root);

    protected abstract int getRootViewResId();

    protected abstract LivePlayerErrorView2 getPlayerErrorViewData();

    /**
     * Receives the string code given to onShowErrorCodeView.
     */
    protected abstract LivePlayerErrorView2 getPlayerErrorCodeViewData(String errorCode);

    protected abstract ErrorViewUiConfig getPlayerErrorCodeViewUIConfig();

    /**
     * showDvbPlayerErrorCodeView changes the returned config in place (text size, colours, scale)
     * before showing it.
     */
    protected abstract ErrorViewUiConfig getPlayerErrorViewUIConfig();

    /**
     * Runs on the main looper whatever thread builds it. The view is held weakly so delayed
     * messages cannot keep a detached view alive, and a message whose view has been collected is
     * dropped.
     */
    public static class PlayerHandler extends MonitorHandler {

        WeakReference<AbsPlayerParentView> viewRef;

        public PlayerHandler(AbsPlayerParentView view) {
            super(Looper.getMainLooper());
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            AbsPlayerParentView view = viewRef.get();
            if (view == null) {
                return;
            }
            switch (msg.what) {
                case MSG_LOADING_TIMEOUT:
                    view.onLoadingTimeout();
                    break;
                case MSG_SHOW_BUFFERING_VIEW:
                    view.showBufferingView();
                    break;
                case MSG_SATRT_AIRECOGNIZE:
                    view.handleDpadUp();
                    break;
            }
        }
    }

    /**
     * Every constructor chains to the three-argument one, so initialize runs exactly once per
     * instance.
     */
    public AbsPlayerParentView(@NonNull Context context) {
        this(context, null);
    }

    public AbsPlayerParentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsPlayerParentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    /**
     * The order matters. The handler must exist before initView, whose hide calls remove messages
     * from it. The switcher list is built after initView because it reads the overlay fields that
     * initView fills.
     */
    private void initialize(Context context) {
        mHandler = new PlayerHandler(this);
        if (GroupAccountUtils.isHncDvbLive()) {
            loadingTimeout = 60000;
        }
        initView(context);
        initScreenModeSwitchers();
        initPresenter();
    }

    /**
     * Registers this view as listener, so dialog button and dismiss events come back to the
     * onFeedBack methods below.
     */
    protected void initPresenter() {
        mFeedBackPresenter = LiveComponentProvider.createFeedBackPresenter(getContext());
        mFeedBackPresenter.setFeedBackListener(this);
    }

    protected void initView(Context context) {
        // Inflating with this as parent attaches the layout immediately; the root container is
        // then found by the subclass-supplied id, and the other overlays are looked up inside it.
        rootView = (FrameLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(getLayoutResId(), this).findViewById(getRootViewResId());
        controller = initControllerView(rootView);
        liveLoadingView = rootView.findViewById(R.id.a_oprlive_loading_view);
        // Each overlay starts hidden, and each hide call here also clears any message already
        // queued on the new handler.
        hideLoadingView();
        bufferingView = rootView.findViewById(R.id.a_oprlive_buffering_view);
        hideBufferingView();
        livePlayerErrorView = rootView.findViewById(R.id.a_oprlive_error_view);
        hideErrorView();
        // The AI overlay controller is built over the same root container so it draws above the
        // player area.
        mLiveAIViewController = ModuleApiProvider.getGlobalAIRecognizeApi().createGlobalAIRecognize(context, rootView);
    }

    protected void initScreenModeSwitchers() {
        screenModeSwitchers = new ArrayList<>();
        screenModeSwitchers.add(liveLoadingView);
        screenModeSwitchers.add(bufferingView);
        screenModeSwitchers.add(livePlayerErrorView);
        screenModeSwitchers.add(mLiveAIViewController);
    }

    public void hideBufferingView() {
        LiveLog.infoLog(TAG, "hideBufferingView");
        // Clears the loading timeout as well when the buffering view is shown, since that timeout
        // then belongs to buffering; a timeout started by the loading view is kept.
        if (bufferingView.getVisibility() == View.VISIBLE) {
            mHandler.removeMessages(MSG_LOADING_TIMEOUT);
        }
        // Dropping the pending show means a buffering end that arrives within the delay keeps the
        // view from appearing at all: a start at 0 ms posts the show for the delay, and an end at
        // any earlier time removes it.
        mHandler.removeMessages(MSG_SHOW_BUFFERING_VIEW);
        bufferingView.hide();
    }

    /**
     * Reached from the handler once the buffering delay expires. Any existing timeout is removed
     * first so only one is pending, and the new one is posted after the other overlays are hidden.
     */
    public void showBufferingView() {
        LogUtils.i(TAG, "showBufferingView");
        mHandler.removeMessages(MSG_LOADING_TIMEOUT);
        hideErrorView();
        hideLoadingView();
        bufferingView.setVisibility(View.VISIBLE);
        mHandler.sendEmptyMessageDelayed(MSG_LOADING_TIMEOUT, loadingTimeout);
    }

    /**
     * Unlike hideBufferingView, this always cancels the loading timeout, whether or not the
     * loading view was showing.
     */
    protected void hideLoadingView() {
        LiveLog.infoLog(TAG, "hideLoadingView");
        mHandler.removeMessages(MSG_LOADING_TIMEOUT);
        liveLoadingView.hide();
    }

    public void showLoadingView() {
        LogUtils.i(TAG, "showLoadingView");
        // The old timeout is removed first, and the new one is posted only after hideBufferingView
        // has run. Posting last keeps the hide calls from cancelling the fresh timeout.
        mHandler.removeMessages(MSG_LOADING_TIMEOUT);
        hideErrorView();
        hideBufferingView();
        liveLoadingView.show();
        liveLoadingView.startLoadingAnim();
        mHandler.sendEmptyMessageDelayed(MSG_LOADING_TIMEOUT, loadingTimeout);

        // A new load also closes any open feedback dialog.
        mFeedBackPresenter.hideDialog();
    }

    public void hideErrorView() {
        livePlayerErrorView.hide();
    }

    @Override
    public abstract void onPrepared(int width, int height);

    /**
     * Playback has started, so all three overlays are hidden; the loading hide also cancels the
     * pending loading timeout.
     */
    public void onStart() {
        hideLoadingView();
        hideBufferingView();
        hideErrorView();
        controller.onStartPlay();
        liveLoadingView.onStartPlay();
    }

    @Override
    public void onStop() {
        if (mHandler != null) {
            LiveLog.infoLog(TAG, "onStop: removeCallbacksAndMessages");
            // Clears every pending message: the timeout, the delayed buffering show and the
            // AI-recognize trigger.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (controller != null) {
            controller.onStopPlay();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtils.d(TAG, "onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils.d(TAG, "onDetachedFromWindow");
        // Same clearing as onStop, so nothing fires into a view that has left the window; the
        // loading view's own resources are released as well.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        liveLoadingView.release();
        isActive = false;
    }

    protected void onDurationUpdate() {
        LogUtils.d(TAG, "onDurationUpdate");
    }

    @Override
    public void onCheckPlayRightsFailed() {
        LogUtils.i(TAG, "onCheckPlayRightsFailed");
        // Only the loading timeout is stopped here; showing any prompt for the failure happens
        // elsewhere.
        cancelTimeoutDetection();
    }

    @Override
    public void onInfo(int what, int extra) {
        switch (what) {
            // Buffering start does not show the view at once; it goes through the delayed message
            // so that short stalls never display it.
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                LogUtils.i(TAG, "onInfo: MediaPlayer.MEDIA_INFO_BUFFERING_START ");
                delayShowBufferingView();
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                LogUtils.i(TAG, "onInfo: MediaPlayer.MEDIA_INFO_BUFFERING_END ");
                hideBufferingView();
                break;
            // The code 50000 is routed to onDurationUpdate; any what not listed is ignored.
            case 50000:
                LogUtils.i(TAG, "onInfo: IBasePlayer.DURATION_UPDATE ");
                onDurationUpdate();
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(Object obj) {
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onShowErrorCodeView(String errorCode) {
        LogUtils.e(TAG, "onShowErrorCodeView, errorCode: ", errorCode);
        // Messages are cleared before the error view shows, so a pending timeout or delayed
        // buffering show cannot fire over it.
        mHandler.removeCallbacksAndMessages(null);
        controller.onError();
        hideLoadingView();
        hideBufferingView();
        livePlayerErrorView.show(getPlayerErrorCodeViewUIConfig(), getPlayerErrorCodeViewData(errorCode), isFullScreenMode());
    }

    public void onCompletion() {
        LiveLog.infoLog(TAG, "onCompletion");
        controller.hideAllViews();
    }

    /**
     * Only a JSONObject is read. Any other info leaves the code at 0 and the message at "", and
     * that code is still classified by getErrorTypeByCode. COMMON shows the numbered DVB error,
     * CA_LOST shows the login prompt, and any other type shows the generic error view.
     */
    public void showErrorView(Object info) {
        int errorCode = 0;
        String errorMsg = "";
        if (info instanceof JSONObject) {
            JSONObject job = (JSONObject) info;
            errorCode = job.getIntValue("error_code");
            errorMsg = job.getString("error_msg");
        }
        LogUtils.e(TAG, "showErrorView: errorCode=", errorCode, ", errorMsg=", errorMsg);

        DvbPlayerErrorCode.ErrorType errorType = DvbPlayerErrorCode.getErrorTypeByCode(errorCode);
        switch (errorType) {
            case COMMON:
                showDvbPlayerErrorCodeView(errorCode);
                break;
            case CA_LOST:
                showLoginPromptView();
                break;
            default:
                showErrorView();
                break;
        }
    }

    /**
     * Both hide calls run before the view shows. hideLoadingView always cancels the timeout, and
     * hideBufferingView removes any delayed buffering show, so neither can cover the error later.
     */
    private void showDvbPlayerErrorCodeView(int errorCode) {
        LogUtils.d(TAG, "showDvbPlayerErrorCodeView");
        controller.onError();
        hideLoadingView();
        hideBufferingView();
        ErrorViewUiConfig uiConfig = getPlayerErrorViewUIConfig();
        LivePlayerErrorView2 errorViewData = getPlayerErrorViewData();

        // The subclass config is overridden to a white main text at a 20sp base and then scaled by
        // zoomRatio; the code number is formatted into the message string.
        uiConfig.setMainTextWindowSizeBase(ResourceUtil.getDimen(R.dimen.dimen_20sp));
        uiConfig.setMainTextColors(ResourceUtil.getColor(R.color.white), ResourceUtil.getColor(R.color.white));
        uiConfig.applyScale(zoomRatio);

        errorViewData.setMainText(getResources().getString(R.string.a_oprlive_dvb_error_code_text, String.valueOf(errorCode)));
        livePlayerErrorView.show(uiConfig, errorViewData, isFullScreenMode());
    }

    /**
     * Same path as the numbered variant, except that the subclass config and data are shown
     * unchanged.
     */
    public void showErrorView() {
        LogUtils.e(TAG, "showErrorView");
        controller.onError();
        hideLoadingView();
        hideBufferingView();
        ErrorViewUiConfig uiConfig = getPlayerErrorViewUIConfig();
        livePlayerErrorView.show(uiConfig, getPlayerErrorViewData(), isFullScreenMode());
    }

    @Override
    public void setPlayEventPublisher(PlayEventPublisher playEventPublisher) {
        this.playEventPublisher = playEventPublisher;
    }

    /**
     * Does not touch the views. With no publisher set, the timeout passes silently.
     */
    protected void onLoadingTimeout() {
        if (playEventPublisher != null) {
            playEventPublisher.publishType(102);
        }
    }

    protected void delayShowBufferingView() {
        LiveLog.infoLog(TAG, "delayShowBufferingView");
        // Removing first means repeated buffering-start events restart the delay instead of
        // queuing two shows.
        mHandler.removeMessages(MSG_SHOW_BUFFERING_VIEW);
        mHandler.sendEmptyMessageDelayed(MSG_SHOW_BUFFERING_VIEW, getShowBufferingViewDelayTime());
        LogUtils.d(TAG, "sendEmptyMessageDelayed: MSG_SHOW_BUFFERING_VIEW,showBufferingDelayTime=", getShowBufferingViewDelayTime());
    }

    /**
     * Unlike the error paths, this prompt does not call controller.onError; it reuses the
     * no-signal data with login backgrounds.
     */
    @Override
    public void showLoginPromptView() {
        LogUtils.i(TAG, "showLoginPromptView");
        hideLoadingView();
        hideBufferingView();
        ErrorViewUiConfig uiConfig = LivePlayerHelper.createErrorViewUiConfig();
        LivePlayerErrorView2 errorViewData = LivePlayerHelper.createNoSignalErrorView();
        errorViewData.setWindowBgResId(R.drawable.opr_live_login_window);
        errorViewData.setFullScreenBgResId(R.drawable.opr_live_login_fullscreen);
        livePlayerErrorView.show(uiConfig, errorViewData, isFullScreenMode());
    }

    @Override
    public void showOutsideRegionPromptView() {
        LogUtils.i(TAG, "showOutsideRegionPromptView");
        hideLoadingView();
        hideBufferingView();
        ErrorViewUiConfig uiConfig = LivePlayerHelper.createErrorViewUiConfig();
        // The base is the helper's window size divided by zoomRatio, truncated to int. For
        // example, 31 with a ratio of 1.5 gives 20.67, stored as 20.
        uiConfig.setMainTextWindowSizeBase((int) (uiConfig.getMainTextWindowSize() / zoomRatio));
        uiConfig.setMainTextColors(ResourceUtil.getColor(R.color.player_ui_common_error_tip_main),
                ResourceUtil.getColor(R.color.player_ui_common_error_tip_main));
        LiveLog.infoLog(TAG, "TextFullSize=", uiConfig.getMainTextWindowSize() / zoomRatio, " zoomRatio=", zoomRatio);
        LivePlayerErrorView2 errorViewData = LivePlayerHelper.createNoSignalErrorView();
        errorViewData.setWindowBgResId(R.drawable.share_loadingview_bg);
        errorViewData.setFullScreenBgResId(R.drawable.share_loadingview_bg);
        errorViewData.setMainText(ResourceUtil.getStr(R.string.a_oprlive_outside_region_error_tips));
        livePlayerErrorView.show(uiConfig, errorViewData, isFullScreenMode());
    }

    @Override
    public void showBuyVIPPromptView() {
        LogUtils.i(TAG, "showBuyVIPPromptView");
        hideLoadingView();
        hideBufferingView();
        ErrorViewUiConfig uiConfig = LivePlayerHelper.createErrorViewUiConfig();
        LivePlayerErrorView2 errorViewData = LivePlayerHelper.createNoSignalErrorView();
        // Pay-channel backgrounds are chosen for isDvbLive accounts, buy-VIP backgrounds
        // otherwise.
        boolean isDvbLive = GroupAccountUtils.isDvbLive();
        int windowIcon = isDvbLive ? R.drawable.opr_live_pay_channel_window : R.drawable.opr_live_buy_vip_window;
        int fullScreenIcon = isDvbLive ? R.drawable.opr_live_pay_channel_fullscreen : R.drawable.opr_live_buy_vip_fullscreen;
        errorViewData.setWindowBgResId(windowIcon);
        errorViewData.setFullScreenBgResId(fullScreenIcon);
        livePlayerErrorView.show(uiConfig, errorViewData, isFullScreenMode());
    }

    @Override
    public void onCheckRegionRightsFailed() {
        LogUtils.w(TAG, "onCheckRegionRightsFailed");
        cancelTimeoutDetection();
    }

    @Override
    public void cancelTimeoutDetection() {
        // Only the loading timeout is removed; a delayed buffering show stays queued.
        mHandler.removeMessages(MSG_LOADING_TIMEOUT);
        LiveLog.debugLog(TAG, "cancelTimeoutDetection");
    }

    @Override
    public void printVideoUrl() {
        if (mediaPlayer != null) {
            LiveLog.infoLog(TAG, "playAddress=", mediaPlayer.getVideoUrl());
        } else {
            LiveLog.infoLog(TAG, "playAddress  mediaPlayer == null");
        }
    }

    /**
     * After this the presenter field is null and the player reference is dropped, so calls that
     * use either, such as showLoadingView or onFeedBackLeftBtnClick, must not follow.
     */
    protected void release() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        liveLoadingView.release();
        mFeedBackPresenter.release();
        mFeedBackPresenter = null;
        mLiveAIViewController.release();
        mediaPlayer = null;
    }

    protected boolean isCheckRightsFailed() {
        // False while no state manager has been set.
        return stateManager != null && stateManager.isStateFour();
    }

    public OprLiveScreenMode getCurrentScreenMode() {
        return screenMode;
    }

    protected boolean isInPlaybackState() {
        // With no player attached this counts as not playing.
        if (mediaPlayer == null) {
            LogUtils.d(TAG, "mediaPlayer is null");
            return false;
        }
        return mediaPlayer.isInPlaybackState();
    }

    protected boolean isSupportAIRecognize(boolean isFullScreen, String channelId) {
        return ModuleApiProvider.getGlobalAIRecognizeApi().isSupportAIRecognize(isFullScreen, channelId);
    }

    /**
     * Only the AI overlay is hidden, and only when it is currently shown.
     */
    protected void hideAllViews() {
        if (mLiveAIViewController.isShown()) {
            mLiveAIViewController.hide(false);
        }
    }

    @Override
    public void onVideoSwitchStatusChanged(boolean isVideoSwitching) {
        LiveLog.infoLog(TAG, "onVideoSwitchStatusChanged ,isVideoSwitching=", isVideoSwitching);
        controller.onVideoSwitchStatusChanged(isVideoSwitching);
    }

    @Override
    public boolean isFullScreenMode() {
        return screenMode != null && OprLiveScreenMode.FULLSCREEN == screenMode;
    }

    @Override
    public abstract void onFeedBackDialogDismiss(String menuType);

    @Override
    public abstract void onFeedBackRightBtnClick(String menuType);

    @Override
    public void onFeedBackLeftBtnClick(String menuType) {
        // The left button just cancels the dialog; dismiss and right-button handling are left to
        // subclasses.
        mFeedBackPresenter.cancelDialog();
    }

    public void setZoomRatio(float zoomRatio) {
        this.zoomRatio = zoomRatio;
    }

    public void setCurrentScreenMode(OprLiveScreenMode oprLiveScreenMode) {
        this.screenMode = oprLiveScreenMode;
    }

    /**
     * The six values are copied as ints, so toFullScreenMode can later change the live
     * LayoutParams without losing the windowed geometry. The player is resized at once, so it must
     * already be set.
     */
    public void setInitLayoutParams(FrameLayout.LayoutParams initLayoutParams) {
        this.initWidth = initLayoutParams.width;
        this.initHeight = initLayoutParams.height;
        this.initLeftMargin = initLayoutParams.leftMargin;
        this.initRightMargin = initLayoutParams.rightMargin;
        this.initTopMargin = initLayoutParams.topMargin;
        this.initBottomMargin = initLayoutParams.bottomMargin;
        mediaPlayer.setLayoutParams(initLayoutParams);
    }

    public void setMediaPlayer(LivePlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    @Override
    public void setPlayStateManager(PlayerState2 stateManager) {
        this.stateManager = stateManager;
        // Forwards the manager to the controller as well, so both read the same state; the
        // controller is built in initView, so it exists by now.
        this.controller.setPlayStateManager(stateManager);
    }

    public boolean isActive() {
        return isActive;
    }

    public void changeScreenMode(OprLiveScreenMode screenMode) {
        // Any mode other than FULLSCREEN, including null, leads to windowed mode. The context must
        // be an Activity for the cast in the debug update and the mode methods.
        boolean isFullScreenMode = OprLiveScreenMode.FULLSCREEN == screenMode;
        if (isFullScreenMode) {
            toFullScreenMode();
        } else {
            toSmallWindowMode();
        }
        LivePingback.setIsWindow(!isFullScreenMode);
        DebugAddressHelper.updateDebugAddress((Activity) getContext(), mediaPlayer.getVideoUrl(), isFullScreenMode);
    }

    public void switchScreenMode(boolean isFullScreenMode) {
        for (ScreenModeSwitcher switcher : screenModeSwitchers) {
            // Each switcher gets the target mode with the current zoomRatio, in list order.
            switcher.switchScreenMode(isFullScreenMode, zoomRatio);
        }
    }

    protected void toFullScreenMode() {
        final Activity activity = (Activity) getContext();
        android.view.WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        attrs.flags |= android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
        activity.getWindow().setAttributes(attrs);
        // The fullscreen flag is set through the attributes copy, and no-limits is added, so the
        // view can cover the whole display.
        activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // This view and the player get the same params object: full display pixels with zero
        // margins.
        FrameLayout.LayoutParams params = (LayoutParams) getLayoutParams();
        params.width = displayMetrics.widthPixels;
        params.height = displayMetrics.heightPixels;
        params.leftMargin = 0;
        params.rightMargin = 0;
        params.topMargin = 0;
        params.bottomMargin = 0;
        setLayoutParams(params);
        switchScreenMode(true);
        mediaPlayer.setLayoutParams(params);
        // screenMode is updated only after the switchers run, so during their callbacks
        // isFullScreenMode() still reports the previous mode.
        this.screenMode = OprLiveScreenMode.FULLSCREEN;
    }

    protected void toSmallWindowMode() {
        Activity activity = (Activity) getContext();
        android.view.WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        // Clears exactly the flags toFullScreenMode set, then restores the geometry saved by
        // setInitLayoutParams.
        attrs.flags &= (~android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().setAttributes(attrs);
        activity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        FrameLayout.LayoutParams params = (LayoutParams) getLayoutParams();
        params.width = this.initWidth;
        params.height = this.initHeight;
        params.leftMargin = this.initLeftMargin;
        params.rightMargin = this.initRightMargin;
        params.topMargin = this.initTopMargin;
        params.bottomMargin = this.initBottomMargin;
        setLayoutParams(params);
        switchScreenMode(false);
        mediaPlayer.setLayoutParams(params);
        // As in fullscreen, the mode field changes last, after the switchers and the player have
        // been resized.
        this.screenMode = OprLiveScreenMode.WINDOWED;
    }

    public void onVoiceListenStarted() {
        hideAllViews();
    }

    protected void handleVoiceKeyEvent(KeyEvent event) {
        // Only the first down event of a press counts; key repeats and the up event are ignored.
        boolean isActionDown = (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0);
        if (isActionDown && event.getKeyCode() == KeyEventUtils.getVoiceKeyCode()) {
            hideAllViews();
        }
    }

    /**
     * Reached through MSG_SATRT_AIRECOGNIZE. It captures a screenshot path and starts recognition
     * tagged DPAD_UP.
     */
    private void handleDpadUp() {
        LogUtils.d(TAG, "handleUpEvent  startAIRecognize");
        String picPath = ScreenShotsHelper.captureScreenshot();
        startAIRecognize(picPath, GlobalAIRecognizeType.DPAD_UP);
    }

    public void onHomeAiVoiceResult(String voiceText) {
        mLiveAIViewController.showTip(voiceText);
    }

    public void startAIRecognize(final String picPath, GlobalAIRecognizeType globalAIRecognizeType) {
        // A result is shown only when both the channel id and the channel name are non-empty;
        // otherwise the call does nothing.
        final String channelId = getChannelId();
        final String channelName = getChannelName();
        if (!TextUtils.isEmpty(channelId) && !TextUtils.isEmpty(channelName)) {
            mLiveAIViewController.showResult(channelName, channelId);
        }
    }
}
