package com.alibaba.android.arouter.utils;

import android.content.Intent;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Stand-in for the route helpers of the ARouter fork the program was built with (served ARouter
 * 1.5.2 has no RouteUtils). getObject reads back an object that Postcard.withObject put into the
 * intent: a JSON string made by the app's SerializationService, parsed by the same service;
 * isNavigationByUri tells an intent of a route opened by its URI.
 */
public class RouteUtils {

    /** Whether the intent came from a route opened by its URI: ARouter then puts the raw URI in (RAW_URI). */
    public static boolean isNavigationByUri(Intent intent) {
        return intent != null && intent.getStringExtra(ARouter.RAW_URI) != null;
    }

    public static <T> T getObject(Intent intent, String key, Class<T> type) {
        String json = intent == null ? null : intent.getStringExtra(key);
        if (json == null) {
            return null;
        }
        SerializationService service = ARouter.getInstance().navigation(SerializationService.class);
        return service == null ? null : service.json2Object(json, type);
    }
}
