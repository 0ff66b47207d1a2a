/*
 * Answers package, component and resource queries for plugin code from plugin metadata when a
 * plugin matches, and hands everything else to the host's own PackageManager. Per-component and
 * resource lookups first ask mPluginManager for a loaded plugin by component or name, then read
 * its PluginPackageInfo or its mResources. Package-level lookups such as application info, package
 * info, launch intents and installer name ask the PluginPackageInfoManager singleton instead.
 * Intent queries either stop at an explicit plugin component or merge plugin results ahead of host
 * results. The only state is the two references set in the constructor, so an instance can be
 * shared once built.
 */
package com.norlelor.video.plugincenter.sdk.internal;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ChangedPackages;
import android.content.pm.FeatureInfo;
import android.content.pm.InstrumentationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.SharedLibraryInfo;
import android.content.pm.VersionedPackage;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.UserHandle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.norlelor.basecore.utils.PluginEnv;
import com.norlelor.basecore.utils.reflect.Reflector;
import com.norlelor.video.plugincenter.install.pm.PluginPackageInfo;
import com.norlelor.video.plugincenter.install.pm.PluginPackageInfoManager;
import com.norlelor.video.plugincenter.sdk.PluginManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Every override follows one of three shapes: plain forwarding to the host manager, plugin-first
 * lookup with host fallback, or a plugin-only answer with no fallback. When adding overrides for
 * new platform methods, pick the shape deliberately; unlisted abstract methods would otherwise
 * leave the class uncompilable against newer SDK stubs.
 */
@Keep
public class PluginPackageManager extends PackageManager {
    private static final String TAG = "PluginPackageManager";

    /**
     * Source of loaded plugins and of plugin-side intent resolution; consulted before the host in
     * every plugin-aware method.
     */
    protected PluginManager mPluginManager;
    /**
     * The real manager obtained from the constructor's Context, used for every fallback and
     * pass-through call, so this class never forwards to itself.
     */
    protected PackageManager mHostPackageManager;

    /**
     * Both references are fixed here and never reassigned; the host manager is taken once from the
     * given Context, so callers should pass a Context whose package manager is the host's.
     */
    public PluginPackageManager(Context context, PluginManager pluginManager) {
        mPluginManager = pluginManager;
        mHostPackageManager = context.getPackageManager();
    }

    /**
     * From here on, methods without plugin handling forward their arguments untouched, so a plugin
     * package name passed to them is looked up by the host and will usually not be found there.
     */
    @Override
    public void addPackageToPreferred(String packageName) {
        mHostPackageManager.addPackageToPreferred(packageName);
    }

    @Override
    public boolean addPermission(PermissionInfo info) {
        return mHostPackageManager.addPermission(info);
    }

    @Override
    public boolean addPermissionAsync(PermissionInfo info) {
        return mHostPackageManager.addPermissionAsync(info);
    }

    @Override
    public void addPreferredActivity(IntentFilter filter, int match, ComponentName[] set, ComponentName activity) {
        mHostPackageManager.addPreferredActivity(filter, match, set, activity);
    }

    @Override
    @TargetApi(26)
    public boolean canRequestPackageInstalls() {
        return mHostPackageManager.canRequestPackageInstalls();
    }

    @Override
    public String[] canonicalToCurrentPackageNames(String[] names) {
        return mHostPackageManager.canonicalToCurrentPackageNames(names);
    }

    @Override
    public int checkPermission(String permName, String pkgName) {
        return mHostPackageManager.checkPermission(permName, pkgName);
    }

    public boolean checkShowPermission(String packageName) {
        try {
            // Reflector looks the method up by name and parameter type on the host object's class
            // and invokes it; any failure there, including a missing method, ends in the catch
            // below.
            return Reflector.with(this.mHostPackageManager).method("checkShowPermission", String.class).call(packageName);
        } catch (Exception e) {
            e.printStackTrace();
            // On any reflective failure the answer defaults to true after printing the stack
            // trace, so callers see permission granted rather than an exception.
            return true;
        }
    }

    @Override
    public int checkSignatures(String pkg1, String pkg2) {
        return mHostPackageManager.checkSignatures(pkg1, pkg2);
    }

    @Override
    @TargetApi(26)
    public void clearInstantAppCookie() {
        mHostPackageManager.clearInstantAppCookie();
    }

    @Override
    public void clearPackagePreferredActivities(String packageName) {
        mHostPackageManager.clearPackagePreferredActivities(packageName);
    }

    @Override
    public String[] currentToCanonicalPackageNames(String[] names) {
        return mHostPackageManager.currentToCanonicalPackageNames(names);
    }

    @Override
    @TargetApi(17)
    public void extendVerificationTimeout(int id, int verificationCodeAtTimeout, long millisecondsToDelay) {
        mHostPackageManager.extendVerificationTimeout(id, verificationCodeAtTimeout, millisecondsToDelay);
    }

    /**
     * Plugin path: find the loaded plugin owning the component, read its ActivityInfo from plugin
     * metadata, and load the banner id from the plugin's Resources; otherwise the host answers.
     */
    @Override
    @TargetApi(20)
    public Drawable getActivityBanner(ComponentName activityName) throws NameNotFoundException {
        // getLoadedPlugin is keyed by the ComponentName here; a null result means the component
        // belongs to no loaded plugin.
        PluginLoadedApk plugin = mPluginManager.getLoadedPlugin(activityName);
        if (plugin != null) {
            PluginPackageInfo puPackageInfo = plugin.getPluginPackageInfo();
            ActivityInfo activityInfo = puPackageInfo.getActivityInfo(activityName);
            // A loaded plugin that does not declare this activity falls through to the host rather
            // than failing, so host activities in a shared package still resolve.
            if (activityInfo != null) {
                int nResId = activityInfo.banner;
                // The banner id is used as declared, so an activity without a banner passes 0 to
                // getDrawable.
                return plugin.mResources.getDrawable(nResId);
            }
        }

        return mHostPackageManager.getActivityBanner(activityName);
    }

    /**
     * Same lookup as getActivityBanner but reads the icon id; the drawable comes from plugin
     * resources because the id is only meaningful in the plugin's resource table.
     */
    @Override
    public Drawable getActivityIcon(ComponentName activityName)
            throws NameNotFoundException {
        PluginLoadedApk plugin = mPluginManager.getLoadedPlugin(activityName);
        if (plugin != null) {
            PluginPackageInfo puPackageInfo = plugin.getPluginPackageInfo();
            ActivityInfo activityInfo = puPackageInfo.getActivityInfo(activityName);
            if (activityInfo != null) {
                int nResId = activityInfo.icon;
                return plugin.mResources.getDrawable(nResId);
            }
        }
        return mHostPackageManager.getActivityIcon(activityName);
    }

    /**
     * For a plugin component the stored ActivityInfo is returned regardless of flags; flags only
     * reach the host call below.
     */
    @Override
    public ActivityInfo getActivityInfo(ComponentName className, int flags) throws NameNotFoundException {
        PluginLoadedApk plugin = mPluginManager.getLoadedPlugin(className);
        if (plugin != null) {
            PluginPackageInfo puPackageInfo = plugin.getPluginPackageInfo();
            ActivityInfo activityInfo = puPackageInfo.getActivityInfo(className);
            if (activityInfo != null) {
                return activityInfo;
            }
        }

        return mHostPackageManager.getActivityInfo(className, flags);
    }

