/*
 * Caches the last live-playback authorization result. When playback asks through registerCallback,
 * it decides whether to finish at once, report the failure code or run a new check through the
 * LiveCheckRouter. A repeating LiveCheckTimer re-runs the check every refresh interval with no
 * caller callback, and a failure on that path is broadcast as a ProgramIdEvent. The saved model
 * and lastCheckTime are shared state. Each success or ordinary failure saves them and restarts the
 * timer, while login, logout, VIP-right changes and some network changes wipe them so the next
 * request starts over.
 */
package com.norlelor.video.app.opr.live.check;

import android.os.SystemClock;

import com.norlelor.video.app.opr.live.player.controller.event.ProgramIdEvent;
import com.norlelor.video.app.opr.log.LiveConfig;
import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.lib.framework.core.bus.SubscribeOnType;
import com.norlelor.video.lib.framework.core.bus.ThreadMode;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.network.check.INetWorkManager;
import com.norlelor.video.lib.framework.core.network.check.NetWorkManager;
import com.norlelor.video.lib.share.ifimpl.ucenter.account.impl.LoginCallbackRecorder;
import com.norlelor.video.lib.share.ifimpl.ucenter.account.vipRight.VipRightEvent;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveStopChecker;

public class LiveCheckManager implements LiveStopChecker {
    private static final String TAG = "Live/LiveCheckManager";
    /**
     * Two hours in milliseconds, used as the refresh interval whenever LiveConfig supplies zero or
     * a negative value.
     */
    private static final long KEY_DEFAULT_AUTH_VALID_TIME = 7200000L;

    private static final int STATE_UNKNOWN = -1;
    private static final int STATE_SEND = 0;
    private static final int STATE_RECHECK = 1;
    private static final int STATE_RETRY = 2;

    /**
     * elapsedRealtime of the last saved result. 0 means no result, which getLiveCheckState and
     * startCheck treat specially.
     */
    private long lastCheckTime = 0;
    /**
     * Set on the first failure after a reset and zeroed by clearRecheckEnv2.
     */
    private long recheckStartTime = 0;
    private int recheckCount = 0;

    /**
     * Last saved check result, read and written under the instance lock through getCheckModel and
     * saveCheckModel.
     */
    private LiveCheckModel checkModel;
    private LiveCheckTimer refreshTimer;
    private VipBuyObserver vipBuyObserver;

    /**
     * Always a LiveCheckRouter, which picks the concrete checker once; of its choices only
     * TvLiveCheck reports enabled.
     */
    private LiveCheckSource liveCheck;

    private LiveCheckManager() {
        vipBuyObserver = new VipBuyObserver();
        // The timer passes a null caller, so a failure it triggers is broadcast as an event
        // instead of returned.
        refreshTimer = new LiveCheckTimer(getRefreshInterval(), new TimerCallback() {

            @Override
            public void process() {
                LiveLog.infoLog(TAG, "fixed timer");
                requestLiveCheck(null);
            }
        });
        // Listeners are registered once for the singleton's lifetime, and this class never removes
        // them.
        LoginCallbackRecorder.getInstance().addListener(loginListener);
        ExtendDataBus.getInstance().register(vipBuyObserver);
        NetWorkManager.getInstance().registerStateChangedListener(netStateListener);
        liveCheck = new LiveCheckRouter();
    }

    private static final class SingletonHolder {
        /**
         * The JVM creates this instance once, on the first getInstance call, under
         * class-initialization locking.
         */
        private static final LiveCheckManager instance = new LiveCheckManager();
    }

    public static LiveCheckManager getInstance() {
        return SingletonHolder.instance;
    }

    private long getRefreshInterval() {
        long duration = LiveConfig.getCheckInterval();
        // A configured 600000 is used as is; 0 or -1 falls back to 7200000.
        return (duration > 0) ? duration : KEY_DEFAULT_AUTH_VALID_TIME;
    }

    /**
     * Reset the recheck state; the recheck is always allowed
     */
    private boolean resetRecheckAndAllow() {
        // Zeroes the recheck counters before a failed result is requested again.
        clearRecheckEnv2();

        return true;
    }

    private synchronized LiveCheckModel getCheckModel() {
        return checkModel;
    }

