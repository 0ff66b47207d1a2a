/*
 * Runs one blocking HTTP exchange with HttpURLConnection and turns it into a Response. excute
 * configures the connection from the Request, writes any body, then reads the headers, the status
 * and the whole body text, stores the Response and reports it to the optional IHttpListener. Each
 * failure path instead stores a Response carrying an error code and the exception, and reports
 * onFail. getResponse returns whatever the last excute stored, so it is meant to be read after
 * excute returns.
 */
package com.norlelor.video.plugincenter.download.network.http;

import com.norlelor.basecore.utils.PluginDebugLog;
import com.norlelor.video.plugincenter.download.network.http.interfaces.IHttpCall;
import com.norlelor.video.plugincenter.download.network.http.interfaces.IHttpListener;
import com.norlelor.video.plugincenter.download.network.http.ssl.TLSUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

public class HttpCall implements IHttpCall{

    public static final String TAG = "HttpCall";
    private IHttpListener httpListener;
    /**
     * Null until excute finishes; the success path and each caught failure both set it.
     */
    private Response mResponse;
    private Request mRequest;


    public HttpCall(Request request) {
        this.mRequest = request;
    }

    /**
     * Each value of a repeated header becomes its own pair, so a header with two values yields two
     * entries under the same name.
     */
    private Headers parseResponseHeaders(HttpURLConnection httpURLConnection) {
        Map<String, List<String>> headerFields = httpURLConnection.getHeaderFields();
        Headers.Builder builder = new Headers.Builder();
        if (headerFields != null && headerFields.size() > 0) {
            for (Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
                String name = entry.getKey();
                List<String> tmp = entry.getValue();
                for (String s : tmp) {
                    builder.add(name, s);
                }
            }
        }
        return builder.build();
    }

    /**
     * Without a listener, failures are visible only through getResponse.
     */
    private void setFail(int httpCode, int errorCode, String errMsg) {
        if (httpListener != null) {
            httpListener.onFail(httpCode, errorCode, errMsg);
        }
    }

    private void setHeaders(HttpURLConnection httpURLConnection, Headers headers) {
        if (headers != null && headers.nameAndValues != null) {
            List<String[]> tmp = this.mRequest.headers.nameAndValues;
            for (int i = 0; i < tmp.size(); i++) {
                String[] header = tmp.get(i);
                httpURLConnection.setRequestProperty(header[0], header[1]);
            }
        }
    }

    /**
     * A null body, or null bytes from it, sends nothing and leaves output disabled.
     */
    private void setRequestBody(HttpURLConnection httpURLConnection, RequestBody requestBody) throws IOException {
        if (requestBody == null) {
            return;
        } else {
            byte[] requestBodyBytes = requestBody.getRequestData();
            if (requestBodyBytes == null) {
                return;
            }
            // Output must be enabled before the stream is opened, and the body must be written
            // before any response is read.
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            httpURLConnection.getOutputStream().write(requestBodyBytes);
            httpURLConnection.getOutputStream().flush();
            httpURLConnection.getOutputStream().close();
        }
    }

    @Override
    public void excute() {
        HttpURLConnection httpURLConnection = null;
        InputStream inputStream = null;
        Response.Builder responseBuilder = new Response.Builder();
        BufferedReader b;
        try {
            responseBuilder.request(mRequest);
            String url = mRequest.url;
            PluginDebugLog.runtimeLog(TAG, "http url = " + url);
            PluginDebugLog.runtimeLog(TAG, "http body = " + mRequest.body);
            PluginDebugLog.runtimeLog(TAG, "http header = " + mRequest.headers);
            PluginDebugLog.runtimeLog(TAG, "http method = " + mRequest.method);
            TLSUtils.setSupportTLS(url);
            URL u = new URL(url);
            httpURLConnection = (HttpURLConnection) u.openConnection();
            // These settings apply only before the connection opens, which here first happens
            // while the body is written or the headers are read.
            httpURLConnection.setConnectTimeout(mRequest.connTime);
            httpURLConnection.setReadTimeout(mRequest.readTime);
            httpURLConnection.setRequestMethod(mRequest.method);
            setHeaders(httpURLConnection, mRequest.headers);
            setRequestBody(httpURLConnection, mRequest.body);
            // Reading the header fields sends the request and waits for the reply, so this must
            // come after setRequestBody.
            responseBuilder.headers(parseResponseHeaders(httpURLConnection));
            responseBuilder.httpCode(httpURLConnection.getResponseCode()).message(httpURLConnection.getResponseMessage());
            // For an error status getInputStream throws, for 404 a FileNotFoundException, and the
            // catch blocks then build a Response that keeps the status already set above; for
            // example, a 404 reaches onFail with httpCode 404 and errorCode FILE_NOT_FOUND.
            inputStream = httpURLConnection.getInputStream();
            b = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder sb = new StringBuilder();
            String line = null;
            // readLine drops line breaks, so a body with several lines becomes one line joined
            // with no separators.
            while ((line=b.readLine()) != null) {
                sb.append(line);
            }
            ResponseBody responseBody = new ResponseBody(sb.toString());
            mResponse = responseBuilder.body(responseBody).build();
            if (httpListener != null) {
                PluginDebugLog.runtimeLog(TAG, "httpCode = " + mResponse.getHttpCode() + ", response = " + sb.toString());
                httpListener.onSuccess(mResponse);
            }
            // Returning here still runs the finally block, which closes the stream and
            // disconnects.
            return;
        } catch (SocketTimeoutException e) {
            PluginDebugLog.runtimeLog(TAG, "http exception = " + e.getMessage());
            // A timeout can happen before any status was read, so httpCode here is whatever the
            // builder held by then.
            mResponse = responseBuilder.errorCode(HttpConstant.ERROR.SOCKET_TIME_OUT).exception(e).build();
            setFail(mResponse.getHttpCode(), mResponse.getErrorCode(), "SocketTimeoutException:" + e.getMessage());
        } catch (FileNotFoundException e) {
            PluginDebugLog.runtimeLog(TAG, "http exception = " + e.getMessage());
            e.printStackTrace();
            mResponse = responseBuilder.errorCode(HttpConstant.ERROR.FILE_NOT_FOUND).exception(e).build();
            setFail(mResponse.getHttpCode(), mResponse.getErrorCode(), "FileNotFoundException:" + e.getMessage());
        } catch (UnknownHostException ex) {
            PluginDebugLog.runtimeLog(TAG, "http exception = " + ex.getMessage());
            mResponse = responseBuilder.errorCode(HttpConstant.ERROR.UNKNOW_HOST).exception(ex).build();
            setFail(mResponse.getHttpCode(), mResponse.getErrorCode(), "UnknownHostException:" + ex.getMessage());
        } catch (Exception ex) {
            PluginDebugLog.runtimeLog(TAG, "http exception = " + ex.getMessage());
            mResponse = responseBuilder.errorCode(HttpConstant.ERROR.OTHER_NET_ERR).exception(ex).build();
            // Here the message has no exception-type prefix, unlike the three cases above.
            setFail(mResponse.getHttpCode(), mResponse.getErrorCode(), ex.getMessage());
        } finally {
            if(inputStream != null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(httpURLConnection!=null){
                try{
                    httpURLConnection.disconnect();
                }catch(Exception e){
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    public Response getResponse() {
        return mResponse;
    }

    @Override
    public void setHttpListener(IHttpListener httpListener) {
        this.httpListener = httpListener;
    }
}
