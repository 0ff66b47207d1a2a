/*
 * Sends one HTTP request to a DRM license or provisioning server and returns the response body.
 * The setters configure server URL, method, headers, body and timeouts, and ResetAll restores the
 * defaults. RequestLicense retries only when connecting or writing the body times out, and stops
 * on any other failure. On failure it returns a two-byte status code instead of a body.
 */
package com.norvabex.player.nativemediaplayer.internal;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DrmLicenseHandler {
  private InputStream inputStream;
  private String RequestMethod;
  private int conn_timeout;
  private int read_timeout;
  private Map<String, String> requestProperties;
  private String license_server;
  private static String TAG = "widevine";
  private byte[] httpBody;
  private byte[] provisionparam;
  private int retryNum;

  /**
   * These codes, 90 to 94, sit below the 100–599 range of HTTP status codes, so a caller can tell
   * them from a server status.
   */
  private int UNCONNECTED_SERVER = 90;
  private int REQUEST_LICENSE_FAILED = 91;
  private int CONNECTED_SERVER_TIMEOUT = 92;
  private int GETRESPONSE_CODE_FAILED = 93;
  private int CONNECTED_SERVER_IOEXCEPTION = 94;


  public DrmLicenseHandler(){
    ResetAll();
  }

  private void closeConnectionQuietly(HttpURLConnection connection) {
    if (connection != null) {
      try {
        connection.disconnect();
      } catch (Exception e) {
        Log.e("TAG", "Unexpected error while disconnecting", e);
      }
    }
  }

  /**
   * Reads 1024-byte chunks until read returns -1 and leaves the stream open; an empty stream gives
   * an empty array.
   */
  public static byte[] toByteArray(InputStream inputStream) throws IOException {
    byte[] buffer = new byte[1024];
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    int bytesRead;
    while ((bytesRead = inputStream.read(buffer)) != -1) {
      output.write(buffer, 0, bytesRead);
    }
    return output.toByteArray();
  }

  public byte[] RequestLicense() {
    URL url;
    HttpURLConnection connection = null;
    boolean time_out = false;
    int responseCode = 200;
    int i = 0;
    // With i running from 0 to retryNum inclusive, the default retryNum of 3 allows up to four
    // attempts.
    for (; i<=retryNum; ++i) {
      try {
        url = new URL(license_server);
        connection = null;
      } catch(MalformedURLException e) {
        e.printStackTrace();
        responseCode = UNCONNECTED_SERVER;
        Log.i(TAG, "requestLicense failed new URL");
        break;
      }
      try {
        connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(conn_timeout);
        connection.setReadTimeout(read_timeout);
        if ( requestProperties != null ){
          Iterator iter = requestProperties.entrySet().iterator();
          while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            connection.setRequestProperty((String)entry.getKey(), (String)entry.getValue());
          }
        }
        connection.setRequestMethod(RequestMethod);
        // Output is enabled only with a body, which is sent with a fixed length and the
        // octet-stream type; without one the request carries no payload.
        connection.setDoOutput(httpBody != null);
        if (httpBody != null) {
          connection.setRequestProperty("Content-type", "application/octet-stream");
          connection.setFixedLengthStreamingMode(httpBody.length);
          connection.connect();
          OutputStream os = connection.getOutputStream();
          os.write(httpBody);
          os.close();
        } else {
          connection.connect();
        }
        time_out = false;
      } catch (SocketTimeoutException e) {
        e.printStackTrace();
        closeConnectionQuietly(connection);
        time_out = true;
      } catch (IOException e) {
        e.printStackTrace();
        closeConnectionQuietly(connection);
        responseCode = CONNECTED_SERVER_IOEXCEPTION;
        Log.i(TAG, "requestLicense failed connect");
        break;
      }
      if (time_out) {
        Log.w(TAG, "RequestLicense time_out: retryNum = " + retryNum);
        responseCode = CONNECTED_SERVER_TIMEOUT;
        continue;
      }
      try {
        responseCode = connection.getResponseCode();
        Log.i(TAG, "connection.getResponseCode responseCode = " + responseCode);
        {
          String responseMessage = connection.getResponseMessage();
          Log.i(TAG, "RequestLicense connection.getResponseMessage, responseMessage = " + responseMessage);
        }
      } catch (IOException e) {
        responseCode = GETRESPONSE_CODE_FAILED;
        Log.i(TAG, "requestLicense failed getResponseCode or getResponseMessage");
        closeConnectionQuietly(connection);
        break;
      }
      // Any status other than 200 ends the loop and that HTTP status becomes the returned code.
      if ( responseCode != 200 ) {
        closeConnectionQuietly(connection);
        break;
      }
      try {
        inputStream = connection.getInputStream();
        return toByteArray(inputStream);
      } catch (IOException e) {
        responseCode = REQUEST_LICENSE_FAILED;
        Log.i(TAG, "requestLicense failed connection.getInputStream");
        break;
      } finally {
        // Runs on the successful return as well, so the connection is always disconnected after
        // the body is read.
        inputStream = null;
        closeConnectionQuietly(connection);
      }
    }
    // The code is packed big-endian into two bytes: HTTP 404 gives {0x01, 0x94}, and timeout code
    // 92 gives {0x00, 0x5C}.
    byte[ ] byteRet = new byte[2];
    if ( responseCode != 200) {
      byteRet[0] = (byte)(responseCode>>8);
      byteRet[1] = (byte)responseCode;
    }
    Log.i(TAG, "requestLicense response code: " + responseCode);
    return byteRet;
  }

  /**
   * Defaults: POST, 5000 ms connect and read timeouts, no headers, no body, and 3 retries.
   */
  public void ResetAll() {
    license_server = null;
    requestProperties = null;
    inputStream = null;
    RequestMethod = "POST";
    conn_timeout = 5000;
    read_timeout = 5000;
    httpBody = null;
    provisionparam = null;
    retryNum = 3;
  }

  /**
   * The argument must not be null. When the URL contains "signedRequest", the text after the next
   * "=" is encoded with the platform charset and decoded as UTF-8 before being put back; an empty
   * value leaves the URL unchanged.
   */
  public void setLicense_server(String pLicenseServer) {
    license_server = pLicenseServer;
    int pos = license_server.indexOf("signedRequest");
    if(pos != -1) {
      pos = license_server.indexOf("=",pos);
      String encode = license_server.substring(pos+1);
      if(!encode.isEmpty()) {
        license_server = license_server.substring(0,pos+1);
        license_server += new String(encode.getBytes(),Charset.forName("UTF-8"));
      }
    }
  }

  /**
   * For provisioning, the URL must already be set, because the message goes into the query string
   * rather than the body. Each call appends another "&signedRequest=" to the current URL. When one
   * particular host appears, everything between "//" and the next "/" is replaced, keeping the
   * scheme and path.
   */
  public void setRequestBody(byte[] message, boolean is_prov) {
    if ( is_prov ) {
      httpBody = null;
      provisionparam = message;
      String oldserver = license_server;
      if(oldserver.indexOf("www.googleapis.com") != -1) {
        int pos = oldserver.indexOf("//");
        String start = oldserver.substring(0,pos+2);
        String end = oldserver.substring(pos+2);
        pos = end.indexOf("/");
        end = end.substring(pos);
        oldserver = start + "www.googleapis.cn" + end;
      }
      license_server =  oldserver + "&signedRequest=" + new String(message,Charset.forName("UTF-8"));
      Log.i(TAG, "setRequestBody is_prov = " + is_prov + ", licens_server = " + license_server);
    } else {
      httpBody = message;
    }
  }

  /**
   * Any value other than "post", in any letter case, becomes GET.
   */
  public void setRequestMethod(String method) {
    if (method.equalsIgnoreCase("post")) {
      RequestMethod = "POST";
    } else {
      RequestMethod = "GET";
    }
  }

  /**
   * Replaces any earlier headers with a copy of the map; a null map throws from putAll.
   */
  public void setRequestProperties(Map<String, String> properties) {
    requestProperties = new HashMap<String, String>();
    requestProperties.putAll(properties);
  }

  /**
   * Both values are milliseconds, as HttpURLConnection expects.
   */
  public void setTimeout(int connect_timeout, int read_timeout) {
    conn_timeout = connect_timeout;
    this.read_timeout = read_timeout;
  }
}
