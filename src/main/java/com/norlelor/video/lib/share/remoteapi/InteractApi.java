/*
 * Sends the given parameters to the interaction show endpoint and returns the raw response body.
 * The request is synchronous, so the result is ready when the method returns. A null or empty map
 * skips the request and returns null.
 */
package com.norlelor.video.lib.share.remoteapi;

import com.norlelor.tvapi.HttpFactory;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.tvapi.http.request.BaseRequest;

import java.util.Iterator;
import java.util.Map;

public class InteractApi {
    public String requestInteract(Map<String, String> requestParams) {
        if (requestParams != null && requestParams.size() > 0) {
            final String[] result = new String[1];

            BaseRequest request = HttpFactory.get("https://act.vip.tvservice.example/interact/api/v2/show").requestName("interact_api");
            Iterator<String> keys = requestParams.keySet().iterator();

            while(keys.hasNext()) {
                String key = keys.next();
                request.param(key, requestParams.get(key));
            }
            // Because async(false) makes execute block, result[0] is filled before the return; if
            // onResponse never runs, the method returns null.
            request.async(false).execute(new HttpCallBack<String>() {
                @Override
                public void onResponse(String response) {
                    result[0] = response;
                }
            });
            return result[0];
        } else {
            return null;
        }
    }
}
