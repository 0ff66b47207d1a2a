/*
 * Fronts whichever player is active, either a live LivePlayerPresenter or a playback
 * PlaybackPlayer2, and implements both controller interfaces by forwarding each call to it.
 * Callers get the manager itself back from createLivePlayer or createPlaybackPlayer, along with a
 * LivePosition session, and calls that carry a session other than the current one are ignored.
 * Live-to-playback and back switches come from data-bus events, which are registered in
 * setPlayTask. On the way to playback the live state is pushed onto a stack, the old player is
 * torn down and a new one is built into the same container; popping that state rebuilds live.
 * attachPosition tears everything down and unregisters the observers.
 */
package com.norlelor.video.app.opr.live.player;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.norlelor.video.app.opr.live.data.model.LivePlayerState;
import com.norlelor.video.app.opr.live.data.model.PlaybackData;
import com.norlelor.video.app.opr.live.data.model.PlaybackTask;
import com.norlelor.video.app.opr.live.player.controller.LiveControllerView;
import com.norlelor.video.app.opr.live.player.controller.LivePlayerDataProvider;
import com.norlelor.video.app.opr.live.player.controller.event.LiveStateEvent;
import com.norlelor.video.app.opr.live.player.controller.event.StartPlaybackEvent;
import com.norlelor.video.app.opr.live.player.playback.PlaybackPlayer;
import com.norlelor.video.app.opr.live.player.playback.PlaybackPlayer2;
import com.norlelor.video.app.opr.live.player.text.LivePlayerHelper;
import com.norlelor.video.app.opr.live.player.ainews.AiNewsPlayer;
import com.norlelor.video.app.opr.live.player.ainews.AiNewsSwitcher;
import com.norlelor.video.app.opr.live.pingback.LivePingback;
import com.norlelor.video.app.opr.live.pingback.PlayEndPingBack;
import com.norlelor.video.app.opr.log.live.provider.LiveDataProvider;
import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.lib.framework.core.bus.SubscribeOnType;
import com.norlelor.video.lib.framework.core.bus.ThreadMode;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;
import com.norlelor.video.lib.share.ifmanager.BusinessIfManager;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePlayState;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePlayTask;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePlayerController;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePosition;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveScreenController;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprLiveScreenMode;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprPlayPBParams;

import java.util.List;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 回看和直播切换管理
 * <br/>
 * 通过Session机制隔离控制权
 */
public class LiveAndPlaybackManager implements LiveScreenController, PlaybackPlayer {
    private final String logTag = LogRecordUtils.buildLogTag(this, "Live/LiveAndPlaybackManager");
    /**
     * Holds a copy of the live build params taken in createLivePlayer; updatePlayStateAndSave
     * later fills in channel, screen mode and listener before pushing it.
     */
    private LivePlayerState playState;
    /**
     * Saved live states, one pushed per live-to-playback switch and popped by
     * switchPlaybackToLive.
     */
    private Stack<LivePlayerState> playStateStack;
    /**
     * The single active player; live-only and playback-only calls reach it through getLivePlayer
     * or getPlaybackPlayer, which return null when it is the other type.
     */
    private AbstractLivePlayer basePlayer;
    /**
     * Replaced by every createSession call; isInvalidSession compares incoming sessions against
     * it.
     */
    private LivePosition currentSession;
    /**
     * Starts at 0 and is advanced with incrementAndGet, so the first session gets index 1 and
     * later ones 2, 3 and so on.
     */
    private AtomicInteger sessionCounter = new AtomicInteger(0);
    /**
     * Both observers are created once, registered in setPlayTask and unregistered in
     * attachPosition.
     */
    private StartPlaybackObserver startPlaybackObserver = new StartPlaybackObserver();
    private SwitchToLiveObserver switchToLiveObserver = new SwitchToLiveObserver();

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * makes that creation happen once.
     */
    private static final class InstanceHolder {
        private static final LiveAndPlaybackManager INSTANCE = new LiveAndPlaybackManager();
    }

    public static LiveAndPlaybackManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private LiveAndPlaybackManager() {
        playStateStack = new Stack<>();
    }

    @Override
    public void applyChannelMode(LiveChannelModel liveChannelNode, OprLiveScreenMode mode) {
        if (getLivePlayer() != null) {
            getLivePlayer().applyChannelMode(liveChannelNode, mode);
        } else {
            LiveLog.errorLog(logTag, "livePlayer is null!!");
        }
    }

