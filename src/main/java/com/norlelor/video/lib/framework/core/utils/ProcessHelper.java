/*
 * Looks up running processes of the app through the ActivityManager and kills them by pid, first
 * calling the listeners registered for that pid. Listeners live in a lazily created map from pid
 * to a copy-on-write list. addKillProcessListener builds that map under the instance lock, while
 * notifyListeners and removeKillProcessListener read it without locking. killProcess(String)
 * resolves the name through getProcessPid and then delegates to killProcess(int), so listeners run
 * before the kill in both cases.
 */
package com.norlelor.video.lib.framework.core.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProcessHelper {
    /**
     * Fetched once, when the singleton is first built through getInstance.
     */
    private ActivityManager activityManager = (ActivityManager) AppRuntimeEnv.get().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
    /**
     * Volatile so a map created under the lock in addKillProcessListener is visible to the
     * unlocked readers; it stays null until the first listener is added.
     */
    private volatile Map<Integer, List<IKillProcessListener>> killListeners = null;

    /**
     * Runs the pid's listeners on the caller's thread; the copy-on-write list lets a listener
     * remove itself mid-loop without a ConcurrentModificationException.
     */
    private void notifyListeners(int pid){
        if(!ListUtils.isEmpty(killListeners)){
            List<IKillProcessListener> listeners = killListeners.get(pid);
            if(!ListUtils.isEmpty(listeners)){
                for(IKillProcessListener listener : listeners){
                    listener.notify(pid);
                }
            }
        }
    }

    /**
     * Holder idiom: class initialisation builds the instance once, on the first getInstance call.
     */
    private static class SingletonHandler{
        private static ProcessHelper instance = new ProcessHelper();
    }

    public static ProcessHelper getInstance(){
        return SingletonHandler.instance;
    }

    private ProcessHelper(){
    }

    public interface IKillProcessListener{
        void notify(int pid);
    }

    /**
     * The map is created lazily under the instance lock, so concurrent first calls share one map
     * and one list per pid. One pid may hold the same listener twice, and
     * it is then notified twice.
     */
    public synchronized void addKillProcessListener(int pid,IKillProcessListener listener){
        if(killListeners == null){
            killListeners = new ConcurrentHashMap<Integer, List<IKillProcessListener>>();
        }
        List<IKillProcessListener> listeners = killListeners.get(pid);
        if(listeners == null){
            listeners = new CopyOnWriteArrayList<ProcessHelper.IKillProcessListener>();
            listeners.add(listener);
            killListeners.put(pid, listeners);
        }else{
            listeners.add(listener);
        }
    }

    /**
     * Linear scan of running processes; returns an empty string when the manager or its list is
     * null or no entry has this pid.
     */
    public String getProcessName(int pid){
        String processName = "";
        if(activityManager == null){
            return processName;
        }
        List<ActivityManager.RunningAppProcessInfo> infos = activityManager.getRunningAppProcesses();
        if(infos == null){
            return processName;
        }
        for(ActivityManager.RunningAppProcessInfo info : infos){
            if(info.pid == pid){
                processName = info.processName;
                break;
            }
        }
        return processName;
    }

    /**
     * Exact, case-sensitive name match returning the first hit's pid, or -1 when nothing matches
     * or no list is available.
     */
    public int getProcessPid(String processName){
        int pid = -1;
        if(activityManager == null){
            return pid;
        }
        List<ActivityManager.RunningAppProcessInfo> infos = activityManager.getRunningAppProcesses();
        if(infos == null){
            return pid;
        }
        for(ActivityManager.RunningAppProcessInfo info : infos){
            if(info.processName.equals(processName)){
                pid = info.pid;
                break;
            }
        }
        return pid;
    }

    public void killProcess(String processName){
        int pid = getProcessPid(processName);
        // Skips the -1 not-found result; pid 0 is skipped too.
        if(pid > 0){
            killProcess(pid);
        }
    }

    public void killProcess(int pid){
        // Listeners are notified first, because if pid is this process nothing after killProcess
        // can be relied on to run.
        notifyListeners(pid);
        android.os.Process.killProcess(pid);
    }

    /**
     * Removes one occurrence of the listener; an emptied list stays in the map.
     */
    public void removeKillProcessListener(int pid,IKillProcessListener listener){
        if(!ListUtils.isEmpty(killListeners)){
            List<IKillProcessListener> listeners = killListeners.get(pid);
            if(!ListUtils.isEmpty(listeners)){
                listeners.remove(listener);
            }
        }
    }
}
