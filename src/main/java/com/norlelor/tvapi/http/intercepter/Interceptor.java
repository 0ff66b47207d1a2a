/*
 * Defines one link of a request pipeline: an interceptor gets a chain, reads its request and may
 * hand a request on through proceed.
 */
package com.norlelor.tvapi.http.intercepter;

import com.norlelor.tvapi.http.call.RealHttpCall;
import com.norlelor.tvapi.http.request.Request;
import com.norlelor.tvapi.http.response.HttpResponse;

import java.io.IOException;

public interface Interceptor {
    HttpResponse intercept(Chain chain) throws IOException;

    interface Chain {
        Request request();
        HttpResponse proceed(Request request) throws IOException;
        RealHttpCall call();
    }
}
