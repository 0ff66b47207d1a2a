/*
 * Stand-in for the route-table register of the ARouter build this app was made with (arouter-api 1.5.2, which the
 * build uses, has neither this class nor ARouter.register(Map)): reads the tables that arouter-compiler generates for
 * one module (classes ARouter$$Root$$<module> and ARouter$$Providers$$<module>) and adds each route group to ARouter,
 * each route with the parameter types its page's @ParamsType annotations name (as the fork's tables had them), the
 * module's providers to ARouter's provider index, and its IUnitInterceptor routes to the interceptors that
 * UnitInterceptorService runs by path.
 */
package com.alibaba.android.arouter.core;

import com.alibaba.android.arouter.facade.annotation.ParamsType;
import com.alibaba.android.arouter.facade.enums.TypeKind;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.service.InterceptorService;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.alibaba.android.arouter.facade.template.IUnitInterceptor;
import com.alibaba.android.arouter.launcher.ARouter;

import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RouteMapRegister {
    private static final String ROUTES = "com.alibaba.android.arouter.routes.ARouter$$";
    private static final Map<String, Class<? extends IUnitInterceptor>> unitInterceptors = new ConcurrentHashMap<>();
    private static boolean arouterApiRegistered;
    private final String moduleName;

    public RouteMapRegister(String moduleName) {
        this.moduleName = moduleName;
    }

    /**
     * The module's route groups by group name; empty when no routes were generated for it. Its providers are
     * indexed on the way, as arouter-api's own start indexes those it finds.
     */
    public Map<String, Class<? extends IRouteGroup>> getRouteMap() {
        Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
        String module = moduleName.replaceAll("[^0-9a-zA-Z_]+", "");
        try {
            ((IRouteRoot) Class.forName(ROUTES + "Root$$" + module).newInstance()).loadInto(groups);
            ((IProviderGroup) Class.forName(ROUTES + "Providers$$" + module).newInstance()).loadInto(Warehouse.providersIndex);
        } catch (ReflectiveOperationException e) {
            // no routes generated for this module
        }
        return groups;
    }

    /** Adds each group of a route map to ARouter; an IUnitInterceptor route is kept as its path's interceptor. */
    @SuppressWarnings("unchecked")
    public static void register(Map<String, Class<? extends IRouteGroup>> routeMap) {
        if (!routeMap.isEmpty()) {
            registerArouterApi();
        }
        for (Class<? extends IRouteGroup> group : routeMap.values()) {
            final Map<String, RouteMeta> pages = new HashMap<>();
            try {
                group.newInstance().loadInto(pages);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("route group " + group, e);
            }
            // by the table's key: arouter-compiler 1.5.2 writes each RouteMeta's own path in lower case
            for (Map.Entry<String, RouteMeta> route : new HashMap<>(pages).entrySet()) {
                if (IUnitInterceptor.class.isAssignableFrom(route.getValue().getDestination())) {
                    unitInterceptors.put(route.getKey(), (Class<? extends IUnitInterceptor>) route.getValue().getDestination());
                    pages.remove(route.getKey());
                } else {
                    putParamsTypes(route.getValue());
                }
            }
            if (!pages.isEmpty()) {
                ARouter.getInstance().addRouteGroup(new IRouteGroup() {
                    @Override
                    public void loadInto(Map<String, RouteMeta> atlas) {
                        atlas.putAll(pages);
                    }
                });
            }
        }
    }

    /**
     * The parameter types that @ParamsType names on the page (the class, its fields and methods), by arouter-api's
     * TypeKind: arouter-api copies into the extras only the query parameters that a route's types declare.
     */
    private static void putParamsTypes(RouteMeta route) {
        Class<?> page = route.getDestination();
        List<AnnotatedElement> elements = new ArrayList<>();
        elements.add(page);
        elements.addAll(Arrays.asList(page.getDeclaredFields()));
        elements.addAll(Arrays.asList(page.getDeclaredMethods()));
        Map<String, Integer> types = new HashMap<>();
        for (AnnotatedElement element : elements) {
            ParamsType params = element.getAnnotation(ParamsType.class);
            if (params != null) {
                putTypes(types, params.String(), TypeKind.STRING);
                putTypes(types, params.Int(), TypeKind.INT);
                putTypes(types, params.Long(), TypeKind.LONG);
                putTypes(types, params.Boolean(), TypeKind.BOOLEAN);
                putTypes(types, params.Object(), TypeKind.OBJECT);
            }
        }
        if (!types.isEmpty()) {
            route.setParamsType(types);
        }
    }

    private static void putTypes(Map<String, Integer> types, String[] names, TypeKind kind) {
        for (String name : names) {
            types.put(name, kind.ordinal());
        }
    }

    /**
     * Once, before the first module: arouter-api's own tables (its interceptor and autowired services), which
     * ARouter.init finds only by scanning the APK's dex files, and where it found none, its interceptor service
     * (without which ARouter stops at every page route) is made again as ARouter.init makes it.
     */
    private static synchronized void registerArouterApi() {
        if (arouterApiRegistered) {
            return;
        }
        arouterApiRegistered = true;
        if (Warehouse.providersIndex.containsKey(InterceptorService.class.getName())) {
            return; // ARouter.init found the tables
        }
        register(new RouteMapRegister("arouterapi").getRouteMap());
        try {
            Method afterInit = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredMethod("afterInit");
            afterInit.setAccessible(true);
            afterInit.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("arouter-api's interceptor service", e);
        }
    }

    /** The interceptor registered for a route path, or null. */
    static Class<? extends IUnitInterceptor> getUnitInterceptor(String path) {
        return path == null ? null : unitInterceptors.get(path);
    }
}
