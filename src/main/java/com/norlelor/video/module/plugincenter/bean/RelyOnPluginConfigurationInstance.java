/*
 * Mirrors a wrapped plugin configuration and derives its own lifecycle state from that instance
 * plus the plugins it depends on. Construction copies the wrapped instance's fields, detaches its
 * observer and replays its current state through the matching turnTo method. Each turnTo method
 * first drives the wrapped instance. It then either sets a matching state here or, for downloaded
 * and installed, calls updatePluginState, which promotes this instance only when every relied-upon
 * plugin is ready too. As an observer it fills reliedPlugins from plugin list and state callbacks,
 * matching dependency uris against plugin names, then rechecks the state and may start an install
 * through appProxy.
 */
package com.norlelor.video.module.plugincenter.bean;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norlelor.basecore.utils.PluginDebugLog;
import com.norlelor.video.module.plugincenter.bean.download.PluginDependency;
import com.norlelor.video.module.plugincenter.bean.download.PluginListInfo;
import com.norlelor.video.module.plugincenter.bean.state.BasePluginState;
import com.norlelor.video.module.plugincenter.bean.state.DownloadFailedState;
import com.norlelor.video.module.plugincenter.bean.state.DownloadedState;
import com.norlelor.video.module.plugincenter.bean.state.DownloadingState;
import com.norlelor.video.module.plugincenter.bean.state.InstallFailedState;
import com.norlelor.video.module.plugincenter.bean.state.InstalledState;
import com.norlelor.video.module.plugincenter.bean.state.InstallingState;
import com.norlelor.video.module.plugincenter.bean.state.OriginalState;
import com.norlelor.video.module.plugincenter.bean.state.UninstallFailedState;
import com.norlelor.video.module.plugincenter.bean.state.UninstalledState;
import com.norlelor.video.module.plugincenter.bean.state.UninstallingState;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RelyOnPluginConfigurationInstance extends PluginConfigurationInstance implements IPluginObserver {
    private static final String TAG = "RelyOnPluginConfigurationInstance";

    private static final long serialVersionUID = 7306483749216317880L;

    /**
     * The wrapped instance whose state this one mirrors
     */
    public PluginConfigurationInstance selfInstance;

    /**
     * relied-upon plugins, keyed by package name
     */
    public Map<String, CertainPlugin> reliedPlugins;

    /**
     * Leaves selfInstance and reliedPlugins unset, so a caller using this constructor must assign
     * both before combine, toString, updatePluginState or any turnTo method other than
     * turnToOriginalState runs.
     */
    protected RelyOnPluginConfigurationInstance(CertainPlugin certainPlugin) {
        super(certainPlugin);
    }

    /**
     * parse plugin from config
     * @param json config holding the wrapped instance
     */
    public RelyOnPluginConfigurationInstance(CertainPlugin certainPlugin, JSONObject json){
        // Builds the wrapped instance from the same JSON through
        // PluginConfigurationInstance.create, passing the "self_class.name" key, then hands it to
        // the copying constructor.
        this(certainPlugin, PluginConfigurationInstance
                .create(certainPlugin, json, "self_class.name"));
    }

    public RelyOnPluginConfigurationInstance(CertainPlugin certainPlugin, PluginConfigurationInstance pluginConfigurationInstance) {
        super(certainPlugin);
        // The map must exist before turnToCorrespondingState runs at the end, because the
        // downloaded and installed transitions reach updatePluginState, which iterates it.
        this.reliedPlugins = new HashMap<>();
        this.id = pluginConfigurationInstance.id;
        this.fromSource = pluginConfigurationInstance.fromSource;
        this.pluginType = pluginConfigurationInstance.pluginType;
        this.support_min_version = pluginConfigurationInstance.support_min_version;
        this.srcApkPath = pluginConfigurationInstance.srcApkPath;
        this.srcApkPkgName = pluginConfigurationInstance.srcApkPkgName;
        this.srcApkVersion = pluginConfigurationInstance.srcApkVersion;
        this.pluginPath = pluginConfigurationInstance.pluginPath;
        this.action = pluginConfigurationInstance.action;
        this.name = pluginConfigurationInstance.name;
        this.icon = pluginConfigurationInstance.icon;
        this.url = pluginConfigurationInstance.url;
        this.md5 = pluginConfigurationInstance.md5;
        this.packageName = pluginConfigurationInstance.packageName;
        this.pluginVer = pluginConfigurationInstance.pluginVer;
        this.option = pluginConfigurationInstance.option;
        this.order = pluginConfigurationInstance.order;
        // The dependency list is shared by reference with the wrapped instance, not copied, so a
        // change made through either object is seen by both.
        this.dependencies = pluginConfigurationInstance.dependencies;
        this.platmodel = pluginConfigurationInstance.platmodel;
        this.chipVer = pluginConfigurationInstance.chipVer;
        this.osVer = pluginConfigurationInstance.osVer;
        this.mac = pluginConfigurationInstance.mac;
        this.size = pluginConfigurationInstance.size;
        this.desc = pluginConfigurationInstance.desc;
        this.minHostVer = pluginConfigurationInstance.minHostVer;
        this.minHostPluginVer = pluginConfigurationInstance.minHostPluginVer;
        this.installMode = pluginConfigurationInstance.installMode;
        this.multiProgress = pluginConfigurationInstance.multiProgress;
        this.priority = pluginConfigurationInstance.priority;
        this.downloadPriority = pluginConfigurationInstance.downloadPriority;
        this.keepStrategy = pluginConfigurationInstance.keepStrategy;
        this.type = pluginConfigurationInstance.type;

        // Replays the wrapped instance's state onto this one; it runs last so every copied field
        // is in place when the transitions and observer notifications fire.
        turnToCorrespondingState(pluginConfigurationInstance);
    }

    /**
     * try turn to corresponding state
     * @param pluginConfigurationInstance destination state
     */
    private void turnToCorrespondingState(PluginConfigurationInstance pluginConfigurationInstance){
        // With a null argument selfInstance becomes null and no state is replayed.
        this.selfInstance = pluginConfigurationInstance;

        // drop its observer (if one exists), as only its state is used, not its behaviors
        if (null != pluginConfigurationInstance && null != pluginConfigurationInstance.pluginObserver) {
            // remove its observer
            pluginConfigurationInstance.removePluginObserver();
        }

        if (null != pluginConfigurationInstance && null != pluginConfigurationInstance.pluginState) {
            // The checks run in this order and only the first matching state class is replayed; a
            // state of any other class leaves this instance's state as it was. Each replay also
            // calls the same turnTo method on the wrapped instance, which is already in that
            // state.
            if (pluginConfigurationInstance.pluginState instanceof UninstallFailedState) {
                turnToUninstallFailedState();
            } else if (pluginConfigurationInstance.pluginState instanceof UninstallingState) {
                turnToUninstallingState();
            } else if (pluginConfigurationInstance.pluginState instanceof UninstalledState) {
                turnToUninstalledState();
            } else if (pluginConfigurationInstance.pluginState instanceof InstallFailedState) {
                turnToInstallFailedState();
            } else if (pluginConfigurationInstance.pluginState instanceof InstallingState) {
                turnToInstallingState();
            } else if (pluginConfigurationInstance.pluginState instanceof InstalledState) {
                turnToInstalledState();
            } else if (pluginConfigurationInstance.pluginState instanceof DownloadFailedState) {
                turnToDownloadFailedState();
            } else if (pluginConfigurationInstance.pluginState instanceof DownloadingState) {
                turnToDownloadingState();
            } else if (pluginConfigurationInstance.pluginState instanceof DownloadedState) {
                turnToDownloadedState();
            } else if (pluginConfigurationInstance.pluginState instanceof OriginalState) {
                turnToOriginalState();
            }
        }
    }

    public boolean isHostPlugin() {
        // A pluginType of 1 marks a host plugin and any other value a common one, which decides
        // the list onPluginListChanged searches for dependencies.
        boolean moduleHostMainPlugin = (pluginType == 1) ? true : false;
        return  moduleHostMainPlugin;
    }

    /**
     * Recomputes this state from the wrapped instance and the relied-upon plugins:
     * downloaded or download failed once the wrapped instance is downloaded,
     * installed or install failed once it is installed. Optionally triggers the install
     * and notifies the observer when the state level changed.
     */
    private void updatePluginState(String fromWhere, boolean bCanInstall){
        PluginDebugLog.formatLog(TAG, "%s updatePluginState: reason:%s, shouldInstall:%s", name, fromWhere, String.valueOf(bCanInstall));

        // The old state is kept so the observer is told only when the state level actually
        // changes.
        BasePluginState oldState = this.pluginState;
        // Only states at level 4 or below can be promoted by a finished download of the wrapped
        // instance; the install branch below accepts levels up to 7. Example: with reliedPlugins
        // empty the loop never runs, bDown stays true, and a downloaded wrapped instance at once
        // yields RelyDownloadedState.
        if (oldState.stateLevel <= 4
                && selfInstance.pluginState instanceof DownloadedState) {
            boolean bDown = true;
            boolean bDownFailed = false;
            // Each relied-upon plugin is checked through its displayed instance; one that is not
            // ready clears bDown, and a failed download among them marks the whole result failed.
            Iterator<Map.Entry<String, CertainPlugin>> it = reliedPlugins.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, CertainPlugin> entry = it.next();
                PluginConfigurationInstance pluginConfigurationInstance = entry.getValue().getDisplayedPluginConfigurationInstance();
                if (!pluginConfigurationInstance.pluginState.canReliedUponDownloaded()) {
                    bDown = false;
                    if (pluginConfigurationInstance.pluginState instanceof DownloadFailedState) {
                        // download reliedUpon failed
                        bDownFailed = true;
                    }
                }
                PluginDebugLog.runtimeFormatLog(TAG, "updatePluginState reliedUpon pkg: %s, state: %s", pluginConfigurationInstance.packageName, pluginConfigurationInstance.pluginState.toString());
            }
            // Example: two relied-upon plugins, one ready and one in DownloadFailedState, give
            // bDown false and bDownFailed true, so this instance becomes DownloadFailedState. Had
            // the unready one merely not finished, the state would stay unchanged and no
            // notification would follow.
            if (bDown) {
                this.pluginState = new RelyDownloadedState(this);
            } else if (bDownFailed) {
                this.pluginState = new DownloadFailedState(this);
            } else {
                PluginDebugLog.formatLog(TAG, "updatePluginState: download reliedUpon not ready");
            }
        } else if (this.pluginState.stateLevel <= 7
                && selfInstance.pluginState instanceof InstalledState) {
            // Same all-or-nothing rule for installation: every relied-upon plugin must accept
            // canReliedUponInstalled, and any one in InstallFailedState turns this instance into
            // InstallFailedState.
            boolean bInstall = true;
            boolean bInstallFail = false;
            Iterator<Map.Entry<String, CertainPlugin>> it = reliedPlugins.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, CertainPlugin> entry = it.next();
                PluginConfigurationInstance pluginConfigurationInstance = entry.getValue().getDisplayedPluginConfigurationInstance();
                if (!pluginConfigurationInstance.pluginState.canReliedUponInstalled()) {
                    bInstall = false;
                    if (pluginConfigurationInstance.pluginState instanceof InstallFailedState) {
                        // install reliedUpon failed
                        bInstallFail = true;
                    }
                }
                PluginDebugLog.runtimeFormatLog(TAG, "updatePluginState reliedUpon pkg: %s, state: %s", pluginConfigurationInstance.packageName, pluginConfigurationInstance.pluginState.toString());
            }
            if (bInstall) {
                this.pluginState = new InstalledState(this);
            } else if (bInstallFail) {
                this.pluginState = new InstallFailedState(this);
            } else {
                PluginDebugLog.runtimeLog(TAG, "updatePluginState: install reliedUpon not ready");
            }
        }

        // The observer callbacks pass true so a plugin that just became installable starts
        // installing at once; the turnTo methods pass false and only recompute the state.
        if (bCanInstall && this.pluginState.canInstall()) {
            if (null != this.appProxy) {
                this.appProxy.installPlugin(this);
            } else {
                PluginDebugLog.runtimeLog(TAG, "" + this + "updatePluginState, should install plugin but appProxy is null");
            }
        }

        // Levels are compared rather than objects, so a new state object of the same level as the
        // old one triggers no notification.
        if (null != pluginObserver && oldState.stateLevel != this.pluginState.stateLevel) {
            pluginObserver.onPluginStateChanged(this);
        }
    }

    @Override
    public boolean careAboutStateChange(@NonNull PluginConfigurationInstance pluginConfigurationInstance) {
        // Returns true as soon as any non-null dependency's uri equals the other instance's name;
        // with no dependencies it returns false. Versions are not compared here.
        for (PluginDependency pluginDependency : dependencies) {
            if (null != pluginDependency) {
                if (TextUtils.equals(pluginDependency.uri, pluginConfigurationInstance.name)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void combine(PluginLiteInfo pluginLiteInfo) {
        super.combine(pluginLiteInfo);
        // The source APK fields are copied onto the wrapped instance as well, so both objects
        // report the same source APK after a merge.
        selfInstance.srcApkPath = pluginLiteInfo.srcApkPath;
        selfInstance.srcApkPkgName = pluginLiteInfo.srcApkPkgName;
        selfInstance.srcApkVersion = pluginLiteInfo.srcApkVersion;
    }

    @Override
    public void onHostPluginAllInstalledChange(@NonNull PluginListInfo pluginListInfo) {

    }

    @Override
    public void onPluginListFetched(boolean bSuccess, boolean bFromCache, Map<String, CertainPlugin> availPluginMap) {

    }

    /**
     * plugin list change callback, collects the relied-upon plugins
     * @param hostMap host plugins
     * @param commonMap common plugins
     */
    @Override
    public void onPluginListChanged(@NonNull Map<String, CertainPlugin> hostMap, @NonNull Map<String, CertainPlugin> commonMap) {
        Map<String, CertainPlugin> relyOnMap;
        // Host plugins search only the host map for their dependencies, common plugins only the
        // common map.
        if (isHostPlugin()) {
            // host plugin list only compare with host plugin list
            relyOnMap = hostMap;
        } else {
            relyOnMap = commonMap;
        }
        boolean bWorthyNote = false;
        // Every dependency is compared by name with every entry's displayed instance, without a
        // version check. Matches are stored under the package name, so a repeat match overwrites
        // the earlier entry, and nothing is removed from reliedPlugins here.
        for (PluginDependency pluginDependency : dependencies) {
            if (null != pluginDependency) {
                for (Iterator<Map.Entry<String, CertainPlugin>> it = relyOnMap .entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<String, CertainPlugin> entry = it.next();
                    CertainPlugin certainPlugin = entry.getValue();
                    PluginConfigurationInstance currentPci = certainPlugin.getDisplayedPluginConfigurationInstance();
                    if (null != currentPci
                            && TextUtils.equals(pluginDependency.uri, currentPci.name)) {
                        reliedPlugins.put(certainPlugin.getPackageName(), entry.getValue());
                        bWorthyNote = true;
                    }
                }
            }
        }
        // The state is rechecked, with install allowed, only when at least one dependency was
        // found in the list.
        if (bWorthyNote) {
            updatePluginState("onPluginListChanged", true);
        }
    }

    @Override
    public void onPluginStateChanged(@NonNull PluginConfigurationInstance pluginConfigurationInstance) {
        // The displayed instance of the changed plugin's CertainPlugin is used rather than the
        // argument, so the check follows whichever instance that plugin currently shows.
        PluginConfigurationInstance currentPci = pluginConfigurationInstance.certainPlugin.getDisplayedPluginConfigurationInstance();
        if (null == currentPci) {
            return;
        }
        boolean bWorthyNote = false;
        for (PluginDependency pluginDependency : dependencies) {
            // Unlike the list callback, a match here needs both name and version to equal the
            // dependency's uri and version. Example: a dependency with uri "x" and version "2"
            // ignores a state change of "x" at version "1".
            if (null != pluginDependency
                    && TextUtils.equals(pluginDependency.uri, currentPci.name)
                    && TextUtils.equals(pluginDependency.version, currentPci.pluginVer)) {
                reliedPlugins.put(currentPci.packageName, currentPci.certainPlugin);
                bWorthyNote = true;
            }
        }
        if (bWorthyNote) {
            updatePluginState("onPluginStateChanged", true);
        }
    }

    @Override
    public void setAppProxy(IPluginAppProxy appProxy) {
        super.setAppProxy(appProxy);
        // The wrapped instance is given the same proxy so both objects hold it; this is skipped
        // while selfInstance is null.
        if (null != selfInstance) {
            selfInstance.setAppProxy(appProxy);
        }
    }

    @Override
    public String toJsonStr() {
        // The wrapped instance is serialized with this class passed in, then this instance's own
        // state class name and level are added so the derived state is written next to the wrapped
        // one's.
        String tmpRet = selfInstance.toJsonStr(RelyOnPluginConfigurationInstance.class);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(tmpRet);
            jsonObject.put("RelyOnInstance.mPluginState.class_name", pluginState.getClass().getName());
            jsonObject.put("RelyOnInstance.mPluginState.mStateLevel", pluginState.stateLevel);
        } catch (JSONException e) {
            e.printStackTrace();
            // If parsing or adding the keys fails, the wrapped instance's string is returned
            // unchanged, without this instance's state.
            jsonObject = null;
        }

        if (null != jsonObject) {
            tmpRet = jsonObject.toString();
        }

        return tmpRet;
    }

    @Override
    public String toString() {
        // Requires a non-null selfInstance; the output shows the wrapped class's simple name and
        // its state next to this instance's own.
        return super.toString() + ", " + "mSelfInstance=" + selfInstance.getClass().getSimpleName() + ", " + selfInstance.pluginState;
    }

    @Override
    public void turnToDownloadedState() {
        selfInstance.turnToDownloadedState();
        // The path is copied after the wrapped transition, so whatever path the wrapped instance
        // holds then is mirrored here.
        pluginPath = selfInstance.pluginPath;
        // Sets no state directly: this instance becomes downloaded only if updatePluginState finds
        // every relied-upon plugin ready, and no install is started from here.
        updatePluginState("turnToDownloadedState", false);
    }

    @Override
    public void turnToDownloadingState() {
        selfInstance.turnToDownloadingState();
        // The special downloading state makes canDownload depend on the relied-upon plugins rather
        // than on this plugin alone.
        pluginState = new RelyDownloadingState(this);
        notifyPluginState();
    }

    @Override
    public void turnToDownloadFailedState() {
        selfInstance.turnToDownloadFailedState();
        pluginState = new DownloadFailedState(this);
        notifyPluginState();
    }

    @Override
    public void turnToInstalledState() {
        selfInstance.turnToInstalledState();
        updatePluginState("turnToInstalledState", false);

        // Runs after updatePluginState, so the host check happens once this instance's state has
        // been recomputed.
        if (isHostPlugin()) {
            checkHostPluginAllInstalledAndNotify();
        }
    }

    @Override
    public void turnToInstallingState() {
        selfInstance.turnToInstallingState();
        pluginState = new InstallingState(this);
        notifyPluginState();
    }

    @Override
    public void turnToInstallFailedState() {
        selfInstance.turnToInstallFailedState();
        pluginState = new InstallFailedState(this);
        notifyPluginState();
    }

    @Override
    public void turnToUninstalledState() {
        selfInstance.turnToUninstalledState();
        pluginState = new UninstalledState(this);
        notifyPluginState();
    }

    @Override
    public void turnToUninstallFailedState() {
        selfInstance.turnToUninstallFailedState();
        pluginState = new UninstallFailedState(this);
        notifyPluginState();
    }

    @Override
    public void turnToUninstallingState() {
        selfInstance.turnToUninstallingState();
        pluginState = new UninstallingState(this);
        notifyPluginState();
    }

    @Override
    public void turnToOriginalState() {
        // The only transition here that tolerates a null selfInstance, so it can reset an instance
        // whose wrapped instance was never set.
        if (null != selfInstance) {
            selfInstance.turnToOriginalState();
        }
        pluginState = new OriginalState(this);
        notifyPluginState();
    }

    /**
     * unregister this observer from the app proxy
     */
    public void unRegisterSelf() {
        if (null != appProxy) {
            appProxy.unregisterObserver(this);
        }
    }

    /**
     * special download state, downloadable as long as one of the relied-upon plugins is installed or downloadable
     */
    private class RelyDownloadingState extends DownloadingState {

        public RelyDownloadingState(PluginConfigurationInstance pluginConfigurationInstance) {
            super(pluginConfigurationInstance);
        }

        @Override
        public boolean canDownload() {
            // Returns true at the first relied-upon plugin that is installed or can itself
            // download; with no relied-upon plugins it returns false. The wrapped instance's state
            // is not consulted.
            boolean bRet = false;
            Iterator<Map.Entry<String, CertainPlugin>> it = reliedPlugins.entrySet().iterator();
            BasePluginState basePluginState;
            while (it.hasNext() && !bRet) {
                basePluginState = it.next().getValue().getDisplayedPluginConfigurationInstance().pluginState;
                if (basePluginState instanceof InstalledState
                        || basePluginState.canDownload()) {
                    bRet = true;
                }
            }
            return bRet;
        }
    }

    private class RelyDownloadedState extends DownloadedState {

        public RelyDownloadedState(PluginConfigurationInstance pluginConfigurationInstance) {
            super(pluginConfigurationInstance);
        }

        @Override
        public int canInstallStatus() {
            // The wrapped state's answer is returned in every case; when it is anything other than
            // 1, this instance is first resynchronized from the wrapped instance's state, which
            // may replace the state object running this method.
            int canInstallStatus = selfInstance.pluginState.canInstallStatus();
            if(canInstallStatus == 1){
                return canInstallStatus;
            }
            turnToCorrespondingState(selfInstance);
            return canInstallStatus;
        }
    }
}
