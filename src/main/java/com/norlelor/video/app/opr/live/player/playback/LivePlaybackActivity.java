/*
 * Full-screen activity that plays either a live channel or a playback task through the shared
 * LiveAndPlaybackManager, choosing the mode from the launching intent. The intent extras are read
 * when the content is set and again on each new intent. Lifecycle callbacks then post play, pause,
 * stop and release messages to a handler, so the player work runs later on the handler's queue in
 * the order posted. onPause copies the player's current task back into channelModel or
 * playbackTask, so the next onResume restarts the same content. Key events go to whichever player
 * is active, and back must be pressed twice within the toast window to leave.
 */
package com.norlelor.video.app.opr.live.player.playback;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.facade.annotation.ParamsType;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.norlelor.tv.voice.service.AbsVoiceAction;
import com.norlelor.video.app.opr.live.data.model.PlaybackTask;
import com.norlelor.video.app.opr.live.player.LiveAndPlaybackManager;
import com.norlelor.video.app.opr.live.player.LiveEntry;
import com.norlelor.video.app.opr.live.player.LiveToastManager;
import com.norlelor.video.app.opr.live.player.controller.LiveControllerView;
import com.norlelor.video.app.opr.live.player.controller.event.PlaybackStateEvent;
import com.norlelor.video.app.opr.live.player.text.LivePlayerHelper;
import com.norlelor.video.app.opr.live.util.LiveUtilsPreference;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.lib.framework.core.bus.SubscribeOnType;
import com.norlelor.video.lib.framework.core.bus.ThreadMode;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.activity.QMultiScreenActivity;
import com.norlelor.video.lib.share.common.widget.QToast;
import com.norlelor.video.lib.share.debug.MonitorHandler;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePlayMode;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePlayState;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePlayTask;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePosition;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveScreenController;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprLiveScreenMode;
import com.norlelor.video.lib.share.modulemanager.FeatureSupportChecker;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.router.utils.RouterIntentUtils;
import com.sccngitv.rzd.R;

import java.lang.ref.WeakReference;
import java.util.List;

@Route(path = "/opr/live_playback/player")
public class LivePlaybackActivity extends QMultiScreenActivity {
    private static final String TAG = "Live/LivePlaybackActivity";
    /**
     * MSG_PLAY through MSG_RELEASE take the values 100 to 103, so MsgHandler's switch can tell
     * them apart from MSG_DELAY_RESET (1).
     */
    private static final int MSG_PLAY = 100;
    private static final int MSG_PAUSE = MSG_PLAY + 1;
    private static final int MSG_STOP = MSG_PAUSE + 1;
    private static final int MSG_RELEASE = MSG_STOP + 1;

    // Resets the "press back again to exit" state after the toast has expired.
    private static final int MSG_DELAY_RESET = 1;
    /**
     * Serves both as the exit toast duration and as the delay before exitPrepared is cleared, so
     * the second-press window closes when the toast ends.
     */
    private static final int DELAY_RESET_BACK_PRESSED_DURATION = 5000;

    /**
     * Selects what the message handlers and key handling use: true means channelModel drives
     * livePlayer, false means playbackTask drives playbackPlayer.
     */
    protected boolean isLiveMode;
    /**
     * One-shot flag from the intent; startLive clears it after calling stopPlayback, so later
     * resumes do not repeat that call.
     */
    protected boolean isShowAllChannels;
    protected LiveChannelModel channelModel;
    protected PlaybackTask playbackTask;

    private LivePlayState liveScreen;
    private FrameLayout playerContainer;
    /**
     * When set, livePlayer and playbackPlayer both refer to the same manager singleton; only the
     * one for the current mode is assigned, and handleStopMsg clears it.
     */
    private LiveScreenController livePlayer;
    private PlaybackPlayer playbackPlayer;
    /**
     * True from the first back press until either the delayed reset runs or the second press
     * exits.
     */
    private boolean exitPrepared = false;
    private MsgHandler handler;
    private PlayerEventObserver playerEventObserver = new PlayerEventObserver();
    private QToast exitToast;
    private boolean exitToastShown;
    /**
     * Position object taken from the manager when a player starts, then passed to detachPosition,
     * updatePosition and attachPosition in the pause and stop handlers.
     */
    private LivePosition playerListener;