    private String getCheckErrorCode() {

        LiveCheckModel model = getCheckModel();
        if (model != null) {
            return model.getErrorCode();
        }

        // Empty string, not null, when nothing is saved, so after a reset both onResult and the
        // failure event carry "".
        return "";
    }

    private synchronized void saveCheckModel(LiveCheckModel model) {

        checkModel = model;
        // Stamps the time even for a null model; clearLiveCheckEnv2 sets it back to 0 afterwards
        // under the same lock.
        lastCheckTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void registerCallback(final LiveStopCheckCallback callback) {
        LiveLog.infoLog(TAG, "getLiveCheckAsync()");

        // With a disabled checker the caller is released at once, even with nothing cached.
        if (!liveCheck.isEnabled()) {
            if (callback != null) {
                callback.onFinish();
            }
            return;
        }

        // Checked after the enabled test, so with a disabled checker a null callback just returns.
        if (callback == null) {
            LiveLog.errorLog(TAG, "getLiveCheckAsync(), liveCheckListener is null");
            return;
        }

        // A fresh pass finishes at once. No result or an expired one triggers a new request. A
        // fresh failure is requested again after the counters are reset.
        int state = this.getLiveCheckState();
        if (state == STATE_SEND) { // -1: no result, 0: passed, 1: failed, 2: expired
            callback.onFinish();
        } else if (state == STATE_UNKNOWN || state == STATE_RETRY) {
            clearRecheckEnv2();
            requestLiveCheck(callback);
        } else if (state == STATE_RECHECK) {

            // resetRecheckAndAllow returns true, so a cached failure is answered with a new
            // request here rather than with its stored code.
            if (resetRecheckAndAllow()) {
                requestLiveCheck(callback);
                recheckCount++;
            } else {
                callback.onResult(getCheckErrorCode());
            }
        }
    }

    /**
     * Check current status: refresh, retry, renews, etc.
     *
     * @return status flag
     */
    private int getLiveCheckState() {
        // With a 7200000 ms interval: lastCheckTime 0 gives UNKNOWN and a result 7300000 ms old
        // gives RETRY. A result 1000 ms old gives SEND if it passed, RECHECK if it failed, UNKNOWN
        // if the model is null.
        int rst = STATE_UNKNOWN;

        if (lastCheckTime > 0) {
            long delta = SystemClock.elapsedRealtime() - lastCheckTime;
            if (delta > getRefreshInterval()) {
                rst = STATE_RETRY;
            } else {
                LiveCheckModel model = getCheckModel();
                rst = model == null ? STATE_UNKNOWN : (model.getCheck() ? STATE_SEND : STATE_RECHECK);
            }
        }

        LiveLog.infoLog(TAG, "live check is ", rst);
        return rst;
    }

    private void requestLiveCheck(final LiveStopCheckCallback callback) {
        LiveLog.infoLog(TAG, "getLiveCheckProc()");

        // The result arrives on whatever thread the checker uses; for FusionLiveCheck that is an
        // IO thread.
        liveCheck.check(new LiveCheckSource.CheckCallback() {
            @Override
            public void onSuccess(LiveCheckModel model) {
                LiveLog.infoLog(TAG, "getLiveCheckProc()--success");

                // Restarting puts the next periodic check a full interval after this result,
                // whoever triggered it.
                refreshTimer.restart();

                saveCheckModel(model);
                clearRecheckEnv2();

                if (callback != null) {
                    callback.onFinish();
                } else {
                    LiveLog.errorLog(TAG, "liveCheckListener is null");
                }
            }

            @Override
            public void onFailure(LiveCheckModel model) {
                LiveLog.infoLog(TAG, "getLiveCheckProc()--fail");

                // An invalid cookie logs the user out passively and saves nothing, so the previous
                // model and timer schedule stay as they were.
                if (model.getCookieInvalid()) {
                    LiveLog.infoLog(TAG, "validate cookie failed, logout.");

                    GetInterfaceTools.getIGalaAccountManager()
                            .logOut(AppRuntimeEnv.get().getApplicationContext(), "", "passive");
                } else {
                    refreshTimer.restart();

                    saveCheckModel(model);
                    // Only records the first failure time; later failures keep it until a success
                    // or reset.
                    markRecheckTime();
                }

                // callback closing
                if (callback != null) {
                    // getCheckErrorCode reads the saved model, so in the cookie-invalid branch the
                    // caller gets the previous saved result's code, or "" if none.
                    callback.onResult(getCheckErrorCode());
                } else {
                    LiveLog.errorLog(TAG, "liveCheckListener is null");
                    LiveLog.infoLog(TAG, "Timer Check Auth Fail!");
                    // Timer-driven failures are broadcast unless the checker flagged the result
                    // invalid, as FusionLiveCheck does when no channel is playing.
                    if (!model.isCheckResultInvalid()) {
                        postCheckFailedEvent();
                    }
                }
            }
        });
    }

    @Override
    public void startCheck() {
        // start creates a new Timer without cancelling the old one, so stopping first keeps a
        // single timer running.
        refreshTimer.stop();

        // Take a 7200000 ms interval. A last result 1000000 ms ago gives a 6200000 ms delay. One
        // 8000000 ms old gives -800000, clamped to 0 so the check runs at once. With no result yet
        // the timer waits a full interval.
        long delay = getRefreshInterval() - (SystemClock.elapsedRealtime() - lastCheckTime);
        if (delay > getRefreshInterval() || lastCheckTime == 0) {
            delay = getRefreshInterval();
        } else if (delay < 0) {
            delay = 0;
        }

        LiveLog.infoLog(TAG, "delay=", delay, ", getRefreshTimer=", getRefreshInterval(),
                ", mLastGetTime=", lastCheckTime);
        refreshTimer.setDelay(delay);
        refreshTimer.start();
    }

    @Override
    public void stopCheck() {
        refreshTimer.stop();
    }

    @SubscribeOnType(threadMode = ThreadMode.POSTING, mergeEventsPost = true, sticky = true)
    private class VipBuyObserver implements IDataBus.Observer<VipRightEvent> {
        @Override
        public void update(VipRightEvent data) {
            LiveLog.infoLog(TAG, "mVipBuyCheckObserver.update()");
            // Any VIP-right change drops the cached result so the next registerCallback
            // re-requests. The timer stays stopped until startCheck or a request result restarts
            // it.
            clearLiveCheckEnv2();
        }
    }

    
    private LoginCallbackRecorder.LoginCallbackRecorderListener loginListener = new LoginCallbackRecorder.LoginCallbackRecorderListener() {
        
        public void onLogout(String username) {
            LiveLog.infoLog(TAG, "onLogout()");
            // Clears first, so the posted failure event carries "" as its error code.
            clearLiveCheckEnv2();
            postCheckFailedEvent();
        }

        
        public void onLogin(String username) {
            LiveLog.infoLog(TAG, "onLogin()");
            // Login only clears; the next registerCallback then finds UNKNOWN and requests.
            clearLiveCheckEnv2();
        }
    };


    private final INetWorkManager.OnNetStateChangedListener netStateListener = new INetWorkManager.OnNetStateChangedListener() {
        @Override
        public void onStateChanged(int oldState, int newState) {

            // Only new states 1 and 2 count. The cache is dropped only on a real change while a
            // fresh failure is cached, so the next request retries.
            if (newState == 1 || newState == 2) {
                LiveLog.infoLog(TAG, "onNetworkState- change -state", oldState, " >>> newState ", newState);

                if (oldState != newState && getLiveCheckState() == STATE_RECHECK) {
                    clearLiveCheckEnv2();
                }
            }
        }
    };

    private void postCheckFailedEvent() {
        // The error code comes from the saved model at posting time, or "" when none is saved.
        ExtendDataBus.getInstance().postValue(new ProgramIdEvent(getCheckErrorCode()));
    }

    // mark recheck time
    private void markRecheckTime() {
        if (recheckStartTime == 0) {
            recheckStartTime = SystemClock.elapsedRealtime();
        }
    }

    private void clearRecheckEnv2() {
        LiveLog.infoLog(TAG, "clearRecheckEnv()");
        recheckCount = 0;
        recheckStartTime = 0;
    }

    private void clearLiveCheckEnv2() {
        LiveLog.infoLog(TAG, "clearLiveCheckEnv()");
        // No periodic check runs after this until startCheck or a new request result restarts the
        // timer.
        refreshTimer.stop();

        clearRecheckEnv2();
        // Held under the instance lock because saveCheckModel stamps lastCheckTime; resetting it
        // to 0 afterwards makes getLiveCheckState return UNKNOWN.
        synchronized (this) {
            saveCheckModel(null);

            lastCheckTime = 0;
        }
    }
}
