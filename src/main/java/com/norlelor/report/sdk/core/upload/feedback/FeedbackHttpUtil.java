/*
 * Performs the blocking HTTP work for feedback: a GET that fetches the client's address text, a
 * gzip-compressed JSON POST for the report, and a multipart POST that uploads a log file. Each
 * request method makes at most two attempts, opening a new connection each time and closing its
 * streams in finally. The JSON post never returns null: failures come back as a small JSON object
 * with code and msg, so callers parse both outcomes the same way. fetchCdnIp also keeps the raw
 * GET response in a static field that FeedbackSender later copies into upload extra info.
 */
package com.norlelor.report.sdk.core.upload.feedback;

import android.util.Log;

import com.norlelor.report.sdk.logrecord.CloseUtils;
import com.norlelor.report.sdk.logrecord.TextUtils2;
import com.norlelor.report.sdk.config.Constants;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FeedbackHttpUtil
{
  private static String TAG = "NewFeedbackHttpUtil";
  /**
   * Raw body of the last fetchCdnIp GET. It is empty until the first call and null after a call
   * where both attempts failed.
   */
  private static String cdnInfo = "";
  /**
   * Fixed multipart delimiter. uploadFile puts it in the Content-Type header and between parts, so
   * the uploaded file content must not contain it.
   */
  private static String multipartBoundary = "---------------------------123821742118716";

  /**
   * Passes a timeout of 0, which leaves the connection's default timeouts in place.
   */
  public static String postJson(String url, Map<String, String> params)
  {
    return postJsonWithTimeout(url, params, 0);
  }

  // Tries the GET at most twice; returns null when no attempt got a 2xx/3xx response
  private static String httpGet(String url)
  {
    String response = null;
    int i = 0;
    do
    {
      HttpURLConnection localHttpURLConnection = null;
      InputStream localInputStream = null;
      try
      {
        localHttpURLConnection = (HttpURLConnection)new URL(url.trim()).openConnection();
        int j = localHttpURLConnection.getResponseCode();
        // Both 2xx and 3xx count as success. Any other status falls through to the next attempt,
        // and response stays null.
        if ((j >= 200) && (j < 400))
        {
          localInputStream = localHttpURLConnection.getInputStream();
          ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
          byte[] arrayOfByte = new byte[1024];
          while (true)
          {
            int read = localInputStream.read(arrayOfByte);
            if (-1 == read)
              break;
            localByteArrayOutputStream.write(arrayOfByte, 0, read);
            localByteArrayOutputStream.flush();
          }
          response = localByteArrayOutputStream.toString("utf-8");
          localHttpURLConnection.disconnect();
          localByteArrayOutputStream.close();
          localInputStream.close();
          Log.d(TAG, "Http Get Response: " + response);
          return response;
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      finally
      {
        CloseUtils.closeStream(localInputStream);
        if (localHttpURLConnection != null)
          localHttpURLConnection.disconnect();
      }
    }
    while (++i < 2);
    // This is reached only after both attempts failed, so it returns null.
    return response;
  }

  public static String getCDNInfo()
  {
    return cdnInfo;
  }

  public static String fetchCdnIp()
  {
    cdnInfo = httpGet(FeedbackUrls.getVideoTsUrl());
    FeedbackResult localCdnInfo = FeedbackSender2.tsProvider.parse(cdnInfo);
    if (localCdnInfo != null)
    {
      String address = localCdnInfo.clientIp;
      if (!TextUtils2.isEmpty(address))
      {
        // first IPv4 address found in the text
        String ipRegex = "(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)";
        Pattern localPattern = Pattern.compile(ipRegex);
        Matcher localMatcher = localPattern.matcher(address);
        if (localMatcher.find())
          return localMatcher.group();
      }
    }
    return "";
  }

  /**
   * Posts params as gzip-compressed UTF-8 JSON and returns the response body for a 2xx or 3xx
   * status. A timeout of 0 or less leaves the defaults unchanged. After two failed attempts it
   * returns the last failure as JSON. A status of 500 gives {"code":"500","msg":"http response
   * code error"}, while an exception uses Constants.CUSTOM_NET_ERROR_CODE as the code.
   */
  public static String postJsonWithTimeout(String url, Map<String, String> params, int timeout)
  {
    int i = 0;
    String result = null;
    Log.d(TAG, "HTTP Post url: " + url);
    do
    {
      GZIPOutputStream localGZIPOutputStream = null;
      BufferedInputStream localBufferedInputStream = null;
      ByteArrayOutputStream localByteArrayOutputStream = null;
      HttpURLConnection localHttpURLConnection = null;
      try
      {
        localHttpURLConnection = (HttpURLConnection)new URL(url.trim()).openConnection();
        // Declares the body as gzip so that the server decompresses it before parsing the JSON.
        localHttpURLConnection.setRequestProperty("Content-Encoding", "gzip");
        localHttpURLConnection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
        localHttpURLConnection.setRequestMethod("POST");
        localHttpURLConnection.setDoOutput(true);
        localHttpURLConnection.setDoInput(true);
        localHttpURLConnection.setUseCaches(false);
        if (timeout > 0)
        {
          localHttpURLConnection.setConnectTimeout(timeout);
          localHttpURLConnection.setReadTimeout(timeout);
        }
        // A null body from buildJsonBody makes getBytes throw NullPointerException. The catch
        // below turns that into the network-error JSON.
        String body = buildJsonBody(params);
        localGZIPOutputStream = new GZIPOutputStream(localHttpURLConnection.getOutputStream());
        localGZIPOutputStream.write(body.getBytes("UTF-8"));
        // finish() writes the gzip trailer. It must come before getResponseCode, which sends the
        // request and reads the reply.
        localGZIPOutputStream.finish();
        localGZIPOutputStream.close();
        int j = localHttpURLConnection.getResponseCode();
        if ((j >= 200) && (j < 400))
        {
          localBufferedInputStream = new BufferedInputStream(localHttpURLConnection.getInputStream());
          localByteArrayOutputStream = new ByteArrayOutputStream();
          byte[] arrayOfByte = new byte[1024];
          while (true)
          {
            int read = localBufferedInputStream.read(arrayOfByte);
            if (-1 == read)
              break;
            localByteArrayOutputStream.write(arrayOfByte, 0, read);
            localByteArrayOutputStream.flush();
          }
          localHttpURLConnection.disconnect();
          localBufferedInputStream.close();
          localByteArrayOutputStream.close();
          // Closing a ByteArrayOutputStream has no effect, so toString still reads the buffered
          // bytes.
          String response = localByteArrayOutputStream.toString("utf-8");
          return response;
        }
        JSONObject localJSONObject2 = new JSONObject();
        localJSONObject2.put("code", String.valueOf(j));
        localJSONObject2.put("msg", "http response code error");
        result = localJSONObject2.toString();
        // Counts this failed attempt. The loop stops after the second one.
        i++;
      }
      catch (Exception localException)
      {
        JSONObject localJSONObject1 = new JSONObject();
        try
        {
          localJSONObject1.put("code", Constants.CUSTOM_NET_ERROR_CODE);
          localJSONObject1.put("msg", "http response code error");
        }
        catch (Exception localException2)
        {
        }
        result = localJSONObject1.toString();
        i++;
        localException.printStackTrace();
      }
      finally
      {
        CloseUtils.closeStream(localGZIPOutputStream);
        CloseUtils.closeStream(localBufferedInputStream);
        CloseUtils.closeStream(localByteArrayOutputStream);
        if (localHttpURLConnection != null)
          localHttpURLConnection.disconnect();
      }
    }
    while (i < 2);
    Log.d(TAG, "return " + result);
    return result;
  }

  /**
   * Copies params into one JSON object and reshapes two keys. problems becomes an array of one
   * {type: value} object. attachedInfo is parsed as a JSON object and kept only if
   * isValidAttachedInfo accepts it; otherwise the key is dropped. Any JSONException makes the
   * whole method return null, including an attachedInfo value that is not JSON object text, even
   * an empty string.
   */
  private static String buildJsonBody(Map<String, String> params)
  {
    try
    {
      JSONObject localJSONObject = new JSONObject();
      if (params != null)
      {
        for (Map.Entry<String, String> localEntry : params.entrySet())
        {
          String key = localEntry.getKey();
          String value = localEntry.getValue();
          if (TextUtils2.equals("problems", key))
          {
            JSONArray localJSONArray = new JSONArray();
            // org.json parses this leniently, so the unquoted key is accepted. A value of 3 yields
            // [{"type":3}], and a plain word becomes a string type. A value containing a comma or
            // brace changes the parsed result or throws.
            String problem = "{type:" + value + "}";
            localJSONArray.put(new JSONObject(problem));
            localJSONObject.put(key, localJSONArray);
          }
          else if (TextUtils2.equals("attachedInfo", key))
          {
            JSONObject localJSONObject2 = new JSONObject(value);
            if (isValidAttachedInfo(localJSONObject2))
              localJSONObject.put(key, localJSONObject2);
          }
          else
          {
            localJSONObject.put(key, value);
          }
        }
      }
      String body = localJSONObject.toString();
      Log.d(TAG, "json length " + body.length());
      return body;
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
      return null;
    }
  }

  /**
   * Accepts only a non-empty object whose keys are all non-empty and found in
   * Constants.KEY_ARRAY_ATTACHEDINFO_FILED by TextUtils2.contains. An empty object, an empty key
   * or an unlisted key yields false.
   */
  private static boolean isValidAttachedInfo(JSONObject attachedInfo)
  {
    Iterator localIterator = attachedInfo.keys();
    if ((localIterator == null) || (!localIterator.hasNext()))
      return false;
    while (true)
    {
      if (!localIterator.hasNext())
        return true;
      String key = (String)localIterator.next();
      // An empty key leaves the loop and reaches the final return false.
      if (TextUtils2.isEmpty(key))
        break;
      if (!TextUtils2.contains(Constants.KEY_ARRAY_ATTACHEDINFO_FILED, key))
        return false;
    }
    return false;
  }

  /**
   * Sends a multipart POST with two parts, the id form field and the file under field logFiles,
   * and returns the body of a 2xx response. Unlike postJsonWithTimeout, a 3xx status counts as
   * failure here. After two failed attempts it returns the last status as text, such as "404", or
   * "-100" if that attempt threw. No timeouts are set.
   */
  public static String uploadFile(String url, String id, String filePath)
  {
    String result;
    Log.d(TAG, "HTTP Post url: " + url);
    HttpURLConnection localHttpURLConnection = null;
    int i = 0;
    do
    {
      BufferedInputStream localBufferedInputStream = null;
      ByteArrayOutputStream localByteArrayOutputStream = null;
      DataOutputStream localDataOutputStream = null;
      DataInputStream localDataInputStream = null;
      try
      {
        localHttpURLConnection = (HttpURLConnection)new URL(url.trim()).openConnection();
        localHttpURLConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + multipartBoundary);
        localHttpURLConnection.setRequestMethod("POST");
        localHttpURLConnection.setDoOutput(true);
        localHttpURLConnection.setDoInput(true);
        localHttpURLConnection.setUseCaches(false);
        localDataOutputStream = new DataOutputStream(localHttpURLConnection.getOutputStream());
        // Each part starts with CRLF, two dashes, the boundary and CRLF, including the first part.
        String boundaryLine = "\r\n--" + multipartBoundary + "\r\n";
        StringBuilder localStringBuilder1 = new StringBuilder(64).append(boundaryLine).append("Content-Disposition: form-data; name=id\r\n\r\n").append(id);
        localDataOutputStream.write(localStringBuilder1.toString().getBytes());
        File localFile = new File(filePath);
        String fileName = localFile.getName();
        String contentType = "text/plain";
        // A path ending in "zip" is sent as application/zip; any other path is sent as text/plain.
        if (filePath.endsWith("zip"))
          contentType = "application/zip";
        StringBuilder localStringBuilder2 = new StringBuilder(128).append(boundaryLine).append("Content-Disposition: form-data; name=logFiles; filename=" + fileName + "\r\n").append("Content-Type:" + contentType + "\r\n\r\n");
        localDataOutputStream.write(localStringBuilder2.toString().getBytes());
        localDataInputStream = new DataInputStream(new FileInputStream(localFile));
        byte[] arrayOfByte = new byte[1024];
        while (true)
        {
          int j = localDataInputStream.read(arrayOfByte);
          if (j == -1)
            break;
          localDataOutputStream.write(arrayOfByte, 0, j);
        }
        localDataInputStream.close();
        // The closing delimiter ends with two extra dashes and must follow the last file byte.
        localDataOutputStream.write(("\r\n--" + multipartBoundary + "--\r\n").getBytes());
        localDataOutputStream.flush();
        localDataOutputStream.close();
        int k = localHttpURLConnection.getResponseCode();
        Log.d(TAG, "code: " + k);
        if ((k >= 200) && (k < 300))
        {
          localBufferedInputStream = new BufferedInputStream(localHttpURLConnection.getInputStream());
          localByteArrayOutputStream = new ByteArrayOutputStream();
          byte[] arrayOfByte2 = new byte[1024];
          while (true)
          {
            int m = localBufferedInputStream.read(arrayOfByte2);
            if (-1 == m)
              break;
            localByteArrayOutputStream.write(arrayOfByte2, 0, m);
            localByteArrayOutputStream.flush();
          }
          localBufferedInputStream.close();
          localByteArrayOutputStream.close();
          String response = localByteArrayOutputStream.toString("utf-8");
          Log.i(TAG, "result = " + response);
          return response;
        }
        result = String.valueOf(k);
        i++;
      }
      catch (Exception localException)
      {
        i++;
        localException.printStackTrace();
        // "-100" marks an exception, which keeps it apart from the HTTP status codes returned
        // above.
        result = "-100";
      }
      finally
      {
        CloseUtils.closeStream(localDataOutputStream);
        CloseUtils.closeStream(localDataInputStream);
        CloseUtils.closeStream(localBufferedInputStream);
        CloseUtils.closeStream(localByteArrayOutputStream);
        if (localHttpURLConnection != null)
        {
          localHttpURLConnection.disconnect();
          localHttpURLConnection = null;
        }
      }
    }
    while (i < 2);
    Log.d(TAG, "return " + result);
    return result;
  }
}
