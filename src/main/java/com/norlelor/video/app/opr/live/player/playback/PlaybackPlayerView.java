/*
 * A player view for replaying programs, layered on AbsPlayerParentView. It holds the current
 * PlaybackData and the playlist shown in its menu, forwards player events to
 * PlaybackControllerView, and routes remote keys through the menu, the AI recognize view and then
 * the controller, in that order. Errors in full screen open a feedback dialog whose outcome either
 * posts a LiveStateEvent or calls the registered FeedBackListener, depending on whether
 * back-to-live tips are shown. initView has to run before any method touching menuHelper, and
 * initControllerView before those that use controllerView without a null check.
 */
package com.norlelor.video.app.opr.live.player.playback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.norlelor.video.app.opr.live.data.model.PlaybackData;
import com.norlelor.video.app.opr.live.player.AbsPlayerParentView;
import com.norlelor.video.app.opr.live.player.LiveComponentProvider;
import com.norlelor.video.app.opr.live.player.controller.LivePlayerViewCallback;
import com.norlelor.video.app.opr.live.player.controller.event.LiveStateEvent;
import com.norlelor.video.app.opr.live.player.controller.feedback.FeedBackListener;
import com.norlelor.video.app.opr.live.player.error.LivePlayerErrorView2;
import com.norlelor.video.app.opr.live.player.menu.keyword.FixedKeywordSource;
import com.norlelor.video.app.opr.live.player.playback.controller.PlaybackControllerView;
import com.norlelor.video.app.opr.live.player.text.ErrorViewUiConfig;
import com.norlelor.video.app.opr.live.player.text.LivePlayerHelper;
import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.app.opr.log.PlayerListener;
import com.norlelor.video.app.opr.log.ainews.AiNewsDataProvider;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprPlayContentType;
import com.norlelor.video.lib.share.live.player.GlobalAIRecognizeType;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

public class PlaybackPlayerView extends AbsPlayerParentView implements PlayerListener, FeedBackListener {
    /**
     * Bound by initControllerView; several methods use it without a null check and so assume that
     * binding has already happened.
     */
    private PlaybackControllerView controllerView;

    /**
     * Created in initView together with menuModel; whether its menu is shown decides how keys are
     * routed and what onPause reports.
     */
    private PlaybackMenuController menuHelper;

    private PlaybackData currentPlaybackData;
    /**
     * Owned copy of the playlist, filled by setCurPlaybackDataList and handed to the menu each
     * time it opens.
     */
    private List<PlaybackData> playbackDataList;
    private PlaybackPlayer.FeedBackListener feedBackListener;
    private FixedKeywordSource menuModel;
    /**
     * Chooses the feedback dialog's outcome: true posts a LiveStateEvent, false calls
     * feedBackListener.
     */
    private boolean backToLiveTipsShown;
    /**
     * Returned by getShowBufferingViewDelayTime. It is 800 normally and raised to 1500 by
     * onSeekStart until onSeekComplete or setCurrentPlaybackData puts it back.
     */
    private int bufferingDelay = 800;

    /**
     * Set when an error feedback dialog is opened in full screen, cleared when that dialog is
     * dismissed.
     */
    private boolean errorDialogExist = false;
    /**
     * When equal to LIVE_AI_NEWS, it selects the AI-news variants of the menu content, error views
     * and error message.
     */
    private OprPlayContentType playContentType;

    public PlaybackPlayerView(Context context) {
        this(context, null);
    }

