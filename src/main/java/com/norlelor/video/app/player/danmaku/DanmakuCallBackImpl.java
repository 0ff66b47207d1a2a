/*
 * Receives danmaku callbacks from the overlay, logs each one, and relays open, close and
 * counter-finished events to listeners added through addListener, which are held in a lazily
 * created ListenerGroup. The request callback is not relayed to listeners; it only sends a
 * pingback saying whether danmaku data exists. release clears the listeners, and relayed events
 * reach no one until another listener is added.
 */
package com.norlelor.video.app.player.danmaku;

import base.dispatch.common.core.ListenerGroup;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.share.player.danmaku.IDanmakuCallBack;

public class DanmakuCallBackImpl implements IDanmakuCallBack {
    private final String tag = "player/DanmakuCallBackImpl@" + Integer.toHexString(hashCode());
    /**
     * Stays null until the first addListener, so events that arrive earlier are only logged and
     * then dropped.
     */
    private CallBackObservable observable;

    public void addListener(DanmakuEventListener listener) {
        if (observable == null) {
            observable = new CallBackObservable();
        }
        observable.addListener(listener);
    }

    @Override
    public void onDanmakuOpen() {
        LogUtils.d(tag, "onDanmakuOpen()");
        if (observable != null) {
            observable.onDanmakuOpen();
        }
    }

    @Override
    public void onDanmakuClose() {
        LogUtils.d(tag, "onDanmakuClose()");
        if (observable != null) {
            observable.onDanmakuClose();
        }
    }

    @Override
    public void onDanmakuCounterFinished(int showNum) {
        LogUtils.d(tag, "onDanmakuCounterFinished() showNum:", Integer.valueOf(showNum));
        if (observable != null) {
            observable.onDanmakuCounterFinished(showNum);
        }
    }

    @Override
    public void onRuestCallBack(boolean hasDanmakuData, String liveTvId, int periodStartTime) {
        LogUtils.d(tag, "onRuestCallBack() hasDanmakuData: ", Boolean.valueOf(hasDanmakuData),
                          "; tvId:", liveTvId,
                          "; periodStartTimeSecs:", Integer.valueOf(periodStartTime));
        // This goes to the pingback helper instead of to listeners, because DanmakuEventListener
        // has no method for this event.
        DanmakuPingback.sendHasDanmakuDataPingback(hasDanmakuData, liveTvId, periodStartTime);
    }

    @Override
    public void release() {
        // The group is cleared but kept, so a later addListener reuses it and relaying resumes.
        if (observable != null) {
            observable.clear();
        }
    }

    /**
     * Passes each DanmakuEventListener call on to every registered listener, in the order
     * getListeners() returns them.
     */
    private static class CallBackObservable extends ListenerGroup<DanmakuEventListener> implements DanmakuEventListener {
        private CallBackObservable() {
        }

        @Override
        public void onDanmakuOpen() {
            for (DanmakuEventListener listener : getListeners()) {
                listener.onDanmakuOpen();
            }
        }

        @Override
        public void onDanmakuClose() {
            for (DanmakuEventListener listener : getListeners()) {
                listener.onDanmakuClose();
            }
        }

        @Override
        public void onDanmakuCounterFinished(int showNum) {
            for (DanmakuEventListener listener : getListeners()) {
                listener.onDanmakuCounterFinished(showNum);
            }
        }
    }
}
