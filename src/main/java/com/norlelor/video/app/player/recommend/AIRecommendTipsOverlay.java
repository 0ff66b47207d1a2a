/*
 * Decides when, near the end of playback, to show a recommendation tip, and shows it through the
 * overlay framework. Three end times in milliseconds feed getShowTime in priority order, with a
 * duration-based fallback. The first is the tail time from head/tail info events. The second comes
 * from ConfigTailerLoader, run on a worker via JM. The third comes from TailerDataRequester's
 * bonus list. updateTipsEnable starts progress and seek listening once recommend data, head/tail
 * info and the auto-play flag are all present. checkTipsShow then calls showTips when the position
 * reaches the show time. Video changes and player release call stopTips, which unregisters those
 * listeners, and reset clears per-video state.
 */
package com.norlelor.video.app.player.recommend;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.norlelor.sdk.player.DataConsumer;
import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.app.player.common.AiTipController;
import com.norlelor.video.app.player.common.PlayerListenerRegistry;
import com.norlelor.video.app.player.data.util.DataUtils;
import com.norlelor.video.app.player.recommend.data.AIRecommendData;
import com.norlelor.video.app.player.recommend.data.AIRecommendTailerData;
import com.norlelor.video.app.player.recommend.data.ConfigTailerLoader;
import com.norlelor.video.app.player.recommend.data.TailerDataRequester;
import com.norlelor.video.app.player.recommend.ui.RecommendTipView;
import com.norlelor.video.app.player.recommend.ui.TipViewListener;
import com.norlelor.video.job.JM;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.progress.ProgressListener;
import com.norlelor.video.player.annotation.OverlayTag;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.IPlayerManager;
import com.norlelor.video.share.player.framework.Overlay;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnHeadTailInfoEvent;
import com.norlelor.video.share.player.framework.event.OnPlayerReleasedEvent;
import com.norlelor.video.share.player.framework.event.OnPlayerSeekEvent;
import com.norlelor.video.share.player.framework.event.OnScreenModeChangeEvent;
import com.norlelor.video.share.player.framework.event.OnVideoChangedEvent;
import com.norlelor.video.share.player.framework.event.state.NormalState;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Also serves as PositionProvider, reporting the computed show time as the tailer position.
 */
@OverlayTag(key = 28, priority = 6, regions = {94, 95, 97, 98})
public class AIRecommendTipsOverlay extends Overlay implements ProgressListener, PositionProvider {
    private final String tag = "Player/recommend/AIRecommendTipsOverlay@" + Integer.toHexString(hashCode());
    // Main-thread handler for the delayed fullscreen recheck and for posting config results back
    // from the worker; reset drops everything queued on it.
    private Handler handler = new Handler(Looper.getMainLooper());
    private TailerDataRequester trailerRequester;

    // Candidate show times in milliseconds, 0 meaning not known; getShowTime prefers tailerTime,
    // then configTailerTime, then aiTailerTime.
    private int configTailerTime;
    private int tailerTime;
    private int aiTailerTime;
    // Seek target recorded by onProgressUpdate while seeking, 0 meaning none; isNeedShow2 refuses
    // to show when it lies before the show time.
    private int seekPosition;


    // Set in onShow2; checkTipsShow and isNeedShow2 refuse while it is set. It is cleared by
    // release, and by a switch to a video other than tipsVideo while overlay 27 is not showing.
    private boolean hasShowTips = false;
    // Video that was current when the tip was shown, compared on video change to keep hasShowTips
    // for the same video.
    private IVideo tipsVideo;

    private int totalDuration;
    // True once head/tail info has arrived for the current video; async tail-time results are
    // discarded while it is false, and reset clears it.
    private AtomicBoolean hasTailerReady = new AtomicBoolean(false);
    private RecommendTipView tipView;
    private final Context context;
    private final ViewGroup container;
    private IPlayerManager playerManager;
    private final PlayerListenerRegistry playerListenerRegistry;
    private final OverlayContext overlayContext;

    private IVideo currentVideo;

    // Worker job that loads config tail data and looks up the time for one video; the weak
    // reference lets the overlay be collected before the job runs, in which case the job does
    // nothing.
    private static class TailerTimeTask implements Runnable {
        private WeakReference<AIRecommendTipsOverlay> ownerRef;
        /**
         * Video id captured at posting time, matched against the current video before the result
         * is applied.
         */
        private String videoId;

