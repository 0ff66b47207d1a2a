/*
 * Keeps the in-memory plugin registry and drives each plugin's download, install and uninstall.
 * Two maps hold one CertainPlugin per package name: one for host plugins and one for common
 * plugins. Lists from local storage, built-in assets, the common server list and the host server
 * list all go through mergeIntoPlugins. That step adds new instances, removes ones that are stale
 * or unsupported, saves the result and notifies the registered observers. Most public operations
 * are posted to workHandler, and init must run there before any fetch can proceed. Observers are
 * held in a list guarded by a read-write lock; instance state changes come back through this class
 * acting as an observer itself.
 */
package com.norlelor.video.plugincenter;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.norlelor.basecore.utils.CollectionsUtil;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.basecore.utils.PerformanceUtils;
import com.norlelor.basecore.utils.PluginDebugLog;
import com.norlelor.basecore.utils.WorkHandler;
import com.norlelor.basecore.utils.callback.CommonCallback;
import com.norlelor.video.module.plugincenter.bean.CertainPlugin;
import com.norlelor.video.module.plugincenter.bean.IPluginAppProxy;
import com.norlelor.video.module.plugincenter.bean.IPluginObservable;
import com.norlelor.video.module.plugincenter.bean.IPluginObserver;
import com.norlelor.video.module.plugincenter.bean.PluginConfigurationInstance;
import com.norlelor.video.module.plugincenter.bean.RelyOnPluginConfigurationInstance;
import com.norlelor.video.module.plugincenter.bean.download.PluginListInfo;
import com.norlelor.video.module.plugincenter.bean.state.BasePluginState;
import com.norlelor.video.module.plugincenter.bean.state.InstalledState;
import com.norlelor.video.module.plugincenter.constant.PluginConstance;
import com.norlelor.video.plugincenter.InterfaceExternal.DynamicLoaderImpl;
import com.norlelor.video.plugincenter.InterfaceExternal.PluginProviderImpl;
import com.norlelor.video.plugincenter.cache.PluginCacheManager;
import com.norlelor.video.plugincenter.download.PluginDownloadHelper;
import com.norlelor.video.plugincenter.install.PluginInstallationBridge;
import com.norlelor.video.plugincenter.install.callback.InstallCallback;
import com.norlelor.video.plugincenter.install.callback.UninstallCallBack;
import com.norlelor.video.plugincenter.observer.EmptyPluginObserver;
import com.norlelor.video.plugincenter.observer.PluginWorkThreadObserver;
import com.norlelor.video.plugincenter.pingback.PluginPingbackSender;
import com.norlelor.video.plugincenter.sdk.internal.utils.PluginUtil;
import com.norlelor.video.plugincenter.util.PluginInstallUtils;
import com.norlelor.video.plugincenter.util.PluginUtils;
import com.norlelor.video.plugincenter.util.VersionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Process-wide singleton that is both the observable that callers register with and an observer
 * attached to every stored instance, so state changes flow in through onPluginStateChanged and out
 * to the observer list.
 */
public class PluginController extends EmptyPluginObserver implements IPluginObservable {
    /**
     * Used for the built-in list merged during initInside; like CHANGE_FROM_NET it lets
     * mergeCertainPlugin refresh target versions, and its changes are saved into the common map.
     */
    private static final int CHANGE_FROM_BUILT_IN = 2;
    /**
     * 从cm更新插件数据
     */
    private static final int CHANGE_FROM_CM = 1;
    /**
     * 从本地配置表中更新插件数据
     */
    private static final int CHANGE_FROM_LOCAL = 0;
    /**
     * 从host插件配置表中更新插件数据
     */
    private static final int CHANGE_FROM_HOST_NET = 4;
    /**
     * 从配置表中更新插件数据
     */
    private static final int CHANGE_FROM_NET = 3;
    /**
     * 从未知渠道的配置表中更新插件数据
     */
    private static final int CHANGE_FROM_UNKNOWN = -1;
    private static final String TAG = "PluginController";
    /**
     * Created in initInside; supplies the built-in plugin list merged with CHANGE_FROM_BUILT_IN.
     */
    private BuildInManager buildInManager;
    /**
     * Null until initInside runs on the work handler; every persistence call below depends on it.
     */
    private Context context;
    /**
     * Set when a common-list request starts and cleared in its callback; while it is set, further
     * fetchCommonPluginList calls are dropped rather than queued.
     */
    private boolean mCommonDuringFetching;
    /**
     * Same single-flight guard for fetchHostPluginList.
     */
    private boolean mHostDuringFetching;
    /**
     * Guarded by lock: mutations take the write lock and notification loops take the read lock.
     */
    private List<IPluginObserver> observers;
    /**
     * Its monitor pairs waitPluginMerge with the notifyAll at the end of initInside, and its size
     * decides whether getPluginInstance tries to wait.
     */
    private final Map<String, CertainPlugin> plugins = new ConcurrentHashMap();
    /**
     * Key 1 holds the host plugin map and key 0 the common plugin map, as
     * getCorrespondingPluginMap reads them.
     */
    private SparseArray<Map<String, CertainPlugin>> newPlugins;
    private PluginInstallationBridge pluginInstallationBridge;
    private PluginListFetcher pluginListFetcher;
    /**
     * Becomes true only after initInside has merged every source; fetches that run before then
     * return without doing anything.
     */
    private volatile boolean isInitialized;
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Init, fetches, downloads, installs and uninstalls are posted here rather than run on the
     * caller's thread, and the install and uninstall callbacks receive it too.
     */
    public WorkHandler workHandler = new WorkHandler(PluginController.class.getName(), null);
    /**
     * When true, getPluginInstance on an empty plugins map waits up to 500 ms for initInside to
     * signal the end of merging.
     */
    public volatile boolean shouldWaitMerge;

    /**
     * Bridge given to each instance so instance-level logic can call back into the controller and
     * read version info without holding a controller reference.
     */
    private static class PluginAppProxy implements IPluginAppProxy {
        /**
         * Registered as the default proxy in initInside; instances that still lack a proxy later
         * receive a new PluginAppProxy instead.
         */
        private final static PluginAppProxy INSTANCE = new PluginAppProxy();

        @Override
        public boolean canKillBackgroundPlugin(PluginConfigurationInstance pci) {
            // Reports false whatever pci is passed.
            return false;
        }

        @Override
        public void unregisterObserver(RelyOnPluginConfigurationInstance observer) {
            // Goes through getInstance rather than a captured field, so it always reaches the
            // singleton.
            PluginController.getInstance().removePluginObserver(observer);
        }

        @Override
        public void installPlugin(PluginConfigurationInstance pci) {
            PluginController.getInstance().installPlugin(pci);
        }

