/*
 * Holds the settings for one HTTP call (URL, method code, headers, params, body, content type,
 * timeout, result class and listener) and passes outcomes to its listener. mMutex guards the
 * cancel flag and every listener read made by cancel and the deliver methods. cancel sets the flag
 * and clears the listener, so a delivery that reads the listener after cancel finds null and does
 * nothing. The getters fill in defaults: form encoding when no content type is set, and an empty
 * map when headers are null.
 */
package com.norlelor.video.lib.framework.core.network.core;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class NetworkRequest<T>
{
    /**
     * Static, so setDebug changes it for every request at once.
     */
    protected static boolean DEBUG = false;
    /**
     * Returned by getHeaders when no header map is set, so that getter never returns null.
     */
    protected final Map<String, String> EMPTY_MAP = new HashMap<String, String>();
    protected String mContentType;
    protected Map<String, String> mHeaderMap;
    protected NetworkListener<T> mNetworkListener;
    protected Map<String, String> mParamMap;
    protected String mRequestBody;
    protected String mRequestId;
    protected int mRequestMethod;
    protected Object mRequestTag;
    protected String mRequestUrl;
    protected Class<T> mReturnType;
    protected int mTimeoutMs;
    /**
     * Once set to true, nothing in this class sets it back to false.
     */
    private boolean mCanceled = false;
    protected final Object mMutex = new Object();
    
    public static void setDebug(boolean debug)
    {
        DEBUG = debug;
    }
    
    public void cancel()
    {
        synchronized (mMutex)
        {
            this.mCanceled = true;
            this.mNetworkListener = null;
            return;
        }
        
    }
    
    protected void deliverError(NetworkError networkError)
    {
        NetworkListener<T> listener;
        // Read the listener under the lock, call it outside
        synchronized (mMutex)
        {
            listener = this.mNetworkListener;
        }
        if (listener != null) {
            listener.onError(networkError);
        }
    }
    
    protected void deliverResponse(NetworkResult<T> result)
    {
        NetworkListener<T> listener;
        // Read the listener under the lock, call it outside
        synchronized (mMutex)
        {
            listener = this.mNetworkListener;
        }
        if (listener != null) {
            listener.onComplete(result);
        }
    }
    
    public String getContentType()
    {
        String result = null;
        // TextUtils.isEmpty treats both null and "" as unset, so either one falls back to the
        // form-encoded type.
        if (TextUtils.isEmpty(mContentType))
        {
            result = HttpConstants.CONTENT_TYPE_FORM;
            return result;
        }
        result = this.mContentType;
        return result;
    }
    
    public Map<String, String> getHeaders()
    {
        Map<String, String> result = null;
        if (this.mHeaderMap == null)
        {
            result = this.EMPTY_MAP;
            return result;
        }
        result = this.mHeaderMap;
        return result;
    }
    
    public int getMethod()
    {
        return this.mRequestMethod;
    }
    
    public NetworkListener getNetworkListener()
    {
        return this.mNetworkListener;
    }
    
    /**
     * This can return null; unlike getHeaders, it has no empty-map fallback.
     */
    public Map<String, String> getParams()
    {
        return this.mParamMap;
    }
    
    public String getRequestBody()
    {
        return this.mRequestBody;
    }
    
    public Class<T> getReturnType()
    {
        return this.mReturnType;
    }
    
    public Object getTag()
    {
        return this.mRequestTag;
    }
    
    public final int getTimeoutMs()
    {
        return this.mTimeoutMs;
    }
    
    public String getUrl()
    {
        return this.mRequestUrl;
    }
    
    public boolean isCanceled()
    {
        boolean result = false;
        synchronized (mMutex)
        {
            result = this.mCanceled;
            return result;
        }
    }
    
    public void setContentType(String contentType)
    {
        this.mContentType = contentType;
    }
    
    public void setHeaderMap(Map<String, String> headerMap)
    {
        this.mHeaderMap = headerMap;
    }
    
    public void setNetworkListener(NetworkListener<T> listener)
    {
        this.mNetworkListener = listener;
    }
    
    public void setParamMap(Map<String, String> paramMap)
    {
        this.mParamMap = paramMap;
    }
    
    public void setRequestBody(String requestBody)
    {
        this.mRequestBody = requestBody;
    }
    
    public void setRequestId(String id)
    {
        this.mRequestId = id;
    }
    
    public void setRequestMethod(int method)
    {
        this.mRequestMethod = method;
    }
    
    public void setRequestTag(Object tag)
    {
        this.mRequestTag = tag;
    }
    
    public void setRequestUrl(String url)
    {
        this.mRequestUrl = url;
    }
    
    public void setReturnType(Class<T> type)
    {
        this.mReturnType = type;
    }
    
    public void setTimeoutMs(int timeoutMs)
    {
        this.mTimeoutMs = timeoutMs;
    }
}
