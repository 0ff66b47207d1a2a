/*
 * Drives live-channel playback by wiring a media player, an auth checker, a play-address policy
 * and a retry policy around one shared PlayEventPublisher. The constructor builds the publisher
 * and player, then the view, the auth presenter and a main-looper handler, and finally subscribes
 * the pingback presenter, the player itself, a recorder and an info observer to the publisher. A
 * channel is played by calling openChannelPage, which leads to onAuthSuccess, then a published
 * address request, then showPlayAddress, and finally the subclass's startPlayback. Player
 * callbacks return as PlayEvents through update, and errors and timeouts go to restartPlay, where
 * the retry policy picks a new start, a re-prepare or a final error. attachPosition tears
 * everything down and leaves mediaPlayer null, so it has to be the last call.
 */
package com.norlelor.video.app.opr.live.player;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.app.opr.log.PlayerListener;
import com.norlelor.video.app.opr.debug.DebugAddressHelper;
import com.norlelor.video.app.opr.events.PlayEvent;
import com.norlelor.video.app.opr.events.PlayEventPublisher;
import com.norlelor.video.app.opr.history.LiveRecorder;
import com.norlelor.video.app.opr.live.check.LiveCheckUtils;
import com.norlelor.video.app.opr.live.check.auth.CheckAuthPresenter;
import com.norlelor.video.app.opr.live.check.auth.CheckAuthView;
import com.norlelor.video.app.opr.live.data.model.PlayAddressModel;
import com.norlelor.video.app.opr.live.errorcode.DvbPlayerErrorCode;
import com.norlelor.video.app.opr.live.pingback.PlayStageTimePingBack;
import com.norlelor.video.app.opr.live.pingback.LiveShowPingBack;
import com.norlelor.video.app.opr.live.player.controller.LiveControllerView;
import com.norlelor.video.app.opr.live.player.controller.event.ChannelSwitchEvent;
import com.norlelor.video.app.opr.live.player.controller.event.ProgramIdEvent;
import com.norlelor.video.app.opr.live.player.controller.address.AddressView;
import com.norlelor.video.app.opr.live.player.controller.address.PlayPolicy;
import com.norlelor.video.app.opr.live.player.text.LivePlayerHelper;
import com.norlelor.video.app.opr.live.player.retry.BaseRetryPolicy;
import com.norlelor.video.app.opr.live.player.retry.RetryPolicy;
import com.norlelor.video.app.opr.live.util.LiveUtils;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.lib.framework.core.bus.SubscribeOnType;
import com.norlelor.video.lib.framework.core.bus.ThreadMode;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.debug.MonitorHandler;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePlayState;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePlayerController;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePosition;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprPlayPBParams;
import com.norlelor.video.lib.share.ifmanager.groupaccount.GroupAccountUtils;

import io.reactivex.annotations.NonNull;

import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;

/**
 * Serves as the auth presenter's view, the address view and a java.util Observer of its own
 * publisher, so most callbacks arrive either from the presenter or as PlayEvents passed to update.
 */
