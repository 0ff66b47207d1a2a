/*
 * Sends log and crash reports to a server over HTTP. buildRequestForm turns a Tracker into string
 * key/value pairs. As a side effect it picks the primary or backup channel by the enabled flag,
 * fetches that channel's URL, and keeps the reply for getCDNInfo. It also adds the first IPv4
 * address found in the parsed record's link as devIp. report posts such a form as gzipped JSON to
 * getCollectUrl and maps the reply into an UploadResult, while reportGzipped posts bytes the
 * caller already compressed to getUpdateUrl and answers through a TrackerCallback. Both POST
 * helpers and the GET helper make at most two attempts.
 */
package com.norlelor.report.sdk.core.upload.tracker;

import android.annotation.SuppressLint;
import android.util.Log;

import com.norlelor.report.sdk.core.upload.UploadResult;
import com.norlelor.report.sdk.logrecord.CloseUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志信息发送类，可用于发送日志
 */
public final class TrackerSender extends TrackerSenderBase {
    /**
     * Channel chosen by the latest buildRequestForm call; every call overwrites it, so concurrent
     * callers share and race on it.
     */
    private UploadChannel currentChannel = null;
    /**
     * Record parsed from the latest fetched reply; null when parsing gave nothing.
     */
    private ParsedRecord currentRecord = null;
    /**
     * Built eagerly when the class loads, so getInstance normally returns this same object.
     */
    private static TrackerSender instance = new TrackerSender();
    private final String TAG = "LogRecord/TrackerSender";
    /**
     * Raw GET reply from the current channel, or null when both fetch attempts failed.
     */
    private String cdnInfo;
    /**
     * Both channels are static and shared by every TrackerSender.
     */
    private static UploadChannel primaryChannel = new PrimaryChannel();
    private static UploadChannel backupChannel = new BackupChannel();