        @Override
        public boolean isHostAllLoad(List<CertainPlugin> relyOnPlugins) {
            // True only when every listed dependency's displayed instance matches an installed
            // host instance; see isHostAllInstalled.
            return getInstance().isHostAllInstalled(relyOnPlugins);
        }

        @Override
        public boolean isPluginRunning(PluginConfigurationInstance pci) {
            // Also false for any pci.
            return false;
        }

        @Override
        public String getTargetHostVersion() {
            return VersionUtils.getTargetHostVersion(false);
        }

        @Override
        public String getTargetAppVersion() {
            return VersionUtils.getTargetAppVersion(false);
        }

        @Override
        public String getAppVersion() {
            return PluginProviderImpl.getInstance().getAppVersion();
        }
    }

    /**
     * The JVM creates the controller the first time getInstance touches this holder, and class
     * initialization makes that single creation thread-safe.
     */
    private static class SingletonHolder {
        private static PluginController sInstance = new PluginController();
    }

    private PluginController() {
        // The two maps are filled before anything can call getCorrespondingPluginMap, so its get
        // never returns null for key 0 or 1.
        this.newPlugins = new SparseArray();
        this.observers = new ArrayList();
        this.isInitialized = false;
        this.newPlugins.append(1, new ConcurrentHashMap<>());
        this.newPlugins.append(0, new ConcurrentHashMap<>());
    }

    public static PluginController getInstance() {
        return SingletonHolder.sInstance;
    }

    public boolean hasInitialized() {
        return this.isInitialized;
    }

    @Override
    public void addPluginObserver(IPluginObserver observer) {
        // Wraps the observer with the caller's Looper so its callbacks can be delivered on that
        // looper; on a thread without a looper Looper.myLooper() gives null.
        addInsideObserver(new PluginWorkThreadObserver(observer, Looper.myLooper()));
    }

    @Override
    public boolean careAboutStateChange(@NonNull PluginConfigurationInstance changedInstance) {
        // The controller wants every instance change so it can persist it and forward it.
        return true;
    }

    /**
     * Adds the observer under the write lock; duplicates are skipped through contains, so repeated
     * setAllPluginsObserver passes do not register a dependent instance twice.
     */
    private void addInsideObserver(IPluginObserver observer) {
        this.lock.writeLock().lock();
        try {
            if (!this.observers.contains(observer)) {
                this.observers.add(observer);
            }
            this.lock.writeLock().unlock();
        } catch (Exception ignored) {
            this.lock.writeLock().unlock();
        }
    }

    /**
     * True when the loader reports a newly installed APK or a host load error was persisted;
     * either forces a full host-plugin reset in cleanUpPluginWhenApplicationUpdate.
     */
    private boolean isApkUpgradeOrLoadError() {
        boolean newApk = DynamicLoaderImpl.getInstance().isNewApk(this.context);
        boolean loadError = PluginPersistenceManager.isHostLoadError(context);
        PluginDebugLog.log(TAG, "cleanAllPlugin new Apk:" + newApk + " loadError:" + loadError);
        return newApk || loadError;
    }

    /**
     * Only when the loader reports that host plugins are not inside one APK is the current app
     * version compared with the last recorded one.
     */
    private boolean isHostPluginUpgrade() {
        boolean hostPluginUpgrade = !DynamicLoaderImpl.getInstance().isOneApk(this.context);
        PluginDebugLog.log(TAG, "hostPluginUpgrade:" + hostPluginUpgrade);
        if (hostPluginUpgrade) {
            String appVersion = PluginProviderImpl.getInstance().getAppVersion();
            PluginDebugLog.log(TAG, "last app version:" + PluginConstance.LAST_APP_VERSION);
            PluginDebugLog.log(TAG, "current app version:" + appVersion);
            // A positive result means the app is newer, e.g. a current app version 8.2 against a
            // last version 8.1 counts as an upgrade under compareVersion; an equal or older
            // version gives false.
            return VersionUtils.compareVersion(appVersion, PluginConstance.LAST_APP_VERSION) > 0;
        }
        return false;
    }

    /**
     * Resets every persisted host flag: host marked not installed, and the saved host config,
     * saved app version and load-error flag all cleared, so host state is rebuilt from scratch.
     */
    private void cleanHostPluginRelatedFlag() {
        PluginPersistenceManager.setHostAllInInstalled(this.context, PluginConstance.HOST_NOT_INSTALLED);
        PluginPersistenceManager.setHostPluginsConfig(this.context, "");
        PluginPersistenceManager.saveAppVersion(this.context, "");
        PluginPersistenceManager.setHostLoadError(this.context, false);
    }

    /**
     * Runs the host-config check without the so-version reset; used when no app or host upgrade
     * was detected.
     */
    private void cleanUpOldPlugin(List<PluginConfigurationInstance> changedList) {
        uninstallCorrespondingPlugin(changedList, false);
    }

    /**
     * Called once per LOCAL merge, so after an upgrade or load error the full cleanup can run
     * during each local load in initInside.
     */
    private void cleanUpPlugin(List<PluginConfigurationInstance> changedList) {
        if (!cleanUpPluginWhenApplicationUpdate(changedList)) {
            cleanUpOldPlugin(changedList);
        }
    }

    /**
     * Returns true when one of the upgrade branches ran, so the caller skips the ordinary cleanup.
     * An APK upgrade or load error removes every removable host plugin; a host-plugin upgrade
     * removes only those missing from the host config. Both clear the stored so version.
     */
    private boolean cleanUpPluginWhenApplicationUpdate(List<PluginConfigurationInstance> changedList) {
        boolean isNeedClean = true;
        if (isApkUpgradeOrLoadError()) {
            cleanHostPluginRelatedFlag();
            uninstallAllPlugin(changedList);
            PluginInstallUtils.clearSoVersion(this.context);
        } else if (isHostPluginUpgrade()) {
            PluginDebugLog.log(TAG, "host plugin upgrade");
            uninstallCorrespondingPlugin(changedList, true);
            PluginInstallUtils.clearSoVersion(this.context);
        } else {
            isNeedClean = false;
        }
        return isNeedClean;
    }

    private void uninstallAllPlugin(List<PluginConfigurationInstance> changedList) {
        // Works only on the host map; common plugins are left untouched here.
        uninstallAllPlugin(changedList, getCorrespondingPluginMap(true));
    }

