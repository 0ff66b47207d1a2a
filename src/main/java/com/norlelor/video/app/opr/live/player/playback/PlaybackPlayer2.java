/*
 * Plays recorded TV programs and AI-news clip lists inside a host container, filling in the hooks
 * of AbstractLivePlayer. A PlaybackTask holds the playlist; playCurrentProgram, playNextTask and
 * playPreviousTask pick currentPlayData and call sendStartPingback, which updates the view,
 * listener and voice actions. requestPlayAddress then asks the playback or AI-news address
 * presenter for a URL by content type, and startPlayback either hands recorded programs to the
 * playback presenter first or starts the media player at once. Remote keys, voice events from
 * voiceEventBus and the completion callback all drive switching. createPlayerView must run before
 * initCheckPresenter, which reads the view's observers, and attachPosition releases and nulls
 * everything both of them built.
 */
package com.norlelor.video.app.opr.live.player.playback;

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
import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.app.opr.log.PlayerListener;
import com.norlelor.video.app.opr.log.ainews.AiNewsParams;
import com.norlelor.video.app.opr.debug.DebugAddressHelper;
import com.norlelor.video.app.opr.events.EventNotifier;
import com.norlelor.video.app.opr.events.ObjectEvent;
import com.norlelor.video.app.opr.events.PlayEvent;
import com.norlelor.video.app.opr.voice.PlaybackVoiceProcessor;
import com.norlelor.video.app.opr.live.voice.LivePlaybackVoiceController;
import com.norlelor.video.app.opr.live.data.model.PlayAddressModel;
import com.norlelor.video.app.opr.live.data.model.PlayAddressType;
import com.norlelor.video.app.opr.live.data.model.PlaybackData;
import com.norlelor.video.app.opr.live.data.model.PlaybackTask;
import com.norlelor.video.app.opr.live.pingback.LivePingback;
import com.norlelor.video.app.opr.live.player.AbstractLivePlayer;
import com.norlelor.video.app.opr.live.player.ChannelPlayInfo;
import com.norlelor.video.app.opr.live.player.LiveComponentProvider;
import com.norlelor.video.app.opr.live.player.LiveLayoutUtils;
import com.norlelor.video.app.opr.live.player.LivePlayer;
import com.norlelor.video.app.opr.live.player.LiveTimeManager;
import com.norlelor.video.app.opr.live.player.LiveToastManager;
import com.norlelor.video.app.opr.live.player.controller.LiveControllerView;
import com.norlelor.video.app.opr.live.player.controller.address.AiNewsAddressView;
import com.norlelor.video.app.opr.live.player.controller.address.PlaybackAddressView;
import com.norlelor.video.app.opr.live.util.LiveUtils;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.RunUtil;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePlayMode;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePlayState;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePosition;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprLiveScreenMode;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprPlayContentType;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.PlayTask;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveCategory;
import com.norlelor.video.lib.share.ifmanager.groupaccount.GroupAccountUtils;
import com.norlelor.video.lib.share.live.player.GlobalAIRecognizeType;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.app.opr.live.player.text.LivePlayerHelper;
import com.norlelor.video.app.opr.live.player.playback.recorder.PlaybackRecorder;
import com.sccngitv.rzd.R;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class PlaybackPlayer2 extends AbstractLivePlayer implements PlaybackPlayer,
        ChannelPlayInfo, PlaybackView {
    private PlaybackAddressView playbackProvider;
    private AiNewsAddressView liveProvider;
    private PlaybackPlayerView playerView3;
    /**
     * When true, the back key goes to playbackController.handleBackKey and is consumed; it is set
     * through setAutoPlayEnabled and mirrored on the view.
     */
    private boolean backToLiveTips;
    /**
     * Set to true while the player moves on by itself after a program completes, and cleared on
     * error, stop, start and ready; while it is true and the player is neither ready nor stopped,
     * centre and enter keys are swallowed.
     */
    private boolean continueFlag;
    private ViewGroup playbackContainer;
    private PlaybackPlayerPresenter playbackController;
    private LivePlayMode playMode;
    private PlaybackVoiceProcessor voiceManager;
    private LivePlaybackVoiceController voiceHelper;
    private EventNotifier voiceEventBus;
    /**
     * The current playlist; it stays null until startNewTask and is nulled again in
     * attachPosition. getContentType, isAiNewsContent and requestPlayAddress read it directly, so
     * they expect a task to be set.
     */
    private PlaybackTask playbackTask;
    /**
     * The program now being played, replaced by the play*Task methods; updateProgress writes the
     * latest position into it as its seek position.
     */
    private PlaybackData currentPlayData;

    private PlaybackCallback playbackCallback;
    private PlaybackRecorder playbackRecorder;

    /**
     * voiceHelper is built from whatever playMode holds at this point. The recorder is added as an
     * observer of playEventSource, so it receives the events published there.
     */
    public PlaybackPlayer2(@NonNull LivePlayState playState) {
        super(playState);
        registerDataBus();
        initVoiceHelper(context);

        playbackRecorder = new PlaybackRecorder();
        playEventSource.addObserver(playbackRecorder);
    }

    /**
     * Shared by the channel-up key and voice event 1005. Each guard simply logs and returns, so a
     * switch never happens while an error dialog is shown or no task is loaded. At the end of an
     * AI-news list it posts AiNewsParams(true) on the data bus rather than showing the 3500 ms "no
     * next program" toast.
     */
    private void playNextTask0() {
        LogUtils.d(logTag, "next");
        if (mediaPlayer == null) {
            LogUtils.e(logTag, "nextRunnable.run() mediaPlayer is null");
            return;
        }
        if (!isActive()) {
            LogUtils.e(logTag, "nextRunnable.run() is not active");
            return;
        }
        if (playbackTask == null) {
            LogUtils.e(logTag, "nextRunnable.run() playbackTask is null");
            return;
        }
        if (playerView3 != null && playerView3.isErrorDialogExist()) {
            LogUtils.e(logTag, "nextRunnable.run() error exist");
            return;
        }
        if (!playbackTask.hasNext()) {
            if (playbackTask.getContentType() == OprPlayContentType.LIVE_AI_NEWS) {
                ExtendDataBus.getInstance().postValue(new AiNewsParams(true));
            } else {
                LiveToastManager.getInstance().showToast(R.string.a_oprlive_voice_next_no_program, 3500);
            }
            return;
        }
        switchToNext();
    }

    /**
     * Mirror of playNextTask0 for channel-down and voice event 1004; at the start of the list AI
     * news shows its own "first program" toast, and other content shows the "no previous program"
     * toast.
     */
    private void playPreviousTask0() {
        LogUtils.d(logTag, "previous");
        if (mediaPlayer == null) {
            LogUtils.e(logTag, "previousRunnable.run() mediaPlayer is null");
            return;
        }
        if (!isActive()) {
            LogUtils.e(logTag, "previousRunnable.run() is not active");
            return;
        }
        if (playbackTask == null) {
            LogUtils.e(logTag, "previousRunnable.run() playbackTask is null");
            return;
        }
        if (playerView3 != null && playerView3.isErrorDialogExist()) {
            LogUtils.e(logTag, "previousRunnable.run() error exist");
            return;
        }
        if (!playbackTask.hasPrevious()) {
            if (playbackTask.getContentType() == OprPlayContentType.LIVE_AI_NEWS) {
                LiveToastManager.getInstance().showToast(R.string.a_oprlive_voice_first_program, 3500);
            } else {
                LiveToastManager.getInstance().showToast(R.string.a_oprlive_voice_prev_no_program, 3500);
            }
            return;
        }
        switchToPrevious();
    }

    /**
     * Runs on the first press of any key; once the player reports completion it is given the fixed
     * "playback_ad" URL with a false flag.
     */
    private void hideViewsOnKeyEvent() {
        LogUtils.i(logTag, "hideViewsOnKeyEvent");
        if (mediaPlayer != null && mediaPlayer.isCompleted()) {
            mediaPlayer.setUrl("playback_ad", false);
        }
    }

    private void initVoiceHelper(Context context) {
        // The null check keeps this to a single controller; attachPosition sets the field back to
        // null.
        if (voiceHelper == null) {
            voiceHelper = new LivePlaybackVoiceController(context, playMode);
        }
    }

    /**
     * Has no null check, unlike isPlaybackContent, so callers must already hold a task.
     */
    private boolean isAiNewsContent() {
        return playbackTask.getContentType() == OprPlayContentType.LIVE_AI_NEWS;
    }

    private boolean isPlaybackContent() {
        // A null task counts as not-playback, so startPlayback then takes the direct startPlayer
        // path.
        return playbackTask != null && playbackTask.getContentType() != OprPlayContentType.LIVE_AI_NEWS;
    }

    private boolean isSupportAiRecognize(boolean homeAIRecognize, String channelId) {
        return ModuleApiProvider.getGlobalAIRecognizeApi().isSupportAIRecognize(homeAIRecognize, channelId);
    }

    /**
     * Acts only for AI news in fullscreen when the task reports its last-third program; it posts
     * the category (which may be null) and the last program on the bus as a request for more
     * programs.
     */
    private void prefetchNextPrograms() {
        LogUtils.e(logTag, "playNextProgram");
        if (isAiNewsContent() && isFullScreen() && playbackTask.isLastThirdProgram()) {
            LogUtils.e(logTag, "the third from bottom,get more programs");
            ExtendDataBus.getInstance().postValue(new AiNewsParams(getAiNewsCategory(), LiveUtils.toProgramModel(playbackTask.getLastProgram())));
        }
    }

    private void hideTips() {
        LiveToastManager.postToastEvent();
    }

    /**
     * The "1" end event marks the whole list finishing, whereas onSwitchStart sends "2" when the
     * player leaves a program for another.
     */
    private void onAllTasksOver() {
        sendPlayEndEvent("1");
        if (playbackCallback != null) {
            playbackCallback.onPlaybackFinished();
        }
    }

    /**
     * Returns true when the back key is consumed. Example: a WINDOW_MODE player in fullscreen with
     * AI news paused injects a DPAD_CENTER key instead of leaving fullscreen; any other content
     * drops to WINDOWED and clears toasts. When neither branch applies it returns false, so the
     * caller lets the key pass on.
     */
    private boolean handleBackKey() {
        if (backToLiveTips) {
            playbackController.handleBackKey();
            return true;
        } else if (isFullScreen() && LivePlayMode.WINDOW_MODE == playMode) {
            if (OprPlayContentType.LIVE_AI_NEWS == getContentType() && mediaPlayer.isPaused()) {
                DeviceUtils.sendKeyCode(KeyEvent.KEYCODE_DPAD_CENTER);
            } else {
                setScreenMode(OprLiveScreenMode.WINDOWED);
                LiveToastManager.postToastEvent();
            }
            return true;
        }
        return false;
    }

    /**
     * Must run before currentPlayData is replaced, so the end event still refers to the program
     * being left.
     */
    private void onSwitchStart() {
        sendPlayEndEvent("2");
    }

    /**
     * Resetting the retry strategy gives the new program a fresh retry count, and the old stream
     * is stopped before the next one is chosen.
     */
    private void switchToNext() {
        // try playing next program
        retryStrategy.reset();
        if (mediaPlayer != null) {
            mediaPlayer.stopPlay();
        }

        LivePingback.setDefaultVvFrom("click");
        playNextTask();
    }

    /**
     * Reached both by a manual switch and by automatic continuation from onSetStatePreparing. The
     * switch start time is stored in a static field on LiveControllerView. Prefetching runs after
     * the start pingback, so it sees the program that was just selected.
     */
    private void playNextTask() {
        if (playbackTask != null && playbackTask.hasNext()) {
            LiveControllerView.startSwitchChannelTime = SystemClock.elapsedRealtime();
            onSwitchStart();
            currentPlayData = playbackTask.getNext();
            sendStartPingback();

            prefetchNextPrograms();
        } else {
            LogUtils.d(logTag, "All play tasks are over");
            onAllTasksOver();
        }
    }

    private void switchToPrevious() {
        // try playing previous program
        retryStrategy.reset();
        if (mediaPlayer != null) {
            mediaPlayer.stopPlay();
        }
        LivePingback.setDefaultVvFrom("click");
        playPreviousTask();
    }

    /**
     * Unlike playNextTask there is no else branch; with no previous program, nothing happens.
     */
    private void playPreviousTask() {
        if (playbackTask != null && playbackTask.hasPrevious()) {
            LiveControllerView.startSwitchChannelTime = SystemClock.elapsedRealtime();
            onSwitchStart();
            currentPlayData = playbackTask.getPrevious();
            sendStartPingback();
        }
    }

    /**
     * The configuration and display mode are applied before init and start; lastPlayedPosition is
     * -1 when there is no saved position. The debug address overlay is refreshed with the URL the
     * player now holds.
     */
    private void startPlayer(int lastPlayedPosition) {
        if (mediaPlayer != null) {
            mediaPlayer.setPlayerConfig(playAddressController);
            mediaPlayer.setDisplayMode(lastPlayedPosition);
            mediaPlayer.init();
            mediaPlayer.start();
            Activity activity = (Activity) context;
            DebugAddressHelper.updateDebugAddress(activity, mediaPlayer == null ? "" : mediaPlayer.getVideoUrl(), isFullScreen());
        } else {
            LogUtils.e(logTag, "mediaPlayer is null");
        }

    }

    /**
     * Plays whatever the task marks as current, which is how startNewTask begins a list.
     */
    private void playCurrentProgram() {
        if (playbackTask != null) {
            LivePingback.setDefaultVvFrom("click");
            currentPlayData = playbackTask.getCurrentProgram();
            sendStartPingback();
        } else {
            LogUtils.d(logTag, "All play tasks are over");
            onAllTasksOver();
        }
    }

    /**
     * AI news uses TYPE_TVID when the program has a non-empty tvid and TYPE_UNICAST otherwise, for
     * example a null program or tvid "" gives UNICAST. Any other content type only logs.
     */
    @Override
    protected void requestPlayAddress() {
        super.requestPlayAddress();
        switch (playbackTask.getContentType()) {
            case PLAYBACK:
                playbackProvider.loadPlaybackAddress(currentPlayData);
                break;
            case LIVE_AI_NEWS:
                if (currentPlayData == null || StringUtils.isEmpty(currentPlayData.getTvid())) {
                    playAddressController.setPlayAddressType(PlayAddressType.TYPE_UNICAST);
                } else {
                    playAddressController.setPlayAddressType(PlayAddressType.TYPE_TVID);
                }
                liveProvider.loadAiNewsAddress(currentPlayData, playAddressController.getPlayAddressType());
                break;
            default:
                LogUtils.e(logTag, "startLoadPlayAddress: Unknown content mode: ", playbackTask.getContentType());
                break;
        }
    }

    /**
     * Does not release anything itself; it forwards to the view's onVoiceListenStarted, and voice
     * event 1000 routes here.
     */
    @Override
    public void releasePlayer() {
        LiveLog.infoLog(logTag, " onVoiceListenStarted");
        if (playerView3 != null) {
            playerView3.onVoiceListenStarted();
        } else {
            LiveLog.errorLog(logTag, " onVoiceListenStarted, playerView is null!");
        }
    }

    /**
     * If there is no program it shows the error view and stops before any state is changed. The
     * resolved channel is written back onto currentPlayData, so later reads such as
     * applyPlayAddress and openChannelPage use it. Buffering is reset to 0 and the presenter's
     * tick is cancelled before the view switches to loading. It relies on playerView3 and
     * voiceHelper being set.
     */
    @Override
    protected void sendStartPingback() {
        super.sendStartPingback();
        if (currentPlayData == null) {
            LogUtils.e(logTag, "currentPlayData is null!");
            playerView3.showErrorView();
            return;
        }
        playStateManager.setState(1);
        LiveChannelModel currentChannel = LiveComponentProvider.getLiveDataProvider().resolveChannel(currentPlayData.getLiveChannelModel());
        currentPlayData.setLiveChannelModel(currentChannel);

        if (playbackController != null) {
            playbackController.cancelTick();
        }
        onPlayerCodeChanged(0);
        if (liveListener != null) {
            liveListener.onMessage(currentPlayData);
        }

        LogUtils.i(logTag, "start playback: playbackData=", currentPlayData);
        setVideoSwitchStatus(true);
        playerView3.setCurrentPlaybackData(currentPlayData);
        playerView3.showLoadingView();
        playerView3.setPlayContentType(playbackTask.getContentType());

        openChannelPage(currentPlayData.getLiveChannelModel());

        voiceHelper.startVoiceAction(getVoiceActions());
    }

    /**
     * Recorded programs go through playbackController.loadPlayback, with the timing mark set here
     * and logged in showError; AI news starts the player directly with -1. Either way, the screen
     * saver state is set to off.
     */
    @Override
    protected void startPlayback() {
        if (isPlaybackContent()) {
            LiveTimeManager.markLastPosition();
            playbackController.loadPlayback(currentPlayData);
        } else {
            startPlayer(-1);
        }
        LivePlayerHelper.applyScreenSaverState(false);
    }

    /**
     * Starts the player from a last-played position; any non-positive value becomes -1. For
     * example, 0 becomes -1, while 42000 is passed on unchanged.
     */
    @Override
    public void showError(int lastPlayedPosition) {
        LogUtils.d(logTag, "onGetLastPlayedPositionFinished: lastPlayedPosition=", lastPlayedPosition);
        LiveTimeManager.logLastPositionTime();

        if (lastPlayedPosition <= 0) {
            lastPlayedPosition = -1;
        }

        startPlayer(lastPlayedPosition);
    }

    @Override
    public void setAutoPlayEnabled(boolean enabled) {
        backToLiveTips = enabled;
        playerView3.setShowBackToLiveTips(enabled);
    }

    /**
     * Tears down everything that initCheckPresenter and createPlayerView built, stopping the voice
     * actions before voiceHelper is dropped. Afterwards, most methods that read these fields would
     * meet null.
     */
    @Override
    public void attachPosition(LivePosition position) {
        super.attachPosition(position);
        playbackProvider.release();
        playbackProvider = null;
        liveProvider.release();
        liveProvider = null;
        playbackController.release();
        playbackController = null;

        playbackContainer = null;
        playerView3.release();
        playerView3 = null;
        voiceHelper.stopVoiceAction();
        voiceHelper = null;
        playbackTask = null;
        voiceEventBus.deleteObservers();
    }

    /**
     * Only stops the voice actions; the presenters, view and task stay in place, unlike
     * attachPosition.
     */
    @Override
    public void detachPosition(LivePosition position) {
        super.detachPosition(position);
        voiceHelper.stopVoiceAction();
    }

    @Override
    public void setPlaybackCallback(PlaybackCallback playbackCallback) {
        this.playbackCallback = playbackCallback;
    }

    /**
     * Matches the current program's category id against the repository categories. It returns null
     * for non-AI-news content, when there is no task, or when no id matches.
     */
    public LiveCategory getAiNewsCategory() {
        if (playbackTask != null && getContentType() == OprPlayContentType.LIVE_AI_NEWS) {
            String lastCategoryId = playbackTask.getCurrentProgram().getCategoryId();
            List<LiveCategory> liveCategories = LiveComponentProvider.createLiveRepository().getCategories();
            for (LiveCategory category : liveCategories) {
                if (category.getId().equals(lastCategoryId)) {
                    return category;
                }
            }
        }
        LogUtils.e(logTag, "getAiNewsCategory is empty!");
        return null;
    }

    /**
     * Always forces the PLAYBACK content type, whatever the task carried, before starting it.
     */
    @Override
    public void setPlaybackTask(PlaybackTask playbackTask) {
        playbackTask.setContentType(OprPlayContentType.PLAYBACK);
        startNewTask(playbackTask);
    }

    public PlaybackData getCurrentPlaybackData() {
        return currentPlayData;
    }

    public LivePlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public List<AbsVoiceAction> getVoiceActions() {
        return voiceManager.getVoiceActions();
    }

    /**
     * Copies the current program's name, times and channel onto the address model, along with the
     * repository's free-channel flag for that channel.
     */
    @Override
    protected void applyPlayAddress(PlayAddressModel model) {
        model.setChannelName(currentPlayData.getChannelName());
        model.setBeginTime(currentPlayData.getBeginTime());
        model.setEndTime(currentPlayData.getEndTime());
        model.setProgramName(currentPlayData.getProgramName());
        model.isFreeChannel = LiveComponentProvider.createLiveRepository().isFreeChannel(currentPlayData.getLiveChannelModel());
    }

    /**
     * Cancels pending requests on both address presenters, whichever content type is playing.
     */
    @Override
    protected void clearPlayState() {
        playbackProvider.cancelRequest();
        liveProvider.cancelRequest();
    }

    /**
     * 1500 ms between retries when isHncDvbLive is true, otherwise 0.
     */
    @Override
    public int getRetryDelay() {
        return GroupAccountUtils.isHncDvbLive() ? 1500 : 0;
    }

    @Override
    protected void registerDataBus() {
        super.registerDataBus();
    }

    /**
     * Adds the items in place to the task's own list; the call is ignored when no task is loaded.
     */
    @Override
    public void appendPlaylist(List<PlaybackData> list) {
        if (playbackTask != null) {
            playbackTask.getPlaybackDataList().addAll(list);
        }
    }

    /**
     * Forwards the URL to the view's onHomeAiVoiceResult; voice event 1003 routes here.
     */
    @Override
    public void playUrl(String url) {
        LiveLog.infoLog(logTag, " onHomeAiVoiceResult");
        if (playerView3 != null) {
            playerView3.onHomeAiVoiceResult(url);
        } else {
            LiveLog.errorLog(logTag, " onHomeAiVoiceResult, playerView is null!");
        }
    }

    @Override
    public boolean isWindowMode() {
        return !playerView3.isFullScreenMode();
    }

    /**
     * The log tag and playMode are set after the base class has initialised; voiceHelper and
     * handleBackKey read playMode.
     */
    @Override
    protected void initContext(LivePlayState playState) {
        super.initContext(playState);
        logTag = LogRecordUtils.buildLogTag(this, "Live/PlaybackPlayer");
        playMode = playState.getPlayMode();
    }

    /**
     * Runs only while playing. The position is pushed to the view, stored as the program's seek
     * position, and published as PlayEvent 150 together with the program.
     */
    @Override
    public void updateProgress() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            int currentPosition = mediaPlayer.getCurrentPosition();
            if (playerView3 != null) {
                playerView3.onProgressChanged(currentPosition);
            }
            currentPlayData.setSeekPosition(currentPosition);
            dispatchEvent(new PlayEvent(150, currentPlayData));
        }
    }

    /**
     * The container is cleared before the view is added, so only this player's view remains in it.
     * If the container is null, the view is still created and returned but is never attached, and
     * the media player is not bound to it. The screen mode is checked through LiveLayoutUtils
     * before the view switches to it.
     */
    @Override
    protected PlayerListener createPlayerView(LivePlayState playState) {
        LiveUtils.requireNonNull(playState);

        playerView3 = new PlaybackPlayerView(playState.getContext());
        playerView3.setMediaPlayer(mediaPlayer);
        playerView3.setPlaybackPlayer(this);

        Context zoomContext = LiveUtils.requireNonNull(playState.getContext());
        playbackContainer = playState.getContainer();
        if (playbackContainer == null) {
            LogUtils.e(logTag, "playback view container is null!");
        } else {
            FrameLayout.LayoutParams playerLp = LiveLayoutUtils.checkLayoutParams(playState.getLayoutParams());
            playbackContainer.removeAllViews();
            playbackContainer.addView(playerView3, playerLp);
            playerView3.setInitLayoutParams(playerLp);
            playerView3.setBackgroundColor(Color.BLACK);
            playerView3.setZoomRatio(LiveLayoutUtils.getZoomRatio(playState.getZoomRatio(), zoomContext, playState.getLayoutParams()));

            OprLiveScreenMode screenMode = LiveLayoutUtils.checkScreenMode(playState.getScreenMode());
            playerView3.switchScreenMode(screenMode == OprLiveScreenMode.FULLSCREEN);
            playerView3.setCurrentScreenMode(screenMode);

            mediaPlayer.attachToContainer(playerView3);

        }
        return playerView3;
    }

    /**
     * The player observes voiceEventBus, so voice events reach update, and so does each observer
     * the view supplies. The view must already exist, because its observer list is read here.
     */
    @Override
    protected void initCheckPresenter() {
        super.initCheckPresenter();

        playbackProvider = LiveComponentProvider.createPlaybackAddressPresenter();
        playbackProvider.attachView(this);

        liveProvider = LiveComponentProvider.createAiNewsAddressPresenter();
        liveProvider.attachView(this);

        playbackController = LiveComponentProvider.createPlaybackPlayerPresenter(context);
        playbackController.setPlaybackView(this);

        voiceEventBus = new EventNotifier();
        voiceManager = new PlaybackVoiceProcessor(context, this, voiceEventBus);
        voiceEventBus.addObserver(this);
        List<Observer> voiceObserverList = playerView3.getVoiceActionObserverList();
        if (ListUtils.isEmpty(voiceObserverList)) {
            LogUtils.e(logTag, "voiceObserverList is empty");
        } else {
            for (Observer observer : voiceObserverList) {
                voiceEventBus.addObserver(observer);
            }
        }
    }

    /**
     * Returns the name of the current AI-news program's category, found the same way as in
     * getAiNewsCategory, and "" in all other cases.
     */
    @Override
    public String getVideoId() {
        if (playbackTask != null && getContentType() == OprPlayContentType.LIVE_AI_NEWS) {
            String lastCategoryId = playbackTask.getCurrentProgram().getCategoryId();
            List<LiveCategory> liveCategories = LiveComponentProvider.createLiveRepository().getCategories();
            for (LiveCategory category : liveCategories) {
                if (category.getId().equals(lastCategoryId)) {
                    return category.getName();
                }
            }
        }
        LogUtils.e(logTag, "getAiNewsType is empty!");
        return "";
    }

    /**
     * A null task shows the error view and leaves the old task in place. Otherwise the current
     * program starts first; then the view gets the list, and the task's pingback parameters are
     * stored and published as PlayEvent 103.
     */
    protected void startNewTask(PlaybackTask newPlayTask) {
        if (newPlayTask == null) {
            LogUtils.e(logTag, "newPlayTask is null!");
            playerView3.showErrorView();
            return;
        }
        playbackTask = newPlayTask;
        playCurrentProgram();
        playerView3.setCurPlaybackDataList(playbackTask.getPlaybackDataList());
        setPlayParams(playbackTask.getPingBackParams());
        dispatchEvent(new PlayEvent(103, playbackTask.getPingBackParams()));
    }

    @Override
    public OprPlayContentType getContentType() {
        return playbackTask.getContentType();
    }

    @Override
    public int getCurrentPosition() {
        return getMediaPlayer().getCurrentPosition();
    }

    /**
     * A null target becomes WINDOWED. The mode only changes, and the listener and PlayEvent 111
     * only fire, when the view has no mode yet or a different one; for example, FULLSCREEN
     * requested while already in FULLSCREEN does nothing.
     */
    @Override
    public void setScreenMode(OprLiveScreenMode targetScreenMode) {
        LiveLog.infoLog(logTag, "changeScreenMode: screenMode=", targetScreenMode);
        if (targetScreenMode == null) {
            LogUtils.d(logTag, "targetScreenMode is null ,use default value: OprLiveScreenMode.WINDOWED");
            targetScreenMode = OprLiveScreenMode.WINDOWED;
        }

        if (playerView3.getCurrentScreenMode() == null || playerView3.getCurrentScreenMode() != targetScreenMode) {
            playerView3.changeScreenMode(targetScreenMode);

            if (liveListener != null) {
                liveListener.onScreenModeChanged(targetScreenMode);
            }
            dispatchEvent(new PlayEvent(111));
        }
    }

    /**
     * Compares the current program id with the one held by the presenter for this content type.
     * For example, "p1" against "p1" gives true. For any other content type the new id stays "",
     * so only an old id of "" would match.
     */
    @Override
    protected boolean isChannelValid() {
        if (currentPlayData != null) {
            String oldProgramId = currentPlayData.getProgramId();
            String newProgramId = "";

            switch (playbackTask.getContentType()) {
                case PLAYBACK:
                    newProgramId = playbackProvider.getProgramId();
                    break;
                case LIVE_AI_NEWS:
                    newProgramId = liveProvider.getProgramId();
                    break;
            }
            return TextUtils.equals(oldProgramId, newProgramId);
        } else {
            LogUtils.e(logTag, "isPlaySameVideo: currentPlayData is null, return false");
            return false;
        }
    }

    /**
     * isFirstClick is true only on the initial ACTION_DOWN, not on auto-repeats, so one-shot
     * actions such as switching, opening the rights page and back handling ignore held keys.
     */
    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        LogUtils.i(logTag, "handleKeyEvent: event=", event);

        int keyCode = event.getKeyCode();
        boolean isKeyDown = event.getAction() == KeyEvent.ACTION_DOWN;
        boolean isFirstClick = isKeyDown && event.getRepeatCount() == 0;

        if (isFirstClick) {
            hideViewsOnKeyEvent();
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isPlayerReady() || isPlayStateStopped()) {
                // 无权限或已停止时，方向键和确认键由播放器自己消费
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        hideTips();
                        return true;
                    // Both ready and stopped states consume the key, but only a first press while
                    // ready opens the rights page, with a null channel when no program is loaded.
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        hideTips();
                        if (isFirstClick && isPlayerReady()) {
                            jumpToGetRightsPage(currentPlayData == null ? null : currentPlayData.getLiveChannelModel());
                        }
                        return true;
                    // Consumed in either state; the toast, with duration 0, appears only when
                    // ready.
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_MENU:
                        if (isPlayerReady()) {
                            LiveToastManager.getInstance().showToast(R.string.a_oprlive_recommend_disable_playback_tips, 0);
                        }
                        return true;
                    default:
                        break;
                }
            } else if (continueFlag && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                // 连播切换中，忽略确认键
                return true;
            }

            // Channel keys switch programs only after the view has consumed them, only on the
            // first press, and only for AI news; all the views are then hidden.
            if (playerView3.dispatchKeyEvent(event)) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_CHANNEL_UP:
                        if (isFirstClick && isAiNewsContent()) {
                            playNextTask0();
                            playerView3.hideAllViews();
                        }
                        break;
                    case KeyEvent.KEYCODE_CHANNEL_DOWN:
                        if (isFirstClick && isAiNewsContent()) {
                            playPreviousTask0();
                            playerView3.hideAllViews();
                        }
                        break;
                }
                LogUtils.i(logTag, "playerView handle event!");
                hideTips();
                return true;
            }

            if (isFirstClick && keyCode == KeyEvent.KEYCODE_BACK && handleBackKey()) {
                return true;
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP && (isPlayerReady() || isPlayStateStopped())) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    return true;
                default:
                    return false;
            }
        }

        return false;
    }

    /**
     * True only when a task is loaded and it is not AI news; this is the same test as
     * isPlaybackContent.
     */
    @Override
    protected boolean isPlayEnabled() {
        return playbackTask != null && playbackTask.getContentType() != OprPlayContentType.LIVE_AI_NEWS;
    }

    @Override
    public PlaybackTask getPlaybackTask() {
        return playbackTask;
    }

    /**
     * The value is forwarded to the view as a buffering percentage; sendStartPingback passes 0 to
     * clear it.
     */
    @Override
    public void onPlayerCodeChanged(int percent) {
        if (playerView3 != null) {
            playerView3.onBufferingUpdate(percent);
        }
    }

    /**
     * Acts as the end-of-program step: retries reset, the seek position returns to 0 and the tick
     * resets. Only when the view exists does it set continueFlag, tell the view, tag the view
     * source as "continue" and advance; at the end of the list, playNextTask finishes the task
     * instead.
     */
    @Override
    public void onSetStatePreparing() {
        retryStrategy.reset();
        currentPlayData.setSeekPosition(0);
        playbackController.resetTick(currentPlayData);

        if (playerView3 != null) {
            continueFlag = true;
            playerView3.onCompletion();

            LivePingback.setDefaultVvFrom("continue");
            playNextTask();
        }
    }

    @Override
    protected void onPlayError(Object msg) {
        super.onPlayError(msg);
        continueFlag = false;
    }

    /**
     * Integer division by 1000 of the player's duration; for example, 90500 gives 90. It is 0 when
     * there is no player.
     */
    @Override
    public long getStartTime() {
        return mediaPlayer != null ? mediaPlayer.getDuration() / 1000 : 0;
    }

    /**
     * After the base handling the view is paused, the tick stops and any automatic continuation
     * ends.
     */
    @Override
    public void onPlayerReady() {
        super.onPlayerReady();
        if (playerView3 != null) {
            playerView3.onPause();
        }
        if (playbackController != null) {
            playbackController.cancelTick();
        }
        continueFlag = false;
    }

    /**
     * Any exception from stopping or starting clears the switching status and is logged, so the
     * player is not left marked as switching.
     */
    @Override
    public void playTask(PlaybackTask newPlayTask) {

        try {
            newPlayTask.setScreenMode(newPlayTask.getScreenMode());

            // try playing program specified by task
            mediaPlayer.stopPlay();
            setVideoSwitchStatus(true);
            startNewTask(newPlayTask);
        } catch (Exception e) {
            setVideoSwitchStatus(false);
            LiveLog.errorWithThrowable(logTag, "Exception occurred while switch program: ", e);
        }
    }

    /**
     * Returns early when the channel of the current program, or null, does not support
     * recognition. The voice flag selects DUEROS when true and HOMEAI when false; voice event 1002
     * routes here.
     */
    @Override
    public void playVideo(String fileUrl, boolean voice) {

        if (!isSupportAiRecognize(false, currentPlayData == null ? null : currentPlayData.getChannelId())) {
            LiveLog.infoLog(logTag, "startAIRecognize playback no support AIRecognize,isVoice = true");
            return;
        }
        LiveLog.infoLog(logTag, " --AIRecognize-- start time :", System.currentTimeMillis());
        if (playerView3 != null) {
            playerView3.startAIRecognize(fileUrl, voice ? GlobalAIRecognizeType.DUEROS : GlobalAIRecognizeType.HOMEAI);
        } else {
            LiveLog.errorLog(logTag, " uploadScreenShot, playerView is null!");
        }
    }

    /**
     * The view resumes only if the player is in a playback state, but the presenter's tick
     * restarts either way.
     */
    @Override
    protected void onResumeEvent() {
        if (mediaPlayer.isInPlaybackState() && playerView3 != null) {
            playerView3.onResume();
        }
        if (playbackController != null) {
            playbackController.restartTick();
        }

    }

    @Override
    public PlayTask getPlayTask() {
        return playbackTask;
    }

    /**
     * Forwards to the view's onSeekComplete.
     */
    @Override
    public void onEventSwitch() {
        LogUtils.d(logTag, "onSeekComplete");
        if (playerView3 != null) {
            playerView3.onSeekComplete();
        }
    }

    /**
     * Forwards to the view's onSeekStart.
     */
    @Override
    public void onEventPause() {
        LogUtils.d(logTag, "onSeekStart");
        if (playerView3 != null) {
            playerView3.onSeekStart();
        }
    }

    @Override
    public void setFeedBackListener(FeedBackListener feedbackListener) {
        playerView3.setFeedBackListener(feedbackListener);
    }

    /**
     * Playback has started: the view is told, the tick starts, retries reset, and the switching
     * and continuation flags are cleared.
     */
    @Override
    public void onStartMessage() {
        super.onStartMessage();
        LogUtils.d(logTag, "onStart: ");
        if (mediaPlayer.isInPlaybackState() && playerView3 != null) {
            playerView3.onStart();
        }
        if (playbackController != null) {
            playbackController.sendTick();
        }
        retryStrategy.reset();
        setVideoSwitchStatus(false);
        continueFlag = false;
    }

    /**
     * Events from voiceEventBus are handled after the base class and only when they are
     * ObjectEvents. The work is posted to the UI thread because it touches the view and the
     * player. Codes not listed in the switch are ignored, and malformed payloads for 1002 and 1003
     * are only logged.
     */
    @Override
    public void update(Observable observable, final Object data) {
        super.update(observable, data);

        if (!(data instanceof ObjectEvent)) {
            return;
        }
        final ObjectEvent event = (ObjectEvent) data;
        RunUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 语音事件
                switch (event.code) {
                    case 1005:
                        playNextTask0();
                        break;
                    case 1004:
                        playPreviousTask0();
                        break;
                    case 1010:
                        setScreenMode(OprLiveScreenMode.FULLSCREEN);
                        break;
                    case 1000:
                        releasePlayer();
                        break;
                    case 1001:
                        handleBackKey();
                        break;
                    case 1002:
                        if (event.obj instanceof String && event.extra instanceof Boolean) {
                            ModuleApiProvider.getGlobalAIRecognizeApi().release();
                            playVideo((String) event.obj, (Boolean) event.extra);
                        } else {
                            LogUtils.e(logTag, "ACTION_UPLOAD_SCREENSHOT: invalid params");
                        }
                        break;
                    case 1003:
                        if (event.obj instanceof String) {
                            playUrl((String) event.obj);
                        } else {
                            LogUtils.e(logTag, "ACTION_UPLOAD_SCREENSHOT: invalid params");
                        }
                        break;
                }
            }
        });
    }

    /**
     * The tick resets for the current program after the base class stops playback.
     */
    @Override
    public void onStopPlay(boolean playbackPaused) {
        super.onStopPlay(playbackPaused);
        if (playbackController != null) {
            playbackController.resetTick(currentPlayData);
        }
        continueFlag = false;
    }

    /**
     * Returns null when no program has been chosen yet.
     */
    @Override
    public LiveChannelModel getLiveChannelModel() {
        if (currentPlayData == null) {
            LogUtils.e(logTag, "getCurrentChannel: currentPlayData is null!");
            return null;
        } else {
            return currentPlayData.getLiveChannelModel();
        }
    }

}