    /**
     * Same plugin-then-host pattern, reading the logo id; there is no 0 substitution here, unlike
     * getApplicationLogo.
     */
    @Override
    public Drawable getActivityLogo(ComponentName activityName) throws NameNotFoundException {
        PluginLoadedApk plugin = mPluginManager.getLoadedPlugin(activityName);
        if (plugin != null) {
            PluginPackageInfo puPackageInfo = plugin.getPluginPackageInfo();
            ActivityInfo activityInfo = puPackageInfo.getActivityInfo(activityName);
            if (activityInfo != null) {
                return plugin.mResources.getDrawable(activityInfo.logo);
            }
        }

        return mHostPackageManager.getActivityLogo(activityName);
    }

    @Override
    public List<PermissionGroupInfo> getAllPermissionGroups(int flags) {
        return mHostPackageManager.getAllPermissionGroups(flags);
    }

    /**
     * Keyed by info.packageName, but the banner id is taken from the passed ApplicationInfo rather
     * than from plugin metadata, so callers must pass the plugin's own ApplicationInfo for the id
     * to match the plugin's resources.
     */
    @Override
    @TargetApi(20)
    public Drawable getApplicationBanner(ApplicationInfo info) {
        PluginLoadedApk plugin = mPluginManager.getLoadedPlugin(info.packageName);
        if (plugin != null) {
            int nResId = info.banner;
            return plugin.mResources.getDrawable(nResId);
        }

        return mHostPackageManager.getApplicationBanner(info);
    }

    @Override
    public int getApplicationEnabledSetting(String packageName) {
        return mHostPackageManager.getApplicationEnabledSetting(packageName);
    }

    /**
     * The icon id comes from the caller's ApplicationInfo and is resolved against plugin resources
     * when the package names a loaded plugin; 0 is passed through as is.
     */
    @Override
    public Drawable getApplicationIcon(ApplicationInfo info) {
        PluginLoadedApk plugin = mPluginManager.getLoadedPlugin(info.packageName);
        if (plugin != null) {
            int nResId = info.icon;
            return plugin.mResources.getDrawable(nResId);
        }

        return mHostPackageManager.getApplicationIcon(info);
    }

    /**
     * Unlike most lookups here this does not require the plugin to be loaded: the
     * PluginPackageInfoManager singleton is queried by name, and any hit returns its
     * ApplicationInfo without applying flags.
     */
    @Override
    public ApplicationInfo getApplicationInfo(String className, int flags) throws NameNotFoundException {
        // The manager is fetched through PluginEnv.getApplication() on every call instead of a
        // stored Context, so PluginEnv must have its application set before this is used.
        PluginPackageInfo pluginPackageInfo = PluginPackageInfoManager.getInstance(PluginEnv.getApplication()).getPluginPackageInfo(className);
        if (pluginPackageInfo != null) {
            return pluginPackageInfo.getApplicationInfo();
        }

        return mHostPackageManager.getApplicationInfo(className, flags);
    }

    /**
     * Label lookup uses labelRes against plugin resources; a plugin whose ApplicationInfo has a
     * plain nonLocalizedLabel and no resource would hit the catch below.
     */
    @Override
    public CharSequence getApplicationLabel(ApplicationInfo info) {
        PluginLoadedApk plugin = mPluginManager.getLoadedPlugin(info.packageName);
        if (plugin != null) {
            try {
                // getText throws Resources.NotFoundException for an id absent from the plugin's
                // table, including 0.
                return plugin.mResources.getText(info.labelRes);
            } catch (Resources.NotFoundException e) {
                // Falls back to the host, which can still derive a label from the ApplicationInfo
                // fields itself.
                return mHostPackageManager.getApplicationLabel(info);
            }
        }
        return mHostPackageManager.getApplicationLabel(info);
    }

    /**
     * For a loaded plugin the logo id comes from the passed ApplicationInfo and a missing logo is
     * replaced before lookup.
     */
    @Override
    public Drawable getApplicationLogo(ApplicationInfo info) {
        PluginLoadedApk plugin = mPluginManager.getLoadedPlugin(info.packageName);
        if (plugin != null) {
            int nResId = info.logo;
            // Example: a plugin manifest without android:logo gives logo 0, so nResId becomes
            // android.R.drawable.sym_def_app_icon and the framework default icon is returned
            // instead of a failed lookup.
            if (nResId == 0) {
                nResId = android.R.drawable.sym_def_app_icon;
            }
            return plugin.mResources.getDrawable(nResId);
        }

        return mHostPackageManager.getApplicationLogo(info);
    }

    @Override
    @TargetApi(26)
    @Nullable
    public ChangedPackages getChangedPackages(int sequenceNumber) {
        return mHostPackageManager.getChangedPackages(sequenceNumber);
    }

    @Override
    public int getComponentEnabledSetting(ComponentName componentName) {
        return mHostPackageManager.getComponentEnabledSetting(componentName);
    }

    @Override
    public Drawable getDefaultActivityIcon() {
        return mHostPackageManager.getDefaultActivityIcon();
    }

    /**
     * className is used as the key for getLoadedPlugin(String); on the plugin path info is ignored
     * and id is read straight from plugin resources.
     */
    @Override
    public Drawable getDrawable(String className, int id, ApplicationInfo info) {
        PluginLoadedApk plugin = mPluginManager.getLoadedPlugin(className);
        if (plugin != null) {
            return plugin.mResources.getDrawable(id);
        }

        return mHostPackageManager.getDrawable(className, id, info);
    }

    /**
     * Host-only: plugins are not added to this list, nor to getInstalledPackages below.
     */
    @Override
    public List<ApplicationInfo> getInstalledApplications(int flags) {
        return mHostPackageManager.getInstalledApplications(flags);
    }

    @Override
    public List<PackageInfo> getInstalledPackages(int flags) {
        return mHostPackageManager.getInstalledPackages(flags);
    }

    /**
     * For a known plugin the plugin's own package name is returned as the installer name; the host
     * is asked only for names PluginPackageInfoManager does not know.
     */
    @Override
    public String getInstallerPackageName(String packageName) {
        PluginPackageInfo pluginPackageInfo = PluginPackageInfoManager.getInstance(PluginEnv.getApplication()).getPluginPackageInfo(packageName);
        if (pluginPackageInfo != null) {
            return pluginPackageInfo.getPackageName();
        }

        return mHostPackageManager.getInstallerPackageName(packageName);
    }


    @Override
    @TargetApi(26)
    @NonNull
    public byte[] getInstantAppCookie() {
        return mHostPackageManager.getInstantAppCookie();
    }

    @Override
    @TargetApi(26)
    public int getInstantAppCookieMaxBytes() {
        return mHostPackageManager.getInstantAppCookieMaxBytes();
    }

    /**
     * Instrumentation entries come from plugin metadata first; a loaded plugin without a match
     * falls back to the host.
     */
    @Override
    public InstrumentationInfo getInstrumentationInfo(ComponentName name, int flags) throws NameNotFoundException {
        PluginLoadedApk plugin = mPluginManager.getLoadedPlugin(name);
        if (plugin != null) {
            PluginPackageInfo puPackageInfo = plugin.getPluginPackageInfo();
            InstrumentationInfo instrumentationInfo = puPackageInfo.getInstrumentationInfo(name);
            if (instrumentationInfo != null) {
                return instrumentationInfo;
            }
        }

        return mHostPackageManager.getInstrumentationInfo(name, flags);
    }

