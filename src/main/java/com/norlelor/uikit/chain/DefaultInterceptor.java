/*
 * Step that only forwards the result it received to the next step.
 */
package com.norlelor.uikit.chain;

public class DefaultInterceptor implements Interceptor {
    @Override
    public void intercept(Interceptor.Chain chain) {
        chain.proceed(chain.getResult());
    }
}
