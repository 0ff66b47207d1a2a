/*
 * Runs a list of interceptors in order. Each proceed call builds a chain one step further on and
 * hands it to the interceptor at the current index. After that interceptor returns, the chain
 * checks that it called proceed exactly once unless it is the last one. Problems are reported to
 * the reporter rather than thrown.
 */
package com.norlelor.video.player.pingback.babel.interceptor;

import com.norlelor.video.player.pingback.babel.BabelPingback;
import com.norlelor.video.player.pingback.babel.BabelPingbackAdapterWrapper;
import com.norlelor.video.player.pingback.babel.IBabelPingbackControlAdapter;

import java.util.List;

public class InterceptorChain implements Interceptor2.Chain {
    private final String tag = "BabelPingbackInterceptorChain@" + Integer.toHexString(hashCode());
    private List<Interceptor2> interceptors;
    private BabelPingback pingback;
    private int index;
    private BabelPingbackAdapterWrapper reporter;
    /**
     * Counts proceed calls on this chain; the previous step reads it after its interceptor
     * returns.
     */
    private int callCount;

    public InterceptorChain(List<Interceptor2> interceptors, int index, BabelPingback p, BabelPingbackAdapterWrapper reporter) {
        this.interceptors = interceptors;
        this.index = index;
        this.pingback = p;
        this.reporter = reporter;
    }

    @Override
    public BabelPingback proceed(BabelPingback pingback) {
        if (index >= interceptors.size()) {
            reporter.onError(new AssertionError("InterceptorChain index > size"));
        }
        //为了判断用户是否在拦截器中调用了 proceed 方法。
        callCount++;
        // The next chain is built from this chain's stored pingback; the argument passed to
        // proceed is not used.
        InterceptorChain next = new InterceptorChain(interceptors, index + 1, this.pingback, reporter);
        BabelPingback intercept = interceptors.get(index).intercept(next);

        // Example: with three interceptors, the one at index 1 gets a chain at index 2 and must
        // call proceed on it once, while the one at index 2 is exempt because 3 is not less than
        // the size.
        if (index + 1 < interceptors.size() && next.callCount != 1) {
            reporter.onError(new AssertionError("must to call proceed once"));
        }
        return intercept;
    }

    @Override
    public IBabelPingbackControlAdapter getReporter() {
        return reporter;
    }

    @Override
    public BabelPingback getPingback() {
        return pingback;
    }

}
