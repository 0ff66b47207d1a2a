/*
 * Manages this app's accessibility service through the secure system settings and relays what that
 * service reports. startAssistService starts AssistService and makes sure its component is in the
 * colon-separated enabled-services setting with the global accessibility switch on. stopService
 * takes the component out of that setting again, and the singleton's constructor ties it to the
 * app process being killed. AssistService passes each window-state event to updateCurrentWindow,
 * which keeps the last package/class that resolves to an activity. It passes each key event to
 * onKeyEvent, which hands it to every registered KeyHandler in order. The listener list and
 * current window are plain fields with no locking.
 */
package com.norlelor.video.app.opr.accessibility;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;

import com.norlelor.video.app.opr.keyhandler.KeyHandler;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.ProcessHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AccessibilityHelper {
    private static final String TAG = "AccessibilityHelper";
    private static volatile AccessibilityHelper instance = null;
    /**
     * Flattened "package/class" form of AssistService, built once at class load from the
     * application context's package name; this exact string is added to and removed from the
     * enabled-services setting.
     */
    private static final String serviceComponentName = AppRuntimeEnv.get().getApplicationContext().getPackageName() + "/com.norlelor.video.app.opr.accessibility.AssistService";

    /**
     * Created lazily by addListener and null until the first listener; notifyKeyEvent treats null
     * as having no listeners.
     */
    private List<KeyHandler> listeners;

    /**
     * Last "package/class" accepted by updateCurrentWindow; null until the first window event
     * whose class resolves to an activity.
     */
    private String currentWindow;

    private AccessibilityHelper() {
        // Finds the pid of the process named after the app package and registers a kill listener
        // on it, so this app's entry is taken out of the enabled-services setting when that
        // process is killed; getInstance makes this run once per process.
        int pid = ProcessHelper.getInstance().getProcessPid(AppRuntimeEnv.get().getApplicationContext().getPackageName());
        ProcessHelper.getInstance().addKillProcessListener(pid, new ProcessHelper.IKillProcessListener() {
            @Override
            public void notify(int pid) {
                stopService();
            }
        });
    }

    private static boolean isAccessibilityEnabled(Context context) {
        int settingValue = 0;

        try {
            // getInt without a default throws SettingNotFoundException when the key is absent, and
            // that case counts as disabled.
            settingValue = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            settingValue = 0;
        }

        // Only exactly 1 counts as on; 0 or any other value is off.
        return (settingValue == 1);
    }

    /**
     * 判断指定Service是否enable
     */
    private static boolean isServiceEnabled(String service) {
        // True only when the global switch is on and one colon-separated entry equals the service
        // ignoring case; for example "a/B:c/D" with "c/d" matches, while a null setting or a
        // switch that is off gives false.
        boolean isEnabled = false;
        Context context = AppRuntimeEnv.get().getApplicationContext();

        if (isAccessibilityEnabled(context)) {
            String settingName = Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES;
            TextUtils.SimpleStringSplitter colonSplitter = new TextUtils.SimpleStringSplitter(':');
            String settingValue = Settings.Secure.getString(context.getContentResolver(), settingName);

            LogUtils.d(TAG, "checkStealFeature :", settingValue);

            if (settingValue != null) {
                colonSplitter.setString(settingValue);

                while (colonSplitter.hasNext()) {
                    String componentNameString = colonSplitter.next();

                    if (componentNameString.equalsIgnoreCase(service)) {
                        isEnabled = true;
                        break;
                    }
                }
            }
        }

        return isEnabled;
    }

    /**
     * Parses the colon-separated enabled-services setting into a new mutable HashSet that callers
     * edit and write back. A null setting is treated as "" and yields an empty set. Entries that
     * ComponentName.unflattenFromString cannot parse, such as ones without a '/', are left out.
     */
    public static Set<ComponentName> getEnabledServices(Context c) {
        String settingValue = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (settingValue == null) settingValue = "";
        Set<ComponentName> enabledService = new HashSet<>();
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
        splitter.setString(settingValue);
        while (splitter.hasNext()) {
            String componentNameStr = splitter.next();
            ComponentName enabledComponent = ComponentName.unflattenFromString(componentNameStr);
            if (enabledComponent != null) {
                enabledService.add(enabledComponent);
            }
            LogUtils.d(TAG, "enabledService has: ", enabledComponent);
        }
        return enabledService;
    }

    /**
     * Double-checked locking on the volatile field, so the constructor and its kill-listener
     * registration run once even with concurrent first calls.
     */
    public static AccessibilityHelper getInstance() {
        if (instance == null) {
            synchronized (AccessibilityHelper.class) {
                if (instance == null) {
                    instance = new AccessibilityHelper();
                }
            }
        }
        return instance;
    }

    /**
     * True when PackageManager resolves an explicit intent for this package and class under
     * MATCH_DEFAULT_ONLY; updateCurrentWindow uses it to ignore window events whose class name is
     * not a launchable activity.
     */
    private boolean isActivityExists(String pkg, String clsName) {
        Intent intent = new Intent();
        intent.setClassName(pkg, clsName);
        PackageManager packageManager = AppRuntimeEnv.get().getApplicationContext().getPackageManager();
        return packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
    }

    /**
     * 判断指定服务是否运行
     */
    public static boolean isServiceRunning(String serviceName, String packageName, Context context) {
        // Looks at no more than 100 running services. The first argument is compared with each
        // service's package and the second with its class name, so callers pass the package first,
        // as startAccessibilityService does.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = am.getRunningServices(100);
        for (ActivityManager.RunningServiceInfo info : serviceList) {
            String name = info.service.getClassName();
            String pkg = info.service.getPackageName();
            if (name.equals(packageName) && TextUtils.equals(serviceName, pkg)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Calls listeners in the order they were added. An exception from one is logged and the rest
     * still run, and handleKeyEvent results are ignored.
     */
    private void notifyKeyEvent(KeyEvent event) {
        if (listeners != null) {
            for (KeyHandler listener : listeners) {
                try {
                    listener.handleKeyEvent(event);
                } catch (Exception e) {
                    LogUtils.d(TAG, "listener.onKeyEvent. e = " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 通过设置启动指定的Accessibility服务
     * @param serviceStr
     */
    public static void startAccessibilityService(String serviceStr) {
        // Everything runs inside one try, so any exception, including a SecurityException when the
        // app may not write secure settings, is only logged.
        try {
            Context context = AppRuntimeEnv.get().getApplicationContext();
            // Starts AssistService as an ordinary started service before the settings are checked.
            context.startService(new Intent(context, AssistService.class));
            Set<ComponentName> enabledServices =
                    getEnabledServices(context);
            // First case: the component is not listed yet, so it is added, the whole list is
            // rewritten and the switch is turned on.
            if (!enabledServices.contains(ComponentName.unflattenFromString(serviceStr))) {
                enabledServices.add(ComponentName.unflattenFromString(serviceStr));
                LogUtils.d(TAG, "getComponentName is: ", ComponentName.unflattenFromString(serviceStr));
                // Joins the set with ':' and then drops the trailing separator; {a/B, c/D} gives
                // "a/B:c/D:" and then "a/B:c/D". The order follows HashSet iteration, so it can
                // differ from the setting's original order.
                final StringBuilder enabledServicesBuilder = new StringBuilder();
                for (ComponentName enabledService : enabledServices) {
                    enabledServicesBuilder.append(enabledService.flattenToString());
                    enabledServicesBuilder.append(':');
                    LogUtils.d(TAG, "enabledService.flattenToString(): ", enabledService.flattenToString());
                }
                final int enabledServicesBuilderLength = enabledServicesBuilder.length();
                if (enabledServicesBuilderLength > 0) {
                    enabledServicesBuilder.deleteCharAt(enabledServicesBuilderLength - 1);
                }
                LogUtils.d(TAG, "enabledServicesBuilder.toString(): ", enabledServicesBuilder.toString());
                Settings.Secure.putString(
                        context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, enabledServicesBuilder.toString());
                Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
            } else {
                // Component already listed: if the global switch is off, turning it on is all that
                // is done.
                if (!isAccessibilityEnabled(context)) {
                    Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
                } else {
                    LogUtils.d(TAG, "startAccessibilityService reEnabled");
                    // Listed and switch on: nothing more is done if AssistService shows up in the
                    // running-services list. Otherwise the switch is written 0 and then 1.
                    boolean isServiceRunning = isServiceRunning(AppRuntimeEnv.get().getApplicationContext().getPackageName(), AssistService.class.getName(), context);
                    if (isServiceRunning) {
                        LogUtils.d(TAG, "startAccessibilityService AssistService isRunning");
                        return;
                    }
                    Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0);
                    Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
            LogUtils.d(TAG, "openBySet() Exception：", Log.getStackTraceString(e));
        }
    }

    /**
     * Passes this app's own component string. The log line shows the result of isServiceEnabled,
     * which is true only if the setting now lists it, matched ignoring case, with the switch on.
     */
    public static void startAssistService() {
        startAccessibilityService(serviceComponentName);
        LogUtils.d(TAG, serviceComponentName + " startNiubility :", isServiceEnabled(serviceComponentName));
    }

    public String getCurrentWindow() {
        return currentWindow;
    }

    public void updateCurrentWindow(AccessibilityEvent event) {
        // Only TYPE_WINDOW_STATE_CHANGED events are used. The event's class name and package name
        // must be non-null, since toString is called on both.
        int eventType = event.getEventType();
        if (eventType == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            String className = event.getClassName().toString();
            String packageName = event.getPackageName().toString();
            boolean isActivity = isActivityExists(packageName, className);
            LogUtils.d(TAG, "onAccessibilityEvent mCurWindow:", packageName, "/", className, " ,isActivity:", isActivity);
            // Windows that do not resolve to an activity leave the previous value in place, so the
            // field always holds the last activity window seen.
            if (isActivity) {
                currentWindow = packageName + "/" + className;
            }
        }
    }

    /**
     * Called by AssistService for each key event it receives, both presses and releases.
     */
    public void onKeyEvent(KeyEvent event) {
        LogUtils.d(TAG, "onKeyEvent event:" + event);
        notifyKeyEvent(event);
    }

    /**
     * Duplicates are not filtered, so a handler added twice receives each event twice.
     */
    public void addListener(@NonNull KeyHandler l) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(l);
    }

    /**
     * Removes this app's component and writes the rest back joined with ':', or "" when nothing is
     * left. The global switch is left untouched, and nothing is written when the component was not
     * listed.
     */
    public void stopService() {
        LogUtils.d(TAG, "stopAccessibilityService");
        Context context = AppRuntimeEnv.get().getApplicationContext();
        Set<ComponentName> enabledServices =
                getEnabledServices(context);
        ComponentName serviceComponent = ComponentName.unflattenFromString(serviceComponentName);
        if (enabledServices.contains(serviceComponent)) {
            enabledServices.remove(serviceComponent);
            final StringBuilder enabledServicesBuilder = new StringBuilder();
            for (ComponentName enabledService : enabledServices) {
                enabledServicesBuilder.append(enabledService.flattenToString());
                enabledServicesBuilder.append(':');
                LogUtils.d(TAG, "stopAccessibilityService enabledService.flattenToString(): ", enabledService.flattenToString());
            }
            final int enabledServicesBuilderLength = enabledServicesBuilder.length();
            if (enabledServicesBuilderLength > 0) {
                enabledServicesBuilder.deleteCharAt(enabledServicesBuilderLength - 1);
            }
            LogUtils.d(TAG, "stopAccessibilityService enabledServicesBuilder.toString(): ", enabledServicesBuilder.toString());
            Settings.Secure.putString(
                    context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, enabledServicesBuilder.toString());
        }
    }
}