    private void uninstallAllPlugin(List<PluginConfigurationInstance> changedList, Map<String, CertainPlugin> map) {
        for (Entry<String, CertainPlugin> entry : map.entrySet()) {
            CertainPlugin certainPlugin = entry.getValue();
            for (int i = 0; certainPlugin != null && i < certainPlugin.pciInstances.size(); i++) {
                PluginConfigurationInstance pc = certainPlugin.pciInstances.get(i);
                // The condition comes down to: pc is not null, keepStrategy is not 1, and its
                // state allows uninstall. Instances with keepStrategy 1 survive the reset.
                if ((pc == null || pc.keepStrategy != 1) && pc != null && pc.pluginState.canUninstall()) {
                    // Each uninstall reports back through UninstallCallBack on workHandler, and
                    // the instance is also added to changedList so observers hear of it.
                    this.pluginInstallationBridge.uninstall(pc, new UninstallCallBack(pc, this.workHandler, this));
                    changedList.add(pc);
                }
            }
        }
    }

    /**
     * Scans the host map; the all flag only appears in the log line.
     */
    private void uninstallCorrespondingPlugin(List<PluginConfigurationInstance> changedList, boolean all) {
        PluginDebugLog.log(TAG, "uninstallCorrespondingPlugin all:" + all);
        for (Entry<String, CertainPlugin> entry : getCorrespondingPluginMap(true).entrySet()) {
            if (entry.getValue() != null) {
                for (PluginConfigurationInstance pc : entry.getValue().pciInstances) {
                    // Nothing is removed while the saved host configuration is empty; otherwise a
                    // host instance outside it is uninstalled, unless keepStrategy is 1 or its
                    // state forbids it.
                    if (!PluginUtils.hostPluginConfigurationEmpty(this.context) && !PluginUtils.inHostConfiguration(pc)
                            && (pc == null || pc.keepStrategy != 1) && pc != null
                            && pc.pluginState.canUninstall()) {
                        this.pluginInstallationBridge.uninstall(pc, new UninstallCallBack(pc, this.workHandler, this));
                        changedList.add(pc);
                    }
                }
            }
        }
    }

    @Override
    public void onHostPluginAllInstalledChange(@NonNull PluginListInfo pluginListInfo) {
        notifyHostPluginAllInstalledChanged(pluginListInfo);
    }

    @Override
    public void onPluginStateChanged(@NonNull PluginConfigurationInstance changedInstance) {
        PluginDebugLog.installLog(TAG, "changedInstance plugin: " + changedInstance.packageName + ", state " + changedInstance.pluginState);
        notifyPluginState(changedInstance);
    }

    @Override
    public void onPluginListChanged(@NonNull Map<String, CertainPlugin> pluginMap, @NonNull Map<String, CertainPlugin> buildInPluginMap) {
        super.onPluginListChanged(pluginMap, buildInPluginMap);
    }

    /**
     * Needs 100 MB of free internal storage for each incoming plugin, in the units of
     * getAvailableInternalMemorySize.
     */
    private boolean isDiskSizeNeed(int pluginSize) {
        int hasAvailableDisk = DeviceUtils.getAvailableInternalMemorySize();
        // 100M reserved per plugin
        int needAvailableDisk = pluginSize * 100;
        if (hasAvailableDisk < needAvailableDisk) {
            PluginDebugLog.runtimeLog(TAG, "available disk size -> " + hasAvailableDisk + "M, reserved disk size -> " + needAvailableDisk + "M");
            return false;
        }
        return true;
    }

    /**
     * An empty list gives true. The loop does not stop at the first miss, but one missing plugin
     * is enough to return false.
     */
    private boolean isHostAllInstalled(List<CertainPlugin> relyOnPlugins) {
        boolean allInstalled = true;
        for (CertainPlugin certainPlugin : relyOnPlugins) {
            if (!inInsideAndInstall(certainPlugin.getDisplayedPluginConfigurationInstance())) {
                allInstalled = false;
            }
        }
        return allInstalled;
    }

    /**
     * Names with no entry in the host map are dropped, so the result can be shorter than the name
     * list or empty.
     */
    private List<CertainPlugin> getHostPluginCertainPlugins(List<String> packageNameList) {
        List<CertainPlugin> certainPluginList = new ArrayList<>(4);
        for (String hostPackageName : packageNameList) {
            CertainPlugin hostPlugin = getCorrespondingPluginMap(true).get(hostPackageName);
            if (hostPlugin != null) {
                certainPluginList.add(hostPlugin);
            }
        }
        return certainPluginList;
    }

    /**
     * Writes one log line per instance of each plugin; a null list logs nothing.
     */
    private void exportPluginListLog(List<CertainPlugin> modifyList) {
        if (modifyList != null) {
            for (CertainPlugin certainPlugin : modifyList) {
                for (PluginConfigurationInstance instance : certainPlugin.pciInstances) {
                    PluginDebugLog.formatLog(
                            TAG,
                            "fetchPluginList packageName:%s, version:%s",
                            instance.packageName,
                            instance.pluginVer);
                }
            }
        }
    }

    /**
     * After a common-list merge, starts downloads and installs for common plugins. An empty
     * curingPackageName covers every entry; otherwise only the entry with that key is handled.
     */
    private void fetchFollowUpProcess(String curingPackageName) {
        List<PluginConfigurationInstance> downloads = new ArrayList();
        Map<String, CertainPlugin> primaryMap = getCorrespondingPluginMap(false);
        boolean onlyDownload = false;
        for (Map.Entry<String, CertainPlugin> entry : primaryMap.entrySet()) {
            if (TextUtils.isEmpty(curingPackageName) || TextUtils.equals(curingPackageName, entry.getKey())) {
                CertainPlugin certainPlugin = entry.getValue();
                // The CertainPlugin decides which instance needs download and which needs install;
                // one plugin can yield both.
                PluginConfigurationInstance pluginInstance = certainPlugin.getNeedDownloadPciInstance();
                if (pluginInstance != null) {
                    downloads.add(pluginInstance);
                    PluginDebugLog.runtimeLog(TAG, "fetchFollowUpProcess: download, pkg -> " + pluginInstance.packageName + ", ver -> " + pluginInstance.pluginVer);
                    PluginPingbackSender.cDownloadAddAction(pluginInstance.packageName, pluginInstance.pluginVer);
                    onlyDownload = true;
                }
                PluginConfigurationInstance installInstance = certainPlugin.getNeedInstallPciInstance();
                if (installInstance != null) {
                    onlyDownload = true;
                    PluginPingbackSender.cPCCommonInstall(installInstance.packageName, installInstance.pluginVer);
                    PluginDebugLog.runtimeLog(TAG, "fetchFollowUpProcess: install, pkg -> " + installInstance.packageName + ", ver -> " + installInstance.pluginVer);
                    // Installs start at once, each with its own callback, while downloads are
                    // batched below.
                    this.pluginInstallationBridge.install(installInstance, new InstallCallback(installInstance, this.workHandler, this));
                }
            }
        }
        // Despite its name, the flag is set by either a download or an install, and it only
        // controls the fetch-start pingback.
        if (onlyDownload) {
            PluginPingbackSender.pluginFetchStart(false);
        }
        // The helper is created even when downloads is empty, unlike the host path, which skips
        // it.
        PluginDownloadHelper downloadHelper = new PluginDownloadHelper(downloads, "auto download");
        downloadHelper.download();
    }