        public TailerTimeTask(AIRecommendTipsOverlay owner, String tvId) {
            this.ownerRef = new WeakReference<>(owner);
            videoId = tvId;
        }

        @Override
        public void run() {
            final AIRecommendTipsOverlay owner = ownerRef.get();
            if (owner != null) {
                ConfigTailerLoader configTailerLoader = new ConfigTailerLoader();
                configTailerLoader.loadTailerData();
                // The time is looked up on the worker thread, but the field is written and the show
                // decision runs on the main thread, and only while this video is still current.
                final int time = configTailerLoader.findTailerTime(videoId);
                // 查到了尾花时间，回到主线程重新检查是否展示
                if (time > 0) {
                    owner.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A reset since posting clears hasTailerReady and a video switch
                            // changes the tv id, so either makes this result stale and it is
                            // dropped.
                            if (owner.hasTailerReady.get() && owner.currentVideo != null
                                    && videoId != null && videoId.equals(owner.currentVideo.getTvId())) {
                                owner.configTailerTime = time;
                                owner.checkTipsShow(false);
                            }
                        }
                    });
                }
                LogUtils.i(owner.tag, "DynamicTrailerRunnalbe run() mConfigTailerTime=", time);
            }
        }
    }

    // Required by updateTipsEnable and cleared by reset, so it has to be notified again for each
    // new video before tips can be enabled.
    private boolean isAutoAIRecommendPlay;

    // Storing data refreshes an existing tip view but does not enable tips by itself; enabling
    // happens when the auto-play flag or head/tail info next triggers updateTipsEnable.
    private final AIRecommendDataListener recommendDataListener = new AIRecommendDataListener() {
        @Override
        public void acceptData(AIRecommendData data) {
            LogUtils.i(tag, "acceptData() recomVideoData:", data);
            mRecommendData = data;
            if (tipView != null) {
                tipView.setData(AIRecommendUtils.toVideoList(mRecommendData));
                tipView.setVideo(currentVideo);
            }
        }

        @Override
        public void notifyAutoAIRecommendPlay(boolean isAutoPlay) {
            LogUtils.i(tag, "notifyAutoAIRecommendPlay() isAutoAIRecommendPlay:", isAutoPlay);
            isAutoAIRecommendPlay = isAutoPlay;
            updateTipsEnable();
        }
    };

    // hasShowTips survives a switch while overlay 27 is showing, or when the new video equals
    // tipsVideo; any other switch allows the tip again. stopTips always runs, so listeners and
    // times are rebuilt only by later head/tail info.
    EventReceiver<OnVideoChangedEvent> videoChangedReceiver = new EventReceiver<OnVideoChangedEvent>() {
        @Override
        public void onReceive(OnVideoChangedEvent event) {
            LogUtils.i(tag, "onReceive OnVideoChangedEvent");
            if (overlayContext.isShowing(27)) {
                LogUtils.d(tag, "onReceive OnVideoChangedEvent switch video in recommend container");
            } else if (tipsVideo != null && tipsVideo.equalVideo(event.getVideo())) {
                LogUtils.d(tag, "onReceive OnVideoChangedEvent switch video equal tips video");
            } else {
                LogUtils.d(tag, "onReceive OnVideoChangedEvent switch other video，reset mHasShowTips state");
                hasShowTips = false;
            }
            stopTips();
        }
    };

    private final EventReceiver<OnPlayerReleasedEvent> playerReleasedReceiver = new EventReceiver<OnPlayerReleasedEvent>() {
        @Override
        public void onReceive(OnPlayerReleasedEvent event) {
            LogUtils.i(tag, "onReceive OnPlayerReleasedEvent");
            release();
        }
    };

    // On entering full screen, rechecks after 100 ms on the main handler; reset removes the
    // pending check if the video changes first.
    private final EventReceiver<OnScreenModeChangeEvent> screenModeReceiver = new EventReceiver<OnScreenModeChangeEvent>() {
        @Override
        public void onReceive(OnScreenModeChangeEvent event) {
            if (event.getMode() == ScreenMode.FULLSCREEN) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkTipsShow(false);
                    }
                }, 100);
            }
        }
    };

    private final EventReceiver<OnHeadTailInfoEvent> headTailInfoReceiver = new EventReceiver<OnHeadTailInfoEvent>() {
        @Override
        public void onReceive(OnHeadTailInfoEvent event) {
            onHeadTailerInfoReady(event.getVideo(), event.getTailTime());
        }
    };

    // Only the END state of a seek is acted on; this receiver is registered in updateTipsEnable
    // and removed in stopTips, not in the constructor.
    private final EventReceiver<OnPlayerSeekEvent> seekReceiver = new EventReceiver<OnPlayerSeekEvent>() {
        @Override
        public void onReceive(OnPlayerSeekEvent event) {
            if (event.getState() == NormalState.END) {
                onSeekCompleted(event.getPosition());
            }
        }
    };

    // Registers for release, head/tail info (as a sticky receiver), screen mode and video change
    // events; the recommendation data listener is added only if the data model is present.
    public AIRecommendTipsOverlay(OverlayContext overlayContext, Context context, ViewGroup container, PlayerListenerRegistry playerListenerRegistry) {
        super(overlayContext);
        this.overlayContext = overlayContext;
        this.context = context;
        this.container = container;
        this.playerListenerRegistry = playerListenerRegistry;
        this.playerManager = overlayContext.getPlayerManager();
        overlayContext.register(this);
        overlayContext.registerReceiver(OnPlayerReleasedEvent.class, playerReleasedReceiver);
        overlayContext.registerStickyReceiver(OnHeadTailInfoEvent.class, headTailInfoReceiver);
        overlayContext.registerReceiver(OnScreenModeChangeEvent.class, screenModeReceiver);
        overlayContext.registerReceiver(OnVideoChangedEvent.class, videoChangedReceiver);
        AIRecommendDataModel dataModel = overlayContext.getDataModel(AIRecommendDataModel.class);
        if (dataModel != null) {
            dataModel.registerAIRecommendDataListener(recommendDataListener);
        }
    }

    private AIRecommendData mRecommendData;

    /**
     * 检查是否到达提示展示时间
     *
     * @param isProgress 是否来自于进度回调
     */
    private void checkTipsShow(boolean isProgress) {
        int currentPos = playerManager.getCurrentPosition();
        int showTime = getShowTime();
        boolean isShow = false;
        // Nothing happens once the tip has shown, or while AiTipController reports no AI tip.
        if (hasShowTips) {
            return;
        } else if (!AiTipController.isShowingAiTip()) {
            return;
        }
        // Progress ticks accept a window of one second either side: showTime 2,400,000 accepts
        // positions 2,399,000 to 2,401,000.
        if (isProgress) {
            // 误差区间功能，1s
            if (currentPos >= showTime - 1000 && currentPos <= showTime + 1000) {
                isShow = true;
                LogUtils.d(tag, "progress update currentPos=", currentPos, ",showTime=", showTime);
            }
        } else {
            LogUtils.d(tag, "checkSpecailShowTips currentPos=", currentPos, ",showTime=", showTime, ",totalDuration=", totalDuration);
            // Other callers accept any position past a positive show time up to 15 s before the
            // end; with totalDuration 2,700,000 the last accepted position is 2,685,000.
            if (currentPos >= showTime && showTime > 0 && currentPos <= totalDuration - 15 * 1000) {
                isShow = true;
            }
        }

        if (isShow) {
            showTips();
        }
    }

    // Returns the first positive candidate time. Otherwise it falls back to 5 minutes before the
    // end, or to 15 s before the end for channels 2 and 6 and for channel 1 under 40 minutes.
    // Example: a 45-minute channel 1 video gives 2,700,000 - 300,000 = 2,400,000, and a 30-minute
    // one gives 1,800,000 - 15,000 = 1,785,000. With totalDuration 0 the fallback is negative,
    // which the showTime > 0 test in checkTipsShow rejects.
    private int getShowTime() {
        int timer;
        if (tailerTime > 0) {
            // 置顶片尾展示策略
            timer = tailerTime;
        } else if (configTailerTime > 0) {
            timer = configTailerTime;
        } else if (aiTailerTime > 0) {
            timer = aiTailerTime;
        } else {
            // 直接片尾前300s展示
            timer = totalDuration - 5 * 60 * 1000;
            // 频道2、6固定片尾前15s展示
            if (currentVideo != null && (currentVideo.getChannelId() == 2 || currentVideo.getChannelId() == 6)) {
                timer = totalDuration - 15 * 1000;
            } else if (currentVideo != null && currentVideo.getChannelId() == 1 && totalDuration < 40 * 60 * 1000) {// 频道1时长40分钟以下，片尾前15秒
                timer = totalDuration - 15 * 1000;
            }
        }
        return timer;
    }

    // Built lazily by updateTipsEnable. Confirming is routed like a skip and expiry like a
    // timeout; both open overlay 27, with scene 100 for a skip and 101 for a timeout.
    private void initTipView() {
        LogUtils.i(tag, "initRecomTipView() mRecommendData=", mRecommendData);
        tipView = new RecommendTipView(context, container, overlayContext);
        tipView.setRecomTipListener(new TipViewListener() {
            @Override
            public void onTipConfirm(IVideo video) {
                onUserSkip(video);
            }

            @Override
            public void onTipExpired(IVideo video) {
                onTimingOut(video);
            }

            @Override
            public void onUserSkip(IVideo video) {
                LogUtils.i(tag, "onUserSkip");
                AIRecommendTipsOverlay.this.overlayContext.showOverlay(27, 100, null);
            }

            @Override
            public void onTimingOut(IVideo video) {
                LogUtils.i(tag, "onTimingOut");
                AIRecommendTipsOverlay.this.overlayContext.showOverlay(27, 101, null);
            }
        });
        tipView.setData(AIRecommendUtils.toVideoList(mRecommendData));
        tipView.setVideo(currentVideo);
    }

    // True when DataUtils flags the video by type or by source; such a current video keeps
    // updateTipsEnable from starting anything.
    private boolean isExcludedVideo(IVideo video) {
        return DataUtils.isRecommendExcludedType(video) || DataUtils.isRecommendExcludedSource(video);
    }

    // 片头片尾信息就绪
    private void onHeadTailerInfoReady(IMedia video, int tailTime) {
        // Marks info ready first so that async results for this video are accepted; duration is
        // captured here from the player for the fallback show time and the end guard.
        hasTailerReady.set(true);
        totalDuration = playerManager.getDuration();
        currentVideo = (IVideo) video;
        LogUtils.i(tag, "onHeaderTailerInfoReady tailerTime=", tailTime, "; mTotalDuration=", totalDuration, "; mHasShowTips=", hasShowTips);
        tailerTime = tailTime;
        updateTipsEnable();
    }

    private void onSeekCompleted(int seekPos) {
        LogUtils.d(tag, "onSeekCompleted pos=" + seekPos);
        checkTipsShow(false);
        // Cleared only after the check, so anything evaluated during that check still sees the
        // recorded seek target.
        seekPosition = 0;
    }

    // Full teardown on player release: besides stopTips, it also drops the recommendation data and
    // the shown flag, and releases the tip view.
    private void release() {
        LogUtils.i(tag, "release()");
        stopTips();
        hasShowTips = false;
        mRecommendData = null;

        if (tipView != null) {
            tipView.release();
        }
    }

    // The requester is created once and reused. A reply is ignored when empty, when head/tail info
    // has been reset, or when the current video changed. Bonus entries are scanned from last to
    // first. The first one with at least two values and a leading 1 sets aiTailerTime from its
    // second value in seconds. Example: [[1,2400],[0,60],[1,2500]] gives 2,500,000 ms.
    private void requestAITrailerData(final IVideo video) {
        LogUtils.d(tag, "requestAITrailerData()");
        if (trailerRequester == null) {
            trailerRequester = new TailerDataRequester();
        }
        if (video == null) {
            LogUtils.d(tag, "requestAITrailerData() video is null");
            return;
        }
        trailerRequester.requestTailerData(video.getTvId(), new DataConsumer<AIRecommendTailerData>() {
            @Override
            public void acceptData(AIRecommendTailerData trailerData) {
                LogUtils.i(tag, "requestAITrailerData() acceptData() trailerData:", trailerData);

                if (trailerData == null || ListUtils.isEmpty(trailerData.getBonus())) {
                    return;
                }
                if (!hasTailerReady.get() || currentVideo == null || !video.equalVideo(currentVideo)) {
                    return;
                }
                List<List<Integer>> bonus = trailerData.getBonus();
                for (int i = bonus.size() - 1; i >= 0; i--) {
                    List<Integer> list = bonus.get(i);
                    if (ListUtils.getCount(list) >= 2 && list.get(0) == 1) {
                        aiTailerTime = list.get(1) * 1000;
                        LogUtils.i(tag, "requestAITrailerData() acceptData() mAITailerTime:", aiTailerTime);
                        checkTipsShow(false);
                        break;
                    }
                }
            }
        });
    }

    // Clears per-video times, flags and the seek target, and removes every callback already queued
    // on the handler. A delayed fullscreen check or posted config result from the previous video
    // therefore does not run.
    private void reset() {
        LogUtils.w(tag, "reset() isRecomViewShow:", overlayContext.isShowing(27), "; mHasShowTips:", hasShowTips);
        tailerTime = 0;
        configTailerTime = 0;
        isAutoAIRecommendPlay = false;
        aiTailerTime = 0;
        totalDuration = 0;
        seekPosition = 0;
        hasTailerReady.set(false);
        handler.removeCallbacksAndMessages(null);
    }

    // 展示推荐视频浮层
    private void showTips() {
        // Passes scene 1001 when tailerTime is known and scene 0 otherwise.
        LogUtils.i(tag, "showTips mHasShowTips=", hasShowTips);

        // 尾花优先于推荐视频
        if (tailerTime > 0) {
            show(1001, null);
        } else {
            show(0, null);
        }
    }

    // Stops seek and progress listening, then resets; recommendation data and hasShowTips are
    // kept.
    private void stopTips() {
        LogUtils.d(tag, "stopTips()");
        overlayContext.unregisterReceiver(OnPlayerSeekEvent.class, seekReceiver);
        playerListenerRegistry.getProgressObservable().removeListener(this);
        reset();
    }

    // Does nothing while overlay 27 is showing. Otherwise it needs recommend data, head/tail info,
    // the auto-play flag and a non-excluded current video. It then starts seek and progress
    // listening and, under the condition below, starts both the worker-thread config lookup and
    // the AI tail request.
    private void updateTipsEnable() {
        if (overlayContext.isShowing(27)) {
            return;
        }
        if (mRecommendData != null && hasTailerReady.get() && isAutoAIRecommendPlay && !isExcludedVideo(currentVideo)) {
            if (tipView == null) {
                initTipView();
            }
            LogUtils.i(tag, "updateTipsEnable()");
            overlayContext.registerReceiver(OnPlayerSeekEvent.class, seekReceiver);
            playerListenerRegistry.getProgressObservable().addListener(this);
            // 已有片尾时间时不再请求接口
            if (tailerTime <= 0 && !hasShowTips) {
                JM.postAsync(new TailerTimeTask(this, currentVideo.getTvId()));
                requestAITrailerData(currentVideo);
            }
        }
    }

    // Allows the show only if the tip has not shown, no recorded seek target lies before the show
    // time, and the position has reached the show time. The final answer comes from
    // AiTipController. Example: showTime 2,400,000 with seekPosition 1,000,000 refuses even at
    // position 2,400,500.
    @Override
    protected boolean isNeedShow2(int scene, Bundle data){
        int showTime = getShowTime();
        int currentPos = overlayContext.getPlayerManager().getCurrentPosition();
        LogUtils.i(tag, "isTipsNeedShow mSeekPosition=", seekPosition, ", currentPosition:", currentPos, "; showTime = ", showTime, " canShowAIRecommendTip:", AiTipController.isShowingAiTip(), " mHasShowTips = ", hasShowTips);
        if (!hasShowTips && !(seekPosition > 0 && seekPosition < showTime)) {
            if (currentPos >= showTime) {
                return AiTipController.isShowingAiTip();
            }
        }
        return false;
    }

    @Override
    protected void onHide2(int scene) {
        if (tipView != null) {
            tipView.hide(scene);
        }
    }

    // Marks the tip shown and remembers its video only when a tip view exists.
    @Override
    protected void onShow2(int scene, Bundle data) {
        if (tipView != null) {
            hasShowTips = true;
            tipView.show(scene, data);
            tipsVideo = currentVideo;
        }
    }

    // While seeking only the seek target is stored; ordinary ticks run the one-second-window
    // progress check.
    @Override
    public void onProgressUpdate(int progress, boolean isSeeking, int seekPos) {
        if (isSeeking) {
            seekPosition = seekPos;
        } else {
            checkTipsShow(true);
        }
    }

    // Reports the same computed show time that decides when the tip appears.
    @Override
    public int getTailerPosition() {
        return getShowTime();
    }

    // No-op; duration is read from the player when head/tail info arrives.
    @Override
    public void onCachePercentUpdate(int percent) {
    }

    @Override
    public void onDurationUpdate(int duration, int position) {
    }

}
