/*
 * Describes a failed call: the exception, the response if one arrived, and an elapsed time in
 * milliseconds, handed to NetworkListener.onError.
 */
package com.norlelor.video.lib.framework.core.network.core;

public class NetworkError
{
    private final Exception mException;
    /**
     * Neither constructor sets this, so it reads 0 until setNetworkTimeMs is called.
     */
    private long mNetworkTimeMs;
    private final NetworkResponse mNetworkResponse;
    
    public NetworkError(NetworkResponse response, Exception exception)
    {
        this.mNetworkResponse = response;
        this.mException = exception;
    }
    
    /**
     * Use when no response exists; getNetworkResponse then returns null.
     */
    public NetworkError(Exception exception)
    {
        this.mNetworkResponse = null;
        this.mException = exception;
    }
    
    public Exception getException()
    {
        return this.mException;
    }
    
    public NetworkResponse getNetworkResponse()
    {
        return this.mNetworkResponse;
    }
    
    public long getNetworkTimeMs()
    {
        return this.mNetworkTimeMs;
    }
    
    public void setNetworkTimeMs(long networkTimeMs)
    {
        this.mNetworkTimeMs = networkTimeMs;
    }
}
