package com.norlelor.video.lib.share.remoteapi;

import com.norlelor.tvapi.HttpFactory;
import com.norlelor.tvapi.http.callback.HttpCallBack;

import java.util.Map;

public class F4vApi {
    public String fetchF4v(Map<String, String> f4vMap) {
        // A one-element array lets the anonymous callback write a value the method can return.
        final String[] result = new String[1];
        // synchronous request: the callback has run by the time execute returns
        HttpFactory.get("https://data.video.tvservice.example/v.f4v")
                   .requestName("F4V")
                   .async(false)
                   .execute(new HttpCallBack<String>() {
                       @Override
                       public void onResponse(String response) {
                           result[0] = response;
                       }
                   });
        // This stays null unless onResponse ran. The f4vMap argument is not sent with the request.
        return result[0];
    }
}
