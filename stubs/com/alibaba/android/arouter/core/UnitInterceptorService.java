/*
 * Stand-in for the part of the ARouter fork this app was made with that runs the IUnitInterceptor registered for a
 * route's path before the route's page opens (arouter-api 1.5.2 has none). It sits on arouter-api's own hook before
 * navigation, the PretreatmentService: the interceptor may change the postcard, and a postcard it sets to
 * RouteType.UNKNOWN is stopped. A postcard on the green channel goes past the interceptors, as in arouter-api.
 */
package com.alibaba.android.arouter.core;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.service.PretreatmentService;
import com.alibaba.android.arouter.facade.template.ICacheable;
import com.alibaba.android.arouter.facade.template.IUnitInterceptor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Route(path = "/arouterfork/unitInterceptor")
public class UnitInterceptorService implements PretreatmentService {
    private final Map<Class<?>, IUnitInterceptor> cached = new ConcurrentHashMap<>();

    @Override
    public void init(Context context) {
    }

    @Override
    public boolean onPretreatment(Context context, Postcard postcard) {
        Class<? extends IUnitInterceptor> type = RouteMapRegister.getUnitInterceptor(postcard.getPath());
        if (type == null || postcard.isGreenChannel()) {
            return true;
        }
        Postcard result = interceptor(type).onIntercept(context, postcard);
        return result != null && result.getType() != RouteType.UNKNOWN;
    }

    private IUnitInterceptor interceptor(Class<? extends IUnitInterceptor> type) {
        IUnitInterceptor interceptor = cached.get(type);
        if (interceptor == null) {
            try {
                interceptor = type.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("unit interceptor " + type, e);
            }
            if (interceptor instanceof ICacheable && ((ICacheable) interceptor).cacheInstance()) {
                cached.put(type, interceptor);
            }
        }
        return interceptor;
    }
}
