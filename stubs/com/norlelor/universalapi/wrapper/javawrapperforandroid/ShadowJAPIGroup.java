/*
 * Stand-in for the native universal API library behind JAPIGroup (libuniversal_api): a group is a
 * host and protocol with named items (a path template and a request method); a call fills the
 * item's %s slots with the url parameters, sends the request over HttpURLConnection with the
 * group's common headers and the item's headers and body, and fills the JAPIResult with the HTTP
 * code, the answer and the url. A failed connection gives HTTP code 0 and
 * JAPI_NET_CODE_CONNECT_ERROR, as the library reports it. HttpDNS, pingback and the fuse
 * strategies are not done.
 */
package com.norlelor.universalapi.wrapper.javawrapperforandroid;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

@Implements(JAPIGroup.class)
public class ShadowJAPIGroup {
    private static final AtomicLong nextHandle = new AtomicLong(1);
    private static final Map<Long, Group> groups = new ConcurrentHashMap<Long, Group>();

    private static final class Group {
        final JAPIGroupConfig config;
        final Map<String, JAPIItemConfig> items = new ConcurrentHashMap<String, JAPIItemConfig>();

        Group(JAPIGroupConfig config) {
            this.config = config;
        }
    }

    @Implementation
    protected long createGroup(JAPIGroupConfig config, long threadPoolHandle, long strategyHandle) {
        long handle = nextHandle.getAndIncrement();
        groups.put(handle, new Group(config));
        return handle;
    }

    @Implementation
    protected void deleteGroup(long group) {
        groups.remove(group);
    }

    @Implementation
    protected void createAPIItem(long group, String item, JAPIItemConfig config) {
        groups.get(group).items.put(item, config);
    }

    @Implementation
    protected String getHost(long group) {
        return groups.get(group).config.strHost;
    }

    @Implementation
    protected String getProtocol(long group) {
        return groups.get(group).config.strProtocol;
    }

    @Implementation
    protected String getUrl(long group, String item, JAPIParameter parameter) {
        Group g = groups.get(group);
        JAPIItemConfig itemConfig = g.items.get(item);
        if (parameter.strFullUrl != null) {
            return parameter.strFullUrl;
        }
        String protocol = parameter.strProtocol != null ? parameter.strProtocol : g.config.strProtocol;
        String host = parameter.strHost != null ? parameter.strHost : g.config.strHost;
        String path = parameter.strPath != null ? parameter.strPath : itemConfig == null ? "" : itemConfig.strPath;
        boolean escape = itemConfig != null && itemConfig.bUrlNeedEscape;
        return protocol + "://" + host + "/" + fill(path, parameter.vUrlParams, escape);
    }

    /** Puts the parameters into the %s slots in order; missing ones become "". */
    private static String fill(String path, Vector<String> params, boolean escape) {
        StringBuilder out = new StringBuilder();
        int next = 0;
        int from = 0;
        for (int at = path.indexOf("%s"); at >= 0; at = path.indexOf("%s", from)) {
            out.append(path, from, at);
            String value = params != null && next < params.size() ? params.get(next) : null;
            next++;
            out.append(value == null ? "" : escape ? encode(value) : value);
            from = at + 2;
        }
        return out.append(path.substring(from)).toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    @Implementation
    protected void callSync(long group, String item, JAPIParameter parameter, JAPIResult result, boolean exe) {
        Group g = groups.get(group);
        JAPIItemConfig itemConfig = g.items.get(item);
        String url = getUrl(group, item, parameter);
        result.setUrl(url);
        String method = method(itemConfig);
        String body = "PUT".equals(method) ? parameter.strPut : parameter.strPost;
        Map<String, String> headers = new HashMap<String, String>();
        if (g.config.commonHeader != null) {
            headers.putAll(g.config.commonHeader);
        }
        if (parameter.mapHeaders != null) {
            headers.putAll(parameter.mapHeaders);
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout((int) g.config.nConnectionTimeoutMs);
            connection.setReadTimeout((int) g.config.nTransferTimeoutMs);
            connection.setRequestMethod(method);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getValue() != null) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            result.setRequestHeader(headers.toString());
            if (body != null && !"GET".equals(method)) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            result.setHttpCode(code);
            result.setResponse(read(code < 400 ? connection.getInputStream() : connection.getErrorStream()));
            result.setApiCode(code >= 500 ? JAPINetCode.JAPI_NET_CODE_SERVER_ERROR : JAPINetCode.JAPI_NET_CODE_OK);
        } catch (Exception e) {
            result.setHttpCode(0);
            result.setApiCode(JAPINetCode.JAPI_NET_CODE_CONNECT_ERROR);
            result.setApiMsg(String.valueOf(e.getMessage()));
        }
    }

    @Implementation
    protected void call(final long group, final String item, final JAPIParameter parameter, final JAPICallback exe, boolean result) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                exe.onStart();
                callSync(group, item, parameter, exe, false);
                if (exe.getHttpCode() == 0) {
                    exe.onError(exe.getApiCode().ordinal(), exe.getApiMsg());
                } else {
                    exe.onDone();
                }
            }
        }).start();
    }

    private static String method(JAPIItemConfig itemConfig) {
        String type = itemConfig == null ? "" : itemConfig.requestType.name().toUpperCase();
        return type.endsWith("POST") ? "POST" : type.endsWith("PUT") ? "PUT" : type.endsWith("DELETE") ? "DELETE" : "GET";
    }

    private static String read(InputStream in) throws java.io.IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
