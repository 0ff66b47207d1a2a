/*
 * Plays a live channel or a time-shifted programme inside a container view, keeping one mutable
 * LivePlayTask that describes what is currently shown. New content arrives through
 * startPlayTask/setPlayTask or through three bus observers for channel-show, channel-stop and
 * start-time-shift events. Each path rewrites the shared task, resets the retry strategy and calls
 * sendStartPingback, which resolves the channel, pushes the task to the view and starts voice
 * actions. requestPlayAddress then picks the live or time-shift address presenter by content type,
 * and startPlayback configures and starts the media player. attachPosition nulls the view,
 * presenters and voice controller and unregisters the observers, so later calls that dereference
 * them throw.
 */
package com.norlelor.video.app.opr.live.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norlelor.tv.voice.service.AbsVoiceAction;
import com.norlelor.video.app.player.common.PurchaseOverlayListener;
import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.app.opr.log.PlayerListener;
import com.norlelor.video.app.opr.log.live.provider.LiveDataProvider;
import com.norlelor.video.app.opr.debug.DebugAddressHelper;
import com.norlelor.video.app.opr.events.PlayEvent;
import com.norlelor.video.app.opr.voice.live.LiveVoiceController;
import com.norlelor.video.app.opr.live.data.model.PlayAddressModel;
import com.norlelor.video.app.opr.live.pingback.LivePingback;
import com.norlelor.video.app.opr.live.pingback.PlayEndPingBack;
import com.norlelor.video.app.opr.live.player.controller.LiveControllerView;
import com.norlelor.video.app.opr.live.player.controller.address.LiveAddressView;
import com.norlelor.video.app.opr.live.player.controller.address.TimeShiftAddressView;
import com.norlelor.video.app.opr.live.player.controller.event.ChannelShowEvent;
import com.norlelor.video.app.opr.live.player.controller.event.ChannelStopEvent;
import com.norlelor.video.app.opr.live.player.controller.event.StartTimeShiftEvent;
import com.norlelor.video.app.opr.live.util.LiveUtils;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.lib.framework.core.bus.SubscribeOnType;
import com.norlelor.video.lib.framework.core.bus.ThreadMode;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.BusinessIfManager;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePlayMode;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePlayState;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePlayTask;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePosition;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveScreenController;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprLiveScreenMode;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprPlayContentType;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.PlayTask;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.TimeShiftType;
import com.norlelor.video.lib.share.ifmanager.groupaccount.GroupAccountUtils;
import com.norlelor.video.lib.share.live.player.GlobalAIRecognizeType;

import java.util.List;

/**
 * Combines screen control (screen mode, keys, voice hooks) and time-shift control on top of
 * AbstractLivePlayer, overriding its protected hooks to supply the view, address presenters and
 * start logic.
 */
