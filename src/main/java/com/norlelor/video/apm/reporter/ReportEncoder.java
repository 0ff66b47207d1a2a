/*
 * Builds query-string URLs for QoS reports and sends report payloads over HTTP. buildQosUrl fills
 * a map with fixed keys plus the shared app and device parameters from addPublicParams and
 * addReportParams, then appendParams joins them onto the endpoint. encodeValue URL-encodes
 * free-text values before they go into the map. sendGzipPost and sendStartupGet each open one
 * connection, count only a 200 response as success, log the outcome and disconnect in a finally
 * block.
 */
package com.norlelor.video.apm.reporter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.norlelor.video.apm.base.Apm;
import com.norlelor.video.apm.domain.DomainProvider;
import com.norlelor.video.apm.util.ApmLogger;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Apm报告编码
 */
public class ReportEncoder {
    public static final String TAG = "Apm/DeliverUtils";

    private static String getQosUrl()
    {
        // The host is DomainProvider's replacement for this name; the scheme is fixed as http and
        // the path as /qos.
        String url = "http://" + DomainProvider.getInstance().getReplacedDomain("telemetry.example") + "/qos";

        return url;
    }

    public static String buildQosUrl(Context context)
    {
        HashMap<String, String> temp = new HashMap<>();
        temp.put("pchv", "");
        temp.put("t", "50318_1");
        // The map is a HashMap, so the order of the key=value pairs in the resulting URL is not
        // fixed.
        addPublicParams(context, temp);
        return appendParams(getQosUrl(), temp);
    }

    /**
     * Values are appended as given, without URL encoding, so anything that can contain reserved
     * characters has to be encoded first, as addPublicParams does for ua and brand.
     */
    private static String appendParams(String url, HashMap<String, String> params) {
        if(params != null) {
            StringBuilder builder = new StringBuilder(url);
            if(url.contains("?")) {
                builder.append('&');
            } else {
                builder.append('?');
            }

            Iterator iterator = params.entrySet().iterator();

            while(iterator.hasNext()) {
                Map.Entry key = (Map.Entry)iterator.next();
                String key1 = key.getKey().toString();
                // A null or empty value becomes an empty string, so a null appid from
                // addReportParams ends up as "appid=".
                String value = TextUtils.isEmpty((CharSequence)key.getValue())?"":key.getValue().toString();
                builder.append(key1).append('=').append(value).append('&');
            }

            builder.deleteCharAt(builder.length() - 1);
            url = builder.toString();
        }

        return url;
    }

    /**
     * Each JSON value is written as a string. A key whose lookup throws JSONException is logged and
     * left out, and the other keys are still written.
     */
    public static String appendJsonParams(String url, JSONObject params)
    {
        if(params != null) {
            StringBuilder builder = new StringBuilder(url);
            if(url.contains("?")) {
                builder.append('&');
            } else {
                builder.append('?');
            }

            Iterator iterator = params.keys();

            if(iterator != null) {
                while(iterator.hasNext()) {
                    try {
                        String key = (String)iterator.next();
                        String value = params.getString(key);
                        if(TextUtils.isEmpty(value)) {
                            value = "";
                        }

                        builder.append(key).append('=').append(value).append('&');
                    } catch (JSONException e) {
                        ApmLogger.error(TAG, "convert to url error", e);
                    }
                }

                // Drops the final separator. If no key was written, because the object is empty or
                // every lookup failed, this removes the '?' or '&' and the URL is unchanged.
                builder.deleteCharAt(builder.length() - 1);
            }

            url = builder.toString();
        }

        return url;
    }

    /**
     * Leaves the map untouched when the context is null or Apm.with() is null (both logged as
     * warnings), and also when the map itself is null.
     */
    public static void addPublicParams(Context context, HashMap<String, String> params)
    {
        if(context == null) {
            ApmLogger.warn(TAG, "addDragonPublicParams warn: context is null");
        } else if(Apm.with() == null) {
            ApmLogger.warn(TAG, "Apm.with() is null");
        } else if(params != null) {
            ApmReportParams reportParams = Apm.with().getReportParams();
            String pf = reportParams.getPf() == null?"":reportParams.getPf();
            String p = reportParams.getP() == null?"":reportParams.getP();
            String p1 = reportParams.getP1() == null?"":reportParams.getP1();
            params.put("pf", pf);
            params.put("p", p);
            params.put("p1", p1);
            // The user agent goes through encodeValue because appendParams does not encode values.
            params.put("ua", encodeValue(DeviceInfo.getUserAgent()));
            params.put("net", NetworkInfo2.getNetworkTypeCode(context));
            addReportParams(params, reportParams, context);
        }
    }

