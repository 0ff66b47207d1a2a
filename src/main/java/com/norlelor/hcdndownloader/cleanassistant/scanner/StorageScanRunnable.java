/*
 * Walks external storage for files worth cleaning and reports each one to the scan task as a
 * CacheInfo keyed by its absolute path. doScanTask first builds the list of per-app external cache
 * directories. It then recurses from the storage root, skipping those directories and any
 * directory CleanControl names as a home directory. A file qualifies if it has a log or temp
 * suffix, or is an APK that cannot be parsed or is already installed at the same or a newer
 * version. It also qualifies if it is large or older than a fixed age, and those files are marked
 * not advised. run wraps the scan with timing and state reports.
 */
package com.norlelor.hcdndownloader.cleanassistant.scanner;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Process;
import android.util.Log;

import com.norlelor.hcdndownloader.cleanassistant.cachedefine.CacheInfo;
import com.norlelor.hcdndownloader.cleanassistant.cleaner.CleanControl;
import com.norlelor.hcdndownloader.cleanassistant.utility.CommonDefine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 存储扫描器，获取APK和temp log文件信息
 */

public class StorageScanRunnable implements Runnable {
    /**
     * The root is level 0 and a subdirectory is entered only while the current level is below this
     * limit, so directories at levels 0 through 6 get listed.
     */
    static final int MAX_TRAVERSE_LEVEL = 6;

    // 应用缓存路径列表
    private ArrayList<String> mAppCacheList = new ArrayList<String>();
    // 扫描任务接口
    final TaskRunnableScanMethods mTask;

    public StorageScanRunnable(TaskRunnableScanMethods scanTask) {
        mTask = scanTask;
    }

    /**
     * Builds each installed app's external cache path by replacing this app's package name inside
     * its own cache path with the other package name. For example, .../own.pkg/cache becomes
     * .../other.pkg/cache, and replace swaps every occurrence. Only directories that exist are
     * kept. If this app has no external cache directory, the list stays empty.
     */
    private void getAppCacheDir() {
        File dir = mTask.getContext().getExternalCacheDir();
        if (dir == null)
            return;

        PackageManager packageManager = mTask.getContext().getPackageManager();
        List<ApplicationInfo> packages = packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        for (ApplicationInfo pi : packages) {
            if(mAppCacheList == null)
                mAppCacheList = new ArrayList<String>();
            String path = dir.getAbsolutePath().replace(mTask.getContext().getPackageName(),
                    pi.packageName);
            File file = new File(path);
            if (file.exists() && file.isDirectory())
                mAppCacheList.add(path);
        }
    }

    // 是否为应用cache目录
    private boolean isAppCacheDir(String path) {
        if(path == null || mAppCacheList == null)
            return false;

        // This is an exact string match, so callers must pass getAbsolutePath values in the same
        // form getAppCacheDir stored.
        for(String app: mAppCacheList) {
            if(path.equals(app))
               return true;
        }
        return false;
    }

    // 是否已经安装了该应用
    private boolean isAppInstalled(String apkName, int ver) {
        // True only when a package with this name is installed with a versionCode at least the
        // archive's. An archive at 5 against an installed 7 gives true, and against 4 gives false.
        // The installed list is fetched again on every call.
        PackageManager pm = mTask.getContext().getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        for (PackageInfo pi : packages) {
            if (apkName.equals(pi.packageName)) {
                if(ver <= pi.versionCode)
                    return true;
            }
        }
        return false;
    }

    // 是否为缓存文件
    private boolean isCacheFile(File file) {
        // Any one test is enough, and a file can pass several. An example is an already installed
        // .apk over 100 MiB.
        boolean isCache = isCleanableFile(file) || isInvalidApk(file) || isPotentialCache(file);
        return isCache;
    }

    // 是否为可清理文件
    private boolean isCleanableFile(File file) {
        if (file != null) {
            String fileName = file.getName();
            // endsWith is case-sensitive, so a name such as ERROR.LOG does not match.
            if (fileName != null && !fileName.isEmpty()
                    && (fileName.endsWith(".log")
                    || fileName.endsWith(".tmp")
                    || fileName.endsWith(".temp")))
                return true;
        }
        return false;
    }

