/*
 * Receives the raw response string from the request queue, parses it as a ReturnMessage and routes
 * it to a ResultCallback by returnCode. Code 1 optionally decodes the content and parses it into
 * the configured type for onSuccess; the other codes map to fixed failure codes, and -101 also
 * saves a server time offset for the host, which later requests use when computing their time.
 * setRequest must be called before a response arrives, because the failure paths read the
 * request's url and params.
 */
package com.pridelix.wspay.model.volley;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pridelix.wspay.model.util.AppLog;

import java.lang.reflect.Type;

class ResponseHandler<T> implements Response.ErrorListener, Response.Listener {

    private final String TAG = "VolleyResponse";

    private Context context;
    private Type responseType;
    private ResultCallback<T> callback;
    private SignedVolleyRequest request;

    public ResponseHandler(Context context, Type responseType, ResultCallback<T> callback) {
        this.context = context;
        this.responseType = responseType;
        this.callback = callback;
    }

    public void setRequest(SignedVolleyRequest request) {
        this.request = request;
    }

    public void handleResponse(String responseObject) {
        AppLog.debug("volley", "response = " + responseObject);

        if (responseObject != null) {
            // Records that onSuccess was reached, so an exception thrown from the caller's own
            // success code is rethrown instead of being reported as a parse failure.
            boolean delivered = false;
            try {
                ReturnMessage returnMessage = JSON.parseObject(responseObject, ReturnMessage.class);
                String resultStr = returnMessage.getContent();
                int returnCode = returnMessage.getReturnCode();
                String returnMsg = returnMessage.getReturnMsg();
                Exception error = null;
                switch (returnCode) {
                    case 1:
                        int type = returnMessage.getType();
                        // Content goes through ContentDecoder only when type is 1; any other type
                        // is parsed as plain JSON.
                        if (resultStr != null && type == 1) {
                            resultStr = ContentDecoder.decode(resultStr);
                        }
                        T result = null;
                        // A null content still calls onSuccess, with a null result.
                        if (resultStr != null) {
                            result = (T) JSON.parseObject(resultStr, responseType);
                        }
                        delivered = true;
                        callback.onSuccess(result);
                        break;
                    // Failure codes passed on: -101 to 6, -100 to 5, -10 to 4, 0 to 3 and any
                    // other code to 1; each falls back to a fixed message joined with the response
                    // type when its message source is null.
                    case -101:
                        // content carries the server time; remember its offset to the local clock for this host
                        if (!TextUtils.isEmpty(resultStr)) {
                            // For example, a server time of 1000000 with 400 seconds since boot
                            // stores an offset of 999600. Non-numeric content throws here and ends
                            // in the -2 parse-failure path without calling onFailure(6).
                            long serverTime = Long.parseLong(resultStr);
                            long sysTime = SystemClock.elapsedRealtime() / 1000;
                            long diff = serverTime - sysTime;
                            String host = RequestUtils.extractHost(request.getUrl());
                            if (host != null) {
                                TimeOffsetStore ts = TimeOffsetStore.getInstance();
                                ts.setOffset(host, diff);
                            }
                        }
                        error = returnMsg != null ? new Exception(returnMsg) : new Exception("\u8bf7\u6c42\u5df2\u5931\u6548" + responseType);
                        AppLog.error(TAG, "returnCode = " + returnCode + ", mRequest = " + request.getParams() + ", url =" + request.getUrl());
                        callback.onFailure(6, error);
                        break;
                    case -100:
                        // Unlike the other failures, -100 takes its message from content, not
                        // returnMsg.
                        error = resultStr != null ? new Exception(resultStr) : new Exception("\u975e\u6cd5\u8bf7\u6c42" + responseType);
                        AppLog.error(TAG, "returnCode = " + returnCode + ", mRequest = " + request.getParams() + ", url =" + request.getUrl());
                        callback.onFailure(5, error);
                        break;
                    case -10:
                        error = returnMsg != null ? new Exception(returnMsg) : new Exception("\u767b\u5f55\u65e0\u6548" + responseType);
                        AppLog.error(TAG, "returnCode = " + returnCode + ", mRequest = " + request.getParams() + ", url =" + request.getUrl());
                        callback.onFailure(4, error);
                        break;
                    case 0:
                        error = returnMsg != null ? new Exception(returnMsg) : new Exception("\u53c2\u6570\u9519\u8bef" + responseType);
                        AppLog.error(TAG, "returnCode = " + returnCode + ", mRequest = " + request.getParams() + ", url =" + request.getUrl());
                        callback.onFailure(3, error);
                        break;
                    default:
                        error = returnMsg != null ? new Exception(returnMsg) : new Exception("PARAM_ERROR" + responseType);
                        AppLog.error(TAG, "returnCode = " + returnCode + ", mRequest = " + request.getParams() + ", url =" + request.getUrl());
                        callback.onFailure(1, error);
                        break;
                }
                // Returns here so that only exceptions from parsing or from the callbacks reach
                // the catch block.
                return;
            } catch (Exception e) {
                if (delivered) {
                    throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
                }
                AppLog.error("onResponse", responseObject);
                Exception error = new Exception("\u89e3\u6790\u51fa\u9519!");
                AppLog.error(TAG, "RESPONSE_NULL :" + ", mRequest = " + request.getParams() + ", url =" + request.getUrl());
                // -2 marks a response that could not be parsed or handled; 2 is used for a null
                // response string and -1 for transport errors reported by Volley.
                callback.onFailure(-2, error);
                e.printStackTrace();
                AppLog.error("\u89e3\u6790\u51fa\u9519", e.toString());
            }
        } else {
            Exception error = new Exception("Response is null!");
            AppLog.error(TAG, "RESPONSE_NULL :" + ", mRequest = " + request.getParams() + ", url =" + request.getUrl());
            callback.onFailure(2, error);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        callback.onFailure(-1, error);
    }

    @Override
    public void onResponse(Object response) {
        // The request extends StringRequest, so the delivered object is the response body as a
        // string.
        handleResponse((String) response);
    }

}
