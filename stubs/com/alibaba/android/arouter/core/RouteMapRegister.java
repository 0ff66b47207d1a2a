/*
 * Stand-in for the route-table register of the ARouter build this app was made with (arouter-api 1.5.2, which the
 * build uses, has neither this class nor ARouter.register(Map)): reads the route groups that arouter-compiler
 * generates for one module (class ARouter$$Root$$<module>) and adds each group to ARouter.
 */
package com.alibaba.android.arouter.core;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.HashMap;
import java.util.Map;

public class RouteMapRegister {
    private final String moduleName;

    public RouteMapRegister(String moduleName) {
        this.moduleName = moduleName;
    }

    /** The module's route groups by group name; empty when no routes were generated for it. */
    public Map<String, Class<? extends IRouteGroup>> getRouteMap() {
        Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
        try {
            String root = "com.alibaba.android.arouter.routes.ARouter$$Root$$" + moduleName.replaceAll("[^0-9a-zA-Z_]+", "");
            ((IRouteRoot) Class.forName(root).newInstance()).loadInto(groups);
        } catch (ReflectiveOperationException e) {
            // no routes generated for this module
        }
        return groups;
    }

    /** Adds each group of a route map to ARouter. */
    public static void register(Map<String, Class<? extends IRouteGroup>> routeMap) {
        for (Class<? extends IRouteGroup> group : routeMap.values()) {
            try {
                ARouter.getInstance().addRouteGroup(group.newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("route group " + group, e);
            }
        }
    }
}
