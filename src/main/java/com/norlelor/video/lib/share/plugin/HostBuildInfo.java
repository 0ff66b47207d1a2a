/*
 * Reports the host app's build details by looking up the IHostBuild module registered as
 * "HostBuild" on every call and forwarding to the getter of the same name. Nothing is cached, so a
 * module registered later is used on the next call. Whenever the lookup returns null, each getter
 * returns an empty string instead, so callers can't tell a missing module from a blank value.
 */
package com.norlelor.video.lib.share.plugin;

import com.norlelor.video.module.plugincenter.api.IHostBuild;
import com.norlelor.video.module.v2.ModuleManager;

public class HostBuildInfo {
    /**
     * For example, getApkVersion called before the module is available yields "", and every getter
     * below follows the same pattern.
     */
    public String getApkVersion() {
        IHostBuild iHostBuild = ModuleManager.getModule("HostBuild", IHostBuild.class);
        return iHostBuild != null ? iHostBuild.getApkVersion() : "";
    }

    public String getCustomer() {
        IHostBuild iHostBuild = ModuleManager.getModule("HostBuild", IHostBuild.class);
        return iHostBuild != null ? iHostBuild.getCustomer() : "";
    }

    public String getCustomerPackage() {
        IHostBuild iHostBuild = ModuleManager.getModule("HostBuild", IHostBuild.class);
        return iHostBuild != null ? iHostBuild.getCustomerPackage() : "";
    }

    public String getHostVersion() {
        IHostBuild iHostBuild = ModuleManager.getModule("HostBuild", IHostBuild.class);
        return iHostBuild != null ? iHostBuild.getHostVersion() : "";
    }

    public String getPackageName() {
        IHostBuild iHostBuild = ModuleManager.getModule("HostBuild", IHostBuild.class);
        return iHostBuild != null ? iHostBuild.getPackageName() : "";
    }

    public String getPingback() {
        IHostBuild iHostBuild = ModuleManager.getModule("HostBuild", IHostBuild.class);
        return iHostBuild != null ? iHostBuild.getPingback() : "";
    }

    public String getStorePkgName() {
        IHostBuild iHostBuild = ModuleManager.getModule("HostBuild", IHostBuild.class);
        return iHostBuild != null ? iHostBuild.getStorePkgName() : "";
    }

    public String getUIStyle() {
        IHostBuild iHostBuild = ModuleManager.getModule("HostBuild", IHostBuild.class);
        return iHostBuild != null ? iHostBuild.getUIStyle() : "";
    }

    public String getUUID() {
        IHostBuild iHostBuild = ModuleManager.getModule("HostBuild", IHostBuild.class);
        return iHostBuild != null ? iHostBuild.getUUID() : "";
    }

    public String getVersionCode() {
        IHostBuild iHostBuild = ModuleManager.getModule("HostBuild", IHostBuild.class);
        return iHostBuild != null ? iHostBuild.getVersionCode() : "";
    }

    public String getVersionName() {
        IHostBuild iHostBuild = ModuleManager.getModule("HostBuild", IHostBuild.class);
        return iHostBuild != null ? iHostBuild.getVersionName() : "";
    }
}
