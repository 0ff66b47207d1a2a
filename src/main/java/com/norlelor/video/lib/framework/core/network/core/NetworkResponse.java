/*
 * Holds an HTTP reply: the status code, the header map, and at most one body form. Each
 * constructor chooses the form: no body (length 0), a stream, or a string. The field for the form
 * not chosen is set to null, so callers tell which body they have by checking which getter returns
 * a non-null value.
 */
package com.norlelor.video.lib.framework.core.network.core;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class NetworkResponse
{
    private final long mContentLength;
    private final InputStream mContentStream;
    private final String mContentString;
    /**
     * Header names map to lists because one name may carry several values.
     */
    private final Map<String, List<String>> mHeaderMap;
    private final int mStatusCode;
    
    public NetworkResponse(int statusCode, Map<String, List<String>> headerMap)
    {
        this.mStatusCode = statusCode;
        this.mHeaderMap = headerMap;
        this.mContentLength = 0L;
        this.mContentStream = null;
        this.mContentString = null;
    }
    
    /**
     * The length is stored as given and is not checked against the stream.
     */
    public NetworkResponse(int statusCode, Map<String, List<String>> headerMap, long contentLength, InputStream contentStream)
    {
        this.mStatusCode = statusCode;
        this.mHeaderMap = headerMap;
        this.mContentLength = contentLength;
        this.mContentStream = contentStream;
        this.mContentString = null;
    }
    
    public NetworkResponse(int statusCode, Map<String, List<String>> headerMap, long contentLength, String contentString)
    {
        this.mStatusCode = statusCode;
        this.mHeaderMap = headerMap;
        this.mContentLength = contentLength;
        this.mContentString = contentString;
        this.mContentStream = null;
    }
    
    public long getContentLength()
    {
        return this.mContentLength;
    }
    
    public InputStream getContentStream()
    {
        return this.mContentStream;
    }
    
    public String getContentString()
    {
        return this.mContentString;
    }
    
    public Map<String, List<String>> getHeaderMap()
    {
        return this.mHeaderMap;
    }
    
    public int getStatusCode()
    {
        return this.mStatusCode;
    }
}
