package com.norlelor.video.lib.share.ifimpl.activestatepolicy;

import android.os.Handler;
import android.os.Looper;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.activestatepolicy.ActiveStatePolicy;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.activestatepolicy.IActiveReason;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.activestatepolicy.IActiveStateListener;
import com.norlelor.video.lib.share.sdk.player.IReleasable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's active state: once started, the app turns inactive when the user has pressed no key
 * for IDLE_DELAY_MS, and active again at the next key (or when a reason is reported to it as a
 * listener, such as a player becoming active). Each change is handed to the listeners registered.
 */
public class ActiveStatePolicyImpl extends ActiveStatePolicy.Stub {
    private static final String TAG = "ActiveStatePolicyImpl";
    static final long IDLE_DELAY_MS = 10 * 60 * 1000L;

    private final List<IActiveStateListener> mListeners = new CopyOnWriteArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mIdleRunnable = new Runnable() {
        @Override
        public void run() {
            turnToInActive();
        }
    };
    private volatile boolean mStarted;
    private volatile boolean mActive = true;

    @Override
    public void start() {
        if (!mStarted) {
            mStarted = true;
            restartIdleTimer();
        }
    }

    @Override
    public void registerListener(IActiveStateListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /** The home page was created: the user is there. */
    @Override
    public void onHomeCreate() {
        onUserActive();
    }

    @Override
    public void onUserActive() {
        if (!mActive) {
            turnToActive(new Reason(IActiveReason.Type.USER_INTERACTION, null));
        }
        if (mStarted) {
            restartIdleTimer();
        }
    }

    @Override
    public void turnToActive(IActiveReason reason) {
        LogUtils.d(TAG, "turnToActive: reason=", reason);
        mActive = true;
        for (IActiveStateListener listener : mListeners) {
            listener.turnToActive(reason);
        }
    }

    @Override
    public void turnToInActive() {
        LogUtils.d(TAG, "turnToInActive");
        mActive = false;
        for (IActiveStateListener listener : mListeners) {
            listener.turnToInActive();
        }
    }

    private void restartIdleTimer() {
        mHandler.removeCallbacks(mIdleRunnable);
        mHandler.postDelayed(mIdleRunnable, IDLE_DELAY_MS);
    }

    private static class Reason implements IActiveReason {
        private final Type mType;
        private final IReleasable mSource;

        Reason(Type type, IReleasable source) {
            mType = type;
            mSource = source;
        }

        @Override
        public Type getType() {
            return mType;
        }

        @Override
        public IReleasable getSource() {
            return mSource;
        }

        @Override
        public String toString() {
            return "Reason(" + mType + ")";
        }
    }
}
