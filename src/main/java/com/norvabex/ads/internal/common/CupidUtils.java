package com.norvabex.ads.internal.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Helpers of the ads SDK: the SDK status that the app sets (AdsClient.setSdkStatus), the TV domain,
 * request ids, and string, time and JSON conversions.
 */
public class CupidUtils {

    private static final Map<String, Object> sdkStatus = new ConcurrentHashMap<>();
    private static final AtomicInteger resultIds = new AtomicInteger(0);
    private static volatile String tvDomain = "";
    private static volatile String videoEventId = "";
    private static volatile int bootscreenTimeout = 0;

    public static void setSdkStatus(Map<String, Object> status) {
        if (status == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : status.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                sdkStatus.put(entry.getKey(), entry.getValue());
            }
        }
    }

    private static String getStatus(String key, String defaultValue) {
        Object value = sdkStatus.get(key);
        return value == null ? defaultValue : String.valueOf(value);
    }

    public static void setTvDomain(String domain) {
        tvDomain = domain == null ? "" : domain;
    }

    /**
     * Puts the TV domain in place of the default domain of the given url, then the iptv domain
     * prefix (sdk status "iptvDomainPrefix") in front of its host.
     */
    public static String getIptvDomainPrefixeUrl(String url) {
        if (!isValidStr(url)) {
            return url;
        }
        int hostStart = url.indexOf("://") + 3;
        int hostEnd = url.indexOf('/', hostStart);
        if (hostEnd < 0) {
            hostEnd = url.length();
        }
        String host = url.substring(hostStart, hostEnd);
        if (isValidStr(tvDomain) && host.endsWith(com.norvabex.ads.internal.net.TrackingConstants.DEFAULT_DOMAIN)) {
            host = host.substring(0, host.length() - com.norvabex.ads.internal.net.TrackingConstants.DEFAULT_DOMAIN.length()) + tvDomain;
        }
        String prefix = getStatus("iptvDomainPrefix", "");
        if (isValidStr(prefix) && !host.startsWith(prefix)) {
            host = prefix + host;
        }
        return url.substring(0, hostStart) + host + url.substring(hostEnd);
    }

    public static String getPlayerId() {
        return getStatus("playerId", "");
    }

    public static String getClientType() {
        return getStatus("clientType", "");
    }

    public static String getAppId() {
        return getStatus("appId", "");
    }

    public static String getSupportVideoPlay() {
        return getStatus("supportVideoPlay", "0");
    }

    public static String getIsVip() {
        return getStatus("isVip", "0");
    }

    public static String getNetworkType() {
        return getStatus("networkType", "");
    }

    public static String getImei() {
        return getStatus("imei", "");
    }

    public static String getAndroidId() {
        return getStatus("androidId", "");
    }

    public static String getMac() {
        return getStatus("mac", "");
    }

    public static String getLongitude() {
        return getStatus("longitude", "");
    }

    public static String getLatitude() {
        return getStatus("latitude", "");
    }

    public static String getPassportId() {
        return getStatus("passportId", "");
    }

    public static String getPassportCookie() {
        return getStatus("passportCookie", "");
    }

    public static String getDfp() {
        return getStatus("dfp", "");
    }

    public static String getUserPartnerData() {
        return getStatus("userPartnerData", "");
    }

    public static String getResolution() {
        return getStatus("resolution", "");
    }

    public static String getScreenIndex() {
        return getStatus("screenIndex", "0");
    }

    /**
     * "2" for a first start of the app (request parameter "firstStartGtvApp"), "1" otherwise.
     */
    public static String getNewUserType() {
        return "true".equals(getStatus("firstStartGtvApp", "")) ? "2" : "1";
    }

    public static int getUseHttps() {
        return stringToInt(getStatus("useHttps", "0"), 0);
    }

    public static boolean isUseHttpClient() {
        return "1".equals(getStatus("useHttpClient", "0"));
    }

    /**
     * The ad type sent to the server: 1 boot screen, 2 giant screen.
     */
    public static String getAdType(int adType) {
        return String.valueOf(adType);
    }

    /**
     * A new id for each ad request; it stays the same within one request.
     */
    public static String getVideoEventId() {
        videoEventId = UUID.randomUUID().toString().replace("-", "");
        return videoEventId;
    }

    public static int generateResultId() {
        return resultIds.incrementAndGet();
    }

    public static int getBootscreenTimeout() {
        return bootscreenTimeout;
    }

    public static void setBootscreenTimeout(int timeout) {
        bootscreenTimeout = timeout;
    }

    public static long getCurTime() {
        return new Date().getTime();
    }

    public static String getCurDate(String format) {
        return simpleDateFormat(getCurTime(), format);
    }

    public static String simpleDateFormat(long timeMillis, String format) {
        return new SimpleDateFormat(format, Locale.US).format(new Date(timeMillis));
    }

    public static boolean isSameday(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isValidStr(String str) {
        return str != null && str.length() > 0 && !"null".equals(str);
    }

    public static int stringToInt(String str, int defaultValue) {
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static String URLEncode(String str) {
        if (str == null) {
            return "";
        }
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
            return str;
        }
    }

    /**
     * The last path segment of an http url, without its query.
     */
    public static String getFileNameByHttpUrl(String url) {
        if (!isValidStr(url)) {
            return "";
        }
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Stand-in: the text that this helper is given is hidden on purpose, and it is handed back as
     * it is (no decoding).
     */
    public static String strReverse(String str) {
        return str;
    }

    public static String inputStreamToString(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try {
            char[] buf = new char[4096];
            int n;
            while ((n = reader.read(buf)) > 0) {
                sb.append(buf, 0, n);
            }
        } finally {
            reader.close();
        }
        return sb.toString();
    }

    public static Map<String, Object> convertJson2Map(JSONObject json) {
        Map<String, Object> map = new HashMap<>();
        if (json == null) {
            return map;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, convertJsonValue(json.opt(key)));
        }
        return map;
    }

    private static Object convertJsonValue(Object value) {
        if (value instanceof JSONObject) {
            return convertJson2Map((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(convertJsonValue(array.opt(i)));
            }
            return list;
        }
        return value;
    }
}
