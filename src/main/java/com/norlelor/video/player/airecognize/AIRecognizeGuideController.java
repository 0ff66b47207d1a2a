/*
 * Schedules AI-recognition guide overlays against the playback position. resumeCheckGuide cancels
 * pending work, hides any overlay and posts one of two runnables: a SeekCompatibleRunnable that
 * waits until playback passes a minimum position, or a CheckGuideRunnable. The CheckGuideRunnable
 * fetches the next guide bean and, once playback enters its time window, posts a
 * NotifyGuideRunnable to the overlay thread. That runnable shows the guide and schedules a
 * HideGuideRunnable, whose hideGuide starts the next check, so guides chain one after another.
 * Position checks run on the player looper and view work on the overlay looper; the nested
 * runnables hold the controller weakly and carry cancel flags, so stale tasks do nothing.
 */
package com.norlelor.video.player.airecognize;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.PositionChecker;
import com.norlelor.video.player.feature.airecognize.bean.config.GuideConfig;
import com.norlelor.video.player.feature.airecognize.bean.config.RecognizeDynamicConfig;
import com.norlelor.video.player.feature.airecognize.bean.config.SgGuideConfig;
import com.norlelor.video.player.feature.airecognize.data.AIRecognizeGuideBean;
import com.norlelor.video.player.feature.airecognize.data.AIRecognizeGuideDataManager;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressLint("LongLogTag")
class AIRecognizeGuideController implements GuideParamProvider {
    /**
     * Uses a hex hashCode to tell instances apart in logs. Every nested runnable is handed this
     * same tag.
     */
    private final String logTag = "AIRecognizeGuideController@" + Integer.toHexString(this.hashCode());
    private final AIRecognizeGuideDataManager guideDataManager;
    private final FixedGuideController overlayController;
    private PlayerInfo player;
    private AIRecognizeProvider overlayProvider;
    private Handler overlayHandler;

    /**
     * The fraction of total playback duration to wait after a guide ends before checking again,
     * loaded in initData. A value of 0 means no gap.
     */
    private float guideDuration;
    /**
     * Only release clears this flag, and resumeCheckGuide does nothing once it is false.
     */
    private boolean active = true;
    /**
     * The elapsedRealtime moment at which the shown guide is due to end, set in
     * notifyOverlayShowInner. It stays 0 until a guide has been shown.
     */
    private long guideEndTimeMs;
    /**
     * The playback position in ms that must be reached before guides are checked again. destroy
     * resets it to 0.
     */
    private long minPosition;

    /**
     * Holds at most one pending task of each kind. Each resumeCheckGuide replaces them after
     * cancelling the old ones.
     */
    private SeekCompatibleRunnable seekCheckTask;
    private CheckGuideRunnable checkTask;

    private Handler playerHandler;

    private boolean checkPlayerStatus() {
        // Guides may be shown only while the AIRecognizeManager singleton reports itself open.
        if (!AIRecognizeManager.getInstance().isOpen()) {
            return false;
        }
        return true;
    }


