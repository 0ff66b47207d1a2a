/*
 * Process-wide entry point for prioritised pops. Its single instance wires one queue, dispatcher
 * and control together, follows the bound activity's lifecycle through LifecycleBinder, and
 * forwards registrations, runnables and statuses to PriorityPopControl. init must run before nodes
 * with timeouts are registered because it creates the timer, and the activity's onDestroy tears
 * everything down and allows a later init.
 */
package com.norlelor.video.lib.share.prioritypop;

import android.app.Activity;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;

public class PriorityPopManager implements LifecycleListener {

    private final PriorityPopControl control;
    private final LifecycleBinder lifecycleBinder;
    /**
     * True between init and onDestroy; it stops a second init from rebinding and recreating the
     * timer.
     */
    private boolean mInitFlag = false;
    private PopCallback callback;

    private PriorityPopManager() {
        final PriorityPopQueue queue = new PriorityPopQueue();
        lifecycleBinder = new LifecycleBinder();
        final PopDispatcher dispatcher = new PopDispatcher(queue);
        // Control and dispatcher share one queue, so the dispatcher sees exactly the nodes control
        // inserts.
        control = new PriorityPopControl(dispatcher, queue);
    }
    private void bindLifecycle(Activity activity) {
        LogUtils.i("PriorityPopManager", "bindLifecycle");
        lifecycleBinder.bind(activity, this);
    }

    public static PriorityPopManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    PopCallback getCallback() {
        return callback;
    }

    public void onHomePause() {
        LogUtils.i("PriorityPopManager", "HomeActivity handlePause");
        control.pause();
    }

    public void onHomeResume() {
        LogUtils.i("PriorityPopManager", "HomeActivity handleResume");
        control.resume();
    }

    /**
     * Order matters: destroy clears leftovers first. Binding immediately replays the host state,
     * which for a host not yet resumed is onPause and stops the dispatcher. prepare then creates
     * the timer handler that later registrations use.
     */
    public void init(Activity activity) {
        LogUtils.i("PriorityPopManager", "init mInitFlag: " + mInitFlag);
        if (!mInitFlag) {
            control.destroy();
            mInitFlag = true;
            bindLifecycle(activity);
            control.prepare();
        }
    }

    public boolean isRegistered(String tag) {
        return control.hasNode(tag);
    }

    public void register(PriorityPopNode node) {
        LogUtils.i("PriorityPopManager", "register " + node);
        if (node != null) {
            // Duplicate tags are rejected here, and control.register also skips a node object that
            // is already queued.
            synchronized (this) {
                if (isRegistered(node.tag)) {
                    LogUtils.i("PriorityPopManager", node.tag + " register already");
                    return;
                }
            }
            control.register(node);
        }
    }

    /**
     * On a queued node, status 3 removes it and starts the next ready pop once the dispatcher is
     * active; while paused, the node stays until resume replays it. For a tag not yet registered,
     * a later register of that tag is ignored.
     */
    public void remove(String tag) {
        LogUtils.i("PriorityPopManager", "removePriorityPop ", tag);
        setStatus(tag, 3);
    }

    public void setRunnable(String tag, Runnable runnable) {
        LogUtils.i("PriorityPopManager", "setRunnable of " + tag + " runnable: " + runnable);
        final boolean invalid = StringUtils.isEmpty(tag) || runnable == null;
        if (!invalid) {
            control.setRunner(tag, RunnableWrapper.wrap(runnable));
        }
    }

    /**
     * A null runnable is skipped by setRunnable, but the status is still set.
     */
    public void setRunnableWithStatus(String tag, Runnable runnable, int status) {
        final boolean invalid = StringUtils.isEmpty(tag);
        if (!invalid) {
            setRunnable(tag, runnable);
            setStatus(tag, status);
        }
    }

    /**
     * For a queued node only 1, 3 and 4 take effect; for an unknown tag any value is stored and
     * checked at registration.
     */
    public void setStatus(String tag, int status) {
        LogUtils.i("PriorityPopManager", "setStatus of " + tag + " status: " + status);
        if (!StringUtils.isEmpty(tag)) {
            control.setStatus(tag, status);
        }
    }

    public void setCallback(PopCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDestroy() {
        mInitFlag = false;
        control.destroy();
        // Ids restart, so nodes created afterwards count up from 1 again.
        PriorityPopNode.resetIds();
        callback = null;
        lifecycleBinder.unbind(this);
    }

    @Override
    public void onPause() {
        onHomePause();
    }

    @Override
    public void onResume() {
        onHomeResume();
    }

    /**
     * The holder class creates the instance lazily on the first getInstance, and class
     * initialisation guarantees there is only one.
     */
    private static class InstanceHolder {
        private static final PriorityPopManager INSTANCE = new PriorityPopManager();
    }
}
