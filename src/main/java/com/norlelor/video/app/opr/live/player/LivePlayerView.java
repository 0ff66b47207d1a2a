/*
 * Shows a live-TV channel or its time-shift playback on top of the parent player view, and layers
 * the controller, the program menu, the recommendation popup and the AI-recognition view over the
 * video. Remote-control keys go through those overlays in a fixed priority order, and whatever
 * none of them consumes ends at the controller. setPlayTask stores the current channel and content
 * type, which later decide the AI, menu, voice and error paths. initPresenter creates the
 * recommendation presenter (when enabled), the limit presenter and the menu keyword source, and
 * release tears down the child views before those presenters. Playback errors open a feedback
 * dialog whose error code tells whether the live or the time-shift case failed; choosing a button
 * or dismissing it for the time-shift case posts a channel-show event.
 */
package com.norlelor.video.app.opr.live.player;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Toast;

import com.norlelor.tv.voice.VoiceEvent;
import com.norlelor.tv.voice.VoiceEventFactory;
import com.norlelor.tv.voice.service.AbsVoiceAction;
import com.norlelor.video.app.opr.live.data.model.LiveProgramRecommendModel;
import com.norlelor.video.app.opr.live.player.controller.LiveControllerView;
import com.norlelor.video.app.opr.live.player.controller.LivePlayerViewCallback;
import com.norlelor.video.app.opr.live.player.controller.event.ChannelShowEvent;
import com.norlelor.video.app.opr.live.player.error.LivePlayerErrorView2;
import com.norlelor.video.app.opr.live.player.saver.DialogCallback;
import com.norlelor.video.app.opr.live.player.saver.LiveLimitPresenter;
import com.norlelor.video.app.opr.live.player.saver.ScreenSaverPresenter;
import com.norlelor.video.app.opr.live.player.menu.OprLiveMenuView;
import com.norlelor.video.app.opr.live.player.menu.keyword.PlayTaskKeywordSource;
import com.norlelor.video.app.opr.live.player.recommend.LiveRecommendMsgPresenter;
import com.norlelor.video.app.opr.live.player.recommend.LiveRecommendMsgView;
import com.norlelor.video.app.opr.live.player.recommend.LiveRecommendPresenter;
import com.norlelor.video.app.opr.live.player.recommend.RecommendMsgView;
import com.norlelor.video.app.opr.live.player.text.ErrorViewUiConfig;
import com.norlelor.video.app.opr.live.player.text.LivePlayerHelper;
import com.norlelor.video.app.opr.live.pingback.LivePerformancePingback;
import com.norlelor.video.app.opr.live.res.PlayerCoverBGView;
import com.norlelor.video.app.opr.live.util.SpecialKeycodeUtil;
import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.app.opr.voice.PlayerStateJson;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePlayTask;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprLiveScreenMode;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprPlayContentType;
import com.norlelor.video.lib.share.live.player.GlobalAIRecognizeType;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.List;

/**
 * 直播视频播放界面
 */
