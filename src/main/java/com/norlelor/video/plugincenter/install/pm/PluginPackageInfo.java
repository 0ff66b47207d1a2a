package com.norlelor.video.plugincenter.install.pm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.InstrumentationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;

import com.norlelor.basecore.utils.PluginDebugLog;
import com.norlelor.video.plugincenter.util.ResolveInfoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What a plugin APK declares: its package, application and components with their intent
 * filters, read from the APK file; answers the component lookups and intent resolution that the
 * plugin SDK makes for a plugin.
 */
public class PluginPackageInfo {

    private static final String TAG = "PluginPackageInfo";

    private static final int PARSE_FLAGS = PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES
            | PackageManager.GET_RECEIVERS | PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA
            | PackageManager.GET_INSTRUMENTATION;

    private final PackageInfo mPackageInfo;
    private final String mPackageName;
    private final Map<String, ActivityIntentInfo> mActivities = new ConcurrentHashMap<String, ActivityIntentInfo>();
    private final Map<String, ReceiverIntentInfo> mReceivers = new ConcurrentHashMap<String, ReceiverIntentInfo>();
    private final Map<String, ServiceIntentInfo> mServices = new ConcurrentHashMap<String, ServiceIntentInfo>();
    private final Map<String, ProviderIntentInfo> mProviders = new ConcurrentHashMap<String, ProviderIntentInfo>();
    private final Map<String, InstrumentationIntentInfo> mInstrumentations = new ConcurrentHashMap<String, InstrumentationIntentInfo>();

    public PluginPackageInfo(Context context, File apkFile) {
        String apkPath = apkFile.getAbsolutePath();
        mPackageInfo = context.getPackageManager().getPackageArchiveInfo(apkPath, PARSE_FLAGS);
        if (mPackageInfo == null) {
            throw new IllegalArgumentException("can't parse plugin apk " + apkPath);
        }
        mPackageName = mPackageInfo.packageName;
        ApplicationInfo appInfo = mPackageInfo.applicationInfo;
        if (appInfo != null) {
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;
        }
        // Components first without filters, then the manifest's filters on top of them.
        if (mPackageInfo.activities != null) {
            for (ActivityInfo info : mPackageInfo.activities) {
                addActivity(new ActivityIntentInfo(info));
            }
        }
        if (mPackageInfo.receivers != null) {
            for (ActivityInfo info : mPackageInfo.receivers) {
                addReceiver(new ReceiverIntentInfo(info));
            }
        }
        if (mPackageInfo.services != null) {
            for (ServiceInfo info : mPackageInfo.services) {
                addService(new ServiceIntentInfo(info));
            }
        }
        if (mPackageInfo.providers != null) {
            for (ProviderInfo info : mPackageInfo.providers) {
                addProvider(new ProviderIntentInfo(info));
            }
        }
        if (mPackageInfo.instrumentation != null) {
            for (InstrumentationInfo info : mPackageInfo.instrumentation) {
                addInstrumentation(new InstrumentationIntentInfo(info));
            }
        }
        try {
            ResolveInfoUtils.parseNeptuneResolveInfo(context, apkPath, this);
        } catch (Exception e) {
            PluginDebugLog.runtimeLog(TAG, "parse intent filters of " + apkPath + " failed: " + e);
        }
    }

    public String getPackageName() {
        return mPackageName;
    }

    public PackageInfo getPackageInfo() {
        return mPackageInfo;
    }

    public ApplicationInfo getApplicationInfo() {
        return mPackageInfo.applicationInfo;
    }

    /**
     * @return an intent for the first activity that handles MAIN/LAUNCHER, or null
     */
    public Intent getLaunchIntent() {
        return findMain(Intent.CATEGORY_LAUNCHER);
    }

    public Intent getLeanbackLaunchIntent() {
        return findMain(Intent.CATEGORY_LEANBACK_LAUNCHER);
    }

