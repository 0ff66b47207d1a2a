package com.norlelor.video.lib.share.remoteapi;

import com.norlelor.tvapi.HttpFactory;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.tvapi.http.request.BaseRequest;

import java.util.Map;

public class F4vApi {
    public String fetchF4v(Map<String, String> f4vMap) {
        // A one-element array lets the anonymous callback write a value the method can return.
        final String[] result = new String[1];
        BaseRequest request = HttpFactory.get("https://data.video.tvservice.example/v.f4v");
        if (f4vMap != null) {
            for (Map.Entry<String, String> entry : f4vMap.entrySet()) {
                request.param(entry.getKey(), entry.getValue());
            }
        }
        // synchronous request: the callback has run by the time execute returns
        request.requestName("F4V")
                   .async(false)
                   .execute(new HttpCallBack<String>() {
                       @Override
                       public void onResponse(String response) {
                           result[0] = response;
                       }
                   });
        // This stays null unless onResponse ran. The f4vMap entries are sent as query parameters.
        return result[0];
    }
}
