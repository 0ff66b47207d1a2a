/*
 * Singleton that launches the child-mode plugin through the plugin center module and allows only
 * one launch at a time. The launch becomes an RxJava Observable of progress values 16, 33, 48 and
 * 49, then completes. It subscribes on the io scheduler and delivers on the main thread to a
 * ChildLoadingDialog through DisposableObserverImpl. currentObserver is the launch lock. launch()
 * claims it with compareAndSet, and complete, error or dispose releases it. When the second phase
 * finishes, the launching Activity is closed with a toast.
 */
package com.norlelor.video.app.epg.child;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.helper.GalaContextCompatHelper;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.module.plugincenter.api.IPluginCenterApi;
import com.norlelor.video.module.plugincenter.impl.SimpleStartPluginCallback;
import com.norlelor.video.module.v2.ModuleManager;
import com.sccngitv.rzd.R;

import io.reactivex.Emitter;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 进入儿童模式插件管理类
 */
public class ChildPluginManager {
    /**
     * 插件启动超时时间（秒）
     */
    private static final Long timeoutSeconds = 300L;

    /**
     * 插件加载回调
     */
    public static abstract class PluginLoadCallback {
        public abstract void onReady();
        public void onLoadFailed() {}
    }

    /**
     * Observer that extends AtomicReference to hold the upstream Disposable itself. The DISPOSED
     * sentinel marks it as disposed. It forwards events to the dialog only while it is not
     * disposed.
     */
    class DisposableObserverImpl extends AtomicReference<Disposable> implements Disposable, Observer<Integer> {

        DisposableObserverImpl(ChildLoadingDialog dialog) {
            _dialog = dialog;
        }

        /**
         * Returns true once this observer has been disposed.
         */
        @Override
        public boolean isDisposed() {
            return this.get() == DisposableHelper.DISPOSED;
        }

        @Override
        public void dispose() {
            // Disposes the upstream (which reaches PluginCallback2.dispose) and drops the dialog.
            // It releases the launch lock only if this observer still holds it, so it cannot clear
            // a newer launch.
            DisposableHelper.dispose(this);
            _dialog = null;
            currentObserver.compareAndSet(this, null);
        }

        /**
         * Called once if the deferred upstream Observable signaled an onError.
         * @param e Throwable
         */
        @Override
        public void onError(Throwable e) {
            if (!isDisposed()) {
                ChildLoadingDialog dialog = _dialog;
                if (dialog != null) {
                    dialog.onError(e);
                }
            }
            // The lock is released even after a dispose, so a terminal event never leaves the
            // manager stuck in the launching state.
            currentObserver.compareAndSet(this, null);
        }

        /**
         * Called for each value emitted by the upstream ObservableSource.
         */
        @Override
        public void onNext(Integer integer) {
            if (!isDisposed()) {
                ChildLoadingDialog dialog = _dialog;
                if (dialog != null) {
                    dialog.onNext(integer);
                }
            }
        }

        /**
         * Called once the deferred upstream Observable signaled onComplete().
         */
        @Override
        public void onComplete() {
            if (!isDisposed()) {
                ChildLoadingDialog dialog = _dialog;
                if (dialog != null) {
                    dialog.onComplete();
                }
            }
            currentObserver.compareAndSet(this, null);
        }

        /**
         * Stores the upstream's Disposable and notifies the dialog.
         * @param d Disposable
         */
        @Override
        public void onSubscribe(Disposable d) {
            // The dialog receives this observer, not d. A dispose from the dialog therefore goes
            // through dispose() above and also releases the lock.
            this.set(d);
            ChildLoadingDialog dialog = _dialog;
            if (dialog != null) {
                dialog.onSubscribe(this);
            }
        }

        private ChildLoadingDialog _dialog;

        private static final long serialVersionUID = 3183357727219603414L;
    }

