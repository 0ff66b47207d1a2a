/*
 * Rotates through a list of VIP tip models, posting one at a time as a sticky value on
 * ExtendDataBus and moving to the next after TIP_DURATION on a handler bound to a thread from
 * ThreadProviders. start must run before updateTipModels for the timer to exist; without the
 * handler a tip is still posted once but nothing is rescheduled. enterPlayerPage freezes the
 * rotation and exitPlayerPage resumes it. tipModels and playIndex are guarded by this object's
 * lock, while the handler and page flags are not.
 */
package com.norlelor.video.lib.share.common.widget.notify;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

import com.norlelor.video.job.thread.ThreadProviders;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.model.ActionBarVipTipModel;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;

import java.util.ArrayList;
import java.util.List;

public class TipLoopManager {
    private static class TipManagerHolder {
        static final TipLoopManager INSTANCE = new TipLoopManager();
    }
    public static TipLoopManager getInstance() {
        return TipManagerHolder.INSTANCE;
    }
    private static final String TAG = "MarketLayerTipLoopManager";
    /**
     * 5 * 60 * 1000 = 300000 ms, so each tip stays up five minutes while outside the player page.
     */
    private static final int TIP_DURATION = 5 * 60 * 1000;
    private static final int MSG_UPDATE_TIP = 0x1001;

    private ArrayList<ActionBarVipTipModel> tipModels = new ArrayList<ActionBarVipTipModel>();

    /**
     * Starts at -1 so the first advance lands on index 0; reset sets it back to -1, so after a stop
     * the next first tip shown is index 0 again.
     */
    private int playIndex = -1;
    /**
     * elapsedRealtime when the player page was entered, set back to 0 on exit; it is unaffected by
     * wall-clock changes.
     */
    private long playerEnterTime;
    private boolean inPlayerPage = false;
    private boolean started = false;

    private Handler handler = null;
    /**
     * Messages are removed before the handler is dropped so a queued update cannot fire after
     * stop; clearing started lets the next start build a new handler.
     */
    private void reset() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        synchronized (this) {
            tipModels.clear();
            playIndex = -1;
        }
        started = false;
    }
    
    private void initHandler() {
        LogUtils.i(TAG, "init");
        HandlerThread handlerThread = ThreadProviders.getProvider().getHandlerThread(true);
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case MSG_UPDATE_TIP:
                    showCurrentTip();
                    break;
                default:
                    break;
                }
            }
        };
        
    }

    /**
     * Example: with three tips and playIndex 2, the advance wraps to 0 and tip 0 is posted; with
     * an empty list a blank model is posted instead.
     */
    private void showCurrentTip() {
        ActionBarVipTipModel current = null;
        synchronized (this) {
            // Advancing and reading share one lock, so updateTipModels cannot shrink the list
            // between the two steps.
            advanceIndex();
            LogUtils.i(TAG, "will show vip tip at ", playIndex);
            if (!ListUtils.isEmpty(tipModels)) {
                current = tipModels.get(playIndex);
            }
        }
        String code = null;
        if (current != null) {
            ActionBarVipTipModel model = current;
            code = model.code;            
            GetInterfaceTools.getActionBarVipTipPingback().setCode(code);
            ExtendDataBus.getInstance().postStickyValue(model);
        } else {
            ActionBarVipTipModel model = new ActionBarVipTipModel();
            ExtendDataBus.getInstance().postStickyValue(model);
        }
        
        if (handler != null) {
            // Pending updates are removed first so at most one is queued; inside the player page
            // none is queued and exitPlayerPage restarts the timer.
            handler.removeMessages(MSG_UPDATE_TIP);
            if (!inPlayerPage) {
                LogUtils.i(TAG, "notInPlayer page");
                handler.sendEmptyMessageDelayed(MSG_UPDATE_TIP, TIP_DURATION);
            }
        }
    }

    private void advanceIndex() {
        synchronized (this) {
            if (tipModels.size() > 0) {
                LogUtils.i(TAG, "updatePlayIndex before mPlayIndex=", playIndex);
                // The modulo keeps the index in range after a list swap, since updateTipModels
                // does not reset it: index 4 with a new list of 2 gives (4 + 1) % 2 = 1.
                playIndex = (playIndex + 1) % tipModels.size();
                LogUtils.i(TAG, "updatePlayIndex after mPlayIndex=", playIndex);
            }
        }
    }

    public void enterPlayerPage() {
        LogUtils.i(TAG, "enterPlayerPage mInPlayerPage = ", inPlayerPage);
        // Repeat calls are ignored, so the first entry time is kept.
        if (!inPlayerPage) {
            inPlayerPage = true;
            if (handler != null) {
                handler.removeMessages(MSG_UPDATE_TIP);
            }
            playerEnterTime = SystemClock.elapsedRealtime();
        }
    }

    public void exitPlayerPage() {
        LogUtils.i(TAG, "exitPlayerPage mInPlayerPage = ", inPlayerPage);
        if (inPlayerPage) {
            // Cleared before showCurrentTip so that call schedules the following tip again.
            inPlayerPage = false;
            long curTime = SystemClock.elapsedRealtime();
            long timeDiff = curTime - playerEnterTime;
            // Example: leaving after 120000 ms queues the next update 180000 ms later; leaving
            // after 400000 ms shows the next tip at once.
            if (timeDiff > TIP_DURATION) {
                showCurrentTip();
            } else {
                if (handler != null) {
                    handler.removeMessages(MSG_UPDATE_TIP);
                    LogUtils.i(TAG, "exit page");
                    // resume the loop with the time left of the current tip
                    handler.sendEmptyMessageDelayed(MSG_UPDATE_TIP, TIP_DURATION - timeDiff);
                }
            }
            playerEnterTime = 0;
        }
    }

    public void start() {
        if (!started) {
            initHandler();
            started = true;
        }
    }

    public void stop() {
        reset();
    }

    /**
     * Replaces the list and shows the next tip right away; when ListUtils.isEmpty reports models
     * empty, pending updates are cleared and the rotation stays stopped.
     */
    public void updateTipModels(List<ActionBarVipTipModel> models) {
        LogUtils.i(TAG, "updateTipModels " + models);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        synchronized (this) {
            tipModels.clear();
            if (!ListUtils.isEmpty(models)) {
                tipModels.addAll(models);
            }
        }
        if (tipModels.size() > 0) {
            LogUtils.i(TAG, "mTipModels size > 0,so begin loop");
            showCurrentTip();
        }
    }	
}