    /**
     * 如果为插件则获取插件的launchIntent，否则获取宿主的launchIntent
     */
    @Override
    public Intent getLaunchIntentForPackage(@NonNull String packageName) {
        // Once plugin info exists, its getLaunchIntent result is returned as is and the host is
        // not asked, even if that result is null.
        PluginPackageInfo pluginPackageInfo = PluginPackageInfoManager.getInstance(PluginEnv.getApplication()).getPluginPackageInfo(packageName);
        if (pluginPackageInfo != null) {
            return pluginPackageInfo.getLaunchIntent();
        }

        return mHostPackageManager.getLaunchIntentForPackage(packageName);
    }

    /**
     * 如果为插件则获取插件的LeanbackLaunchIntent，否则获取宿主的LeanbackLaunchIntent
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Intent getLeanbackLaunchIntentForPackage(@NonNull String packageName) {
        // Same rule as getLaunchIntentForPackage, using the leanback launch intent kept in plugin
        // metadata.
        PluginPackageInfo pluginPackageInfo = PluginPackageInfoManager.getInstance(PluginEnv.getApplication()).getPluginPackageInfo(packageName);
        if (pluginPackageInfo != null) {
            return pluginPackageInfo.getLeanbackLaunchIntent();
        }

        return mHostPackageManager.getLeanbackLaunchIntentForPackage(packageName);
    }

    @Override
    public String getNameForUid(int uid) {
        return mHostPackageManager.getNameForUid(uid);
    }

    /**
     * Host-only, so a plugin package name is looked up by the host and may raise
     * NameNotFoundException.
     */
    @Override
    public int[] getPackageGids(@NonNull String packageName) throws NameNotFoundException {
        return mHostPackageManager.getPackageGids(packageName);
    }

    /**
     * Plugin package info is returned whatever flags ask for; only host lookups honour flags, so
     * fields the caller requested through flags may differ for plugins.
     */
    @Override
    public PackageInfo getPackageInfo(String packageName, int flags) throws NameNotFoundException {
        PluginPackageInfo pluginPackageInfo = PluginPackageInfoManager.getInstance(PluginEnv.getApplication()).getPluginPackageInfo(packageName);
        if (pluginPackageInfo != null) {
            return pluginPackageInfo.getPackageInfo();
        }
        return mHostPackageManager.getPackageInfo(packageName, flags);
    }

    @Override
    @NonNull
    @TargetApi(21)
    public PackageInstaller getPackageInstaller() {
        return mHostPackageManager.getPackageInstaller();
    }

    @Override
    @TargetApi(24)
    public int getPackageUid(String packageName, int userHandle) throws NameNotFoundException {
        return mHostPackageManager.getPackageUid(packageName, userHandle);
    }

    @Override
    public String[] getPackagesForUid(int uid) {
        return mHostPackageManager.getPackagesForUid(uid);
    }

    @Override
    @TargetApi(18)
    public List<PackageInfo> getPackagesHoldingPermissions(String[] permissions, int flags) {
        return mHostPackageManager.getPackagesHoldingPermissions(permissions, flags);
    }

    @Override
    public PermissionGroupInfo getPermissionGroupInfo(String name, int flags) throws NameNotFoundException {
        return mHostPackageManager.getPermissionGroupInfo(name, flags);
    }

    @Override
    public PermissionInfo getPermissionInfo(String name, int flags) throws NameNotFoundException {
        return mHostPackageManager.getPermissionInfo(name, flags);
    }

    @Override
    public int getPreferredActivities(@NonNull List<IntentFilter> outFilters, @NonNull List<ComponentName> outActivities, String packageName) {
        return mHostPackageManager.getPreferredActivities(outFilters, outActivities, packageName);
    }

    @Override
    public List<PackageInfo> getPreferredPackages(int flags) {
        return mHostPackageManager.getPreferredPackages(flags);
    }

    /**
     * For a loaded plugin the metadata answer is returned directly, even when null; the host is
     * asked only when no loaded plugin matches.
     */
    @Override
    public ProviderInfo getProviderInfo(ComponentName className, int flags) throws NameNotFoundException {
        PluginLoadedApk plugin = mPluginManager.getLoadedPlugin(className);
        if (plugin != null) {
            PluginPackageInfo puPackageInfo = plugin.getPluginPackageInfo();
            // Unlike activity, receiver and service lookups, no null check precedes this return.
            return puPackageInfo.getProviderInfo(className);
        }

        return mHostPackageManager.getProviderInfo(className, flags);
    }

    /**
     * Receivers are stored as ActivityInfo, matching the platform's signature; a loaded plugin
     * without the receiver falls back to the host.
     */
    @Override
    public ActivityInfo getReceiverInfo(ComponentName className, int flags) throws NameNotFoundException {
        PluginLoadedApk plugin = mPluginManager.getLoadedPlugin(className);
        if (plugin != null) {
            PluginPackageInfo puPackageInfo = plugin.getPluginPackageInfo();
            ActivityInfo activityInfo = puPackageInfo.getReceiverInfo(className);
            if (activityInfo != null) {
                return activityInfo;
            }
        }

        return mHostPackageManager.getReceiverInfo(className, flags);
    }

    /**
     * Any component of a loaded plugin maps to the whole plugin's Resources; the activity itself
     * is not checked.
     */
    @Override
    public Resources getResourcesForActivity(ComponentName activityName) throws NameNotFoundException {
        PluginLoadedApk plugin = mPluginManager.getLoadedPlugin(activityName);
        if (plugin != null) {
            return plugin.mResources;
        }

        return mHostPackageManager.getResourcesForActivity(activityName);
    }

    /**
     * Keyed by appinfo.packageName, so an ApplicationInfo from getApplicationInfo for a loaded
     * plugin routes to the plugin's Resources.
     */
    @Override
    public Resources getResourcesForApplication(ApplicationInfo appinfo) throws NameNotFoundException {
        PluginLoadedApk plugin = mPluginManager.getLoadedPlugin(appinfo.packageName);
        if (plugin != null) {
            return plugin.mResources;
        }

        return mHostPackageManager.getResourcesForApplication(appinfo);
    }

    /**
     * Same pattern as getActivityInfo for services: metadata first, host when the plugin is not
     * loaded or lacks the service.
     */
    @Override
    public ServiceInfo getServiceInfo(ComponentName className, int flags) throws NameNotFoundException {
        PluginLoadedApk plugin = mPluginManager.getLoadedPlugin(className);
        if (plugin != null) {
            PluginPackageInfo puPackageInfo = plugin.getPluginPackageInfo();
            ServiceInfo info = puPackageInfo.getServiceInfo(className);
            if (info != null) {
                return info;
            }
        }

        return mHostPackageManager.getServiceInfo(className, flags);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.O)
    @NonNull
    public List<SharedLibraryInfo> getSharedLibraries(int flags) {
        return mHostPackageManager.getSharedLibraries(flags);
    }

    @Override
    public FeatureInfo[] getSystemAvailableFeatures() {
        return mHostPackageManager.getSystemAvailableFeatures();
    }

    @Override
    public String[] getSystemSharedLibraryNames() {
        return mHostPackageManager.getSystemSharedLibraryNames();
    }

