/*
 * Blocking HTTP helpers built on java.net connections, so on Android they belong off the main
 * thread. loadImage downloads a whole body and decodes it into a Bitmap down-sampled toward a
 * requested size. sendGet and sendPost return the response body as one string with line breaks
 * removed. The methods share no state beyond the log tag. On failure loadImage and sendGet return
 * null, while sendPost returns the text read so far, usually the empty string, so its callers
 * cannot tell a failure from an empty reply.
 */
package com.norlelor.basecore.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class HttpUtils {
    private static final String TAG = "HttpUtils";

    /**
     * Returns null on any Exception, including a zero reqWidth or reqHeight, which makes the ratio
     * division throw ArithmeticException; an Error such as running out of memory is rethrown after
     * the streams are closed.
     */
    public static Bitmap loadImage(String str, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        Exception exception;
        ByteArrayOutputStream byteArrayOutputStream = null;
        BufferedInputStream bufferedInputStream = null;
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(str).openConnection();
            // The 6000 ms limit covers only establishing the connection, not reading the body.
            con.setConnectTimeout(6000);
            con.setDoInput(true);
            con.setUseCaches(false);
            con.connect();
            // The whole body is buffered in memory because it is decoded twice, once for its size
            // and once for its pixels, and a network stream can be read only once.
            byteArrayOutputStream = new ByteArrayOutputStream();
            bufferedInputStream = new BufferedInputStream(con.getInputStream());
            byte[] buffer = new byte[1024];
            while (true) {
                int len = bufferedInputStream.read(buffer, 0, buffer.length);
                if (-1 == len) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, len);
            }
            byte[] iMageBuffer = byteArrayOutputStream.toByteArray();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, this pass only fills outWidth and outHeight and returns
            // no pixels; for bytes that are not an image they stay -1, both ratios come out 0, no
            // scaling is applied and the second decode returns null.
            BitmapFactory.decodeByteArray(iMageBuffer, 0, iMageBuffer.length, options);
            // Each ratio is rounded up: 1000/300 gives 4, not 3.
            int heightRatio = (options.outHeight + reqHeight - 1) / reqHeight;
            int widthRatio = (options.outWidth + reqWidth - 1) / reqWidth;
            // Scaling happens only when both sides are larger than the request. The larger
            // ratio wins, so the result can end up smaller than requested on one side. For
            // example, 1000x2000 against 300x300 gives 4 and 7, and 7 is used.
            if (heightRatio > 1 && widthRatio > 1) {
                // A tie or a larger width ratio picks widthRatio, so both branches end up using
                // the larger of the two.
                if (heightRatio <= widthRatio) {
                    options.inSampleSize = widthRatio;
                } else {
                    options.inSampleSize = heightRatio;
                }
            }
            // Must be reset here, or the second decode would again fill only the bounds and return
            // no bitmap.
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeByteArray(iMageBuffer, 0, iMageBuffer.length, options);
            try {
                // Closing the byte array stream has no effect; the network stream is the one
                // holding a resource.
                bufferedInputStream.close();
                byteArrayOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e2) {
            exception = e2;
            exception.printStackTrace();
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
                if (byteArrayOutputStream != null) {
                    byteArrayOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bitmap;
        } catch (Throwable th) {
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
                if (byteArrayOutputStream != null) {
                    byteArrayOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Both streams are closed before rethrowing, so an Error does not leave the
            // connection's stream open.
            throw th;
        }
        return bitmap;
    }

    /**
     * Sends a GET and returns the body, or null if building the URL, connecting or reading fails.
     */
    public static String sendGet(String url, String param) {
        String result = "";
        BufferedReader in = null;
        String requestUrl;
        Exception e2;
        try {
            // param is appended verbatim after '?', so it must already be URL-encoded; for example
            // base plus 'a=1&b=2' requests base?a=1&b=2, and a null or empty param sends url
            // unchanged.
            if (param == null || "".equals(param)) {
                requestUrl = url;
            } else {
                requestUrl = url + "?" + param;
            }
            Log.d(TAG, "sendGet,url = " + requestUrl);
            URLConnection connection = new URL(requestUrl).openConnection();
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");
            connection.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
            connection.connect();
            connection.getHeaderFields();
            in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            while (true) {
                String line = in.readLine();
                if (line == null) {
                    break;
                }
                // Lines are joined with no separator, so a body of 'a' newline 'b' comes back as
                // 'ab'.
                result = result + line;
            }
            Log.d(TAG, "response = " + result);
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
            // requestUrl is reused to carry the body to the final return.
            requestUrl = result;
        } catch (Exception e4) {
            e2 = e4;
            Log.e(TAG, "send get exception = ", e2);
            // null, unlike the empty string from an empty body, marks a failure to the caller.
            requestUrl = null;
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e22) {
                    e22.printStackTrace();
                }
            }
            return requestUrl;
        } catch (Throwable th) {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e5) {
                    e5.printStackTrace();
                }
            }
            throw th;
        }
        return requestUrl;
    }

    /**
     * Posts param as the raw request body and returns the response body.
     */
    public static String sendPost(String url, String param) {
        String result = "";
        PrintWriter out = null;
        BufferedReader in = null;
        Log.d(TAG, "sendPost, url = " + url + ", param = " + param);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);
            // The body is labelled octet-stream, yet param's characters are encoded by PrintWriter
            // in the platform default charset; a null param is printed as the text null.
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.connect();
            out = new PrintWriter(connection.getOutputStream());
            out.print(param);
            out.flush();
            // getResponseCode waits for the reply; if the status is 400 or above, getInputStream
            // below throws an IOException and the method returns an empty string.
            Log.d(TAG, "ResponseCode = " + connection.getResponseCode());
            in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            while (true) {
                String line = in.readLine();
                if (line == null) {
                    break;
                }
                // As in sendGet, line breaks are dropped.
                result = result + line;
            }
            Log.d(TAG, "response = " + result);
            try {
                out.close();
                in.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        } catch (Exception e3) {
            // The exception is only logged; control then falls through to return result.
            Log.e(TAG, "send post exception = ", e3);
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e4) {
                e4.printStackTrace();
            }
        } catch (Throwable th) {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e5) {
                e5.printStackTrace();
            }
            // Errors are rethrown after both streams are closed.
            throw th;
        }
        return result;
    }
}
