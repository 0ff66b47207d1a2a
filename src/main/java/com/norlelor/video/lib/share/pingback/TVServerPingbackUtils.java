/*
 * Reports TV server request errors as JSON POST pingbacks, and only while the dynamic feedback
 * switch is on. Each public entry point builds a parameter map with apiname, errurl, errdetail and
 * a pfec code: error pingbacks use "500_<event>" and error-info pingbacks use "205_200", both
 * followed by the HTTP code, the error code and the exception class. sendExceptionPingback turns a
 * tvapi exception into this class's ApiException and sends it as error info. sendAsync merges the
 * map into PingBack's common TV server parameters on the pingback executor, and sendPost sends the
 * result synchronously.
 */
package com.norlelor.video.lib.share.pingback;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.HttpFactory;
import com.norlelor.tvapi.core.HttpRequestConfigManager;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.tvapi.http.response.HttpResponse;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.framework.core.utils.UrlUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * TVServer 打点方式。
 * 打点数据通过 Http Post Json 发送。
 */
public class TVServerPingbackUtils {

    /**
     * 发送请求错误打点，pfec 以 500 开头。
     *
     * @param eventNum  请求标记，用于 apiname 和 pfec
     * @param errDetail 错误描述，为空时使用异常堆栈（url 编码）
     */
    public static void sendErrorPingback(String eventNum, String errDetail, ApiException apiException) {
        if (!isFeedbackEnabled()) {
            return;
        }
        try {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("apiname", apiNameOf(eventNum));
            paramsMap.put("errurl", apiException.getUrl());
            // A caller-supplied errDetail is sent as given; only the stack-trace fallback is
            // URL-encoded.
            if (StringUtils.isEmpty(errDetail)) {
                errDetail = UrlUtils.urlEncode(stackTraceOf(apiException.getException()));
            }
            paramsMap.put("errdetail", errDetail);

            // Example: event "201", HTTP code 404, error code "E1" and an IOException give pfec
            // "500_201_404_E1_IOException" with apiname "pageRender". A null or empty event
            // becomes "N".
            StringBuilder pfecBuilder = new StringBuilder("500");
            pfecBuilder.append("_").append(valueOrN(eventNum));
            appendErrorCode(pfecBuilder, apiException, errDetail);
            paramsMap.put("pfec", pfecBuilder.toString());
            sendAsync(paramsMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 把 tvapi 的 ApiException 转换后发送错误信息打点。
     * 没有异常且 httpCode 为 -1 时不发送。
     */
    public static void sendExceptionPingback(String eventNum, com.norlelor.tvapi.api.ApiException e) {
        if (!isFeedbackEnabled()) {
            return;
        }
        try {
            // An HTTP code of 0 is replaced by the error code. For a plain Exception or a wrapped
            // non-Exception throwable, the class name at the end of pfec becomes "N", because
            // sendErrorInfoPingback passes an empty errDetail.
            int httpCode = e.getHttpCode() != 0 ? e.getHttpCode() : e.getErrorCode();
            Exception exception = null;
            if (e.getThrowable() != null) {
                if (e.getThrowable() instanceof Exception) {
                    exception = (Exception) e.getThrowable();
                } else {
                    exception = new Exception(e.getThrowable().getClass().getName());
                }
            } else if (httpCode == -1) {
                LogUtils.e("TVServerPingbackUtils", "httpcode == -1 && exception == null , return");
                return;
            } else {
                exception = new Exception();
            }
            ApiException apiException = new ApiException(httpCode, "", e.getUrl(), exception);
            sendErrorInfoPingback(eventNum, apiException);
        } catch (Exception exception1) {
            exception1.printStackTrace();
        }
    }

    /**
     * 发送错误信息打点，pfec 以 205_200 开头。
     */
    public static void sendErrorInfoPingback(String apiNameStr, ApiException apiException) {
        if (!isFeedbackEnabled()) {
            return;
        }
        try {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("apiname", TVServerPingbackUtils.apiNameOf(apiNameStr));
            paramsMap.put("errurl", apiException.getUrl());
            // errdetail is present only when an exception is attached, and then it is the
            // URL-encoded stack trace.
            if (apiException.getException() != null) {
                String stackTrace = UrlUtils.urlEncode(TVServerPingbackUtils.stackTraceOf(apiException.getException()));
                paramsMap.put("errdetail", stackTrace);
            }
            // Unlike sendErrorPingback, this prefix does not depend on the event, so the event
            // appears only in apiname.
            StringBuilder pfecBuilder = new StringBuilder("205");
            pfecBuilder.append("_").append("200");
            appendErrorCode(pfecBuilder, apiException, "");
            paramsMap.put("pfec", pfecBuilder.toString());
            sendAsync(paramsMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*begin pingback private util-------------------------------------------------------------------*/

    /**
     * 追加 httpCode、错误码和异常类名（类名为 Exception 时用 errDetail 代替）
     */
    private static StringBuilder appendErrorCode(StringBuilder stringBuilder, ApiException apiException, String errDetail) {
        // A plain Exception carries no useful type, so errDetail takes the place of its class
        // name. Any subclass name, such as "IOException", is used as it is.
        String exceptionClassName = apiException.getException().getClass().getSimpleName();
        if ("Exception".equals(exceptionClassName)) {
            exceptionClassName = errDetail;
        }
        stringBuilder.append("_").append(apiException.getHttpCode());
        stringBuilder.append("_").append(valueOrN(apiException.getCode()));
        stringBuilder.append("_").append(valueOrN(exceptionClassName));
        return stringBuilder;
    }

    /**
     * Keeps each pfec segment non-empty so that the '_'-separated positions stay aligned.
     */
    private static String valueOrN(String value) {
        return StringUtils.isEmpty(value) ? "N" : value;
    }

    /**
     * pingback 中用到的 apiname
     */
    private static String apiNameOf(String eventStr) {
        // Only "200", "201" and "202" have names; any other event yields "".
        if ("201".equals(eventStr)) {
            return "pageRender";
        } else if ("202".equals(eventStr)) {
            return "tabinfo";
        } else if ("200".equals(eventStr)) {
            return "register";
        }
        return "";
    }

    /**
     * If printing the trace throws, a fixed marker text is returned instead.
     */
    private static String stackTraceOf(Exception exception) {
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            exception.printStackTrace(pw);
            return sw.toString();
        } catch (Exception e) {
            return "bad getErrorInfoFromException";
        }
    }

    /*end pingback private util---------------------------------------------------------------------*/

    /**
     * tvServer pingback switch
     */
    private static boolean isFeedbackEnabled() {
        // The switch is read again on every call, so a change in the dynamic data takes effect for
        // the next pingback.
        return GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().enableTVServerFeedback();
    }

    /**
     * Event parameters are put over the common TV server parameters, so a shared key takes the
     * event's value. The merge and the POST both run on the pingback executor.
     */
    private static void sendAsync(final Map<String, String> paramsMap) {
        PingBack.pingBackExecutor().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject totalParams = PingBack.getInstance().getTVServerParams();
                if (!ListUtils.isEmpty(paramsMap)) {
                    totalParams.putAll(paramsMap);
                }
                sendPost("https://collect.tvservice.example/api/collect", totalParams.toJSONString());
            }
        });
    }

    /**
     * The call is synchronous (async(false)), and the body is returned through a one-element array
     * written by the callback. Without an onFailure override, a failed request leaves the result
     * "".
     */
    private static String sendPost(String url, String params) {
        LogUtils.w("TVServerPingbackUtils", "sendPost, url = ", url, ", param = " + params);
        final String[] resultFinal = {""};
        try {
            URL debugUrl = new URL(url);
            HttpRequestConfigManager.registerUrlConfig(debugUrl.getHost(), debugUrl.getHost(), false, true);

            HttpFactory.post(url)
                    .header("Content-Type", "application/json")
                    .bodyString(params)
                    .async(false)
                    .execute(new HttpCallBack<HttpResponse>() {
                        @Override
                        public void onResponse(HttpResponse response) {
                            resultFinal[0] = response.getContent();
                        }
                    });

            LogUtils.w("TVServerPingbackUtils", "response = " + resultFinal[0]);
        } catch (Exception e) {
            System.out.println("发送 POST 请求出现异常！" + e);
            e.printStackTrace();
        }
        return resultFinal[0];
    }
}
