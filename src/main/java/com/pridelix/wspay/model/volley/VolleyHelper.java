/*
 * Entry point for sending a request: wires one ResponseHandler as both listeners of a
 * SignedVolleyRequest and queues it under the caller's tag, which Volley can later use to cancel
 * it.
 */
package com.pridelix.wspay.model.volley;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;

import java.lang.reflect.Type;
import java.util.Map;

public class VolleyHelper {

    /**
     * Each attempt waits 8 seconds, and up to 2 retries follow with Volley's default backoff
     * multiplier.
     */
    private static int timeoutMs = 1000 * 8;
    private static int maxRetries = 2;

    public static <T> void sendRequest(Context context, Object tag, String url, Map<String, String> params, boolean isSign, Type responseType, ResultCallback<T> requestCallback) {

        Log.i("dev", "url = " + url);


        ResponseHandler<T> responseHandler = new ResponseHandler<T>(context, responseType, requestCallback);
        SignedVolleyRequest request = new SignedVolleyRequest(Request.Method.POST, url, params, isSign, responseHandler, responseHandler, timeoutMs, maxRetries);
        // Must come before queuing, because the handler's failure paths read the request's url and
        // params.
        responseHandler.setRequest(request);
        VolleyQueue.getInstance(context).add(request.setTag(tag));
    }
}
