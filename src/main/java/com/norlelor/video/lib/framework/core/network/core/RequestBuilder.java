/*
 * A fluent builder that collects a request's settings, which a subclass's build turns into a
 * request object. The self type B lets every setter return the concrete subclass, so chained calls
 * keep access to subclass methods. The unchecked casts to B hold only if each subclass names
 * itself as B. The add methods create an insertion-ordered map on first use. The set methods
 * replace the whole map and drop anything added earlier.
 */
package com.norlelor.video.lib.framework.core.network.core;

import com.norlelor.video.lib.framework.core.network.okhttp.OkHttpRequest;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class RequestBuilder<T, R extends NetworkRequest<T>, B extends RequestBuilder<T, R, B>>
{
    protected Class<T> clazz;
    protected String body;
    protected String contentType;
    protected Map<String, String> files;
    protected Map<String, String> headers;
    protected Map<String, String> params;
    protected NetworkListener<T> callback;
    /**
     * This defaults to 0, which HttpMethod defines as GET.
     */
    protected int method;
    protected Object tag;
    protected String id;
    protected String url;
    
    public RequestBuilder()
    {
    }
    
    public RequestBuilder(Class<T> clazz)
    {
    	this.clazz = clazz;
    }
    
    /**
     * This is declared to return OkHttpRequest rather than R, so every subclass's build produces
     * that type.
     */
    public abstract OkHttpRequest<T> build();
    
    @SuppressWarnings("unchecked")
	public B addFile(String key, String file)
    {
        if(files == null)
            files = new LinkedHashMap<String, String>();
        files.put(key, file);
        
        return (B)this;
    }
    
    @SuppressWarnings("unchecked")
    public B addHeader(String key, String value)
    {
        if(headers == null)
            headers = new LinkedHashMap<String, String>();
        headers.put(key, value);
        
        return (B)this;
    }
    
    @SuppressWarnings("unchecked")
    public B addParam(String key, String value)
    {
        // A repeated key keeps its first position but takes the newest value. For example, adding
        // a=1, then b=2, then a=3 leaves a=3, b=2 in that order.
        if(params == null)
            params = new LinkedHashMap<String, String>();
        params.put(key, value);
        
        return (B)this;
    }
    
    @SuppressWarnings("unchecked")
    public B setContentType(String contentType)
    {
        this.contentType = contentType;
        
        return (B)this;
    }
    
    @SuppressWarnings("unchecked")
    public B setFiles(Map<String, String> files)
    {
        // The caller's map is stored by reference, so a later addFile puts into that same map.
        this.files = files;
        
        return (B)this;
    }
    
    @SuppressWarnings("unchecked")
    public B setHeaders(Map<String, String> headers)
    {
        this.headers = headers;
        
        return (B)this;
    }
    
    @SuppressWarnings("unchecked")
    public B setParams(Map<String, String> params)
    {
        this.params = params;
        
        return (B)this;
    }
    
    @SuppressWarnings("unchecked")
    public B setRequestBody(String body)
    {
        this.body = body;
        
        return (B)this;
    }
    
    @SuppressWarnings("unchecked")
    public B setRequestCallback(NetworkListener<? extends T> callback)
    {
    	// The listener, declared for some subtype of T, is stored as if it took T; the cast is
    	// unchecked at runtime.
    	this.callback = (NetworkListener<T>) callback;
    	
        return (B)this;
    }
    
    @SuppressWarnings("unchecked")
    public B setRequestId(String id)
    {
        this.id = id;
        
        return (B)this;
    }
    
    @SuppressWarnings("unchecked")
    public B setRequestMethod(int method)
    {
        this.method = method;
        
        return (B)this;
    }
    
    @SuppressWarnings("unchecked")
    public B setRequestTag(Object tag)
    {
        this.tag = tag;
        
        return (B)this;
    }
    
    @SuppressWarnings("unchecked")
    public B setRequestUrl(String url)
    {
        this.url = url;
        
        return (B)this;
    }
    
    @SuppressWarnings("unchecked")
    public B setResultClass(Class<? extends T> clazz)
    {
        // This is an unchecked cast of a subtype's Class to Class<T>, done so that setResultClass
        // accepts subclasses of T.
        this.clazz = (Class<T>) clazz;
        
        return (B)this;
    }
}