    /**
     * Runs a GET and returns the body decoded as UTF-8, or null. Any status from 200 to 399 counts
     * as success here, unlike the POST helpers, which accept only 2xx.
     */
    private static String fetchUrl(String urlAlpha) {
        URL url;
        HttpURLConnection urlConn = null;
        String result = null;
        int count = 0;
        do {
            try {
                url = new URL(urlAlpha.trim());
                urlConn = (HttpURLConnection) url.openConnection();
                int code = urlConn.getResponseCode();
                if ((code >= 200) && (code < 400)) {
                    InputStream is = urlConn.getInputStream();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int num = 0;
                    while (-1 != (num = is.read(buffer))) {
                        baos.write(buffer, 0, num);
                        baos.flush();
                    }
                    result = baos.toString("utf-8");
                    Log.d("LogRecord/TrackerSender",
                            "Http Get Response: " + result);
                    CloseUtils.closeStream(is);
                    urlConn.disconnect();
                    break;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached after a rejected status or an exception, since success breaks out first.
            // Example: an IOException on try one and a 404 on try two leave count at 2 and return
            // null.
            count++;
        } while (count < 2);

        return result;
    }

    /**
     * 获取TrackerSender对象
     * 
     * @return TrackerSender
     */
    public static synchronized TrackerSender getInstance() {
        // Only true if instance is null, which the field initializer prevents unless it is reset
        // elsewhere.
        if (instance == null) {
            instance = new TrackerSender();
        }
        return instance;
    }

    /**
     * 获取CDN信息
     * 
     * @return String 格式化后的CDN信息
     */
    public final String getCDNInfo() {
        // A null reply stays null; otherwise a trailing newline is appended, so "x" becomes "x\n".
        if (this.cdnInfo == null) {
            return this.cdnInfo;
        } else {
            return this.cdnInfo + "\n";
        }
    }

    /**
     * 将Tracker对象封装成只有字符串的RequestForm对象
     * 
     * @param tracker Tracker
     * @return RequestForm
     */
    public final RequestForm buildRequestForm(Tracker tracker) {
        // Returns null rather than an empty form for a null tracker.
        if (tracker == null) {
            return null;
        }
        RequestForm requestForm = new RequestForm();
        // bizType and logType are dereferenced, so both must be non-null or this throws.
        requestForm.addKeyValue("_bizType", tracker.bizType.toString());
        requestForm.addKeyValue("log_type", tracker.logType.toString());
        requestForm.addKeyValue("hardware_info", tracker.hardInfo);
        requestForm.addKeyValue("uuid", tracker.uuid);
        requestForm.addKeyValue("mac_address", tracker.macAddress);
        requestForm.addKeyValue("versionCode", tracker.versionCode);
        requestForm.addKeyValue("qyid", tracker.qyid);
        requestForm.addKeyValue("log_content", tracker.logContent);
        requestForm.addKeyValue("messagePushID", tracker.messagePushID);
        requestForm.addKeyValue("exceptionAll", tracker.exception);
        requestForm.addKeyValue("crashType", tracker.crashType);
        requestForm.addKeyValue("crashDetail", tracker.crashDetail);
        requestForm.addKeyValue("crashDetailAll", tracker.crashDetailAll);
        requestForm.addKeyValue("apiName", tracker.apiName);
        requestForm.addKeyValue("errorCode", tracker.errorCode);

        // Extra pairs are added after the fixed fields, so they go through the same addKeyValue as
        // the fixed keys.
        Map<String, String> keyValueMaps = tracker.keyValueMaps;
        if (keyValueMaps != null) {
            Set<Entry<String, String>> keys = keyValueMaps.entrySet();
            for (Entry<String, String> item : keys) {
                System.out.println("key= " + item.getKey() + " and value= " + item.getValue());
                requestForm.addKeyValue(item.getKey(), item.getValue());
            }
        }
        // Every call does a blocking network fetch here, so it must not run on the Android main
        // thread.
        currentChannel = (enabled ? primaryChannel : backupChannel);
        cdnInfo = fetchUrl(currentChannel.getUrl());
        // cdnInfo may be null here when both fetch attempts failed; parse receives it as is.
        currentRecord = currentChannel.parse(cdnInfo);
        if (currentRecord != null) {
            String content = currentRecord.link;
            Matcher matcher;
            String ipV4 = "";
            if (content != null && !content.equals("")) {
                Pattern pattern = Pattern
                        .compile("(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)");
                matcher = pattern.matcher(content);
                if (matcher.find()) {
                    ipV4 = matcher.group();
                }
            }
            // devIp is added only when an address was found; report later copies it into
            // UploadResult.data.
            if (ipV4 != null && !ipV4.equals("")) {
                Log.v(TAG, "user ip = " + ipV4);
                requestForm.addKeyValue("devIp", ipV4);
            }
        }
        return requestForm;
    }

    /**
     * Posts the map as gzipped JSON. It returns the body on a 2xx status, the status code as text
     * on any other status, or "-100" on an exception. The last attempt decides the result: a 503
     * then an exception returns "-100".
     */
    private static String httpPost(String url, Map<String, String> paramsMap) {
        Log.d("LogRecord/TrackerSender", "HTTP Post url: " + url);
        String result = null;
        URL httpUrl;
        HttpURLConnection urlConn = null;
        int count = 0;
        do {
            try {
                httpUrl = new URL(url.trim());
                urlConn = (HttpURLConnection) httpUrl.openConnection();
                urlConn.setRequestProperty("Content-Encoding", "gzip");
                urlConn.setRequestProperty("Content-Type", "application/octet-stream");
                urlConn.setRequestMethod("POST");
                urlConn.setDoOutput(true);
                urlConn.setDoInput(true);
                urlConn.setUseCaches(false);
                // If toJson returns null, getBytes throws, and the catch turns that into "-100".
                String body = toJson(paramsMap);
                OutputStream os = urlConn.getOutputStream();
                GZIPOutputStream gos = new GZIPOutputStream(os);
                gos.write(body.getBytes("UTF-8"));
                // finish writes the gzip trailer before getResponseCode sends the request. Without
                // it the server would get a truncated stream.
                gos.finish();
                gos.close();
                int code = urlConn.getResponseCode();
                if ((code >= 200) && (code < 300)) {
                    BufferedInputStream bis = new BufferedInputStream(
                            urlConn.getInputStream());
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buff = new byte[1024];
                    int len = 0;
                    while ((len = bis.read(buff)) != - 1) {
                        baos.write(buff, 0, len);
                        baos.flush();
                    }
                    baos.close();
                    result = baos.toString("utf-8");
                    CloseUtils.closeStream(bis);
                    urlConn.disconnect();
                    break;
                } else {
                    urlConn.disconnect();
                    result = String.valueOf(code);
                    count++;
                    Log.d("LogRecord/TrackerSender", "code: " + code);
                }
            } catch (Exception e) {
                count++;
                e.printStackTrace();
                result = "-100";
            }
        } while (count < 2);

        return result;
    }

    /**
     * fooOS must be a ByteArrayOutputStream and fooGzippedOS a GZIPOutputStream over it, or null.
     * The casts below throw otherwise, and the catch turns that into "-100".
     */
    private static String httpPostGzipped(String url, OutputStream fooGzippedOS,
            OutputStream fooOS) {
        Log.d("LogRecord/TrackerSender", "HTTP Post url: " + url);
        String result = null;
        URL httpUrl;
        HttpURLConnection urlConn = null;
        int count = 0;
        do {
            try {
                httpUrl = new URL(url.trim());
                urlConn = (HttpURLConnection) httpUrl.openConnection();
                urlConn.setRequestProperty("Content-Encoding", "gzip");
                urlConn.setRequestProperty("Content-Type", "application/octet-stream");
                urlConn.setRequestMethod("POST");
                urlConn.setDoOutput(true);
                urlConn.setDoInput(true);
                urlConn.setUseCaches(false);
                GZIPOutputStream gos = (GZIPOutputStream) fooGzippedOS;
                if (gos != null) {
                    // Finishing the caller's gzip stream pushes its remaining compressed data and
                    // trailer into fooOS, so the byte array taken next is complete.
                    gos.finish();
                    gos.close();
                }
                // The bytes are sent as they are, with no further compression, under the gzip
                // Content-Encoding header.
                byte[] fooGzippedBytes = ((ByteArrayOutputStream) fooOS).toByteArray();
                Log.v("LogRecord/TrackerSender", "fooGzippedBytes.length = "
                        + fooGzippedBytes.length);
                fooOS.close();
                OutputStream os = urlConn.getOutputStream();
                os.write(fooGzippedBytes);
                int code = urlConn.getResponseCode();
                Log.d("LogRecord/TrackerSender", "code: " + code);
                if ((code >= 200) && (code < 300)) {
                    BufferedInputStream bis = new BufferedInputStream(
                            urlConn.getInputStream());
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buff = new byte[1024];
                    int len = 0;
                    while ((len = bis.read(buff)) != - 1) {
                        baos.write(buff, 0, len);
                        baos.flush();
                    }
                    result = baos.toString("utf-8");
                    CloseUtils.closeStream(bis);
                    CloseUtils.closeStream(baos);
                    // On success the method returns here directly and skips the disconnect and
                    // count steps below.
                    return result;
                }
                urlConn.disconnect();
                // A rejected status is kept as text, e.g. "500", and is replaced if the second
                // attempt fails differently.
                result = String.valueOf(code);
                count++;
            } catch (Exception e) {
                count++;
                e.printStackTrace();
                result = "-100";
            }
        } while (count < 2);

        Log.d("Feedback", "return " + result);
        return result;
    }


    /**
     * 报错信息上报
     * 
     * @param form RequestForm
     * @return UploadResult
     */
    @SuppressLint("DefaultLocale")
    public static UploadResult report(RequestForm form) {

        // result.data carries the devIp from buildRequestForm even when the upload later fails.
        UploadResult result = new UploadResult();
        if (form != null && form.getDevIp() != null && !form.getDevIp().equals("")) {
            result.data = form.getDevIp();
            Log.v("LogRecord/TrackerSender", "form.getDevIp() = " + form.getDevIp());
        }
        if (form != null) {
            // postParames may be null; toJson then sends "{}".
            Map<String, String> postParames = form.getKeyValues();
            if (postParames != null) {
                Set<String> keys = postParames.keySet();
                for (String key : keys) {
                    String value = postParames.get(key);
                    Log.d("LogRecord/TrackerSender", key + " " + value + "" + "\n");
                }
            }

            String url = getCollectUrl();
            // Failures come back as plain text such as "-100" or "503". These are not JSON
            // objects, so they land in the JSONException branch as "-300".
            String res = httpPost(url, postParames);
            Log.v("LogRecord/TrackerSender", "response = " + res);
            if (res != null) {
                JSONObject json;
                try {
                    json = new JSONObject(res);
                    // getString throws when code or data is missing, which also ends in "-300".
                    String code = json.getString("code");
                    String data = json.getString("data");


                    // On "A00000", failCode is still set to that code and message holds the id
                    // taken from the JSON text in data.
                    if (code.equals("A00000")) {
                        String fid = "";
                        if (data != null) {
                            JSONObject data_json;
                            try {
                                data_json = new JSONObject(data);
                                fid = data_json.getString("id");
                                result.failCode = code;
                                result.message = fid;
                            } catch (JSONException e) {
                                result.failCode = "-300";
                                result.message = "report json exception";
                            }
                        } else {
                            result.failCode = "-300";
                            result.message = "response success but id is not exist";
                        }
                    } else {
                        // Any other server code is copied into both failCode and message.
                        result.failCode = code;
                        result.message = code;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    result.failCode = "-300";
                    result.message = "report json exception";
                    Log.v("LogRecord/TrackerSender", "report json exception");
                }
            } else {
                Log.v("LogRecord/TrackerSender", "report response is null");
                result.failCode = "-300";
                result.message = "report response is null";
            }
        } else {
            Log.v("LogRecord/TrackerSender", "report form is null");
            result.failCode = "-300";
            result.message = "report form is null";
        }
        return result;
    }

    /**
     * Copies string pairs into a JSON object and returns its text. It returns "{}" for a null map,
     * or null if put throws.
     */
    @SuppressWarnings("unchecked")
    private static String toJson(Map<String, String> map) {

        JSONObject rootJson = new JSONObject();
        if (map == null) {
            Log.d("LogRecord/TrackerSender", "json " + rootJson.toString());
            return rootJson.toString();
        }
        try {
            Iterator ite = map.entrySet().iterator();
            while (ite.hasNext()) {
                Entry<String, String> entry = (Entry<String, String>) ite.next();
                // category_id is sent as a JSON number. "12" becomes 12, while a non-numeric value
                // such as "abc" throws, and the catch leaves the key out.
                if (entry.getKey().equals("category_id")) {
                    try {
                        // This first parse only validates the value; its result is discarded.
                        Integer.valueOf(entry.getValue()).intValue();
                        rootJson.put(entry.getKey(), Integer.valueOf(entry.getValue()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // All other values stay JSON strings, even numeric ones.
                    rootJson.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
            return null;
        }
        Log.d("LogRecord/TrackerSender", "json " + rootJson.toString());
        return rootJson.toString();
    }

    /**
     * GZIPOutputStream上报
     * 
     * @param fooGzippedOS OutputStream
     * @param fooOS OutputStream
     * @param cb TrackerCallback 
     */
    public static void reportGzipped(OutputStream fooGzippedOS, OutputStream fooOS,
            TrackerCallback cb) {
        // cb must be non-null; every branch below calls it exactly once.
        String url = getUpdateUrl();
        // Failure results such as "-100" or "404" are not JSON objects, so they reach onFail(res)
        // through the JSONException branch.
        String res = httpPostGzipped(url, fooGzippedOS, fooOS);
        if (res != null) {
            JSONObject json;
            try {
                json = new JSONObject(res);
                String code = json.getString("code");
                String data = json.getString("data");
                if (code.equals("A00000")) {
                    String fid = null;
                    if (data != null) {
                        JSONObject data_json;
                        try {
                            data_json = new JSONObject(data);
                            // If data is not valid JSON or lacks id, fid stays null and onSuccess
                            // receives null.
                            fid = data_json.getString("id");
                        } catch (JSONException e) {
                        }
                    } else {
                        fid = "response success but id is not exist";
                    }
                    cb.onSuccess(fid);
                } else {
                    // A non-success server code is handed to the callback unchanged.
                    cb.onFail(code);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                cb.onFail(res);
            }
        } else {
            cb.onFail("failed");
        }
    }
}
