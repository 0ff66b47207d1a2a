/*
 * Builds ISdkMediaPlayer instances that send calls on a SdkMediaPlayer to the right thread.
 * createSdkMediaPlayer first tries a class loaded by name and built over the player SDK looper. If
 * loading, constructing or setting it up throws, it falls back to a java.lang.reflect.Proxy backed
 * by ThreadSafeHandler. That handler sets up its own SdkMediaPlayer on the player looper thread,
 * then becomes ready on the main thread and replays calls it queued meanwhile. Each later call
 * runs at once or is posted to the main or player looper, chosen by return type, annotation and
 * calling thread.
 */
package com.norlelor.sdk.player;

import android.os.Handler;
import android.os.Looper;

import com.norlelor.sdk.player.annotation.MainThread;
import com.norlelor.sdk.player.utils.LogUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SdkMediaPlayerCreator {

    /**
     * Any exception, from a missing class through a failing setup, yields null, which callers take
     * as the signal to build the dynamic proxy; an instance whose setup threw is discarded.
     */
    private static ISdkMediaPlayer createStaticProxy(SdkMediaPlayer.PlayerCallback callback, String playType) {
        try {
            ISdkMediaPlayer player = (ISdkMediaPlayer) Class.forName("com.norlelor.sdk.player.ISdkMediaPlayerProxy_").getDeclaredConstructor(Looper.class, ISdkMediaPlayer.class).newInstance(UniPlayerSdk.getInstance().getPlayerSdkLooper(), new SdkMediaPlayer());
            player.setup(callback, playType);
            return player;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same as the two-argument form with an empty play type. The fallback takes its class loader
     * from callback, so a null callback throws NullPointerException on that path.
     */
    public static ISdkMediaPlayer createSdkMediaPlayer(SdkMediaPlayer.PlayerCallback callback) {
        ISdkMediaPlayer player = createStaticProxy(callback, "");
        if (player != null) {
            LogUtils.i("SdkMediaPlayerCreator", "return sdk mediaplayer static proxy_");
            return player;
        }
        LogUtils.i("SdkMediaPlayerCreator", "return sdk mediaplayer dynamic proxy");
        return (ISdkMediaPlayer) Proxy.newProxyInstance(callback.getClass().getClassLoader(), new Class[]{ISdkMediaPlayer.class}, new ThreadSafeHandler(callback));
    }

    public static ISdkMediaPlayer createSdkMediaPlayer(SdkMediaPlayer.PlayerCallback callback, String playType) {
        ISdkMediaPlayer player = createStaticProxy(callback, playType);
        if (player != null) {
            LogUtils.i("SdkMediaPlayerCreator", "return sdk mediaplayer static proxy_");
            return player;
        }
        LogUtils.i("SdkMediaPlayerCreator", "return sdk mediaplayer dynamic proxy");
        return (ISdkMediaPlayer) Proxy.newProxyInstance(callback.getClass().getClassLoader(), new Class[]{ISdkMediaPlayer.class}, new ThreadSafeHandler(callback, playType));
    }

    private static class ThreadSafeHandler implements InvocationHandler {
        Handler mainHandler;
        long mainThreadId;
        Handler playerHandler;
        long playerThreadId;
        AtomicBoolean ready = new AtomicBoolean(false);
        SdkMediaPlayer player = new SdkMediaPlayer();
        /**
         * In the code shown this plain list is read and written only on the main thread once
         * construction is done.
         */
        private List<Runnable> pendingTasks = new ArrayList();

        /**
         * setup runs inline when the constructor is already on the player looper thread; otherwise
         * it is posted, and the proxy may receive calls before setup has happened.
         */
        public ThreadSafeHandler(final SdkMediaPlayer.PlayerCallback callback) {
            long tid = Thread.currentThread().getId();
            initThreads();
            if (tid == this.playerThreadId) {
                this.player.setup(callback, "");
                flushPending();
                return;
            }
            // Posted before the proxy exists, so void calls later posted to the same handler queue
            // behind it and see a set-up player.
            this.playerHandler.post(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    ThreadSafeHandler.this.player.setup(callback, "");
                    ThreadSafeHandler.this.flushPending();
                }
            });
        }

        public ThreadSafeHandler(final SdkMediaPlayer.PlayerCallback callback, final String playType) {
            long tid = Thread.currentThread().getId();
            initThreads();
            if (tid == this.playerThreadId) {
                this.player.setup(callback, playType);
                flushPending();
                return;
            }
            this.playerHandler.post(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    ThreadSafeHandler.this.player.setup(callback, playType);
                    ThreadSafeHandler.this.flushPending();
                }
            });
        }

        private void initThreads() {
            this.playerHandler = new Handler(UniPlayerSdk.getInstance().getPlayerSdkLooper());
            this.mainHandler = new Handler(Looper.getMainLooper());
            this.playerThreadId = UniPlayerSdk.getInstance().getPlayerSdkLooper().getThread().getId();
            this.mainThreadId = Looper.getMainLooper().getThread().getId();
        }

        /**
         * Appends only while not ready. A replayed call that throws has its exception printed and
         * does not stop the remaining tasks.
         */
        private void queueInvocation(final Method method, final Object[] args) {
            if (!this.ready.get()) {
                this.pendingTasks.add(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        try {
                            method.invoke(ThreadSafeHandler.this.player, args);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        private void flushPending() {
            if (Thread.currentThread().getId() == this.mainThreadId) {
                this.ready.set(true);
                for (Runnable task : this.pendingTasks) {
                    task.run();
                }
                this.pendingTasks.clear();
                return;
            }
            // Front of queue so the flush runs before @MainThread calls already posted to the main
            // looper; those then find ready true and invoke directly, after the older queued
            // calls.
            this.mainHandler.postAtFrontOfQueue(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    ThreadSafeHandler.this.ready.set(true);
                    for (Runnable task2 : ThreadSafeHandler.this.pendingTasks) {
                        task2.run();
                    }
                    ThreadSafeHandler.this.pendingTasks.clear();
                }
            });
        }

        private void invokeOnHandler(Handler h, final Object o, final Method method, final Object[] args) {
            h.post(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    try {
                        method.invoke(o, args);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override // java.lang.reflect.InvocationHandler
        public Object invoke(Object proxy, final Method method, final Object[] args) throws IllegalAccessException, InvocationTargetException {
            try {
                // Calls with a result run synchronously on the calling thread, whatever their
                // annotation and whether or not setup has finished.
                if (!void.class.equals(method.getReturnType())) {
                    return method.invoke(this.player, args);
                }
                long tid = Thread.currentThread().getId();
                // For example, a void @MainThread call made on the player thread before setup
                // finishes is posted and returns null. On the main thread it finds ready false and
                // is queued, and flushPending runs it later.
                if (method.getAnnotation(MainThread.class) != null) {
                    if (tid != this.mainThreadId) {
                        this.mainHandler.post(new Runnable() {
                            @Override // java.lang.Runnable
                            public void run() {
                                if (!ThreadSafeHandler.this.ready.get()) {
                                    ThreadSafeHandler.this.queueInvocation(method, args);
                                    return;
                                }
                                try {
                                    method.invoke(ThreadSafeHandler.this.player, args);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        return null;
                    } else if (!this.ready.get()) {
                        queueInvocation(method, args);
                        return null;
                    } else {
                        return method.invoke(this.player, args);
                    }
                } else if ((method.getModifiers() & 2) == 2 || (method.getModifiers() & 4) == 4) {
                    return method.invoke(this.player, args);
                } else {
                    // Other void calls go to the player looper unless already on it, and are not
                    // gated by ready; posted ones only print their exceptions.
                    if (tid != this.playerThreadId) {
                        invokeOnHandler(this.playerHandler, this.player, method, args);
                        return null;
                    }
                    return method.invoke(this.player, args);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                // Unchecked causes of an InvocationTargetException are rethrown unwrapped, so the
                // proxy caller sees the player's own RuntimeException or Error.
                Throwable cause = e2.getCause();
                if (e2 instanceof InvocationTargetException && cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (e2 instanceof InvocationTargetException && cause instanceof Error) {
                    throw (Error) cause;
                }
                throw e2;
            }
        }
    }
}
