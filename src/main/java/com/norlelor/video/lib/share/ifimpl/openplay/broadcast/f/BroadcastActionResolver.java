package com.norlelor.video.lib.share.ifimpl.openplay.broadcast.f;

import android.content.Context;
import android.os.Bundle;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.utils.WebDataUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resolves a broadcast's intent action to the short name its action is registered under
 * (BroadcastActionRegistry, e.g. "ACTION_DETAIL"), and reads the parameters a broadcast brings.
 */
public class BroadcastActionResolver {

    /**
     * An action of this app's own package ("<package>.[...]ACTION_X") resolves to its last segment;
     * any other action is returned as given.
     */
    public static String getActionName(Context context, String action) {
        if (action == null || context == null) {
            return action;
        }
        String prefix = context.getPackageName() + ".";
        if (action.startsWith(prefix)) {
            return action.substring(action.lastIndexOf('.') + 1);
        }
        return action;
    }

    /**
     * A broadcast's extras as one JSON object, a field for each extra (the open actions read
     * "tabId", "pageId", "qpid", ... from it); null when there are none.
     */
    public static JSONObject bundleToJson(Bundle extras) {
        if (extras == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        for (String key : extras.keySet()) {
            try {
                json.put(key, JSONObject.wrap(extras.get(key)));
            } catch (JSONException e) {
                LogUtils.e("BroadcastActionResolver", "bundleToJson: ", key, " ", e.getMessage());
            }
        }
        return json;
    }

    public static JSONObject extrasToJson(Bundle extras) {
        return bundleToJson(extras);
    }

    public static JSONObject resolveExtras(Bundle extras) {
        return bundleToJson(extras);
    }

    /**
     * Parameters are usable when there are some.
     */
    public static boolean isValidParams(JSONObject params) {
        return params != null && params.length() > 0;
    }

    /** The web page types whose addresses WebDataUtils.getUrlByPageType knows. */
    private static final int[] WEB_PAGE_TYPES = {0, 1, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 17, 18, 19, 20, 21,
            1000, 1001, 1002, 1003, 1004, 1005, 2000, 2001, 2002, 2003, 2004, 2005, 2006};

    /**
     * The web page type whose address the url is (as WebDataUtils.getUrlByPageType builds it);
     * -1, a page of its own url, when it is none of them.
     */
    public static int getPageType(String url) {
        if (url == null || url.isEmpty()) {
            return -1;
        }
        String base = WebDataUtils.getUrlByPageType(Integer.MIN_VALUE);
        for (int type : WEB_PAGE_TYPES) {
            String pageUrl = WebDataUtils.getUrlByPageType(type);
            if (pageUrl != null && !pageUrl.equals(base) && url.startsWith(pageUrl)) {
                return type;
            }
        }
        return -1;
    }
}