    public static ChildPluginManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 启动插件，同一时间只允许一次启动
     * @param from 启动方式
     * @param context context
     * @param callback 插件加载回调，可为空
     */
    public void launch(final Context context, final String from, final PluginLoadCallback callback) {
        // A null context makes launch return silently, and the callback is never invoked.
        if (context == null) {
            LogUtils.d("ChildPluginManager", "context is null.");
            return;
        }
        final DisposableObserverImpl observer = new DisposableObserverImpl(new ChildLoadingDialog(context, callback));
        // If another launch holds the lock, this call returns without subscribing. The dialog
        // built above is discarded, and this caller's callback gets no signal.
        if (!currentObserver.compareAndSet(null, observer)) {
            LogUtils.i("ChildPluginManager", "child plugin has in launching.");
            return;
        }
        // timeoutSeconds (300) is applied per item. If the first progress value or any later one
        // takes longer than 300 s to arrive, a TimeoutException reaches onError and the upstream
        // is disposed.
        startChildPlugin(context, from, "com.happy.wonderland", "com.happy.wonderland.activity.HomeActivity")
                .timeout(timeoutSeconds, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 不回调
     * @param from  未使用
     * @param context   当前Activity
     * @param way   启动方式
     */
    public void launchWithoutCallback(final String from, final Context context, String way) {
        // way is passed to launch as its from argument, and no callback is given.
        launch(context, way, null);
    }

    /**
     * A weak reference means a pending plugin callback does not keep the Activity alive. The
     * finish only happens if the context still resolves to an Activity that is not already
     * finishing.
     */
    private static void finishActivityWithTip(WeakReference<Context> contextRef) {
        if (contextRef != null) {
            Context context = contextRef.get();
            if (context != null) {
                Activity activity = GalaContextCompatHelper.toActivity(context);
                if (activity != null && !activity.isFinishing()) {
                    IQToast.showText(R.string.switch_to_child_mode_tip, 3000);
                    activity.finish();
                }
            }
        }
    }

    /**
     * Turns plugin-center phase callbacks into emitter events and download or load time pingbacks.
     * As the emitter's Disposable, it stops emitting once the downstream disposes.
     */
    private static class PluginCallback2 extends SimpleStartPluginCallback implements Disposable {
        private WeakReference<Context> contextRef;
        private ObservableEmitter<Integer> emitter;
        private long lastPhaseTime = 0;
        @Override
        public void onPhases1Ongoing() {
            LogUtils.i("ChildPluginManager", "onPhases1Ongoing");
            super.onPhases1Ongoing();
            lastPhaseTime = System.currentTimeMillis();
            // The field is copied to a local variable because dispose() may null it between the
            // check and the call.
            Emitter<Integer> currentEmitter = emitter;
            if (currentEmitter != null) {
                currentEmitter.onNext(16);
            }
        }

        @Override
        public void onPhases1Complete() {
            LogUtils.i("ChildPluginManager", "onPhases1Complete");
            super.onPhases1Complete();
            // Phase timing is in wall-clock milliseconds. For example, ongoing at t = 1000 and
            // complete at t = 4500 sends "4500 - 1000 = 3500" with success flag "1". lastPhaseTime
            // is then reset for phase 2.
            long loadTime = System.currentTimeMillis() - lastPhaseTime;
            ChildPingBackSender.getInstance().sendDownloadPingBack("1", String.valueOf(loadTime));
            lastPhaseTime = System.currentTimeMillis();
            Emitter<Integer> currentEmitter = emitter;
            if (currentEmitter != null) {
                currentEmitter.onNext(33);
            }
        }

        @Override
        public void onPhases2Ongoing() {
            LogUtils.i("ChildPluginManager", "onPhases2Ongoing");
            super.onPhases2Ongoing();
            lastPhaseTime = System.currentTimeMillis();
            Emitter<Integer> currentEmitter = emitter;
            if (currentEmitter != null) {
                currentEmitter.onNext(48);
            }
        }

        @Override
        public void onPhases2Over() {
            LogUtils.i("ChildPluginManager", "onPhases2Over");
            super.onPhases2Over();
            long loadTime = System.currentTimeMillis() - lastPhaseTime;
            ChildPingBackSender.getInstance().sendLoadTimePingBack("1", String.valueOf(loadTime));
            lastPhaseTime = System.currentTimeMillis();
            Emitter<Integer> currentEmitter = emitter;
            if (currentEmitter != null) {
                currentEmitter.onNext(49);
                // 49 is the last progress value, followed by completion. That completion ends the
                // stream and releases the launch lock in the observer.
                currentEmitter.onComplete();
            }
            // The Activity is closed here, outside the emitter check, so it runs even after the
            // stream has been disposed.
            finishActivityWithTip(contextRef);
        }

        @Override
        public void onPhases1Error(int errorCode) {
            LogUtils.i("ChildPluginManager", "onPhases1Error, errorCode=", errorCode);
            super.onPhases1Error(errorCode);
            long loadTime = System.currentTimeMillis() - lastPhaseTime;
            ChildPingBackSender.getInstance().sendDownloadPingBack("0", String.valueOf(loadTime));
            Emitter<Integer> currentEmitter = emitter;
            if (currentEmitter != null) {
                currentEmitter.onError(new RuntimeException(AnimationDrawableFactory.getPluginErrorMessage(errorCode)));
            }
        }

        @Override
        public void onPhases2Error(String error) {
            super.onPhases2Error(error);
            Emitter<Integer> currentEmitter = emitter;
            if (currentEmitter != null) {
                // A phase-2 error passes the plugin center's string through as the message and,
                // unlike phase 1, sends no pingback.
                currentEmitter.onError(new RuntimeException(error));
            }
        }

        @Override
        public void dispose() {
            super.dispose();
            LogUtils.d("ChildPluginManager", "dispose");
            // Clearing the emitter turns every later phase callback into a no-op, apart from
            // logging, pingbacks and the final Activity finish.
            emitter = null;
        }

        private PluginCallback2(ObservableEmitter<Integer> emitter, Context context) {
            this.emitter = emitter;
            contextRef = new WeakReference<>(context);
        }
    }


    /**
     * 启动插件
     */
    private Observable<Integer> startChildPlugin(Context context, final String from, String packageName, String componentClass) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                LogUtils.d("ChildPluginManager", "startChildPlugin");
                try {
                    // The pingback is sent before the plugin starts and marks whether the launch
                    // source counts as auto-start.
                    JSONObject json = GetInterfaceTools.getChildShareDataHelper().getPingBackInfo();
                    json.put("way", from);
                    json.put("autostart", AnimationDrawableFactory.isAutoStartKey(from));
                    GetInterfaceTools.getChildShareDataHelper().sendPingBack(json, true, false);

                   // Builds a gala-scheme URI with an empty authority. The target package and
                   // Activity class travel as packageName and componentClass query parameters.
                   Uri uri = new Uri.Builder()
                            .scheme("gala")
                            .authority("")
                            .appendQueryParameter("packageName", packageName)
                            .appendQueryParameter("componentClass", componentClass)
                            .build();

                    PluginCallback2 cb = new PluginCallback2(emitter, context);
                    // The callback is registered as the emitter's Disposable before it is handed
                    // to the plugin center, so disposal, including timeout, is wired up before any
                    // phase callback can fire.
                    emitter.setDisposable(cb);
                    IPluginCenterApi pluginCenterApi = ModuleManager.getModule("plugincenter", IPluginCenterApi.class);
                    pluginCenterApi.goToPluginBySchema(context, uri.toString(), cb);
                } catch (Throwable t) {
                    // Any throwable during setup, including from pingback or the module lookup,
                    // ends the stream with onError, and that error releases the launch lock.
                    emitter.onError(t);
                    LogUtils.d("ChildPluginManager", "onSubscribeError, msg=" ,t.getMessage());
                }
            }
        });
    }



    /**
     * A null value means no launch is running. Otherwise it holds the one active
     * DisposableObserverImpl.
     */
    private final AtomicReference<Observer> currentObserver = new AtomicReference<Observer>(null);

    private ChildPluginManager() {}

    /**
     * Holder idiom: the instance is created on the first getInstance() call, and JVM class
     * initialization makes that creation happen once.
     */
    private static final class InstanceHolder {
        private static final ChildPluginManager instance = new ChildPluginManager();
    }
}
