package com.norlelor.video.lib.framework.core.env;

import android.app.Activity;
import android.content.Context;

import com.norlelor.video.lib.framework.core.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The running app's state that every part reads: the application context, the open activities,
 * the user id and a few home/player flags.
 */
public class AppRuntimeEnv {
    private static final AppRuntimeEnv sInstance = new AppRuntimeEnv();

    private Context mApplicationContext;
    private final List<Activity> mActivities = new ArrayList<Activity>();
    private String mDefaultUserId = "";
    private String mSessionId = "";
    private boolean mIsApkTest;
    private boolean mIsPlayInHome;
    private boolean mIsHomeStarted;
    private boolean mIsHomeFullScreenPlay;
    private int mTotalMemory;
    private int mCpuCores;
    private int mWebActivityStartTime;

    public static AppRuntimeEnv get() {
        return sInstance;
    }

    public void init(Context context) {
        mApplicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getApplicationContext() {
        return mApplicationContext;
    }

    public synchronized void addActivity(Activity activity) {
        mActivities.remove(activity);
        mActivities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /** The activity added last and not yet removed, or null. */
    public synchronized Activity getActivity() {
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
    }

    public synchronized List<Activity> getActivityList() {
        return new ArrayList<Activity>(mActivities);
    }

    public String getDefaultUserId() {
        return mDefaultUserId;
    }

    public void setDefaultUserId(String defaultUserId) {
        mDefaultUserId = defaultUserId;
    }

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    public boolean isApkTest() {
        return mIsApkTest;
    }

    public String getDeviceIp() {
        return DeviceUtils.getIpAddress();
    }

    public boolean isPlayInHome() {
        return mIsPlayInHome;
    }

    public void setIsPlayInHome(boolean isPlayInHome) {
        mIsPlayInHome = isPlayInHome;
    }

    public void setIsHomeStarted(boolean isHomeStarted) {
        mIsHomeStarted = isHomeStarted;
    }

    public boolean isHomeFullScreenPlay() {
        return mIsHomeFullScreenPlay;
    }

    public void setHomeFullScreenPlay(boolean fullScreenPlay) {
        mIsHomeFullScreenPlay = fullScreenPlay;
    }

    public int getTotalMemory() {
        return mTotalMemory;
    }

    public void setTotalMemory(int totalMemory) {
        mTotalMemory = totalMemory;
    }

    public void setCpuCores(int cpuCores) {
        mCpuCores = cpuCores;
    }

    /** Counts the web activity's starts; 1 means the first one. */
    public void notifyWebActivityStart() {
        mWebActivityStartTime++;
    }

    public int getWebActivityStartTime() {
        return mWebActivityStartTime;
    }
}