    // 是否为无效APK
    private boolean isInvalidApk(File file) {
        if (file != null) {
            String fileName = file.getName();
            if (fileName != null && !fileName.isEmpty() && fileName.endsWith(".apk")) {
                PackageManager pm = mTask.getContext().getPackageManager();

                try {
                    PackageInfo info = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                    // A null result means the archive could not be parsed, and that counts as
                    // cleanable. An exception while reading counts as not cleanable.
                    if (info == null)
                        return true;
                    else if (isAppInstalled(info.packageName, info.versionCode))
                        return true;
                } catch (Exception e) {
                    // failed to open APK file, so can not recognize as APK
                }
            }
        }
        return false;
    }

    // 是否为潜在缓存文件
    private boolean isPotentialCache(File file) {
        if(file != null) {
            // Applies only to files without a log or temp suffix that are over 104,857,600 bytes
            // or were last modified longer ago than the fixed age limit.
            if ((!isCleanableFile(file)) &&
                    ((file.length() > 100 * 1024 * 1024) || (System.currentTimeMillis() - file.lastModified() > 65229815808L)))
                return true;

            if ((!isCleanableFile(file)) &&
                    ((file.length() > 100 * 1024 * 1024) || (System.currentTimeMillis() - file.lastModified() > 65229815808L)))
                return true;
        }
        return false;
    }

    // 遍历文件夹，记录缓存文件信息
    private void traverseDir(File dir, int level) {
        // A missing directory or a level past the limit returns early with an error log.
        if (dir == null || (!dir.exists()) || level > MAX_TRAVERSE_LEVEL) {
            Log.e(CommonDefine.CLEAN_ASSISTANT_TAG, String.format("[storage scan],[error:invalid param]"));
            return;
        }
        File list[] = dir.listFiles();

        // listFiles returns null for unreadable directories and on I/O errors, and that ends this
        // branch silently.
        if (list == null)
            return;

        for (File file : list) {
            if(file == null)
                continue;

            if (!file.exists())
                continue;

            if (file.isFile()) {// if this is a file, then record it
                if (isCacheFile(file)) {
                    CacheInfo cacheInfo = new CacheInfo();
                    cacheInfo.mSize = file.length();
                    cacheInfo.mIndex = file.getAbsolutePath();

                    // Large or old files are still reported, but with mIsAdvised false. Log and
                    // temp files never get this flag because isPotentialCache excludes them.
                    if (isPotentialCache(file)) {
                        cacheInfo.mIsAdvised = false;
                    }
                    mTask.addCacheInfo(cacheInfo);
                }
            } else if (file.isDirectory()) {//dive deeper if encounter another dir
                // App cache directories and home directories are skipped whole, so none of their
                // contents are reported.
                if (isAppCacheDir(file.getAbsolutePath()))
                    continue;
                else if (CleanControl.getInstance().isHomeDir(file.getName()))
                    continue;
                else if (level < MAX_TRAVERSE_LEVEL) {
                    traverseDir(file, level + 1);
                }
            }
        }
    }

    public void doScanTask() {
        // This must run before the walk so isAppCacheDir has its list. State 16 is reported
        // between the two steps.
        getAppCacheDir();
        mTask.handleScanState(16, null);
        File dir = Environment.getExternalStorageDirectory();
        if (dir != null)
            traverseDir(dir, 0);
    }

    //
    // Defines the code to run for this task
    //
    @Override
    public void run() {
        mTask.setScanThread(Thread.currentThread());
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        long timeStart = System.currentTimeMillis();

        try {
            // Before continuing, checks to see that the Thread hasn't been
            // interrupted
            if (Thread.interrupted()) {

                // Interruption is checked only here, before the walk. Once the walk starts, it
                // runs to the end.
                throw new InterruptedException();
            }
            doScanTask();

        } catch (java.lang.InterruptedException e1) {
            // State 19 is sent only for this early interruption.
            mTask.handleScanState(19,
                    null);
            e1.printStackTrace();
        } finally {
            long timeStop = System.currentTimeMillis();
            long timeElapsed = (timeStop - timeStart) / 1000;
            mTask.setScanTimeCost(timeElapsed);
            // Always sent last, with the task as the object, after the whole-second time cost has
            // been recorded.
            mTask.handleScanState(18,
            mTask);
        }
    }

}
