/*
 * Implements the PhoneAction module as a lazily created singleton whose handlers mostly forward to
 * MultiScreenManager; pingbacks go to PingBack instead. Construction blocks the creating thread
 * until HomeObservableManager's firstPageFinished stream emits. It waits on lock, with
 * applicationCompleted as the condition, so the first getInstance call does not return before that
 * event. Event handlers check the argument's runtime type and drop anything that does not match.
 */
package com.norlelor.video.lib.share.push.multiscreen.coreservice.impl;

import android.support.annotation.Keep;
import android.util.Log;

import com.norlelor.annotation.module.Module;
import com.norlelor.annotation.module.SingletonMethod;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.bus.HomeObservableManager;
import com.norlelor.video.lib.share.push.multiscreen.api.BasePushVideo;
import com.norlelor.video.lib.share.push.multiscreen.api.IPhoneAction;
import com.norlelor.video.lib.share.push.multiscreen.api.MSMessage;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Map;

@Module(api = IPhoneAction.class, value = "PhoneAction", v2 = true)
@Keep
public class PhoneActionImpl extends BasePhoneActionModule {
    /**
     * Guarded by lock. The subscriber sets it once, and the constructor's wait loop reads it.
     */
    private boolean applicationCompleted = false;
    private Object lock = new Object();
    /**
     * Volatile so that double-checked locking publishes a fully constructed instance to other
     * threads.
     */
    private static volatile PhoneActionImpl sInstance = null;

    @SingletonMethod(false)
    public static PhoneActionImpl getInstance() {
        if (sInstance == null) {
            synchronized (PhoneActionImpl.class) {
                if (sInstance == null) {
                    // If the constructor throws, sInstance stays null, this call returns null and
                    // the next call tries again.
                    try {
                        sInstance = new PhoneActionImpl();
                    } catch (Exception e) {

                    }

                }
            }
        }
        return sInstance;
    }

    private PhoneActionImpl() {

        // The subscription is made before waiting so the completion event has a consumer ready
        // when it arrives.
        Disposable disposable = HomeObservableManager.getInstance()
                .firstPageFinished
                .create()
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        Log.d(TAG, "application complated");
                        try {
                            synchronized (lock) {
                                // The flag is set before notify. If the event fires before the
                                // constructor reaches wait, the loop sees true and never blocks.
                                applicationCompleted = true;
                                lock.notify();
                            }
                        } catch (Exception e) {

                        }
                    }
                }, HomeObservableManager.errorConsumer());

        // Block until the application reports that startup has completed
        try {
            synchronized (lock) {
                // The loop re-checks the flag so that a spurious wakeup does not end the wait
                // early.
                while (!applicationCompleted) {
                    lock.wait();
                }
            }

        } catch (InterruptedException e) {
            LogUtils.e(TAG, e);
        }

        // Hands the subscription to the manager, which keeps it for later disposal.
        HomeObservableManager.getInstance().addDisposable(disposable);

    }

    @Override
    public boolean onKeyChanged(int key) {
        return MultiScreenManager.getInstance().isSupportedKey(key);
    }

    @Override
    public boolean onResolutionChanged(String resolution) {
        return MultiScreenManager.getInstance().changeResolution(resolution);
    }

    @Override
    public void onKeyEvent(Object event) {

        if (event instanceof MSMessage.KeyKind) {
            MultiScreenManager.getInstance().sendKey((MSMessage.KeyKind) event);

        }
    }

    @Override
    public void onNotifyEvent(Object event, String arg1) {
        if (event instanceof MSMessage.RequestKind) {
            MultiScreenManager.getInstance().dispatchRequest((MSMessage.RequestKind) event, arg1);

        }
    }

    @Override
    public boolean onSeekChanged(long position) {
        return MultiScreenManager.getInstance().seekTo(position);
    }

    @Override
    public long getPlayPosition() {
        return MultiScreenManager.getInstance().getPlayPosition();
    }

    @Override
    public void onSeekEvent(Object event) {
        if (event instanceof MSMessage.KeyKind) {
            MultiScreenManager.getInstance().dispatchKeyEvent((MSMessage.KeyKind) event);

        }
    }

    @Override
    public boolean onStopPush() {
        return MultiScreenManager.getInstance().isRunning();
    }

    @Override
    public void onPause() {
        MultiScreenManager.getInstance().clearState();
    }

    @Override
    public void onResume() {
        MultiScreenManager.getInstance().stopPlayback();
    }

    @Override
    public void onPushPlayList(List<Object> playlist) {
        // An empty list is ignored.
        if (ListUtils.isEmpty(playlist)) {
            return;
        }
        // Only the first element's type is checked; the rest of the list is passed on as is.
        if (playlist.get(0) instanceof BasePushVideo) {
            MultiScreenManager.getInstance().pushPlayList((List) playlist);
        }

    }

    @Override
    public void onPushVideoEvent(BasePushVideo data) {
        Log.d(TAG, "onpushvideo, data = " + data);
        // The instanceof test is false for null, so a null video is logged and then dropped.
        if (data instanceof BasePushVideo) {
            MultiScreenManager.getInstance().pushVideoEvent(data);
        }
    }

    @Override
    public void sendPingback(Map<String, String> data) {
        PingBack.getInstance().postPingBackToLongYuan(data);
    }

    @Override
    public int onGetDuration() {
        return MultiScreenManager.getInstance().getStatus();
    }

    @Override
    public boolean changeView(String keyStr) {
        // If parsing throws, key stays 0 and is still passed to isKeySupported.
        int key = 0;
        try {
            key = StringUtils.parseInt(keyStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return MultiScreenManager.getInstance().isKeySupported(key);
    }

    @Override
    public String extendMethod(String arg) {
        // Returns null for every argument, so action 15 always yields null.
        return null;
    }
}