    /**
     * Answers false both for a stale or invalid session and when no player exists.
     */
    @Override
    public boolean checkPosition(LivePosition session) {
        if (isInvalidSession(session)) {
            LogUtils.d(logTag, "isPreparing: not current player,do noting");
            return false;
        }
        if (basePlayer != null) {
            return basePlayer.checkPosition(session);
        } else {
            return false;
        }
    }

    @Override
    public boolean isPlayerReady() {
        if (basePlayer != null) {
            return basePlayer.isPlayerReady();
        } else {
            LogUtils.e(logTag, "isCheckRightsFailedState: basePlayer is null");
            return false;
        }
    }

    @Override
    public void releasePlayer() {
        if (basePlayer != null) {
            basePlayer.releasePlayer();
        } else {
            LogUtils.e(logTag, "onVoiceListenStarted: basePlayer is null");
        }
    }

    @Override
    public void setAutoPlayEnabled(boolean enabled) {
        if (getPlaybackPlayer() != null) {
            getPlaybackPlayer().setAutoPlayEnabled(enabled);
        } else {
            LiveLog.errorLog(logTag, "playbackPlayer is null!!");
        }
    }

    /**
     * Works as a full teardown: it hands currentSession (equal to session once the check passes)
     * to the player, drops the player, clears saved states and playState, unregisters both
     * observers and clears the provider cache. Afterwards the forwarding methods only log until a
     * create method runs again.
     */
    @Override
    public void attachPosition(LivePosition session){
        if (isInvalidSession(session)) {
            LogUtils.d(logTag, "release: not current player,do noting");
            return;
        }
        if (this.basePlayer != null) {
            this.basePlayer.attachPosition(currentSession);
            this.basePlayer = null;
        }
        if (playStateStack != null) {
            playStateStack.clear();
        }
        this.playState = null;
        ExtendDataBus.getInstance().unRegister(startPlaybackObserver);
        ExtendDataBus.getInstance().unRegister(switchToLiveObserver);
        LivePlayerDataProvider.getInstance().clearCache();
    }

    @Override
    public void detachPosition(LivePosition session) {
        LogUtils.i(logTag, "pause: session=", session);
        if (isInvalidSession(session)) {
            LogUtils.d(logTag, "pause: not current player,do noting");
            return;
        }
        // Play-end pingback is sent only for a live player whose own isPositionAllowed accepts the
        // session, with "3" in full screen and "5" otherwise.
        if (this.basePlayer instanceof LivePlayerPresenter && this.basePlayer.isPositionAllowed(session)) {
            if (basePlayer.isFullScreen()) {
                PlayEndPingBack.sendPlayEnd("3");
            } else {
                PlayEndPingBack.sendPlayEnd("5");
            }
        }
        // Delegates only when a player exists, like the other delegating methods.
        if (this.basePlayer != null) {
            this.basePlayer.detachPosition(session);
        } else {
            LogUtils.e(logTag, "pause: basePlayer is null");
        }
    }

    @Override
    public void setPlayTask(LivePlayTask playTask) {
        // The switch timestamp is recorded even when no live player exists and nothing else
        // happens.
        LiveControllerView.startSwitchChannelTime = SystemClock.elapsedRealtime();
        if (getLivePlayer() != null) {
            getLivePlayer().setPlayTask(playTask);
            // Switch events reach these observers only after a live task has been set here.
            ExtendDataBus.getInstance().register(startPlaybackObserver);
            ExtendDataBus.getInstance().register(switchToLiveObserver);
        } else {
            LiveLog.errorLog(logTag, "playbackPlayer is null!!");
        }
    }

    @Override
    public void setPlaybackCallback(PlaybackPlayer.PlaybackCallback callback) {
        if (getPlaybackPlayer() != null) {
            getPlaybackPlayer().setPlaybackCallback(callback);
        } else {
            LiveLog.errorLog(logTag, "playbackPlayer is null!!");
        }
    }

    @Override
    public void setPlaybackTask(PlaybackTask playTaskNode) {
        if (getPlaybackPlayer() != null) {
            getPlaybackPlayer().setPlaybackTask(playTaskNode);
        } else {
            LogUtils.e(logTag, "playbackPlayer is null!");
        }
    }

    @Override
    public void appendPlaylist(List<PlaybackData> playbackDataList) {
        if (getPlaybackPlayer() != null) {
            getPlaybackPlayer().appendPlaylist(playbackDataList);
        } else {
            LogUtils.e(logTag, "playbackPlayer is null!!");
        }
    }