    /**
     * info is used only on the host path; the plugin path reads the id from plugin resources and
     * lets Resources.NotFoundException propagate.
     */
    @Override
    public CharSequence getText(String className, int id, ApplicationInfo info) {
        PluginLoadedApk plugin = mPluginManager.getLoadedPlugin(className);
        if (plugin != null) {
            return plugin.mResources.getText(id);
        }

        return mHostPackageManager.getText(className, id, info);
    }

    /**
     * Called through reflection so the class compiles against SDK stubs where this method is not
     * visible; the host implementation does the work.
     */
    @Override
    @TargetApi(17)
    public Drawable getUserBadgeForDensity(UserHandle user, int density) {
        try {
            return Reflector.with(mHostPackageManager).method("getUserBadgeForDensity", UserHandle.class, int.class).call(user, density);
        } catch (Exception e) {
            // Unlike the two boolean reflective helpers, failure here is rethrown unchecked with
            // the original exception as cause, so no default badge is returned.
            throw new RuntimeException(e);
        }
    }

    @Override
    @TargetApi(21)
    public Drawable getUserBadgedDrawableForDensity(Drawable drawable, UserHandle user, Rect badgeLocation, int badgeDensity) {
        return mHostPackageManager.getUserBadgedDrawableForDensity(drawable, user, badgeLocation, badgeDensity);
    }

    @Override
    @TargetApi(21)
    public Drawable getUserBadgedIcon(Drawable drawable, UserHandle user) {
        return mHostPackageManager.getUserBadgedIcon(drawable, user);
    }

    @Override
    @TargetApi(21)
    public CharSequence getUserBadgedLabel(CharSequence label, UserHandle user) {
        return mHostPackageManager.getUserBadgedLabel(label, user);
    }


    /**
     * Same key and routing as getText; the parser comes from plugin resources for a loaded plugin.
     */
    @Override
    public XmlResourceParser getXml(String className, int id, ApplicationInfo info) {
        PluginLoadedApk plugin = mPluginManager.getLoadedPlugin(className);
        if (plugin != null) {
            return plugin.mResources.getXml(id);
        }

        return mHostPackageManager.getXml(className, id, info);
    }

    @Override
    public boolean hasSystemFeature(String name) {
        return mHostPackageManager.hasSystemFeature(name);
    }