public class LivePlayerView extends AbsPlayerParentView implements
        RecommendMsgView, DialogCallback {

    // 当前播放的节目模型
    private LiveChannelModel currentChannel;

    // 当前播放的节目类型
    private OprPlayContentType contentType;

    /**
     * Assigned in initControllerView; many methods below dereference it without a null check, so
     * the layout must be initialised before keys, play tasks or errors arrive.
     */
    private LiveControllerView controllerView;
    /**
     * Stays null until showMenu first inflates its ViewStub, which is why every use is guarded or
     * goes through isMenuShown.
     */
    private OprLiveMenuView menuView;
    /**
     * Inflated lazily by showRecommendMsg on the first recommendation to be displayed.
     */
    private LiveRecommendMsgView recommendMsgView;
    /**
     * Created only when the dynamic configuration enables live recommendations and
     * LiveRecommendMsgPresenter.isEnabled() returns false; otherwise null, and it is set to null
     * again in release.
     */
    private LiveRecommendPresenter recommendPresenter;
    /**
     * Holds a LiveLimitPresenter and is set to null in release, so every access checks for null.
     */
    private ScreenSaverPresenter limitPresenter;

    /**
     * Hidden in initView and cleared whenever playback starts, fails, shows a prompt or goes to
     * full screen.
     */
    private PlayerCoverBGView coverView;

    /**
     * Receives each play task in setPlayTask and is handed to the menu as its program-name
     * provider.
     */
    private PlayTaskKeywordSource menuPresenter;

    public LivePlayerView(Context context) {
        this(context, null);
    }

    public LivePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LivePlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Replaces the parent's log tag with one specific to this view.
        TAG = LogRecordUtils.buildLogTag(this, "Live/LivePlayerView");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any key release in full screen restarts the limit timer, even one that an overlay later
        // consumes, so user activity postpones the limit dialog.
        if (limitPresenter != null && isFullScreenMode()
                && event.getAction() == KeyEvent.ACTION_UP) {
            limitPresenter.restartTimer();
        }

        // Voice keys are handled first and the result is ignored, so the same event still runs
        // through the chain below.
        handleVoiceKeyEvent(event);
        boolean isHandled = false;
        // The controller gets the first look only when it asks for it, for example while one of
        // its own panels must own the keys.
        if (controllerView.isHandleKeyEventFirst()) {
            isHandled = controllerView.handleKeyEventFirst(event);
        }
        if (isHandled) {
            return true;
        }

        isHandled = controllerView.isHandleTopChannelView() ? controllerView.handleTopChannelView(event) : isHandled;
        if (isHandled) {
            return true;
        }

        // The recommendation popup consumes keys only while it is visible.
        if (isRecommendMsgShown() && recommendMsgView.handleKeyEvent(event)) {
            return true;
        }

        if (isFullScreenMode()) {
            if (isMenuShown()) {
                // Result 1 ends dispatch as handled and result 2 returns false so no later handler
                // sees the key; any other value falls through.
                int result = menuView.handleKeyEvent(event);
                if (result == 1) { // 事件已处理
                    return true;
                }
                else if (result == 2) { // 退出Menu
                    return false;
                }
            }

            // For any AI-view result other than 3, dispatch ends here: the AI controller gets the
            // event and then the parent, and the controller at the end never sees it.
            if (mLiveAIViewController.isShown()) {
                int keyEventResult = mLiveAIViewController.handleKeyEvent(event);
                if (keyEventResult != 3) {
                    return mLiveAIViewController.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
                }
            }

            // Only the first press counts, so holding the key does not reopen the menu or restart
            // recognition on each repeat.
            final boolean isActionDown = event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0;
            switch (SpecialKeycodeUtil.replaceKeyCode(event.getKeyCode())) {
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_DPAD_DOWN: { // 节目列表
                    if (isActionDown && handleMenuKey(event)) {
                        return true;
                    }
                }
                break;

                case KeyEvent.KEYCODE_DPAD_UP: { // AIRecognize
                    if (isActionDown && handleAIRecognizeKey()) {
                        return true;
                    }
                }
                break;

                // Channel keys close the menu (when this view is shown) and the AI view but are
                // not consumed, so the break leads to the controller, which performs the switch.
                case KeyEvent.KEYCODE_CHANNEL_UP:
                case KeyEvent.KEYCODE_CHANNEL_DOWN:
                    if (isShown()) {
                        hideMenu();
                    }
                    if(mLiveAIViewController.isShown()){
                        mLiveAIViewController.hide(true);
                    }
                    break;

            }
        }

        // Any key no earlier step consumed, including every key in small-screen mode, reaches the
        // controller.
        return controllerView.dispatchKeyEvent(event);
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        IDynamicResult model = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel();
        // A null dynamic model, or one with live recommendations off, leaves recommendPresenter
        // null, and every caller then skips recommendations.
        if (model != null && model.getLiveRecommend()) {
            if (LiveRecommendMsgPresenter.isEnabled()) {
                LogUtils.d(TAG, "recommend fun already closed");
            } else {
                recommendPresenter = LiveComponentProvider.createLiveRecommendPresenter();
                recommendPresenter.setView(this);
            }
        }
        limitPresenter = new LiveLimitPresenter();
        limitPresenter.setCallback(this);

        menuPresenter = new PlayTaskKeywordSource();

        // Set only after the presenters exist; release sets it back to false.
        isActive = true;
    }

    /**
     * 切换全屏
     *
     * @param screenMode 全屏或者小屏
     */
    @Override
    public void changeScreenMode(OprLiveScreenMode screenMode) {
        super.changeScreenMode(screenMode);
        if(limitPresenter != null){
            // The limit presenter is told only whether the new mode is full screen.
            limitPresenter.changeScreenMode(OprLiveScreenMode.FULLSCREEN == screenMode ? true : false);
        }
    }

    /**
     * 隐藏菜单
     */
    private void hideMenu() {
        if (menuView != null) {
            menuView.hideMenuView();
        }
    }

    protected boolean isAIViewShown(){
        return mLiveAIViewController != null && mLiveAIViewController.isShown();
    }

    private void dismissNotice() {
        LiveToastManager.postToastEvent();
    }

    /**
     * @return 控制器浮层是否显示
     */
    private boolean isControllerViewShown() {
        return controllerView != null && controllerView.isVisible();
    }

    /**
     * @return 菜单是否显示
     */
    private boolean isMenuShown() {
        return menuView != null && menuView.isShown();
    }

    /**
     * @return 推荐浮层是否显示
     */
    private boolean isRecommendMsgShown() {
        return recommendMsgView != null && recommendMsgView.isShown();
    }

    /**
     * @return 播放条件是否满足
     */
    private boolean isRecommendAllowed() {
        // Gates both the menu and recommendations: the state manager must be in state one and the
        // player must be in a playback state.
        return stateManager != null && stateManager.isStateOne() && isInPlaybackState();
    }

    /**
     * @return 当前频道是否支持通过下键醒出菜单
     */
    private boolean isMenuByDownKeySupported() {
        return controllerView.isSupportMenuByDownKey();
    }


    /**
     * @return 是否可以显示限制对话框
     */
    private boolean shouldPostDialog() {
        // The limit dialog appears only in full screen, when the rights check has not failed and
        // no error view is up; when any check fails, each value is logged so a missing dialog can
        // be traced.
        final boolean checkResult = limitPresenter != null
                && isFullScreenMode()
                && !isCheckRightsFailed()
                && !livePlayerErrorView.isShown();
        if (!checkResult) {
            LogUtils.d(TAG, "mLimitPresenter：", limitPresenter,
                    "，isFullScreenMode：", isFullScreenMode(),
                    "，isCheckRightsFailed：", isCheckRightsFailed(),
                    "，ErrorView.isShown：", livePlayerErrorView.isShown());
        }
        return checkResult;
    }

    /**
     * 获取布局中最外层View的Id
     */
    @Override
    protected int getRootViewResId() {
        return R.id.a_oprlive_player_view;
    }

    /**
     * 设置播放的内容类型
     */
    private void setContentMode(OprPlayContentType type) {
        // The content type is recorded only when the controller exists, so a call made before
        // layout setup leaves contentType unchanged.
        if (controllerView != null) {
            controllerView.setContentMode(type);
            contentType = type;
        }
    }

    /**
     * 设置当前播放的频道
     */
    private void setCurrentChannel(LiveChannelModel liveProgramModel) {
        // Expects a non-null channel, since its name goes straight to the loading view.
        currentChannel = liveProgramModel;

        controllerView.setCurrentChannel(liveProgramModel);
        liveLoadingView.setName(liveProgramModel.getName());
    }


    private void setIsShowBottomTimeShiftTips(boolean isShowBottomTips){
        if(controllerView != null){
            controllerView.setIsShowBottomTimeShiftTips(isShowBottomTips);
        }
    }

    /**
     * @return 按键是否为触发菜单键或者可触发菜单键
     */
    private boolean isMenuKeyCode(int keyCode) {
        // MENU always qualifies; DOWN qualifies only when the controller reports that the current
        // channel supports opening the menu with it. DOWN on an unsupported channel gives false,
        // and the key falls through to the controller.
        return (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && isMenuByDownKeySupported())
                || keyCode == KeyEvent.KEYCODE_MENU;
    }

    /**
     * @return 处理菜单按键事件
     */
    private boolean handleMenuKey(KeyEvent event) {
        // With the menu hidden, a failed rights check wins and shows a toast instead of the menu;
        // with the menu shown, only the raw MENU key code closes it here.
        int keyCode = SpecialKeycodeUtil.replaceKeyCode(event.getKeyCode());
        if (!isMenuShown()) {
            if (isCheckRightsFailed() && isMenuKeyCode(keyCode)) {
                LiveLog.debugLog(TAG, "show menu toast");
                hideAllControllerViews();
                LiveToastManager.getInstance().showToast(R.string.a_oprlive_recommend_disable_tips, Toast.LENGTH_SHORT);
                return true;
            }
            if (isRecommendAllowed() && isMenuKeyCode(keyCode)) {
                dismissNotice();
                showMenu();
                return true;
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            hideMenu();
            return true;
        }
        return false;
    }

    /**
     * @return 处理ai识别事件
     */
    private boolean handleAIRecognizeKey() {
        // Live content can always start recognition; any other content type must also pass
        // isSupportAIRecognize, with a null id when no channel is set.
        if (isInPlaybackState() && controllerView.isSupportAIRecognize()) {
            final String liveId = currentChannel == null ? null : currentChannel.getId();
            if(contentType != OprPlayContentType.LIVE && !isSupportAIRecognize(false, liveId)){
                LiveLog.infoLog(TAG, "handleUpEvent time_shift no support AIRecognize");
                return false;
            }
            LiveLog.infoLog(TAG, " --AIRecognize-- start time :", System.currentTimeMillis());
            controllerView.hide(true);
            // Recognition is not started here; message 3 is queued on mHandler after the
            // controller is hidden.
            mHandler.sendEmptyMessage(3);
            return true;
        } else if (isCheckRightsFailed() && controllerView.isSupportAIRecognize()) {
            controllerView.hide(true);
            LiveToastManager.getInstance().showToast(R.string.a_oprlive_ai_recognize_disable_tips, Toast.LENGTH_SHORT);
            return true;
        }
        return false;
    }

    public List<AbsVoiceAction> getLiveSupportedVoices(List<AbsVoiceAction> voices) {
        // Inserted at index 0 so the live registration entry comes before the ones the controller
        // adds. The caller's list is changed in place.
        voices.add(0, new AbsVoiceAction(VoiceEventFactory.createRegisterVoiceEvent("")) {

            @Override
            protected String registerVoiceEvent() {
                LiveLog.infoLog(TAG, "register live voice event");

                // The JSON is built when registration runs, so it reflects the channel, screen
                // mode and content type at that moment, not when the list was built.
                String voiceJson =
                        new PlayerStateJson(currentChannel, getCurrentScreenMode(), contentType).toLiveJson();
                LiveLog.infoLog(TAG, "registerVoiceEvent = ", voiceJson);
                return voiceJson;
            }

            @Override
            protected boolean dispatchVoiceEvent(VoiceEvent voiceEvent) {
                // Always returns false, so this entry only registers state and handles no voice
                // command itself.
                return false;
            }
        });
        voices = controllerView.getLiveSupportedVoices(voices);
        return voices;
    }

    /**
     * 隐藏直播播放界面上的所用浮层
     */
    @Override
    protected void hideAllViews() {
        // Overlays close from the top down: the menu, then the controller, then whatever the
        // parent hides.
        if (isMenuShown()) {
            hideMenu();
        }

        controllerView.hide(true);
        super.hideAllViews();
    }

    /**
     * 隐藏推荐浮层
     */
    @Override
    public void hideRecommendMsgView() {
        if (recommendMsgView != null) {
            recommendMsgView.hideRecommendMsgView();
        }
    }

    /**
     * Does the same cleanup as the channel-key branch in dispatchKeyEvent, but without a key
     * event.
     */
    public void hideView(){
        if(isShown()){
            hideMenu();
        }

        if(mLiveAIViewController.isShown()){
            mLiveAIViewController.hide(true);
        }
    }


    /**
     * 初始化控制器浮层
     */
    @Override
    protected LivePlayerViewCallback initControllerView(View rootView) {
        // This is the only place controllerView is assigned; the parent keeps the returned view as
        // its callback.
        controllerView = rootView.findViewById(R.id.a_oprlive_controller_view);
        return controllerView;
    }

    @Override
    protected void initScreenModeSwitchers() {
        super.initScreenModeSwitchers();
        // Added after the parent's switchers so the controller is also told of screen-mode
        // changes.
        screenModeSwitchers.add(controllerView);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.a_oprlive_player_view;
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        coverView = findViewById(R.id.a_oprlive_player_cover_iv);
        coverView.setVisibility(View.GONE);
    }

    @Override
    protected long getShowBufferingViewDelayTime() {
        // Delay the parent uses before showing the buffering view; delayShowBufferingView2 uses
        // its own 2000 ms.
        return 1000;
    }

    /**
     * 直播内容加载失败时，显示错误反馈对话框
     */
    private void showLoadErrorView(Object extra) {
        // Loading, buffering and the cover are cleared first so the feedback dialog is the only
        // thing over the video.
        hideLoadingView();
        hideBufferingView();
        clearCoverImage();

        String errorMsg = getContext().getString(R.string.a_oprlive_load_live_error);
        String feedbackText = getContext().getString(R.string.a_oprlive_feedback);
        String backText = getContext().getString(R.string.a_oprlive_back);

        // OTT_E000001 marks a live-load failure; the feedback callbacks treat only OTT_E000002
        // specially, so this dialog does not reopen the channel list.
        mFeedBackPresenter.showFeedBack(errorMsg, feedbackText, backText, "OTT_E000001");
    }

    public void showLoadingAnimation(boolean isLoadByBuffing) {
        // When loading comes from buffering, the buffering view waits 2000 ms; otherwise the
        // loading view appears at once. Both paths close any open feedback dialog.
        if (isLoadByBuffing) {
            delayShowBufferingView2();
        } else {
            showLoadingView();
        }
        mFeedBackPresenter.hideDialog();
    }

    /**
     * 清除播放背景图
     */
    private void clearCoverImage() {
        if (coverView != null) {
            // 使用无效的资源id清除图片
            coverView.setImageResource(-1);
        }
    }

    @Override
    public void onPrepared(int width, int height) {
        // nothing should be handled for live.
    }

    /**
     * Takes the play task in addition to the parent's onStart, so the recommendation presenter can
     * follow what is now playing.
     */
    public void onStart(LivePlayTask playTask) {
        super.onStart();
        clearCoverImage();
        if (recommendPresenter != null){
            recommendPresenter.onStartPlay2(playTask);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (recommendPresenter != null) {
            recommendPresenter.onStopPlay();
        }
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        if (controllerView != null) {
            controllerView.onCompletion();
        }
    }

    @Override
    public void onError(Object error) {
        // Recommendations stop and the error view is shown before the limit timer stops. If the
        // limit dialog is already up, the feedback dialog is skipped.
        super.onError(error);
        if (recommendPresenter != null) {
            recommendPresenter.onStopPlay();
        }
        showErrorView(error);
        if (limitPresenter != null) {
            limitPresenter.stop();
            if(limitPresenter.isDialogShowing()){//时移异常,以本地播放权限错误提示为主
                return;
            }
        }
        // Reached only when no limit dialog is showing; the error object is passed on as the
        // extra.
        handlePlayErrorEvent(error);
    }

    /**
     * 处理节目播放中的错误，需要提示错误码时适用
     */
    public void handlePlayErrorEvent() {
        // Passes an empty extra because no error object is available here.
        handlePlayErrorEvent("");
    }

    /**
     * 处理节目播放中的错误
     */
    public void handlePlayErrorEvent(Object extra) {
        // Only full screen shows a feedback dialog. LIVE uses the load-error dialog, TIME_SHIFT
        // uses the time-shift dialog, and both flag the controller until onFeedBackDialogDismiss
        // clears the flag; any other or null content type is only logged.
        if (isFullScreenMode()) {
            if (OprPlayContentType.LIVE == contentType) {

                showLoadErrorView(extra);
                controllerView.setErrorDialogExist(true);
            } else if (OprPlayContentType.TIME_SHIFT == contentType) {
                showTimeShiftError();
                controllerView.setErrorDialogExist(true);
            } else {
                LiveLog.infoLog(TAG, "handlePlayErrorEvent: Unknown content mode.mContentMode=",
                        contentType);
            }
        }
    }

    public void initScreenMode(boolean isFullScreen) {
        // Delegates to switchScreenMode, so the screen-saver state is applied as well.
        this.switchScreenMode(isFullScreen);
    }

    /**
     * 显示下拉菜单
     */
    private void showMenu() {
        // The render-time pingback is recorded before inflation, so the first opening's cost is
        // included.
        LivePerformancePingback.trackRecRenderTime(true);
        // Inflated once; later calls reuse the same menu and the same name provider.
        if (menuView == null) {
            ViewStub stub = findViewById(R.id.a_oprlive_menu_view_stub);
            menuView = stub.inflate()
                    .findViewById(R.id.a_oprlive_menu_view);
            menuView.setProgramNameProvider(menuPresenter);
        }
        menuView.showMenuView();
        // Controller panels are hidden after the menu appears so the two do not overlap.
        hideAllControllerViews();
    }

    /**
     * 显示推荐浮层
     */
    private void showRecommendMsg(@NonNull Bundle bundle) {
        // The recommendation arrives in the bundle under the key view_show_data; a bundle without
        // it is dropped.
        LiveProgramRecommendModel model = bundle.getParcelable("view_show_data");
        if (model == null) {
            LiveLog.infoLog(TAG, "showRecommendMsgView: model is null");
            return;
        }
        if (recommendMsgView == null) {
            ViewStub stub = findViewById(R.id.a_oprlive_recommend_msg_view_stub);
            View rootView = stub.inflate();
            recommendMsgView = rootView.findViewById(R.id.a_oprlive_recommend_msg_container);
        }
        recommendMsgView.setData(model);
        // While the controller, menu or AI view is up, the presenter is asked to retry later with
        // the same bundle. Otherwise the popup shows now and its automatic hide is scheduled.
        if (isAnyOverlayShown()) {
            LiveLog.debugLog(TAG, "delayShowRecommendMsgView:isControllerViewShown =", isControllerViewShown(), ", isMenuViewShown=", isMenuShown());
            recommendPresenter.delayShowRecommendMsgView(bundle);
        } else {
            recommendMsgView.showRecommendMsgView();
            recommendPresenter.delayHideRecommendMsgView();
        }
    }

    /**
     * 隐藏所有控制器浮层
     */
    private void hideAllControllerViews() {
        controllerView.hideAllViews();
    }

    private boolean isAnyOverlayShown() {
        return isControllerViewShown() || isMenuShown() || isAIViewShown();
    }

    /**
     * 获取并设置需要的错误码UI参数
     *
     */
    @Override
    protected LivePlayerErrorView2 getPlayerErrorCodeViewData(String errorCode) {
        LivePlayerErrorView2 errorView = getPlayerErrorViewData();
        // The error code text, with its Chinese label prefix, is set on the no-signal view from
        // getPlayerErrorViewData.
        errorView.setErrorCodeText("错误码：" + errorCode);
        return errorView;
    }

    /**
     * 获取错误码选填UI参数后，再设置错误码文字必填UI参数
     *
     */
    @Override
    protected ErrorViewUiConfig getPlayerErrorCodeViewUIConfig() {
        // Starts from the shared error UI config, then sets a 20sp white main text.
        ErrorViewUiConfig viewUIConfig = getPlayerErrorViewUIConfig();
        viewUIConfig.setMainTextWindowSizeBase(ResourceUtil.getDimen(R.dimen.dimen_20sp));
        viewUIConfig.setMainTextColors(ResourceUtil.getColor(R.color.white), ResourceUtil.getColor(R.color.white));

        // Scaling comes after the sizes are set, so zoomRatio applies to the 20sp text as well.
        viewUIConfig.applyScale(zoomRatio);

        return viewUIConfig;
    }

    @Override
    protected LivePlayerErrorView2 getPlayerErrorViewData() {
        return LivePlayerHelper.createNoSignalErrorView();
    }

    /**
     * 获取错误码选填UI参数
     */
    @Override
    protected ErrorViewUiConfig getPlayerErrorViewUIConfig() {
        return LivePlayerHelper.createErrorViewUiConfig();
    }

    @Override
    public void postDialog() {
        // Any failed check in shouldPostDialog drops the request; it is not queued for later.
        if(!shouldPostDialog()){
            return;
        }
        limitPresenter.showDialog(getContext());
    }

    /**
     * 释放相关资源
     */
    @Override
    public void release() {
        // The parent is released first, then isActive is cleared, then the child views, and the
        // presenters last.
        super.release();

        isActive = false;

        // 先释放子View
        controllerView.release();
        if (menuView != null) {
            menuView.destroyMenuView();
            // The menu is destroyed before it is hidden.
            hideMenu();
        }

        if (recommendMsgView != null) {
            // The popup is hidden before it is destroyed.
            hideRecommendMsgView();
            recommendMsgView.destroyRecommendMsgView();
        }

        // 再释放持有这些子View的外部类
        if (recommendPresenter != null) {
            recommendPresenter .release();
            // Setting the presenters to null makes later callbacks skip them through their null
            // checks.
            recommendPresenter = null;
        }


        if (limitPresenter != null) {
            limitPresenter.release();
            limitPresenter = null;
        }

    }

    @Override
    protected String getChannelId() {
        // Dereferences currentChannel, so setPlayTask must have run before the parent asks for the
        // id.
        return currentChannel.getId();
    }

    @Override
    protected String getChannelName() {
        return currentChannel.getName();
    }


    @Override
    protected void toFullScreenMode() {
        super.toFullScreenMode();
        // Entering full screen removes any cover image left from small-screen mode.
        clearCoverImage();
    }

    @Override
    public void switchScreenMode(boolean isFullScreen) {
        super.switchScreenMode(isFullScreen);
        if (isFullScreen) {
            // 全屏播放时，需要禁用屏幕保护
            LivePlayerHelper.applyScreenSaverState(false);
        } else {
            // 小屏播放时，需要开启屏幕保护
            LivePlayerHelper.applyScreenSaverState(true);
        }
    }

    /**
     * 时移播放出错时，显示错误反馈对话框
     */
    private void showTimeShiftError() {
        // Uses the same cleanup as the live error. OTT_E000002 is the code the feedback callbacks
        // check before posting a channel-show event.
        hideLoadingView();
        hideBufferingView();
        clearCoverImage();

        String errorMsg = getContext().getString(R.string.a_oprlive_time_shift_error);
        String feedbackText = getContext().getString(R.string.a_oprlive_feedback);
        String backText = getContext().getString(R.string.a_oprlive_back);

        mFeedBackPresenter.showFeedBack(errorMsg, feedbackText, backText, "OTT_E000002");
    }

    @Override
    public void showErrorView(Object extra) {
        LogUtils.e(TAG, "showErrorView");
        // The cover is cleared before the parent shows the error view, so the error is not drawn
        // behind a stale image.
        clearCoverImage();
        super.showErrorView(extra);
    }

    @Override
    public void onCheckPlayRightsFailed() {
        super.onCheckPlayRightsFailed();
        LiveLog.infoLog(TAG, "onCheckPlayRightsFailed");
        // After a rights failure the limit timer stops; shouldPostDialog also refuses while
        // isCheckRightsFailed is true.
        if (limitPresenter != null) {
            limitPresenter.stop();
        }

    }

    @Override
    public void onShowErrorCodeView(String errorCode) {
        // Follows the same order as onError, but calls handlePlayErrorEvent with an empty extra.
        super.onShowErrorCodeView(errorCode);
        if (recommendPresenter != null) {
            recommendPresenter.onStopPlay();
        }
        clearCoverImage();
        if (limitPresenter != null) {
            limitPresenter.stop();
            if(limitPresenter.isDialogShowing()){//时移异常,以本地播放权限错误提示为主
                return;
            }
        }
        handlePlayErrorEvent();
    }

    @Override
    public void startAIRecognize(String path, GlobalAIRecognizeType type) {
        super.startAIRecognize(path, type);
        LiveLog.infoLog(TAG, "startAIRecognize path :", path, " type : ", type);
        if (isInPlaybackState()) {
            // Time-shift recognition from any trigger except DPAD_UP must pass the support check
            // here; DPAD_UP already did this check in handleAIRecognizeKey before queueing the
            // request.
            if(type != GlobalAIRecognizeType.DPAD_UP
                    && OprPlayContentType.TIME_SHIFT == contentType
                    && !isSupportAIRecognize(false, getChannelId())){
                LiveLog.infoLog(TAG, "startAIRecognize time_shift no support AIRecognize,isVoice = true");
                return;
            }
            // The last argument tells the AI controller whether the content is live.
            mLiveAIViewController.startRecognize(path, type, OprPlayContentType.LIVE == contentType);
        } else if (isCheckRightsFailed()) {
            controllerView.hideAllViews();
            LiveToastManager.getInstance().showToast(R.string.a_oprlive_ai_recognize_disable_tips, Toast.LENGTH_SHORT);
            LiveLog.infoLog(TAG, "startAIRecognize mediaPlayer isCheckRightsFailed");
        } else {
            LogUtils.d(TAG, "startAIRecognize: do nothing");
        }
    }

    public void onUserStartTimeShift() {
        // Starting time-shift cancels the parent's timeout detection, as a channel change does.
        cancelTimeoutDetection();
    }

    public void onFoucsChange(boolean hasFocus){
        // Only forwards the focus change to the controller.
        controllerView.onFocusChange(hasFocus);
    }

    public void onSwitchVideoByVoice(LiveChannelModel liveProgramMode) {
        hideMenu();
        hideRecommendMsgView();
        // Only a switch to a channel that is not equal to the current one turns off the limit
        // dialog's auto-dismiss; with no current channel nothing changes.
        if (currentChannel != null && !currentChannel.equals(liveProgramMode)) {
            if (limitPresenter != null && limitPresenter.isDialogShowing()) {
                limitPresenter.setAutoDismiss(false);
            }
        }
    }

    public void onUserChangeChannel(LiveChannelModel liveProgramMode){
        cancelTimeoutDetection();
        hideRecommendMsgView();
        boolean isToastShow = false;
        // The controller is allowed to show its channel toast only when no other toast is showing
        // and the menu is closed.
        if(!LiveToastManager.isToastShowing() && !isMenuShown()){
            isToastShow = true;
        }
        if(controllerView != null){
            controllerView.onUserChangeChannel(liveProgramMode, isToastShow);
        }
    }

    private void delayShowBufferingView2(){
        // Any pending message 2 is removed first, so repeated calls restart the 2000 ms wait
        // instead of queueing several.
        mHandler.removeMessages(2);
        mHandler.sendEmptyMessageDelayed(2, 2000L);
        LogUtils.d(TAG, "sendEmptyMessageDelayed: MSG_SHOW_BUFFERING_VIEW,showBufferingDelayTime=", 2000);
    }
    @Override
    public void onCheckRegionRightsFailed() {
        super.onCheckRegionRightsFailed();
    }

    public void setPlayTask(LivePlayTask playTask){
        // Channel, content type and tips are set before the menu source gets the task, and an open
        // menu is refreshed so it shows the new task. playTask and its channel model must be
        // non-null.
        setCurrentChannel(playTask.getChannelModel());
        setContentMode(playTask.getContentType());
        setIsShowBottomTimeShiftTips(playTask.isShowBottomTimeShiftTips());
        menuPresenter.setPlayTask(playTask);
        if (isMenuShown()) {
            menuView.refreshMenuView();
        }
    }

    @Override
    public void onFeedBackRightBtnClick(String errorCode) {
        // The dialog closes first. For the time-shift error with a known channel, the switch start
        // time is stored in the controller's static field and a ChannelShowEvent is posted on the
        // data bus.
        mFeedBackPresenter.hideDialog();

        if(errorCode.equals("OTT_E000002") && currentChannel != null){
            LiveControllerView.startSwitchChannelTime = SystemClock.elapsedRealtime();
            ExtendDataBus.getInstance().postValue(new ChannelShowEvent(currentChannel));
        }
    }

    @Override
    public void onFeedBackDialogDismiss(String errorCode) {
        // Posts the same event as the right button for the time-shift code, then always clears the
        // controller's error-dialog flag set in handlePlayErrorEvent.
        if(errorCode.equals("OTT_E000002") && currentChannel != null){
            LiveControllerView.startSwitchChannelTime = SystemClock.elapsedRealtime();
            ExtendDataBus.getInstance().postValue(new ChannelShowEvent(currentChannel));
        }
        controllerView.setErrorDialogExist(false);
    }

    public void setPlayerCoverImageResId(@DrawableRes int resId) {
        // A call made before initView has found the cover view is ignored.
        if (coverView != null) {
            coverView.setImageResource(resId);
        }
    }

    @Override
    public void showBuyVIPPromptView() {
        // The login, VIP and region prompts each clear the cover and hide the controller with
        // false, where the other paths in this view pass true.
        super.showBuyVIPPromptView();
        clearCoverImage();
        controllerView.hide(false);
    }

    @Override
    public void showLoginPromptView() {
        super.showLoginPromptView();
        clearCoverImage();
        controllerView.hide(false);
    }

    @Override
    public void showOutsideRegionPromptView() {
        super.showOutsideRegionPromptView();
        clearCoverImage();
        controllerView.hide(false);
    }

    @Override
    public void showErrorView() {
        clearCoverImage();
        super.showErrorView();
    }

    public void showAllChannelsUI() {
        if (controllerView != null) {
            controllerView.showAllChannelsUI();
        }
    }

    /**
     * 展示新推荐软广的接口
     * @param bundle
     */
    @Override
    public void displayRecommend(Bundle bundle) {
        LiveLog.debugLog(TAG, "displayRecommend");
        // Recommendations show only in full-screen live playback while the media player is
        // playing; in any other case the bundle is dropped.
        if (this.isFullScreenMode() && OprPlayContentType.LIVE == contentType && mediaPlayer.isPlaying()){
            showRecommendMsg(bundle);
        }
    }


}