    @Override
    public void playUrl(String url) {
        if (basePlayer != null) {
            basePlayer.playUrl(url);
        } else {
            LogUtils.e(logTag, "onHomeAiVoiceResult: basePlayer is null");
        }
    }

    public LiveChannelModel getCurrentChannel() {
        if (basePlayer != null) {
            return basePlayer.getLiveChannelModel();
        } else {
            LogUtils.e(logTag, "getCurrentChannel: basePlayer is null");
        }
        return null;
    }

    /**
     * Returns 0 whenever the active player is not a playback player.
     */
    @Override
    public int getCurrentPosition() {
        if (getPlaybackPlayer() != null) {
            return getPlaybackPlayer().getCurrentPosition();
        } else {
            LogUtils.e(logTag, "playbackPlayer is null!!");
        }
        return 0;
    }

    @Override
    public void setScreenMode(OprLiveScreenMode mode) {
        if (basePlayer != null) {
            basePlayer.setScreenMode(mode);
        } else {
            LogUtils.e(logTag, "changeScreenMode: basePlayer is null");
        }
    }

    // 继承方法
    @Override
    public boolean handleKeyEvent(KeyEvent keyEvent) {
        if (basePlayer != null) {
            return basePlayer.handleKeyEvent(keyEvent);
        }
        return false;
    }

    @Override
    public void setLocked(boolean lock) {
        if (getLivePlayer() != null) {
            getLivePlayer().setLocked(lock);
        } else {
            LiveLog.errorLog(logTag, "livePlayer is null!!");
        }
    }

    @Override
    public void addListener(LivePlayerController.LivePlayerListener playStateListener) {
        if (basePlayer != null) {
            basePlayer.addListener(playStateListener);
        } else {
            LogUtils.e(logTag, "setPlayStateListener: basePlayer is null");
        }
    }

    /**
     * Returns null unless the active player is a playback player.
     */
    @Override
    public PlaybackTask getPlaybackTask() {
        if (getPlaybackPlayer() != null) {
            LiveLog.debugLog(logTag, "getPlaybackRestartTask");
            return getPlaybackPlayer().getPlaybackTask();
        }
        return null;
    }

    @Override
    public LivePosition getPosition() {
        return this.currentSession;
    }

    /**
     * Returns the new player rather than the manager and leaves basePlayer alone. createSession
     * still replaces currentSession, so sessions handed out earlier stop matching in
     * isInvalidSession.
     */
    public AiNewsSwitcher createAiNewsPlayer(LivePlayState livePlayState) {
        AiNewsPlayer player = new AiNewsPlayer(livePlayState);
        player.setSession(createSession(livePlayState.getContext().getClass().getSimpleName()));
        LogUtils.i(logTag, "getLiveAINewsPlayer: new player= ", player);
        return player;
    }

    public LiveScreenController createLivePlayer(LivePlayState livePlayState) {
        LiveLog.debugLog(logTag, "getLivePlayer");
        // Saves the caller's build params first; switchLiveToPlayback later needs them to rebuild
        // in the same container.
        initPlayState(livePlayState);
        if (basePlayer != null) {
            // Calling detach, update and attach with the old player's own session is the teardown
            // sequence also used by createPlaybackPlayer and both switch methods.
            basePlayer.detachPosition(basePlayer.getPosition());
            basePlayer.updatePosition(basePlayer.getPosition());
            basePlayer.attachPosition(basePlayer.getPosition());
        }

        basePlayer = new LivePlayerPresenter(livePlayState);
        //限制Player的会话类型
        basePlayer.setSession(createSession(livePlayState.getContext().getClass().getSimpleName()));
        return this;
    }

    @Override
    public void onActivityPause() {
        if (basePlayer != null) {
            basePlayer.onActivityPause();
        } else {
            LogUtils.e(logTag, "onActivityPause: basePlayer is null");
        }
    }

    @Override
    public void stopPlayback() {
        if (getLivePlayer() != null) {
            getLivePlayer().stopPlayback();
        } else {
            LiveLog.errorLog(logTag, "livePlayer is null!!");
        }
    }

    @Override
    public void printVideoUrl() {
        if (basePlayer != null) {
            basePlayer.printVideoUrl();
        } else {
            LogUtils.e(logTag, "printVideoUrl: basePlayer is null");
        }
    }

