/*
 * Decides whether live multicast can be used by running an EnvChecker probe on an io thread,
 * keeping the outcome in static state shared by all instances. scheduleCheckEnv posts a message
 * that calls checkEnv after 30 seconds. checkEnv probes only while a check is still needed and no
 * reset has happened since, counts attempts, and maps the result to success, retry, or failure
 * after three failed attempts. isEnvReady combines that state with the player's multicast support
 * and the live config switch. reset starts a new generation so older probe results are discarded,
 * and stopCheck cancels pending messages and subscriptions.
 */
package com.norlelor.video.app.opr.live.wrapper.multicast;

import android.os.Message;
import android.text.TextUtils;

import com.norlelor.video.app.opr.live.util.PlayerCheckUtils;
import com.norlelor.video.app.opr.log.LiveConfig;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.debug.MonitorHandler;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

/**
 * 管理组播环境的类。
 * 该类负责检查环境的可用性，安排检查任务，并判断组播环境是否就绪。
 */
public class MulticastEnvManager {

    private static final String TAG = "MulticastEnvManager";

    private static final int MSG_CHECK_MULTICAST_ENV = 100;

    private static final int STATE_NEED_CHECK = 0;
    private static final int STATE_CHECK_RESULT_SUCCESS = 1;
    private static final int STATE_CHECK_RESULT_FAILED = 2;

    // 环境检查起始延时
    private static final int CHECK_ENV_DELAY = 30 * 1000;

    /**
     * Static, so every manager shares one result. It is volatile for the unlocked reads in
     * isEnvReady and scheduleCheckEnv, while all writes happen under the class lock.
     */
    private static volatile int state = 0;
    /**
     * Attempts since the last reset; it is read and written only under the class lock.
     */
    private static int checkCount = 0;
    // Incremented by reset(); a check started under an older value leaves state and count alone.
    private static volatile int generation = 0;

    /**
     * Holds the current probe's subscription. checkEnv replaces it on each call, and stopCheck
     * clears it.
     */
    private CompositeDisposable disposables;
    private EnvChecker envChecker;
    private EnvHandler handler;

    public MulticastEnvManager(EnvChecker envChecker) {
        this.envChecker = envChecker;
        handler = new EnvHandler(this);
    }

    private String stateName() {
        switch (state) {
            case STATE_NEED_CHECK:
                return "STATE_NEED_CHECK";
            case STATE_CHECK_RESULT_FAILED:
                return "STATE_CHECK_RESULT_FAILED";
            case STATE_CHECK_RESULT_SUCCESS:
                return "STATE_CHECK_RESULT_SUCCESS";
            default:
                return "";
        }
    }

    /**
     * Holds the manager weakly so a delayed message does not keep it alive. If the manager has
     * been collected, the message is only logged.
     */
    private static final class EnvHandler extends MonitorHandler {

