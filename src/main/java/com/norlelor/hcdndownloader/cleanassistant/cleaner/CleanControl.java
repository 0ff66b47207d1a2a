package com.norlelor.hcdndownloader.cleanassistant.cleaner;

import android.content.Context;
import android.util.Log;

import com.norlelor.hcdndownloader.cleanassistant.cachedefine.CacheInfo;
import com.norlelor.hcdndownloader.cleanassistant.scanner.AppScanRunnable;
import com.norlelor.hcdndownloader.cleanassistant.scanner.StorageScanRunnable;
import com.norlelor.hcdndownloader.cleanassistant.scanner.TaskRunnableScanMethods;
import com.norlelor.hcdndownloader.cleanassistant.utility.CommonDefine;
import com.norlelor.hcdndownloader.cleanassistant.utility.Config;
import com.norlelor.hcdndownloader.cleanassistant.utility.ConfigParser;
import com.norlelor.hcdndownloader.cleanassistant.utility.DiskStat;

import java.io.File;
import java.util.ArrayList;

/**
 * Runs the clean assistant: reads the clean policy (switch and level), and when cleaning is on and
 * the disk runs short, scans the apps' caches and the storage for cache files.
 */
public class CleanControl implements TaskRunnableScanMethods {
    // scan states handed to handleScanState
    public static final int APP_SCAN_START = 0;
    public static final int APP_SCAN_FOUND = 1;
    public static final int APP_SCAN_DONE = 2;
    public static final int APP_SCAN_FAILED = 3;
    public static final int STORAGE_SCAN_START = 16;
    public static final int STORAGE_SCAN_DONE = 18;
    public static final int STORAGE_SCAN_FAILED = 19;

    private static final CleanControl sInstance = new CleanControl();

    private Context mContext;
    private String mPackageName = "";
    private String mHomeDir = "";
    private int mCleanSwitch = 1;
    private int mCleanLevel = 3;
    private final ArrayList<CacheInfo> mCacheInfos = new ArrayList<CacheInfo>();
    private Thread mScanThread;
    private long mScanTimeCost;
    private int mPendingScans;

    public static CleanControl getInstance() {
        return sInstance;
    }

    /**
     * Reads the policy (stored config, then the policy server) and scans when cleaning is on and the
     * disk is short of space. Returns whether a scan was started.
     */
    public boolean start(Context context, String configPath, boolean cleanEnable) {
        mContext = context;
        mPackageName = context.getPackageName();
        Config.getInstance().setConfigPath(configPath);
        Config.getInstance().initConfig();
        if (configPath != null && !configPath.isEmpty()) {
            mHomeDir = new File(configPath).getName();
        }
        mCleanSwitch = cleanEnable ? Config.getInstance().getCleanSwitch() : 0;
        mCleanLevel = Config.getInstance().getCleanLevel();
        ConfigParser.parseConfig();
        if (!isCleanOn() || !DiskStat.isDiskInsufficient()) {
            Log.i(CommonDefine.CLEAN_ASSISTANT_TAG, "[control],[no scan: switch " + mCleanSwitch + "]");
            return false;
        }
        synchronized (this) {
            mCacheInfos.clear();
            mPendingScans = 2;
        }
        new Thread(new AppScanRunnable(this), "clean-app-scan").start();
        new Thread(new StorageScanRunnable(this), "clean-storage-scan").start();
        return true;
    }

    public synchronized boolean isCleanOn() {
        return mCleanSwitch == 1 && mCleanLevel > 0;
    }

    public synchronized void setCleanSwitch(int type, int value) {
        if (type == 1) {
            mCleanSwitch = value;
        }
    }

    public synchronized void setCleanLevel(int level) {
        mCleanLevel = level;
    }

    public synchronized int getCleanLevel() {
        return mCleanLevel;
    }

    public boolean isCurrentApp(String packageName) {
        return mPackageName.equals(packageName);
    }

    public boolean isHomeDir(String name) {
        return name != null && (name.equals(mHomeDir) || name.equals(mPackageName));
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public synchronized ArrayList<CacheInfo> getCurrentCacheInfo() {
        return new ArrayList<CacheInfo>(mCacheInfos);
    }

    @Override
    public synchronized CacheInfo getCacheInfo(String packageName) {
        for (CacheInfo info : mCacheInfos) {
            if (info.mIndex != null && info.mIndex.equals(packageName)) {
                return info;
            }
        }
        return null;
    }

    @Override
    public synchronized boolean HasNoCacheInfo() {
        return mCacheInfos.isEmpty();
    }

    @Override
    public synchronized void addCacheInfo(CacheInfo cacheInfo) {
        mCacheInfos.add(cacheInfo);
    }

    @Override
    public void setScanThread(Thread thread) {
        mScanThread = thread;
    }

    @Override
    public void setScanTimeCost(long time_cost) {
        mScanTimeCost = time_cost;
    }

    @Override
    public synchronized void handleScanState(int state, Object obj) {
        Log.i(CommonDefine.CLEAN_ASSISTANT_TAG, "[control],[scan state " + state + "," + obj + "]");
        if (state == APP_SCAN_DONE || state == STORAGE_SCAN_DONE) {
            mPendingScans--;
            notifyAll();
        }
    }
}
