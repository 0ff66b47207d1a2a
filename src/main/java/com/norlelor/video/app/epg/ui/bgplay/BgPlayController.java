/*
 * Schedules background video playback for the focused item through a main-looper message queue.
 * startPlay records the selected position, posts an immediate init that loads the view and poster,
 * and a start two seconds later that begins playback; switchVideo moves a running session to a new
 * position by posting a poster change after 300 ms and the actual switch one second after that.
 * The init, start and switch handlers each re-check that their position still equals
 * selectedPosition, so stale messages are dropped. As an event observer it reacts to switch
 * requests, first frames, poster requests and focus loss. setDataModel and setConfigPolicy must be
 * called before any playback message runs, since the handlers use both.
 */
package com.norlelor.video.app.epg.ui.bgplay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norlelor.video.app.epg.ui.bgplay.config.BgPlayAction;
import com.norlelor.video.app.epg.ui.bgplay.data.BgPlayDataModel;
import com.norlelor.video.app.epg.ui.bgplay.event.BgPlayEvent;
import com.norlelor.video.app.epg.ui.bgplay.event.BgPlayEventFactory;
import com.norlelor.video.app.epg.ui.bgplay.event.BgPlayEventType;
import com.norlelor.video.app.epg.ui.bgplay.l.BgPlayEventObserver;
import com.norlelor.video.app.epg.ui.bgplay.l.EventPublisher;
import com.norlelor.video.app.epg.ui.bgplay.play.BgPlayer;
import com.norlelor.video.app.epg.ui.bgplay.play.view.BgPlayViewContent;
import com.norlelor.video.app.epg.ui.fullscreencard.FullScreenEvent;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.debug.MonitorHandler;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;

import io.reactivex.annotations.NonNull;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * 后台播放控制器
 */
public class BgPlayController implements BgPlayViewContent.ItemKeyListener, BgPlayEventObserver {
    private String tag = "BgPlayController";

    /**
     * Handler message codes; each carries the target position in arg1, and the switch messages
     * also carry a source string in obj.
     */
    private static final int MSG_DO_INIT = 100;
    private static final int MSG_DO_START = 101;
    private static final int MSG_DO_SWITCH_INFO = 102;
    private static final int MSG_DO_SWITCH_PLAY = 103;
    private static final int MSG_DO_AUTO_PLAY_NEXT = 104;

    /** 当前获取焦点的item */
    private int selectedPosition = -1;
    /** 当前显示高斯图的位置 */
    private int shownPosterPosition = -1;

    /**
     * Pending messages here double as playback state: isBusy and switchVideo check them to tell
     * which phase is still waiting.
     */
    private final Handler handler;

    /** 视频播放器 */
    private final BgPlayer player;
    /** 视频窗口 */
    private final BgPlayViewContent playView;
    
    /** 播放配置管理器 */
    private BgPlayConfigPolicy configPolicy;

    /** 当前后台播放的Action */
    private BgPlayAction currentPlayAction;

    private EventPublisher eventDispatcher;

    private BgPlayDataModel dataModel;

    public BgPlayController() {
        tag = LogRecordUtils.buildLogTag(this, "BgPlayController");
        LogUtils.i(tag, "create BgPlayController");
        handler = new ControllerHandler(this);

        player = new BgPlayer();
        playView = new BgPlayViewContent();
        playView.setKeyListener(this);
    }

    public boolean isBusy() {
        // Busy while an init or start message is pending or while the player is playing or
        // started; a pending switch message alone does not count.
        if (handler == null) {
            return false;
        }

        if (handler.hasMessages(MSG_DO_INIT) || handler.hasMessages(MSG_DO_START)) {
            return true;
        }

        return player != null && player.isPlayingOrStarted();
    }

    private Message createMessage(int what, int arg1) {
        return createMessageWithTag(what, arg1, "");
    }

    /**
     * The source string rides in obj so the switch handlers can log where a switch came from;
     * createMessage passes an empty one.
     */
    private Message createMessageWithTag(int what, int arg1, String tag) {
        Message message = handler.obtainMessage(what);
        message.arg1 = arg1;
        message.obj = tag;
        return message;
    }