public class LivePlayerPresenter
        extends AbstractLivePlayer
        implements LiveScreenController, TimeShiftController {

    /**
     * Live address presenter, created in initCheckPresenter; its channel id is what isChannelValid
     * compares against for LIVE tasks.
     */
    private LiveAddressView channelController;
    /**
     * Time-shift address presenter; its channel id and vsid are compared against the task's
     * channel id and delay-second text for TIME_SHIFT tasks.
     */
    private TimeShiftAddressView timeShiftController;
    private ViewGroup containerView;
    /**
     * Created in createPlayerView, released and set to null in attachPosition; most methods here
     * dereference it without a null check.
     */
    private LivePlayerView playerView2;
    private LiveVoiceController voiceController;
    /**
     * Taken from the play state; only WINDOW_MODE lets the Back key drop from full screen to
     * windowed in handleKeyEvent.
     */
    private LivePlayMode playMode;
    /**
     * True when the previous channel had rendered a frame before the current switch; with
     * hasCurrentLastFrame it decides the argument to showLoadingAnimation.
     */
    private boolean hasPreviousLastFrame = false;
    /**
     * Set true by onStartMessage once playback starts; setPlayTask and the time-shift starters
     * move it into hasPreviousLastFrame and clear it.
     */
    private boolean hasCurrentLastFrame = false;
    /**
     * Lets the first setPlayTask skip onUserChangeChannel, so only later switches are reported to
     * the view as user channel changes.
     */
    private boolean isFirstLive = true;
    /**
     * Initial focus flag read from the play state and passed to the view when it is created.
     */
    private boolean hasFocus;
    /**
     * Observers are held in fields so the same instances registered in registerDataBus can be
     * unregistered in attachPosition.
     */
    private ChannelChangeObserver changeChannelObserver = new ChannelChangeObserver();
    private PlayEventObserver playEventObserver = new PlayEventObserver();
    /**
     * One task object is reused across switches; setPlayTask and the time-shift starters overwrite
     * its fields instead of replacing it.
     */
    private LivePlayTask playTask;
    private TimeShiftToLiveObserver voiceSwitchObserver = new TimeShiftToLiveObserver();

    /**
     * Bus observers are registered here, once per instance, and removed in attachPosition; the
     * voice controller is created with the play mode set during the super constructor.
     */
    public LivePlayerPresenter(LivePlayState playState) {
        super(playState);
        registerDataBus();
        ensureVoiceController(context);
        LivePingback.setDefaultVvFrom("click");
    }

    @Override
    protected void initContext(LivePlayState livePlayState) {
        super.initContext(livePlayState);
        LiveLog.infoLog(this.logTag, "create Live Player");
        this.hasFocus = livePlayState.isFlagSet();
        this.playTask = new LivePlayTask();
        this.playMode = livePlayState.getPlayMode();
    }

    @Override
    protected PlayerListener createPlayerView(LivePlayState livePlayState) {
        LiveUtils.requireNonNull(livePlayState);
        this.playerView2 = new LivePlayerView(livePlayState.getContext());
        this.playerView2.setMediaPlayer(this.mediaPlayer);
        Context context = livePlayState.getContext();
        LiveUtils.requireNonNull(context);

        this.containerView = livePlayState.getContainer();
        if (this.containerView == null) {
            LiveLog.errorLog(this.logTag, "Live view container is null!");
        } else {
            FrameLayout.LayoutParams params = LiveLayoutUtils.checkLayoutParams(livePlayState.getLayoutParams());
            // Clearing the container first leaves the player view as its only child.
            this.containerView.removeAllViews();
            this.containerView.addView(this.playerView2, params);
            this.playerView2.setInitLayoutParams(params);
            this.playerView2.setBackgroundColor(Color.BLACK);

            // The zoom ratio is derived from the requested ratio, the context and the checked
            // layout params, then handed to the view.
            float ratio = LiveLayoutUtils.getZoomRatio(livePlayState.getZoomRatio(), context, params);
            this.playerView2.setZoomRatio(ratio);
            OprLiveScreenMode mode = LiveLayoutUtils.checkScreenMode(livePlayState.getScreenMode());
            this.playTask.setScreenMode(mode);
            this.playerView2.initScreenMode(mode == OprLiveScreenMode.FULLSCREEN);
            this.playerView2.onFoucsChange(this.hasFocus);
            this.playerView2.setPlayerCoverImageResId(livePlayState.getIndex());
            // Attaches the media player only after the view has its layout, screen mode and focus
            // set.
            this.mediaPlayer.attachToContainer(this.playerView2);
        }
        return this.playerView2;
    }

    @Override
    protected void initCheckPresenter() {
        super.initCheckPresenter();
        this.channelController = LiveComponentProvider.createLivePlayAddressPresenter();
        this.channelController.attachView(this);
        this.timeShiftController = LiveComponentProvider.createTimeShiftAddressPresenter();
        this.timeShiftController.attachView(this);
    }

    @Override
    public OprPlayContentType getContentType() {
        if (this.playTask == null || this.playTask.getContentType() == null) {
            return null;
        }
        return this.playTask.getContentType();
    }

    @Override
    public void setScreenMode(OprLiveScreenMode targetScreenMode) {
        LiveLog.infoLog(this.logTag, "changeScreenMode: screenMode=", targetScreenMode);
        if (targetScreenMode == null) {
            LogUtils.d(this.logTag, "targetScreenMode is null ,use default value: OprLiveScreenMode.WINDOWED");
            targetScreenMode = OprLiveScreenMode.WINDOWED;
        }
        if (this.playerView2.getCurrentScreenMode() == null || this.playerView2.getCurrentScreenMode() != targetScreenMode) {
            this.playTask.setScreenMode(targetScreenMode);
            this.playerView2.changeScreenMode(targetScreenMode);
            if (this.liveListener != null) {
                this.liveListener.onScreenModeChanged(targetScreenMode);
            }
            dispatchEvent(new PlayEvent(111));
            if (targetScreenMode == OprLiveScreenMode.FULLSCREEN) {
                LiveComponentProvider.createLiveRepository().logAction("LivePlayer-->changeScreenMode()");
            }
        }
    }

    @Override
    protected boolean isChannelValid() {
        if (this.playTask != null) {
            String channelId = this.playTask.getChannelModel().getId();
            if (OprPlayContentType.LIVE == this.playTask.getContentType()) {
                String playingChannelId = this.channelController.getChannelId();
                if (TextUtils.equals(channelId, playingChannelId)) {
                    return true;
                } else {
                    return false;
                }
            } else if (OprPlayContentType.TIME_SHIFT == this.playTask.getContentType()) {
                String timeShiftChannelId = this.timeShiftController.getChannelId();
                String timeShiftVsid = this.timeShiftController.getVsid();
                if (!TextUtils.equals(channelId, timeShiftChannelId) || !TextUtils.equals(this.playTask.getDelaySecond(), timeShiftVsid)) {
                    return false;
                } else {
                    return true;
                }
            } else {
                LogUtils.e(this.logTag, "isPlaySameVideo: invalid content type: ", this.playTask.getContentType());
                return false;
            }
        } else {
            LogUtils.e(this.logTag, "isPlaySameVideo: playTask is null, return false");
            return false;
        }
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        if (!isFullScreen()) {
            LogUtils.w(this.logTag, "handleKeyEvent: Not in full screen mode");
            return false;
        }
        LiveLog.infoLog(this.logTag, "handleKeyEvent: event=", event);
        boolean isKeyDown = false;
        // Requiring repeat count 0 makes a held key call hideViewsOnKeyEvent only once.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            isKeyDown = true;
        }
        if (isKeyDown) {
            hideViewsOnKeyEvent();
        }
        int keyCode = event.getKeyCode();
        // While stopped, swallow navigation, menu and channel keys
        if (isPlayStateStopped()) {
            if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_MENU
                    || keyCode == KeyEvent.KEYCODE_CHANNEL_UP
                    || keyCode == KeyEvent.KEYCODE_CHANNEL_DOWN) {
                return true;
            }
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    return true;
            }
        }
        if (this.playerView2.dispatchKeyEvent(event)) {
            LiveLog.infoLog(this.logTag, "livePlayerView handle event!");
            return true;
        } else if (!isFullScreen() || !isKeyDown || event.getKeyCode() != KeyEvent.KEYCODE_BACK || LivePlayMode.WINDOW_MODE != this.playMode) {
            return false;
        } else {
            setScreenMode(OprLiveScreenMode.WINDOWED);
            PurchaseOverlayListener.dismiss();
            return true;
        }
    }

    @Override
    public void setLocked(boolean hasFocus) {
        if (this.playerView2 != null) {
            this.playerView2.onFoucsChange(hasFocus);
        }
    }

    @Override
    public void onSetStatePreparing() {
        if (this.playerView2 != null) {
            this.playerView2.onCompletion();
        }
    }

    @Override
    public void stopPlayback() {
        setScreenMode(OprLiveScreenMode.FULLSCREEN);
        if (this.playerView2 != null && !isPlayStateStopped()) {
            this.playerView2.showAllChannelsUI();
        }
    }

    @Override
    public void playVideo(String plicyInfo, boolean isCallDuerOS) {
        LiveLog.infoLog(this.logTag, " --AIRecognize-- start time :", System.currentTimeMillis());
        if (this.playerView2 != null) {
            if (OprLiveScreenMode.FULLSCREEN == this.playerView2.getCurrentScreenMode()) {
                this.playerView2.startAIRecognize(plicyInfo, isCallDuerOS ? GlobalAIRecognizeType.DUEROS : GlobalAIRecognizeType.HOMEAI);
                return;
            }
            return;
        }
        LiveLog.infoLog(this.logTag, " uploadScreenShot() playerView is null!");
    }

    @Override
    public void playUrl(String result) {
        // Unlike playVideo, this assumes playerView2 is non-null, so calling it after
        // attachPosition throws.
        if (OprLiveScreenMode.FULLSCREEN == this.playerView2.getCurrentScreenMode()) {
            this.playerView2.onHomeAiVoiceResult(result);
        }
    }

    @Override
    public boolean isWindowMode() {
        return !isFullScreen();
    }

    @Override
    public void startPlayTask(@NonNull LivePlayTask livePlayTask) {
        try {
            LiveLog.logSwitchChannelSpendTime("switchVideo");
            livePlayTask.setScreenMode(livePlayTask.getScreenMode());
            this.mediaPlayer.setMuted(true);
            setPlayTask(livePlayTask);
        } catch (Exception e) {
            setVideoSwitchStatus(false);
            LiveLog.errorWithThrowable(this.logTag, "Exception occurred while switch Video: ", e);
        }
    }

    @Override
    public void setPlayTask(LivePlayTask newPlayTask) {
        if (newPlayTask == null) {
            LogUtils.e(this.logTag, "start: newLivePlayTask is null");
            return;
        }
        LiveLog.logSwitchChannelSpendTime("start");
        if (newPlayTask.getChannelModel() == null) {
            LiveLog.errorLog(this.logTag, "start live: liveChannelModel is null!");
            this.playerView2.showErrorView();
            return;
        }
        if (this.playTask == null) {
            this.playTask = new LivePlayTask();
        }
        this.playTask.setDelaySecond("");
        this.playTask.setShowBottomTimeShiftTips(false);
        this.playTask.setContentType(OprPlayContentType.LIVE);
        this.playTask.setScreenMode(newPlayTask.getScreenMode());
        this.playTask.setChannelModel(newPlayTask.getChannelModel());
        this.playTask.setPingBackParams(newPlayTask.getPingBackParams());
        LiveChannelModel channelModel = this.playTask.getChannelModel();
        if (channelModel == null) {
            LiveLog.errorLog(this.logTag, "start live: liveChannelModel is null!");
            this.playerView2.showErrorView();
            return;
        }
        // The channel null check is already guaranteed by the earlier return; the isFirstLive test
        // is what limits this to switches after the first.
        if (!this.isFirstLive && this.playTask.getChannelModel() != null) {
            this.playerView2.onUserChangeChannel(channelModel);
        }
        this.isFirstLive = false;
        // Resetting retries before sendStartPingback makes the new channel start with a fresh
        // retry count and with view and screen-mode updates enabled.
        this.retryStrategy.reset();
        sendStartPingback();
        setPlayParams(this.playTask.getPingBackParams());
        dispatchEvent(new PlayEvent(103, this.playTask.getPingBackParams()));
        if (this.liveListener != null) {
            this.liveListener.onMessage(channelModel);
        }
        // Publishes the channel as the current one through the shared business interface.
        BusinessIfManager.getLiveEntry3().setCurrentChannel(channelModel);
        // For example, if channel A had rendered (current true) and the user switches to B,
        // previous becomes true and current false, so sendStartPingback calls
        // showLoadingAnimation(true).
        this.hasPreviousLastFrame = this.hasCurrentLastFrame;
        this.hasCurrentLastFrame = false;
    }

    @Override
    public void onStartMessage() {
        super.onStartMessage();
        this.hasCurrentLastFrame = true;
        this.hasPreviousLastFrame = false;
        setVideoSwitchStatus(false);
        if (this.playerView2 != null) {
            this.playerView2.onStart(this.playTask);
        }
        this.retryStrategy.reset();
    }

    @Override
    public LivePlayTask getPlayTask() {
        if (this.playTask == null) {
            LiveLog.infoLog(this.logTag, "getLiveRestartTask: playTask is null!");
            return null;
        }
        return this.playTask;
    }

    @Override
    protected void restartPlay(Object obj) {
        this.hasCurrentLastFrame = false;
        this.hasPreviousLastFrame = false;
        super.restartPlay(obj);
    }

    @Override
    public LiveChannelModel getLiveChannelModel() {
        if (this.playTask == null) {
            LiveLog.errorLog(this.logTag, "getCurrentChannel: playTask is null!");
            return null;
        }
        return this.playTask.getChannelModel();
    }

    @Override
    public String getVideoId() {
        return "";
    }

    @Override
    public long getStartTime() {
        return 0L;
    }

    @Override
    protected boolean isPlayEnabled() {
        return true;
    }

    @Override
    protected void sendStartPingback() {
        super.sendStartPingback();
        this.playStateManager.setState(1);
        if (this.playTask == null) {
            LiveLog.errorLog(this.logTag, "startPlayTask: playTask is null");
            return;
        }
        LiveLog.logSwitchChannelSpendTime("startPlayTask");
        setVideoSwitchStatus(true);
        LiveChannelModel channelModel = LiveComponentProvider.getLiveDataProvider().resolveChannel(this.playTask.getChannelModel());
        this.playTask.setChannelModel(channelModel);
        // During a retry the view and screen mode are left as they are, so only the loading
        // animation and page open are repeated.
        if (!this.retryStrategy.isRetrying()) {
            this.playerView2.setPlayTask(this.playTask);
            setScreenMode(this.playTask.getScreenMode());
        }
        LogUtils.d(this.logTag, "startPlayTask: isHasPreviousChannelLastFrame = ", Boolean.valueOf(this.hasPreviousLastFrame), ", isHasCurrentChannelLastFrame = ", Boolean.valueOf(this.hasCurrentLastFrame));
        this.playerView2.showLoadingAnimation(this.hasPreviousLastFrame || this.hasCurrentLastFrame);
        openChannelPage(this.playTask.getChannelModel());
        this.voiceController.startVoiceActions(getVoiceActions());
    }

    @Override
    protected void startPlayback() {
        LiveLog.logSwitchChannelSpendTime("startPlayVideo");
        long seekMillis = -1;
        if (getContentType() == OprPlayContentType.TIME_SHIFT && getTimeShiftType() == TimeShiftType.DVB_START_SEEK) {
            seekMillis = this.playTask.getSeekMillis();
        }
        if (this.mediaPlayer != null) {
            this.mediaPlayer.setPlayerConfig(this.playAddressController);
            this.mediaPlayer.init();
            this.mediaPlayer.setDisplayMode((int) seekMillis);
            this.mediaPlayer.start();
            // The cast requires the context to be an Activity; otherwise a ClassCastException is
            // thrown after playback has started.
            DebugAddressHelper.updateDebugAddress((Activity) this.context, this.mediaPlayer == null ? "" : this.mediaPlayer.getVideoUrl(), isFullScreen());
        }
    }

    @Override
    public void attachPosition(LivePosition fromAction) {
        super.attachPosition(fromAction);
        this.channelController.release();
        this.channelController = null;
        this.timeShiftController.release();
        this.timeShiftController = null;
        this.containerView = null;
        this.playerView2.release();
        this.playerView2 = null;
        ExtendDataBus.getInstance().unRegister(this.changeChannelObserver);
        ExtendDataBus.getInstance().unRegister(this.playEventObserver);
        ExtendDataBus.getInstance().unRegister(this.voiceSwitchObserver);
        if (!this.voiceController.isStopped()) {
            this.voiceController.stopVoiceActions();
        }
        this.voiceController = null;
    }

    @Override
    public void detachPosition(LivePosition fromAction) {
        super.detachPosition(fromAction);
        if (!this.voiceController.isStopped()) {
            this.voiceController.stopVoiceActions();
        }
    }

    @Override
    protected void registerDataBus() {
        super.registerDataBus();
        ExtendDataBus.getInstance().register(this.changeChannelObserver);
        ExtendDataBus.getInstance().register(this.playEventObserver);
        ExtendDataBus.getInstance().register(this.voiceSwitchObserver);
    }

    @Override
    protected void applyPlayAddress(PlayAddressModel playAddressModel) {
        playAddressModel.setChannelName(this.playTask.getChannelModel().getName());
        playAddressModel.setBeginTime(this.playTask.getLiveStartTime());
        playAddressModel.setEndTime(this.playTask.getLiveEndTime());
        playAddressModel.setProgramName(this.playTask.getProgramName());
        playAddressModel.isFreeChannel = LiveComponentProvider.createLiveRepository().isFreeChannel(this.playTask.getChannelModel());
    }

    @Override
    protected void clearPlayState() {
        this.channelController.cancelRequest();
        this.timeShiftController.cancelRequest();
    }

    @Override
    public int getRetryDelay() {
        return GroupAccountUtils.isHncDvbLive() ? 1200 : 0;
    }

    /**
     * Creates the controller once, using playMode, which initContext must already have set.
     */
    private void ensureVoiceController(Context context) {
        if (this.voiceController == null) {
            this.voiceController = new LiveVoiceController(context, this.playMode);
        }
    }

    @SubscribeOnType(threadMode = ThreadMode.MAIN)
    private class ChannelChangeObserver implements IDataBus.Observer<ChannelShowEvent> {
        ChannelChangeObserver() {
        }

        @Override
        public void update(ChannelShowEvent event) {
            LiveLog.logSwitchChannelSpendTime("handleChangeChannelEvent");
            LiveChannelModel channelModel = event.getChannelModel();
            if (channelModel != null && LivePlayerPresenter.this.playTask.getChannelModel() != null) {
                if (channelModel.equals(LivePlayerPresenter.this.playTask.getChannelModel())) {
                    if (OprPlayContentType.TIME_SHIFT == LivePlayerPresenter.this.playTask.getContentType()) {
                        LivePlayerPresenter.this.sendPlayEndEvent("3");
                        LivePlayerPresenter.this.switchLiveChannel(channelModel, LivePlayerPresenter.this.playerView2.getCurrentScreenMode());
                        return;
                    }
                    return;
                }
                LivePlayerPresenter.this.sendPlayEndEvent("2");
                LivePlayerPresenter.this.switchLiveChannel(channelModel, LivePlayerPresenter.this.playerView2.getCurrentScreenMode());
            }
        }
    }

    /**
     * Seeks within the running DVB stream without building a new task or calling
     * sendStartPingback; it still sends a play-end event "3" and tells the view time shift
     * started.
     */
    private void dvbSeekTo(long seekMillis) {
        LogUtils.d(this.logTag, "dvbSeekTo:", Long.valueOf(seekMillis));
        sendPlayEndEvent("3");
        LivePingback.setDefaultVvFrom("click");
        this.playerView2.onUserStartTimeShift();
        if (this.mediaPlayer != null) {
            this.mediaPlayer.seekTo((int) seekMillis);
        }
    }

    /**
     * Null-safe read of the task's time-shift type, used by startPlayback.
     */
    private TimeShiftType getTimeShiftType() {
        if (this.playTask == null || this.playTask.getTimeShiftType() == null) {
            return null;
        }
        return this.playTask.getTimeShiftType();
    }

    /**
     * Acts only when the media player reports completion.
     */
    private void hideViewsOnKeyEvent() {
        LogUtils.i(this.logTag, "hideViewsOnKeyEvent");
        if (this.mediaPlayer != null && this.mediaPlayer.isCompleted()) {
            this.mediaPlayer.setUrl("live_ad", false);
        }
    }

    /**
     * Requires a channel and a non-empty programme id, otherwise shows the error view. On success
     * it fills the task as a full-screen TIME_SHIFT with delay, seek millis and programme data,
     * then restarts the flow through sendStartPingback.
     */
    private void startDvbTimeShift(StartTimeShiftEvent event) {
        LiveChannelModel channelModel = event.getLiveChannelModel();
        boolean z = true;
        if (channelModel == null) {
            LiveLog.errorLog(this.logTag, "startDvbTimeShift: liveChannelModel is null!");
            this.playerView2.showErrorView();
        } else if (TextUtils.isEmpty(event.getProgramId())) {
            LiveLog.errorLog(this.logTag, "startDvbTimeShift: programId is empty!");
            this.playerView2.showErrorView();
        } else {
            LiveLog.infoLog(this.logTag, "startDvbTimeShift: event=", event);
            sendPlayEndEvent("3");
            LivePingback.setDefaultVvFrom("click");
            this.playerView2.onUserStartTimeShift();
            this.mediaPlayer.setMuted(true);
            this.retryStrategy.reset();
            // z ends up as previous OR current; for example, current true and previous false gives
            // previous true, so the loading animation gets true.
            if (!this.hasCurrentLastFrame && !this.hasPreviousLastFrame) {
                z = false;
            }
            this.hasPreviousLastFrame = z;
            this.hasCurrentLastFrame = false;
            if (this.playTask == null) {
                this.playTask = new LivePlayTask();
            }
            this.playTask.setChannelModel(event.getLiveChannelModel());
            this.playTask.setShowBottomTimeShiftTips(event.isStartTimeShiftTips());
            this.playTask.setContentType(OprPlayContentType.TIME_SHIFT);
            this.playTask.setTimeShiftType(event.getTimeShiftType());
            this.playTask.setScreenMode(OprLiveScreenMode.FULLSCREEN);
            this.playTask.setDelaySecond(String.valueOf(event.getDelaySecond()));
            this.playTask.setSeekMillis(event.getSeekMillis());
            this.playTask.setProgramId(event.getProgramId());
            this.playTask.setLiveStartTime(event.getBeginMillis());
            this.playTask.setLiveEndTime(event.getEndMillis());
            this.playTask.setProgramName(event.getProgramName());
            sendStartPingback();
        }
    }

    /**
     * Same flow as startDvbTimeShift but validates the delay-second text instead of the programme
     * id, and does not set seek millis.
     */
    private void startTimeShift(StartTimeShiftEvent event) {
        LiveChannelModel channelModel = event.getLiveChannelModel();
        String delaySecond = String.valueOf(event.getDelaySecond());
        boolean isStartTimeShiftTips = event.isStartTimeShiftTips();
        TimeShiftType timeShiftType = event.getTimeShiftType();
        boolean z = true;
        if (channelModel == null) {
            LiveLog.errorLog(this.logTag, "startTimeShift: liveChannelModel is null!");
            this.playerView2.showErrorView();
        } else if (TextUtils.isEmpty(delaySecond)) {
            LiveLog.errorLog(this.logTag, "startTimeShift: delaySecond is empty!");
            this.playerView2.showErrorView();
        } else {
            LiveLog.infoLog(this.logTag, "startTimeShift: liveChannelModel=", channelModel, ", delaySecond=", delaySecond);
            sendPlayEndEvent("3");
            LivePingback.setDefaultVvFrom("click");
            this.playerView2.onUserStartTimeShift();
            this.mediaPlayer.setMuted(true);
            this.retryStrategy.reset();
            // As in startDvbTimeShift, a frame from either the previous or the current content
            // keeps hasPreviousLastFrame true for the loading animation.
            if (!this.hasCurrentLastFrame && !this.hasPreviousLastFrame) {
                z = false;
            }
            this.hasPreviousLastFrame = z;
            this.hasCurrentLastFrame = false;
            if (this.playTask == null) {
                this.playTask = new LivePlayTask();
            }
            this.playTask.setChannelModel(channelModel);
            this.playTask.setShowBottomTimeShiftTips(isStartTimeShiftTips);
            this.playTask.setContentType(OprPlayContentType.TIME_SHIFT);
            this.playTask.setTimeShiftType(timeShiftType);
            this.playTask.setScreenMode(OprLiveScreenMode.FULLSCREEN);
            this.playTask.setDelaySecond(delaySecond);
            this.playTask.setProgramId(event.getProgramId());
            this.playTask.setLiveStartTime(event.getBeginMillis());
            this.playTask.setLiveEndTime(event.getEndMillis());
            this.playTask.setProgramName(event.getProgramName());
            sendStartPingback();
        }
    }

    /**
     * Builds a fresh live task for the channel with the current screen mode and current play
     * params and runs it through startPlayTask, which copies it into the shared task.
     */
    private void switchTimeShiftToLive(LiveChannelModel channelModel) {
        LogUtils.d(this.logTag, "switchTimeShiftToLive");
        sendPlayEndEvent("3");
        LivePlayTask livePlayTask = new LivePlayTask(channelModel);
        livePlayTask.setScreenMode(this.playerView2.getCurrentScreenMode());
        livePlayTask.setPingBackParams(getPlayParams());
        LivePingback.setDefaultVvFrom("click");
        startPlayTask(livePlayTask);
    }

    @SubscribeOnType(threadMode = ThreadMode.MAIN)
    private class TimeShiftToLiveObserver implements IDataBus.Observer<ChannelStopEvent> {
        private TimeShiftToLiveObserver() {
        }

        @Override
        public void update(ChannelStopEvent event) {
            LivePlayerPresenter.this.switchTimeShiftToLive(event.getChannelModel());
        }
    }

    @Override
    public void applyChannelMode(LiveChannelModel channel, OprLiveScreenMode mode) {
        LogUtils.d(this.logTag, "switchVideoByVoice");
        if (LiveDataProvider.getInstance().isAvailableChannel2(channel)) {
            if (GroupAccountUtils.isHncDvbLive()) {
                setScreenMode(mode);
            }
            LiveControllerView.startSwitchChannelTime = SystemClock.elapsedRealtime();
            LiveChannelModel liveChannelModel = LiveDataProvider.getInstance().resolveChannel(channel);
            LivePingback.setDefaultVvFrom("click");
            PlayEndPingBack.sendPlayEnd("2");
            LivePlayerView livePlayerView = this.playerView2;
            if (livePlayerView != null) {
                livePlayerView.onSwitchVideoByVoice(liveChannelModel);
            }
            switchLiveChannel(liveChannelModel, mode);
            return;
        }
        LiveLog.errorLog(this.logTag, "switchVideoByVoice: Channel not available, stop switch video, liveChannelModel=", channel);
    }

    /**
     * The new task carries only channel and screen mode; setPlayTask then copies null pingback
     * params into the shared task.
     */
    private void switchLiveChannel(LiveChannelModel channelModel, OprLiveScreenMode mode) {
        LivePlayTask livePlayTask = new LivePlayTask(channelModel);
        livePlayTask.setScreenMode(mode);
        startPlayTask(livePlayTask);
    }

    @Override
    public void releasePlayer() {
        if (this.playerView2 != null) {
            if (OprLiveScreenMode.FULLSCREEN == this.playerView2.getCurrentScreenMode()) {
                this.playerView2.onVoiceListenStarted();
                return;
            }
            return;
        }
        LiveLog.infoLog(this.logTag, " onVoiceListenStarted() playerView is null!");
    }

    /**
     * The controller supplies window-mode actions and the view returns the list actually used;
     * both playerView2 and voiceController must be non-null.
     */
    public List<AbsVoiceAction> getVoiceActions() {
        List<AbsVoiceAction> windowActions = this.voiceController.getWindowModeActions2(this);
        return this.playerView2.getLiveSupportedVoices(windowActions);
    }

    @Override
    protected void requestPlayAddress() {
        super.requestPlayAddress();
        switch (this.playTask.getContentType()) {
            case LIVE:
                this.channelController.loadLiveAddress(this.playTask.getChannelModel(), this.playAddressController);
                return;
            case TIME_SHIFT:
                this.timeShiftController.loadTimeShiftAddress(this.playTask);
                return;
            default:
                LiveLog.errorLog(this.logTag, "startLoadPlayAddress: Unknown content mode: ", this.playTask.getContentType());
                return;
        }
    }

    @SubscribeOnType(threadMode = ThreadMode.MAIN)
    private class PlayEventObserver implements IDataBus.Observer<StartTimeShiftEvent> {
        PlayEventObserver() {
        }

        @Override
        public void update(StartTimeShiftEvent event) {
            switch (event.getTimeShiftType()) {
                case LIVE_DELAY:
                    LivePlayerPresenter.this.startTimeShift(event);
                    return;
                case DVB_START_SEEK:
                    LivePlayerPresenter.this.startDvbTimeShift(event);
                    return;
                case DVB_SEEK:
                    LivePlayerPresenter.this.dvbSeekTo(event.getSeekMillis());
                    return;
                default:
                    return;
            }
        }
    }
}
