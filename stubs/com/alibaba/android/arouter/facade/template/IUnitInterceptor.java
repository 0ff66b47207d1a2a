/*
 * Stand-in for the per-path route interceptor of the ARouter fork this app was made with (arouter-api 1.5.2, which the
 * build uses, has none). A class implementing it carries @Route with the path it intercepts; it is a provider to
 * arouter-compiler 1.5.2, and RouteMapRegister keeps it apart from the page of the same path.
 * core.UnitInterceptorService runs it before the route's page opens.
 */
package com.alibaba.android.arouter.facade.template;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;

public interface IUnitInterceptor extends IProvider {

    /** Runs before navigation to the path; a postcard set to RouteType.UNKNOWN is stopped. */
    Postcard onIntercept(Context context, Postcard postcard);

    @Override
    default void init(Context context) {
    }
}
