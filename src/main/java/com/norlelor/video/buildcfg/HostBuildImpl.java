package com.norlelor.video.buildcfg;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.Keep;
import android.util.Log;

import com.norlelor.video.BuildConfig;
import com.norlelor.video.module.plugincenter.api.IHostBuild;
import com.norlelor.video.plugincenter.InterfaceExternal.BaseHostBuildModule;

/**
 * The host's build options: the customizing values of BuildConfig, and the version that the
 * installed package reports.
 */
@Keep
public class HostBuildImpl extends BaseHostBuildModule implements IHostBuild {
    private static final HostBuildImpl sInstance = new HostBuildImpl();

    private String mVersionName = BuildConfig.VERSION_NAME;
    private String mVersionCode = String.valueOf(BuildConfig.VERSION_CODE);

    public static HostBuildImpl getInstance() {
        return sInstance;
    }

    @Override
    public void load(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info.versionName != null) {
                mVersionName = info.versionName;
            }
            mVersionCode = String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("HostBuildImpl", "load: package not found", e);
        }
    }

    @Override
    public String getCustomerPackage() {
        return BuildConfig.APK_CUSTOMER_PACKAGES;
    }

    @Override
    public String getStorePkgName() {
        return BuildConfig.APP_STORE_PKG_NAME;
    }

    @Override
    public String getUUID() {
        return BuildConfig.UUID;
    }

    @Override
    public String getPackageName() {
        return BuildConfig.APK_PACKAGE_NAME;
    }

    @Override
    public String getPingback() {
        return BuildConfig.APK_PINGBACK_P2;
    }

    @Override
    public String getUIStyle() {
        return BuildConfig.APK_UI_STYLE;
    }

    @Override
    public String getCustomer() {
        return BuildConfig.APK_CUSTOMER;
    }

    @Override
    public String getVersionName() {
        return mVersionName;
    }

    @Override
    public String getVersionCode() {
        return mVersionCode;
    }

    @Override
    public String getApkVersion() {
        return BuildConfig.APK_VERSION;
    }

    @Override
    public String getHostVersion() {
        return mVersionName;
    }

    @Override
    public String getApkChannel() {
        return BuildConfig.APK_CUSTOMER;
    }
}
