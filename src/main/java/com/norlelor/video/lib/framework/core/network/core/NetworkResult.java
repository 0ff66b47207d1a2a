/*
 * Pairs the parsed data from a successful call with its raw response and an elapsed time; it is
 * handed to NetworkListener.onComplete.
 */
package com.norlelor.video.lib.framework.core.network.core;

public class NetworkResult<T>
{
    private final T mData;
    /**
     * The constructor does not set this, so it reads 0 until setNetworkTimeMs is called.
     */
    private long mNetworkTimeMs;
    private final NetworkResponse mNetworkResponse;
    
    public NetworkResult(NetworkResponse response, T data)
    {
        this.mNetworkResponse = response;
        this.mData = data;
    }
    
    public T getData()
    {
        return this.mData;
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
