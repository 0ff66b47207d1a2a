/*
 * Keeps one process-wide head-tracking source and passes its readings to registered listeners.
 * initialize must supply a Context before startListener can create the HeadTracker. The first
 * successful start begins tracking and launches a polling thread. Every samplingPeriodMs that
 * thread reads rotation angles into one reused SensorData and hands it to each listener.
 * stopListener clears isStarted once the last listener is gone, and the polling thread then stops
 * the tracker through Release. Listener changes are guarded by listenerVectorLock, while start,
 * stop and release share the object's monitor.
 */
package com.norvabex.player.nativemediaplayer.sensor;

import android.content.Context;
import android.util.Log;

import com.norvabex.player.nativemediaplayer.headertracker.HeadTracker;

import java.util.Vector;
import java.util.concurrent.locks.ReentrantLock;

public class PumaSensor implements ISensor {
    /**
     * Double-checked locking in getInstance relies on this field being volatile so that a fully
     * built object is published to other threads.
     */
    private static volatile PumaSensor instance = null;

    private final String TAG = "CLog";
    private Context appContext = null;
    private volatile HeadTracker impl = null;
    private volatile boolean isStarted = false;
    private volatile Thread pollingThread = null;
    private long samplingPeriodMs = 10;
    private volatile Vector<ISensorDataListener> listenerVector = new Vector<>();
    private volatile ReentrantLock listenerVectorLock = new ReentrantLock();

    private PumaSensor() {
    }

    public static PumaSensor getInstance() {
        if (instance == null) {  
            synchronized (PumaSensor.class) {  
                if (instance == null) {  
                    instance = new PumaSensor();  
                }  
            }  
        }  
        return instance;
    }

    /**
     * Compares by reference, so two equal but distinct listeners are kept separately; a null
     * argument never matches and yields -1.
     */
    private int getListenerIndex(ISensorDataListener _listener) {
        int size = listenerVector.size();
        for (int i = 0; i < size; i++) {
            ISensorDataListener tmp = listenerVector.get(i);
            if (tmp != null && tmp == _listener)
                return i;
        }
        return -1;
    }

    /**
     * Nulling impl makes the next startListener create a fresh HeadTracker instead of reusing the
     * stopped one.
     */
    public synchronized void Release() {
        if (impl != null) {
            impl.stopTracking();
            Log.d(TAG, "PumaSensor stop tracking!");
            impl = null;
        }
    }

    public synchronized boolean initialize(Context _appContext) {
        if (_appContext == null)
            return false;
        appContext = _appContext;
        return true;
    }

    public synchronized void reset() {
        Log.d(TAG, "PumaSensor reset");
        if (!isStarted || impl == null) {
            Log.d(TAG, "PumaSensor is not strared yet...");
            return;
        }
    }

    public synchronized void startListener(ISensorDataListener _listener) {
        if (impl == null) {
            if (appContext == null)
                return;
            impl = HeadTracker.createFromContext(appContext);
        }
        Log.d(TAG, "PumaSensor start");
        listenerVectorLock.lock();
        if (getListenerIndex(_listener) == -1)
            listenerVector.add(_listener);
        listenerVectorLock.unlock();
        if (isStarted) {
            Log.d(TAG, "PumaSensor is already started...");
            return;
        }
        if (impl == null) {
            Log.d(TAG, "PumaSensor start tracking failed!");
            return;
        }
        impl.startTracking();
        isStarted = true;
        // Only one polling thread is created per start; listeners added while started join through
        // the vector without a new thread.
        pollingThread = new Thread() {
            public void run() {
                SensorData data = new SensorData();
                while (isStarted && pollingThread == this) {
                    impl.getRotateAngles(data.headView);
                    listenerVectorLock.lock();
                    // The lock is dropped around each callback so listeners are not called while
                    // it is held, and size is re-read on every pass because the vector can change
                    // meanwhile.
                    for (int i = 0; i < listenerVector.size(); ++i) {
                        ISensorDataListener tmpListener = listenerVector.get(i);
                        listenerVectorLock.unlock();
                        if (tmpListener != null)
                            tmpListener.onSensorDataChanged(data);
                        listenerVectorLock.lock();
                    }
                    listenerVectorLock.unlock();
                    try {
                        // With the 10 ms default this gives roughly 100 readings per second, less
                        // the time spent in callbacks.
                        sleep(samplingPeriodMs);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Runs after stopListener clears isStarted, so the tracker is stopped from the
                // polling thread; only the current polling thread releases it, inside the lock
                // shared with any start or stop call in progress.
                synchronized (PumaSensor.this) {
                    if (pollingThread == this) {
                        pollingThread = null;
                        Release();
                    }
                }
            }
        };
        pollingThread.start();
    }

    public synchronized void stopListener(ISensorDataListener _listener) {
        if (impl == null)
            return;
        Log.d(TAG, "PumaSensor stop");
        listenerVectorLock.lock();
        int idx = getListenerIndex(_listener);
        if (idx >= 0)
            listenerVector.remove(idx);
        // Tracking keeps running while any listener remains; for example, with two registered, the
        // first stop only removes that one.
        if (listenerVector.size() > 0) {
            listenerVectorLock.unlock();
            return;
        }
        listenerVectorLock.unlock();
        if (!isStarted) {
            Log.d(TAG, "PumaSensor is not started yet...");
            return;
        }
        // Only the flag is cleared here; the polling thread sees it on its next pass and performs
        // the release itself.
        isStarted = false;
    }
}