public abstract class AbstractLivePlayer
        implements
            CheckAuthView,
            Observer,
            AddressView,
            ChannelPlayInfo,
            LivePlayerController,
            PlayerDataProvider {

    /**
     * Handler bound to the main looper that runs delayed start and prompt messages, so those
     * callbacks always reach the player on the UI thread whatever thread queued them.
     */
    private static class PlayerHandler extends MonitorHandler {
        /**
         * A weak reference keeps a queued delayed message from holding a discarded player in
         * memory.
         */
        private final WeakReference<AbstractLivePlayer> presenterRef;

        PlayerHandler(AbstractLivePlayer playerParent) {
            super(Looper.getMainLooper());
            presenterRef = new WeakReference<AbstractLivePlayer>(playerParent);
        }

        @Override
        public void handleMessage(Message msg) {
            // A player that has already been collected drops its pending message instead of
            // running it.
            if (presenterRef.get() == null) {
                return;
            }
            AbstractLivePlayer playerParent = presenterRef.get();
            switch (msg.what) {
                case MSG_ON_START:
                    playerParent.onStartMessage();
                    break;
                case MSG_SHOW_LOGIN_VIEW:
                    playerParent.showLoginPrompt();
                    break;
                case MSG_SHOW_BUY_VIEW:
                    playerParent.showBuyVipPrompt();
                    break;
                default:
                    break;
            }

        }
    }
    /**
     * These codes are used only by PlayerHandler, and each is removed before it is resent, so at
     * most one of each is pending.
     */
    private static final int MSG_ON_START = 22;
    private static final int MSG_SHOW_BUY_VIEW = 21;
    private static final int MSG_SHOW_LOGIN_VIEW = 20;
    private boolean active;
    private LivePlayPingbackPresenter addressObserver;
    /**
     * Not initialised here; the retryStrategy initializer below assigns it, and field initializers
     * run in textual order, so it is already set when the constructor body starts.
     */
    protected PlayPolicy playAddressController;
    protected LivePlayer mediaPlayer;
    protected PlayerListener playerView;
    protected PlayEventPublisher playEventSource;
    protected CheckAuthPresenter checkAuthPresenter;
    /**
     * Created when the field is initialised but subscribed only when a subclass calls
     * registerDataBus; attachPosition unsubscribes it.
     */
    private ChannelJumpObserver channelObserver = new ChannelJumpObserver();
    protected Context context;
    private PlayerHandler handler;
    private LostRightsObserver lostRightsObserver = new LostRightsObserver();
    protected String logTag = LogRecordUtils.buildLogTag(this, "Live/AbsPlayerParent");
    protected LivePlayerController.LivePlayerListener liveListener;
    private OprPlayPBParams params;
    /**
     * Holds integer states set only in this class: 1 before a retry restart, 2 on event 4, 3 on
     * stop, 4 on a rights failure and 5 when outside the region; isPlayerReady and
     * isPlayStateStopped read this value.
     */
    protected PlayerState2 playStateManager = new PlayerState2();
    private LiveRecorder playEventObserver;
    private LiveInfoObserver playStatusObserver;
    /**
     * Creates the PlayPolicy and takes the retry strategy from it, so both fields refer to the
     * same policy; restartPlay passes that controller back to getRetryAction.
     */
    protected RetryPolicy retryStrategy = (playAddressController = new PlayPolicy()).getPlayer();
    private LivePosition session;

    /**
     * The order matters. The context must be set before initPlayer, the publisher must exist
     * before the view receives it, and the addressObserver made in initCheckPresenter must exist
     * before registerObservers adds it. Abstract methods such as createPlayerView run here, before
     * the subclass's own field initializers have run.
     */
    public AbstractLivePlayer(@NonNull LivePlayState parameter) {
        initContext(parameter);
        initPlayer(this.context);
        this.playerView = createPlayerView(parameter);
        initCheckPresenter();
        createHandler();
        initTracker();
        if (this.playerView != null) {
            this.playerView.setPlayEventPublisher(this.playEventSource);
            this.playerView.setPlayStateManager(this.playStateManager);
        }
        registerObservers();
    }

    private void showBuyVipPrompt() {
        if (this.playerView != null) {
            this.playerView.showBuyVIPPromptView();
        }
    }

    private void showLoginPrompt() {
        if (this.playerView != null) {
            this.playerView.showLoginPromptView();
        }
    }

    /**
     * Every observer subscribes to one publisher; attachPosition removes them all together with
     * deleteObservers.
     */
    private void registerObservers() {
        this.playEventSource.addObserver(this.addressObserver);
        this.playEventSource.addObserver(this);
        this.playEventSource.addObserver(this.playEventObserver);
        this.playStatusObserver = new LiveInfoObserver(this, this.context);
        this.playEventSource.addObserver(this.playStatusObserver);
    }

    /**
     * Called from detachPosition, so a pause also posts the toast event.
     */
    private void clearTimeoutCheck() {
        LiveToastManager.postToastEvent();
    }

    private void createHandler() {
        this.handler = new PlayerHandler(this);
    }

    private void initTracker() {
        LiveToastManager.getInstance().register();
    }

    /**
     * The publisher becomes the player's listener, so every player callback comes back to the
     * observers as a PlayEvent. The screen-saver state saved here is reapplied in attachPosition.
     */
    private void initPlayer(Context context) {
        this.playEventSource = new PlayEventPublisher();
        this.mediaPlayer = LiveComponentFactory.createPlayerView(this, context);
        this.mediaPlayer.setPlayerListener(this.playEventSource);
        this.playEventObserver = new LiveRecorder();
        LivePlayerHelper.saveScreenSaverState();
    }

    private void dispatchInfo(int what, int extra) {
        if (this.playerView != null) {
            this.playerView.onInfo(what, extra);
        }
    }

    protected void setSession(LivePosition session) { this.session = session; }

    /**
     * The argument is ignored; the result depends only on whether the media player is initialised.
     */
    @Override
    public boolean checkPosition(LivePosition session) {
        return this.mediaPlayer.isInitialized();
    }

    @Override
    public boolean isPlayerReady() { return this.playStateManager.isStateFour(); }

    /**
     * No address is loaded here. Publishing event 108 asks whichever observer handles it to load
     * the address, and the result returns through showPlayAddress or hideLoading. The preload time
     * is recorded before publishing.
     */
    protected void requestPlayAddress() {
        LiveLog.logSwitchChannelSpendTime("startLoadPlayAddress");
        PlayStageTimePingBack.setPreloadTime(PlayStageTimePingBack.getElapsedTime());
        this.dispatchEvent(new PlayEvent(108));
    }

    protected void sendStartPingback() {
        PlayStageTimePingBack.startTiming();
    }

    /**
     * State 5 is set before the player is released, so isPlayStateStopped already reports it while
     * the prompt is shown.
     */
    @Override
    public void onNotInRegion() {
        this.playStateManager.setState(5);
        if (this.mediaPlayer != null) {
            this.mediaPlayer.stopPlay();
            this.mediaPlayer.release();
        }
        if (this.playerView != null) {
            this.playerView.onCheckRegionRightsFailed();
            LiveShowPingBack.showOverseasPlay().send();
            this.playerView.showOutsideRegionPromptView();
        }
    }

    /**
     * Performs the full teardown even though the name suggests otherwise: it clears active,
     * removes every pending handler message so no delayed prompt or start fires afterwards,
     * detaches and drops both presenters, releases the player, restores the screen saver and
     * removes all publisher and data-bus subscriptions.
     */
    @Override
    public void attachPosition(LivePosition session) {
        if (session == null) {
            LogUtils.e(this.logTag, "release: session is null");
        } else {
            LogUtils.i(this.logTag, "release: session=", session);
        }
        this.active = false;
        this.handler.removeCallbacksAndMessages(null);
        this.checkAuthPresenter.detachView();
        this.checkAuthPresenter = null;
        this.addressObserver.release();
        this.addressObserver = null;
        // Once mediaPlayer is nulled below, later calls to updatePosition, detachPosition,
        // checkPosition or isPositionAllowed would throw, because those methods do not check
        // for null.
        this.mediaPlayer.setPlayerListener(null);
        if (this.mediaPlayer.isInPlaybackState()) {
            this.mediaPlayer.stopPlay();
        }
        this.mediaPlayer.release();
        this.mediaPlayer = null;
        this.playEventObserver = null;
        this.playStatusObserver = null;
        LiveToastManager.getInstance().unregister();
        LivePlayerHelper.applyScreenSaverState(true);
        this.playEventSource.deleteObservers();
        ExtendDataBus.getInstance().unRegister(this.channelObserver);
        ExtendDataBus.getInstance().unRegister(this.lostRightsObserver);
        // The context must be an Activity at this point, otherwise the cast throws
        // ClassCastException.
        DebugAddressHelper.removeAddressView((Activity) this.context);
    }

    /**
     * Pauses the player without releasing it, so playback can be resumed; updatePosition stops it
     * instead and attachPosition releases it.
     */
    @Override
    public void detachPosition(LivePosition session) {
        if (session != null) {
            LogUtils.i(this.logTag, "pause: session=", session);
        } else {
            LogUtils.e(this.logTag, "pause: session is null");
        }
        this.mediaPlayer.pause();
        clearTimeoutCheck();
    }

    /**
     * A logged-in user whose cookie failed validation is logged out passively first, then the
     * player is released and the login prompt is shown directly, without the delay that
     * onAuthFailed uses.
     */
    @Override
    public void showUnavailable() {
        if (LiveCheckUtils.isLoggedIn()) {
            LogUtils.d(this.logTag, "validate cookie failed, logout.");
            GetInterfaceTools.getIGalaAccountManager().logOut(
                    AppRuntimeEnv.get().getApplicationContext(), "", "passive");
        }
        if (this.mediaPlayer != null) {
            this.mediaPlayer.stopPlay();
            this.mediaPlayer.release();
        }
        this.playStateManager.setState(4);
        if (this.playerView != null) {
            this.playerView.onCheckPlayRightsFailed();
            this.playerView.showLoginPromptView();
        }
    }

    /**
     * Starts the rights check; the presenter answers through onAuthSuccess, onAuthFailed or
     * onNotInRegion on this view.
     */
    protected void openChannelPage(LiveChannelModel channelModel) {
        this.checkAuthPresenter.startCheck(channelModel, getContentType(), this.context);
    }

    public OprPlayPBParams getPlayParams() { return this.params; }

    public LivePlayerController.LivePlayerListener getLiveListener() {
        return this.liveListener;
    }

    protected void registerDataBus() {
        ExtendDataBus.getInstance().register(this.channelObserver);
        ExtendDataBus.getInstance().register(this.lostRightsObserver);
    }

    @Override
    public void onAuthFailed() {
        LiveLog.errorLog(this.logTag, "onCheckAuthFailure");
        // A pending start message is dropped so that onStartMessage does not run after the rights
        // check has failed.
        this.handler.removeMessages(MSG_ON_START);
        if (this.mediaPlayer != null) {
            this.mediaPlayer.stopPlay();
            this.mediaPlayer.release();
        }
        // State 4 marks rights as checked and failed; isPlayerReady reports this state.
        this.playStateManager.setState(4);
        if (this.playerView != null) {
            this.playerView.onCheckPlayRightsFailed();
            if (LiveCheckUtils.isLoggedIn()) {
                LiveLog.errorLog(this.logTag, "onCheckAuthFailure: show buy vip prompt view");
                // The prompt is removed and then re-posted, so several failures within 500 ms show
                // one prompt: a failure at 0 ms and another at 300 ms lead to a single prompt at
                // 800 ms.
                this.handler.removeMessages(MSG_SHOW_BUY_VIEW);
                this.handler.sendEmptyMessageDelayed(MSG_SHOW_BUY_VIEW, 500);
            } else {
                LiveLog.errorLog(this.logTag, "onCheckAuthFailure: show login prompt view");
                this.handler.removeMessages(MSG_SHOW_LOGIN_VIEW);
                this.handler.sendEmptyMessageDelayed(MSG_SHOW_LOGIN_VIEW, 500);
            }
        }
    }

    protected void initContext(LivePlayState parameter) {
        this.context = parameter.getContext();
    }

    /**
     * Reports whether the retry strategy is in its retrying state.
     */
    @Override
    public boolean isTrial() { return this.retryStrategy.isRetrying(); }

    /**
     * Marks the player active and creates the pingback presenter that registerObservers later
     * subscribes.
     */
    protected void initCheckPresenter() {
        this.active = true;
        this.checkAuthPresenter = LiveComponentFactory.createChecker();
        this.checkAuthPresenter.attachView(this);
        this.addressObserver = new LivePlayPingbackPresenter(this);
    }

    /**
     * Unlike the other view calls, this does not check playerView for null.
     */
    public boolean isFullScreen() { return this.playerView.isFullScreenMode(); }

    /**
     * Handles a failed address load: it releases the player and reports the error to the view with
     * a null payload.
     */
    @Override
    public void hideLoading() {
        LogUtils.e(this.logTag, "onLoadLivePlayAddressFailure");
        if (this.mediaPlayer != null) {
            this.mediaPlayer.stopPlay();
            this.mediaPlayer.release();
        }
        if (this.playerView != null) {
            this.playerView.onError(null);
        }
    }

    protected boolean isPlayStateStopped() { return this.playStateManager.isStateFive(); }

    /**
     * Returns an empty string rather than null when there is no current channel; getChannelName
     * does the same.
     */
    @Override
    public String getChannelId() {
        if (getLiveChannelModel() != null) {
            return getLiveChannelModel().getId();
        }
        return "";
    }

    @Override
    public String getChannelName() {
        if (getLiveChannelModel() != null) {
            return getLiveChannelModel().getName();
        }
        return "";
    }

    @Override
    public boolean isActive() { return this.active; }

    @Override
    public boolean isInPlaybackState() {
        return this.mediaPlayer != null && this.mediaPlayer.isInPlaybackState();
    }

    @Override
    public void addListener(LivePlayerController.LivePlayerListener listener) {
        this.liveListener = listener;
    }

    /**
     * A null presenter means attachPosition has already run, so no page is opened. Otherwise the
     * page code passed depends on whether this instance is a FullPlayerParent.
     */
    protected void jumpToGetRightsPage(LiveChannelModel channelModel) {
        if (this.checkAuthPresenter == null) {
            LiveLog.errorLog(this.logTag, "jumpToGetRightsPage: checkAuthPresenter is null");
            return;
        }
        LiveCheckUtils.openLiveChannel(this.context,
                this instanceof FullPlayerParent ? 100007 : 100008, channelModel);
    }

    @Override
    public LivePosition getPosition() {
        return this.session;
    }

    /**
     * isChannelValid discards a stale result that arrives after the channel changed. For a valid
     * channel it publishes event 100 with the channel and event 106 with the enabled flag, lets
     * the subclass apply the address, sets up the policy with the content type and only then
     * starts playback.
     */
    @Override
    public void showPlayAddress(PlayAddressModel addressModel) {
        LiveLog.infoLog(this.logTag, "onLoadPlayAddressSuccess: address=", addressModel);
        if (isChannelValid()) {
            dispatchEvent(new PlayEvent(100, getLiveChannelModel()));
            dispatchEvent(new PlayEvent(106, Boolean.valueOf(isPlayEnabled())));
            applyPlayAddress(addressModel);
            this.playAddressController.setup(addressModel, getContentType());
            startPlayback();
        } else {
            LogUtils.w(this.logTag, "onLoadPlayAddressSuccess: play video changed");
        }
    }

    /**
     * The pending start message is cancelled and the switching indicator and timeout detection are
     * cleared before the retry decision is made.
     */
    protected void onPlayError(Object errorObj) {
        LogUtils.d(this.logTag, "onError, errorObj=", errorObj == null ? "null" : errorObj);
        this.handler.removeMessages(MSG_ON_START);
        setVideoSwitchStatus(false);
        if (this.playerView != null) {
            this.playerView.cancelTimeoutDetection();
        }
        int errorCode = 0;
        if (errorObj instanceof JSONObject) {
            // getIntValue returns 0 when the "error_extra" key is missing.
            errorCode = ((JSONObject) errorObj).getIntValue("error_extra");
        }
        // The player is released only for codes that isNotPlayerError accepts, which includes 0
        // whenever the payload is not a JSONObject; restartPlay runs in both cases.
        if (this.mediaPlayer != null && DvbPlayerErrorCode.isNotPlayerError(errorCode)) {
            this.mediaPlayer.stopPlay();
            this.mediaPlayer.release();
        }
        restartPlay(errorObj);
    }

    /**
     * Events published after the publisher is gone are logged and dropped, never thrown.
     */
    @Override
    public void dispatchEvent(PlayEvent event) {
        if (this.playEventSource != null) {
            this.playEventSource.publish(event);
        } else {
            LogUtils.e(this.logTag, "sendPlayEvent: playerEventSource is null");
        }
    }

    /**
     * clearPlayState runs even when the player is null, but then no retry happens. On HNC DVB live
     * the policy index is set to the program-timeout code before restartPlay, so the retry
     * decision sees that code.
     */
    public void onLoadTimeOut() {
        LiveLog.errorLog(this.logTag, "onLoadTimeOut");
        clearPlayState();
        if (this.mediaPlayer == null) {
            LiveLog.errorLog(this.logTag, "onLoadTimeOut: mediaPlayer is null");
            return;
        }
        this.mediaPlayer.stopPlay();
        this.mediaPlayer.release();
        if (GroupAccountUtils.isHncDvbLive()) {
            this.playAddressController.setIndex(DvbPlayerErrorCode.HncDvbError.PROGRAM_TIMEOUT.getErrorCode());
        }
        restartPlay(null);
    }

    /**
     * Publishes event 105 as a bare type for observers to react to the activity pause.
     */
    @Override
    public void onActivityPause() { this.playEventSource.publishType(105); }

    /**
     * Unlike restartPlay, this shows the error directly without consulting the retry policy.
     */
    @Override
    public void onShowErrorCodeView(String errorCode) {
        LogUtils.e(this.logTag, "onShowErrorCodeView, errorCode=", errorCode);
        if (this.mediaPlayer != null) {
            this.mediaPlayer.stopPlay();
            this.mediaPlayer.release();
        }
        if (this.playerView != null) {
            this.playerView.onShowErrorCodeView(errorCode);
        }
        if (this.liveListener != null) {
            this.liveListener.onError();
        }
    }

    protected void onPlayerReady() {
        this.playStateManager.setState(2);
    }

    @Override
    public void printVideoUrl() {
        if (this.playerView != null) {
            this.playerView.printVideoUrl();
        } else {
            LiveLog.infoLog(this.logTag, "playAddress  playerView == null");
        }
    }

    /**
     * The view is told about preparation only when the state is neither 2 nor 3.
     */
    protected void onVideoPrepared(int videoWidth, int videoHeight) {
        LogUtils.i(this.logTag, "onPrepared: videoWidth=", Integer.valueOf(videoWidth),
                ", videoHeight=" + videoHeight, ",state:",
                Integer.valueOf(this.playStateManager.getState()));
        if (this.playerView != null && !this.playStateManager.isStateTwo()
                && !this.playStateManager.isStateThree()) {
            this.playerView.onPrepared(videoWidth, videoHeight);
        }
    }

    protected void onResumeEvent() {
        LogUtils.d(this.logTag, "onResume ");
    }

    protected void onStartMessage() {
        LogUtils.d(this.logTag, "msgOnStart: receive MSG_ON_START");
    }

    protected abstract void applyPlayAddress(PlayAddressModel playAddressModel);

    protected void onPlayerCodeChanged(int videoCode) {
    }

    protected abstract void clearPlayState();

    protected abstract PlayerListener createPlayerView(LivePlayState livePlayState);

    @Override
    public abstract LiveChannelModel getLiveChannelModel();

    /**
     * The default of 0 still goes through the handler, so onStartMessage runs on a later pass of
     * the main loop rather than inside update.
     */
    public int getRetryDelay() { return 0; }

    protected abstract boolean isChannelValid();

    protected abstract boolean isPlayEnabled();

    public void onEventSwitch() {
    }

    protected void onEventPause() {
    }

    protected abstract void onSetStatePreparing();

    /**
     * Routes PlayEvents from the publisher by type to the handlers in this class; any other
     * object, and any unlisted type such as 104 or 108, is ignored here.
     */
    @Override
    public void update(Observable observable, Object o) {
        if (o instanceof PlayEvent) {
            PlayEvent event = (PlayEvent) o;
            switch (event.type) {
                case 102:
                    onLoadTimeOut();
                    return;
                case 107:
                    onAuthFailed();
                    return;
                case 2:
                    onVideoPrepared(event.arg1, event.arg2);
                    return;
                case 3:
                    // Any pending start message is replaced, so with a delay of 1000 ms and start
                    // events at 0 ms and 400 ms, onStartMessage runs once, at 1400 ms.
                    int delay = getRetryDelay();
                    this.handler.removeMessages(MSG_ON_START);
                    this.handler.sendEmptyMessageDelayed(MSG_ON_START, (long) delay);
                    LogUtils.d(this.logTag,
                            "EVENT_ON_START: send EVENT_ON_START, delay time=", Integer.valueOf(delay));
                    return;
                case 4:
                    onPlayerReady();
                    return;
                case 5:
                    onResumeEvent();
                    return;
                case 6:
                    onStopPlay(LiveUtils.toBoolean(event.payload));
                    return;
                case 7:
                    onSetStatePreparing();
                    return;
                case 8:
                    onPlayError(event.payload);
                    return;
                case 9:
                    dispatchInfo(event.arg1, event.arg2);
                    return;
                case 10:
                    onPlayerCodeChanged(event.arg1);
                    return;
                case 11:
                    onEventPause();
                    return;
                case 12:
                    onEventSwitch();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * The argument is ignored; the result is whether the media player is playing.
     */
    @Override
    public boolean isPositionAllowed(LivePosition session) { return this.mediaPlayer.isPlaying(); }

    /**
     * Sets state 3 and cancels a pending start message before notifying the view and the listener.
     */
    protected void onStopPlay(boolean showAd) {
        this.handler.removeMessages(MSG_ON_START);
        this.playStateManager.setState(3);
        setVideoSwitchStatus(false);
        if (this.playerView != null) {
            this.playerView.onStop();
        }
        if (this.liveListener != null) {
            this.liveListener.onStopPlay();
        }
    }

    /**
     * Stops playback but does not release the player, unlike the error paths.
     */
    @Override
    public void updatePosition(LivePosition session) {
        if (session != null) {
            LogUtils.i(this.logTag, "stop: session=", session);
        } else {
            LogUtils.e(this.logTag, "stop: session is null");
        }
        this.mediaPlayer.stopPlay();
    }

    protected void setVideoSwitchStatus(boolean isSwitching) {
        if (this.playerView != null) {
            this.playerView.onVideoSwitchStatusChanged(isSwitching);
        }
    }

    /**
     * An end event with reason "4" is published before asking the retry strategy. Action 101
     * resets the state to 1 and starts playback again from the start, action 100 re-prepares the
     * current player, and action 102 gives up and reports the error with the original payload.
     */
    protected void restartPlay(Object payload) {
        sendPlayEndEvent("4");
        int action = this.retryStrategy.getRetryAction(this.playAddressController);
        LogUtils.d(this.logTag, "restartPlay: retryAction=", BaseRetryPolicy.getActionName(action));
        switch (action) {
            case 101:
                this.playStateManager.setState(1);
                startPlayback();
                return;
            case 100:
                if (this.mediaPlayer != null) {
                    this.mediaPlayer.prepare();
                }
                // The switch timer and start pingback restart only when the re-prepared player is
                // not paused.
                if (this.mediaPlayer != null && !this.mediaPlayer.isPaused()) {
                    LiveControllerView.startSwitchChannelTime = SystemClock.elapsedRealtime();
                    sendStartPingback();
                    return;
                }
                return;
            case 102:
                setVideoSwitchStatus(false);
                if (this.playerView != null) {
                    this.playerView.onError(payload);
                }
                if (this.liveListener != null) {
                    this.liveListener.onError();
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Publishes event 104 with the given reason string; restartPlay uses "4".
     */
    protected void sendPlayEndEvent(String paramString) {
        if (this.playEventSource != null) {
            this.playEventSource.publish(new PlayEvent(104, paramString));
        } else {
            LogUtils.e(this.logTag, "sendPlayEndEvent: playerEventSource is null");
        }
    }

    @Override
    public void onAuthSuccess() { requestPlayAddress(); }

    protected void setPlayParams(OprPlayPBParams params) { this.params = params; }

    protected abstract void startPlayback();

    /**
     * The annotation asks the data bus to deliver on the main thread. As an inner class it holds
     * the player, so attachPosition must unsubscribe it.
     */
    @SubscribeOnType(threadMode = ThreadMode.MAIN)
    private class ChannelJumpObserver
            implements IDataBus.Observer<ChannelSwitchEvent> {
        @Override
        public void update(ChannelSwitchEvent event) {
            jumpToGetRightsPage(event.getChannelModel());
        }
    }

    @SubscribeOnType(threadMode = ThreadMode.MAIN)
    private class LostRightsObserver
            implements IDataBus.Observer<ProgramIdEvent> {
        /**
         * Opens the rights page for the channel carried by the event, or does nothing once the
         * presenter has been released.
         */
        @Override
        public void update(ProgramIdEvent event) {
            LiveLog.infoLog(AbstractLivePlayer.this.logTag, "receive LostPlayRightsEvent");
            // Free channels and a missing current channel are left playing. Otherwise an empty
            // program id takes the normal rights-failure path, and a non-empty one is shown as an
            // error code.
            if (AbstractLivePlayer.this.getLiveChannelModel() == null) {
                LiveLog.errorLog(AbstractLivePlayer.this.logTag,
                        "handleLostPlayRightsEvent: getCurrentChannel() is null");
            } else if (LiveComponentProvider.createLiveRepository().isFreeChannel(
                    AbstractLivePlayer.this.getLiveChannelModel())) {
                LiveLog.infoLog(AbstractLivePlayer.this.logTag, "The current playing channel is a free channel");
            } else if (StringUtils.isEmpty(event.getProgramId())) {
                AbstractLivePlayer.this.onAuthFailed();
            } else {
                AbstractLivePlayer.this.onShowErrorCodeView(event.getProgramId());
            }
        }
    }
}