    /**
     * Compares the action recorded at the last start or switch with what the config policy picks
     * now; moving focus between item and tab may change it.
     */
    private boolean isSamePlayAction() {
        LogUtils.i(tag, "isSamePlayAction: curPlayAction=", currentPlayAction, ", configPolicy.getPlayAction()=", configPolicy.getPlayAction());
        return currentPlayAction == configPolicy.getPlayAction();
    }

    /**
     * Queues a switch after 500 ms only when the player is neither playing nor started and its
     * state is not STOPPED; in any other state it only logs.
     */
    private void switchVideoDelayed(int position) {
        BgPlayer.PlayState state = this.player.getPlayState();
        if (!player.isPlayingOrStarted() && BgPlayer.PlayState.STOPPED != state) {
            Message message = createMessageWithTag(MSG_DO_SWITCH_PLAY, position, "OnPlayActionChanged");
            handler.sendMessageDelayed(message, 500);
        } else {
            LogUtils.i(tag, "switchVideo: player state =", state);
        }
    }

    /**
     * Dropping both pending init and start ensures only the newest position is initialised;
     * startPlay posts the start right after this.
     */
    private void postInitPlay(int position) {
        // 取消还未执行的初始化操作
        handler.removeMessages(MSG_DO_INIT);
        // 取消还未执行的播放操作
        handler.removeMessages(MSG_DO_START);
        // 发送初始化操作
        handler.sendMessage(createMessage(MSG_DO_INIT, position));
    }

    private void postStartPlay(int position) {
        // Replacing an earlier start restarts the 2000 ms delay, so quick focus moves only start
        // playback once focus rests on one item that long.
        handler.removeMessages(MSG_DO_START);
        // 切换焦点到新的Item，延时播放视频
        Message message = createMessage(MSG_DO_START, position);
        handler.sendMessageDelayed(message, 2 * 1000);
    }

    private void handleInit(int position) {
        LogUtils.d(tag, "onMsgInit: msg has position=", position, ", selectedPosition=", selectedPosition);
        // If focus moved on after startPlay, the message is stale and ignored.
        if (selectedPosition != position) {
            LogUtils.w(tag, "onMsgInit: position changed, msg has position=", position, ", selectedPosition=", selectedPosition);
            return;
        }
        playView.loadView();
        showPoster(position);
    }

    private void handleDoStart(int position) {
        LogUtils.d(tag, "onMsgDoStart:msg has position=", position, ", selectedPosition=", selectedPosition);
        if (selectedPosition != position) {
            LogUtils.w(tag, "onMsgDoStart: position changed, msg has position=", position, ", selectedPosition=", selectedPosition);
            return;
        }

        // Recorded so isSamePlayAction can later detect a changed action.
        currentPlayAction = configPolicy.getPlayAction();

        // The playing position is set and the player gets its container before playback starts;
        // the layout is shown after, then a full-screen event is posted on the data bus.
        dataModel.setPlayingPosition(position);
        player.setPlayerContainer(playView.getPlayerLayout());
        player.startPlayback(position);
        playView.showPlayerLayout();
        ExtendDataBus.getInstance().postValue(new FullScreenEvent(true));
    }

    /**
     * First phase of a switch: cancels any queued play step, shows the new poster, pauses the
     * current video, and queues the actual switch one second later with the same source.
     */
    private void handleSwitchVideoInfo(int newPlayPos, String from) {
        LogUtils.d(tag, "onMsgSwitchVideoInfo, newPlayPos=", newPlayPos, " ,from=", from);
        if (selectedPosition != newPlayPos) {
            LogUtils.w(tag, "onMsgSwitchVideoInfo: position changed, msg has position=", newPlayPos, ", selectedPosition=", selectedPosition);
            return;
        }
        handler.removeMessages(MSG_DO_SWITCH_PLAY);
        showPoster(newPlayPos);
        player.pause();
        Message message = createMessageWithTag(MSG_DO_SWITCH_PLAY, newPlayPos, from);
        handler.sendMessageDelayed(message, 1 * 1000);
    }

