package com.norlelor.video.plugincenter.sdk;

import android.content.Context;
import android.os.Process;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Ends the app: lets each registered observer do its exit work, then kills this process.
 */
public class ProcessKillHelper {

    public interface IExitObserver {
        void doExit(Context context);
    }

    private static volatile ProcessKillHelper sInstance;

    private final Context mContext;
    private final List<IExitObserver> mObservers = new CopyOnWriteArrayList<IExitObserver>();

    private ProcessKillHelper(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static ProcessKillHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ProcessKillHelper.class) {
                if (sInstance == null) {
                    sInstance = new ProcessKillHelper(context);
                }
            }
        }
        return sInstance;
    }

    public void registerExitObserver(IExitObserver observer) {
        if (observer != null) {
            mObservers.add(observer);
        }
    }

    public void doRealExit() {
        for (IExitObserver observer : mObservers) {
            observer.doExit(mContext);
        }
        mObservers.clear();
        Process.killProcess(Process.myPid());
    }
}