    /**
     * Same follow-up for host plugins, limited to the packages named in the host list; each chosen
     * instance carries pluginListInfo so later steps can see which host list it came from.
     */
    private void fetchHostFollowUpProcess(List<CertainPlugin> modifyList, @NonNull PluginListInfo pluginListInfo) {
        List<PluginConfigurationInstance> needDownload = new ArrayList();
        boolean onlyDownload = false;
        for (CertainPlugin certainPlugin : modifyList) {
            PluginConfigurationInstance pluginInstance = certainPlugin.getNeedDownloadPciInstance();
            if (pluginInstance != null) {
                pluginInstance.hostPluginInformation = pluginListInfo;
                needDownload.add(pluginInstance);
                PluginDebugLog.runtimeLog(TAG, "fetchHostFollowUpProcess: download, pkg -> " + pluginInstance.packageName + ", ver -> " + pluginInstance.pluginVer);
                onlyDownload = true;
            }
            PluginConfigurationInstance installInstance = certainPlugin.getNeedInstallPciInstance();
            if (installInstance != null) {
                onlyDownload = true;
                installInstance.hostPluginInformation = pluginListInfo;
                PluginPingbackSender.cPCHostInstall(installInstance.packageName, installInstance.pluginVer);
                this.pluginInstallationBridge.install(installInstance, new InstallCallback(installInstance, this.workHandler, this));
                PluginDebugLog.runtimeLog(TAG, "fetchHostFollowUpProcess: install, pkg -> " + installInstance.packageName + ", ver -> " + installInstance.pluginVer);
            }
        }
        if (onlyDownload) {
            PluginPingbackSender.pluginFetchStart(true);
        }
        // A background download starts only when at least one host instance needs downloading.
        if (!needDownload.isEmpty()) {
            PluginDownloadHelper downloadHelper = new PluginDownloadHelper(needDownload, "background download");
            downloadHelper.download();
        }
    }

    /**
     * true selects key 1 (host), false key 0 (common); the constructor guarantees both are
     * present.
     */
    private Map<String, CertainPlugin> getCorrespondingPluginMap(boolean isHostPlugin) {
        return isHostPlugin ? this.newPlugins.get(1) : this.newPlugins.get(0);
    }

    /**
     * Resolves the package through both maps and gives the instance the CertainPlugin chooses to
     * display, or null.
     */
    private PluginConfigurationInstance getInnerPluginInstance(String packageName) {
        CertainPlugin certainPlugin = getCertainPluginByPackageName(packageName);
        if (certainPlugin != null) {
            return certainPlugin.getDisplayedPluginConfigurationInstance();
        }
        return null;
    }

    /**
     * Host map first, so when both maps contain a package the host entry wins.
     */
    @Nullable
    public CertainPlugin getCertainPluginByPackageName(String packageName) {
        CertainPlugin certainPlugin = getCorrespondingPluginMap(true).get(packageName);
        if (certainPlugin != null) {
            return certainPlugin;
        }
        return getCorrespondingPluginMap(false).get(packageName);
    }

    public PluginConfigurationInstance getPluginConfigurationInstance(String packageName) {
        CertainPlugin certainPlugin = getCertainPluginByPackageName(packageName);
        if (certainPlugin != null) {
            return certainPlugin.getDisplayedPluginConfigurationInstance();
        }
        return null;
    }

    /**
     * Null when the package is unknown or has no displayed instance.
     */
    public BasePluginState getPluginState(String packageName) {
        PluginConfigurationInstance pluginInstance = getPluginConfigurationInstance(packageName);
        if (pluginInstance != null) {
            return pluginInstance.pluginState;
        }
        return null;
    }

    /**
     * Whether the same version of this instance is installed among the host plugins.
     */
    private boolean inInsideAndInstall(PluginConfigurationInstance certainPlugin) {
        // Only the host map is searched, and a match needs the same package name, an
        // InstalledState and compareTo equal to 0; a null argument gives false.
        boolean inAndInstall = false;
        Map<String, CertainPlugin> pluginMap = getCorrespondingPluginMap(true);
        if (certainPlugin != null) {
            CertainPlugin processPlugin = pluginMap.get(certainPlugin.packageName);
            if (processPlugin != null) {
                List<PluginConfigurationInstance> pcs = processPlugin.pciInstances;
                for (PluginConfigurationInstance pc : pcs) {
                    if (TextUtils.equals(certainPlugin.packageName, pc.packageName) &&
                            pc.pluginState instanceof InstalledState &&
                            pc.compareTo(certainPlugin) == 0) {
                        inAndInstall = true;
                        break;
                    }
                }
            }
        }
        return inAndInstall;
    }

