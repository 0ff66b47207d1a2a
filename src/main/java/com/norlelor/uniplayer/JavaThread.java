/*
 * Starts a lowest-priority HandlerThread and runs nativeInitJavaThread once on it, so that native
 * initialization runs on a thread with a Looper.
 */
package com.norlelor.uniplayer;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

public class JavaThread {
    
    private static String TAG = "JavaThread";  
    
    public native void nativeInitJavaThread();
    
    public JavaThread(){
        Log.d(TAG, "JavaThread constructor!");
    }
    
    /**
     * Each call starts a new thread. The thread's Looper is never quit here, so the thread stays
     * alive after the posted task ends.
     */
    public void CreateJavaThread(){
        
        Log.d(TAG, "CreateJavaThread!");
        HandlerThread thread  = new HandlerThread("GalaMediaThread");
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
        Handler handler = new Handler(thread.getLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
               Log.d(TAG, "JavaThread run!"); 
               nativeInitJavaThread();
            }
        });
    }

}
