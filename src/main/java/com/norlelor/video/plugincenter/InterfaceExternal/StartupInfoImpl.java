/*
 * Holds startup timing figures in one process-wide instance. Per-application values live in two
 * maps keyed by application name, alongside a single plugin load interval and a single start time.
 * Callers record values through the setters and read them back through the overridden getters; a
 * name never recorded reads as 0.
 */
package com.norlelor.video.plugincenter.InterfaceExternal;

import android.support.annotation.Keep;

import com.norlelor.annotation.module.SingletonMethod;
import com.norlelor.video.module.plugincenter.api.IStartupInfo;

import java.util.HashMap;

@com.norlelor.annotation.module.Module(api = IStartupInfo.class, process = "MAIN", v2 = true, value = "StartupInfo")
@Keep
public class StartupInfoImpl extends com.norlelor.video.plugincenter.InterfaceExternal.BaseStartupInfoModule {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile com.norlelor.video.plugincenter.InterfaceExternal.StartupInfoImpl sInstance = null;


    private long mPluginLoadInterval = 0;


    private HashMap<String, Long> mApplicationInitTime = null;


    private HashMap<String, Long> mMakeApplicationTime = null;


    private long mStartTime = 0;


    /**
     * Private, so instances come only from getInstance; both maps are created here, so the getters
     * never meet a null map.
     */
    private StartupInfoImpl() {
        mApplicationInitTime = new HashMap<>();
        mMakeApplicationTime = new HashMap<>();
    }


    @SingletonMethod(false)
    public static com.norlelor.video.plugincenter.InterfaceExternal.StartupInfoImpl getInstance() {
        if (sInstance == null) {
            synchronized (com.norlelor.video.plugincenter.InterfaceExternal.StartupInfoImpl.class) {
                if (sInstance == null) {
                    sInstance = new com.norlelor.video.plugincenter.InterfaceExternal.StartupInfoImpl();
                }
            }
        }
        return sInstance;
    }


    @Override
    public long getApplicationCostTime(String application) {
        // Reads the map filled by setApplicationInitTime; a missing name or a stored null value
        // yields 0.
        return mApplicationInitTime.get(application) != null ? mApplicationInitTime.get(application) : 0;
    }


    @Override
    public long getMakeApplicationTime(String application) {
        return mMakeApplicationTime.get(application) != null ? mMakeApplicationTime.get(application) : 0;
    }


    @Override
    public long getPluginLoadInterval() {
        return mPluginLoadInterval;
    }



    @Override
    public long getStartTime() {
        return mStartTime;
    }



    public void setApplicationInitTime(String application, Long time) {
        mApplicationInitTime.put(application, time);
    }



    public void setMakeApplicationTime(String application, Long cost) {
        mMakeApplicationTime.put(application, cost);
    }



    /**
     * The Long argument is unboxed into a long field, so passing null throws NullPointerException.
     */
    public void setPluginLoadInterval(Long interval) {
        mPluginLoadInterval = interval;
    }



    public void setStartTime(Long time) {
        mStartTime = time;
    }
}
