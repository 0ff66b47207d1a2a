/*
 * Base for objects that must be released once: a flag makes every release call after the first do
 * nothing, and the subclass frees its resources in releaseResources. Creation and release are
 * reported to one static listener shared by all instances, always by posting to the main thread's
 * looper.
 */
package com.norlelor.video.app.player.generator;

import android.os.Handler;
import android.os.Looper;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.IReleasable;

public abstract class AbsReleasable implements IReleasable {
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean released;

    /**
     * Shared by every instance and replaced by each setListener call. Posted callbacks read it
     * when they run, not when they were posted, so a listener cleared in between gets no callback.
     */
    private static Listener listener;

    public interface Listener{
        void onCreated(IReleasable releasable);
        void onReleased(IReleasable releasable);
    }

    public static void setListener(Listener lis) {
        listener = lis;
    }

    public static void clearListener(Listener lis) {
        listener = null;
    }

    protected abstract void releaseResources();

    public AbsReleasable() {
        // Posted rather than called directly. When the object is built on the main thread,
        // onCreated runs only after the current task, by which point subclass constructors have
        // finished.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(listener != null){
                    listener.onCreated(AbsReleasable.this);
                }
            }
        });
    }

    @Override
    final public boolean isReleased() {
        return released;
    }

    @Override
    final public void release() {
        LogUtils.d("Player/AbsReleasable", "release: mReleased=", released);
        // The flag is set before releaseResources, so a nested release call from inside it returns
        // without repeating the work.
        if (!released) {
            released = true;
            // Runs synchronously on the caller's thread; only the listener notification is
            // deferred to the main thread.
            releaseResources();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(listener != null){
                        listener.onReleased(AbsReleasable.this);
                    }
                }
            });
        }
    }
}
