/*
 * Chooses which live channel to play when the voice live small window opens or goes full screen,
 * and hands the choice to a registered callback. The caller supplies the channel list, which also
 * seeds the last-watched channel, then sets a callback and calls switchToWindowed or
 * switchToFullScreen. Each switch records the mode and runs the auto-play choice. The chosen
 * channel is wrapped in a LivePlayTask and routed to the callback method for the recorded mode. An
 * unavailable last-watched channel is reported through that mode's failure method instead.
 */
package com.norlelor.video.app.opr.voice.item.live;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePlayTask;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprLiveScreenMode;
import com.norlelor.video.lib.share.modulemanager.LiveModuleAccessor;

import java.util.List;

/**
 * 语音场景-直播小窗播放-播放控制类
 */
public class VoiceLivePlayManager {
    /**
     * The list's order defines the indexes returned by getCurrentIndex.
     */
    private List<LiveChannelModel> channelList;
    /**
     * Preferred channel for auto-play; setChannelList sets it to the first list entry, and
     * setLastWatchChannel can replace it.
     */
    private LiveChannelModel lastWatchChannel;
    private PlayManagerCallback callback;
    /**
     * Set only by the two switch methods, so it is null until one of them runs; both dispatch
     * switches read it.
     */
    private OprLiveScreenMode screenMode;

    private void autoPlay() {
        LogUtils.i("/Voice/VoiceLivePlayManager", "autoPlayChannels");
        // setChannelList always seeds lastWatchChannel, so this branch runs only after
        // setLastWatchChannel(null). The first channel then plays without an availability check,
        // and a null list or null first entry ends with no failure callback.
        if (lastWatchChannel == null) {
            if (channelList != null) {
                LiveChannelModel channelModel = channelList.get(0);
                if (channelModel != null) {
                    // Tags the play source before the task is dispatched.
                    LiveModuleAccessor.getLiveDataProvider().setPlayFrom("duervoicesearch");
                    dispatchPlay(new LivePlayTask(channelModel));
                }
            }
        } else {
            playLastWatchChannel();
        }
    }


    /**
     * check whether channel resource is available
     */
    private boolean isChannelAvailable(@NonNull LiveChannelModel channelModel) {
        return LiveModuleAccessor.getLiveDataProvider().isChannelAvailable(channelModel.getId());
    }

    private void onPlayChannelFailure() {
        LogUtils.e("/Voice/VoiceLivePlayManager", "onGetPlayChannelFailure: channelModel is null!");
        if (callback != null) {
            switch (screenMode) {
                case WINDOWED:
                    callback.onWindowedFailure();
                    break;
                case FULLSCREEN:
                    callback.onFullScreenFailure();
                    break;
                default:
                    break;
            }
        }
    }


    private void dispatchPlay(@NonNull LivePlayTask playParams) {
        if (callback != null) {
            // A mode outside the two handled values, or a missing callback, drops the task.
            switch (screenMode) {
                case WINDOWED:
                    callback.onWindowedPlay(playParams);
                    break;
                case FULLSCREEN:
                    callback.onFullScreenPlay(playParams);
                    break;
                default:
                    break;
            }
        }
    }


    private void playLastWatchChannel() {
        LogUtils.i("/Voice/VoiceLivePlayManager", "playLastWatchChannel");
        // Only the last-watched path checks the channel with the live data provider before
        // playing.
        if (lastWatchChannel != null && isChannelAvailable(lastWatchChannel)) {
            dispatchPlay(new LivePlayTask(lastWatchChannel));
        } else {
            onPlayChannelFailure();
        }
    }

    public LiveChannelModel getLastWatchChannel() {
        return lastWatchChannel;
    }

    public int getCurrentIndex() {
        // Matches the last-watched channel by id; with ids a, b, c and last-watched b it returns
        // 1. A missing list, channel or match also returns 0, which looks the same as the first
        // entry.
        if (lastWatchChannel == null || channelList == null) {
            return 0;
        }
        for (int i = 0; i < channelList.size(); i++) {
            LiveChannelModel currentChannel = channelList.get(i);
            if (TextUtils.equals(lastWatchChannel.getId(), currentChannel.getId())) {
                return i;
            }
        }
        return 0;

    }


    /**
     * Expects a non-empty list, since its first entry becomes the last-watched channel and
     * replaces any earlier choice.
     */
    public void setChannelList(List<LiveChannelModel> channelModelList) {
        this.channelList = channelModelList;
        lastWatchChannel = channelModelList.get(0);
    }

    public void setCallback(PlayManagerCallback callback) {
        this.callback = callback;
    }


    public void setLastWatchChannel(LiveChannelModel lastWatchChannel) {
        this.lastWatchChannel = lastWatchChannel;
    }

    public void switchToFullScreen() {
        screenMode = OprLiveScreenMode.FULLSCREEN;
        autoPlay();
    }

    public void switchToWindowed() {
        screenMode = OprLiveScreenMode.WINDOWED;
        autoPlay();
    }

    public interface PlayManagerCallback {
        void onFullScreenPlay(LivePlayTask playParams);

        void onFullScreenFailure();

        void onWindowedPlay(LivePlayTask playParams);

        void onWindowedFailure();
    }


}
