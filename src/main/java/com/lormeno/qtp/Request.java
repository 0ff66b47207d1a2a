/*
 * Builds the settings of one request, storing each value and also pushing it to the native handle
 * through `QTP.set_opt` at the same moment. So `setReqpuestHandle` must run before `url`, `header`
 * or `body`, as `QtpRequest`'s constructor ensures. The method starts at 1 and becomes 2 once a
 * body is set. For headers the first value for a key wins.
 */
package com.lormeno.qtp;

import androidx.annotation.Nullable;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Describe: 网络请求操作类
 */
public final class Request {
    /**
     * description:请求方式
     *
     */
    private int method;

    /**
     * description: 超时配置
     */
    private RequestConf requestConf;;

    private String url;

    // header列表
    @Nullable
    private Map<String, String> headers;

    /**
     * description: 请求体
     */
    private byte[] body;
    /**
     * Number of valid bytes in `body`, which can be fewer than `body.length`.
     */
    private int bodyLen;

    /**
     * description: 请求句柄
     */
    private long requestHandle;

    @Nullable
    private String host;

    /**
     * 构造函数
     *
     */
    public Request(){
        requestConf = new RequestConf();
        headers = null;
        method = 1;
        bodyLen = 0;
    }

    public Request(RequestConf requestConf) {
        this.requestConf = requestConf;
        headers = null;
        method = 1;
        bodyLen = 0;
    }

    /**
     * 设置请求url
     */
    public Request url(String url) {
        this.url = url;
        // Goes to the native handle straight away, which needs `setReqpuestHandle` to have run
        // first.
        QTP.set_opt(requestHandle, 10017, url);
        return this;
    }

    public byte[] getBody() {
        return body;
    }

    public int getBodyLen() {
        return bodyLen;
    }

    public String getBodyString() {
        if (body == null) {
            return "";
        }
        // Only the first `bodyLen` bytes are decoded as UTF-8.
        return  new String(body, 0, bodyLen, StandardCharsets.UTF_8);
    }
    @Nullable
    public Map<String, String> getHeaders() {
        return headers;
    }
    @Nullable
    public String getHost() {
        // When no host is set (or it is empty), it is taken from the URL; a malformed URL leaves
        // the stored value unchanged.
        if(host == null || host.equals("")){
            try {
                host = new URL(url).getHost();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        return host;
    }

    public RequestConf getRequestConf() {
        return requestConf;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public Request header(String key, String value) {
        if (headers == null) {
            headers = new HashMap<>();
        }
        // A repeated key is ignored and nothing is sent for it, so the first value wins.
        if(!headers.containsKey(key)) {
            headers.put(key, value);
            QTP.set_opt(requestHandle,10022 , key + ": " + value);
        }
        return this;
    }

    public Request body(byte[] body) {
        return body(body, body == null ? 0 : body.length);
    }

    public Request body(byte[] body, int len) {
        // A null body or a negative length changes nothing; a length of 0 still switches the
        // method to 2.
        if (body == null || len < 0 ) {
            return this;
        }
        method = 2;
        this.body = body;
        this.bodyLen = len;
        // The length is set before the data.
        QTP.set_opt(requestHandle,27 , len);
        QTP.set_opt(requestHandle, 10028, body);
        return this;
    }

    public Request body(String body) {
        return body(body == null ? null : body.getBytes(StandardCharsets.UTF_8));
    }


    public Request headers(@Nullable Map<String, String> headers) {
        // A whole map is applied only while no headers exist; the map is stored as given, so later
        // `header()` calls add entries to the caller's map.
        if(this.headers != null || headers == null){
            return this;
        }
        this.headers = headers;
        for (String s : headers.keySet()) {
            String value = headers.get(s);
            QTP.set_opt(requestHandle,10022 , s + ": " + value);
        }
        return this;
    }



    public void setHost(@Nullable String host) {
        this.host = host;
    }

    public void setReqpuestHandle(long requestHandle) {
        this.requestHandle = requestHandle;
        // The handle is passed on so `RequestConf` settings reach the same native request.
        requestConf.setRequestHandle(requestHandle);
    }

    public void setRequestConf(RequestConf requestConf) {
        this.requestConf = requestConf;
        // A replacement config gets the handle only if one already exists; with handle 0,
        // `setReqpuestHandle` passes it on later.
        if (requestConf != null && requestHandle != 0) {
            requestConf.setRequestHandle(requestHandle);
        }
    }


}
