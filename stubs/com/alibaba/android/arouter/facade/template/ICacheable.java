/*
 * Stand-in for the ARouter fork's ICacheable (arouter-api 1.5.2 has none): an interceptor that answers true is made
 * once and kept by core.UnitInterceptorService.
 */
package com.alibaba.android.arouter.facade.template;

public interface ICacheable {
    boolean cacheInstance();
}