    /**
     * Same reflective shape as checkShowPermission: host method called by name, true returned
     * after any failure.
     */
    public boolean isAppInSoundEffectSkipList(String packageName) {
        try {
            return Reflector.with(this.mHostPackageManager).method("isAppInSoundEffectSkipList", String.class).call(packageName);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    @Override
    @TargetApi(26)
    public boolean isInstantApp() {
        return mHostPackageManager.isInstantApp();
    }

    @Override
    @TargetApi(23)
    public boolean isPermissionRevokedByPolicy(@NonNull String permName, @NonNull String pkgName) {
        return mHostPackageManager.isPermissionRevokedByPolicy(permName, pkgName);
    }

    @Override
    public boolean isSafeMode() {
        return mHostPackageManager.isSafeMode();
    }

    /**
     * appInfo is not consulted; the icon is loaded by the item itself using the host manager.
     */
    @Override
    public Drawable loadItemIcon(PackageItemInfo itemInfo, ApplicationInfo appInfo) {
        // Null input yields null rather than an exception.
        if (itemInfo == null) {
            return null;
        }

        // itemInfo.loadIcon receives the host manager, not this, so the load does not run back
        // through the plugin routing of this class.
        return itemInfo.loadIcon(mHostPackageManager);
    }

    /**
     * Explicit plugin receivers return a single synthesized entry; otherwise plugin matches come
     * first, then host matches, in one new list.
     */
    @Override
    public List<ResolveInfo> queryBroadcastReceivers(Intent intent, int flags) {
        ComponentName componentName = intent.getComponent();
        // If only the selector names a component, the selector replaces the intent for the rest of
        // the method, including the list queries below.
        if (componentName == null && intent.getSelector() != null) {
            intent = intent.getSelector();
            componentName = intent.getComponent();
        }

        // Example: an intent whose selector targets a receiver of a loaded plugin gives
        // componentName from the selector, and getReceiverInfo finds it, so one result is
        // returned.
        if (componentName != null) {
            PluginLoadedApk plugin = mPluginManager.getLoadedPlugin(componentName);
            if (plugin != null) {
                PluginPackageInfo puPackageInfo = plugin.getPluginPackageInfo();
                ActivityInfo info = puPackageInfo.getReceiverInfo(componentName);
                if (info != null) {
                    ResolveInfo resolveInfo = new ResolveInfo();
                    resolveInfo.activityInfo = info;
                    // Arrays.asList returns a fixed-size list, so callers on this path cannot add
                    // or remove entries, unlike the ArrayList returned below.
                    return Arrays.asList(resolveInfo);
                }
            }
        }
        // Example: two plugin matches and one host match give a list of three with the plugin
        // entries first; duplicates are not removed.
        List<ResolveInfo> list = new ArrayList<ResolveInfo>();
        List<ResolveInfo> pluginList = mPluginManager.queryBroadcastReceivers(intent, flags);
        if (pluginList != null && pluginList.size() > 0) {
            list.addAll(pluginList);
        }
        // Null or empty lists from either side are skipped, so the result is at worst an empty
        // list, never null.
        List<ResolveInfo> hostList = mHostPackageManager.queryBroadcastReceivers(intent, flags);
        if (hostList != null && hostList.size() > 0) {
            list.addAll(hostList);
        }
        return list;
    }

    @Override
    public List<ProviderInfo> queryContentProviders(String uid, int gid, int mask) {
        return mHostPackageManager.queryContentProviders(uid, gid, mask);
    }

    @Override
    public List<InstrumentationInfo> queryInstrumentation(String targetPackage, int flags) {
        return mHostPackageManager.queryInstrumentation(targetPackage, flags);
    }

    /**
     * Same selector handling, explicit short-circuit and plugin-then-host merge as
     * queryBroadcastReceivers, using activity metadata.
     */
    @Override
    public List<ResolveInfo> queryIntentActivities(Intent intent, int flags) {
        ComponentName componentName = intent.getComponent();
        if (componentName == null && intent.getSelector() != null) {
            intent = intent.getSelector();
            componentName = intent.getComponent();
        }
        if (componentName != null) {
            PluginLoadedApk plugin = mPluginManager.getLoadedPlugin(componentName);
            if (plugin != null) {
                PluginPackageInfo puPackageInfo = plugin.getPluginPackageInfo();
                // A loaded plugin that lacks the named activity still goes on to the merged query
                // rather than returning empty.
                ActivityInfo info = puPackageInfo.getActivityInfo(componentName);
                if (info != null) {
                    ResolveInfo resolveInfo = new ResolveInfo();
                    resolveInfo.activityInfo = info;
                    return Arrays.asList(resolveInfo);
                }
            }
        }
        // The plugin list comes from mPluginManager, which does its own matching; only the order
        // of the two parts is set here.
        List<ResolveInfo> list = new ArrayList<ResolveInfo>();
        List<ResolveInfo> pluginList = mPluginManager.queryIntentActivities(intent, flags);
        if (pluginList != null && pluginList.size() > 0) {
            list.addAll(pluginList);
        }
        List<ResolveInfo> hostList = mHostPackageManager.queryIntentActivities(intent, flags);
        if (hostList != null && hostList.size() > 0) {
            list.addAll(hostList);
        }
        return list;

    }

    @Override
    public List<ResolveInfo> queryIntentActivityOptions(ComponentName caller, Intent[] specifics, Intent intent, int flags) {
        return mHostPackageManager.queryIntentActivityOptions(caller, specifics, intent, flags);
    }

    @Override
    @TargetApi(19)
    public List<ResolveInfo> queryIntentContentProviders(Intent intent, int flags) {
        return mHostPackageManager.queryIntentContentProviders(intent, flags);
    }

    /**
     * Same structure as queryIntentActivities, but the synthesized entry fills serviceInfo instead
     * of activityInfo.
     */
    @Override
    public List<ResolveInfo> queryIntentServices(Intent intent, int flags) {
        ComponentName componentName = intent.getComponent();
        if (componentName == null && intent.getSelector() != null) {
            intent = intent.getSelector();
            componentName = intent.getComponent();
        }
        if (componentName != null) {
            PluginLoadedApk plugin = mPluginManager.getLoadedPlugin(componentName);
            if (plugin != null) {
                PluginPackageInfo puPackageInfo = plugin.getPluginPackageInfo();
                ServiceInfo info = puPackageInfo.getServiceInfo(componentName);
                if (info != null) {
                    ResolveInfo resolveInfo = new ResolveInfo();
                    // Callers read ResolveInfo.serviceInfo for services, so placing it in
                    // activityInfo would make the entry look empty to them.
                    resolveInfo.serviceInfo = info;
                    return Arrays.asList(resolveInfo);
                }
            }
        }

        // Merge order matches the other queries: plugin services first, then host services.
        List<ResolveInfo> list = new ArrayList<ResolveInfo>();
        List<ResolveInfo> pluginList = mPluginManager.queryIntentServices(intent, flags);
        if (pluginList != null && pluginList.size() > 0) {
            list.addAll(pluginList);
        }
        List<ResolveInfo> hostList = mHostPackageManager.queryIntentServices(intent, flags);
        if (hostList != null && hostList.size() > 0) {
            list.addAll(hostList);
        }
        return list;
    }

    @Override
    public List<PermissionInfo> queryPermissionsByGroup(String group, int flags) throws NameNotFoundException {
        return mHostPackageManager.queryPermissionsByGroup(group, flags);
    }

    @Override
    public void removePackageFromPreferred(String packageName) {
        mHostPackageManager.removePackageFromPreferred(packageName);
    }

    @Override
    public void removePermission(String name) {
        mHostPackageManager.removePermission(name);
    }

    /**
     * mPluginManager gets the first chance to resolve; any non-null answer wins, so a plugin can
     * shadow a host activity matching the same intent.
     */
    @Override
    public ResolveInfo resolveActivity(Intent intent, int flags) {
        ResolveInfo resolveInfo = mPluginManager.resolveActivity(intent, flags);
        if (resolveInfo != null) {
            return resolveInfo;
        }

        return mHostPackageManager.resolveActivity(intent, flags);
    }

    /**
     * Authority lookup follows the same order: plugin providers before host providers.
     */
    @Override
    public ProviderInfo resolveContentProvider(String name, int flags) {
        ProviderInfo providerInfo = mPluginManager.resolveContentProvider(name, flags);
        if (providerInfo != null) {
            return providerInfo;
        }

        return mHostPackageManager.resolveContentProvider(name, flags);
    }

    /**
     * Service resolution uses the same plugin-first rule as resolveActivity.
     */
    @Override
    public ResolveInfo resolveService(Intent intent, int flags) {
        ResolveInfo resolveInfo = mPluginManager.resolveService(intent, flags);
        if (resolveInfo != null) {
            return resolveInfo;
        }
        return mHostPackageManager.resolveService(intent, flags);
    }

    @Override
    @TargetApi(26)
    public void setApplicationCategoryHint(@NonNull String packageName, int categoryHint) {
        mHostPackageManager.setApplicationCategoryHint(packageName, categoryHint);
    }

    @Override
    public void setApplicationEnabledSetting(String appPackageName, int newState, int flags) {
        mHostPackageManager.setApplicationEnabledSetting(appPackageName, newState, flags);
    }

    @Override
    public void setComponentEnabledSetting(ComponentName componentName, int newState, int flags) {
        mHostPackageManager.setComponentEnabledSetting(componentName, newState, flags);
    }

    /**
     * Loaded plugins are not registered with the system, so the call is dropped for them and only
     * host packages reach the real manager.
     */
    @Override
    public void setInstallerPackageName(String targetPackage, String installerPackageName) {
        PluginLoadedApk plugin = mPluginManager.getLoadedPlugin(targetPackage);
        if (plugin != null) {
            // Silent return: no exception tells the caller the installer name was not recorded.
            return;
        }

        mHostPackageManager.setInstallerPackageName(targetPackage, installerPackageName);
    }

    @Override
    @TargetApi(26)
    public void updateInstantAppCookie(@Nullable byte[] cookie) {
        mHostPackageManager.updateInstantAppCookie(cookie);
    }

    @Override
    public void verifyPendingInstall(int id, int verificationCode) {
        mHostPackageManager.verifyPendingInstall(id, verificationCode);
    }

    /**
     * Signature checks by uid stay with the host, as with the package-name overload.
     */
    @Override
    public int checkSignatures(int uid1, int uid2) {
        return mHostPackageManager.checkSignatures(uid1, uid2);
    }

    @Override
    @TargetApi(24)
    public int[] getPackageGids(String packageName, int flags) throws NameNotFoundException {
        return mHostPackageManager.getPackageGids(packageName, flags);
    }

    @Override
    @TargetApi(24)
    public boolean hasSystemFeature(String featureName, int version) {
        return mHostPackageManager.hasSystemFeature(featureName, version);
    }

    @Override
    @TargetApi(26)
    public boolean isInstantApp(String packageName) {
        return mHostPackageManager.isInstantApp(packageName);
    }

    /**
     * Reads the banner id from the plugin's stored ApplicationInfo, unlike the ApplicationInfo
     * overload, which uses the caller's object.
     */
    @Override
    @TargetApi(20)
    public Drawable getApplicationBanner(String className) throws NameNotFoundException {
        PluginLoadedApk plugin = mPluginManager.getLoadedPlugin(className);
        if (plugin != null) {
            PluginPackageInfo puPackageInfo = plugin.getPluginPackageInfo();
            // Assumes a loaded plugin always has an ApplicationInfo; a null here would throw when
            // the banner is read.
            ApplicationInfo applicationInfo = puPackageInfo.getApplicationInfo();
            int nResId = applicationInfo.banner;
            return plugin.mResources.getDrawable(nResId);
        }
        return mHostPackageManager.getApplicationBanner(className);
    }

    /**
     * Icon id taken from plugin metadata and resolved in plugin resources; the host is used only
     * when no plugin of that name is loaded.
     */
    @Override
    public Drawable getApplicationIcon(String className) throws NameNotFoundException {
        PluginLoadedApk plugin = mPluginManager.getLoadedPlugin(className);
        if (plugin != null) {
            PluginPackageInfo puPackageInfo = plugin.getPluginPackageInfo();
            return plugin.mResources.getDrawable(puPackageInfo.getApplicationInfo().icon);
        }
        return mHostPackageManager.getApplicationIcon(className);
    }

    /**
     * Same 0-to-default substitution as the ApplicationInfo overload, but with the logo id from
     * plugin metadata.
     */
    @Override
    public Drawable getApplicationLogo(String className) throws NameNotFoundException {
        PluginLoadedApk plugin = mPluginManager.getLoadedPlugin(className);
        if (plugin != null) {
            PluginPackageInfo puPackageInfo = plugin.getPluginPackageInfo();
            int icon = puPackageInfo.getApplicationInfo().logo;
            // Example: plugin metadata logo 0 becomes sym_def_app_icon; any non-zero logo id is
            // looked up unchanged.
            if (icon == 0) {
                icon = android.R.drawable.sym_def_app_icon;
            }
            return plugin.mResources.getDrawable(icon);
        }
        return mHostPackageManager.getApplicationLogo(className);
    }

    /**
     * Only the package name of the VersionedPackage is used for plugins; the requested version
     * code is not compared.
     */
    @Override
    @TargetApi(26)
    public PackageInfo getPackageInfo(VersionedPackage versionedPackage, int flags) throws NameNotFoundException {
        PluginPackageInfo pluginPackageInfo = PluginPackageInfoManager.getInstance(PluginEnv.getApplication()).getPluginPackageInfo(versionedPackage.getPackageName());
        if (pluginPackageInfo != null) {
            return pluginPackageInfo.getPackageInfo();
        }

        return mHostPackageManager.getPackageInfo(versionedPackage, flags);
    }

    /**
     * String overload of getResourcesForApplication, keyed directly by the package name.
     */
    @Override
    public Resources getResourcesForApplication(String app_package) throws NameNotFoundException {
        PluginLoadedApk plugin = mPluginManager.getLoadedPlugin(app_package);
        if (plugin != null) {
            return plugin.mResources;
        }
        return mHostPackageManager.getResourcesForApplication(app_package);
    }

    /**
     * Resolves the intent through the plugin manager first, then finds the loaded plugin by the
     * resolved package name before reading activity metadata.
     */
    @Override
    @TargetApi(20)
    public Drawable getActivityBanner(Intent activityIntent) throws NameNotFoundException {
        // The one-argument resolveActivity of mPluginManager is used here, not the flags variant
        // used by resolveActivity above.
        ResolveInfo resolveInfo = mPluginManager.resolveActivity(activityIntent);
        if (resolveInfo != null) {
            // Plugin lookup by resolvePackageName ties the drawable to the resources of the
            // package that actually resolved the intent.
            PluginLoadedApk plugin = mPluginManager.getLoadedPlugin(resolveInfo.resolvePackageName);
            if (plugin != null) {
                PluginPackageInfo puPackageInfo = plugin.getPluginPackageInfo();
                // The ActivityInfo is looked up again from the intent itself rather than taken
                // from resolveInfo; if that yields null, the host is asked.
                ActivityInfo activityInfo = puPackageInfo.getActivityInfo(activityIntent);
                if (activityInfo != null) {
                    int nResId = activityInfo.banner;
                    return plugin.mResources.getDrawable(nResId);
                }
            }
        }
        return mHostPackageManager.getActivityBanner(activityIntent);
    }

    /**
     * Unlike getActivityBanner(Intent), the icon id comes straight from resolveInfo.activityInfo
     * with no second metadata lookup.
     */
    @Override
    public Drawable getActivityIcon(Intent activityIntent) throws NameNotFoundException {
        ResolveInfo resolveInfo = mPluginManager.resolveActivity(activityIntent);
        if (resolveInfo != null) {
            PluginLoadedApk plugin = mPluginManager.getLoadedPlugin(resolveInfo.resolvePackageName);
            if (plugin != null) {
                // resolveInfo.activityInfo is read without a null check, so the plugin manager's
                // resolution must fill it.
                return plugin.mResources.getDrawable(resolveInfo.activityInfo.icon);
            }
        }
        return mHostPackageManager.getActivityIcon(activityIntent);
    }

    /**
     * Same path as getActivityIcon(Intent), reading the logo id; no default is substituted for 0.
     */
    @Override
    public Drawable getActivityLogo(Intent activityIntent) throws NameNotFoundException {
        ResolveInfo resolveInfo = mPluginManager.resolveActivity(activityIntent);
        if (resolveInfo != null) {
            PluginLoadedApk plugin = mPluginManager.getLoadedPlugin(resolveInfo.resolvePackageName);
            if (plugin != null) {
                return plugin.mResources.getDrawable(resolveInfo.activityInfo.logo);
            }
        }
        return mHostPackageManager.getActivityLogo(activityIntent);
    }

    // Hidden methods of PackageManager (android-all): answered by the host.
    @Override
    public android.content.pm.PackageInfo getPackageInfoAsUser(java.lang.String p0, int p1, int p2) throws android.content.pm.PackageManager.NameNotFoundException {
        // Per-user lookups bypass plugin metadata entirely, so a plugin name here gets only the
        // host's answer.
        return mHostPackageManager.getPackageInfoAsUser(p0, p1, p2);
    }

    @Override
    public android.content.Intent getCarLaunchIntentForPackage(java.lang.String p0) {
        return mHostPackageManager.getCarLaunchIntentForPackage(p0);
    }

    /**
     * Both per-user uid overloads go to the host; plugins have no uid of their own in this class.
     */
    @Override
    public int getPackageUidAsUser(java.lang.String p0, int p1) throws android.content.pm.PackageManager.NameNotFoundException {
        return mHostPackageManager.getPackageUidAsUser(p0, p1);
    }

    @Override
    public int getPackageUidAsUser(java.lang.String p0, int p1, int p2) throws android.content.pm.PackageManager.NameNotFoundException {
        return mHostPackageManager.getPackageUidAsUser(p0, p1, p2);
    }

    @Override
    public boolean arePermissionsIndividuallyControlled() {
        return mHostPackageManager.arePermissionsIndividuallyControlled();
    }

    @Override
    public boolean isWirelessConsentModeEnabled() {
        return mHostPackageManager.isWirelessConsentModeEnabled();
    }

    @Override
    public android.content.pm.ApplicationInfo getApplicationInfoAsUser(java.lang.String p0, int p1, int p2) throws android.content.pm.PackageManager.NameNotFoundException {
        return mHostPackageManager.getApplicationInfoAsUser(p0, p1, p2);
    }

    @Override
    public java.util.List<android.content.pm.PackageInfo> getInstalledPackagesAsUser(int p0, int p1) {
        return mHostPackageManager.getInstalledPackagesAsUser(p0, p1);
    }

    @Override
    public void grantRuntimePermission(java.lang.String p0, java.lang.String p1, android.os.UserHandle p2) {
        mHostPackageManager.grantRuntimePermission(p0, p1, p2);
    }

    @Override
    public void revokeRuntimePermission(java.lang.String p0, java.lang.String p1, android.os.UserHandle p2) {
        mHostPackageManager.revokeRuntimePermission(p0, p1, p2);
    }

    @Override
    public int getPermissionFlags(java.lang.String p0, java.lang.String p1, android.os.UserHandle p2) {
        return mHostPackageManager.getPermissionFlags(p0, p1, p2);
    }

    @Override
    public void updatePermissionFlags(java.lang.String p0, java.lang.String p1, int p2, int p3, android.os.UserHandle p4) {
        mHostPackageManager.updatePermissionFlags(p0, p1, p2, p3, p4);
    }

    /**
     * Rationale decisions are the host app's, since plugin code runs under the host's permissions.
     */
    @Override
    public boolean shouldShowRequestPermissionRationale(java.lang.String p0) {
        return mHostPackageManager.shouldShowRequestPermissionRationale(p0);
    }

    @Override
    public java.lang.String[] getNamesForUids(int[] p0) {
        return mHostPackageManager.getNamesForUids(p0);
    }

    @Override
    public int getUidForSharedUser(java.lang.String p0) throws android.content.pm.PackageManager.NameNotFoundException {
        return mHostPackageManager.getUidForSharedUser(p0);
    }

    @Override
    public java.util.List<android.content.pm.ApplicationInfo> getInstalledApplicationsAsUser(int p0, int p1) {
        return mHostPackageManager.getInstalledApplicationsAsUser(p0, p1);
    }

    @Override
    public java.util.List<android.content.pm.InstantAppInfo> getInstantApps() {
        return mHostPackageManager.getInstantApps();
    }

    @Override
    public android.graphics.drawable.Drawable getInstantAppIcon(java.lang.String p0) {
        return mHostPackageManager.getInstantAppIcon(p0);
    }

    @Override
    public int getInstantAppCookieMaxSize() {
        return mHostPackageManager.getInstantAppCookieMaxSize();
    }

    /**
     * Instant app cookies belong to the host process and are forwarded unchanged.
     */
    @Override
    public boolean setInstantAppCookie(byte[] p0) {
        return mHostPackageManager.setInstantAppCookie(p0);
    }

    @Override
    public java.util.List<android.content.pm.SharedLibraryInfo> getSharedLibrariesAsUser(int p0, int p1) {
        return mHostPackageManager.getSharedLibrariesAsUser(p0, p1);
    }

    @Override
    public java.lang.String getServicesSystemSharedLibraryPackageName() {
        return mHostPackageManager.getServicesSystemSharedLibraryPackageName();
    }

    @Override
    public java.lang.String getSharedSystemSharedLibraryPackageName() {
        return mHostPackageManager.getSharedSystemSharedLibraryPackageName();
    }

    /**
     * Unlike resolveActivity, the per-user variant does not consult mPluginManager, so plugin
     * activities are not found through it.
     */
    @Override
    public android.content.pm.ResolveInfo resolveActivityAsUser(android.content.Intent p0, int p1, int p2) {
        return mHostPackageManager.resolveActivityAsUser(p0, p1, p2);
    }

    /**
     * Per-user queries return host results only; the plugin-then-host merge applies just to the
     * non-user variants.
     */
    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryIntentActivitiesAsUser(android.content.Intent p0, int p1, int p2) {
        return mHostPackageManager.queryIntentActivitiesAsUser(p0, p1, p2);
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryBroadcastReceiversAsUser(android.content.Intent p0, int p1, int p2) {
        return mHostPackageManager.queryBroadcastReceiversAsUser(p0, p1, p2);
    }

    @Override
    public android.content.pm.ResolveInfo resolveServiceAsUser(android.content.Intent p0, int p1, int p2) {
        return mHostPackageManager.resolveServiceAsUser(p0, p1, p2);
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryIntentServicesAsUser(android.content.Intent p0, int p1, int p2) {
        return mHostPackageManager.queryIntentServicesAsUser(p0, p1, p2);
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryIntentContentProvidersAsUser(android.content.Intent p0, int p1, int p2) {
        return mHostPackageManager.queryIntentContentProvidersAsUser(p0, p1, p2);
    }

    @Override
    public android.content.pm.ProviderInfo resolveContentProviderAsUser(java.lang.String p0, int p1, int p2) {
        return mHostPackageManager.resolveContentProviderAsUser(p0, p1, p2);
    }

    @Override
    public android.graphics.drawable.Drawable getUserBadgeForDensityNoBackground(android.os.UserHandle p0, int p1) {
        return mHostPackageManager.getUserBadgeForDensityNoBackground(p0, p1);
    }

    /**
     * Per-user resources come from the host even for a loaded plugin, unlike
     * getResourcesForApplication(String).
     */
    @Override
    public android.content.res.Resources getResourcesForApplicationAsUser(java.lang.String p0, int p1) throws android.content.pm.PackageManager.NameNotFoundException {
        return mHostPackageManager.getResourcesForApplicationAsUser(p0, p1);
    }

    @Override
    public int installExistingPackage(java.lang.String p0) throws android.content.pm.PackageManager.NameNotFoundException {
        return mHostPackageManager.installExistingPackage(p0);
    }

    @Override
    public int installExistingPackage(java.lang.String p0, int p1) throws android.content.pm.PackageManager.NameNotFoundException {
        return mHostPackageManager.installExistingPackage(p0, p1);
    }

    @Override
    public int installExistingPackageAsUser(java.lang.String p0, int p1) throws android.content.pm.PackageManager.NameNotFoundException {
        return mHostPackageManager.installExistingPackageAsUser(p0, p1);
    }

    @Override
    public void verifyIntentFilter(int p0, int p1, java.util.List<java.lang.String> p2) {
        mHostPackageManager.verifyIntentFilter(p0, p1, p2);
    }

    @Override
    public int getIntentVerificationStatusAsUser(java.lang.String p0, int p1) {
        return mHostPackageManager.getIntentVerificationStatusAsUser(p0, p1);
    }

    @Override
    public boolean updateIntentVerificationStatusAsUser(java.lang.String p0, int p1, int p2) {
        return mHostPackageManager.updateIntentVerificationStatusAsUser(p0, p1, p2);
    }

    @Override
    public java.util.List<android.content.pm.IntentFilterVerificationInfo> getIntentFilterVerifications(java.lang.String p0) {
        return mHostPackageManager.getIntentFilterVerifications(p0);
    }

    @Override
    public java.util.List<android.content.IntentFilter> getAllIntentFilters(java.lang.String p0) {
        return mHostPackageManager.getAllIntentFilters(p0);
    }

    @Override
    public java.lang.String getDefaultBrowserPackageNameAsUser(int p0) {
        return mHostPackageManager.getDefaultBrowserPackageNameAsUser(p0);
    }

    @Override
    public boolean setDefaultBrowserPackageNameAsUser(java.lang.String p0, int p1) {
        return mHostPackageManager.setDefaultBrowserPackageNameAsUser(p0, p1);
    }

    @Override
    public void setUpdateAvailable(java.lang.String p0, boolean p1) {
        mHostPackageManager.setUpdateAvailable(p0, p1);
    }

    /**
     * Package deletion and data clearing act on the host's view of packages; plugin names are not
     * intercepted.
     */
    @Override
    public void deletePackage(java.lang.String p0, android.content.pm.IPackageDeleteObserver p1, int p2) {
        mHostPackageManager.deletePackage(p0, p1, p2);
    }

    @Override
    public void deletePackageAsUser(java.lang.String p0, android.content.pm.IPackageDeleteObserver p1, int p2, int p3) {
        mHostPackageManager.deletePackageAsUser(p0, p1, p2, p3);
    }

    @Override
    public void clearApplicationUserData(java.lang.String p0, android.content.pm.IPackageDataObserver p1) {
        mHostPackageManager.clearApplicationUserData(p0, p1);
    }

    @Override
    public void deleteApplicationCacheFiles(java.lang.String p0, android.content.pm.IPackageDataObserver p1) {
        mHostPackageManager.deleteApplicationCacheFiles(p0, p1);
    }

    @Override
    public void deleteApplicationCacheFilesAsUser(java.lang.String p0, int p1, android.content.pm.IPackageDataObserver p2) {
        mHostPackageManager.deleteApplicationCacheFilesAsUser(p0, p1, p2);
    }

    @Override
    public void freeStorageAndNotify(java.lang.String p0, long p1, android.content.pm.IPackageDataObserver p2) {
        mHostPackageManager.freeStorageAndNotify(p0, p1, p2);
    }

    @Override
    public void freeStorage(java.lang.String p0, long p1, android.content.IntentSender p2) {
        mHostPackageManager.freeStorage(p0, p1, p2);
    }

    @Override
    public void getPackageSizeInfoAsUser(java.lang.String p0, int p1, android.content.pm.IPackageStatsObserver p2) {
        mHostPackageManager.getPackageSizeInfoAsUser(p0, p1, p2);
    }

    @Override
    public void replacePreferredActivity(android.content.IntentFilter p0, int p1, android.content.ComponentName[] p2, android.content.ComponentName p3) {
        mHostPackageManager.replacePreferredActivity(p0, p1, p2, p3);
    }

    /**
     * Home activity lookup is host-only, so plugin activities never appear among home candidates.
     */
    @Override
    public android.content.ComponentName getHomeActivities(java.util.List<android.content.pm.ResolveInfo> p0) {
        return mHostPackageManager.getHomeActivities(p0);
    }

    @Override
    public void flushPackageRestrictionsAsUser(int p0) {
        mHostPackageManager.flushPackageRestrictionsAsUser(p0);
    }

    @Override
    public boolean setApplicationHiddenSettingAsUser(java.lang.String p0, boolean p1, android.os.UserHandle p2) {
        return mHostPackageManager.setApplicationHiddenSettingAsUser(p0, p1, p2);
    }

    @Override
    public boolean getApplicationHiddenSettingAsUser(java.lang.String p0, android.os.UserHandle p1) {
        return mHostPackageManager.getApplicationHiddenSettingAsUser(p0, p1);
    }

    @Override
    public void addOnPermissionsChangeListener(android.content.pm.PackageManager.OnPermissionsChangedListener p0) {
        mHostPackageManager.addOnPermissionsChangeListener(p0);
    }

    @Override
    public void removeOnPermissionsChangeListener(android.content.pm.PackageManager.OnPermissionsChangedListener p0) {
        mHostPackageManager.removeOnPermissionsChangeListener(p0);
    }

    @Override
    public android.content.pm.KeySet getKeySetByAlias(java.lang.String p0, java.lang.String p1) {
        return mHostPackageManager.getKeySetByAlias(p0, p1);
    }

    @Override
    public android.content.pm.KeySet getSigningKeySet(java.lang.String p0) {
        return mHostPackageManager.getSigningKeySet(p0);
    }

    @Override
    public boolean isSignedBy(java.lang.String p0, android.content.pm.KeySet p1) {
        return mHostPackageManager.isSignedBy(p0, p1);
    }

    @Override
    public boolean isSignedByExactly(java.lang.String p0, android.content.pm.KeySet p1) {
        return mHostPackageManager.isSignedByExactly(p0, p1);
    }

    @Override
    public boolean isPackageSuspendedForUser(java.lang.String p0, int p1) {
        return mHostPackageManager.isPackageSuspendedForUser(p0, p1);
    }

    @Override
    public int getMoveStatus(int p0) {
        return mHostPackageManager.getMoveStatus(p0);
    }

    @Override
    public void registerMoveCallback(android.content.pm.PackageManager.MoveCallback p0, android.os.Handler p1) {
        mHostPackageManager.registerMoveCallback(p0, p1);
    }

    @Override
    public void unregisterMoveCallback(android.content.pm.PackageManager.MoveCallback p0) {
        mHostPackageManager.unregisterMoveCallback(p0);
    }

    @Override
    public int movePackage(java.lang.String p0, android.os.storage.VolumeInfo p1) {
        return mHostPackageManager.movePackage(p0, p1);
    }

    @Override
    public android.os.storage.VolumeInfo getPackageCurrentVolume(android.content.pm.ApplicationInfo p0) {
        return mHostPackageManager.getPackageCurrentVolume(p0);
    }

    @Override
    public java.util.List<android.os.storage.VolumeInfo> getPackageCandidateVolumes(android.content.pm.ApplicationInfo p0) {
        return mHostPackageManager.getPackageCandidateVolumes(p0);
    }

    @Override
    public int movePrimaryStorage(android.os.storage.VolumeInfo p0) {
        return mHostPackageManager.movePrimaryStorage(p0);
    }

    @Override
    public android.os.storage.VolumeInfo getPrimaryStorageCurrentVolume() {
        return mHostPackageManager.getPrimaryStorageCurrentVolume();
    }

    @Override
    public java.util.List<android.os.storage.VolumeInfo> getPrimaryStorageCandidateVolumes() {
        return mHostPackageManager.getPrimaryStorageCandidateVolumes();
    }

    @Override
    public android.content.pm.VerifierDeviceIdentity getVerifierDeviceIdentity() {
        return mHostPackageManager.getVerifierDeviceIdentity();
    }

    @Override
    public boolean isUpgrade() {
        return mHostPackageManager.isUpgrade();
    }

    @Override
    public void addCrossProfileIntentFilter(android.content.IntentFilter p0, int p1, int p2, int p3) {
        mHostPackageManager.addCrossProfileIntentFilter(p0, p1, p2, p3);
    }

    @Override
    public void clearCrossProfileIntentFilters(int p0) {
        mHostPackageManager.clearCrossProfileIntentFilters(p0);
    }

    /**
     * Unbadged icons load through the host even for plugin items, unlike the plugin-aware icon
     * methods above.
     */
    @Override
    public android.graphics.drawable.Drawable loadUnbadgedItemIcon(android.content.pm.PackageItemInfo p0, android.content.pm.ApplicationInfo p1) {
        return mHostPackageManager.loadUnbadgedItemIcon(p0, p1);
    }

    /**
     * Availability is the host's answer; a plugin known only to PluginPackageInfoManager is not
     * reported here.
     */
    @Override
    public boolean isPackageAvailable(java.lang.String p0) {
        return mHostPackageManager.isPackageAvailable(p0);
    }

    @Override
    public int getInstallReason(java.lang.String p0, android.os.UserHandle p1) {
        return mHostPackageManager.getInstallReason(p0, p1);
    }

    @Override
    public android.content.ComponentName getInstantAppResolverSettingsComponent() {
        return mHostPackageManager.getInstantAppResolverSettingsComponent();
    }

    @Override
    public android.content.ComponentName getInstantAppInstallerComponent() {
        return mHostPackageManager.getInstantAppInstallerComponent();
    }

    @Override
    public java.lang.String getInstantAppAndroidId(java.lang.String p0, android.os.UserHandle p1) {
        return mHostPackageManager.getInstantAppAndroidId(p0, p1);
    }

    /**
     * Dex module registration goes to the host with the path and callback unchanged; plugin code
     * is not treated specially.
     */
    @Override
    public void registerDexModule(java.lang.String p0, android.content.pm.PackageManager.DexModuleRegisterCallback p1) {
        mHostPackageManager.registerDexModule(p0, p1);
    }
}
