/*
 * Java-side handle for a fetch task whose work runs in native code: call, callsync and cancelTask
 * each forward to a native method, and the native reference is released when the object is
 * finalized.
 */
package com.norlelor.sdk.player.data.common;

public class DataFetchTaskImpl implements IAPIDataFetchTask
{

    @Override
    public void call()
    {
        native_fetchcall();
    }

    @Override
    public void callsync()
    {
        native_fetchcallsync();
    }

    @Override
    public void cancelTask()
    {
        native_fetchcancelTask();
    }

    private native void native_fetchcall();

    private native void native_fetchcallsync();

    private native void native_fetchcancelTask();
    
    private native void native_releaseFetchTaskRef();
    
    // Handle to the native task object, set from native code
    public long mFetchTaskObj;
    
    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();
        native_releaseFetchTaskRef();
    }
}