    @Override
    public void playTask(PlaybackTask playTaskNode) {
        if (getPlaybackPlayer() != null) {
            getPlaybackPlayer().playTask(playTaskNode);
        } else {
            LogUtils.e(logTag, "playbackPlayer is null!");
        }
    }

    @Override
    public void playVideo(String videoUrl, boolean isDlnaUrl) {
        if (basePlayer != null) {
            basePlayer.playVideo(videoUrl, isDlnaUrl);
        } else {
            LogUtils.e(logTag, "uploadScreenShot: basePlayer is null");
        }
    }

    /**
     * Sends play-end "2" only when the provider reports the task's channel as available, and marks
     * the view source as "click" before delegating.
     */
    @Override
    public void startPlayTask(@NonNull LivePlayTask playTaskNode) {
        if (getLivePlayer() != null) {
            LiveControllerView.startSwitchChannelTime = SystemClock.elapsedRealtime();
            if (LiveDataProvider.getInstance().isAvailableChannel2(playTaskNode.getChannelModel())) {
                PlayEndPingBack.sendPlayEnd("2");
            }
            LivePingback.setDefaultVvFrom("click");
            getLivePlayer().startPlayTask(playTaskNode);
        } else {
            LiveLog.errorLog(logTag, "livePlayer is null!!");
        }
    }

    /**
     * Unlike createLivePlayer this does not call initPlayState, so playState keeps whatever
     * createLivePlayer last stored.
     */
    public PlaybackPlayer createPlaybackPlayer(LivePlayState livePlayState) {
        if (this.basePlayer != null) {
            LivePosition session = basePlayer.getPosition();
            this.basePlayer.detachPosition(session);
            this.basePlayer.updatePosition(session);
            this.basePlayer.attachPosition(session);
            LogUtils.i(logTag, "getPlaybackPlayer: release basePlayer= ", basePlayer);
        }
        this.basePlayer = new PlaybackPlayer2(livePlayState);
        //限制Player的会话类型
        basePlayer.setSession(createSession(livePlayState.getContext().getClass().getSimpleName()));
        LogUtils.i(logTag, "getPlaybackPlayer: new PlaybackPlayer= ", basePlayer);
        return this;
    }

    @Override
    public void setFeedBackListener(PlaybackPlayer.FeedBackListener feedBackListener) {
        if (getPlaybackPlayer() != null) {
            getPlaybackPlayer().setFeedBackListener(feedBackListener);
        } else {
            LiveLog.errorLog(logTag, "playbackPlayer is null!!");
        }
    }

    @Override
    public boolean isPositionAllowed(LivePosition session) {
        if (isInvalidSession(session)) {
            LogUtils.d(logTag, "isPlaying: not current player,do noting");
            return false;
        }
        if (basePlayer != null) {
            return basePlayer.isPositionAllowed(session);
        } else {
            return false;
        }
    }

    /**
     * Annotated for main-thread delivery, so the live-to-playback switch runs on the main thread.
     */
    @SubscribeOnType(threadMode = ThreadMode.MAIN)
    private class StartPlaybackObserver implements IDataBus.Observer<StartPlaybackEvent> {
        @Override
        public void update(StartPlaybackEvent data) {
            LiveLog.infoLog(logTag, "receive StartPlaybackEvent: event= ", data);
            switchLiveToPlayback(data.getPlaybackTask());
        }
    }

    @SubscribeOnType(threadMode = ThreadMode.MAIN)
    private class SwitchToLiveObserver implements IDataBus.Observer<LiveStateEvent> {
        @Override
        public void update(LiveStateEvent data) {
            LiveLog.infoLog(logTag, "receive SwitchPlaybackToLiveEvent");
            switchPlaybackToLive();
        }
    }

    /**
     * A playback player gets a play-end "3" pingback before delegating; a null or other player
     * type is left untouched.
     */
    @Override
    public void updatePosition(LivePosition session) {
        if (isInvalidSession(session)) {
            LogUtils.d(logTag, "stop: not current player,do noting");
            return;
        }
        if (this.basePlayer instanceof LivePlayerPresenter) {
            basePlayer.updatePosition(session);
        } else if (this.basePlayer instanceof PlaybackPlayer2) {
            PlayEndPingBack.sendPlayEnd("3");
            basePlayer.updatePosition(session);
        }
    }