    public PlaybackPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlaybackPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TAG = LogRecordUtils.buildLogTag(this, "Live/PlaybackPlayerView");
    }

    public void onBufferingUpdate(int percent) {
        if (controllerView != null) {
            controllerView.onBufferingUpdate(percent);
        }
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        // Completion closes the AI view and the menu so that neither stays over the finished
        // program.
        if (mLiveAIViewController.isShown()) {
            mLiveAIViewController.hide(true);
        }
        if (isMenuShowing()) {
            dismissMenu();
        }
    }

    @Override
    protected void onDurationUpdate() {
        // Falls back to the program's scheduled span when the player reports none, so a program
        // from 1000 to 3601000 gives 3600000. That path reads currentPlaybackData, so
        // setCurrentPlaybackData has to come before a duration update the player can't answer.
        int duration = mediaPlayer.getDuration();
        if (duration <= 0) {
            duration = (int) (currentPlaybackData.getEndTime() - currentPlaybackData.getBeginTime());
        }
        if (controllerView != null) {
            controllerView.onDurationUpdate(duration);
        }
    }

    public boolean isErrorDialogExist() {
        return errorDialogExist;
    }

    @Override
    public void onError(Object error) {
        super.onError(error);
        showErrorView(error);
        // The feedback dialog is only offered in full screen; in a small window only the error
        // view appears.
        if (isFullScreenMode()) {
            showPlaybackErrorFeedback();
            setErrorDialogExist(true);
        }
    }

    @Override
    public void onFeedBackDialogDismiss(String info) {
        // The same branch as onFeedBackRightBtnClick, but only this path clears errorDialogExist;
        // the right button instead cancels the dialog first.
        if (backToLiveTipsShown) {
            ExtendDataBus.getInstance().postValue(new LiveStateEvent());
        } else {
            if (feedBackListener != null) {
                feedBackListener.onFeedBackConfirmed();
            }
        }
        setErrorDialogExist(false);
    }

    @Override
    public void onFeedBackRightBtnClick(String info) {
        mFeedBackPresenter.cancelDialog();
        if (backToLiveTipsShown) {
            ExtendDataBus.getInstance().postValue(new LiveStateEvent());
        } else {
            if (feedBackListener != null) {
                feedBackListener.onFeedBackConfirmed();
            }
        }
    }

    @Override
    public boolean isFullScreenMode() {
        return super.isFullScreenMode();
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        menuModel = new FixedKeywordSource();
        menuHelper = new PlaybackMenuController(context, rootView, menuModel);
    }

    public void onPause() {
        if (mHandler != null) {
            // Passing null removes every pending callback and message, including the AI recognize
            // message queued by handleUpKeyAIRecognize.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (controllerView != null) {
            // Passes true only in full screen with neither the menu nor the AI view shown.
            controllerView.onPausePlay(!isMenuShowing() && !mLiveAIViewController.isShown() && isFullScreenMode());
        }
    }

    @Override
    public void onPrepared(int width, int height) {
        controllerView.onMediaPlayerPrepared(mediaPlayer);
        // The duration is refreshed right after preparation and uses the end-minus-begin fallback
        // if the player has no duration yet.
        onDurationUpdate();
    }

    public void onProgressChanged(int progress) {
        if (controllerView != null) {
            controllerView.updatePlayProgress(progress, false);
        }
    }

    public void onResume() {
        LogUtils.d(TAG, "onResume");
        // Loading and buffering indicators are cleared before the controller resumes.
        hideLoadingView();
        hideBufferingView();
        controllerView.onResume();
    }

    public void onSeekComplete() {
        bufferingDelay = 800;
        controllerView.onMediaPlayerSeekComplete();
    }

    public void onSeekStart() {
        // The longer delay lasts from the start of a seek until onSeekComplete.
        bufferingDelay = 1500;
    }

    @Override
    public void release() {
        super.release();
        menuHelper.release();
    }

    public void setCurPlaybackDataList(List<PlaybackData> list) {
        // One list instance is reused and the caller's entries are copied in, so later changes to
        // the caller's list do not reach the menu; a null list is not accepted.
        if (playbackDataList == null) {
            playbackDataList = new ArrayList<>();
        } else {
            playbackDataList.clear();
        }
        playbackDataList.addAll(list);
    }

    public void setCurrentPlaybackData(PlaybackData playbackData) {
        currentPlaybackData = playbackData;
        // A new program cancels any raised seek delay, and its name labels both the loading view
        // and the menu keyword.
        bufferingDelay = 800;
        liveLoadingView.setName(playbackData.getProgramName());
        menuModel.setKeyword(playbackData.getProgramName());
    }

    public void setFeedBackListener(PlaybackPlayer.FeedBackListener feedBackListener) {
        // Null is ignored, so a listener once set can't be cleared through this method.
        if (feedBackListener != null) {
            this.feedBackListener = feedBackListener;
        }
    }

    public void setErrorDialogExist(boolean errorDialogExist) {
        this.errorDialogExist = errorDialogExist;
    }


    public void setPlayContentType(OprPlayContentType playContentType) {
        this.playContentType = playContentType;
        // menuHelper is updated unconditionally, while controllerView is updated only if it is
        // already bound.
        menuHelper.setContentType(playContentType);
        if (controllerView != null) {
            controllerView.setPlayContentType(playContentType);
        }
    }

    public void setPlaybackPlayer(PlaybackPlayer playerController) {
        menuHelper.setListener(playerController);
    }

    public void setShowBackToLiveTips(boolean show) {
        backToLiveTipsShown = show;
        // The flag also picks the branch taken when the feedback dialog is dismissed or its right
        // button is pressed.
        controllerView.setShowBackToLiveTips(show);
    }

    @Override
    public void showBuyVIPPromptView() {
        // The VIP, login and outside-region prompts each hide the controller right after the
        // parent shows the prompt.
        super.showBuyVIPPromptView();
        controllerView.hide(true);
    }

    @Override
    public void showLoginPromptView() {
        super.showLoginPromptView();
        controllerView.hide(true);
    }

    @Override
    public void showOutsideRegionPromptView() {
        super.showOutsideRegionPromptView();
        controllerView.hide(true);
    }

    @Override
    public void onShowErrorCodeView(String errorMessage) {
        // Gets the same full-screen feedback handling as onError.
        super.onShowErrorCodeView(errorMessage);
        if (isFullScreenMode()) {
            showPlaybackErrorFeedback();
            setErrorDialogExist(true);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.a_oprlive_playback_player_view;
    }

    @Override
    protected int getRootViewResId() {
        return R.id.a_oprlive_playback_player_view;
    }

    @Override
    protected LivePlayerViewCallback initControllerView(View rootView) {
        controllerView = rootView.findViewById(R.id.a_oprlive_playback_controller_view);
        // The controller is made visible here and also serves as the player view callback returned
        // to the parent.
        controllerView.setVisibility(View.VISIBLE);
        return controllerView;
    }

    @Override
    protected void initScreenModeSwitchers() {
        super.initScreenModeSwitchers();
        // The controller is added after the parent's switchers, so it joins the screen-mode switch
        // list.
        screenModeSwitchers.add(controllerView);
    }


    @Override
    protected String getChannelId() {
        // Both channel id and name are empty until playback data has been set.
        if (currentPlaybackData != null) {
            return currentPlaybackData.getChannelId();
        }
        return "";
    }

    @Override
    protected String getChannelName() {
        if (currentPlaybackData != null) {
            return currentPlaybackData.getChannelName();
        }
        return "";
    }

    @Override
    public void startAIRecognize(String recognizePageType, GlobalAIRecognizeType playRecType) {
        super.startAIRecognize(recognizePageType, playRecType);
        LiveLog.infoLog(TAG, "startAIRecognize path :", recognizePageType, " type :", playRecType);
        // Recognition starts only while the player is in a playback state; otherwise the request
        // is just logged.
        if (isInPlaybackState()) {
            mLiveAIViewController.startRecognize(recognizePageType, playRecType, false);
        } else {
            LiveLog.infoLog(TAG, "startAIRecognize mediaPlayer isInPlaybackState false");
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtils.d(TAG, "dispatchKeyEvent:", event);
        // Voice key handling sees every event before any routing and does not end the dispatch.
        handleVoiceKeyEvent(event);

        // A menu result other than 1 or 2 lets the key go on to the AI view and the switch below.
        if (isMenuShowing()) {
            // 1 consumes the key, 2 rejects it, anything else falls through
            int result = menuHelper.dispatchKeyEvent(event);
            if (result == 1) {
                return true;
            } else if (result == 2) {
                return false;
            }
        }

        // let the AI recognize view consume the key first
        if (mLiveAIViewController.isShown()) {
            // While the AI view is shown, any handleKeyEvent result except 3 ends routing here,
            // with the AI view's dispatch tried before super; a result of 3 falls through to the
            // keys below.
            if (mLiveAIViewController.handleKeyEvent(event) != 3) {
                return mLiveAIViewController.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
            }
        }
        int keyCode = event.getKeyCode();
        // Only the first press counts: key-up events and auto-repeats of a held key are not
        // treated as down, so holding MENU toggles the menu once.
        boolean isDown = event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0;
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (isDown) {
                    showOrHideMenu();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                if (isDown) {
                    if (handleUpKeyAIRecognize()) {
                        return true;
                    }
                }
                break;
            case KeyEvent.KEYCODE_CHANNEL_UP:
            case KeyEvent.KEYCODE_CHANNEL_DOWN:
                // Channel keys are consumed on both down and up without switching channels; they
                // only close the bottom channel switch view.
                controllerView.hideBottomChannelSwitchView();
                return true;
            default:
                break;
        }

        // Every key not consumed above goes to the controller, and its answer is returned.
        return controllerView.dispatchKeyEvent(event);

    }

    private boolean handleUpKeyAIRecognize() {
        controllerView.hideBottomChannelSwitchView();
        // Needs AI support for the current channel id (null when no data is set) and an active
        // playback state. On success the controller is hidden and message 3 is queued on mHandler;
        // otherwise the up key falls through.
        if (isSupportAIRecognize(false, currentPlaybackData == null ? null : currentPlaybackData.getChannelId()) && isInPlaybackState()) {
            LogUtils.d(TAG, " --AIRecognize-- start time :", System.currentTimeMillis());
            controllerView.hide(false);
            mHandler.sendEmptyMessage(3);
            return true;
        } else {
            LiveLog.infoLog(TAG, "handleUpEvent playback no support AIRecognize or isInPlaybackState false");
            return false;
        }
    }

    @Override
    protected void hideAllViews() {
        // The menu is closed first, then the controller, then the parent's views.
        if (isMenuShowing()) {
            dismissMenu();
        }
        controllerView.hide(false);
        super.hideAllViews();
    }

    private void showOrHideMenu() {
        if (isMenuShowing()) {
            dismissMenu();
        } else {
            prepareMenu();
        }
    }

    private void dismissMenu() {
        menuHelper.hide();
    }

    private boolean isMenuShowing() {
        return menuHelper.isMenuShown();
    }

    private void notifyMenuShown() {
        controllerView.onMenuViewShown();
    }

    public List<Observer> getVoiceActionObserverList() {
        // Holds at most one observer: the controller's, or nothing plus an error log when the
        // controller isn't bound.
        List<Observer> observers = new ArrayList<>();
        if (controllerView != null) {
            observers.add(controllerView.getVoiceActionObserver());
        } else {
            LogUtils.e(TAG, "getVoiceActionObserverList: playbackControllerView is null");
        }
        return observers;
    }

    @Override
    protected ErrorViewUiConfig getPlayerErrorViewUIConfig() {
        ErrorViewUiConfig errorViewUiConfig = LivePlayerHelper.createErrorViewUiConfig();
        if (playContentType == OprPlayContentType.LIVE_AI_NEWS) {
            // For AI news the base text size is divided by zoomRatio, so a size of 40 with a
            // zoomRatio of 2 becomes 20; other content keeps the helper's defaults.
            errorViewUiConfig.setMainTextWindowSizeBase((int) (errorViewUiConfig.getMainTextWindowSize() / zoomRatio));
            errorViewUiConfig.setMainTextColors(ResourceUtil.getColor(R.color.player_ui_common_error_tip_main),
                    ResourceUtil.getColor(R.color.player_ui_common_error_tip_main));
            LiveLog.infoLog(TAG, "TextFullSize=", errorViewUiConfig.getMainTextWindowSize() / zoomRatio, " zoomRatio=", zoomRatio);
        }
        return errorViewUiConfig;
    }

    @Override
    protected LivePlayerErrorView2 getPlayerErrorViewData() {
        LivePlayerErrorView2 liveErrorView2 = LivePlayerHelper.createNoSignalErrorView();
        if (playContentType == OprPlayContentType.LIVE_AI_NEWS) {
            // AI news uses the shared loading background and its own main text; all other content
            // uses the playback error background and the helper's text.
            liveErrorView2.setBothBgResIds(R.drawable.share_loadingview_bg);
            liveErrorView2.setMainText("播放遇到问题了");
        } else {
            liveErrorView2.setBothBgResIds(R.drawable.a_oprlive_playback_error_bg);
        }
        return liveErrorView2;
    }

    @Override
    protected ErrorViewUiConfig getPlayerErrorCodeViewUIConfig() {
        ErrorViewUiConfig liveErrorViewUiConfig = LivePlayerHelper.createErrorViewUiConfig();
        if (playContentType == OprPlayContentType.LIVE_AI_NEWS) {
            liveErrorViewUiConfig.setMainTextWindowSizeBase((int) (liveErrorViewUiConfig.getMainTextWindowSize() / zoomRatio));
            liveErrorViewUiConfig.setMainTextColors(ResourceUtil.getColor(R.color.player_ui_common_error_tip_main),
                    ResourceUtil.getColor(R.color.player_ui_common_error_tip_main));
        } else {
            // Other content uses a 20sp white main text scaled by zoomRatio, whereas AI news
            // divides the default size by zoomRatio instead.
            liveErrorViewUiConfig.setMainTextWindowSizeBase(ResourceUtil.getDimen(R.dimen.dimen_20sp));
            liveErrorViewUiConfig.setMainTextColors(ResourceUtil.getColor(R.color.white),
                    ResourceUtil.getColor(R.color.white));
            liveErrorViewUiConfig.applyScale(zoomRatio);
        }

        return liveErrorViewUiConfig;
    }

    @Override
    protected LivePlayerErrorView2 getPlayerErrorCodeViewData(String errorCode) {
        // Built on getPlayerErrorViewData so the background choice stays the same, then the main
        // text is replaced with one that includes the error code.
        LivePlayerErrorView2 errorView2 = getPlayerErrorViewData();
        if (playContentType == OprPlayContentType.LIVE_AI_NEWS) {
            errorView2.setMainText("播放遇到问题了，错误码：" + errorCode);
        } else {
            errorView2.setMainText("错误码：" + errorCode);
        }
        return errorView2;
    }

    @Override
    protected long getShowBufferingViewDelayTime() {
        // The delay depends on whether a seek is in progress; see onSeekStart and onSeekComplete.
        return bufferingDelay;
    }

    private void showPlaybackErrorFeedback() {
        // Only the message depends on the content type. The feedback and back labels are fixed,
        // and "OTT_E000003" is passed along unchanged.
        String playbackErrorStr = playContentType == OprPlayContentType.LIVE_AI_NEWS ? getContext().getString(R.string.a_oprlive_ai_news_play_back_error) : getContext().getString(R.string.a_oprlive_play_back_error);
        String feedbackStr = getContext().getString(R.string.a_oprlive_feedback);
        String backStr = getContext().getString(R.string.a_oprlive_back);
        mFeedBackPresenter.showFeedBack(playbackErrorStr, feedbackStr, backStr, "OTT_E000003");
    }

    private void prepareMenu() {
        // The menu is shown, then filled. AI news content gets the repository's categories with
        // the current AI news category selected; other content gets the playlist with the current
        // program selected.
        menuHelper.show();
        if (menuHelper.isAiNewsContent()) {
            menuHelper.setCategories(LiveComponentProvider.createLiveRepository().getCategories());
            menuHelper.setCategorySelection(AiNewsDataProvider.getInstance().getCategory());
        } else {
            menuHelper.setPlaybackData(playbackDataList);
            menuHelper.setPlaybackSelection(currentPlaybackData);
        }
        // The controller is notified last, once the menu is populated.
        notifyMenuShown();
    }
}
