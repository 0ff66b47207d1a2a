/*
 * Builds the voice actions for a playback player and turns each matched voice event into a numeric
 * code or an ObjectEvent sent through the EventNotifier passed in. getVoiceActions is the entry
 * point and assembles a fresh list of register, exit, full-screen, screenshot, listen, render,
 * episode, play-control and seek actions. Several actions first check player.isFullScreen and
 * publish nothing outside full screen. The listen-started action stores dialogRequestId, which
 * both screenshot actions then read to ignore requests from other dialogs.
 */
package com.norlelor.video.app.opr.voice;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norlelor.tv.voice.VoiceEvent;
import com.norlelor.tv.voice.VoiceEventFactory;
import com.norlelor.tv.voice.service.AbsVoiceAction;
import com.norlelor.tv.voice.service.KeyWordType;
import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.app.opr.events.EventNotifier;
import com.norlelor.video.app.opr.events.ObjectEvent;
import com.norlelor.video.app.opr.live.player.playback.PlaybackPlayer2;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.CreateInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.features.voice.VoiceCommandService;
import com.norlelor.video.lib.share.modulemanager.FeatureSupportChecker;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class PlaybackVoiceProcessor {
    private final Context context;
    private final PlaybackPlayer2 player;

    private EventNotifier callback;
    /**
     * Set by the ListenStarted action. While it is non-empty, the two screenshot actions ignore
     * events whose dialogRequestId differs; it starts null, which lets any dialog through.
     */
    private String dialogRequestId = null;

    public PlaybackVoiceProcessor(@NonNull Context context, @NonNull PlaybackPlayer2 player, @NonNull EventNotifier callback) {
        this.context = context;
        this.player = player;
        this.callback = callback;
    }

    /**
     * Play and resume keywords share one runnable publishing code 1006, so both phrases behave the
     * same. Pause publishes 1007 only in full screen and otherwise just logs. Returns the same
     * list it was given.
     */
    private List<AbsVoiceAction> addPlayControlActions(List<AbsVoiceAction> list) {
        Resources resources = context.getResources();
        Runnable playRunnable = new Runnable() {
            @Override
            public void run() {
                callback.publishCode(1006);
            }
        };
        VoiceCommandService voiceCommon = CreateInterfaceTools.createVoiceCommon();
        list.add(voiceCommon.addCommand(resources.getString(R.string.a_oprlive_vc_play), playRunnable, KeyWordType.DEFAULT));
        list.add(voiceCommon.addCommand(resources.getString(R.string.a_oprlive_vc_resumeplay), playRunnable, KeyWordType.DEFAULT));
        Runnable pauseRunnable = new Runnable() {
            @Override
            public void run() {
                if (!player.isFullScreen()) {
                    LogUtils.d("Live/PlaybackVoiceProcessor", "a_oprlive_vc_pause not fullScreen");
                } else {
                    callback.publishCode(1007);
                }
            }
        };
        list.add(voiceCommon.addCommand(resources.getString(R.string.a_oprlive_vc_pause), pauseRunnable, KeyWordType.DEFAULT));

        return list;
    }

    /**
     * Adds four actions: a previous and a next keyword command, plus registerCommand entries with
     * type 15 and values "-1" and "1". The registerCommand entries reuse the same runnables, so
     * either form publishes 1004 for previous or 1005 for next.
     */
    private void addEpisodeActions(List<AbsVoiceAction> list) {

        Runnable prevRunnable = new Runnable() {
            @Override
            public void run() {
                callback.publishCode(1004);
            }
        };

        Resources resources = context.getResources();

        VoiceCommandService voiceCommon = CreateInterfaceTools.createVoiceCommon();
        list.add(voiceCommon.addCommand(resources.getString(R.string.a_oprlive_vc_prev_episode), prevRunnable, KeyWordType.DEFAULT));
        list.add(voiceCommon.registerCommand(15, "-1", prevRunnable, KeyWordType.DEFAULT));

        Runnable nextRunnable = new Runnable() {
            @Override
            public void run() {
                callback.publishCode(1005);
            }
        };

        list.add(voiceCommon.addCommand(resources.getString(R.string.a_oprlive_vc_next_episode), nextRunnable, KeyWordType.DEFAULT));
        list.add(voiceCommon.registerCommand(15, "1", nextRunnable, KeyWordType.DEFAULT));
    }

    /**
     * Adds two actions whose supported events carry an empty keyword: one for type 1, logged as
     * TYPE_SEEK_TO, and one for type 2, logged as TYPE_SEEK_OFFSET. Both follow the same flow and
     * differ only in the type they check and the code they publish, 1008 or 1009, with the spoken
     * keyword as payload.
     */
    private List<AbsVoiceAction> addSeekActions(List<AbsVoiceAction> list) {
        if (LogUtils.mIsDebug) {
            LogUtils.d("Live/PlaybackVoiceProcessor", "EventInput>getSupportedSeekVoices/TYPE_SEEK_TO、TYPE_SEEK_OFFSET");
        }

        list.add(new AbsVoiceAction(VoiceEventFactory.createVoiceEvent(1, "")) {
            protected boolean dispatchVoiceEvent(VoiceEvent event) {
                // Outside full screen this returns true at once, without setting the tab source or
                // publishing anything.
                if (!player.isFullScreen()) {
                    LogUtils.d("Live/PlaybackVoiceProcessor", "TYPE_SEEK_TO not fullScreen");
                    return true;
                }
                PingBackUtils.setTabSrc("其他");
                if (LogUtils.mIsDebug) {
                    LogUtils.d("Live/PlaybackVoiceProcessor", new Object[] { "dispatchVoiceEvent(event=", event, ")" });
                }
                return mediaPlayerEventHandle(event);
            }

            private boolean mediaPlayerEventHandle(VoiceEvent event) {
                // Returns false only when the player is ready but the event is null, of another
                // type, or has a blank keyword. A missing or inactive player logs an error and
                // returns true. A non-blank type-1 keyword on an active player is published
                // unchanged as ObjectEvent(1008, keyword).
                if (player.getMediaPlayer() != null && player.isActive()) {
                    if (event != null && event.getType() == 1 && !StringUtils.isTrimEmpty(event.getKeyword())) {
                        callback.publish(new ObjectEvent(1008, event.getKeyword()));
                        return true;
                    }
                    return false;
                }
                LogUtils.e("Live/PlaybackVoiceProcessor", "TYPE_SEEK_TO mediaPlayer is null or not active");
                return true;
            }
        });

        list.add(new AbsVoiceAction(VoiceEventFactory.createVoiceEvent(2, "")) {
            protected boolean dispatchVoiceEvent(VoiceEvent event) {
                if (!player.isFullScreen()) {
                    LogUtils.d("Live/PlaybackVoiceProcessor", "TYPE_SEEK_OFFSET not fullScreen");
                    return true;
                }
                PingBackUtils.setTabSrc("其他");
                if (LogUtils.mIsDebug) {
                    LogUtils.d("Live/PlaybackVoiceProcessor", new Object[] { "dispatchVoiceEvent(event=", event, ")" });
                }
                return mediaPlayerEventHandle(event);
            }

            private boolean mediaPlayerEventHandle(VoiceEvent event) {
                // Same checks as the seek-to handler, but it requires type 2 and publishes code
                // 1009.
                if (player.getMediaPlayer() != null && player.isActive()) {
                    if (event != null && event.getType() == 2 && !StringUtils.isTrimEmpty(event.getKeyword())) {
                        callback.publish(new ObjectEvent(1009, event.getKeyword()));
                        return true;
                    }
                    return false;
                }
                LogUtils.e("Live/PlaybackVoiceProcessor", "TYPE_SEEK_OFFSET mediaPlayer is null or not active");
                return true;
            }
        });

        return list;
    }

    /**
     * The exit phrase is read from the application context rather than the instance context. A
     * match always publishes 1001 and returns true, with no full-screen check.
     */
    private AbsVoiceAction createExitAction() {
        String command = AppRuntimeEnv.get().getApplicationContext().getResources().getString(R.string.a_oprlive_vc_exit_player);
        return new LiveVoiceAction(VoiceEventFactory.createVoiceEvent(4, command)) {
            @Override
            protected boolean dispatchVoiceEvent(VoiceEvent event) {
                LogUtils.d("Live/PlaybackVoiceProcessor",  new Object[] { "voiceEvent = ", event });
                callback.publishCode(1001);
                return true;
            }
        };
    }

    /**
     * Forwards the event's "payload" extra unchanged as ObjectEvent(1003, payload), with no
     * full-screen or dialog check, and always returns true.
     */
    private AbsVoiceAction createRenderInfoAction(){
        return new LiveVoiceAction(VoiceEventFactory.createVoiceEvent(4, "homeaiRenderInfoList")) {
            @Override
            protected boolean dispatchVoiceEvent(VoiceEvent event) {
                LogUtils.d("Live/PlaybackVoiceProcessor", "homeaiRenderInfoList()");
                String payload = event.getExtras().getString("payload");
                LogUtils.d("Live/PlaybackVoiceProcessor", new Object[]{"homeaiRenderInfoList, payload = ", payload});
                final ObjectEvent evtHomeaiRenderInfoList = new ObjectEvent(1003, payload);
                callback.publish(evtHomeaiRenderInfoList);
                return true;
            }
        };
    }

    /**
     * Unlike createScreenShotAction, this variant has no full-screen check and does not dismiss
     * the voice window. It marks its ObjectEvent(1002, path) with Boolean.FALSE.
     */
    private AbsVoiceAction createScreenShotUploadAction(){
        return new LiveVoiceAction(VoiceEventFactory.createVoiceEvent(4, "homeaiUploadScreenShot")) {
            @Override
            protected boolean dispatchVoiceEvent(VoiceEvent event) {
                LogUtils.d("Live/PlaybackVoiceProcessor", "homeaiUploadScreenShot()");
                // A missing extra reads as "". So with a stored dialogRequestId of "A", an event
                // carrying "B" or none is ignored and returns true, while "A" proceeds. An empty
                // stored value accepts every event.
                String dialogID = event.getExtras().getString("dialogRequestId", "");
                LogUtils.d("Live/PlaybackVoiceProcessor", new Object[]{"dialogID = ", dialogID});
                //dialogRequestId有值的时候，不相同的请求不处理此命令。
                if(!TextUtils.isEmpty(dialogRequestId) && !TextUtils.equals(dialogRequestId, dialogID)){
                    LogUtils.d("Live/PlaybackVoiceProcessor", "getActionUploadScreenShot dialog is not equals... ");
                    return true;
                }
                String path = ModuleApiProvider.getVoiceExtendApi().getVoiceInfo("getScreenShotFile", "", "");
                LogUtils.d("Live/PlaybackVoiceProcessor", new Object[]{"UploadScreenShot(), path = ", path});
                final ObjectEvent recognizeResult = new ObjectEvent(1002, path, Boolean.FALSE);
                callback.publish(recognizeResult);
                return true;
            }
        };
    }

    /**
     * Records the dialog ID of the listening session for the screenshot actions, then publishes
     * 1000. An event without the extra stores "", which turns the dialog check off again.
     */
    private AbsVoiceAction createListenStartedAction(){
        return new LiveVoiceAction(VoiceEventFactory.createVoiceEvent(4, "ListenStarted")) {
            @Override
            protected boolean dispatchVoiceEvent(VoiceEvent event) {
                LogUtils.d("Live/PlaybackVoiceProcessor", "getActionListenStart()");
                String dialogID = event.getExtras().getString("dialogRequestId", "");
                LogUtils.d("Live/PlaybackVoiceProcessor", new Object[]{"dialogID = ", dialogID});
                dialogRequestId = dialogID;
                callback.publishCode(1000);
                return true;
            }
        };
    }

    /**
     * Type 19 events reach this action with whatever keyword was spoken. Only a keyword equal to
     * the full-screen command string publishes 1010 and returns true; anything else, including
     * null or empty, returns false.
     */
    private AbsVoiceAction createFullScreenAction(){
        return new AbsVoiceAction(VoiceEventFactory.createVoiceEvent(19, "")) {
            @Override
            protected boolean dispatchVoiceEvent(VoiceEvent voiceEvent) {
                LogUtils.d("Live/PlaybackVoiceProcessor", new Object[] {"getActionLocalCustom voiceEvent = ", voiceEvent });
                String keyword = voiceEvent.getKeyword();
                if (keyword != null && !"".equals(keyword) && TextUtils.equals(ResourceUtil.getStr(R.string.a_oprlive_voice_cmd_full_screen), keyword)) {
                    callback.publishCode(1010);
                    return true;
                }
                return false;
            }
        };
    }

    /**
     * Each call to registerVoiceEvent builds a fresh JSON snapshot from the player's current
     * screen mode and playback data via PlayerStateJson.toPlaybackJson. Dispatch always returns
     * false, so this action publishes nothing.
     */
    private AbsVoiceAction createRegisterAction(){
        return new AbsVoiceAction(VoiceEventFactory.createRegisterVoiceEvent("")) {
            @Override
            protected String registerVoiceEvent() {
                LiveLog.infoLog("Live/PlaybackVoiceProcessor", "register live voice event");
                String playerState = new PlayerStateJson(player.isFullScreen(), player.getCurrentPlaybackData()).toPlaybackJson();
                LiveLog.infoLog("Live/PlaybackVoiceProcessor", "registerVoiceEvent = ", playerState);
                return playerState;
            }

            @Override
            protected boolean dispatchVoiceEvent(VoiceEvent voiceEvent) {
                return false;
            }
        };
    }

    /**
     * Full-screen-only screenshot. After the same dialog check as the upload variant, it dismisses
     * the voice window when HomeAi is supported, then publishes ObjectEvent(1002, path,
     * Boolean.TRUE). Outside full screen it returns true without publishing.
     */
    private AbsVoiceAction createScreenShotAction(){
        return new AbsVoiceAction(VoiceEventFactory.createVoiceEvent(4, "UploadScreenShot")){
            @Override
            protected boolean dispatchVoiceEvent(VoiceEvent event) {
                if (!player.isFullScreen()) {
                    LogUtils.d("Live/PlaybackVoiceProcessor", "UploadScreenShot not fullScreen");
                    return true;
                }
                LogUtils.d("Live/PlaybackVoiceProcessor", "UploadScreenShot()");
                String dialogID = event.getExtras().getString("dialogRequestId", "");
                LogUtils.d("Live/PlaybackVoiceProcessor", new Object[]{"dialogID = ", dialogID});
                //dialogRequestId有值的时候，不相同的请求不处理此命令。
                if(!TextUtils.isEmpty(dialogRequestId) && !TextUtils.equals(dialogRequestId, dialogID)){
                    LogUtils.d("Live/PlaybackVoiceProcessor", "getActionUploadScreenShot dialog is not equals... ");
                    return true;
                }
                if (FeatureSupportChecker.isHomeAiSupported()) {
                    ModuleApiProvider.getVoiceExtendApi().dismissVoiceWindow(false);
                }
                String path = ModuleApiProvider.getVoiceExtendApi().getVoiceInfo("getScreenShotFile", "", "");
                LogUtils.d("Live/PlaybackVoiceProcessor", new Object[]{"UploadScreenShot(), path = ", path});
                final ObjectEvent recognizeResult = new ObjectEvent(1002, path, Boolean.TRUE);
                callback.publish(recognizeResult);
                return true;
            }
        };
    }

    /**
     * Builds a new list on each call with 16 actions in this order: the register action at index 0
     * (add(0, …) on an empty list), six single actions, then four episode, three play-control and
     * two seek actions.
     */
    public List<AbsVoiceAction> getVoiceActions(){

        List<AbsVoiceAction> list = new ArrayList<>();

        list.add(0, createRegisterAction());
        list.add(createExitAction());
        list.add(createFullScreenAction());
        list.add(createScreenShotAction());
        list.add(createListenStartedAction());
        list.add(createScreenShotUploadAction());
        list.add(createRenderInfoAction());

        addEpisodeActions(list);
        addPlayControlActions(list);
        addSeekActions(list);

        return list;
    }
}
