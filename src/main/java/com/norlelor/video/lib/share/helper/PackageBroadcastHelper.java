/*
 * Sends broadcasts about a package's install result or its launch. Each method builds a fresh
 * Intent whose data is a package URI made from the given name. The methods differ only in the
 * action string and send through the given Context with sendBroadcast.
 */
package com.norlelor.video.lib.share.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PackageBroadcastHelper {
    public static void sendPackageInstallSuccess(Context context, String pkgName) {
        Intent intent = new Intent();
        intent.setAction("com.norlelor.intent.action.PACKAGE_INSTALL_SUCCESS");
        intent.setData(Uri.parse("package:" + pkgName));
        context.sendBroadcast(intent);
    }

    public static void sendPackageInstallFailed(Context context, String pkgName) {
        Intent intent = new Intent();
        intent.setAction("com.norlelor.intent.action.PACKAGE_INSTALL_FAILED");
        intent.setData(Uri.parse("package:" + pkgName));
        context.sendBroadcast(intent);
    }

    public static void sendPackageLaunch(Context context, String pkgName) {
        Intent intent = new Intent();
        intent.setAction("com.norlelor.intent.action.PACKAGE_LAUNCH");
        intent.setData(Uri.parse("package:" + pkgName));
        context.sendBroadcast(intent);
    }
}