    /**
     * Second phase: records the new playing position and has the view and the player move to it,
     * unless the selection changed again meanwhile.
     */
    private void handleSwitchVideoPlay(int newPlayPos, String from) {
        LogUtils.d(tag, "onMsgSwitchVideoPlay, newPlayPos=", newPlayPos, " ,from=", from);
        if (selectedPosition != newPlayPos) {
            LogUtils.w(tag, "onMsgSwitchVideoPlay: position changed, msg has position=", newPlayPos, ", selectedPosition=", selectedPosition);
            return;
        }
        dataModel.setPlayingPosition(newPlayPos);
        playView.onSwitchVideoPlay();
        player.selectVideo(newPlayPos);
    }

    /**
     * Runs for the auto-play-next message with the next position; unlike the other handlers it
     * does not compare against selectedPosition.
     */
    private void handleDownloadAlbumPic(int position) {
        LogUtils.d(tag, "onMsgDownloadAlbumPic, position = ", position);
        playView.updateFocus(position);
    }

    /**
     * 当前焦点Item失去焦点
     *
     * @param lostFocusPos 失去焦点的Item的位置
     */
    private void onPlayViewLostFocus(int lostFocusPos) {
        LogUtils.i(tag, "onPlayViewLostFocus: lostFocusPos=", lostFocusPos);

        // Without a config policy there is no action to apply, so focus loss is ignored.
        if (configPolicy == null) {
            return;
        }

        // 切换到最新的Action
        final BgPlayAction action = configPolicy.getPlayAction();
        currentPlayAction = action;

        // Only SHOW_ALL_POSTERS reacts: the player pauses, the lost position becomes the playing
        // position shown by the view, and the player schedules its next auto play; any other
        // action just becomes the current one.
        switch (action) {
            case SHOW_ALL_POSTERS:
                player.pause();
                dataModel.setPlayingPosition(lostFocusPos);
                playView.notifyPositionChanged(lostFocusPos);
                player.scheduleAutoPlayNext();
                break;
            default:
                break;
        }
    }

    /**
     * 收到视频第一帧的回调
     *
     * @param playingPos 窗口的位置
     */
    private void onReceiveFirstFrame(int playingPos) {
        LogUtils.d(tag, "onReceiveFirstFrame: selectedPosition=", selectedPosition, ", playingPos=", playingPos);
        // Only the first frame of the position whose poster is shown counts, so frames from a
        // superseded video are ignored.
        if (shownPosterPosition == playingPos) { 
            playView.onVideoStarted();
            int nexPlayPosition = dataModel.getNexPlayPosition();
            // A negative next position means there is none; otherwise the next item is signalled
            // one second later.
            if (nexPlayPosition >= 0) {
                Message message = createMessage(MSG_DO_AUTO_PLAY_NEXT, nexPlayPosition);
                handler.sendMessageDelayed(message, 1000);
            } else {
                LogUtils.e(tag, "onReceiveVideoStarted: invalid nextPlayPos =", nexPlayPosition);
            }
        }
    }

    //==============================================
    // Public 对外接口
    //==============================================
    public void setEventDispatcher(EventPublisher eventDispatcher) {
        this.eventDispatcher = eventDispatcher;
        this.player.setStatePublisher(eventDispatcher);
    }

    public void setConfigPolicy(BgPlayConfigPolicy configPolicy) {
        this.configPolicy = configPolicy;
        this.player.setPlayModeConfig(configPolicy);
    }

    public void startPlay(int position) {
        LogUtils.d(tag, "startPlay: position=", position, ", selectedPosition=", selectedPosition);

        // A repeat call for the selected position is ignored; otherwise the selection changes at
        // once, so messages queued for the old position fail their checks.
        if (selectedPosition == position) {
            LogUtils.w(tag, "startPlay: same position, selectedPosition=", selectedPosition, ", position=", position);
            return;
        } else {
            selectedPosition = position;
        }

        postInitPlay(position);
        postStartPlay(position);
    }

