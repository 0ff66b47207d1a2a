/*
 * Collects query parameters, headers and form fields for one HTTP call and turns them into a
 * Request. Callers add entries with addParam, addHead and addBody, then call buildRequest. That
 * method builds the headers, appends the encoded query string to the base URL and attaches a body
 * only for methods that take one. All three collections are TreeMaps, so entries come out sorted
 * by key and a repeated key keeps its last value.
 */
package com.norlelor.video.plugincenter.download.network.api;

import android.text.TextUtils;

import com.norlelor.basecore.utils.PluginDebugLog;
import com.norlelor.video.plugincenter.download.network.http.DefaultRequestBody;
import com.norlelor.video.plugincenter.download.network.http.Headers;
import com.norlelor.video.plugincenter.download.network.http.Request;
import com.norlelor.video.plugincenter.download.network.http.RequestBody;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

public class RequestBuilder {

    private static final String TAG = "RequestBuilder";
    /**
     * Created lazily on first add and stays null if nothing is ever added, which the build methods
     * treat as empty.
     */
    private TreeMap<String, String> paramMap;
    private TreeMap<String, String> headers;
    private TreeMap<String, String> requestBody;
    private String strUrl;
    private String method;

    public RequestBuilder(String strUrl, String method) {
        this.strUrl = strUrl;
        this.method = method;
    }

    /**
     * Entries with an empty or null key are dropped silently, while a null value is still stored.
     */
    public void addParam(String key, String value) {
        if (paramMap == null) {
            paramMap = new TreeMap<String, String>();
        }
        if (!TextUtils.isEmpty(key)) {
            paramMap.put(key, value);
        }
    }

    public void addHead(String key, String value) {
        if (headers == null) {
            headers = new TreeMap<String, String>();
        }
        if (!TextUtils.isEmpty(key)) {
            headers.put(key, value);
        }
    }

    public void addBody(String key, String value) {
        if (requestBody == null) {
            requestBody = new TreeMap<String, String>();
        }
        if (!TextUtils.isEmpty(key)) {
            requestBody.put(key, value);
        }
    }

    public Request buildRequest() {
        Request.Builder builder = new Request.Builder();
        builder.headers(buildHeaders())
               .url(buildUrl());

        // Method names match case-insensitively. GET and HEAD carry no body, and any unrecognized
        // method falls back to GET.
        if ("GET".equalsIgnoreCase(method)) {
            builder.get();
        } else if ("POST".equalsIgnoreCase(method)) {
            builder.post(buildRequestBody());
        } else if ("HEAD".equalsIgnoreCase(method)) {
            builder.head();
        } else if ("DELETE".equalsIgnoreCase(method)) {
            builder.delete(buildRequestBody());
        } else if ("PUT".equalsIgnoreCase(method)) {
            builder.put(buildRequestBody());
        } else if ("PATCH".equalsIgnoreCase(method)) {
            builder.patch(buildRequestBody());
        } else {
            builder.get();
        }
        return builder.build();
    }

    private Headers buildHeaders() {
        Headers.Builder builder = new Headers.Builder();
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> item : headers.entrySet()) {
                builder.add(item.getKey(), item.getValue());
            }
        }
        return builder.build();
    }

    private String buildUrl() {

        StringBuilder builder = new StringBuilder(strUrl);
        // Parameters are emitted in key order, both keys and values URL-encoded. For example,
        // pluginKeys="a b" and apkVer="1" give ?apkVer=1&pluginKeys=a+b.
        if (paramMap != null && paramMap.size() > 0) {
            builder.append("?");
            for (Map.Entry<String, String> item : paramMap.entrySet()) {
                builder.append(paramEncode(item.getKey()))
                       .append("=")
                       .append(paramEncode(item.getValue()))
                       .append("&");
            }
            // Removes the '&' left after the last pair. This is skipped when there are no
            // parameters, in which case no '?' is added either.
            builder.deleteCharAt(builder.length() - 1);
        }

        PluginDebugLog.runtimeLog(TAG, "url = " + builder);

        return builder.toString();
    }

    private RequestBody buildRequestBody() {
        DefaultRequestBody.Builder builder = new DefaultRequestBody.Builder();
        // Without body fields the builder is still built with no entries for POST, PUT, PATCH and
        // DELETE.
        if (null != requestBody && requestBody.size() > 0) {
            for (Map.Entry<String, String> item : requestBody.entrySet()) {
                builder.add(item.getKey(), item.getValue());
            }
        }
        return builder.build();
    }

    /**
     * Encodes as UTF-8 form data; if the encoding is reported unsupported, the string is returned
     * as given.
     */
    protected String paramEncode(String str) {
        try {
            str = URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return str;
        }
        return str;
    }
}
