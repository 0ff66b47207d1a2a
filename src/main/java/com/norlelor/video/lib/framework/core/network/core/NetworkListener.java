/*
 * A callback pair for a request: onComplete receives a typed result and onError receives a
 * failure.
 */
package com.norlelor.video.lib.framework.core.network.core;

public abstract interface NetworkListener<T>
{
    public abstract void onComplete(NetworkResult<T> result);
    
    public abstract void onError(NetworkError error);
}