    /**
     * Falls back to a task for the live entry's current channel when the active player is not live
     * or has no task.
     */
    @Override
    public LivePlayTask getPlayTask() {
        LivePlayTask task = null;
        if (getLivePlayer() != null) {
            LiveLog.debugLog(logTag, "get live restart task from player");
            task = getLivePlayer().getPlayTask();
        }
        if (task == null) {
            LiveLog.debugLog(logTag, "get live restart task from cache");
            task = new LivePlayTask(BusinessIfManager.getLiveEntry3().getCurrentChannel());
        }
        return task;

    }

    /**
     * Returns true for a null input, a negative index, no current session, or an input not equal
     * to currentSession. For example, a null input is rejected before currentSession is even
     * compared.
     */
    private boolean isInvalidSession(LivePosition inputSession) {
        if (inputSession == null) {
            LogUtils.e(logTag, "isInvalidSession: inputSession=null");
        } else {
            LogUtils.i(logTag, "isInvalidSession: inputSession=", inputSession);
        }
        if (currentSession == null) {
            LogUtils.e(logTag, "isInvalidSession: currentSession=null");
        } else {
            LogUtils.i(logTag, "isInvalidSession: currentSession=", currentSession);
        }
        if (inputSession == null || inputSession.getIndex() < 0) {
            LogUtils.e(logTag, "Invalid input parameters ");
            return true;
        }
        if (currentSession == null || !currentSession.equals(inputSession)) {
            LogUtils.e(logTag, "current session changed ");
            return true;
        } else {
            return false;
        }
    }

    private void initPlayState(LivePlayState livePlayState) {
        playState = new LivePlayerState();
        // updatePlayStateAndSave later writes channel, screen mode and listener into this stored
        // state, not into the caller's object.
        playState.setBuildParams(livePlayState.copy());
    }

    /**
     * Driven by StartPlaybackEvent. It keeps currentSession unchanged, so callers holding it keep
     * controlling the new playback player.
     */
    private void switchLiveToPlayback(PlaybackTask playTaskNode) {
        LiveLog.infoLog(logTag, "switchLiveToPlayback");
        LiveControllerView.startSwitchChannelTime = SystemClock.elapsedRealtime();
        PlayEndPingBack.sendPlayEnd("3");

        // Pingback params, channel and saved state are read now because basePlayer is reassigned
        // to the playback player below.
        OprPlayPBParams pbParams = basePlayer.getPlayParams();
        LiveChannelModel myLastCategory = basePlayer.getLiveChannelModel();
        updatePlayStateAndSave();
        LivePosition session = basePlayer.getPosition();
        this.basePlayer.detachPosition(session);
        this.basePlayer.updatePosition(session);
        this.basePlayer.attachPosition(session);

        // createBuildParams clears the live container and builds a full-screen state in it, so
        // playback always starts full screen; the prior mode survives only in the saved state.
        PlaybackPlayer2 player = new PlaybackPlayer2(createBuildParams());
        basePlayer = player;
        player.setAutoPlayEnabled(true);
        // When playback reports it has finished, the manager returns to live automatically.
        player.setPlaybackCallback(new PlaybackPlayer.PlaybackCallback() {
            @Override
            public void onPlaybackFinished() {
                LiveLog.debugLog(logTag, "onAllPlaybackTasksEndListener: switchPlaybackToLive");
                switchPlaybackToLive();
            }
        });
        LiveChannelModel toCategory = playTaskNode.getChannelModel();
        // Live pingback params carry over only when playback targets the channel that live was
        // showing; either way the task is then set.
        if (myLastCategory != null && myLastCategory.equals(toCategory)) {
            playTaskNode.setPingBackParams(pbParams);
            player.setPlaybackTask(playTaskNode);
        } else {
            player.setPlaybackTask(playTaskNode);
        }
    }