    private Intent findMain(String category) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(category);
        ActivityInfo info = resolveActivity(intent);
        if (info == null) {
            return null;
        }
        return new Intent(Intent.ACTION_MAIN).addCategory(category)
                .setComponent(new ComponentName(mPackageName, info.name));
    }

    public void addActivity(ActivityIntentInfo info) {
        mActivities.put(info.mInfo.name, info);
    }

    public void addReceiver(ReceiverIntentInfo info) {
        mReceivers.put(info.mInfo.name, info);
    }

    public void addService(ServiceIntentInfo info) {
        mServices.put(info.mInfo.name, info);
    }

    public void addProvider(ProviderIntentInfo info) {
        mProviders.put(info.mInfo.name, info);
    }

    public void addInstrumentation(InstrumentationIntentInfo info) {
        mInstrumentations.put(info.mInfo.name, info);
    }

    public ActivityInfo findActivityByClassName(String className) {
        ActivityIntentInfo info = className == null ? null : mActivities.get(className);
        return info != null ? info.mInfo : null;
    }

    public ActivityInfo findReceiverByClassName(String className) {
        ReceiverIntentInfo info = className == null ? null : mReceivers.get(className);
        return info != null ? info.mInfo : null;
    }

    public ServiceInfo findServiceByClassName(String className) {
        ServiceIntentInfo info = className == null ? null : mServices.get(className);
        return info != null ? info.mInfo : null;
    }

    public ProviderInfo findProviderByClassName(String className) {
        ProviderIntentInfo info = className == null ? null : mProviders.get(className);
        return info != null ? info.mInfo : null;
    }

    public ActivityInfo getActivityInfo(ComponentName componentName) {
        return componentName == null ? null : findActivityByClassName(componentName.getClassName());
    }

    public ActivityInfo getActivityInfo(Intent intent) {
        if (intent == null) {
            return null;
        }
        ActivityInfo info = getActivityInfo(intent.getComponent());
        return info != null ? info : resolveActivity(intent);
    }

    public ActivityInfo getReceiverInfo(ComponentName componentName) {
        return componentName == null ? null : findReceiverByClassName(componentName.getClassName());
    }

    public ServiceInfo getServiceInfo(ComponentName componentName) {
        return componentName == null ? null : findServiceByClassName(componentName.getClassName());
    }

    public ProviderInfo getProviderInfo(ComponentName componentName) {
        return componentName == null ? null : findProviderByClassName(componentName.getClassName());
    }

    public InstrumentationInfo getInstrumentationInfo(ComponentName componentName) {
        if (componentName == null) {
            return null;
        }
        InstrumentationIntentInfo info = mInstrumentations.get(componentName.getClassName());
        return info != null ? info.mInfo : null;
    }

    public ActivityInfo resolveActivity(Intent intent) {
        List<ResolveInfo> list = queryIntentActivities(intent, 0);
        return list.isEmpty() ? null : list.get(0).activityInfo;
    }

    public ServiceInfo resolveService(Intent intent) {
        List<ResolveInfo> list = queryIntentServices(intent, 0);
        return list.isEmpty() ? null : list.get(0).serviceInfo;
    }

    public ProviderInfo resolveProvider(String authority) {
        if (TextUtils.isEmpty(authority)) {
            return null;
        }
        for (ProviderIntentInfo info : mProviders.values()) {
            if (info.mInfo.authority == null) {
                continue;
            }
            for (String one : info.mInfo.authority.split(";")) {
                if (authority.equals(one)) {
                    return info.mInfo;
                }
            }
        }
        return null;
    }

    public List<ResolveInfo> queryIntentActivities(Intent intent, int flags) {
        return query(intent, mActivities, 0);
    }

    public List<ResolveInfo> queryBroadcastReceivers(Intent intent, int flags) {
        return query(intent, mReceivers, 0);
    }

    public List<ResolveInfo> queryIntentServices(Intent intent, int flags) {
        return query(intent, mServices, 1);
    }

    /**
     * An explicit intent matches its component by class name; an implicit one every component
     * with a matching filter.
     */
    private List<ResolveInfo> query(Intent intent, Map<String, ? extends IntentInfo<?>> components, int kind) {
        if (intent == null) {
            return Collections.emptyList();
        }
        List<ResolveInfo> result = new ArrayList<ResolveInfo>();
        ComponentName component = intent.getComponent();
        for (IntentInfo<?> info : components.values()) {
            boolean match;
            if (component != null) {
                match = TextUtils.equals(component.getClassName(), info.mInfo.name)
                        && (TextUtils.isEmpty(component.getPackageName())
                        || TextUtils.equals(component.getPackageName(), mPackageName));
            } else {
                match = info.match(intent);
            }
            if (match) {
                ResolveInfo resolveInfo = new ResolveInfo();
                if (kind == 1) {
                    resolveInfo.serviceInfo = (ServiceInfo) info.mInfo;
                } else {
                    resolveInfo.activityInfo = (ActivityInfo) info.mInfo;
                }
                resolveInfo.resolvePackageName = mPackageName;
                result.add(resolveInfo);
            }
        }
        return result;
    }

    /**
     * A component with the intent filters that the manifest gives it.
     */
    public static class IntentInfo<T extends android.content.pm.PackageItemInfo> {
        public final T mInfo;
        private List<IntentFilter> mFilter = new ArrayList<IntentFilter>();

        IntentInfo(T info) {
            mInfo = info;
        }

        public void setFilter(List<IntentFilter> filters) {
            mFilter = filters != null ? filters : new ArrayList<IntentFilter>();
        }

        boolean match(Intent intent) {
            for (IntentFilter filter : mFilter) {
                if (filter.match(intent.getAction(), intent.getType(), intent.getScheme(), intent.getData(),
                        intent.getCategories(), TAG) >= 0) {
                    return true;
                }
            }
            return false;
        }
    }

    public static class ActivityIntentInfo extends IntentInfo<ActivityInfo> {
        public ActivityIntentInfo(ActivityInfo info) {
            super(info);
        }
    }

    public static class ReceiverIntentInfo extends IntentInfo<ActivityInfo> {
        public ReceiverIntentInfo(ActivityInfo info) {
            super(info);
        }
    }

    public static class ServiceIntentInfo extends IntentInfo<ServiceInfo> {
        public ServiceIntentInfo(ServiceInfo info) {
            super(info);
        }
    }

    public static class ProviderIntentInfo extends IntentInfo<ProviderInfo> {
        public ProviderIntentInfo(ProviderInfo info) {
            super(info);
        }
    }

    public static class InstrumentationIntentInfo extends IntentInfo<InstrumentationInfo> {
        public InstrumentationIntentInfo(InstrumentationInfo info) {
            super(info);
        }
    }
}
