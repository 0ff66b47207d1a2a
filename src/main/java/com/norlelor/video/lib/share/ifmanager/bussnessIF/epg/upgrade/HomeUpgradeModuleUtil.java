/*
 * Static facade over the upgrade module: every method forwards to one IHomeUpgradeApi instance, so
 * callers reach update checks, dialog state and download dialogs without holding the module
 * themselves.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.upgrade;

import android.content.Context;

import com.norlelor.video.lib.share.modulemanager.api.IHomeUpgradeApi;
import com.norlelor.video.module.v2.ModuleManager;

public class HomeUpgradeModuleUtil {
    /**
     * Looked up once, when the class is initialized, under the key "HomeUpgrade"; every method
     * below uses this single instance.
     */
    private static final IHomeUpgradeApi module = ModuleManager.getModule("HomeUpgrade", IHomeUpgradeApi.class);

    public static boolean hasUpdate() {
        return module.hasUpdate();
    }

    public static boolean isNeedShowExitUpdateDialog() {
        return module.isNeedShowExitUpdateDialog();
    }

    public static boolean isShowingDialog() {
        return module.isShowingDialog();
    }

    public static boolean isShowingForceDialog() {
        return module.isShowingForceDialog();
    }

    public static void reset() {
        module.reset();
    }

    public static void setAppVersion(AppVersion version) {
        module.setAppVersion(version);
    }

    public static void setLimitNotifyCount(Boolean limit) {
        module.setLimitNotifyCount(limit);
    }

    public static void showDialogAndStartDownload(Context context, Boolean needExitApp, UpdateOperation operation) {
        module.showDialogAndStartDownload(context, needExitApp, operation);
    }

    /**
     * Same as the overload above, but also passes a leading hasNewVersion flag through to the
     * module unchanged.
     */
    public static void showDialogAndStartDownload(Boolean hasNewVersion, Context context, Boolean needExitApp, UpdateOperation operation) {
        module.showDialogAndStartDownload(hasNewVersion, context, needExitApp, operation);
    }

    public static void showExitUpdateDialog(Context context, UpdateOperation operation) {
        module.showExitUpdateDialog(context, operation);
    }

    /**
     * There is no separate check: the new-version icon is shown exactly when hasUpdate reports an
     * update.
     */
    public static boolean isNeedShowNewIcon() {
        return hasUpdate();
    }
}
