/*
 * Drives the AI head news tile from outside the view, turning screen saver, full screen or
 * windowed mode, activity lifecycle and visibility signals into start and stop calls on the bound
 * LiveAINewsCallback. The view calls bind first, then register, which subscribes to the data bus,
 * the screen saver dispatcher, the activity lifecycle dispatcher and the home replay state;
 * unregister removes each of those four. When the replay state reports success, the item pushes
 * the live data provider's current category programs into the callback. Restarts from the screen
 * saver, windowed mode and onShow happen only while the item reports itself fully visible.
 */
package com.norlelor.video.app.epg.opr.item.news;

import android.app.Activity;
import android.content.Context;

import com.norlelor.uikit.item.Item;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.lib.framework.core.bus.SubscribeOnType;
import com.norlelor.video.lib.framework.core.bus.ThreadMode;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.bus.HomeObservableManager;
import com.norlelor.video.lib.share.common.activity.ActivityLifeCycleDispatcher;
import com.norlelor.video.lib.share.common.activity.IActivityLifeCycle;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprLiveScreenMode;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveScreenModeHolder;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.screensaver.IScreenSaverStatusDispatcher;
import com.norlelor.video.lib.share.modulemanager.LiveModuleAccessor;
import com.norlelor.video.lib.share.modulemanager.creator.ScreenSaverCreator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * AI新闻播报位item
 */
public class LiveAIHeadNewsItem extends Item implements LiveAINewsPresenter, IActivityLifeCycle {
    /**
     * Kept from bind; only used by the screen mode observer to ignore events once the hosting
     * activity is finishing.
     */
    private Context context;
    private Disposable disposable;
    private String logTag = "Live/LiveAIHeadNewsItem";

    /**
     * Null until bind runs, so every listener below checks it before forwarding.
     */
    private LiveAINewsCallback callback;
    /**
     * Set when the activity pauses and cleared on resume or onShow, so onHide does not send a
     * second stop after a pause has already stopped updates.
     */
    private boolean mIsPaused = false;
    private LiveScreenModeObserver screenModeObserver = new LiveScreenModeObserver();
    /**
     * When the screen saver starts, updates stop. When it stops, they restart only if the item is
     * still fully visible, so a hidden tile does not begin rotating again.
     */
    private IScreenSaverStatusDispatcher.IStatusListener screenSaverListener = new IScreenSaverStatusDispatcher.IStatusListener() {

        @Override
        public void onStart() {
            LogUtils.d(logTag, "mScreenSaverStatusListener>onStart()>stopUpdateNews");
            if (callback != null) {
                callback.stopUpdateNews();
            }
        }

        @Override
        public void onStop() {
            LogUtils.d(logTag, "mScreenSaverStatusListener>onStop()>startUpdateNews");
            if (callback != null && isVisible(true)) {
                callback.startUpdateNews();
            }
        }
    };

    /**************************
     * 继承自LiveAINewsPresenter接口
     **************************/
    @Override
    public void bind(Context context, LiveAINewsCallback callback) {
        // Must run before register, because the listeners registered there forward to this
        // callback.
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void register() {
        //注册屏保、全屏开、返回小窗、刷新数据监听
        ExtendDataBus.getInstance().register(screenModeObserver);
        ScreenSaverCreator.getIScreenSaver().getStatusDispatcher().register(screenSaverListener);
        ActivityLifeCycleDispatcher.get().register(this);
        // Replay state results arrive on the main thread. A true value hands the provider's
        // already loaded category programs straight to the callback, and a false value only logs.
        // Errors go to the shared error consumer, and the disposable is kept so unregister can end
        // the subscription.
        disposable = HomeObservableManager.getInstance().replayState.create()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isSuccess) throws Exception {
                        if (isSuccess) {
                            if (callback != null) {
                                LogUtils.i(logTag, "AI news data init success ,start refresh data");
                                callback.initData(LiveModuleAccessor.getLiveCustomProviderApi().getLiveDataProvider().getCategoryPrograms());
                            }
                        } else {
                            LogUtils.e(logTag, "AI news data init failure ,do not refresh data");
                        }

                    }
                }, HomeObservableManager.errorConsumer());
    }

    @Override
    public void unregister() {
        ExtendDataBus.getInstance().unRegister(screenModeObserver);
        ScreenSaverCreator.getIScreenSaver().getStatusDispatcher().unRegister(screenSaverListener);
        ActivityLifeCycleDispatcher.get().unregister(this);
        // Disposes the replay subscription taken in register, so no more data reaches the callback
        // after unbinding.
        HomeObservableManager.disposeQuietly(disposable);
    }

    @Override
    public void onShow() {//可见性发生变化的回调
        LogUtils.d(logTag, "onShow ,isFully Visible=", isVisible(true));
        // Showing the item clears the pause flag, so a later onHide can stop updates again.
        this.mIsPaused = false;
        if (callback != null && isVisible(true)) {
            callback.startUpdateNews();
        }
    }

    @Override
    public void onHide() {//可见性发生变化的回调
        LogUtils.d(logTag, "onHide ,mIsPaused=", mIsPaused);
        // While paused, onActivityPause has already stopped updates, so a hide during that time
        // returns early.
        if (callback == null || mIsPaused) {
            return;
        }
        callback.stopUpdateNews();
    }

    @Override
    public Item getItem() {
        return this;
    }

    @Override
    public void onRecycle() {

    }

    @Override
    public int getType() {
        return 278;
    }

    /**************************
     * 继承自IActivityLifeCycle接口
     **************************/

    @Override
    public void onActivityStart() {
    }

    @Override
    public void onActivityResume() {
        LogUtils.d(logTag, "onActivityResume");
        // Resuming only clears the flag. Updates restart through onShow or the screen mode and
        // screen saver listeners, not from here.
        this.mIsPaused = false;
    }

    @Override
    public void onActivityPause() {
        LogUtils.d(logTag, "onActivityPause");
        // Sets the flag before stopping, so a hide event that follows the pause skips its own
        // stop.
        this.mIsPaused = true;
        if (callback != null) {
            callback.stopUpdateNews();
        }
    }

    @Override
    public void onActivityStop() {
        LogUtils.d(logTag, "onActivityStop");
    }

    @Override
    public void onActivityDestroy() {
        LogUtils.d(logTag, "onActivityDestroy");
        // Passed on so the view can cancel its pending handler message and animation.
        if (callback != null) {
            callback.onActivityDestroy();
        }
    }

    /**
     * The annotation asks the data bus to deliver screen mode events on the main thread, because
     * the callback touches views.
     */
    @SubscribeOnType(threadMode = ThreadMode.MAIN)
    private class LiveScreenModeObserver implements IDataBus.Observer<LiveScreenModeHolder> {
        @Override
        public void update(LiveScreenModeHolder e) {
            // Events that arrive after the hosting activity has started finishing are ignored.
            // Screen modes other than full screen and windowed change nothing.
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }

            if (OprLiveScreenMode.FULLSCREEN == e.getScreenMode()){ //全屏开
                LogUtils.d(logTag, "handleLiveScreenModeChangedEvent>FULLSCREEN>stopUpdateNews");
                if (callback != null) {
                    callback.stopUpdateNews();
                }
            } else if (OprLiveScreenMode.WINDOWED == e.getScreenMode()) {// 小窗
                LogUtils.d(logTag, "handleLiveScreenModeChangedEvent>WINDOWED>startUpdateNews");
                if (callback != null && isVisible(true)) {
                    callback.startUpdateNews();
                }
            }
        }
    }
}
