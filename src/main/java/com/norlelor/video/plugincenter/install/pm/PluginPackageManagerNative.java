package com.norlelor.video.plugincenter.install.pm;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.norlelor.basecore.utils.PluginDebugLog;
import com.norlelor.video.module.plugincenter.bean.PluginLiteInfo;
import com.norlelor.video.module.plugincenter.bean.download.PluginDependency;
import com.norlelor.video.plugincenter.install.IInstallCallBack;
import com.norlelor.video.plugincenter.install.IUninstallCallBack;
import com.norlelor.video.plugincenter.util.PluginConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * The plugin package manager of this process: answers which plugins are installed and installs
 * or uninstalls a plugin APK (a copy of the downloaded or built-in file under the plugin app
 * directory, one folder per package and version).
 */
public class PluginPackageManagerNative {

    private static final String TAG = "PluginPackageManagerNative";

    /** onPackageInstallFail reasons. */
    public static final int INSTALL_FAILED_NO_INFO = 4001;
    public static final int INSTALL_FAILED_NO_FILE = 4002;
    public static final int INSTALL_FAILED_COPY = 4003;

    /** onPackageUninstalled result codes: 3 is success. */
    public static final int UNINSTALL_SUCCESS = 3;
    public static final int UNINSTALL_FAILED = 4;

    private static volatile PluginPackageManagerNative sInstance;

    private final Context mContext;

    private PluginPackageManagerNative(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static PluginPackageManagerNative getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PluginPackageManagerNative.class) {
                if (sInstance == null) {
                    sInstance = new PluginPackageManagerNative(context);
                }
            }
        }
        return sInstance;
    }

    private PluginPackageInfoManager infoManager() {
        return PluginPackageInfoManager.getInstance(mContext);
    }

    public PluginLiteInfo getPackageInfo(String packageName) {
        return infoManager().getPackageInfo(packageName);
    }

    public List<PluginDependency> getPluginDependency(String packageName) {
        return infoManager().getPluginDependency(packageName);
    }

    public List<PluginLiteInfo> getInstalledApps() {
        return infoManager().getInstalledPackages();
    }

    public PluginPackageInfo getPluginPackageInfo(Context context, PluginLiteInfo info) {
        return infoManager().getPluginPackageInfo(info);
    }

    /**
     * Reports an installed plugin at once; installs any other.
     */
    public void packageAction(PluginLiteInfo info, IInstallCallBack callBack) {
        if (info != null && infoManager().isPackageInstalled(info.packageName)) {
            PluginPackageInfoManager.updateSrcApkPath(mContext, info);
            if (!TextUtils.isEmpty(info.srcApkPath) && new File(info.srcApkPath).exists()) {
                info.installStatus = "installed";
                notifyInstalled(callBack, info);
                return;
            }
        }
        install(info, callBack);
    }

    public void install(PluginLiteInfo info, IInstallCallBack callBack) {
        if (info == null || TextUtils.isEmpty(info.packageName)) {
            notifyInstallFail(callBack, info, INSTALL_FAILED_NO_INFO);
            return;
        }
        String source = !TextUtils.isEmpty(info.pluginPath) ? info.pluginPath : info.srcApkPath;
        if (TextUtils.isEmpty(source) || !new File(source).isFile()) {
            PluginDebugLog.installFormatLog(TAG, "install %s failed, no apk at %s", info.packageName, source);
            notifyInstallFail(callBack, info, INSTALL_FAILED_NO_FILE);
            return;
        }
        File dir = PluginConfig.getSinglePluginUnPackPath(mContext, info.packageName, String.valueOf(info.pluginVersion));
        File target = new File(dir, info.packageName + ".apk");
        try {
            if (!target.getCanonicalPath().equals(new File(source).getCanonicalPath())) {
                copy(new File(source), target);
            }
        } catch (IOException e) {
            PluginDebugLog.installFormatLog(TAG, "install %s failed: %s", info.packageName, e);
            notifyInstallFail(callBack, info, INSTALL_FAILED_COPY);
            return;
        }
        info.srcApkPath = target.getAbsolutePath();
        info.srcApkPkgName = info.packageName;
        info.srcApkVersion = info.pluginVersion;
        info.installStatus = "installed";
        infoManager().removePluginPackageInfo(info.packageName);
        notifyInstalled(callBack, info);
    }

    public void uninstall(PluginLiteInfo info, IUninstallCallBack callBack) {
        int result = UNINSTALL_FAILED;
        if (info != null && !TextUtils.isEmpty(info.packageName)) {
            infoManager().removePluginPackageInfo(info.packageName);
            File dir = PluginConfig.getSinglePluginUnPackPath(mContext, info.packageName, String.valueOf(info.pluginVersion));
            result = delete(dir) ? UNINSTALL_SUCCESS : UNINSTALL_FAILED;
            info.installStatus = "uninstall";
        }
        if (callBack != null) {
            try {
                callBack.onPackageUninstalled(info, result);
            } catch (RemoteException e) {
                PluginDebugLog.installFormatLog(TAG, "onPackageUninstalled failed: %s", e);
            }
        }
    }

    /**
     * Forgets the parsed packages, as at the process's exit.
     */
    public void release() {
        infoManager().clear();
    }

    private static void notifyInstalled(IInstallCallBack callBack, PluginLiteInfo info) {
        if (callBack == null) {
            return;
        }
        try {
            callBack.onPackageInstalled(info);
        } catch (RemoteException e) {
            PluginDebugLog.installFormatLog(TAG, "onPackageInstalled failed: %s", e);
        }
    }

    private static void notifyInstallFail(IInstallCallBack callBack, PluginLiteInfo info, int reason) {
        if (callBack == null) {
            return;
        }
        try {
            callBack.onPackageInstallFail(info, reason);
        } catch (RemoteException e) {
            PluginDebugLog.installFormatLog(TAG, "onPackageInstallFail failed: %s", e);
        }
    }

    private static void copy(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[16384];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return !file.exists() || file.delete();
    }
}
