/*
 * Runs one request through a fixed interceptor chain and hands back an HttpResponse in every
 * IOException case rather than throwing. Each call to execute builds a new list of three
 * interceptors: registration, then logging, then the server call. That list goes to a
 * RealInterceptorChain at index 0 together with the request and this call. An IOException raised
 * anywhere in the chain becomes an error response that carries the request URL and the exception
 * message.
 */
package com.norlelor.tvapi.http.call;

import com.norlelor.tvapi.http.intercepter.Interceptor;
import com.norlelor.tvapi.http.intercepter.RealInterceptorChain;
import com.norlelor.tvapi.http.intercepter.internal.CallServerInterceptor;
import com.norlelor.tvapi.http.intercepter.internal.HttpLoggingInterceptor;
import com.norlelor.tvapi.http.intercepter.internal.RegisterUniversalInterceptor;
import com.norlelor.tvapi.http.request.Request;
import com.norlelor.tvapi.http.response.HttpResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class RealHttpCall {
    private final Request request;

    private RealHttpCall(Request request) {
        this.request = request;
    }

    public static RealHttpCall newRealCall(Request request) {
        return new RealHttpCall(request);
    }

    /**
     * Only IOException is caught; any other exception from the chain reaches the caller.
     */
    public HttpResponse execute() {
        HttpResponse errorResponse;
        try {
            errorResponse = getResponseFromInterceptorChain();
        } catch (IOException e) {
            errorResponse = errorResponse(e);
        }
        return errorResponse;
    }

    private HttpResponse getResponseFromInterceptorChain() throws IOException {
        List<Interceptor> arrayList = new ArrayList<>();
        arrayList.add(new RegisterUniversalInterceptor());
        arrayList.add(new HttpLoggingInterceptor());
        arrayList.add(new CallServerInterceptor());
        // The list order is the order handed to the chain, and it starts at index 0.
        return new RealInterceptorChain(arrayList, this.request, this, 0).proceed(this.request);
    }

    private HttpResponse errorResponse(IOException iOException) {
        // Both the HTTP code and the error code are -1 here, so callers can tell an I/O failure
        // apart from UniversalCall's -2 and -3 cases.
        return HttpResponse.getDefaultErrorResponse(-1, -1, this.request.url(), iOException.getMessage());
    }
}