    /**
     * Finds the stored instance that corresponds to a given one in the chosen map; null when the
     * instance or its package name is missing or the package is not in the map.
     */
    private PluginConfigurationInstance getPluginConfigurationInstance(
            PluginConfigurationInstance instance, Map<String, CertainPlugin> map) {
        if (instance != null && !TextUtils.isEmpty(instance.packageName)) {
            CertainPlugin certainPlugin = map.get(instance.packageName);
            if (certainPlugin != null) {

                List<PluginConfigurationInstance> pluginList = certainPlugin.pciInstances;

                // Walks from the end of the list and returns the first instance that compares
                // equal to or higher than the given one, so a higher stored version can be
                // returned in place of the requested one.
                for (int i = pluginList.size() - 1; i >= 0; i--) {
                    PluginConfigurationInstance tmpPluginInstance = pluginList.get(i);
                    if (tmpPluginInstance.compareTo(instance) >= 0) {
                        return tmpPluginInstance;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The CertainPlugin decides which instance counts as installed; unknown packages give null.
     */
    public PluginConfigurationInstance getInstalledInstance(String packageName) {
        CertainPlugin certainPlugin = getCertainPluginByPackageName(packageName);
        if (certainPlugin != null) {
            return certainPlugin.getInstalledInstance();
        }
        return null;
    }

    /**
     * Only the common map is scanned, and a plugin counts when its displayed instance is in
     * InstalledState; host plugins never appear in this list.
     */
    public List<CertainPlugin> getInstalledPlugins() {
        List<CertainPlugin> installedPlugins = new ArrayList<>();
        Map<String, CertainPlugin> map = getCorrespondingPluginMap(false);
        if (map != null) {
            for (Entry<String, CertainPlugin> entry : map.entrySet()) {
                CertainPlugin certainPlugin = entry.getValue();
                if (certainPlugin != null) {
                    PluginConfigurationInstance displayedPc = certainPlugin
                            .getDisplayedPluginConfigurationInstance();
                    if (displayedPc != null) {
                        if (isPackageInstalled(displayedPc)) {
                            installedPlugins.add(certainPlugin);
                        }
                    }
                }
            }
        }
        return installedPlugins;
    }

    /**
     * Removes every instance of each common plugin except the displayed one, leaving one live
     * version per package after a network merge.
     */
    private void handleInactivePlugins(List<PluginConfigurationInstance> changedList) {
        handleInactivePlugins(getCorrespondingPluginMap(false), changedList);
    }

    private void handleInactivePlugins(Map<String, CertainPlugin> map, List<PluginConfigurationInstance> changedList) {
        for (Entry<String, CertainPlugin> entry : map.entrySet()) {
            CertainPlugin certainPlugin = entry.getValue();
            PluginConfigurationInstance installed = certainPlugin.getDisplayedPluginConfigurationInstance();
            for (PluginConfigurationInstance instance : certainPlugin.pciInstances) {
                // The comparison is by reference, so only the exact displayed object is kept; the
                // rest go only if their state allows uninstall.
                if (instance != installed && instance.pluginState.canUninstall()) {
                    this.pluginInstallationBridge.uninstall(instance, new UninstallCallBack(instance, this.workHandler, this));
                    changedList.add(instance);
                }
            }
        }
    }

    /**
     * Applied to both maps after every merge.
     */
    private void handleNotSupportedPlugins(List<PluginConfigurationInstance> changedList) {
        handleNotSupportedPlugins(getCorrespondingPluginMap(true), changedList);
        handleNotSupportedPlugins(getCorrespondingPluginMap(false), changedList);
    }

    private void handleNotSupportedPlugins(Map<String, CertainPlugin> map, List<PluginConfigurationInstance> changedList) {
        for (Entry<String, CertainPlugin> entry : map.entrySet()) {
            for (PluginConfigurationInstance pc : entry.getValue().pciInstances) {
                // Every instance leaves this pass with an app proxy, even ones that are not
                // uninstalled.
                if (pc.getAppProxy() == null) {
                    pc.setAppProxy(new PluginAppProxy());
                }
                // An instance below its minimum supported version is taken offline only when its
                // state permits it; otherwise it stays in place.
                if (!pc.isSupportMinVersion() && pc.pluginState.canOffLine()) {
                    this.pluginInstallationBridge.uninstall(pc, new UninstallCallBack(pc, this.workHandler, this));
                    changedList.add(pc);
                }
            }
        }
    }

    /**
     * May block the caller: while the plugins map is empty it holds that map's monitor, which
     * waitPluginMerge needs for Object.wait.
     */
    public PluginConfigurationInstance getPluginInstance(String hostPluginName) {
        if (this.plugins.size() == 0) {
            synchronized (this.plugins) {
                waitPluginMerge();
                getInnerPluginInstance(hostPluginName);
            }
        }
        return getInnerPluginInstance(hostPluginName);
    }

    /**
     * Looks for an exact version string in both maps, host first; there is no nearest-version
     * fallback.
     */
    public PluginConfigurationInstance getPluginInstance(String packageName, String version) {
        CertainPlugin certainPlugin = getCertainPluginByPackageName(packageName);
        if (certainPlugin == null) {
            return null;
        }
        List<PluginConfigurationInstance> pluginVersionList = certainPlugin.pciInstances;
        // Scans from the end so that, if a version string repeats, the later entry wins; entries
        // with an empty version never match.
        for (int i = pluginVersionList.size() - 1; i >= 0; i--) {
            PluginConfigurationInstance tmpPluginInstance = pluginVersionList.get(i);
            if (!TextUtils.isEmpty(tmpPluginInstance.pluginVer) && TextUtils.equals(tmpPluginInstance.pluginVer, version)) {
                return tmpPluginInstance;
            }
        }
        return null;
    }

    /**
     * One plugin that cannot be updated rejects the whole incoming host list. Plugins not yet in
     * the host map never block it.
     */
    private boolean hostPluginCantUpdate(@NonNull List<CertainPlugin> modifyList) {
        boolean cantUpdate = false;
        for (CertainPlugin modifyCertainPlugin : modifyList) {
            CertainPlugin hostPlugin = getCorrespondingPluginMap(true).get(modifyCertainPlugin.getPackageName());
            if (hostPlugin != null && hostPluginCantUpdate(hostPlugin, modifyCertainPlugin)) {
                cantUpdate = true;
                break;
            }
        }
        return cantUpdate;
    }

    /**
     * Compares the highest incoming version with the highest stored host version. No incoming
     * version blocks the update; no stored version allows it.
     */
    private boolean hostPluginCantUpdate(CertainPlugin hostPlugin, CertainPlugin modifyCertainPlugin) {
        PluginConfigurationInstance highestHostModify = modifyCertainPlugin.getHighestVersionPluginConfigurationInstance();
        PluginConfigurationInstance highestHostExisted = hostPlugin.getHighestVersionPluginConfigurationInstance();
        if (highestHostModify == null) {
            return true;
        }
        if (highestHostExisted == null) {
            return false;
        }
        // Example: stored highest 2.0 and incoming highest 1.5 gives a negative compareTo, so the
        // result is true and the host fetch is reported as failed; incoming 2.0 or 2.1 is allowed.
        return highestHostModify.compareTo(highestHostExisted) >= 0 ? false : true;
    }

    /**
     * The caller must hold the plugins monitor. The wait ends after 500 ms or sooner when
     * initInside calls notifyAll.
     */
    private void waitPluginMerge() {
        if (this.shouldWaitMerge) {
            try {
                this.plugins.wait(500);
            } catch (InterruptedException e) {
                PluginDebugLog.log(TAG, "wait plugin merge 500 ms");
                e.printStackTrace();
                // Restores the interrupt flag that wait cleared so callers further up can still
                // see the interruption.
                Thread.currentThread().interrupt();
            }
        } else {
            PluginDebugLog.log("PluginController", "no need to wait, plugin size=" + this.plugins.size());
        }
    }

    /**
     * Does nothing for a null instance or one whose state forbids download; the check runs on the
     * work thread, against the state at that time.
     */
    public void downloadPlugin(final PluginConfigurationInstance pci, final String reason) {
        this.workHandler.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                if (pci != null && pci.pluginState.canDownload()) {
                    List<PluginConfigurationInstance> downloads = new ArrayList();
                    downloads.add(pci);
                    new PluginDownloadHelper(downloads, reason).download();
                }
            }
        });
    }

    /**
     * Requests the common plugin list and merges it as CHANGE_FROM_NET (3). A null or empty
     * curingPackageName means the follow-up covers every common plugin.
     */
    public void fetchCommonPluginList(final String curingPackageName) {
        this.workHandler.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                // Dropped when init has not finished or a common fetch is still outstanding.
                if (isInitialized && !mCommonDuringFetching) {
                    mCommonDuringFetching = true;
                    pluginListFetcher.getPluginList(curingPackageName, new CommonCallback<PluginListInfo>() {
                        @Override
                        public void onCallback(PluginListInfo pluginListInfo) {
                            mCommonDuringFetching = false;
                            boolean success = false;
                            List<CertainPlugin> outsideCertainPlugins = null;
                            if (pluginListInfo != null) {
                                outsideCertainPlugins = pluginListInfo.certainPlugins;
                            }
                            PluginDebugLog.log(TAG, "outsideCertainPlugins -> " + pluginListInfo);
                            if (outsideCertainPlugins != null) {
                                // 3 is CHANGE_FROM_NET: matched instances have target versions
                                // refreshed and inactive common versions are uninstalled.
                                mergeIntoPlugins(outsideCertainPlugins, 3);
                                fetchFollowUpProcess(curingPackageName);
                                success = true;
                                PluginPingbackSender.pluginFetchSuccess(false);
                            } else {
                                PluginPingbackSender.pluginFetchFailed(false);
                            }
                            // Observers hear of every completed request, success or not, with the
                            // common map.
                            notifyPluginListFetched(success, false);
                        }
                    });
                    // This pingback is sent after the request is handed to the fetcher, so it does
                    // not wait for the callback.
                    PluginPingbackSender.pluginFetchStart(false);
                }
            }
        });
    }

    /**
     * Requests the host plugin list; it is merged only when it is non-empty, there is enough disk
     * space and no plugin in it would be downgraded.
     */
    public void fetchHostPluginList() {
        this.workHandler.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isInitialized && !mHostDuringFetching) {
                    mHostDuringFetching = true;
                    pluginListFetcher.getHostPluginList(new CommonCallback<PluginListInfo>() {
                        @Override
                        public void onCallback(PluginListInfo pluginListInfo) {
                            mHostDuringFetching = false;
                            List<CertainPlugin> outsideCertainPlugins = null;
                            if (pluginListInfo != null) {
                                outsideCertainPlugins = pluginListInfo.certainPlugins;
                            }
                            // Null info or an empty list counts as a failure, and no disk check is
                            // made.
                            if (CollectionsUtil.isEmpty(outsideCertainPlugins)) {
                                notifyPluginListFetched(false, true);
                            } else if (isDiskSizeNeed(outsideCertainPlugins.size())) {
                                // Rejects the whole list when any package's incoming highest
                                // version is below the stored one.
                                if (hostPluginCantUpdate(outsideCertainPlugins)) {
                                    notifyPluginListFetched(false, true);
                                } else {
                                    mergeHostToInsidePlugins(outsideCertainPlugins);
                                    // Only the packages named in hostPackageNameList get follow-up
                                    // work. Names missing from the host table are skipped
                                    // here.
                                    List<CertainPlugin> needProcessPlugins = getHostPluginCertainPlugins(pluginListInfo.hostPackageNameList);
                                    if (!CollectionsUtil.isEmpty(needProcessPlugins)) {
                                        fetchHostFollowUpProcess(needProcessPlugins, pluginListInfo);
                                    }
                                    notifyPluginListFetched(true, true);
                                }
                            } else {
                                notifyPluginListFetched(false, true);
                                // The available size is reported so disk shortfalls can be
                                // tracked.
                                PluginPingbackSender.cPluginHostCheckDiskSize(DeviceUtils.getAvailableInternalMemorySize());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 4 is CHANGE_FROM_HOST_NET, so notifyPluginListChanged saves the host map for this merge.
     */
    private void mergeHostToInsidePlugins(@NonNull List<CertainPlugin> outsideCertainPlugins) {
        mergeIntoPlugins(outsideCertainPlugins, 4);
    }

    /**
     * Merges the source's instances into an existing target entry. Matches by compareTo stay in
     * place, and the rest are moved into target and marked changed.
     */
    private void mergeCertainPlugin(CertainPlugin target, CertainPlugin source, List<PluginConfigurationInstance> changedList, int type) {
        StringBuilder sb = new StringBuilder();
        StringBuilder in = new StringBuilder();
        for (PluginConfigurationInstance outPc : source.pciInstances) {
            boolean exist = false;
            for (PluginConfigurationInstance insidePc : target.pciInstances) {
                // The inner loop does not stop at the first match, so every equal target instance
                // gets the target-version check.
                if (outPc.compareTo(insidePc) == 0) {
                    // Only network and built-in merges may change the target version of an
                    // existing instance, and an instance joins changedList only when
                    // setTargetVersionIfNeed reports a change.
                    if ((type == CHANGE_FROM_NET || type == CHANGE_FROM_BUILT_IN) && insidePc.setTargetVersionIfNeed(outPc.targetVersion)) {
                        changedList.add(insidePc);
                    }
                    exist = true;
                }
            }
            // A new instance gets its certainPlugin back-reference set to target before it is
            // added, so it belongs to the stored entry rather than the incoming one.
            if (!exist) {
                outPc.certainPlugin = target;
                target.pciInstances.add(outPc);
                changedList.add(outPc);
                in.append("_").append(outPc.packageName).append("_").append(outPc.pluginVer);
            }
            sb.append("_").append(outPc.packageName).append("_").append(outPc.pluginVer);
        }
        PluginDebugLog.runtimeLog(TAG, "mergeCertainPlugin: out -> " + sb.toString());
        PluginDebugLog.runtimeLog(TAG, "mergeCertainPlugin: in -> " + in.toString());
    }

    /**
     * The single merge path for every source. Restore states (local only), add or merge entries,
     * clean up by source, drop unsupported instances, then save and notify if anything changed.
     */
    private void mergeIntoPlugins(@NonNull List<CertainPlugin> modifyList, int fromType) {
        // Skips an element already present, so an instance is notified once even if several steps
        // report it. Only calls through add are filtered.
        List<PluginConfigurationInstance> changedList = new ArrayList<PluginConfigurationInstance>() {
            @Override
            public boolean add(PluginConfigurationInstance object) {
                if (contains(object)) {
                    return false;
                }
                return super.add(object);
            }
        };

        // For persisted lists, an instance whose state reports a change in onRestore is marked
        // changed before merging.
        if (fromType == CHANGE_FROM_LOCAL) {
            for (CertainPlugin certainPlugin : modifyList) {
                for (PluginConfigurationInstance pc : certainPlugin.pciInstances) {
                    if (pc.pluginState.onRestore()) {
                        changedList.add(pc);
                    }
                }
            }
        }
        // Each incoming plugin goes to the host or common map by its own isHostPlugin flag, not by
        // the source type.
        for (CertainPlugin outsideCertainPlugin : modifyList) {
            if (outsideCertainPlugin != null) {
                boolean hostPlugin = outsideCertainPlugin.isHostPlugin();
                PluginDebugLog.runtimeLog(TAG, "mergeIntoPlugins: hostPlugin -> " + hostPlugin);
                Map<String, CertainPlugin> map = getCorrespondingPluginMap(hostPlugin);
                CertainPlugin insideCertainPlugin = map.get(outsideCertainPlugin.getPackageName());
                if (insideCertainPlugin == null) {
                    // An unknown package keeps the incoming CertainPlugin object itself, and all
                    // its instances count as changed.
                    map.put(outsideCertainPlugin.getPackageName(), outsideCertainPlugin);
                    changedList.addAll(outsideCertainPlugin.pciInstances);
                    StringBuilder outsideCp = new StringBuilder(String.valueOf(fromType));
                    for (PluginConfigurationInstance pc : outsideCertainPlugin.pciInstances) {
                        outsideCp.append("_").append(pc.packageName).append("_").append(pc.pluginVer);
                    }
                    PluginDebugLog.runtimeLog(TAG, "mergeIntoPlugins: outsideCp -> " + outsideCp.toString());
                } else {
                    mergeCertainPlugin(insideCertainPlugin, outsideCertainPlugin, changedList, fromType);
                }
            }
        }
        // Upgrade and load-error cleanup runs only while restoring from local storage.
        if (fromType == CHANGE_FROM_LOCAL) {
            cleanUpPlugin(changedList);
        }
        // Only the common network list drops inactive versions; host and built-in merges keep
        // them.
        if (fromType == CHANGE_FROM_NET) {
            handleInactivePlugins(changedList);
        }
        // Runs for every source, so proxies are attached and unsupported versions removed on each
        // merge.
        handleNotSupportedPlugins(changedList);
        if (!changedList.isEmpty()) {
            notifyPluginListChanged(changedList, fromType);
        }
    }

    /**
     * Forwards the host-all-installed event to every observer under the read lock.
     */
    private void notifyHostPluginAllInstalledChanged(PluginListInfo pluginListInfo) {
        this.lock.readLock().lock();
        try {
            for (IPluginObserver observer : this.observers) {
                observer.onHostPluginAllInstalledChange(pluginListInfo);
            }
        } finally {
            this.lock.readLock().unlock();
        }
    }

    /**
     * Local merges are not saved back, since they came from storage. Host network merges save the
     * host map; every other source saves the common map.
     */
    private void notifyPluginListChanged(List<PluginConfigurationInstance> changedList, int fromType) {
        if (fromType != CHANGE_FROM_LOCAL) {
            PluginDebugLog.log(TAG, "notifyPluginListChanged from:" + fromType);
            Map<String, CertainPlugin> map = getCorrespondingPluginMap(true);
            if (fromType == CHANGE_FROM_HOST_NET) {
                PluginPersistenceManager.savePlugins(this.context, map, true);
            } else {
                Map<String, CertainPlugin> map2 = getCorrespondingPluginMap(false);
                PluginPersistenceManager.savePlugins(this.context, map2, false);
            }
        }

        // Set observer for all plugins, include plugin just downloaded and installed
        Map<String, CertainPlugin> buildInPluginMap = getCorrespondingPluginMap(true);
        // This must run before the read lock below. It can call addInsideObserver, which takes the
        // write lock, and a ReentrantReadWriteLock cannot upgrade a held read lock to a write
        // lock.
        setAllPluginsObserver(buildInPluginMap);
        Map<String, CertainPlugin> pluginMap = getCorrespondingPluginMap(false);
        setAllPluginsObserver(pluginMap);

        this.lock.readLock().lock();
        try {
            for (IPluginObserver observer : this.observers) {
                observer.onPluginListChanged(buildInPluginMap, pluginMap);
            }
            // notifyPluginState takes the read lock again, which the reentrant lock allows, and
            // saves each changed instance too.
            for (PluginConfigurationInstance pci : changedList) {
                notifyPluginState(pci);
            }
        } finally {
            this.lock.readLock().unlock();
        }
    }

    /**
     * Set observer for all plugins
     *
     * @param pluginList
     */
    private void setAllPluginsObserver(Map<String, CertainPlugin> pluginList) {
        for (Entry<String, CertainPlugin> entry : pluginList.entrySet()) {
            CertainPlugin certainPlugin = entry.getValue();
            for (PluginConfigurationInstance pci : certainPlugin.pciInstances) {
                pci.addPluginObserver(this);
                if (pci.getAppProxy() == null) {
                    pci.setAppProxy(new PluginAppProxy());
                }
                if (pci instanceof RelyOnPluginConfigurationInstance) {
                    addInsideObserver((RelyOnPluginConfigurationInstance) pci);
                }
            }
        }
    }

    /**
     * Passes the host map when the fetch was for host plugins and the common map otherwise.
     */
    private void notifyPluginListFetched(boolean success, boolean isBuildInPlugin) {
        this.lock.readLock().lock();
        try {
            for (IPluginObserver observer : this.observers) {
                observer.onPluginListFetched(isBuildInPlugin, success, isBuildInPlugin ? getCorrespondingPluginMap(true) : getCorrespondingPluginMap(false));
            }
        } finally {
            this.lock.readLock().unlock();
        }
    }

    /**
     * Saves the instance before notifying, so observers that read storage see the new state.
     */
    private void notifyPluginState(@NonNull PluginConfigurationInstance pc) {
        PluginDebugLog.log(TAG, "notifyPluginState:" + pc.packageName);
        PluginPersistenceManager.savePluginConfigurationInstance(this.context, pc);
        this.lock.readLock().lock();
        try {
            for (IPluginObserver observer : this.observers) {
                // Each observer can filter out instances it does not follow.
                if (observer.careAboutStateChange(pc)) {
                    observer.onPluginStateChanged(pc);
                }
            }
        } finally {
            this.lock.readLock().unlock();
        }
    }

    /**
     * The argument is resolved to the controller's own stored instance (host map first) before
     * installing, so a copy held by the caller still acts on the registry's object.
     */
    public void installPlugin(final PluginConfigurationInstance pci) {
        this.workHandler.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                PluginConfigurationInstance correspondingPci = getCorrespondingInstance(pci);
                PluginDebugLog.runtimeLog(TAG, "installPlugin: correspondingPci -> " + correspondingPci);
                if (correspondingPci != null) {
                    // The start pingback is sent for any resolved instance, even when its state
                    // then blocks the install.
                    PluginPingbackSender.cControllerInstallStart(correspondingPci.pluginVer, correspondingPci.pluginState.stateLevel);
                    if (correspondingPci.pluginState.canInstall()) {
                        pluginInstallationBridge.install(
                                correspondingPci, new InstallCallback(correspondingPci, workHandler, PluginController.this));
                    }
                }
            }
        });
    }

    /**
     * Host map first, then common; null when neither has an equal or higher version of the
     * package.
     */
    public PluginConfigurationInstance getCorrespondingInstance(PluginConfigurationInstance oldInstance) {
        PluginConfigurationInstance pluginInstance = getPluginConfigurationInstance(oldInstance, getCorrespondingPluginMap(true));
        if (pluginInstance == null) {
            pluginInstance = getPluginConfigurationInstance(oldInstance, getCorrespondingPluginMap(false));
        }
        return pluginInstance;
    }

    /**
     * Only queues the work; initialization finishes later on the work handler, and the init-over
     * broadcast marks completion.
     */
    public void init(final Context context) {
        this.workHandler.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                initInside(context);
            }
        });
    }

    private void initInside(Context applicationContext) {
        PerformanceUtils.start();
        PluginDebugLog.formatLog("PluginController", "PluginController initInside: isInitialized - %s", Boolean.valueOf(this.isInitialized));
        // A second init is ignored, so context and helpers are created once.
        if (!this.isInitialized) {
            this.context = PluginUtil.ensureCtx(applicationContext);
            PluginCacheManager.getInstance().init();
            this.buildInManager = new BuildInManager(applicationContext);
            this.pluginListFetcher = new PluginListFetcher(applicationContext);
            this.pluginInstallationBridge = new PluginInstallationBridge(applicationContext);
            // Instances built after this point get the shared proxy by default.
            PluginConfigurationInstance.setDefaultAppProxy(PluginController.PluginAppProxy.INSTANCE);
            // Host entries load before common ones; each LOCAL merge also runs the upgrade
            // cleanup, which reads the host map loaded here.
            mergeIntoPlugins(PluginPersistenceManager.getPlugins(applicationContext, true), CHANGE_FROM_LOCAL);
            mergeIntoPlugins(PluginPersistenceManager.getPlugins(applicationContext, false), CHANGE_FROM_LOCAL);
            // Built-in assets are merged last, so an equal stored instance is kept and only its
            // target version may change.
            mergeIntoPlugins(this.buildInManager.getPlugins(), CHANGE_FROM_BUILT_IN);
            // Wakes any caller waiting in waitPluginMerge now that every source is merged.
            synchronized (this.plugins) {
                this.plugins.notifyAll();
            }
            // Set only after the merges, so fetches queued behind init see complete maps.
            this.isInitialized = true;
            sendInitOverBroadcast();
        }
        PerformanceUtils.end();
    }

    /**
     * Announces to other components that the plugin registry is ready.
     */
    private void sendInitOverBroadcast() {
        this.context.sendBroadcast(new Intent("plugin_center_module_init_over"));
    }

    /**
     * Only an InstalledState counts; null gives false.
     */
    public boolean isPackageInstalled(PluginConfigurationInstance pc) {
        if (pc != null) {
            BasePluginState pluginState = pc.pluginState;
            PluginDebugLog.log(TAG, "isPackageInstalled pluginState:" + pluginState.toString());
            if (pluginState instanceof InstalledState) {
                return true;
            }
        }
        PluginDebugLog.log(TAG, "isPackageInstalled fail");
        return false;
    }

    /**
     * Removal builds a new wrapper with no looper, so it finds the stored one only if
     * PluginWorkThreadObserver equality compares the wrapped observer.
     */
    @Override
    public void removePluginObserver(IPluginObserver observer) {
        IPluginObserver workObserver = new PluginWorkThreadObserver(observer, null);
        this.lock.writeLock().lock();
        try {
            this.observers.remove(workObserver);
            this.lock.writeLock().unlock();
        } catch (Exception e) {
            this.lock.writeLock().unlock();
        }
    }

    /**
     * Resolves the stored instance as installPlugin does; nothing happens when none is found or
     * its state forbids uninstall.
     */
    public void unInstallPlugin(final PluginConfigurationInstance pci) {
        this.workHandler.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                PluginConfigurationInstance correspondingInstance = getCorrespondingInstance(pci);
                if (correspondingInstance != null && correspondingInstance.pluginState.canUninstall()) {
                    PluginDebugLog.installFormatLog(TAG, "uninstall plugin %s,version:%s", correspondingInstance.packageName, correspondingInstance.pluginVer);
                    pluginInstallationBridge.uninstall(correspondingInstance, new UninstallCallBack(correspondingInstance, workHandler, PluginController.this));
                }
            }
        });
    }

    /**
     * Goes through getPluginInstance, so on an empty plugins map it may block for up to 500 ms.
     */
    public boolean isPackageInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        PluginConfigurationInstance pcInstance = getPluginInstance(packageName);
        if (pcInstance != null) {
            PluginDebugLog.log(TAG, "isPackageInstalled PluginConfigurationInstance not null:" + packageName);
            return isPackageInstalled(pcInstance);
        }
        PluginDebugLog.log(TAG, "isPackageInstalled PluginConfigurationInstance null:" + packageName);
        return false;
    }

    /**
     * Never waits: reads whatever the maps hold now, so before init finishes it can report false
     * for a plugin that is in fact installed.
     */
    public boolean isPackageInstalledFast(String packageName) {
        PluginConfigurationInstance pluginConfigurationInstance;
        CertainPlugin certainPlugin = getCertainPluginByPackageName(packageName);
        if (certainPlugin != null) {
            pluginConfigurationInstance = certainPlugin.getDisplayedPluginConfigurationInstance();
        } else {
            pluginConfigurationInstance = null;
        }
        PluginDebugLog.runtimeLog(TAG, "isPackageInstalledFast data is not ready, plugin size is empty");
        if (pluginConfigurationInstance != null) {
            return isPackageInstalled(pluginConfigurationInstance);
        }
        return false;
    }
}
