/*
 * Holds request settings in one shared instance: HTTP headers, including a User-Agent built from
 * the client version, and an ordered list of capability tokens. getUrlWithCaplist turns those
 * tokens into a caplist query led by the URL's file extension, and only adds it to URLs that have
 * no query yet. setClientVersion and addCapList change the settings, and fetches read them through
 * getHeaders and getUrlWithCaplist.
 */
package com.norlelor.imageprovider.task;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.norlelor.imageprovider.util.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestConfig {

    private static final RequestConfig INSTANCE = new RequestConfig();
    public static final String TAG = "RequestHeader";

    private static final String WEBP = "webp";
    private static final String CAPLIST_QUERY = "?caplist=";
    private final Map<String, String> headers = new HashMap<>(4);
    /**
     * -1 means not yet computed; isSupportWebp then sets it to 1 or 0 once.
     */
    private int isSupportWebp = -1;

    private final List<String> caplist = new ArrayList<>();


    public static RequestConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the first two dot-separated parts, so "3.2.15" becomes "3.2". A version without a dot
     * is returned unchanged, and a null version makes split throw, which is caught, so null is
     * returned.
     */
    private String getShortVersion(String rawVersion) {
        try {
            String[] versions = rawVersion.split("\\.");
            if (versions.length >= 2) {
                StringBuilder builder = new StringBuilder();
                builder.append(versions[0]);
                builder.append(".");
                builder.append(versions[1]);
                return builder.toString();
            }
        } catch (Exception e) {
            DebugLog.error(TAG, "getShortVersion: version=" + rawVersion, e);
        }
        return rawVersion;
    }

    private static String getTvUserAgent(String clientVersion) {
        return "tva/imageclient.example/" + clientVersion + "/ImageProvider";
    }

    /**
     * Replaces any earlier User-Agent in the same map that getHeaders returns, so later
     * connections send the new value.
     */
    public void setClientVersion(String clientVersion) {
        String shortVersion = getShortVersion(clientVersion);
        headers.put("User-Agent", getTvUserAgent(shortVersion));
        Log.i(TAG, "setClientVersion: headers = " + headers);
    }


    /**
     * Returns the field itself, not a copy, so callers see and can change the shared headers.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    private boolean isSupportWebp() {
        if(isSupportWebp < 0) {
            // WebP caps are kept only on API 18 (JELLY_BEAN_MR2) and above.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                isSupportWebp = 1;
            } else {
                isSupportWebp = 0;
            }
        }

        return isSupportWebp == 1;
    }

    /**
     * Ignores empty tokens, exact duplicates (the check is case-sensitive), and "webp" in any case
     * on unsupported API levels. Insertion order is the order used in the query.
     */
    public void addCapList(String cap) {
        if(TextUtils.isEmpty(cap))
            return;

        // remove webp cap when not support webp
        if(!isSupportWebp() && WEBP.equalsIgnoreCase(cap)) {
            return;
        }

        if(caplist.contains(cap))
            return;

        caplist.add(cap);
    }

    public String getUrlWithCaplist(String url) {
        String result = url;

        if(caplist.isEmpty()) {
            return url;
        }

        // With caps [webp], "a/img.jpg" becomes "a/img.jpg?caplist=jpg,webp", while
        // "a/img.jpg?x=1" and URLs without a usable suffix stay unchanged.
        if(!TextUtils.isEmpty(url) && !url.contains("?")) {
            String imageSuffix = getImageSuffix(url);
            if(imageSuffix == null)
                return url;
            result += generateCaplist(imageSuffix);
        }
        return result;

    }

    private String generateCaplist(String imageSuffix) {
        StringBuilder builder = new StringBuilder();
        builder.append(CAPLIST_QUERY);
        builder.append(imageSuffix);

        for(String cap : caplist) {
            builder.append(",");
            builder.append(cap);
        }

        return builder.toString();
    }

    /**
     * Takes the text after the last dot and accepts it only when it is 2 to 5 characters long:
     * "pic.png" gives "png", while "pic.j", a trailing dot or no dot give null.
     */
    private String getImageSuffix(String url) {
        if(TextUtils.isEmpty(url))
            return null;

        int lastIndex = url.lastIndexOf('.');
        if(lastIndex < 0)
            return null;

        lastIndex += 1;

        if(lastIndex >= url.length())
            return null;

        String substring = url.substring(lastIndex);
        if(substring.length() < 2 || substring.length() > 5) {
            return null;
        }
        return substring;
    }

}