    /**
     * Driven by LiveStateEvent or by the playback-finished callback. Like the forward switch, it
     * keeps currentSession unchanged.
     */
    private void switchPlaybackToLive() {
        LiveLog.infoLog(logTag, "switchPlaybackToLive");
        LiveControllerView.startSwitchChannelTime = SystemClock.elapsedRealtime();
        PlayEndPingBack.sendPlayEnd("3");
        LivePingback.setDefaultVvFrom("click");

        OprPlayPBParams pingbackParams = basePlayer.getPlayParams();
        LiveChannelModel currentChannel = basePlayer.getLiveChannelModel();
        LivePosition session = basePlayer.getPosition();
        basePlayer.detachPosition(session);
        basePlayer.updatePosition(session);
        basePlayer.attachPosition(session);

        // Takes the most recently saved live state, which is the one pushed by the last switch to
        // playback.
        LivePlayerState livePlayerState = playStateStack.pop();
        if (livePlayerState == null) {
            LiveLog.errorLog(logTag, "switchPlaybackToLive: livePlayerState is null, use default state");
            return;
        }
        // The container is emptied before the new presenter is built into it, so the playback
        // views do not remain underneath.
        FrameLayout mLiveSurfaceLayout = livePlayerState.getBuildParams().getContainer();
        mLiveSurfaceLayout.removeAllViews();
        LivePlayerPresenter player = new LivePlayerPresenter(livePlayerState.getBuildParams());
        basePlayer = player;

        // Restores the listener captured from the live player before the switch.
        if (livePlayerState.getPlayStateListener() != null) {
            player.addListener(livePlayerState.getPlayStateListener());
        }

        LivePlayTask livePlayTaskNote = new LivePlayTask(livePlayerState.getChannelModel());

        LiveChannelModel backToCategory = livePlayerState.getChannelModel();

        // Pingback params from playback are reused only if the saved channel equals the one
        // playback was on.
        if (currentChannel != null && currentChannel.equals(backToCategory)) {
            livePlayTaskNote.setPingBackParams(pingbackParams);
        }
        // Restores FULLSCREEN or WINDOWED as saved by updatePlayStateAndSave, undoing the forced
        // full screen of playback.
        livePlayTaskNote.setScreenMode(livePlayerState.getBuildParams().getScreenMode());
        player.setPlayTask(livePlayTaskNote);
    }

    /**
     * 保存当前直播状态，切回直播时恢复
     */
    private void updatePlayStateAndSave() {
        // Reads channel, full-screen flag and listener from basePlayer, so it must run while the
        // live player is still active. It uses playState as set by createLivePlayer and pushes
        // that same object onto the stack.
        LiveLog.debugLog(logTag, "updatePlayStateAndSave: width=", playState.getBuildParams().getLayoutParams().width);
        playState.setChannelModel(basePlayer.getLiveChannelModel());
        playState.getBuildParams().setScreenMode(basePlayer.isFullScreen() ? OprLiveScreenMode.FULLSCREEN : OprLiveScreenMode.WINDOWED);
        if (basePlayer.getLiveListener() != null) {
            playState.setPlayStateListener(basePlayer.getLiveListener());
        }
        playStateStack.add(playState);
    }

    /**
     * 创建新会话并设为当前会话
     */
    private LivePosition createSession(String tag) {
        // Overwrites currentSession, which invalidates every session handed out before.
        currentSession = new LivePosition();
        currentSession.setIndex(sessionCounter.incrementAndGet());
        currentSession.setTag(tag);
        LogUtils.i(logTag,"createSession: currentSession=", currentSession);
        return currentSession;
    }

    /**
     * 清空直播容器，并以直播的参数创建回看播放器的构建参数
     */
    private LivePlayState createBuildParams() {
        // Uses the container and context saved in playState, so the playback player occupies the
        // same layout slot as live.
        FrameLayout mLiveSurfaceLayout = playState.getBuildParams().getContainer();
        mLiveSurfaceLayout.removeAllViews();
        LivePlayState livePlayState = LivePlayerHelper.createFullScreenPlayer(playState.getBuildParams().getContext(), mLiveSurfaceLayout);
        return livePlayState;
    }

    /**
     * Narrows basePlayer to the live type; playback-only state makes this return null, and callers
     * then log instead of acting.
     */
    private LivePlayerPresenter getLivePlayer() {
        if (basePlayer instanceof LivePlayerPresenter) {
            return (LivePlayerPresenter) basePlayer;
        } else {
            LogUtils.e(logTag, "getLIvePlayer: basePlayer type=", basePlayer == null ? "null" : basePlayer.getClass());
            return null;
        }
    }

    /**
     * Narrows basePlayer to the playback type, returning null for a live player so playback-only
     * calls log instead of acting.
     */
    private PlaybackPlayer getPlaybackPlayer() {
        if (basePlayer instanceof PlaybackPlayer2) {
            return (PlaybackPlayer2) basePlayer;
        } else {
            LogUtils.e(logTag, "getPlaybackPlayer: basePlayer type=", basePlayer == null ? "null" : basePlayer.getClass());
            return null;
        }
    }
}
