/*
 * Static helpers that run blocking OkHttp GET and POST calls through one shared client. They turn
 * the outcome into an Android Message, a body string, a status code or a JSONObject. init must run
 * first to build the client; until then most helpers return their failure value (-1, an empty
 * string or an empty JSONObject) without sending anything. Each sending helper executes
 * synchronously on the calling thread, so callers should stay off the main thread.
 * postRequestForJson adds retries and JSON parsing on top of postRequestForString, and
 * buildSignature produces an MD5 signature over sorted parameters.
 */
package com.dorrolia.hcim.utils.http;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.dorrolia.hcim.utils.Logger2;
import com.dorrolia.hcim.utils.encode.Md5Utils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Random;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient2 {

  /**
   * Shared client built by init; it is null until then, and the null checks below treat that as
   * not initialised.
   */
  public static OkHttpClient client;
  /**
   * Content type of the raw text body sent by the Bundle-based POST helper.
   */
  private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

  /**
   * Packs the result into a Message: what holds the HTTP status code and obj the body text. When
   * the URL is empty, the client is missing or the call throws an IOException, what is -1 and obj
   * an error text.
   */
  public static Message getRequestMessage(String url) {

    Message msg = new Message();

    if (TextUtils.isEmpty(url)) {
        msg.what = -1;
        msg.obj = "Url is null.";
      return msg;
    }

    if (client == null) {
        msg.what = -1;
        msg.obj = "okhttpclient not init.";
      return msg;
    }

    Logger2.info("ipv6HttpUtils performGetRequest, Url: " + url);
    Request request = new Request.Builder().url(url).build();

    // Tags this thread's socket traffic for TrafficStats; because the Random seed is fixed at 100,
    // its first value and therefore the tag are the same on every call.
    TrafficStats.setThreadStatsTag(new Random(100).nextInt() + 999999);
    try {
      Response response = client.newCall(request).execute();
      msg.what = response.code();
      // The body is read as text for any status code, so error responses also end up in obj.
      msg.obj = response.body().string();
        response.body().close();
    } catch (IOException e) {
        e.printStackTrace();
        msg.what = -1;
        msg.obj = e.getMessage();
    }

    return msg;
  }

  /** GET 方法：
   *  Okhttp Response Code 只表示请求方、响应方返回的情况，需要响应方通过 HTTP status code + 业务 code 来判断是否业务操作成功。
   *  所以，Okhttp Response 中的 isSuccessful() 只保证当前请求能够走完整个流程，并不保证请求的业务操作成功。
   * @param url  GET 请求的 URL
   */
  public static String getRequestString(String url) {
    // Returns the body only when isSuccessful (status 200 to 299). An empty URL, a missing client,
    // a non-2xx status or an IOException all yield an empty string, so callers cannot tell these
    // cases apart.
    if (TextUtils.isEmpty(url)) {
      return "";
    }

    if (client == null) {
      Logger2.error(TAG, "okhttpclient not init.");
      return "";
    }

    Logger2.info("ipv6HttpUtils performGetRequest, Url: " + url);
    Request request = new Request.Builder().url(url).build();

    TrafficStats.setThreadStatsTag(new Random(100).nextInt() + 999999);
    try {
      Response response = client.newCall(request).execute();
      String res = response.body().string();
      boolean isSuccess = response.isSuccessful();
      response.body().close();

      if (isSuccess) {
        Logger2.info("ipv6HttpUtils performGetRequest, Res: " + res);
        return res;
      } else {
        Logger2.info("ipv6HttpUtils response failed, Res: " + res);
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return "";
  }

  /**
   * Uploads one file as a multipart form field named "file". The returned Message has the HTTP
   * status in what and the status reason phrase in obj, or -1 and the exception text on
   * IOException; the response body is never read.
   */
  public static Message postFile(String url, File file) {

    RequestBody formBody = new MultipartBody.Builder()
          .setType(MultipartBody.FORM)
          .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file))
          .build();

    Request request =
        new Request.Builder()
            .header("content-type", "multipart/form-data")
            .url(url)
            .post(formBody)
            .build();

    Message msg = new Message();

    try {
      // Requires init to have run, because client is dereferenced here without a check.
      Response response = client.newCall(request).execute();
      if (response != null) {
        int code = response.code();
        Logger2.error("doPostFile", code + " | " + response.message());
        msg.what = code;
        msg.obj = response.message();
        response.close();
      }
    } catch (IOException e) {
        e.printStackTrace();
        msg.what = -1;
    	msg.obj = e.getMessage();
    }

    return msg;
  }

  /**
   * 发送 post 请求
   *
   * @param bodyParams 查询参数
   * @param content 消息内容
   * @return 响应字符串，失败返回空字符串
   */
  public static String postRequestForString(String url, Bundle bodyParams, String content) {
    if (TextUtils.isEmpty(url) || TextUtils.isEmpty(content)) {
        return "";
    }
    if (client == null) {
        Logger2.error(TAG, "okhttpclient not init.");
        return "";
    }

    // Bundle entries become a query string appended after "?", while content is sent as the JSON
    // body. For example, a Bundle holding a="1" adds "?a=1". If encoding throws, the URL keeps no
    // query.
    if (bodyParams != null) {
        try {
            url += "?" + buildQuery(bodyParams);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    RequestBody body = RequestBody.create(JSON, content);
    Logger2.info("ipv6HttpUtils doPostRequestForString, Url: " + url + "\nPARAMS: " + body.toString());
    Request request = new Request.Builder().url(url).post(body).build();

    TrafficStats.setThreadStatsTag(new Random(100).nextInt() + 999999);
    try {
        Response response = client.newCall(request).execute();
        String res = response.body().string();
        boolean isSuccess = response.isSuccessful();
        response.body().close();

        if (isSuccess) {
            Logger2.info("ipv6HttpUtils doPostRequestForString, Res: " + res);
            return res;
        } else {
            Logger2.info("ipv6HttpUtils response failed, Res: " + res);
        }
    } catch (IOException e) {
        Logger2.error(TAG, "okhttp exception: " + e);
        e.printStackTrace();
    }
      return "";
  }

  /**
   * 发送 post 请求
   *
   * @param requestBody RequestBody 对象
   * @return okhttp 服务器返回CODE码
   */
  public static int postRequestCode(String url, RequestBody requestBody) {
      // Returns the raw HTTP status whatever its value. It returns -1 for an empty URL, a null
      // body, a missing client or an IOException, and -1 never collides with a real status.
      if (TextUtils.isEmpty(url) || requestBody == null) {
          return -1;
      }

      if (client == null) {
          Logger2.error(TAG, "okhttpclient not init.");
          return -1;
      }

      Logger2.info("ipv6HttpUtils doPostRequestCode, Url: " + url + "\nPARAMS: " + requestBody.toString());
      Request request = new Request.Builder().url(url).post(requestBody).build();

      TrafficStats.setThreadStatsTag(new Random(100).nextInt() + 999999);
      try {
          Response response = client.newCall(request).execute();
          int code = response.code();
          response.body().close();

          Logger2.info("ipv6HttpUtils doPostRequestCode, Res code: " + code);
          return code;
      } catch (IOException e) {
          Logger2.error(TAG, "okhttp exception: " + e);
          e.printStackTrace();
      }
      return -1;
  }

  /**
   * 发送 post 请求
   *
   * @param requestBody RequestBody 对象
   * @return 响应字符串，失败返回空字符串
   */
  public static String postRequestForString(String url, RequestBody requestBody) {
    // Same flow as the Bundle variant, but takes a ready-made RequestBody. postRequestForJson
    // calls this method and treats its empty-string result as a failed attempt.
    if (TextUtils.isEmpty(url) || requestBody == null) {
        return "";
    }

    if (client == null) {
        Logger2.error(TAG, "okhttpclient not init.");
        return "";
    }

    Logger2.info("ipv6HttpUtils doPostRequestForString, Url: " + url + "\nPARAMS: " + requestBody.toString());
    Request request = new Request.Builder().url(url).post(requestBody).build();

    TrafficStats.setThreadStatsTag(new Random(100).nextInt() + 999999);
    try {
        Response response = client.newCall(request).execute();
        String res = response.body().string();
        boolean isSuccess = response.isSuccessful();
        response.body().close();

        if (isSuccess) {
            Logger2.info("ipv6HttpUtils doPostRequestForString, Res: " + res);
            return res;
        } else {
            Logger2.info("ipv6HttpUtils response failed, Res: " + res);
        }
    } catch (IOException e) {
        Logger2.error(TAG, "okhttp exception: " + e);
        e.printStackTrace();
    }
      return "";
  }

    /**
     * Joins each Bundle entry as key=value, with & between entries, in the order the Bundle's
     * keySet iterates. Both sides are URL-encoded as UTF-8 and null values are written as empty.
     * For example, q="a b" and n=null give "q=a+b&n=".
     */
    private static String buildQuery(Bundle parameters) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (String key : parameters.keySet()) {
            // first suppresses the separator before the first pair, so the result never starts
            // with &.
            if (first)
                first = false;
            else
                sb.append("&");
            sb.append(URLEncoder.encode(key, "UTF-8"));
            sb.append("=");
            Object value = parameters.get(key);
            if(value == null) {
                value = "";
            }
            sb.append(URLEncoder.encode(value.toString(), "UTF-8"));
        }

        return sb.toString();
    }

  /**
   * Builds the shared client with a 20-second connect timeout and retry on connection failure;
   * calling it again replaces the previous client.
   */
  public static void init(Context context){
    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    builder.connectTimeout(20, TimeUnit.SECONDS).retryOnConnectionFailure(true);
    client = builder.build();
  }

  /** 发送 http post 请求，返回 json 对象 */
  public static JSONObject postRequestForJson(String url,
      RequestBody body, boolean needRetry) {

    // Never returns null: invalid arguments, a missing client or failure on every attempt all give
    // an empty JSONObject.
    if (TextUtils.isEmpty(url) || body == null) {
      return new JSONObject();
    }
    if (client == null) {
      Logger2.error(TAG, "okhttpclient not init.");
      return new JSONObject();
    }

    // Makes up to 3 attempts when needRetry is set, otherwise 1. An attempt fails when the
    // response string is empty (non-2xx status or IOException) or is not a JSON object. For
    // example, with needRetry, an empty first reply followed by "{}" ends the loop after two
    // calls.
    int retryTime = needRetry ? 3 : 1;
    JSONObject jsonObject = null;
    String resultStr = "";
    while (retryTime > 0 && jsonObject == null) {
      resultStr = HttpClient2.postRequestForString(url, body);
      retryTime--;
      if (!TextUtils.isEmpty(resultStr)) {
        try {
          jsonObject = new JSONObject(resultStr);
        } catch (JSONException e) {
            Logger2.error(TAG,  "response to json failed : " + e);
            e.printStackTrace();
        }
      }
    }

    return jsonObject == null ? new JSONObject() : jsonObject;
  }

    private static final String TAG = "ImHttpIpv6Utils";

  /**
   * Sorts the keys in natural order and drops any "sign" entry. Each pair is written as key=value|
   * with null values as empty, then signKey is appended and the MD5 hex is taken. For example,
   * {b=2, a=1, sign=x} with key k hashes "a=1|b=2|k".
   */
  public static String buildSignature(Map<String, String> params, String signKey) {
    // The TreeMap copy supplies the sorted order and keeps the removal below from touching the
    // caller's map.
    SortedMap<String, String> sortedMap = new TreeMap<>(params);
    sortedMap.remove("sign");
    StringBuilder parsBuilder = new StringBuilder();
    for (String key : sortedMap.keySet()) {
      String value = sortedMap.get(key) == null ? "" : sortedMap.get(key);
      parsBuilder.append(key).append("=").append(value).append("|");
    }
    String content = parsBuilder.append(signKey).toString();
    return Md5Utils.md5Hex(content);
  }
}
