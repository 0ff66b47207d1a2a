/*
 * Owns a native thread pool: the constructor creates it from minimum and maximum thread counts, an
 * idle time and a name, the getters query the pool through its handle, and finalize deletes it.
 * JAPIGroup passes the handle from getjAPIThreadPool into its native group.
 */
package com.norlelor.universalapi.wrapper.javawrapperforandroid;

public class JAPIThreadPool {

    private long jAPIThreadPool;

    private native long createAPIThreadPool(int nMinThreads, int nMaxThreads,
                                            long nThreadIdleTime, String sName);

    private native void deleteAPIThreadPool(long threadPool);

    private native long getThreadIdleTime(long threadPool);

    private native String getThreadPoolName(long threadPool);

    @Override
    protected void finalize() {
        deleteAPIThreadPool(jAPIThreadPool);
    }

    public JAPIThreadPool(int nMinThreads, int nMaxThreads,
                          long nThreadIdleTime, String sName) {
        jAPIThreadPool = createAPIThreadPool(nMinThreads, nMaxThreads,
                        nThreadIdleTime, sName);
    }

    public long getjAPIThreadPool() {
        return jAPIThreadPool;
    }

    /**
     * Both getters ask the native pool each time instead of keeping the constructor's arguments.
     */
    public long getThreadIdleTime() {
        return getThreadIdleTime(jAPIThreadPool);
    }

    public String getThreadPoolName() {
        return getThreadPoolName(jAPIThreadPool);
    }
}
