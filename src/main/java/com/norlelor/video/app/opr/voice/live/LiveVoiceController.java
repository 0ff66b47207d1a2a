/*
 * Builds and manages the voice actions that are active while live TV plays. getWindowModeActions2
 * creates one action per voice command, each keyed by an event from VoiceEventFactory, and most of
 * them post their work to the UI thread against one shared LiveScreenController. startVoiceActions
 * registers a list and stopVoiceActions unregisters it, guarded by a small start/stop state. The
 * dialogId field links the actions: ListenStarted records the current dialog request id, and both
 * screenshot actions ignore events that carry a different id.
 */
package com.norlelor.video.app.opr.voice.live;

import android.content.Context;
import android.text.TextUtils;

import com.norlelor.tv.voice.VoiceEvent;
import com.norlelor.tv.voice.VoiceEventFactory;
import com.norlelor.tv.voice.service.AbsVoiceAction;
import com.norlelor.video.app.opr.live.player.LiveComponentProvider;
import com.norlelor.video.app.opr.voice.BaseVoiceController;
import com.norlelor.video.app.opr.voice.LiveVoiceAction;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.RunUtil;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePlayMode;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveScreenController;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprLiveScreenMode;
import com.norlelor.video.lib.share.modulemanager.FeatureSupportChecker;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.utils.KeyEventUtils;

import java.util.ArrayList;
import java.util.List;

public class LiveVoiceController extends BaseVoiceController {
    /**
     * Log tag shared by every action and task in this package.
     */
    static final String TAG = "LiveVoiceController";
    /**
     * 0 before the first start, 1 after startVoiceActions, 2 after stopVoiceActions; the inline
     * comments in those methods call 1 and 2 STATE_START and STATE_STOP.
     */
    private int state = 0;

    /**
     * Dialog request id stored by the ListenStarted action; while it is null or empty, the
     * screenshot actions accept any dialog id.
     */
    private String dialogId = null;

    public LiveVoiceController(Context context, LivePlayMode livePlayMode) {
        super(context);
        setPlayMode(livePlayMode);
    }

    /**
     * True only after stopVoiceActions has run and no start has followed; a controller that was
     * never started (state 0) is not reported as stopped.
     */
    public boolean isStopped() {
        return state == 2;
    }

    public void startVoiceActions(List<AbsVoiceAction> list) {
        LogUtils.d(TAG, "start voice action, mState = ", state);

        // A second start while already started is ignored, so the listener is not registered
        // twice; starting from state 0 or 2 goes ahead.
        if (state == 1) {//STATE_START
            return;
        }
        registerRealTimeListener(list);
        // Only in window mode is the default custom user interaction set stored under the "live"
        // key; stopVoiceActions removes that same key.
        if (isWindowMode()) {
            ModuleApiProvider.getVoiceExtendApi().getCustomUserInteactions()
                    .put("live", ModuleApiProvider.getVoiceExtendApi().getCustomUserInteactions().getDefaults());
        } else {
            LogUtils.d(TAG, "live activity not enableCustomUserInteractions");
        }
        state = 1;
    }

    public void stopVoiceActions() {
        LogUtils.d(TAG, "stop voice action, mState = ", state);

        // Stopping twice does nothing, but stopping from state 0 still unregisters and removes the
        // key.
        if (state == 2) {//STATE_STOP
            return;
        }
        unregisterRealTimeListener();
        if (isWindowMode()) {
            ModuleApiProvider.getVoiceExtendApi().getCustomUserInteactions()
                    .remove("live");
        } else {
            LogUtils.d(TAG, "live activity not disableCustomUserInteractions");
        }
        state = 2;
    }

    /**
     * Returns a fresh list of eleven actions in a fixed order. Each action that needs a controller
     * captures the one passed in, so a different controller needs a newly built list.
     */
    public List<AbsVoiceAction> getWindowModeActions2(final LiveScreenController controller) {
        LogUtils.d(TAG, "getWindowModeActions()");
        List<AbsVoiceAction> actions = new ArrayList<>();
        // 切换频道
        actions.add(switchChannelByNameAction(controller));
        actions.add(switchChannelByNumberAction(controller));
        // 全屏播放
        actions.add(fullscreenAction(controller));
        // 电视直播
        actions.add(openDvbLiveAction(controller));
        // 截图上传
        actions.add(uploadScreenShotAction(controller));
        actions.add(listenStartedAction(controller));

        // 上一集/下一集
        actions.add(episodeNextAction());
        actions.add(episodePreviousAction());

        // 打开dvb全部频道
        actions.add(openDvbLiveAllChannelsAction(controller));
        // homeai 截图上传
        actions.add(homeaiUploadScreenShotAction(controller));
        // homeai renderInfoList
        actions.add(homeaiRenderInfoListAction(controller));
        return actions;
    }

