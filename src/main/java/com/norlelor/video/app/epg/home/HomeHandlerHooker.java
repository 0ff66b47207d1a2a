/*
 * Holds back the main ActivityThread handler's messages for one activity class and replays them
 * later. hookHandler finds that handler by reflection, saves its current mCallback and installs a
 * HookCallback in its place. The callback queues copies of matching messages and passes all others
 * to the saved callback. unhookHandler has effect only after a successful hookHandler: it re-sends
 * the queued copies to the handler and puts the saved callback back. The hooked flag turns
 * repeated calls to either method into no-ops.
 */
package com.norlelor.video.app.epg.home;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.norlelor.basecore.utils.reflect.Reflector;
import com.norlelor.video.widget.util.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Home Handler Hooker
 */
public class HomeHandlerHooker {

    /**
     * Compared by substring against the activity name read from each message, so a null value
     * turns off caching by activity name.
     */
    private Class<?> targetClass = null;
    /**
     * Created once and reused across hook and unhook cycles, so its queue and captured token carry
     * over from one cycle to the next.
     */
    private HookCallback hookCallback = null;
    /**
     * Looked up on first use and then cached, so later hook and unhook calls reuse the same
     * handler without reflection.
     */
    private Handler handler = null;
    private boolean hooked = false;

    public HomeHandlerHooker(Class<?> targetClass) {
        this.targetClass = targetClass;
    }

    /**
     * Handler consults mCallback before its own handleMessage; returning true here consumes the
     * message, and returning false lets the handler process it as usual.
     */
    public class HookCallback implements Handler.Callback {
        /**
         * Overwritten on every matching message; later messages whose obj is this same binder
         * instance are queued too.
         */
        IBinder token;
        Handler.Callback originalCallback;
        /**
         * FIFO queue, so the replay keeps the order in which messages arrived.
         */
        Queue<Message> cachedMessages;

        public HookCallback() {
            cachedMessages = new ArrayDeque<>();
        }

        public Queue<Message> getCachedMessages() {
            return cachedMessages;
        }

        public Handler.Callback getOriginalCallback() {
            return originalCallback;
        }

        public void setOriginalCallback(Handler.Callback originalCallback) {
            this.originalCallback = originalCallback;
        }

