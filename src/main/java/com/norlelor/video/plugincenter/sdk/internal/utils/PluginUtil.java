package com.norlelor.video.plugincenter.sdk.internal.utils;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.norlelor.basecore.utils.PluginDebugLog;
import com.norlelor.basecore.utils.reflect.Reflector;
import com.norlelor.video.plugincenter.sdk.PluginManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Helpers of the plugin SDK over the host's ActivityThread and its handler messages
 * (LAUNCH_ACTIVITY 100, RECEIVER 113, CREATE_SERVICE 114, SERVICE_ARGS 115, STOP_SERVICE 116,
 * BIND_SERVICE 121, UNBIND_SERVICE 122, EXECUTE_TRANSACTION 159).
 */
public class PluginUtil {

    private static final String TAG = "PluginUtil";

    private PluginUtil() {
    }

    public static Context ensureCtx(Context context) {
        if (context == null) {
            return null;
        }
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }

    public static Object getActivityThread(Context context) {
        ActivityThread activityThread = ActivityThread.currentActivityThread();
        if (activityThread == null && context != null) {
            // Older systems keep it in the base context (ContextImpl.mMainThread).
            Context base = context;
            while (base instanceof android.content.ContextWrapper
                    && ((android.content.ContextWrapper) base).getBaseContext() != null) {
                base = ((android.content.ContextWrapper) base).getBaseContext();
            }
            activityThread = Reflector.QuietReflector.with(base).field("mMainThread").get();
        }
        return activityThread;
    }

    public static ComponentName getComponent(Intent intent) {
        return intent == null ? null : intent.getComponent();
    }

    /**
     * @param pluginOnly true to keep only activities that were not loaded by the host's class loader
     * @return the activities that the ActivityThread holds now
     */
    public static List<Activity> getActivities(Application application, boolean pluginOnly) {
        List<Activity> result = new ArrayList<Activity>();
        Object activityThread = getActivityThread(application);
        Map<?, ?> records = Reflector.QuietReflector.with(activityThread).field("mActivities").get();
        if (records == null) {
            return result;
        }
        ClassLoader hostLoader = application != null ? application.getClassLoader() : null;
        for (Object record : records.values()) {
            Activity activity = Reflector.QuietReflector.with(record).field("activity").get();
            if (activity == null) {
                continue;
            }
            if (!pluginOnly || activity.getClass().getClassLoader() != hostLoader) {
                result.add(activity);
            }
        }
        return result;
    }

    /**
     * Installs the host providers that were kept back for lazy loading
     * (PluginManager.lazyLoadProviders), once; nothing when no plugin manager was created.
     */
    public static void installContentProviders(Application application) {
        Object pluginManager = Reflector.QuietReflector.on(PluginManager.class).field("sInstance").get();
        if (!(pluginManager instanceof PluginManager)) {
            return;
        }
        List<ProviderInfo> providers = ((PluginManager) pluginManager).lazyLoadProviders;
        if (providers == null || providers.isEmpty()) {
            return;
        }
        List<ProviderInfo> toInstall = new ArrayList<ProviderInfo>(providers);
        providers.clear();
        try {
            Reflector.with(getActivityThread(application))
                    .method("installContentProviders", Context.class, List.class)
                    .call(application, toInstall);
        } catch (Exception e) {
            PluginDebugLog.runtimeLog(TAG, "installContentProviders failed: " + e);
        }
    }

    /**
     * @return the object that the message carries: msg.obj, or for a transaction (159) its
     * first callback item
     */
    private static Object getMessageItem(Message msg) {
        Object obj = msg.obj;
        if (msg.what == 159 && obj != null) {
            List<?> callbacks = Reflector.QuietReflector.with(obj).method("getCallbacks").call();
            if (callbacks == null || callbacks.isEmpty()) {
                return null;
            }
            return callbacks.get(0);
        }
        return obj;
    }

    public static boolean isLaunchActivityItemForPie(Message msg) {
        Object item = getMessageItem(msg);
        return item != null && item.getClass().getName().endsWith("LaunchActivityItem");
    }

    public static Intent getIntent(Message msg) {
        Object item = getMessageItem(msg);
        if (item == null) {
            return null;
        }
        Object intent = Reflector.QuietReflector.with(item).field(msg.what == 159 ? "mIntent" : "intent").get();
        return intent instanceof Intent ? (Intent) intent : null;
    }

    public static ActivityInfo getActivityInfo(Message msg) {
        Object item = getMessageItem(msg);
        if (item == null) {
            return null;
        }
        Object info = Reflector.QuietReflector.with(item).field(msg.what == 159 ? "mInfo" : "info").get();
        if (info instanceof ActivityInfo) {
            return (ActivityInfo) info;
        }
        Object activityInfo = Reflector.QuietReflector.with(item).field("activityInfo").get();
        return activityInfo instanceof ActivityInfo ? (ActivityInfo) activityInfo : null;
    }

    public static IBinder getIBinder(Message msg) {
        Object obj = msg.obj;
        if (obj == null) {
            return null;
        }
        Object token = Reflector.QuietReflector.with(obj).field("token").get();
        return token instanceof IBinder ? (IBinder) token : null;
    }

    /**
     * @return true when the class that the message starts is one of the host's
     */
    private static boolean isHostClass(String className) {
        if (TextUtils.isEmpty(className)) {
            return false;
        }
        try {
            Class.forName(className, false, PluginUtil.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static boolean isHostActivity(Message msg) {
        ActivityInfo info = getActivityInfo(msg);
        if (info != null) {
            return isHostClass(info.name);
        }
        Intent intent = getIntent(msg);
        return intent != null && intent.getComponent() != null
                && isHostClass(intent.getComponent().getClassName());
    }

    public static boolean isHostReceiver(Message msg) {
        ActivityInfo info = getActivityInfo(msg);
        if (info != null) {
            return isHostClass(info.name);
        }
        Intent intent = getIntent(msg);
        return intent == null || intent.getComponent() == null
                || isHostClass(intent.getComponent().getClassName());
    }

    public static boolean isHostService(Message msg) {
        Object obj = msg.obj;
        if (obj == null) {
            return false;
        }
        Object info = Reflector.QuietReflector.with(obj).field("info").get();
        return info instanceof ServiceInfo && isHostClass(((ServiceInfo) info).name);
    }
}
