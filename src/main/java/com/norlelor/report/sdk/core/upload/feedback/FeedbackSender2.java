/*
 * Sends feedback over HTTP and turns the replies into results. sendForm has buildJson turn a
 * FeedbackForm2's params into JSON, postForm gzips and posts it to the suggest endpoint, and the
 * reply's code and id fill an UploadResult; sendFeedback posts bytes the caller already gzipped
 * through postGzipped to the upload endpoint and answers through a FeedbackCallback. Each network
 * helper makes at most two attempts and signals failure with a returned string instead of
 * throwing: the last status code or "-100" for the posts, null for httpGet.
 */
package com.norlelor.report.sdk.core.upload.feedback;

import android.annotation.SuppressLint;
import android.util.Log;

import com.norlelor.report.sdk.core.upload.UploadResult;
import com.norlelor.report.sdk.domain.DomainProvider;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class FeedbackSender2 extends FeedbackConfig {
    private final String TAG = "FeedbackSender";

    /**
     * Created eagerly at class load; the null check in getInstance creates one only if this field
     * is ever null.
     */
    private static FeedbackSender2 instance = new FeedbackSender2();

    /**
     * Shared provider instances: videoProvider reads the f4v endpoint's plain JSON, tsProvider the
     * ts endpoint's prefix=JSON reply.
     */
    public static FeedbackProvider videoProvider = new PlayerFeedbackProvider();
    public static FeedbackProvider tsProvider = new TsFeedbackProvider();

    public FeedbackProvider provider = null;
    public String lastResponse;
    public FeedbackResult result = null;

    public static synchronized FeedbackSender2 getInstance() {
        if (instance == null) {
            instance = new FeedbackSender2();
        }

        return instance;
    }

    /**
     * 从一个文本中匹配ip
     * */
    public static String extractIp(String text) {
        if (text == null || text.equals("")) {
            return "";
        }
        String patten = "(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)";

        Pattern pt = Pattern.compile(patten);
        Matcher mth = pt.matcher(text);
        if (mth.find()) {
            return mth.group();
        }
        return "";
    }

    /**
     * Posts the form's params to the suggest endpoint and maps the reply into an UploadResult. On
     * code A00000 failCode is "A00000" and message the returned id; on any other code both hold
     * that code; a null form, an unparseable reply, or one lacking code or, on success, id gives
     * failCode "-300" with a text message.
     */
    public static UploadResult sendForm(FeedbackForm2 form) {
        UploadResult ret = new UploadResult();
        if (form != null && form.getIp() != null && !form.getIp().equals("")) {
            ret.data = form.getIp();
            Log.v("FeedbackSender", "form.getIP() = " + form.getIp());
        }
        if (form != null) {
            Map<String, String> params = null;
            // The map is sent only when it is non-empty and holds both entry_class and fb_class;
            // otherwise params stays null and postForm sends an empty JSON object.
            if (!form.params.isEmpty()
                    && (form.params.containsKey("entry_class") && form.params
                            .containsKey("fb_class"))) {
                params = form.params;
            }
            if (params != null) {
                Iterator<Entry<String, String>> iter = params.entrySet()
                        .iterator();
                while (iter.hasNext()) {
                    Entry<String, String> entry = iter.next();
                    String key = entry.getKey();
                    String val = entry.getValue();
                    Log.d("FeedbackSender", key + " " + val + "\n");
                }
            }
            // postForm returns the body on a 2xx reply, otherwise the last status code as text or
            // "-100".
            String response = postForm(DomainProvider.getInstance().getReplacedDomain(
                    FeedbackConfig.suggestUrl), params);

            if (response != null) {
                JSONObject json = null;
                try {
                    // A "-100" reply skips JSON parsing and lands in the else branch with that
                    // code; a status-code string such as "500" is not a JSON object, so JSONObject
                    // throws and the result becomes "-300".
                    String code = "-100";
                    if (!response.equals("-100")) {
                        json = new JSONObject(response);
                        code = json.getString("code");
                    }
                    if (code.equals("A00000")) {
                        String id = json.getString("id");
                        ret.failCode = code;
                        ret.message = id;
                    } else {
                        ret.failCode = code;
                        ret.message = code;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ret.failCode = "-300";
                    ret.message = "report json exception";
                    Log.v("FeedbackSender", "report json exception");
                    return ret;
                }
            } else {
                Log.v("FeedbackSender", "report response is null");
                ret.failCode = "-300";
                ret.message = "report response is null";
                Log.v("FeedbackSender", "report response is null");
                return ret;
            }
        } else {
            Log.v("FeedbackSender", "report form is null");
            ret.failCode = "-300";
            ret.message = "report form is null";
            return ret;
        }

        return ret;
    }

    /**
     * Serialises params with buildJson, gzips it into the request body and POSTs it. Returns the
     * UTF-8 body of the first 2xx reply; otherwise the last failure wins, either the status code
     * as text or "-100" after any exception.
     */
    private static String postForm(final String url,
            Map<String, String> params) {
        int retry = 0;
        String responseText = "-100";
        Log.d("FeedbackSender", "HTTP Post url: " + url);
        // retry grows by one on each non-2xx status or exception and the loop stops at 2, so at
        // most two requests are sent.
        do {
            try {
                HttpURLConnection urlConn = (HttpURLConnection) new URL(url
                        .trim()).openConnection();
                // The headers declare a gzipped octet stream, which is why the JSON is wrapped in
                // GZIPOutputStream before writing.
                urlConn.setRequestProperty("Content-Encoding", "gzip");
                urlConn.setRequestProperty("Content-Type",
                        "application/octet-stream");
                urlConn.setRequestMethod("POST");
                urlConn.setDoOutput(true);
                urlConn.setDoInput(true);
                urlConn.setUseCaches(false);
                // If buildJson returns null, getBytes throws NullPointerException, which the last
                // catch turns into "-100" for that attempt.
                String jsonStr = buildJson(params);
                OutputStream outputOne = urlConn.getOutputStream();
                GZIPOutputStream foo = new GZIPOutputStream(outputOne);
                foo.write(jsonStr.getBytes("UTF-8"));
                // finish writes the gzip trailer before close; the response code is requested only
                // after the whole body is written.
                foo.finish();
                foo.close();
                int respCode = urlConn.getResponseCode();

                if (respCode >= 200 && respCode < 300) {
                    BufferedInputStream bufferedInputStream = new BufferedInputStream(
                            urlConn.getInputStream());

                    ByteArrayOutputStream result = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = bufferedInputStream.read(buffer)) != -1) {
                        result.write(buffer, 0, length);
                        result.flush();
                    }
                    result.close();
                    bufferedInputStream.close();
                    urlConn.disconnect();
                    return result.toString("utf-8");
                } else {
                    urlConn.disconnect();
                    responseText = String.valueOf(respCode);
                    ++retry;
                }

            } catch (UnsupportedEncodingException e) {
                responseText = "-100";
                ++retry;
                e.printStackTrace();
            } catch (IOException e) {
                responseText = "-100";
                ++retry;
                e.printStackTrace();
            } catch (Exception e) {
                responseText = "-100";
                ++retry;
                e.printStackTrace();
            }
        } while (retry < 2);
        Log.d("Feedback", "return " + responseText);
        return responseText;
    }

    /**
     * GETs the URL with at most two attempts and returns the UTF-8 body only for status exactly
     * 200; any other status or exception counts as a failed attempt, and after two failures it
     * returns null because responseText is set only on success.
     */
    public static String httpGet(final String sizeUrl) {
        int retry = 0;
        String responseText = null;
        do {
            try {
                URL url = new URL(sizeUrl.trim());
                final HttpURLConnection urlConn = (HttpURLConnection) url
                        .openConnection();
                if (urlConn.getResponseCode() == 200) {
                    InputStream is = urlConn.getInputStream();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();

                    int len;
                    byte buf[] = new byte[1024];
                    while (-1 != (len = is.read(buf))) {
                        baos.write(buf, 0, len);
                        baos.flush();
                    }
                    is.close();
                    urlConn.disconnect();
                    responseText = baos.toString("utf-8");
                    Log.d("FeedbackSender", "Http Get Response: " + responseText);
                    return responseText;
                } else {
                    urlConn.disconnect();
                    ++retry;
                }
            } catch (IOException e) {
                ++retry;
                e.printStackTrace();
            } catch (Exception e) {
                ++retry;
                e.printStackTrace();
            }
        } while (retry < 2);
        return responseText;
    }

    /**
     * POSTs bytes the caller has already gzipped, with the same headers, two-attempt limit and
     * return values as postForm. fooGzippedBytes must be a GZIPOutputStream or null and
     * originBytes a ByteArrayOutputStream; a wrong type throws ClassCastException, which is caught
     * and counts as a failed attempt.
     */
    private static String postGzipped(final String url,
            OutputStream fooGzippedBytes, OutputStream originBytes) {
        int retry = 0;
        String responseText = "-100";
        Log.d("FeedbackSender", "HTTP Post url: " + url);
        do {
            try {

                HttpURLConnection urlConn = (HttpURLConnection) new URL(url
                        .trim()).openConnection();
                urlConn.setRequestProperty("Content-Encoding", "gzip");
                urlConn.setRequestProperty("Content-Type",
                        "application/octet-stream");
                urlConn.setRequestMethod("POST");
                urlConn.setDoOutput(true);
                urlConn.setDoInput(true);
                urlConn.setUseCaches(false);
                // finish writes the remaining compressed data and trailer to the wrapped stream
                // before the bytes are taken, so the posted body is complete only when originBytes
                // is the stream fooGzippedBytes wraps.
                if (fooGzippedBytes != null) {
                    ((GZIPOutputStream) fooGzippedBytes).finish();
                    fooGzippedBytes.close();
                }
                // ByteArrayOutputStream keeps its bytes after close, so toByteArray still returns
                // them if a second attempt runs.
                byte[] toByte = ((ByteArrayOutputStream) originBytes)
                        .toByteArray();
                Log.v("FeedbackSender", "fooGzippedBytes.length = "
                        + toByte.length);
                originBytes.close();
                urlConn.getOutputStream().write(toByte);
                int respCode = urlConn.getResponseCode();
                Log.d("FeedbackSender", "code: " + respCode);
                boolean commitSuccess = respCode >= 200 && respCode < 300;
                if (commitSuccess) {
                    BufferedInputStream bufferIn = new BufferedInputStream(
                            urlConn.getInputStream());
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    int len;
                    byte buf[] = new byte[1024];
                    while (-1 != (len = bufferIn.read(buf))) {
                        baos.write(buf, 0, len);
                        baos.flush();
                    }
                    baos.close();
                    bufferIn.close();
                    urlConn.disconnect();

                    return baos.toString("utf-8");
                } else {
                    urlConn.disconnect();
                    responseText = String.valueOf(respCode);
                    ++retry;
                }

            } catch (UnsupportedEncodingException e) {
                ++retry;
                e.printStackTrace();
                responseText = "-100";
            } catch (IOException e) {
                ++retry;
                e.printStackTrace();
                responseText = "-100";
            } catch (Exception e) {
                ++retry;
                e.printStackTrace();
                responseText = "-100";
            }
        } while (retry < 2);
        Log.d("Feedback", "return " + responseText);
        return responseText;
    }

    /**
     * Builds the JSON request body from params, or "{}" when params is null; returns null only if
     * JSONObject raises JSONException.
     */
    private static String buildJson(Map<String, String> params) {
        try {
            JSONObject json = new JSONObject();
            if (params != null) {
                for (Entry<String, String> entry : params.entrySet()) {
                    // category_id is sent as a JSON number: "12" becomes 12, while a non-numeric
                    // or null value drops the key entirely.
                    if (entry.getKey().equals("category_id")) {
                        try {
                            Integer.valueOf(entry.getValue());
                            json.put(entry.getKey(),
                                    Integer.valueOf(entry.getValue()));
                        } catch (Exception e) {
                            continue;
                        }
                    } else {
                        json.put(entry.getKey(), entry.getValue());
                    }
                }
            }

            Log.d("Feedback", "json " + json.toString());
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Blocks while postGzipped uploads the caller's gzipped bytes, then calls exactly one of
     * onSuccess or onFail on callback. Success needs code A00000 and a data field; onSuccess gets
     * the id inside data, or null when data is not a JSON object with an id.
     */
    @SuppressLint("DefaultLocale")
    public static void sendFeedback(OutputStream fooGzippedBytes,
            OutputStream originBytes, FeedbackCallback callback) {

        String response = postGzipped(DomainProvider.getInstance().getReplacedDomain(
                FeedbackConfig.uploadUrl), fooGzippedBytes, originBytes);
        if (response != null) {
            JSONObject json = null;
            try {
                // On failure postGzipped gives "-100" or a status code such as "404"; neither
                // parses as a JSON object, so they reach onFail through the catch below as raw
                // text, as does a reply missing code or data.
                json = new JSONObject(response);
                String code = json.getString("code");
                String data = json.getString("data");
                String id = null;
                if (code.equals("A00000")) {
                    if (data != null) {
                        try {
                            id = new JSONObject(data).getString("id");
                        } catch (JSONException e) {
                            id = null;
                        }
                    } else {
                        id = "success but id is not exist";
                    }
                    callback.onSuccess(id);
                } else {
                    // 失败
                    callback.onFail(code);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onFail(response);
            }
        } else {
            callback.onFail("failed");
        }
    }
}