        @Override
        public boolean handleMessage(Message message) {
            // Only messages with what 100 or 159 are checked for an activityInfo field on obj. If
            // obj has no such field, or the value is null, the exception is swallowed and the
            // message falls through to the saved callback.
            if (message.what == 100 || message.what == 159) {
                try {
                    ActivityInfo ai =
                            (ActivityInfo) Reflector.with(message.obj).field("activityInfo").get();
                    // contains() matches by substring: with targetClass com.a.Home, an activity
                    // named com.a.HomeExtra is held back as well.
                    if (HomeHandlerHooker.this.targetClass != null
                            && ai.name.contains(targetClass.getName())) {
                        token = (IBinder) Reflector.with(message.obj).field("token").get();
                        // A copy is queued because the looper recycles the original once
                        // handleMessage returns.
                        cachedMessages.add(Message.obtain(message));
                        LogUtils.i("HomeHandlerHooker", "cache msg " + message);
                        return true;
                    }
                } catch (Exception e) {
                    // message carries no readable activity info; pass it on
                }
            } else if (token != null && (message.obj instanceof IBinder)
                    && (IBinder) message.obj == token) {
                // Messages with any other what value are held back only after a token has been
                // captured, and only when obj is that exact IBinder instance.
                cachedMessages.add(Message.obtain(message));
                LogUtils.i("HomeHandlerHooker", "cache msg " + message);
                return true;
            }

            // The saved callback is chained so that the handler's earlier behaviour is kept for
            // every message not held back.
            if (originalCallback != null) {
                if (originalCallback.handleMessage(message)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * If a ReflectedException is thrown, hooked stays false and a later call retries the lookup.
     * The saved callback is re-read on each successful hook.
     */
    public void hookHandler(Context context) {
        if (!hooked) {
            try {
                if (handler == null) {
                    handler = (Handler) Reflector.with(getActivityThread(context)).method("getHandler").call();
                }
                if (hookCallback == null) {
                    hookCallback = new HookCallback();
                }
                // The current callback must be read before it is overwritten, or it could neither
                // be chained nor restored.
                hookCallback.setOriginalCallback((Handler.Callback) Reflector.with(handler).field("mCallback").get());
                // hook Handler
                Reflector.with(handler).field("mCallback").set(hookCallback);
                hooked = true;
                LogUtils.i("HomeHandlerHooker", "Handler callback hook success");
            } catch (Reflector.ReflectedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing unless a hook is in place. It replays the queue first and then restores the
     * saved callback.
     */
    public void unhookHandler(Context context) {
        if (hooked) {
            try {
                if (handler == null) {
                    handler = (Handler) Reflector.with(getActivityThread(context)).method("getHandler").call();
                }

                // sendMessage only enqueues the copies; they are handled on a later turn of the
                // handler's looper.
                dispatchCachedMessages(handler, hookCallback);

                Handler.Callback originalCallback = hookCallback.getOriginalCallback();
                // unhook Handler
                Reflector.with(handler).field("mCallback").set(originalCallback);
                hooked = false;
                LogUtils.i("HomeHandlerHooker", "Handler callback unuhook success");
            } catch (Reflector.ReflectedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Drains the queue in arrival order. Each copy is posted with no delay, so it is placed behind
     * messages that are already due.
     */
    private void dispatchCachedMessages(Handler handler, HookCallback hookCallback) {
        LogUtils.i("HomeHandlerHooker", "dispatch cache message!");
        Queue<Message> cached = hookCallback.getCachedMessages();
        while (!cached.isEmpty()) {
            Message msg = cached.poll();
            if (msg != null) {
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Follows getBaseContext down to the innermost non-wrapper context. If that chain ends in
     * null, or an exception is thrown, the original context is returned.
     */
    private static Context unwrapContext(Context context) {
        Context result = context;
        try {
            while (result instanceof ContextWrapper) {
                result = ((ContextWrapper) result).getBaseContext();
            }
            if (result != null) {
                return result;
            }
        } catch (Exception e) {
            Log.d("HomeHandlerHooker", "ensureCtxImpl exception, e = ", e);
        }
        return context;
    }

    /**
     * Tries three ways in turn. The first is the static currentActivityThread. If that returns
     * null, it reads the public mLoadedApk field and then its mActivityThread. If anything throws,
     * it unwraps the context and reads mPackageInfo.mActivityThread. The result may still be null.
     */
    private static Object getActivityThread(Context context) {
        Object resultObj = null;
        try {
            Class<?> clsAT = Class.forName("android.app.ActivityThread");
            Method methodCurAT = clsAT.getMethod("currentActivityThread");
            methodCurAT.setAccessible(true);
            resultObj = methodCurAT.invoke(null);
            if (resultObj == null && context != null) {
                // getField finds public fields only, so a context class without a public
                // mLoadedApk throws here and control moves to the fallback.
                Field mLoadedApkFz = context.getClass().getField("mLoadedApk");
                mLoadedApkFz.setAccessible(true);
                Object mLoadedApk = mLoadedApkFz.get(context);
                Field mActivityThreadFz = mLoadedApk.getClass().getDeclaredField("mActivityThread");
                mActivityThreadFz.setAccessible(true);
                resultObj = mActivityThreadFz.get(mLoadedApk);
            }
        }catch(Throwable th){
            try {
                // LoadedApk
                context = unwrapContext(context);
                Object mPackageInfo = Reflector.with(Reflector.with(context).field("mPackageInfo").get()).field("mActivityThread").get();
                return mPackageInfo;
            } catch (Exception e) {
                Log.e("HomeHandlerHooker", "Failed to get mActivityThread from context: ", e);
            }
        }
        return resultObj;
    }
}
