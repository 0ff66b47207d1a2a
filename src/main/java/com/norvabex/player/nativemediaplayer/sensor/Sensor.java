/*
 * Keeps a singleton head-tracking source backed by a SensorImpl built from appContext and a
 * tracker class name, and passes its readings to listeners. The first successful startListener
 * starts tracking and spawns a polling thread. Every samplingPeriodMs that thread copies the last
 * head-view matrix into a reused SensorData, transposes it, and passes it to each listener. Each
 * thread is tagged with a generation number, and stopListener ends polling by clearing isStarted
 * once no listeners remain.
 */
package com.norvabex.player.nativemediaplayer.sensor;

import android.content.Context;
import android.util.Log;

import java.util.Vector;
import java.util.concurrent.locks.ReentrantLock;

public class Sensor implements ISensor {
    private static volatile Sensor instance = null;

    private final String TAG = "CLog";
    private Context appContext = null;
    private volatile SensorImpl impl = null;
    private volatile boolean isStarted = false;
    private long samplingPeriodMs = 10;
    /**
     * Bumped on every start; a polling thread exits when its captured value no longer matches, so
     * a restart that happens before an old thread wakes leaves only the newest one running.
     */
    private volatile int threadGeneration = 0;
    private volatile Vector<ISensorDataListener> listenerVector = new Vector<>();
    private volatile ReentrantLock listenerVectorLock = new ReentrantLock();

    private Sensor() {
    }

    public static Sensor getInstance() {
        if (instance == null) {  
            synchronized (Sensor.class) {  
                if (instance == null) {  
                    instance = new Sensor();  
                }  
            }  
        }  
        return instance;
    }

    private int getListenerIndex(ISensorDataListener _listener) {
        int size = listenerVector.size();
        for (int i = 0; i < size; i++) {
            ISensorDataListener tmp = listenerVector.get(i);
            if (tmp != null && tmp == _listener)
                return i;
        }
        return -1;
    }

    public synchronized void Release() {
        // Only logs when stopTracking reports failure; it leaves isStarted and impl unchanged
        // either way.
        if (impl != null && !impl.stopTracking()) {
            Log.d(TAG, "Sensor stop tracking failed!");
            return;
        }
    }

    public synchronized boolean initialize(Context _appContext) {
        if (_appContext == null)
            return false;
        appContext = _appContext;
        return true;
    }

    public synchronized void reset() {
        Log.d(TAG, "Sensor reset");
        if (!isStarted || impl == null) {
            Log.d(TAG, "Sensor is not strared yet...");
            return;
        }
        // Only forwarded while started with a tracker; otherwise the call is logged and ignored.
        impl.resetTracker();
    }

    public synchronized void startListener(ISensorDataListener _listener) {
        if (impl == null) {
            if (appContext == null)
                return;
            impl = new SensorImpl(appContext, "com.google.vrtoolkit.cardboard.sensors.HeadTracker");
        }
        Log.d(TAG, "Sensor start");
        listenerVectorLock.lock();
        if (getListenerIndex(_listener) == -1)
            listenerVector.add(_listener);
        listenerVectorLock.unlock();
        if (isStarted) {
            Log.d(TAG, "Sensor is alread started...");
            return;
        }
        // A failed start leaves isStarted false but keeps the listener registered, so a later
        // startListener call retries tracking.
        if (impl == null || !impl.startTracking()) {
            Log.d(TAG, "Sensor start tracking failed!");
            return;
        }
        isStarted = true;
        final int generation = ++threadGeneration;
        new Thread() {
            public void run() {
                SensorData data = new SensorData();
                while (isStarted && generation == threadGeneration) {
                    // Offset 0 writes the matrix at the start of headView, and transpose is
                    // applied before any listener sees it.
                    impl.getLastHeadView(data.headView, 0);
                    data.transpose();
                    listenerVectorLock.lock();
                    // The lock is released during each callback and retaken before size is read
                    // again, so the loop bound follows additions and removals made during
                    // callbacks.
                    for (int i = 0; i < listenerVector.size(); ++i) {
                        ISensorDataListener tmpListener = listenerVector.get(i);
                        listenerVectorLock.unlock();
                        if (tmpListener != null)
                            tmpListener.onSensorDataChanged(data);
                        listenerVectorLock.lock();
                    }
                    listenerVectorLock.unlock();
                    try {
                        sleep(samplingPeriodMs);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    public synchronized void stopListener(ISensorDataListener _listener) {
        if (impl == null)
            return;
        Log.d(TAG, "Sensor stop");
        listenerVectorLock.lock();
        int idx = getListenerIndex(_listener);
        if (idx >= 0)
            listenerVector.remove(idx);
        // Polling continues while any listener is still registered.
        if (listenerVector.size() > 0) {
            listenerVectorLock.unlock();
            return;
        }
        listenerVectorLock.unlock();
        if (!isStarted) {
            Log.d(TAG, "Sensor is not started yet...");
            return;
        }
        isStarted = false;
    }
}
