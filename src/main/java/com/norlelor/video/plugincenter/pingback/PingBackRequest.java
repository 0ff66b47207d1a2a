/*
 * Builds one pingback as an HTTP GET to a fixed base address, carrying query parameters and a few
 * fixed headers. The nested Builder fills default headers and device parameters from
 * PluginPingbackProvider in its constructor. Callers then add or remove parameters, and build
 * stamps a local time before handing the maps to the request. post turns the maps into a Request
 * and enqueues it on HttpClient, and the outcome is only logged.
 */
package com.norlelor.video.plugincenter.pingback;

import com.norlelor.basecore.utils.PluginDebugLog;
import com.norlelor.video.plugincenter.download.network.http.Headers;
import com.norlelor.video.plugincenter.download.network.http.HttpClient;
import com.norlelor.video.plugincenter.download.network.http.Request;
import com.norlelor.video.plugincenter.download.network.http.Response;
import com.norlelor.video.plugincenter.download.network.http.URLCodec;
import com.norlelor.video.plugincenter.download.network.http.interfaces.IHttpListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PingBackRequest {
    private static final String TAG = "PingBackRequest";
    private String strUrl = "http://msg.pingback.example/b";
    private Map<String, String> headMap;
    private Map<String, String> paramMap;

    /**
     * Keeps the builder's maps themselves, not copies, so changing the builder after build also
     * changes this request.
     */
    PingBackRequest(Builder builder) {
        this.paramMap = builder.paramMap;
        this.headMap = builder.headMap;
    }

    private Headers buildHeaders() {
        Headers.Builder headerBuilder = new Headers.Builder();
        for (String strKey : this.headMap.keySet()) {
            headerBuilder.add(strKey, this.headMap.get(strKey));
        }
        return headerBuilder.build();
    }

    private Request buildRequest() {
        return new Request.Builder().headers(buildHeaders()).url(buildUrl()).get().build();
    }

    /**
     * Example: params {a=1, b=2} give base?a=1&b=2, with each key and value passed through
     * URLCodec.encode, and deleteCharAt removes the '&' left after the last pair. HashMap gives no
     * fixed order, so the parameter order in the URL can vary. With no parameters the base is
     * returned unchanged.
     */
    private String buildUrl() {
        StringBuilder urlBuilder = new StringBuilder(this.strUrl);
        if (this.paramMap != null && this.paramMap.size() > 0) {
            urlBuilder.append("?");
            for (Map.Entry<String, String> entry : this.paramMap.entrySet()) {
                urlBuilder.append(URLCodec.encode(entry.getKey()));
                urlBuilder.append("=");
                urlBuilder.append(URLCodec.encode(entry.getValue()));
                urlBuilder.append("&");
            }
            urlBuilder.deleteCharAt(urlBuilder.length() - 1);
        }
        PluginDebugLog.runtimeLog(TAG, "url = " + urlBuilder);
        return urlBuilder.toString();
    }



    /**
     * Returns right away because the request runs asynchronously; neither success nor failure is
     * retried or passed back to the caller.
     */
    public void post() {


        HttpClient.enqueue(buildRequest(), new IHttpListener() {


            @Override
            public void onSuccess(Response response) {
                PluginDebugLog.runtimeLog(PingBackRequest.TAG, "pingback send success! response code = " + response.getHttpCode() + ", message = " + response.getMessage());

            }

            @Override
            public void onFail(int responseCode, int reasonCode, String reasonMsg) {
                PluginDebugLog.runtimeLog(PingBackRequest.TAG, "pingback send onFail! response code = " + responseCode + ", errCode = " + reasonCode + ", errMsg = " + reasonMsg);

            }
        });
    }

    public static class Builder {
        Map<String, String> headMap;
        Map<String, String> paramMap;

        /**
         * Headers and default parameters are filled here, before any caller addParam, so a caller
         * can override a default by adding the same key.
         */
        public Builder() {
            this.paramMap = new HashMap<>( );
            this.headMap = new HashMap<>(5);
            initHeads();
            initParams();
        }

        private Builder addHead(String key, String value) {
            this.headMap.put(key, value);
            return this;
        }

        /**
         * Formats with the device's default time zone and locale, to millisecond precision.
         */
        private String getTime() {
            long t = System.currentTimeMillis();
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS" ).format(new Date(t));
        }

        private void initHeads() {
            addHead("accept", "*/*" );
            addHead("connection", "Keep-Alive" );
            addHead("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)" );
        }

        /**
         * Four fixed values come first, then values read from the provider when this builder is
         * constructed. A null from the provider is stored as is and reaches URLCodec.encode when
         * the URL is built.
         */
        private void initParams() {
            PluginPingbackProvider provider = PluginPingbackProvider.getInstance();
            addParam("t", "11" );
            addParam("pf", "3" );
            addParam("p", "31" );
            addParam("p1", "312" );
            addParam("p2", provider.getP2());
            addParam("v", provider.getV());
            addParam("hostv", provider.getHostv());
            addParam("firmver", provider.getFirmver());
            addParam("dt", provider.getDt() );
            addParam("mac", provider.getMac());
            addParam("u", provider.getU() );
            addParam("deviceid", provider.getDeviceid());
            addParam("rn", provider.getRn());
            addParam("hwver", provider.getHwver() );
            addParam("chip", provider.getChip() );
            addParam("memory", provider.getMemory());
            addParam("processid", provider.getProcessId() );
            addParam("re", provider.getRe());
            addParam("os", provider.getOs() );
            addParam("core", provider.getCore() );
            addParam("processname", provider.getProcessName() );
            addParam("launchmode", provider.getLaunchMode() );
        }

        private Builder removeHead(String key) {
            this.headMap.remove(key);
            return this;
        }

        public Builder addParam(String key, String value) {
            this.paramMap.put(key, value);
            return this;
        }

        /**
         * localtime is set on each build call and overwrites any earlier value, so it reflects
         * when the request was built rather than when it is posted.
         */
        public PingBackRequest build() {
            addParam("localtime", getTime());
            return new PingBackRequest(this);
        }

        public Builder removeParam(String key) {
            this.paramMap.remove(key);
            return this;
        }
    }
}