    private void cancelTasks() {
        // Cancel flags are set before the handler queues are cleared, so a task already running
        // stops at its next flag check. removeCallbacksAndMessages(null) removes only what was
        // posted through these two handlers.
        if (checkTask != null) {
            checkTask.cancel();
        }
        if (seekCheckTask != null) {
            seekCheckTask.cancel();
        }
        if (playerHandler != null) {
            playerHandler.removeCallbacksAndMessages(null);
        }
        if (overlayHandler != null) {
            overlayHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Waits for playback to reach targetTime and then restarts normal guide checking. It is used
     * when the stored minPosition lies ahead of the current position.
     */
    private static class SeekCompatibleRunnable implements Runnable, PositionChecker.PositionProvider<Long>, PositionChecker.OnCheckPointReachListener<Long> {

        private AtomicBoolean canceled = new AtomicBoolean(false);
        private long targetTime;
        private PositionChecker<Long> checker;
        private WeakReference<AIRecognizeGuideController> guideRef;
        private String tag;

        SeekCompatibleRunnable(String tag, AIRecognizeGuideController guide, long targetTime) {
            this.targetTime = targetTime;
            this.guideRef = new WeakReference<>(guide);
            this.tag = tag;
        }

        @Override
        public Long getPosition() {

            AIRecognizeGuideController guide = guideRef.get();
            if (guide == null) {
                // Reports -1 once the controller has been collected.
                return -1L;
            }

            return guide.player.getCurrentPosition();
        }

        @Override
        public void onCheckPointReached(PositionChecker.CheckPoint<Long> checkPoint, final Long seekTime) {

            LogUtils.i(tag, "seek compatible cancel:", canceled.get());

            // A cancelled task ignores the callback, because the checker may still fire after
            // cancel.
            if (canceled.get()) {
                return;
            }

            final AIRecognizeGuideController guide = guideRef.get();
            if (guide == null) {
                return;
            }

            LogUtils.e(tag, "seek compatible check point reach :", seekTime);
            // Hops to the player thread. The -99 sentinel keeps the stored minPosition, which the
            // position has now passed, so a normal check is scheduled.
            guide.playerHandler.post(new Runnable() {

                @Override
                public void run() {
                    guide.resumeCheckGuide(-99);
                }
            });

        }

        /**
         * Sharing the lock with checker creation in run means a checker built there is either seen
         * and stopped here or built after the flag is set, in which case its callback returns
         * early.
         */
        public synchronized void cancel() {
            canceled.set(true);
            if (checker != null) {
                checker.stop();
            }
        }

        @Override
        public void run() {

            AIRecognizeGuideController guide = guideRef.get();

            if (guide == null) {
                return;
            }

            long currentPosition = guide.player.getCurrentPosition();

            // If playback is already at or past the target, checking resumes at once with
            // minPosition reset to 0; for example, target 30000 at position 31000.
            if (targetTime <= currentPosition) {
                guide.resumeCheckGuide(0);
                return;
            }

            long total = guide.player.getDuration();
            // A target at or beyond the total duration schedules nothing, so the chain stops until
            // another resume.
            if (targetTime >= total) {
                return;
            }

            LogUtils.i(tag, "seek check compatible,next check guide time:", targetTime, "  current position:", currentPosition);
            synchronized (this) {
                if (guide.playerHandler != null) {
                    checker = new PositionChecker<>(this, guide.playerHandler.getLooper());
                    checker.addCheckPoint(targetTime, PositionChecker.CheckType.ONCE, this);
                    checker.start();
                }
            }
        }
    }

    /**
     * Finds the next guide bean and posts its display once playback enters the bean's begin-to-end
     * window. It polls the position when the window lies ahead.
     */
    private static class CheckGuideRunnable implements Runnable, PositionChecker.PositionProvider<Long>, PositionChecker.OnCheckPointReachListener<Long> {

        private PositionChecker<Long> checker;
        private NotifyGuideRunnable notifyTask;
        private WeakReference<AIRecognizeGuideController> guideRef;
        private AtomicBoolean canceled = new AtomicBoolean(false);
        private AIRecognizeGuideBean data;
        private AIRecognizeGuideDataManager dataManager;
        private String tag;

        CheckGuideRunnable(String tag, AIRecognizeGuideController guide, AIRecognizeGuideDataManager dataManager) {
            guideRef = new WeakReference<>(guide);
            this.dataManager = dataManager;
            this.tag = tag;
        }

        /**
         * Replaces any pending display with a new one. The lock keeps this exclusive with cancel,
         * and a cancelled runnable posts nothing.
         */
        private synchronized void postNotify(AIRecognizeGuideController guide, AIRecognizeGuideBean data) {
            if (canceled.get()) {
                LogUtils.e(tag, "post notify runnable isCanceled");
                return;
            }
            if (notifyTask != null) {
                notifyTask.cancel();
                guide.overlayHandler.removeCallbacks(notifyTask);
            }
            notifyTask = new NotifyGuideRunnable(tag, guide, data);
            guide.overlayHandler.post(notifyTask);
        }

        @Override
        public Long getPosition() {

            AIRecognizeGuideController guide = guideRef.get();

            if (guide == null) {
                // Reports Long.MAX_VALUE once the controller has been collected.
                return Long.MAX_VALUE;
            }

            return guide.player.getCurrentPosition();
        }


        public synchronized void cancel() {
            canceled.set(true);
            if (checker != null) {
                checker.stop();
            }
            if (notifyTask != null) {
                notifyTask.cancel();
            }
            LogUtils.i(tag, "check guide runnable canceled");
        }

        @Override
        public void onCheckPointReached(PositionChecker.CheckPoint<Long> checkPoint, Long position) {

            LogUtils.e(tag, "on check point reach is cancel:", canceled.get());

            if (canceled.get()) {
                return;
            }

            final AIRecognizeGuideController guide = guideRef.get();
            if (guide == null) {
                return;
            }

            LogUtils.e(tag, "after check point post notifyRunnable position:", position, " check point:", checkPoint.getPosition());
            // The checkpoint callback hops to the player thread, and postNotify then forwards the
            // display to the overlay thread.
            guide.playerHandler.post(new Runnable() {

                @Override
                public void run() {
                    postNotify(guide, data);
                }
            });

        }

        @Override
        public void run() {

            LogUtils.d(tag, "CheckGuideRunnable run");
            if (canceled.get()) {
                return;
            }

            AIRecognizeGuideController guide = guideRef.get();
            if (guide == null) {
                return;
            }

            // The bean is fetched once and cached, so a re-run of the same runnable reuses it.
            if (data == null) {
                data = dataManager.getNextGuideData(guide.player, guide.overlayProvider);
            }
            if (data == null) {
                return;
            }

            long currentPosition = guide.player.getCurrentPosition();
            long total = guide.player.getDuration();
            LogUtils.e(tag, "current position:", currentPosition, " total:", total);

            long startTime = data.getBeginMilli();
            long endTime = data.getEndMilli();

            LogUtils.e(tag, "detailData startTime:", startTime, "  endTime:", endTime);

            // Example window 10000 to 15000 ms: position 12000 shows now, 16000 moves on to the
            // next bean, and 8000 arms a checkpoint at 10000.
            if (startTime <= currentPosition) {
                if (endTime >= currentPosition) {
                    //在时间范围内，显示
                    LogUtils.e(tag, "post detailData startTime:", startTime, "  endTime:", endTime);
                    postNotify(guide, data);
                }
                //超过展示时间段，check下一个
                else {
                    LogUtils.e(tag, " CHECK next detail data");
                    // checkGuideAgain cancels this very runnable through cancelTasks and posts a
                    // fresh one, which fetches a new bean.
                    guide.checkGuideAgain();
                }
            }
            //check接下来的引导
            else {
                synchronized (this) {
                    // Re-checking the flag under the cancel lock stops a checker from being
                    // created after cancel has already run.
                    if (canceled.get()) {
                        return;
                    }

                    if (checker != null) {
                        checker.stop();
                    }
                    LogUtils.e(tag, "detailData check point startTime:", startTime, "  endTime:", data.getEndMilli());
                    checker = new PositionChecker<>(this, guide.playerHandler.getLooper());
                    checker.addCheckPoint(startTime, PositionChecker.CheckType.ONCE, this);
                    // Polls the playback position every 300 ms until the begin time is reached.
                    checker.setCheckInterval(300);
                    checker.start();
                }
            }

        }
    }

    /**
     * Runs on the overlay thread. It shows the guide and schedules its automatic hide after the
     * returned duration.
     */
    private static class NotifyGuideRunnable implements Runnable {

        private WeakReference<AIRecognizeGuideController> guideRef;
        private AIRecognizeGuideBean data;
        private volatile boolean canceled;
        private HideGuideRunnable hideTask;
        private String tag;


        NotifyGuideRunnable(String tag, AIRecognizeGuideController guide, AIRecognizeGuideBean data) {
            guideRef = new WeakReference<>(guide);
            this.data = data;
            this.tag = tag;
        }

        /**
         * Also flags the hide task so an already queued hide does nothing, though the task is not
         * removed from the handler.
         */
        public synchronized void cancel() {
            LogUtils.e(tag, "cancel notify overlay runnable");
            canceled = true;
            if (hideTask != null) {
                hideTask.cancel();
            }
        }

        @Override
        public void run() {

            LogUtils.d(tag, "NotifyGuideRunnable run()");

            if (canceled) {
                LogUtils.e(tag, "notify overlay runnable is canceled");
                return;
            }

            final AIRecognizeGuideController guide = guideRef.get();
            if (guide == null) {
                return;
            }

            // Drops any earlier hide so that only the latest display schedules a hide.
            if (hideTask != null) {
                hideTask.cancel();
                guide.overlayHandler.removeCallbacks(hideTask);
            }

            long displayDuration = guide.notifyOverlayShowInner(data);
            // A result of -1 means nothing was shown, so no hide is scheduled.
            if (displayDuration > 0) {

                hideTask = new HideGuideRunnable(tag, guide, data);
                guide.overlayHandler.postDelayed(hideTask, displayDuration);

            }
        }
    }

    /**
     * Hides the guide after its display time and so triggers the next check, unless it was
     * cancelled first.
     */
    private static class HideGuideRunnable implements Runnable {

        private WeakReference<AIRecognizeGuideController> guideRef;
        private AIRecognizeGuideBean data;
        private AtomicBoolean canceled = new AtomicBoolean(false);
        private String tag;

        HideGuideRunnable(String tag, AIRecognizeGuideController guide, AIRecognizeGuideBean data) {
            guideRef = new WeakReference<>(guide);
            this.data = data;
            this.tag = tag;
        }

        public void cancel() {
            canceled.set(true);
        }

        @Override
        public void run() {
            LogUtils.e(tag, "in hide notify runnable is cancel:", canceled.get());
            if (canceled.get()) {
                return;
            }
            AIRecognizeGuideController guide = guideRef.get();
            if (guide == null) {
                return;
            }
            guide.hideGuide(data);
        }
    }

    private void hideGuide(AIRecognizeGuideBean data) {
        LogUtils.i(logTag, "hideGuide ", data);
        // Hides with type 1 first, then schedules the next check, then reports the finished guide
        // to the fixed-guide controller.
        notifyOverlayHideInner(data, 1);
        checkGuideAgain();
        overlayController.onGuideFinish(data);
    }

    private void hideGuideOverlay(final int type) {
        LogUtils.d(logTag, "hideGuideOverlay type=", type);
        if (overlayHandler != null) {
            // Runs inline when already on the overlay thread, and otherwise posts there so the
            // view is touched only from the overlay looper.
            if (Thread.currentThread().getId() == overlayHandler.getLooper().getThread().getId()) {
                notifyOverlayHideInner(null, type);
            } else {
                overlayHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyOverlayHideInner(null, type);
                    }
                });
            }
        }
    }

    private void notifyOverlayHideInner(AIRecognizeGuideBean data, int type) {
        LogUtils.i(logTag, "in notifyOverlayHideInner type:", type, ", data=", data);
        // The view is used only while a player is set.
        if (player != null) {
            RecognizeView view = overlayProvider.getOverlayController();
            if (view != null) {
                view.hideGuide(type);
            }
        }

        // Type 2, used by reset, also force-closes the fixed guide. onGuideOver is always called,
        // even when no view was found.
        if (type == 2) {
            overlayController.forceCloseGuide();
        }

        this.guideDataManager.onGuideOver();
    }

    private long notifyOverlayShowInner(AIRecognizeGuideBean data) {
        if (player == null) {
            return -1;
        }
        RecognizeView view = overlayProvider.getOverlayController();
        if (view == null) {
            return -1;
        } else {
            long currentPosition = player.getCurrentPosition();

            // Shows the guide only if playback is still inside its window, because the position
            // may have moved since the checkpoint fired.
            if (data.getEndMilli() >= currentPosition && data.getBeginMilli() <= currentPosition) {

                if (!checkPlayerStatus()) {
                    LogUtils.e(logTag, "notify overlay runnable checkPlayerStatusForGuide is false");
                    // While the manager is closed, checking resumes from this guide's end time, so
                    // this guide is skipped.
                    resumeCheckGuide(data.getEndMilli());
                    return -1;
                }
                //记录正在显示的引导数据
                guideDataManager.setPendingGuide(player, data);

                LogUtils.e(logTag, "in notifyOverlayShowInner");
                view.showGuide(data);

                int endTime = data.getEndMilli();
                LogUtils.i(logTag, "detail endTime:", endTime, "  currentPosition:", currentPosition);
                long duration = endTime - currentPosition;
                int displayMax = getDisplayDurationMax(data);
                int displayMin = getDisplayDurationMin(data);
                LogUtils.i(logTag, "showGuide duration=", duration, ", displayMin=", displayMin, ", displayMax=", displayMax);
                // Example with begin 10000, end 20000, position 12000 and default limits
                // 6000/5000: min(8000, 6000) gives 6000, which is not below the minimum. With end
                // 14000 the duration would be 2000, so onGuideStarted is called.
                duration = Math.min(duration, displayMax);
                if (duration < displayMin) {
                    overlayController.onGuideStarted(data);
                }
                // resumeCheckGuide reads this end time to delay the next check.
                guideEndTimeMs = SystemClock.elapsedRealtime() + duration;

                return duration;
            }
            //不在展示时间段内，check下一个
            else {
                // Outside the window, nothing is shown and the next bean is checked; -1 keeps
                // NotifyGuideRunnable from scheduling a hide.
                checkGuideAgain();

                return -1;
            }
        }
    }


    private static int getDisplayDurationMax(AIRecognizeGuideBean guideBean) {
        // Defaults to 6000 ms. Business beans read the SG guide config and others read the guide
        // config, both keyed by resource type; only a positive value overrides the default.
        int displayDurationMax = 6000;
        if (guideBean.isBusiness()) {
            SgGuideConfig config = AIRecognizeManager.getInstance().getRecognizeConfig().getSgGuideConfig(guideBean.getResType());
            if (config != null && config.getDisplayDurationMax() > 0) {
                displayDurationMax = config.getDisplayDurationMax();
            }
        } else {
            GuideConfig config = AIRecognizeManager.getInstance().getRecognizeConfig().getGuideConfig(guideBean.getResType());
            if (config != null && config.getDisplayDurationMax() > 0) {
                displayDurationMax = config.getDisplayDurationMax();
            }
        }
        LogUtils.d("AIRecognizeGuideController", "getDisplayDurationMax=", displayDurationMax, " ", guideBean);
        return displayDurationMax;
    }


    private int getDisplayDurationMin(AIRecognizeGuideBean guideBean) {
        // Defaults to 5000 ms, also used when there is no cloud config. The same bean-type
        // branching applies, and only a positive value overrides.
        final int defaultDuration = 5000;
        RecognizeDynamicConfig config = AIRecognizeManager.getInstance().getRecognizeConfig();
        if (config == null) {
            LogUtils.w(logTag, "getDisplayDurationMin dynamic config is null");
            return defaultDuration;
        }
        if (!guideBean.isBusiness()) {
            GuideConfig guideConfig = config.getGuideConfig(guideBean.getResType());
            if (guideConfig != null && guideConfig.getDisplayDurationMin() > 0) {
                return guideConfig.getDisplayDurationMin();
            }
        } else {
            SgGuideConfig sgConfig = config.getSgGuideConfig(guideBean.getResType());
            if (sgConfig != null && sgConfig.getDisplayDurationMin() > 0) {
                return sgConfig.getDisplayDurationMin();
            }
        }
        return defaultDuration;
    }


    @Override
    public FixedGuideParam getFixedGuideParam(long playerPosition) {
        // Delegates the time-range lookup entirely to the fixed-guide controller.
        return overlayController.getTimeRange(playerPosition);
    }

    AIRecognizeGuideController(Looper playerLooper, Looper overlayLooper, PlayerInfo player, AIRecognizeProvider overlayProvider) {
        // Checks and polling use the player looper; view work and the fixed-guide controller use
        // the overlay looper.
        this.playerHandler = new Handler(playerLooper);
        this.overlayHandler = new Handler(overlayLooper);
        this.player = player;
        this.overlayProvider = overlayProvider;
        this.overlayController = new FixedGuideController(overlayLooper, player, overlayProvider);
        this.guideDataManager = new AIRecognizeGuideDataManager();
    }

    public void initData() {

        // Should run before guides are scheduled, otherwise guideDuration stays 0 and no gap is
        // applied after a guide ends.
        this.guideDataManager.loadConfig();
        RecognizeDynamicConfig dynamicConfig = AIRecognizeManager.getInstance().getRecognizeConfig();
        if (dynamicConfig != null) {
            guideDuration = dynamicConfig.getGuideGlobalConfig().getGuideDuration();
        }
        LogUtils.d(logTag, "initData guideDuration=", guideDuration);
    }


    private void reset(boolean resetPosition) {
        // Cancels all tasks and force-closes with type 2, optionally clearing minPosition. active
        // is not changed and no new check is posted.
        synchronized (this) {
            if (resetPosition) {
                minPosition = 0;
            }
            cancelTasks();
            hideGuideOverlay(2);

        }
    }


    public void restartGuide() {
        // Keeps minPosition and active, and only cancels and force-hides. A later resumeCheckGuide
        // or checkGuideAgain starts checking again.
        reset(false);
    }

    public synchronized void release() {
        LogUtils.i(logTag, "in release():", active);
        // Clearing active makes every later resumeCheckGuide return early, so this stops the
        // controller for good.
        active = false;
        destroy();
    }

    public void checkGuideAgain() {
        // The -99 sentinel tells resumeCheckGuide to keep the stored minPosition.
        this.resumeCheckGuide(-99);
    }

    public void resumeCheckGuide(long minPosition) {
        LogUtils.d(logTag, "resumeCheckGuide minPosition=", minPosition);
        synchronized (this) {
            // Pending work is cancelled and any overlay hidden before the argument is examined. A
            // value of 0 or more becomes the new minPosition, -99 keeps it, and any other negative
            // stops after the cancel; for example, -1 leaves nothing scheduled.
            if (playerHandler == null) {
                LogUtils.e(logTag, "resumeCheckGuide handler is null");
                return;
            }

            if (!active) {
                LogUtils.e(logTag, "resumeCheckGuide init false");
                return;
            }

            cancelTasks();
            hideGuideOverlay(1);
            if (minPosition >= 0) {
                this.minPosition = minPosition;
            } else if (minPosition != -99) {
                return;
            }
            long currentPosition = player.getCurrentPosition();
            long total = player.getDuration();

            LogUtils.i(logTag, "resumeCheck  current player position:", currentPosition, " minPos:", this.minPosition);

            // If playback has not yet reached minPosition, a seek-wait task is posted instead of a
            // guide check.
            if (this.minPosition > currentPosition) {

                //check next compatible

                if (seekCheckTask != null) {
                    seekCheckTask.cancel();
                }

                seekCheckTask = new SeekCompatibleRunnable(logTag, this, this.minPosition);
                LogUtils.i(logTag, "resume check post checkSeekCompatible");
                playerHandler.post(seekCheckTask);

            } else {

                checkTask = new CheckGuideRunnable(logTag, this, guideDataManager);
                long delay = 0;
                // Example: a guide ends at time T, the total is 600000 ms and guideDuration is
                // 0.01, giving a gap of 6000 ms; at T+1000 the delay is 5000. The int cast
                // truncates the gap.
                if (guideEndTimeMs > 0 && guideDuration > 0) {
                    delay = guideEndTimeMs + (int) (total * guideDuration) - SystemClock.elapsedRealtime();
                }

                //上一次结束，延迟后再次check
                if (delay > 0) {
                    playerHandler.postDelayed(checkTask, delay);
                } else {
                    LogUtils.i(logTag, "post checkGuideRunnable");
                    playerHandler.post(checkTask);
                }
            }
        }//synchronized
    }

    public void destroy() {
        // Clears minPosition and the pending guide but leaves active set, so resumeCheckGuide
        // still works afterwards.
        reset(true);
        guideDataManager.clearPendingGuide();
    }

}
