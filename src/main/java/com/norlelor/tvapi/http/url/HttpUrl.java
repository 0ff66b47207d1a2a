/*
 * Turns a builder's URL, method and query parameters into a request description: a URL template
 * with one "key=%s" placeholder per query key except the last, its scheme, host and path, a
 * request name, and a parameter list. The builder collects keys and values in parallel lists. The
 * constructor copies the values, calls buildUrl to form the template, and then calls parseUrl to
 * split that template. Afterwards it suffixes the request name with the method and appends the
 * relative path and scheme after the values.
 */
package com.norlelor.tvapi.http.url;

import com.norlelor.tvapi.utils.Logger;
import com.norlelor.tvapi.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public final class HttpUrl {

    private static final String TAG = "HttpUrl";

    private String relativeUrl;
    private String fullUrl;

    private String protocol;
    private String baseUrl;
    private String requestName;

    /**
     * Holds the query values in insertion order, then the relative path, then the scheme, as
     * appended by the constructor.
     */
    private final Vector<String> parameters = new Vector<>();

    private static class HttpUrlCache {

        private static final Map<String, HttpUrl> cache = new HashMap<>();

        private static boolean diffKeys(List<String> current, List<String> keys) {
            return !current.retainAll(keys);
        }

        static HttpUrl generateHttpUrl(Builder builder) {

            List<String> keys = builder.queryKeys;
            String url = builder.url;
            String name = builder.requestName;
            HttpUrl cached = cache.get(url);
            boolean keysMatch = false;
            if (cached != null) {
                if (!diffKeys(cached.parameters, keys)) {
                    keysMatch = true;
                }
            }

            if (keysMatch && (name == null || name.equals(cached.requestName))) {
                Logger.d("HttpUrl", "use cache of " + builder.url);
                return cached;
            }

            HttpUrl created = new HttpUrl(builder);
            cache.put(url, created);
            return created;
        }
    }

    public HttpUrl(HttpUrl.Builder builder) {

        // queryValues is created lazily, so it stays null if no query parameter was ever added.
        if (builder.queryValues != null) {
            this.parameters.addAll(builder.queryValues);
        }

        // The template, not the raw builder URL, is parsed, so relativeUrl and getTag include the
        // %s placeholders.
        this.fullUrl = buildUrl(builder.url, builder.queryKeys);
        this.parseUrl(builder.requestName, this.fullUrl);

        // Runs after parseUrl has set requestName; with no method set, Java string concatenation
        // appends the text null.
        this.requestName = this.requestName + "_" + builder.method;

        String relative = this.relativeUrl;
        if (relative == null) {
            relative = "";
        }

        // The path goes in before the scheme, so these two take the last two slots after the
        // values.
        this.parameters.add(relative);

        this.parameters.add(protocol);
    }

    /**
     * Returns the URL unchanged when it is empty or when fewer than two keys were added.
     */
    private static String buildUrl(String url, List<String> queryKeys) {

        if (queryKeys.size() > 1 && url.length() != 0) {
            // The last key is left out: for keys a, b, c the suffix is a=%s&b=%s.
            List<String> keys = queryKeys.subList(0, queryKeys.size() - 1);
            String result = url;
            int length = url.length();
            int queryIndex = url.indexOf("?");
            String base = url;
            if (queryIndex > -1) {
                base = url;
                if (queryIndex < length) {
                    base = url.substring(0, queryIndex + 1);
                }
            }

            url = base;
            StringBuilder builder = new StringBuilder("");

            // one "key=%s" placeholder per query key, joined with '&'
            for (String key : keys) {
                builder.append(key);
                builder.append("=");
                builder.append("%s");
                builder.append("&");
            }

            // Drops the trailing '&'; the builder is never empty here, since at least one key
            // remains.
            builder.deleteCharAt(builder.length() - 1);

            String trimmed = url.trim();
            if (queryIndex > -1) {
                if (length - 1 == queryIndex) {
                    result = trimmed + builder.toString();
                } else {
                    result = trimmed + "&" + builder.toString();
                }
            } else {
                result = trimmed + "?" + builder.toString();
            }

            url = result;
        }

        return url;
    }

    /**
     * Does nothing for an empty URL, leaving protocol, baseUrl, relativeUrl and requestName null.
     */
    private void parseUrl(String name, String url) {

        if(!StringUtils.isEmpty(url)) {
            String[] parts = url.split("/");
            if (parts.length < 3) {
                throw new RuntimeException("url length < 3");
            }

           // Strips the trailing ':' from the first part, giving http.
           String scheme =  parts[0].substring(0, parts[0].length() - 1);
           protocol = scheme;

            // The host keeps any port, e.g. h:80.
            String host = parts[2];
            this.baseUrl = parts[2];
            int index = url.indexOf(host);
            if (index >= url.length()) {
                throw new RuntimeException("baseUrl index > url.length()");
            }

            index = url.indexOf("/", index);
            // indexOf returns -1 when no '/' follows the host, so the path is empty then.
            if (index > -1 && index < url.length()) {
                // Everything after the first '/' past the host, query string included, e.g.
                // p?a=%s.
                this.relativeUrl = url.substring(index + 1);
                if (StringUtils.isEmpty(this.relativeUrl)) {
                    Logger.e("HttpUrl", "relativeUrl is empty,are you sure?");
                }
            } else {
                this.relativeUrl = "";
            }

            // Without an explicit name, the relative path serves as the request name.
            String resolvedName = name;
            if (StringUtils.isEmpty(name)) {
                resolvedName = this.relativeUrl;
            }
            requestName = resolvedName;
        }
    }

    public String getBaseUrl() {
        return this.baseUrl;
    }

    public String getFullUrl() {
        return this.fullUrl;
    }

    /**
     * Returns the live vector, so changes made by callers are seen by this object.
     */
    public Vector<String> getParameters() {
        return this.parameters;
    }

    public String getRelativeUrl() {
        return this.relativeUrl;
    }

    public String getRequestName() {
        return this.requestName;
    }

    /**
     * Host and path without the scheme, e.g. h:80/p?a=%s.
     */
    public String getTag() {
        return this.baseUrl + "/" + this.relativeUrl;
    }

    public static final class Builder {

        private String method;
        final List<String> queryKeys = new ArrayList<>();
        private Vector<String> queryValues;
        private String requestName;
        private String url;

        /**
         * Keys and values go into parallel lists at the same position; a null value is accepted,
         * but a null name throws.
         */
        public void addQueryParameter(String name, String value) {

            if (name != null) {
                if (this.queryValues == null) {
                    this.queryValues = new Vector<>();
                }

                this.queryKeys.add(name);
                this.queryValues.add(value);
            } else {
                throw new NullPointerException("addQueryParameter name is null");
            }
        }

        /**
         * Each call constructs a new HttpUrl from the builder's current state.
         */
        public HttpUrl build() {
            return new HttpUrl(this);
        }

        public HttpUrl.Builder method(String method) {
            this.method = method;
            return this;
        }

        public HttpUrl.Builder requestName(String requestName) {
            this.requestName = requestName;
            return this;
        }

        public HttpUrl.Builder url(String url) {
            this.url = url;
            return this;
        }
    }
}
