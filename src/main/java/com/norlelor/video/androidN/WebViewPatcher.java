/*
 * On API 24 and later, adds the WebView provider's APK to the app's resources. It first appends
 * the provider's APK path to ApplicationInfo.sharedLibraryFiles, then clears the Resources cached
 * in the context's package-info object and rebuilds them with that object's private getResources.
 * The result is stored back in the context's mResources. The append comes first, so the list is
 * already extended when the rebuild runs. Reflection failures are logged and not rethrown, which
 * can leave the context partly changed.
 */
package com.norlelor.video.androidN;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class WebViewPatcher {
    public void addWebViewAssetPath(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                addBrowserApkToSharedLibraries(context);

                // getDeclaredField only looks at the context's own runtime class, so a context
                // whose class does not itself declare mResources and mPackageInfo throws
                // NoSuchFieldException, which the catch logs.
                Class contextClass = context.getClass();
                Field mResourcesField = contextClass.getDeclaredField("mResources");
                Field mPackageInfoField = contextClass.getDeclaredField("mPackageInfo");

                mResourcesField.setAccessible(true);
                mPackageInfoField.setAccessible(true);
                Object mPackageInfo = mPackageInfoField.get(context);

                Class packageInfoClass = mPackageInfo.getClass();
                Object resources = null;

                // On API 26 and later getResources takes no arguments; before that it takes the
                // ActivityThread, which getActivityThread supplies.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Method getResources = packageInfoClass.getDeclaredMethod("getResources");

                    Field mResourcesField2 = packageInfoClass.getDeclaredField("mResources");
                    getResources.setAccessible(true);
                    mResourcesField2.setAccessible(true);
                    // The cached field is nulled before the call, so getResources does not hand
                    // back the old cached Resources.
                    mResourcesField2.set(mPackageInfo, null);
                    resources = getResources.invoke(mPackageInfo);
                } else {
                    Method getResources = packageInfoClass.getDeclaredMethod("getResources", Class.forName("android.app.ActivityThread"));

                    Field mResourcesField2 = packageInfoClass.getDeclaredField("mResources");
                    getResources.setAccessible(true);
                    mResourcesField2.setAccessible(true);
                    mResourcesField2.set(mPackageInfo, null);
                    resources = getResources.invoke(mPackageInfo, getActivityThread(context));
                }
                mResourcesField.set(context, resources);
            } catch (Exception e) {
                Log.e("WebViewPatcher", "addWebViewAssetPath", e);
            }
        }
    }

    private void addBrowserApkToSharedLibraries(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }

        try {
            String browserApkPath = getWebViewApkPath(context);
            ApplicationInfo appInfo = context.getApplicationInfo();

            // A null or empty path leaves sharedLibraryFiles untouched.
            if (browserApkPath != null && (!"".equals(browserApkPath))) {
                String[] sharedLibraryFiles2;
                if (appInfo.sharedLibraryFiles == null) {
                    sharedLibraryFiles2 = null;
                } else {
                    sharedLibraryFiles2 = appInfo.sharedLibraryFiles;
                }
                // Copies the list into an array one slot longer and puts the path last; e.g. two
                // existing entries give three, with the APK at index 2. A path already in the list
                // is added again.
                int length = sharedLibraryFiles2 == null ? 0 :sharedLibraryFiles2.length;
                String[] sharedLibraryFiles3 = new String[(length + 1)];

                if (sharedLibraryFiles2 != null) {
                    System.arraycopy(sharedLibraryFiles2, 0, sharedLibraryFiles3, 0, length);
                }
                sharedLibraryFiles3[length] = browserApkPath;
                appInfo.sharedLibraryFiles = sharedLibraryFiles3;

                for (int i = 0; i < appInfo.sharedLibraryFiles.length; ++i) {
                    Log.i("WebViewPatcher", "sharedLibraryFile=" + appInfo.sharedLibraryFiles[i]);
                }
            }
        } catch (Exception e) {
            Log.e("WebViewPatcher", "addBrowserApk", e);
        }
    }

    /**
     * Starts from a fixed system APK path and, on API 22 and later, replaces it with the sourceDir
     * of the current WebView provider package. On any exception the fixed path is kept and the
     * error is logged at info level.
     */
    private String getWebViewApkPath(Context context) {
        String broswerApkPath = "/system/app/WebViewGoogle/WebViewGoogle.apk";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                String webviewImplPackageName = null;
                // API 24 and later reads the provider package from the global webview_provider
                // setting; API 22 and 23 call WebViewFactory's static getWebViewPackageName
                // instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    webviewImplPackageName = Settings.Global.getString(context.getContentResolver(), "webview_provider");
                } else {
                    Class clazz = Class.forName("android.webkit.WebViewFactory");
                    Method method_getWebViewPackageName = clazz.getDeclaredMethod("getWebViewPackageName");
                    method_getWebViewPackageName.setAccessible(true);
                    webviewImplPackageName = (String)method_getWebViewPackageName.invoke(null);
                }
                Log.i("WebViewPatcher", "webviewImplPackageName=" + webviewImplPackageName);

                PackageManager pm = context.getPackageManager();
                PackageInfo webviewPackageInfo = pm.getPackageInfo(webviewImplPackageName, PackageManager.GET_META_DATA);
                ApplicationInfo applicationInfo = webviewPackageInfo.applicationInfo;
                broswerApkPath = applicationInfo.sourceDir;
            } catch (Exception e) {
                Log.i("WebViewPatcher", "getBrowseApkPath", e);
            }
        }
        Log.i("WebViewPatcher", "broswerApkPath=" + broswerApkPath);
        return broswerApkPath;
    }

    /**
     * Prefers ActivityThread.currentActivityThread(); if that returns null, it reads the context's
     * public mLoadedApk field and then that object's mActivityThread. Any failure becomes a
     * RuntimeException, which the catch in addWebViewAssetPath logs.
     */
    private Object getActivityThread(Context context) {
        try {
            Method activityThread = Class.forName("android.app.ActivityThread").getMethod("currentActivityThread");
            activityThread.setAccessible(true);
            Object result = activityThread.invoke(null);
            if (result != null) {
                return result;
            }
            Field mLoadedApk = context.getClass().getField("mLoadedApk");
            mLoadedApk.setAccessible(true);
            Object apk = mLoadedApk.get(context);
            Field mActivityThreadField = apk.getClass().getDeclaredField("mActivityThread");
            mActivityThreadField.setAccessible(true);
            return mActivityThreadField.get(apk);
        } catch (Throwable t) {
            throw new RuntimeException("Failed to get mActivityThread from context: " + context);
        }
    }

}
