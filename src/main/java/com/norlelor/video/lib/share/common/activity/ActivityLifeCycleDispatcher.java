/*
 * Fans out one activity's lifecycle callbacks to two groups: IActivityLifeCycle listeners added
 * with register or registerSticky, and LifecycleObserver instances added with addObserver. The
 * hosting activity forwards each of its lifecycle methods to the matching on-method here. Each
 * such call records the latest state string, which registerSticky uses to replay that state to
 * listeners that arrive late. Copy-on-write sets let listeners register or unregister from inside
 * a callback without disturbing the loop in progress.
 */
package com.norlelor.video.lib.share.common.activity;

import android.content.Intent;

import com.norlelor.video.lib.share.common.lifecycle.ILifecycle;
import com.norlelor.video.lib.share.common.lifecycle.ILifecycleOwner;
import com.norlelor.video.lib.share.livedata.LifecycleObserver;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ActivityLifeCycleDispatcher implements ILifecycleOwner, ILifecycle {
    /**
     * Each dispatch loop iterates a snapshot of this copy-on-write set, so a listener added during
     * a dispatch first hears the next event.
     */
    private Set<IActivityLifeCycle> lifeCycleListeners = new CopyOnWriteArraySet<>();
    private Set<LifecycleObserver> liveDataObservers = new CopyOnWriteArraySet<>();
    /**
     * The last event seen, as one of start, resume, pause or stop; it is null before the first
     * event and after onDestroy.
     */
    private String lifecycleState = null;

    private static class ActivityLifeCycleDispatcherHolder {
        private static final ActivityLifeCycleDispatcher instance = new ActivityLifeCycleDispatcher();
    }

    public static ActivityLifeCycleDispatcher get() {
        return ActivityLifeCycleDispatcherHolder.instance;
    }

    /**
     * register, registerSticky and unregister lock against each other; the dispatch methods take
     * no lock and rely on the copy-on-write set instead.
     */
    public synchronized void register(IActivityLifeCycle lifeCycle) {
        lifeCycleListeners.add(lifeCycle);
    }

    /**
     * Adds the listener and immediately replays only the last recorded event, not the whole
     * sequence; after onStart then onResume, it calls onActivityResume alone. Nothing is replayed
     * while the state is null.
     */
    public synchronized void registerSticky(IActivityLifeCycle lifeCycle) {
        lifeCycleListeners.add(lifeCycle);
        if (lifecycleState != null) {
            if ("start".equals(lifecycleState)) {
                lifeCycle.onActivityStart();
            } else if ("resume".equals(lifecycleState)) {
                lifeCycle.onActivityResume();
            } else if ("pause".equals(lifecycleState)) {
                lifeCycle.onActivityPause();
            } else if ("stop".equals(lifecycleState)) {
                lifeCycle.onActivityStop();
            }
        }
    }

    public synchronized void unregister(IActivityLifeCycle lifeCycle) {
        lifeCycleListeners.remove(lifeCycle);
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        liveDataObservers.add(observer);
    }

    /**
     * Only listeners that also implement IExtendedActivityLifeCycle receive the result; plain
     * listeners are skipped.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (lifeCycleListeners == null || lifeCycleListeners.size() == 0) {
            return;
        }
        for (IActivityLifeCycle lifeCycle : lifeCycleListeners) {
            if (lifeCycle instanceof IExtendedActivityLifeCycle) {
                ((IExtendedActivityLifeCycle) lifeCycle).onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void onDestroy() {
        // The state is cleared first, so a sticky registration during teardown gets no replay.
        // Observers are detached and then removed, while IActivityLifeCycle listeners remain
        // registered after the destroy call.
        lifecycleState = null;
        for (LifecycleObserver observer : liveDataObservers) {
            observer.onDetach();
        }
        liveDataObservers.clear();
        if (lifeCycleListeners == null || lifeCycleListeners.size() == 0) {
            return;
        }
        for (IActivityLifeCycle lifeCycle : lifeCycleListeners) {
            lifeCycle.onActivityDestroy();
        }

    }

    public void onNewIntent(Intent intent) {
        if (lifeCycleListeners == null || lifeCycleListeners.size() == 0) {
            return;
        }
        for (IActivityLifeCycle lifeCycle : lifeCycleListeners) {
            if (lifeCycle instanceof IExtendedActivityLifeCycle) {
                ((IExtendedActivityLifeCycle) lifeCycle).onNewIntent(intent);
            }
        }
    }

    public void onPause() {
        lifecycleState = "pause";
        for (LifecycleObserver observer : liveDataObservers) {
            observer.onPause();
        }
        if (lifeCycleListeners == null || lifeCycleListeners.size() == 0) {
            return;
        }
        for (IActivityLifeCycle lifeCycle : lifeCycleListeners) {
            lifeCycle.onActivityPause();
        }

    }

    public void onResume() {
        // Unlike start, pause and stop, resume is passed only to IActivityLifeCycle listeners and
        // not to the LifecycleObserver set.
        lifecycleState = "resume";
        if (lifeCycleListeners == null || lifeCycleListeners.size() == 0) {
            return;
        }
        for (IActivityLifeCycle lifeCycle : lifeCycleListeners) {
            lifeCycle.onActivityResume();
        }
    }

    public void onStart() {
        lifecycleState = "start";
        for (LifecycleObserver observer : liveDataObservers) {
            observer.onStart();
        }
        if (lifeCycleListeners == null || lifeCycleListeners.size() == 0) {
            return;
        }
        for (IActivityLifeCycle lifeCycle : lifeCycleListeners) {
            lifeCycle.onActivityStart();
        }
    }

    public void onStop() {
        this.lifecycleState = "stop";
        for (LifecycleObserver observer : liveDataObservers) {
            observer.onStop();
        }
        if (lifeCycleListeners == null || lifeCycleListeners.size() == 0) {
            return;
        }
        for (IActivityLifeCycle lifeCycle : lifeCycleListeners) {
            lifeCycle.onActivityStop();
        }
    }

    public int getCurrentState() {
        return 0;
    }

    /**
     * The dispatcher serves as its own ILifecycle, so it returns itself.
     */
    @Override
    public ILifecycle getLifecycle() {
        return this;
    }
}
