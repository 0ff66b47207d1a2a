/*
 * Wraps a request so that it can be executed at most once, creating the underlying RealHttpCall
 * lazily on the first execute. The executed flag and the cached rawCall are only read and written
 * under the instance lock. The network work in RealHttpCall.execute runs after that lock is
 * released. A repeated execute yields an error response with code -2, and a failure while creating
 * the call yields code -3, both with HTTP code -1.
 */
package com.norlelor.tvapi.http.call;

import com.norlelor.tvapi.http.request.Request;
import com.norlelor.tvapi.http.response.HttpResponse;
import com.norlelor.tvapi.utils.Logger;

public final class UniversalCall {
    private boolean executed;
    Request request;
    private RealHttpCall rawCall;
    private final String tag = "UniversalCall";

    public UniversalCall(Request request) {
        this.request = request;
    }

    private RealHttpCall createHttpCall() {
        return RealHttpCall.newRealCall(this.request);
    }

    public HttpResponse execute() {
        RealHttpCall realHttpCall;
        Throwable throwable;
        // Checking and setting executed under one lock means that only one of two racing threads
        // passes; the other gets the -2 error.
        synchronized (this) {
            if (this.executed) {
                Logger.e("UniversalCall", "already executed,so response is null");
                return getErrorResponse(-1, -2, "call execute but already executed");
            }
            this.executed = true;
            realHttpCall = this.rawCall;
            throwable = null;
            if (realHttpCall == null) {
                try {
                    // The new call is cached in rawCall, so rawCall is non-null after a successful
                    // first execute.
                    realHttpCall = this.rawCall = createHttpCall();
                } catch (Throwable th) {
                    throwable = th;
                }
            }
        }
        if (throwable != null) {
            Logger.e("UniversalCall", "execute throwable ", throwable);
            return getErrorResponse(-1, -3, throwable.getMessage());
        }
        // This runs outside the lock, so isExecuted does not block while the request is in flight.
        return realHttpCall.execute();
    }

    public synchronized boolean isExecuted() {
        return this.executed;
    }

    private HttpResponse getErrorResponse(int httpCode, int errorCode, String error) {
        return HttpResponse.getDefaultErrorResponse(httpCode, errorCode, this.request.url(), error);
    }
}
