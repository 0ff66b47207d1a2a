/*
 * Static helpers that check whether a package is installed and at which version name, install an
 * APK file, and start apps or activities through intents. isInstalledWithVersion pairs a package
 * lookup with isSameVersion, which compares dotted version names part by part. startAppDetail
 * launches an installed package through launchAppByPackage and launchLauncherActivity, which
 * starts the package's first launcher activity by explicit component. Otherwise it hands the
 * package name and address to AppDownloadManager. The class keeps no state besides its log tag.
 */
package com.norlelor.video.lib.share.appdownload;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.helper.AppLaunchHelper;
import com.norlelor.video.lib.share.install.ApkInstaller;
import com.norlelor.video.lib.share.utils.PageIOUtils;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class SharedAppUtils {
    private static final String TAG = "SharedAppUtils";

    /**
     * -1 marks a part that is not a number. Null or empty gives -1, surrounding spaces are trimmed
     * so " 3" gives 3, and "3a" throws inside valueOf, which also gives -1.
     */
    private static long parseVersionNumber(String value) {
        if (TextUtils.isEmpty(value)) {
            return -1L;
        }
        try {
            long l = Long.valueOf(value.trim()).longValue();
            return l;
        } catch (Exception e) {
        }
        return -1L;
    }

    /**
     * Compares the version names: both are split on literal dots and must have the same number of
     * parts, and each part must be a non-negative number equal to its partner. "1.2.10" against
     * "1.2.10" is true, "1.2" against "1.2.0" fails on length, and "1.2b" against "1.2b" fails
     * because "2b" parses to -1.
     */
    public static boolean isSameVersion(int versionCode, String versionName, int targetVersionCode, String targetVersionName) {
        if (TextUtils.isEmpty(versionName)) {
            return false;
        }
        if (TextUtils.isEmpty(targetVersionName)) {
            return false;
        }
        // String.split drops trailing empty parts, so "1.2." gives two parts and "." gives none,
        // which the length checks below reject.
        String[] vercodes = versionName.split("\\.");
        String[] targetCodes = targetVersionName.split("\\.");
        if (vercodes.length == 0) {
            return false;
        }
        if (targetCodes.length == 0) {
            return false;
        }
        if (vercodes.length != targetCodes.length) {
            return false;
        }
        for (int i = 0; i < vercodes.length; i++) {
            long current = parseVersionNumber(vercodes[i]);
            long target = parseVersionNumber(targetCodes[i]);
            // A part that parses to -1, including an explicit negative such as "-1", fails the
            // whole comparison even when both sides hold the same text.
            if (current >= 0 && target >= 0) {
            	if(target!=current){
            		return false;
            	}
                
            } else {
                return false;
            }
        }
        return true;
    }

    public SharedAppUtils() {
    }

    /**
     * Returns silently unless the path is non-empty and names an existing regular file, so a
     * directory or a missing path does nothing; an exception from ApkInstaller is logged at debug
     * level and not rethrown.
     */
    public static void installApp(Context context, String apkFilePath) {
        LogUtils.i(TAG, "installApp: apkFilePath -> ", apkFilePath);
        if (StringUtils.isEmpty(apkFilePath)) {
            return;
        }
        File apkFile = new File(apkFilePath);
        if (!apkFile.exists()) {
            return;
        }
        if (!apkFile.isFile()) {
            return;
        }
        try {
            ApkInstaller.installApk(context, apkFile);
        } catch (Exception e) {
            LogUtils.d(TAG, e.toString());
        }

    }

    /**
     * An unknown package makes getPackageInfo throw; that exception is logged and reported as
     * false.
     */
    public static boolean isInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            LogUtils.i(TAG, "isInstalled: packageName -> ", packageName, ", this app not install.");
        }
        return packageInfo != null;
    }

    /**
     * The installed version name is the current side of isSameVersion and the argument is the
     * target, so an installed "2.0" checked against "2.0.0" returns false.
     */
    public static boolean isInstalledWithVersion(Context context, String packageName, String versionName, int versionCode) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            LogUtils.i(TAG, "isInstalled: packageName -> ", packageName, ", this app not install.");
        }
        if (packageInfo == null) {
            return false;
        }
        return isSameVersion(packageInfo.versionCode, packageInfo.versionName, versionCode, versionName);
    }

    public static void launchApp(Context context, String packageName) {
        // getLaunchIntentForPackage returns null when the package has no launch entry, and then
        // nothing is started.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent == null) {
            return;
        }
        context.startActivity(launchIntent);
    }

    /**
     * An app named by the store's detail action: opened when installed, else its package is
     * downloaded from the given address (AppDownloadManager) and installed.
     */
    public static void startAppDetail(Context context, String packageName, String downloadUrl) {
        if (isInstalled(context, packageName)) {
            launchAppByPackage(context, packageName);
            return;
        }
        // Only the package name and download address are set on the PromotionAppInfo passed to
        // AppDownloadManager.
        com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.appdownload.PromotionAppInfo appInfo =
                new com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.appdownload.PromotionAppInfo();
        appInfo.setAppPckName(packageName);
        appInfo.setAppDownloadUrl(downloadUrl);
        AppDownloadManager.getInstance().downloadApp(context, appInfo);
    }

    public static void startActionWithUri(Context context, String action, String uri) {
        // Any exception while building or starting the intent is caught here; its message is
        // logged only in debug mode, while the stack trace is always printed.
        try {
            Intent intent = new Intent(action);
            intent.setData(Uri.parse(uri));
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
            PageIOUtils.activityIn(context, intent);
        } catch (Exception e) {
            if (LogUtils.mIsDebug) {
                LogUtils.e(TAG, "onApplickByActionAndUri() -> exception :" + e.getMessage());
            }
            e.printStackTrace();
        }
    }

    /**
     * A null intent makes launchLauncherActivity build a fresh one.
     */
    public static boolean launchAppByPackage(Context context, String packageName) {

        return launchLauncherActivity((Intent) null, context, packageName);
    }

    public static void startEmptyActivity(Context context, String packageName, String data) {
        Intent intent = new Intent("com.norlelor.video.lib.share.appdownload.EmptyActivity");
        intent.putExtra("extra-args-intent-package", packageName);
        intent.putExtra("extra-args-intent-data", data);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PageIOUtils.activityIn(context, intent);
    }

    /**
     * A caller-supplied intent is reused, so its extras travel along, but its action, flags and
     * component are replaced and the launcher category is added. Returns false only when the
     * package lookup fails.
     */
    public static boolean launchLauncherActivity(Intent intent, Context context, String packageName) {
    	PackageInfo packageInfo =null;
        try {
        	packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
        if (packageInfo == null) {
            return false;
        }
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // setPackage limits the query to this package's own launcher activities.
        mainIntent.setPackage(packageInfo.packageName);
        // Get all activity which the app used as "launcher activity".
        List apps = context.getPackageManager().queryIntentActivities(mainIntent, 0);
        Iterator iterator = apps.iterator();
        // Only the first resolved activity is started; any further launcher entries are skipped.
        if (iterator.hasNext()) {
            ResolveInfo ri = (ResolveInfo) iterator.next();
            if (ri != null) {
                String packageName1 = ri.activityInfo.packageName;
                String className = ri.activityInfo.name;
                if (intent == null) {
                    intent = new Intent();
                }
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                // setFlags overwrites any flags of a passed-in intent, leaving NEW_TASK alone.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // setComponent to explicit start.
                intent.setComponent(new ComponentName(packageName1, className));
                context.startActivity(intent);
                AppLaunchHelper.recordLaunch(context, packageName);
            }
        }
        return true;
    }
}
