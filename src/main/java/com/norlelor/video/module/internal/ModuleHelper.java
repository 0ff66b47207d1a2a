package com.norlelor.video.module.internal;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.norlelor.annotation.module.v2.ModuleApi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Helper to find and check the metadata of module API.
 */
@Keep
public class ModuleHelper {
    /**
     * Caches only successful lookups; a class without the annotation is re-read on every call and
     * then rejected.
     */
    private static final Map<Class<?>, ModuleApi> sCache = new ConcurrentHashMap<Class<?>, ModuleApi>(32);

    /**
     * Check for a module API not null and must be an interface
     * 
     * @hide
     */
    public static <T> void checkModuleApi(Class<T> clazz) {
        // A null class or a class or enum type is rejected before any cache access, so the cache
        // never holds such keys.
        if (clazz == null || !clazz.isInterface()) {
            throw new IllegalArgumentException("Invalid module interface: " + clazz);
        }
    }

    /**
     * Parses and returns a module API
     */
    public static <T> ModuleApi parseModuleApi(Class<T> clazz) {
        checkModuleApi(clazz);

        ModuleApi api = sCache.get(clazz);
        if (api == null) {
            api = clazz.getAnnotation(ModuleApi.class);
            if (api != null) {
                sCache.put(clazz, api);
            }
        }

        // A present annotation with an empty name is cached yet still rejected on every call, so a
        // cache hit does not imply validity.
        if (api == null || TextUtils.isEmpty(api.name())) {
            throw new IllegalArgumentException("Invalid annotation @ModuleApi: " + api);
        }
        return api;
    }
}
