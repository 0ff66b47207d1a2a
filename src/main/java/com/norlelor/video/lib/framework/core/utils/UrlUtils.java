package com.norlelor.video.lib.framework.core.utils;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * URL encoding and query parsing.
 */
public class UrlUtils {

    /** UTF-8 form encoding; "" for null. */
    public static String urlEncode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /** The raw query of the url (after '?', before '#'), or null. */
    public static String encodedQuery(String url) {
        return url == null ? null : Uri.parse(url).getEncodedQuery();
    }

    /** "a=1&b&c=3" as [a, 1, b, null, c, 3], decoded. */
    public static List<String> queryStringToNamesAndValues(String encodedQuery) {
        List<String> result = new ArrayList<String>();
        if (encodedQuery == null) {
            return result;
        }
        for (String pair : encodedQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            result.add(decode(eq < 0 ? pair : pair.substring(0, eq)));
            result.add(eq < 0 ? null : decode(pair.substring(eq + 1)));
        }
        return result;
    }

    /** The values of name in a list made by queryStringToNamesAndValues. */
    public static List<String> queryParameterValues(List<String> namesAndValues, String name) {
        List<String> result = new ArrayList<String>();
        if (namesAndValues == null) {
            return result;
        }
        for (int i = 0; i + 1 < namesAndValues.size(); i += 2) {
            if (namesAndValues.get(i).equals(name)) {
                result.add(namesAndValues.get(i + 1));
            }
        }
        return result;
    }

    public static String getHost(String url) {
        return url == null ? null : Uri.parse(url).getHost();
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }
}
