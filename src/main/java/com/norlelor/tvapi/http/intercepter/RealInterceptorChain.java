/*
 * Walks a list of interceptors in order. Each proceed call builds a chain positioned one step
 * further, hands that chain to the interceptor at the current position, and returns whatever that
 * interceptor returns. The list and the call travel unchanged into every new chain, the request
 * given to proceed becomes the next chain's request, and only the position advances.
 */
package com.norlelor.tvapi.http.intercepter;

import com.norlelor.tvapi.http.call.RealHttpCall;
import com.norlelor.tvapi.http.request.Request;
import com.norlelor.tvapi.http.response.HttpResponse;
import com.norlelor.tvapi.utils.Logger;

import java.io.IOException;
import java.util.List;

public final class RealInterceptorChain implements Interceptor.Chain {
    private static final String TAG = "RealInterceptorChain";

    private final List<Interceptor> interceptors;
    private final Request request;
    private final RealHttpCall httpCall;
    private final int index;
    /**
     * Counts proceed calls made on this chain; the chain one position back reads it to confirm its
     * interceptor proceeded exactly once.
     */
    private int calls;

    public RealInterceptorChain(List<Interceptor> interceptors, Request request, RealHttpCall httpCall, int index) {
        this.interceptors = interceptors;
        this.request = request;
        this.httpCall = httpCall;
        this.index = index;
    }

    private HttpResponse realProceed(Request request) throws IOException {
        HttpResponse response = null;
        if (index > interceptors.size()) {
            Logger.e(TAG, "realProceed index > interceptors.size()");
            return null;
        }
        calls++;
        // Call the next interceptor in the chain.
        RealInterceptorChain next = new RealInterceptorChain(interceptors, request, httpCall, index + 1);
        Interceptor interceptor = interceptors.get(index);

        response = interceptor.intercept(next);

        // The last interceptor is exempt because it produces the response instead of proceeding;
        // with three interceptors, positions 0 and 1 must each proceed once, and position 2 is not
        // checked.
        if (index + 1 < interceptors.size() && next.calls != 1) {
            throw new IllegalStateException("interceptor " + interceptor + " must call proceed() exactly once");
        }

        if (response == null) {
            throw (new RuntimeException("response is null"));
        }
        return response;
    }

    @Override
    public Request request() {
        return request;
    }

    @Override
    public RealHttpCall call() {
        return httpCall;
    }

    @Override
    public HttpResponse proceed(Request request) throws IOException {
        return realProceed(request);
    }
}