    private static void addReportParams(HashMap<String, String> params, ApmReportParams reportParams, Context context)
    {
        params.put("appid", reportParams.getAppId());
        params.put("u", reportParams.getU() == null?"":reportParams.getU());
        params.put("mkey", reportParams.getMkey() == null?"":reportParams.getMkey());
        // When the configured version is null, the app's own version from DeviceInfo is used
        // instead; appid is put as is and may be null.
        params.put("v", reportParams.getV() == null? DeviceInfo.getAppVersion(context):reportParams.getV());
        params.put("os", DeviceInfo.getOsVersion());
        params.put("brand", encodeValue(Build.BRAND));
        params.put("mod", "cn_s");
        params.put("pu", "");
        params.put("aqyid", "");
        params.put("qyid", "");
        params.put("qyidv2", "");
    }

    /**
     * Treats null, the empty string and "null" in any letter case as empty. Strings longer than
     * four characters return false at once. For example, "NULL" gives true and "nul" gives false.
     */
    public static boolean isNullOrEmpty(String input)
    {
        if(input == null || "".equals(input) || "null".equals(input)) {
            return true;
        } else if(input.length() > 4) {
            return false;
        } else {
            return input.equalsIgnoreCase("null");
        }
    }

    public static boolean sendGzipPost(String json, String url)
    {
        boolean result = false;
        HttpURLConnection urlConnection = null;
        GZIPOutputStream os = null;

        try {
            URL mURL = new URL(url);
            urlConnection = (HttpURLConnection)mURL.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("Content-Type", "application/octet-stream");
            urlConnection.setRequestProperty("Content-Encoding", "gzip");
            // The body is gzip-compressed UTF-8 JSON, matching the Content-Encoding header set
            // above.
            os = new GZIPOutputStream(urlConnection.getOutputStream());
            os.write(json.getBytes("UTF-8"));
            os.flush();
            // Closing here finishes the gzip stream and writes its trailer before getResponseCode
            // sends the request and reads the reply.
            os.close();
            if(urlConnection.getResponseCode() == 200) {
                result = true;
                ApmLogger.debug(TAG, "send anr post request success: url=" + url);
                ApmLogger.debug(TAG, "send anr post request success: json body=" + json);
            } else {
                ApmLogger.error(TAG, "send anr post request failure: url=" + url + " response code=" + urlConnection.getResponseCode());
                ApmLogger.error(TAG, "send anr post request failure: url=" + json);
            }
        } catch (Exception e) {
            ApmLogger.error(TAG, "send anr post request error: url=" + url, e);
        } finally {
            // Runs on the error path as well, so the stream is closed even when the close above
            // was never reached.
            if(os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    ApmLogger.error(TAG, "close error", e);
                }
            }

            if(urlConnection != null) {
                try {
                    urlConnection.disconnect();
                } catch (Exception e) {
                    ApmLogger.error(TAG, "disconnect error", e);
                }
            }
        }

        return result;
    }

    public static String encodeValue(String value)
    {
        // Null, empty or "null" values become an empty string instead of being encoded.
        return isNullOrEmpty(value)?"":URLEncoder.encode(value);
    }

    public static boolean sendStartupGet(String url)
    {
        boolean result = false;
        HttpURLConnection urlConnection = null;

        try {
            URL requestUrl = new URL(url);
            urlConnection = (HttpURLConnection)requestUrl.openConnection();
            // No request method is set, so this is the default GET. getResponseCode performs the
            // request, and only 200 counts as success.
            if(urlConnection.getResponseCode() == 200) {
                result = true;
            } else {
                result = false;
            }

            if(result) {
                if(ApmLogger.enabled) {
                    ApmLogger.debug(TAG, "send start up get request success: url=" + url);
                }
            } else {
                ApmLogger.error(TAG, "send start up get request failure: url=" + url);
            }
        } catch (Exception e) {
            ApmLogger.error(TAG, "send start up get request error: url=" + url, e);
            result = false;
        } finally {
            if(urlConnection != null) {
                try {
                    urlConnection.disconnect();
                } catch (Exception e) {
                    ApmLogger.error(TAG, "disconnect error", e);
                }
            }

        }

        return result;
    }
}