        private WeakReference<MulticastEnvManager> envManager;

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_CHECK_MULTICAST_ENV) {
                MulticastEnvManager manager = envManager.get();
                if (manager != null) {
                    manager.checkEnv((String) msg.obj);
                } else {
                    LogUtils.e(TAG, "handleMessage MSG_CHECK_MULTICAST_ENV, envManager is null");
                }
            }
        }

        public EnvHandler(MulticastEnvManager envManager) {
            this.envManager = new WeakReference<>(envManager);
        }
    }

    /**
     * sid is the URL given to scheduleCheckEnv. checkGeneration records the generation when the
     * probe starts. Clearing the previous subscription first means only the newest probe can
     * deliver a result.
     */
    private void checkEnv(final String sid) {
        LogUtils.d(TAG, "doCheckEnv: curState=", stateName());
        final int checkGeneration = generation;
        if (disposables != null) {
            disposables.clear();
        }
        disposables = new CompositeDisposable();
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> observableEmitter) {
                LogUtils.d(TAG, "createCheckEnvTask: subscribe");
                // Re-checked on the io thread, because reset or another probe may have changed
                // things since scheduling. A skipped task emits nothing, so onNext does not run
                // for it.
                synchronized (MulticastEnvManager.class) {
                    if (checkGeneration != generation || state != STATE_NEED_CHECK) {
                        LogUtils.d(TAG, "createCheckEnvTask: skip check task");
                        return;
                    }

                    checkCount++;
                }
                // The probe runs outside the lock, so reset can proceed while it works; the
                // generation check in onNext then discards its result.
                final boolean checkEnvResult = envChecker.checkEnv(sid);
                // If stopCheck or a newer checkEnv has disposed this subscription, the result is
                // dropped and state is left unchanged.
                if (!observableEmitter.isDisposed()) {
                    observableEmitter.onNext(checkEnvResult);
                    observableEmitter.onComplete();
                } else {
                    LogUtils.d(TAG, "doCheckEnv: observableEmitter is disposed");
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        LogUtils.d(TAG, "doCheckEnv onSubscribe");
                        disposables.add(disposable);
                    }

                    @Override
                    public void onNext(Boolean checkResult) {
                        synchronized (MulticastEnvManager.class) {
                        if (checkGeneration != generation) {
                            LogUtils.d(TAG, "onNext: result from a check started before reset, ignored");
                            return;
                        }
                        // Example: failures at checkCount 1 and 2 leave STATE_NEED_CHECK, so a
                        // later scheduleCheckEnv can retry. A failure at checkCount 3 sets
                        // STATE_CHECK_RESULT_FAILED, and scheduling is then skipped until reset. A
                        // single success ends checking.
                        if (checkResult) {
                            state = STATE_CHECK_RESULT_SUCCESS;
                        } else {
                            if (3 <= checkCount) {
                                state = STATE_CHECK_RESULT_FAILED;
                            } else {
                                state = STATE_NEED_CHECK;
                            }
                        }
                        LogUtils.d(TAG, "onNext: check env result=", checkResult, ",curState=", stateName(), " checkCounts=", checkCount);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Errors are only logged; state and checkCount stay as they were.
                        LogUtils.e(TAG, "onError", throwable);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Returns at once when the state is already final, and skips a null or empty URL. Otherwise it
     * queues a check delayed by CHECK_ENV_DELAY.
     */
    public void scheduleCheckEnv(String livePlayUrl) {
        LogUtils.d(TAG, "createCheckEnvTask: curState=", stateName());
        if (state != STATE_NEED_CHECK) {
            LogUtils.d(TAG, "createCheckEnvTask: skip check task");
            return;
        }

        if (!TextUtils.isEmpty(livePlayUrl)) {
            Message message = handler.obtainMessage();
            message.what = MSG_CHECK_MULTICAST_ENV;
            message.obj = livePlayUrl;
            handler.sendMessageDelayed(message, CHECK_ENV_DELAY);
        } else {
            LogUtils.d(TAG, "createCheckEnvTask: multicastAddress is empty");
        }
    }

    /**
     * All three must hold: the player supports multicast, the switch is on, and the last probe
     * succeeded.
     */
    public boolean isEnvReady() {
        return PlayerCheckUtils.supportMulticast &&
                LiveConfig.isMulticastSwitchOn() &&
                STATE_CHECK_RESULT_SUCCESS == state;
    }

    /**
     * Increments generation together with clearing state and count under the class lock, so a
     * probe already in flight cannot write its old result over the fresh state.
     */
    public void reset() {
        LogUtils.d(TAG, "reset");
        synchronized (MulticastEnvManager.class) {
            generation++;
            state = STATE_NEED_CHECK;
            checkCount = 0;
        }
    }

    /**
     * Leaves state and checkCount alone. A probe already inside envChecker may finish, but its
     * emission is dropped because the subscription is disposed.
     */
    public void stopCheck() {
        LogUtils.d(TAG, "stopCheckEnvTask");
        handler.removeMessages(MSG_CHECK_MULTICAST_ENV);

        if (disposables != null) {
            disposables.clear();
        }
    }

}
