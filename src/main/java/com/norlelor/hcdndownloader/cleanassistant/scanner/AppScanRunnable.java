/*
 * Collects per-app cache sizes for every installed package and passes them to the owning scan
 * task. run lists the packages, records each label in mAppNames, and asks PackageManager's
 * getPackageSizeInfo to report sizes to one shared observer. It calls that method by reflection.
 * The observer counts each reply and adds non-empty results to the task, while run polls a
 * completion flag for up to ten seconds. The task gets state 0 at start, state 1 for each package
 * with cache, state 3 at most once (gated by mIsNeedNotifyFail), and state 2 with itself when run
 * ends.
 */
package com.norlelor.hcdndownloader.cleanassistant.scanner;

import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Process;

import com.norlelor.hcdndownloader.cleanassistant.cachedefine.CacheInfo;
import com.norlelor.hcdndownloader.cleanassistant.cleaner.CleanControl;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

/**
 * App扫描器，获取第三方缓存信息
 */
public class AppScanRunnable implements Runnable {
    // 已安装的应用的个数
    private int mTotalCount = 0;
    // 已扫描的个数
    private int mScanCount = 0;
    // 是否需要通知失败
    private boolean mIsNeedNotifyFail = true;
    // 是否扫描完成
    private boolean mIsScanCompleted = false;
    // 扫描任务接口
    final TaskRunnableScanMethods mTask;
    // 应用名缓存表
    private HashMap<String, String> mAppNames;

    public AppScanRunnable(TaskRunnableScanMethods scanTask) {
        mTask = scanTask;
        mAppNames = new HashMap<String, String>();
    }

    /**
     * Synchronized together with setCompleteTrue so that the wait loop in run sees the flag once
     * the observer sets it from its callback thread.
     */
    private synchronized boolean isScanComplete() {
        return mIsScanCompleted;
    }

    private synchronized void setCompleteTrue() {
        mIsScanCompleted = true;
    }

    private class PackageStatsObserver extends IPackageStatsObserver.Stub {
        @Override
        public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
            // Every reply is counted, failed or not, so the completion check below can compare
            // against the package total that run sets before sending any request.
            mScanCount++;
            if (stats != null && succeeded) {
                CacheInfo cacheInfo = new CacheInfo();

                cacheInfo.mIndex = stats.packageName;
                cacheInfo.mInSize = stats.cacheSize;

                // The package CleanControl reports as current gets no external cache size, so its
                // entry counts only internal cache.
                if (!CleanControl.getInstance().isCurrentApp(cacheInfo.mIndex)) {
                    cacheInfo.mSize = stats.externalCacheSize;
                }

                // A package with no cache is counted but never reported. For example, mInSize 0
                // with mSize 4096 is reported, while both 0 is not.
                if(cacheInfo.mSize + cacheInfo.mInSize > 0) {
                    mTask.addCacheInfo(cacheInfo);
                    mTask.handleScanState(1,
                            cacheInfo.mIndex);
                }
            }

            // Equality is reached only after every listed package has replied. If any request gets
            // no reply, the flag stays false and run waits out its ten seconds.
            if(mTotalCount == mScanCount) {
                setCompleteTrue();
            }
        }
    }

    /**
     * 获取应用的包信息 参数中的IPackageStatsObserver.Stub为回调，采用反射调用
     *
     * @param packageName packageName to query infomation
     */
    public void getPackageSize(String packageName, IPackageStatsObserver.Stub stub) {
        // The size query is looked up by name at run time. If the lookup or the call throws, that
        // package gets no reply and state 3 is sent only for the first such failure. The remaining
        // packages are still requested.
        try {
            PackageManager packageManager = mTask.getContext().getPackageManager();
            Method getPackageSizeInfo = packageManager.getClass().getMethod(
                    "getPackageSizeInfo", String.class, IPackageStatsObserver.class);

            getPackageSizeInfo.invoke(packageManager, packageName, stub);
        } catch (Throwable t) {
            if(mIsNeedNotifyFail) {
                mTask.handleScanState(3,
                        null);
                mIsNeedNotifyFail = false;
            }
            t.printStackTrace();
        }
    }

    /*
     * Defines the code to run for this task
     */
    @Override
    public void run() {

        // Upper bound, counted in one-second sleeps, on how long run waits for all replies.
        int time = 10;
        mTask.setScanThread(Thread.currentThread());
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        long timeStart = System.currentTimeMillis();

        try {
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }

            // 通知开始任务
            mTask.handleScanState(0, null);

            PackageManager packageManager = mTask.getContext().getPackageManager();
            List<ApplicationInfo> packages = packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);

            PackageStatsObserver statsObserver = new PackageStatsObserver();
            // The total is fixed before the first request goes out, so replies that arrive early
            // compare against the full count.
            mTotalCount = packages.size();
            for (int i = 0; i < mTotalCount; i++) {
                ApplicationInfo packageInfo = packages.get(i);
                if(mAppNames == null)
                    mAppNames = new HashMap<String, String>();
                mAppNames.put(packageInfo.packageName, packageManager.getApplicationLabel(packageInfo).toString());
                getPackageSize(packageInfo.packageName, statsObserver);
            }

            // 等待扫描任务完成
            while (!isScanComplete() && time > 0) {
                time--;
                Thread.sleep(1 * 1000);
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
            if (mIsNeedNotifyFail) {
                mTask.handleScanState(3,
                        null);
                mIsNeedNotifyFail = false;
            }
        } finally {
            long timeStop = System.currentTimeMillis();
            // Integer division truncates to whole seconds, so 12,700 ms elapsed is reported as 12.
            long timeElapsed = (timeStop - timeStart) / 1000;
            mTask.setScanTimeCost(timeElapsed);
            // This also runs after an interruption, so the task always receives state 2 with
            // itself as the object, after the time cost has been recorded.
            mTask.handleScanState(2,
            mTask);
        }
    }
}
