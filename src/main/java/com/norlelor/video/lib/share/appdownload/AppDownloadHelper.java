/*
 * Static entry points for promotion-app downloads: two calls delegate straight to the
 * AppDownloadManager singleton, and downloadOrInstall launches an already installed package or
 * otherwise hands the package name and URL to the "AppCard" module.
 */
package com.norlelor.video.lib.share.appdownload;

import android.content.Context;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.appdownload.PromotionAppInfo;
import com.norlelor.video.lib.share.modulemanager.api.IAppCardApi;
import com.norlelor.video.module.v2.ModuleManager;

public class AppDownloadHelper
{
    public static boolean downloadApp2(Context context, PromotionAppInfo info)
    {
        return AppDownloadManager.getInstance().downloadApp(context, info);
    }

    public static boolean isApkDownloaded(PromotionAppInfo info)
    {
        return AppDownloadManager.getInstance().isFileExist(info);
    }

    public static void downloadOrInstall(Context context, String packageName, String downloadUrl)
    {
        if (SharedAppUtils.isInstalled(context, packageName))
        {
            SharedAppUtils.launchAppByPackage(context, packageName);
        }
        else
        {
            // The module lookup can yield null, in which case nothing is downloaded and the call
            // returns quietly.
            IAppCardApi iA = ModuleManager.getModule("AppCard", IAppCardApi.class);
            if(iA != null){

                iA.downloadAndInstallApp(packageName, downloadUrl, "");
            }
        }
    }
}
