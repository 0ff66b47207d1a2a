/*
 * Turns an Action's scheme, host, path and query map into an Android Uri for routing. It returns
 * null when the action is null, has an unsupported type, or building throws. toRouteUri accepts
 * types 1 and 3, while toRouteUriWithParam accepts only type 1 and adds one extra query pair.
 */
package com.norlelor.video.lib.share.uikit2.utils;

import android.net.Uri;
import android.util.Log;

import com.norlelor.uikit.model.Action;

import java.util.Map;

public class ActionUriUtil {
    public static Uri toRouteUri(Action action) {
        // Only types 1 and 3 can be routed; type 2 or any other value gives null.
        if (action == null || (!isTypeOne(action) && !isTypeThree(action))) {
            return null;
        }

        // Any exception while building is logged and turned into a null result, so callers only
        // have to handle null.
        try {
            Uri.Builder uriBuilder = new Uri.Builder();
            uriBuilder.scheme(action.scheme);
            uriBuilder.authority(action.host);
            uriBuilder.path(action.path);

            Map<String, String> actionQuery = action.query;
            if (actionQuery != null && !actionQuery.isEmpty()) {
                // Query pairs are appended in the map's iteration order; a null or empty map adds
                // no query part.
                for (Map.Entry<String, String> entry : actionQuery.entrySet()) {
                    uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }

            return uriBuilder.build();

        } catch (Exception e) {
            Log.e("Action", "getRouteUri: build route uri error, action=" + action, e);
            return null;
        }
    }

    public static Uri toRouteUriWithParam(Action action, String key, String value) {
        if (action == null || !isTypeOne(action)) {
            return null;
        }

        try {
            Uri.Builder uriBuilder = new Uri.Builder();
            uriBuilder.scheme(action.scheme);
            uriBuilder.authority(action.host);
            uriBuilder.path(action.path);

            Map<String, String> actionQuery = action.query;
            if (actionQuery != null && !actionQuery.isEmpty()) {
                for (Map.Entry<String, String> entry : actionQuery.entrySet()) {
                    uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
                // The extra pair is appended only inside this branch, so when the action's query
                // is null or empty, the key and value are dropped and the Uri has no query.
                uriBuilder.appendQueryParameter(key, value);
            }

            return uriBuilder.build();

        } catch (Exception e) {
            Log.e("Action", "getRouteUri: build route uri error, action=" + action, e);
            return null;
        }
    }

    /**
     * Each type predicate returns false for a null action, so callers need no separate null check.
     */
    public static boolean isTypeTwo(Action action) {
        return action != null && action.type == 2;
    }

    public static boolean isTypeOne(Action action) {
        return action != null && action.type == 1;
    }

    public static boolean isTypeThree(Action action) {
        return action != null && action.type == 3;
    }
}