    /**
     * A channel-model extra selects live mode. Otherwise a playback task is read, and if that is
     * also absent the last channel from history is used. A null intent finishes the activity.
     * Nothing plays here; playback starts from the MSG_PLAY posted in onResume.
     */
    @ParamsType(Boolean = "isShowAllChannels", Object = {"intent_livechannel_model", "intent_playback_task"})
    private void handleIntent(Intent intent) {
        if (intent == null) {
            finish();
            return;
        }

        channelModel = RouterIntentUtils.getSerializableExtra(intent, "intent_livechannel_model", LiveChannelModel.class);
        if (channelModel != null) {
            isLiveMode = true;
            isShowAllChannels = intent.getBooleanExtra("isShowAllChannels", false);
        } else {
            isLiveMode = false;
            playbackTask = RouterIntentUtils.getParcelableExtra(intent, "intent_playback_task", PlaybackTask.class);
            if (playbackTask == null) {
                LogUtils.e(TAG, "Incorrect playData is null");
                // getDefaultChannelModel sets live mode itself, which overrides the false assigned
                // just above.
                getDefaultChannelModel();
            }
        }
    }

    @Override
    public void onContentChanged() {
        LogUtils.i(TAG, "onContentChanged");

        super.onContentChanged();

        playerContainer = (FrameLayout) findViewById(R.id.a_oprlive_playback_player_container);
        liveScreen = LivePlayerHelper.createFullScreenPlayer(this, playerContainer);
        liveScreen.setPlayMode(LivePlayMode.ACTIVITY_MODE);

        handleIntent(getIntent());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        LogUtils.i(TAG, "onCreate");
        // The window feature is requested before super.onCreate and setContentView, because window
        // features cannot be requested once content has been added.
        getWindow().setFlags(1024, 1024);
        requestWindowFeature(1);

        super.onCreate(savedInstanceState);

        getWindow().setFormat(-2);
        setContentView(R.layout.a_oprlive_activity_playback);

        handler = new MsgHandler(this);

        // Unregistered in onDestroy, so PlaybackStateEvent updates reach the activity for its
        // whole lifetime.
        ExtendDataBus.getInstance().register(playerEventObserver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.i(TAG, "onNewIntent");
        super.onNewIntent(intent);
        // Keeps getIntent in step with the latest launch; the new extras take effect on the
        // MSG_PLAY posted by the following onResume.
        setIntent(intent);

        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        LogUtils.i(TAG, "onResume");
        super.onResume();

        // Playback always starts from the handler, so several quick resumes collapse into a single
        // MSG_PLAY.
        sendPlayMsg();
        if (FeatureSupportChecker.isHomeAiSupported()) {
            LogUtils.d(TAG, "onResume> VoiceTransClient.instance().registerPage(VoiceTransClient.PAGE_FORCEHIDE,\"\")");
            ModuleApiProvider.getVoiceExtendApi().sendVoiceInfo("registerPage", "forceHidePage", "");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.i(TAG, "onPause");
        LiveToastManager.postToastEvent();
        // Saves the player's current task so the next resume replays what was on screen. Example:
        // after the user switches channels, getPlayTask returns the new channel's task, and its
        // model replaces the one from the intent. If getPlayTask returns null, channelModel
        // becomes null and the next startLive finishes the activity.
        if (isLiveMode && livePlayer != null) {
            LivePlayTask livePlayTask = livePlayer.getPlayTask();
            if (livePlayTask == null) {
                channelModel = null;
                LogUtils.e(TAG, "onPause: livePlayTask is null");
            } else {
                channelModel = livePlayTask.getChannelModel();
            }

            livePlayer.onActivityPause();
        } else if (!isLiveMode && playbackPlayer != null) {
            playbackTask = playbackPlayer.getPlaybackTask();
            playbackPlayer.onActivityPause();
        }

        // The handler processes these in order: it detaches the position, then updates and
        // reattaches it and drops the player references, then releases resources only if the
        // activity is finishing.
        sendPauseMsg();
        sendStopMsg();
        sendReleaseMsg();

        if (FeatureSupportChecker.isHomeAiSupported()) {
            LogUtils.d(TAG, "onPause> VoiceTransClient.instance().unRegisterPage(VoiceTransClient.PAGE_FORCEHIDE,\"\")");
            ModuleApiProvider.getVoiceExtendApi().sendVoiceInfo("unRegisterPage", "forceHidePage", "");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.i(TAG, "onStop");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.i(TAG, "onDestroy");
        // Posted again to cover finishing; if an earlier release already ran while finishing,
        // handler is null and this call does nothing.
        sendReleaseMsg();

        ExtendDataBus.getInstance().unRegister(playerEventObserver);
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        // Only the player for the current mode sees the key; if that player is null or does not
        // consume the event, the base activity handles it.
        boolean handled = false;

        if (isLiveMode) {
            if (livePlayer != null) {
                handled = livePlayer.handleKeyEvent(event);
                // A menu key-down also logs the current stream address through the active player,
                // whether or not the player consumed the key.
                printLiveVideoUrl(event);
            }
        } else {
            if (playbackPlayer != null) {
                handled = playbackPlayer.handleKeyEvent(event);
                printPlaybackVideoUrl(event);
            }
        }

        return handled || super.handleKeyEvent(event);
    }

    @Override
    public List<AbsVoiceAction> getSupportedVoices() {
        return super.getSupportedVoices();
    }

    @Override
    public void onBackPressed() {
        LogUtils.i(TAG, "onBackPressed: mPreparedExit=", Boolean.valueOf(exitPrepared));
        // Presses made while already finishing are ignored, so the toast and the reset are not
        // scheduled again.
        if (isFinishing()) {
            return;
        }
        // On the first press, exit is armed and MSG_DELAY_RESET is scheduled, so a press more than
        // 5000 ms later counts as a first press again.
        if (!exitPrepared) {
            exitPrepared = true;
            exitToast = QToast.makeText(this, R.string.a_oprlive_press_again_to_exit_play, DELAY_RESET_BACK_PRESSED_DURATION);
            exitToast.show();
            exitToastShown = true;
            handler.sendEmptyMessageDelayed(MSG_DELAY_RESET, DELAY_RESET_BACK_PRESSED_DURATION);
        } else {
            // On a second press within the window, the toast is hidden if it was shown, then the
            // base class finishes the activity.
            if (exitToast != null && exitToastShown) {
                LiveToastManager.hideToast();
                exitToast = null;
                exitToastShown = false;
            }
            super.onBackPressed();
        }
    }

    private void handlePlayMsg() {
        LogUtils.i(TAG, "onMsgPlay");

        LiveControllerView.startSwitchChannelTime = SystemClock.elapsedRealtime();
        // The mode chosen in handleIntent decides which start path runs; each path finishes the
        // activity when its input is null.
        if (isLiveMode) {
            startLive(channelModel);
        } else {
            startPlayback(playbackTask);
        }
    }

    private void handlePauseMsg() {
        LogUtils.i(TAG, "onMsgPause");

        // Both players are checked independently because only the one for the current mode is set;
        // the playback player is detached only when it accepts this position.
        if (livePlayer != null) {
            livePlayer.detachPosition(playerListener);
        }
        if (playbackPlayer != null && playbackPlayer.isPositionAllowed(playerListener)) {
            playbackPlayer.detachPosition(playerListener);
        }
    }

    private void handleStopMsg() {
        LogUtils.i(TAG, "onMsgStop");

        // Once the position is handed back, the reference is cleared, so the next MSG_PLAY must go
        // through startLive or startPlayback to obtain a player again.
        if (livePlayer != null) {
            livePlayer.updatePosition(playerListener);
            livePlayer.attachPosition(playerListener);
            livePlayer = null;
        }
        if (playbackPlayer != null) {
            playbackPlayer.updatePosition(playerListener);
            playbackPlayer.attachPosition(playerListener);
            playbackPlayer = null;
        }
    }

    private void handleReleaseMsg(boolean isFinishing) {
        LogUtils.i(TAG, "onMsgRelease, isFinishing=", isFinishing);

        // Teardown happens only when finishing. Removing all callbacks also drops a pending
        // MSG_DELAY_RESET, and nulling handler turns every later send call into a no-op. When not
        // finishing, the handler and container stay for the next resume.
        if (isFinishing) {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            if (playerContainer != null) {
                playerContainer.removeAllViews();
                playerContainer = null;
            }
        }
    }

    private void printLiveVideoUrl(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
            livePlayer.printVideoUrl();
        }
    }

    private void printPlaybackVideoUrl(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
            playbackPlayer.printVideoUrl();
        }
    }

    /**
     * Each send method removes a pending message of the same kind before posting, so at most one
     * of each kind is queued; once release has nulled the handler, these methods do nothing.
     */
    private void sendPlayMsg() {
        LogUtils.d(TAG, "sendPlayMsg");
        if (handler != null) {
            handler.removeMessages(MSG_PLAY);
            handler.sendEmptyMessage(MSG_PLAY);
        }
    }

    private void sendPauseMsg() {
        LogUtils.d(TAG, "sendPauseMsg");
        if (handler != null) {
            handler.removeMessages(MSG_PAUSE);
            handler.sendEmptyMessage(MSG_PAUSE);
        }
    }

    private void sendStopMsg() {
        LogUtils.d(TAG, "sendStopMsg");
        if (handler != null) {
            handler.removeMessages(MSG_STOP);
            handler.sendEmptyMessage(MSG_STOP);
        }
    }

    private void sendReleaseMsg() {
        LogUtils.d(TAG, "sendReleaseMsg");
        if (handler != null) {
            handler.removeMessages(MSG_RELEASE);
            handler.sendEmptyMessage(MSG_RELEASE);
        }
    }

    /**
     * Runs on the main thread per its annotation; any playback state change hides the exit toast
     * if one was created, while exitPrepared is left unchanged.
     */
    @SubscribeOnType(threadMode = ThreadMode.MAIN)
    private class PlayerEventObserver implements IDataBus.Observer<PlaybackStateEvent> {
        @Override
        public void update(PlaybackStateEvent playbackStateEvent) {
            if (exitToast != null) {
                LiveToastManager.hideToast();
            }
        }
    }

    /**
     * Holds the activity weakly so queued messages do not keep a destroyed activity in memory;
     * messages that arrive after it has been collected are ignored.
     */
    private static class MsgHandler extends MonitorHandler {
        private WeakReference<LivePlaybackActivity> activityRef;

        public MsgHandler(LivePlaybackActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LivePlaybackActivity activity = activityRef.get();

            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case MSG_PLAY:
                    activity.handlePlayMsg();
                    break;
                case MSG_PAUSE:
                    activity.handlePauseMsg();
                    break;
                case MSG_STOP:
                    activity.handleStopMsg();
                    break;
                case MSG_RELEASE:
                    // The finishing state is read when the message runs, not when it was posted.
                    activity.handleReleaseMsg(activity.isFinishing());
                    break;
                case MSG_DELAY_RESET:
                    // Disarms the exit so the next back press shows the toast again.
                    activity.exitPrepared = false;
                    break;
            }
        }
    }

