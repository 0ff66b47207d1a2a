/*
 * Picks a live channel to start playing and hands it to a PlayCallback as either a windowed or a
 * fullscreen task. startWindowedPlay records the source key and sets the provider's program id.
 * Both entry points then go through playLastWatchChannel, which selects a category tab and tries
 * the current channel. If that channel is missing or unavailable, playHistoryChannel falls back to
 * the first history entry, then to the first channel of the category list, and reports failure
 * when both are empty. The screenMode field, set by whichever entry point ran, decides which
 * callback method receives the task or the failure.
 */
package com.norlelor.video.app.epg.opr.item;

import android.support.annotation.NonNull;

import com.norlelor.video.app.epg.opr.item.presenter.CurrentChannelGetter;
import com.norlelor.video.app.epg.opr.item.presenter.PingBackTabKeys;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.BusinessIfManager;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveDataProvider;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveHistoryInfo;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePlayTask;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprLiveScreenMode;
import com.norlelor.video.lib.share.modulemanager.LiveModuleAccessor;

import java.util.List;

public class LiveStartPlayManager {
    /**
     * Combined with the tab name by PingBackTabKeys.buildTabKey. Only startWindowedPlay assigns
     * it, so playFullscreen reuses whatever value was stored last.
     */
    private String sourceKey;
    private CurrentChannelGetter currentChannelGetter = new CurrentChannelGetter();
    private PlayCallback playCallback;
    /**
     * Selects the callback method in dispatchPlayTask and dispatchPlayFailure. It starts as
     * WINDOWED.
     */
    private OprLiveScreenMode screenMode = OprLiveScreenMode.WINDOWED;
    private int needsLastWatch = 1;

    /**
     * Receives the outcome of a start attempt, with one task setter and one failure method for
     * each screen mode.
     */
    interface PlayCallback {
        void onFullScreenChannelFailure();

        void onWindowChannelFailure();

        void setFullScreenTask(LivePlayTask livePlayTask);

        void setWindowTask(LivePlayTask livePlayTask);
    }

    private void resetNeedsLastWatch() {
        this.needsLastWatch = 1;
    }

    public void setPlayCallback(PlayCallback playCallback) {
        this.playCallback = playCallback;
    }

    /**
     * The mode is switched before the lookup, so the resulting task or failure goes to the
     * fullscreen methods.
     */
    public void playFullscreen() {
        this.screenMode = OprLiveScreenMode.FULLSCREEN;
        playLastWatchChannel();
    }

    public void startWindowedPlay(String sourceKey) {
        this.sourceKey = sourceKey;
        LiveModuleAccessor.getLiveCustomProviderApi().getLiveDataProvider().setProgramId(PingBackTabKeys.getDefaultTabKey());
        this.screenMode = OprLiveScreenMode.WINDOWED;
        resetNeedsLastWatch();
        if (this.needsLastWatch == 1) {
            playLastWatchChannel();
        }
    }

    private void playLastWatchChannel() {
        LogUtils.i("Live/LiveStartPlayManager", "playLastWatchChannel");
        // The category is selected first, before any of the channel lookups that follow.
        LiveModuleAccessor.getLiveCustomProviderApi().getLiveDataProvider().selectCategory(PingBackTabKeys.buildTabKey(this.sourceKey));
        LiveChannelModel channel = this.currentChannelGetter.getCurrentChannel();
        // An offline current channel is treated the same as no channel and triggers the history
        // fallback.
        if (channel == null || !isChannelOnline(channel)) {
            playHistoryChannel();
        } else {
            dispatchPlayTask(new LivePlayTask(channel));
        }
    }

    private boolean isChannelOnline(@NonNull LiveChannelModel channelModel) {
        LiveDataProvider liveDataProvider = LiveModuleAccessor.getLiveCustomProviderApi().getLiveDataProvider();
        return liveDataProvider.isChannelAvailable(channelModel.getId());
    }

    /**
     * If no callback is set, the task is dropped without notice.
     */
    private void dispatchPlayTask(@NonNull LivePlayTask livePlayTask) {
        if (this.playCallback != null) {
            switch (this.screenMode) {
                case WINDOWED:
                    this.playCallback.setWindowTask(livePlayTask);
                    return;
                case FULLSCREEN:
                    this.playCallback.setFullScreenTask(livePlayTask);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Uses the same mode routing as dispatchPlayTask, but only the log line runs when no callback
     * is set.
     */
    private void dispatchPlayFailure() {
        LogUtils.e("Live/LiveStartPlayManager", "onGetPlayChannelFailure: channelModel is null!");
        if (this.playCallback != null) {
            switch (this.screenMode) {
                case WINDOWED:
                    this.playCallback.onWindowChannelFailure();
                    return;
                case FULLSCREEN:
                    this.playCallback.onFullScreenChannelFailure();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Tries the first history entry first, then the first channel of the category list. For
     * example, an empty history and a category list [A, B] plays A.
     */
    private void playHistoryChannel() {
        LogUtils.i("Live/LiveStartPlayManager", "playHistoryChannel");
        LiveChannelModel historyChannelModel = null;
        List<LiveHistoryInfo> _historyList = BusinessIfManager.getLiveHistoryCache().getHistoryList();
        if (ListUtils.isEmpty(_historyList)) {
            List<LiveChannelModel> _cacheChannelList = LiveModuleAccessor.getLiveCustomProviderApi().getLiveDataProvider().getChannelsByCategory("LiveStartPlayManager-->playHistoryChannel()");
            if (ListUtils.isEmpty(_cacheChannelList)) {
                LogUtils.e("Live/LiveStartPlayManager", "playHistoryChannel: cacheChannelList is null");
            } else {
                historyChannelModel = _cacheChannelList.get(0);
            }
        } else {
            historyChannelModel = _historyList.get(0).getChannelModel();
        }
        // This is null only when the history is empty and the category list is null or empty.
        if (historyChannelModel == null) {
            dispatchPlayFailure();
        } else {
            dispatchPlayTask(new LivePlayTask(historyChannelModel));
        }
    }
}
