/*
 * Tracks one fixed-goods guide bean and controls how long its overlay stays shown. onGuideStarted
 * remembers the bean and hides any guide still pending a timed hide. onGuideFinish, given that
 * same bean, shows it as a fixed guide and schedules a hide 10 seconds later on the handler built
 * from the passed looper, while forceCloseGuide hides at once. getTimeRange reports whether a
 * position falls in the 10-second window after the remembered guide ends.
 */
package com.norlelor.video.player.airecognize;

import android.os.Handler;
import android.os.Looper;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.feature.airecognize.data.AIRecognizeGuideBean;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 固定商品引导控制器<br/>
 * 用于控制固定商品引导逻辑显示区域<br/>
 */
class FixedGuideController {

    private final String tag = "AIRecognizeFixedGuideController@" + Integer.toHexString(this.hashCode());
    /**
     * Every scheduled hide runs on this handler's looper.
     */
    private final Handler handler;
    private AIRecognizeGuideBean currentGuide;
    private final PlayerInfo infoProvider;
    /**
     * At most one hide is pending; each finished guide cancels the previous one and replaces it.
     */
    private HideNotifyRunnable hideNotifyRunnable;
    private AIRecognizeProvider envProvider;

    /**
     * 创建固定商品引导显示控制器<br/>
     */
    FixedGuideController(Looper mAIRecognizeographicLooper, PlayerInfo iAIRecognizeAdapter, AIRecognizeProvider iAIRecognizeEnvProvider) {
        handler  = new Handler(mAIRecognizeographicLooper);
        this.infoProvider = iAIRecognizeAdapter;
        this.envProvider = iAIRecognizeEnvProvider;
    }

    private static class HideNotifyRunnable implements Runnable {

        private String tag;
        private AtomicBoolean cancelled = new AtomicBoolean(false);
        /**
         * A weak reference, so a pending hide does not keep the controller alive.
         */
        private WeakReference<FixedGuideController> controllerRef;
        HideNotifyRunnable(String tag, FixedGuideController controller) {
            this.controllerRef = new WeakReference<>(controller);
            this.tag = tag;
        }
        public void cancel() {
            cancelled.set(true);
        }

        @Override
        public void run() {
            LogUtils.e(tag, "in hide notify runnable is cancel:", cancelled.get());
            // The cancel flag is checked before anything else, so a runnable cancelled after it
            // left the queue still does nothing.
            if (cancelled.get()) {
                return;
            }
            FixedGuideController fixedGuideController = controllerRef.get();
            if (fixedGuideController == null) {
                return;
            }
            // The timed hide sends state 1, while forceCloseGuide sends state 2.
            fixedGuideController.notifyOverlayHideInner(1);
        }
    };

    private void notifyOverlayHideInner(int state) {
        LogUtils.e(tag, "in notifyOverlayHideInner type:", state);
        // The view is fetched fresh each time and only when infoProvider is set.
        if (infoProvider != null) {
            RecognizeView view = envProvider.getOverlayController();
            if (view != null) {
                LogUtils.i(tag, "start hide fixed goods guide");
                view.setState(state);
            }
        }
    }

    /**
     * 获取固定商品引导区间信息<br/>
     */
    FixedGuideParam getTimeRange(long currentTime) {
        AIRecognizeGuideBean guide = currentGuide;
        if (guide != null) {
            int endMilli = guide.getEndMilli();
            // For a guide ending at 60000 ms, the window runs from 60000 to 70000 exclusive, so a
            // time of 65000 yields the resource type with 59000, one second before the end.
            int maxGuideTime = endMilli + 10 * 1000; //10 seconds
            LogUtils.i(tag, "maxGuideTime:", maxGuideTime, " current Time:", currentTime);
            if (currentTime > endMilli && currentTime < maxGuideTime) {
                return new FixedGuideParam(currentGuide.getResType(), currentGuide.getEndMilli() - 1000);
            }
        }
        return null;
    }

    /**
     * 结束固定商品引导<br/>
     */
    void onGuideFinish(AIRecognizeGuideBean aiRecognizeGuideBean) {
        LogUtils.i(tag, "onGuideFinish data:", aiRecognizeGuideBean);
        // Compared by identity: only the exact bean passed to onGuideStarted counts, and any other
        // bean clears the remembered guide.
        if (aiRecognizeGuideBean == null || currentGuide != aiRecognizeGuideBean) {
            //Invalid
            currentGuide = null;
            return;
        }
        if (infoProvider != null) {
            RecognizeView view = envProvider.getOverlayController();
            LogUtils.i(tag, "start show fixed goods guide");
            if (view != null) {
                view.showFixedGuide(aiRecognizeGuideBean);
            }
            if (handler != null) {
                // The previous hide is both cancelled and removed, so only the newest 10-second
                // timer can fire.
                if (hideNotifyRunnable != null) {
                    hideNotifyRunnable.cancel();
                    handler.removeCallbacks(hideNotifyRunnable);
                }
                hideNotifyRunnable = new HideNotifyRunnable(tag, this);
                LogUtils.i(tag, "start post fixed goods guide runnable");
                handler.postDelayed(hideNotifyRunnable, 10 * 1000); //10 seconds
            }
        } else {
            currentGuide = null;
            LogUtils.w(tag, "onGuideFinish adapter is null");
        }
    }

    /**
     * 强制关闭引导<br/>
     */
    void forceCloseGuide() {
        LogUtils.i(tag, "force close fixed goods guide");
        // State 2 is sent even with no pending timer, and currentGuide is kept, so getTimeRange
        // can still return a range afterwards.
        notifyOverlayHideInner(2);
        if (hideNotifyRunnable != null) {
            hideNotifyRunnable.cancel();
            if (handler != null) {
                handler.removeCallbacks(hideNotifyRunnable);
            }
        }
    }

    /**
     * 开始推送固定商品引导数据<br/>
     */
    void onGuideStarted(AIRecognizeGuideBean aiRecognizeGuideBean) {
        LogUtils.d(tag, "onGuideStarted ", aiRecognizeGuideBean);
        // A pending hide means an earlier guide is still shown, so it is hidden with state 1
        // before the new bean replaces it.
        if (hideNotifyRunnable != null) {
            handler.removeCallbacks(hideNotifyRunnable);
            notifyOverlayHideInner(1);
            hideNotifyRunnable.cancel();
        }
        currentGuide = aiRecognizeGuideBean;
    }

}