    /**
     * Loads the last channel from history, normalizes it through LiveEntry and forces live mode; a
     * model with an empty id finishes the activity.
     */
    private void getDefaultChannelModel() {
        LogUtils.d(TAG, "getDefaultChannelModel,live and playData is null");
        channelModel = LiveUtilsPreference.readChannelModelFromHistory(this);
        new LiveEntry().normalizeChannel(channelModel);
        LogUtils.i(TAG, "after replace, channelModel =", channelModel);
        isLiveMode = true;

        if (TextUtils.isEmpty(channelModel.getId())) {
            LogUtils.e(TAG, "getDefaultChannelModel is invalid");
            finish();
        }
    }

    /**
     * Binds the shared manager to liveScreen as a live player and keeps its position object for
     * the pause and stop handlers.
     */
    private void startLive(LiveChannelModel channelModel) {
        if (channelModel == null) {
            LogUtils.e(TAG, "startLive: channelModel is null!");
            finish();
            return;
        }

        LiveAndPlaybackManager playerManager = LiveAndPlaybackManager.getInstance();
        playerManager.createLivePlayer(liveScreen);
        livePlayer = playerManager;
        playerListener = playerManager.getPosition();

        LivePlayTask livePlayTask = new LivePlayTask(channelModel);
        // Each start builds a fresh full-screen task from the saved model, so resuming replays the
        // channel captured in onPause.
        livePlayTask.setScreenMode(OprLiveScreenMode.FULLSCREEN);
        livePlayer.setPlayTask(livePlayTask);

        if (isShowAllChannels) {
            livePlayer.stopPlayback();
            isShowAllChannels = false;
        }
    }

    /**
     * Binds the manager for playback with auto play disabled; both the feedback-confirmed callback
     * and the playback-finished callback close the activity. The task is set last, after both
     * callbacks are in place.
     */
    private void startPlayback(PlaybackTask playbackTask) {
        if (playbackTask == null) {
            LogUtils.e(TAG, "startPlayback: playbackTask is null!");
            finish();
            return;
        }

        LiveAndPlaybackManager playerManager = LiveAndPlaybackManager.getInstance();
        playerManager.createPlaybackPlayer(liveScreen);
        playbackPlayer = playerManager;
        playerListener = playerManager.getPosition();

        playbackPlayer.setAutoPlayEnabled(false);
        playbackPlayer.setFeedBackListener(new PlaybackPlayer.FeedBackListener() {
            @Override
            public void onFeedBackConfirmed() {
                LogUtils.e(TAG, "onFeedBackFinish()");
                finish();
            }
        });
        playbackPlayer.setPlaybackCallback(new PlaybackPlayer.PlaybackCallback() {
            @Override
            public void onPlaybackFinished() {
                LogUtils.d(TAG, "onAllPlaybackTasksEndListener()");
                finish();
            }
        });
        playbackPlayer.setPlaybackTask(playbackTask);
    }
}