    public void stopPlay() {
        LogUtils.d(tag, "stopPlay");
        // 停止所有播放消息
        handler.removeCallbacksAndMessages(null);
        // 停止播放
        player.stopPlayback();
        // 停止播放窗口
        playView.doStop();
        selectedPosition = -1;
        shownPosterPosition = -1;
        dataModel.resetPlayingPosition();
    }

    /**
     * 播放该位置的视频
     *
     * @param newPlayPos 窗口的位置
     * @param from       来源，仅用于调试
     */
    public void switchVideo(int oldPlayPos, int newPlayPos, String from) {
        LogUtils.d(tag, "switchVideo, newPlayPos =", newPlayPos, ", lastPlayPos=", oldPlayPos, ", from =", from);
        LogUtils.i(tag, "switchVideo: selectedPosition=", selectedPosition, ", shownPosterPosition=", shownPosterPosition, ", playingPos=", dataModel.getPlayingPosition());

        if (player == null) {
            LogUtils.w(tag, "player not ready");
            return;
        }

        // Skipped only when the target is already selected, the player is active and the action is
        // unchanged; a changed action forces a new switch even for the same position.
        if (selectedPosition == newPlayPos && player.isPlayingOrStarted() && isSamePlayAction()) {
            LogUtils.w(tag, "switchVideo: same position, selectedPosition=", selectedPosition, ", newPlayPos=", newPlayPos);
            return;
        }

        currentPlayAction = configPolicy.getPlayAction();

        // Init still pending means playback hasn't begun, so the whole start sequence restarts; if
        // the target equals the current selection, startPlay ignores it and the pending messages
        // stay.
        if (handler.hasMessages(MSG_DO_INIT)) {
            LogUtils.d(tag, "switchVideo: remove MSG_DO_INIT and resend");
            startPlay(newPlayPos);
            return;
        }

        // With only the delayed start pending, the start is re-posted for the new position with a
        // fresh two-second delay and the new poster shows at once.
        if (handler.hasMessages(MSG_DO_START)) {
            selectedPosition = newPlayPos;
            LogUtils.d(tag, "switchVideo: remove MSG_DO_START and resend");
            postStartPlay(newPlayPos);
            showPoster(newPlayPos);
            return;
        }

        selectedPosition = newPlayPos;

        // 取消还未执行的切换视频消息
        handler.removeMessages(MSG_DO_SWITCH_INFO);
        handler.removeMessages(MSG_DO_SWITCH_PLAY);

        // Publishes the old and new positions under keys 2 and 3 so observers can refresh their
        // play state.
        if (eventDispatcher != null) {
            BgPlayEvent stopOtherPlayerEvent = new BgPlayEvent(BgPlayEventType.ITEM_REFRESH_PLAY_STATE);
            stopOtherPlayerEvent.putData(2, oldPlayPos);
            stopOtherPlayerEvent.putData(3, newPlayPos);
            eventDispatcher.sendEvent(stopOtherPlayerEvent);
        }

        // A poster change is needed when the shown poster differs from the selection or from the
        // playing position; e.g. poster 2 and new selection 4 queue switch info after 300 ms. When
        // all three agree, only the video-playing actions queue a direct switch.
        if (shownPosterPosition != selectedPosition
                || shownPosterPosition != dataModel.getPlayingPosition()) {
            Message message = createMessageWithTag(MSG_DO_SWITCH_INFO, newPlayPos, from);
            handler.sendMessageDelayed(message, 300);
        } else {
            switch (configPolicy.getPlayAction()) {
                case PLAY_CURRENT_VIDEO:
                case PLAY_ALL_VIDEOS:
                    switchVideoDelayed(newPlayPos);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 显示该位置的视频高斯图
     *
     * @param position 窗口的位置
     */
    private void showPoster(int position) {
        // Records the shown position last; onReceiveFirstFrame and switchVideo compare against it.
        playView.refreshDetails(position);
        playView.notifyPositionChanged(position);
        shownPosterPosition = position;
    }

    @Override
    public boolean onItemKey(int position) {
        // Claims the key only for the selected item while its video is not playing, including when
        // there is no player.
        return position == selectedPosition && (player == null || !player.isPlaying());
    }

    public int getPlayerState() {
        return player.getCurrentPosition();
    }

    public int getPlayerStatus() {
        return player.getDuration();
    }

    public void init(Context context) {
        playView.setContext(context);
        player.setContext2(context);
    }

    public void setDataModel(@NonNull BgPlayDataModel dataModel) {
        // The player and the view get the same data model, so playing positions set here are seen
        // by both.
        this.dataModel = dataModel;
        player.setDataModel(dataModel);
        playView.setDataModel(dataModel);
    }

    public List<BgPlayEventObserver> getPolicies() {
        // Lists this controller and its player as the observers for the owner to register.
        List<BgPlayEventObserver> policies = new ArrayList<>(1);
        policies.add(this);
        policies.add(player);
        return policies;
    }

    @Override
    public List<BgPlayEventType> getInterestingType() {
        List<BgPlayEventType> list = new ArrayList<>(1);
        list.add(BgPlayEventType.PLAY_ACTION_DO_SWITCH);
        list.add(BgPlayEventType.PLAY_STATE_ON_RECEIVE_FIRST_FRAME);
        list.add(BgPlayEventType.SHOW_ALBUM_POSTER);
        list.add(BgPlayEventType.ITEM_VIEW_FOCUS_LOST);
        return list;
    }

    @Override
    public void update(Observable o, Object arg) {
        // Data keys used: 2 and 3 hold the old and new positions and 4 the source for switch
        // requests; 1 holds the position for first-frame and poster events. Unlisted types are
        // logged as errors.
        if (arg instanceof BgPlayEvent) {
            BgPlayEvent event = (BgPlayEvent) arg;

            switch (event.eventType) {
                case PLAY_ACTION_DO_SWITCH:
                    switchVideo(event.<Integer>getData(2), event.<Integer>getData(3), event.<String>getData(4));
                    break;
                case PLAY_STATE_ON_RECEIVE_FIRST_FRAME:
                    onReceiveFirstFrame(event.<Integer>getData(1));
                    break;
                case SHOW_ALBUM_POSTER:
                    playView.notifyPositionChanged(event.<Integer>getData(1));
                    break;
                case ITEM_VIEW_FOCUS_LOST:
                    onPlayViewLostFocus(BgPlayEventFactory.getFocusPosition(event));
                    break;
                default:
                    LogUtils.e(tag, "invalid type =", event.eventType);
                    break;
            }
        }
    }

    //==========================================================
    // Public Class
    //==========================================================
    public static final class ControllerHandler extends MonitorHandler {
        /**
         * Holds the controller weakly, so messages arriving after it is collected do nothing;
         * switch messages with a null obj get an empty source string.
         */
        private final WeakReference<BgPlayController> controllerRef;

        public ControllerHandler(BgPlayController controller) {
            super(Looper.getMainLooper());
            this.controllerRef = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            BgPlayController controller = controllerRef.get();
            if (controller == null) {
                LogUtils.e("BgPlayController", "handleMessage: controller is null, what=", msg.what);
                return;
            }

            int position;
            switch (msg.what) {
                case MSG_DO_INIT:
                    position = msg.arg1;
                    controller.handleInit(position);
                    break;
                case MSG_DO_START:
                    position = msg.arg1;
                    controller.handleDoStart(position);
                    break;
                case MSG_DO_SWITCH_INFO:
                    position = msg.arg1;
                    controller.handleSwitchVideoInfo(position, msg.obj==null?"":(String)msg.obj);
                    break;
                case MSG_DO_SWITCH_PLAY:
                    position = msg.arg1;
                    controller.handleSwitchVideoPlay(position, msg.obj==null?"":(String)msg.obj);
                    break;
                case MSG_DO_AUTO_PLAY_NEXT:
                    position = msg.arg1;
                    controller.handleDownloadAlbumPic(position);
                    break;
                default:
                    break;
            }
        }
    }
}
