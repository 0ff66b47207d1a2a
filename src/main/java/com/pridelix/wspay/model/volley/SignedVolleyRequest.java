/*
 * A string request that adds signing parameters to the caller's map at construction: version 1,
 * the device MAC, a time value and an MD5 token. The time comes from RequestUtils.getCurrentTime
 * for the url, so a host offset stored by ResponseHandler after a -101 reply changes the time and
 * token of later requests to that host.
 */
package com.pridelix.wspay.model.volley;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pridelix.wspay.model.util.DeviceMacProvider;

import java.util.HashMap;
import java.util.Map;

class SignedVolleyRequest extends StringRequest {

    // placeholder for the request signing key
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";

    private Map<String, String> params;
    private String url;
    private Priority priority = Priority.HIGH;

    public SignedVolleyRequest(int method, String url, Map<String, String> params,
                               boolean isSign, Response.Listener<String> listener,
                               Response.ErrorListener errorListener, int timeoutMs, int maxRetries) {
        super(method, url, listener, errorListener);
        // The caller's map is modified in place and kept as the body parameters, so it must be
        // mutable.
        this.params = sign(params, isSign, url);
        this.url = url;
        setRetryPolicy(new DefaultRetryPolicy(timeoutMs, maxRetries,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    private Map<String, String> sign(Map<String, String> params, boolean isSign, String url) {
        String secret = "";
        String token = "";

        long time = RequestUtils.getCurrentTime(url);

        // Signed mode hashes the key with the sorted, filtered parameter values including the MAC,
        // then version 1 and the time; the copy keeps the MAC out of the caller's map until after
        // signing.
        if (isSign) {
            Map<String, String> map = new HashMap<String, String>();
            map.putAll(params);

            String macId = DeviceMacProvider.getMac();
            map.put("mac", macId);
            secret = new RequestSigner(1, String.valueOf(time)).sign(
                    SIGN_KEY, map);
        } else {
            // Unsigned mode hashes only the key, version 1 and the time; for example key K and
            // time 500 give the string K1500.
            secret = SIGN_KEY + 1 + time;
        }

        // If md5 throws, none of the four parameters are added and the map is sent without them.
        try {
            token = RequestUtils.md5(secret);
            params.put("v", String.valueOf(1));
            params.put("mac", DeviceMacProvider.getMac());
            params.put("token", token);
            params.put("t", String.valueOf(time));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    @Override
    public String getUrl() {
        return url;
    }
}
