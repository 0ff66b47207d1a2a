/*
 * Process-wide singleton that shows toasts through QToast and hides them in response to bus
 * events. postToastEvent posts a PlaybackStateEvent to ExtendDataBus. While the manager is
 * registered, its observer receives that event on the main thread and hides any visible toast.
 */
package com.norlelor.video.app.opr.live.player;

import com.norlelor.video.app.opr.live.player.controller.event.PlaybackStateEvent;
import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.lib.framework.core.bus.SubscribeOnType;
import com.norlelor.video.lib.framework.core.bus.ThreadMode;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.common.widget.QToast;

public class LiveToastManager {

    /**
     * One observer instance for the manager's lifetime, so unregister removes exactly the object
     * that register added.
     */
    private LiveToastObserver dataBusObserver = new LiveToastObserver();

    /**
     * Holder idiom: the instance is created lazily on first getInstance, and class initialisation
     * makes it thread-safe.
     */
    private static final class SingletonHolder {
        private static final LiveToastManager INSTANCE = new LiveToastManager();
    }

    public static LiveToastManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Uses the application context, so no Activity reference is needed or kept.
     */
    public void showToast(int msgId, int duration) {
        QToast.makeText(AppRuntimeEnv.get().getApplicationContext(), msgId, duration).show();
    }

    public static void hideToast() {
        QToast.hideToast();
        LiveLog.infoLog("Live/LiveToastManager", "hideToast");
    }

    public static boolean isToastShowing() {
        return QToast.isShowing();
    }

    /**
     * Hides a toast only while the manager is registered; otherwise the event has no effect here.
     */
    public static void postToastEvent() {
        ExtendDataBus.getInstance().postValue(new PlaybackStateEvent());
    }

    // 此方法必须显示调用
    public void register() {
        ExtendDataBus.getInstance().register(dataBusObserver);
    }

    // 此方法必须显示调用
    public void unregister() {
        ExtendDataBus.getInstance().unRegister(dataBusObserver);
    }

    @SubscribeOnType(threadMode = ThreadMode.MAIN)
    private class LiveToastObserver implements IDataBus.Observer<PlaybackStateEvent> {
        @Override
        public void update(PlaybackStateEvent msg) {
            hideToast();
        }
    }
}