    /**
     * Handles SwitchChannelByNumber; all the work, including the channel lookup, runs inside the
     * UI-thread runnable.
     */
    private AbsVoiceAction switchChannelByNumberAction(final LiveScreenController controller) {
        return new LiveVoiceAction(VoiceEventFactory.createVoiceEvent(18, "SwitchChannelByNumber")) {
            @Override
            protected boolean dispatchVoiceEvent(final VoiceEvent event) {
                RunUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String payload = event.getExtras().getString("payload");
                        LogUtils.d(LiveVoiceController.TAG, "SwitchChannelByNumber, payload = ", payload);
                        // Resolves the spoken number through the voice extension API; a null
                        // result ends the task with no feedback.
                        LiveChannelModel channel = (LiveChannelModel) ModuleApiProvider.getVoiceExtendApi().getLiveChannelInfoByNumber(payload);
                        if (channel == null) {
                            return;
                        }
                        String channelNumber = channel.getNumber();
                        // A number that begins with "+" or "-" is treated as a relative step and
                        // sent as key code 166 or 167, the same codes the next and previous
                        // episode actions use; for example "+1" sends 166.
                        if (channelNumber.startsWith("+")) {
                            sendKeyCode(166);
                        } else if (channelNumber.startsWith("-")) {
                            sendKeyCode(167);
                        } else {
                            // Any other number is looked up in a newly created live repository; if
                            // a channel is found, it is applied in full-screen mode.
                            LiveChannelModel liveChannelModel = LiveComponentProvider.createLiveRepository().getChannelByNumber(channelNumber);
                            if (liveChannelModel != null) {
                                LogUtils.i(LiveVoiceController.TAG, "go to channel = ", liveChannelModel);
                                controller.applyChannelMode(
                                        liveChannelModel, OprLiveScreenMode.FULLSCREEN);
                            } else if (FeatureSupportChecker.isHomeAiSupported()) {
                                LogUtils.i(LiveVoiceController.TAG, "startLive: there is no channelNunber ->", channelNumber);
                                String text = "抱歉，没有该台号或当前场景不支持。";
                                LogUtils.e(LiveVoiceController.TAG, "speakTts()-> ", text);
                                ModuleApiProvider.getVoiceExtendApi().sendVoiceInfo("speakOnlineTts", text, "");
                            }
                        }
                    }
                });
                return true;
            }
        };
    }

    /**
     * Delegates to SwitchChannelByNameAction, which uses the same event type as the by-number
     * action but a different keyword.
     */
    private AbsVoiceAction switchChannelByNameAction(final LiveScreenController controller) {
        return new SwitchChannelByNameAction(this, VoiceEventFactory.createVoiceEvent(18, "SwitchChannelByName"), controller);
    }

    private AbsVoiceAction episodeNextAction() {
        // Event type 15 with keyword "1" sends key code 166 directly from the dispatching thread,
        // without posting to the UI thread.
        return new LiveVoiceAction(VoiceEventFactory.createVoiceEvent(15, "1")) {
            @Override
            protected boolean dispatchVoiceEvent(VoiceEvent event) {
                LogUtils.d(LiveVoiceController.TAG, "getActionEpisodeDirectionNext()");
                LiveVoiceController.this.sendKeyCode(166);
                return true;
            }
        };
    }

    private AbsVoiceAction episodePreviousAction() {
        // Mirror of the next action: keyword "-1" sends key code 167.
        return new LiveVoiceAction(VoiceEventFactory.createVoiceEvent(15, "-1")) {
            @Override
            protected boolean dispatchVoiceEvent(VoiceEvent event) {
                LogUtils.d(LiveVoiceController.TAG, "getActionEpisodeDirectionPre()");
                LiveVoiceController.this.sendKeyCode(167);
                return true;
            }
        };
    }

    /**
     * The event has an empty keyword; FullscreenAction itself checks the spoken keyword when it
     * dispatches.
     */
    private AbsVoiceAction fullscreenAction(final LiveScreenController controller) {
        return new FullscreenAction(this, VoiceEventFactory.createVoiceEvent(19, ""), controller);
    }

    private AbsVoiceAction openDvbLiveAction(final LiveScreenController controller) {
        return new OpenDvbLiveAction(this, VoiceEventFactory.createVoiceEvent(18, "OpenDVBLive"), controller);
    }

    private AbsVoiceAction openDvbLiveAllChannelsAction(final LiveScreenController controller) {
        return new ShowAllChannelsAction(this, VoiceEventFactory.createVoiceEvent(18, "OpenDVBLiveAllChannels"), controller);
    }

    private AbsVoiceAction uploadScreenShotAction(final LiveScreenController controller) {
        return new LiveVoiceAction(VoiceEventFactory.createVoiceEvent(4, "UploadScreenShot")) {
            @Override
            protected boolean dispatchVoiceEvent(VoiceEvent event) {
                LogUtils.d(LiveVoiceController.TAG, "UploadScreenShot()");
                String dialogID = event.getExtras().getString("dialogRequestId", "");
                LogUtils.d(LiveVoiceController.TAG, "dialogID = ", dialogID);
                // The event is dropped, but still reported as handled, when ListenStarted recorded
                // a dialog id and this event carries a different one. With no recorded id every
                // event passes. Example: recorded "a" and event "b" is ignored; recorded "a" and
                // event "a" goes on.
                if (!TextUtils.isEmpty(LiveVoiceController.this.dialogId) &&
                        !TextUtils.equals(LiveVoiceController.this.dialogId, dialogID)) {
                    LogUtils.d(LiveVoiceController.TAG, "getActionUploadScreenShot dialog is not equals... ");
                    return true;
                }
                // On HomeAI devices the voice window is dismissed before the screenshot path is
                // fetched.
                if (FeatureSupportChecker.isHomeAiSupported()) {
                    ModuleApiProvider.getVoiceExtendApi().dismissVoiceWindow(false);
                }
                // The screenshot path is fetched on the dispatching thread, then played on the UI
                // thread with true as the second playVideo argument; the homeai variant passes
                // false instead.
                final String path = ModuleApiProvider.getVoiceExtendApi().getVoiceInfo("getScreenShotFile", "", "");
                LogUtils.d(LiveVoiceController.TAG, "UploadScreenShot(), path = ", path);
                RunUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        controller.playVideo(path, true);
                    }
                });
                return true;
            }
        };
    }

    /**
     * Wraps the code in a one-element array, so each call simulates exactly one key.
     */
    private void sendKeyCode(int keyCode) {
        KeyEventUtils.simulateKeyEvent(new int[] {keyCode}, 50L);
    }

    /**
    * homeai渲染直播流
    */
    private AbsVoiceAction homeaiRenderInfoListAction(final LiveScreenController controller) {
        // Uses event type 4, the same type as the screenshot and ListenStarted actions; these
        // actions are told apart only by keyword.
        return new HomeaiRenderInfoListAction(this, VoiceEventFactory.createVoiceEvent(4, "homeaiRenderInfoList"), controller);
    }

    /**
    * homeai截图上传
    */
    private AbsVoiceAction homeaiUploadScreenShotAction(final LiveScreenController controller) {
        // Applies the same dialog-id filter as UploadScreenShot, but does not dismiss the voice
        // window. On the UI thread it releases the global AI recognizer before it plays the
        // screenshot with false.
        return new LiveVoiceAction(VoiceEventFactory.createVoiceEvent(4, "homeaiUploadScreenShot")) {
            @Override
            protected boolean dispatchVoiceEvent(VoiceEvent event) {
                LogUtils.d(LiveVoiceController.TAG, "homeaiUploadScreenShot()");
                String dialogID = event.getExtras().getString("dialogRequestId", "");
                LogUtils.d(LiveVoiceController.TAG, "dialogID = ", dialogID);
                if (!TextUtils.isEmpty(LiveVoiceController.this.dialogId) &&
                        !TextUtils.equals(LiveVoiceController.this.dialogId, dialogID)) {
                    LogUtils.d(LiveVoiceController.TAG, "getActionUploadScreenShot dialog is not equals... ");
                    return true;
                }

                final String path = ModuleApiProvider.getVoiceExtendApi().getVoiceInfo("getScreenShotFile", "", "");
                LogUtils.d(LiveVoiceController.TAG, "UploadScreenShot(), path = ", path);
                RunUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ModuleApiProvider.getGlobalAIRecognizeApi().release();
                        controller.playVideo(path, false);
                    }
                });
                return true;
            }
        };
    }

    private AbsVoiceAction listenStartedAction(final LiveScreenController controller) {
        return new LiveVoiceAction(VoiceEventFactory.createVoiceEvent(4, "ListenStarted")) {
            @Override
            protected boolean dispatchVoiceEvent(VoiceEvent event) {
                LogUtils.d(LiveVoiceController.TAG, "getActionListenStart()");
                String dialogID = event.getExtras().getString("dialogRequestId", "");
                LogUtils.d(LiveVoiceController.TAG, "dialogID = ", dialogID);
                // The id is stored on the dispatching thread, so later screenshot events from the
                // same dialog pass the filter. A missing id is stored as "", which the filter
                // treats as no recorded id, so all events pass.
                LiveVoiceController.this.dialogId = dialogID;
                RunUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        controller.releasePlayer();
                    }
                });
                return true;
            }
        };
    }
}
